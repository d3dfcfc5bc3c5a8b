package app.presenter;

import com.dormevo.ixvovex.MemberMainActivity;

/**
 * Has no requests of its own and only registers the activity with the base class.
 */
public class MemberMainPresenter extends BasePresenter<MemberMainActivity> {

  public MemberMainPresenter(MemberMainActivity activity) {
    super(activity);
  }

}
