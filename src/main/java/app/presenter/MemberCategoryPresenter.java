/*
 * Only passes the member category activity to BasePresenter and adds no requests of its own.
 */
package app.presenter;

import com.dormevo.ixvovex.MgrMemberCategoryActivity;

public class MemberCategoryPresenter extends BasePresenter<MgrMemberCategoryActivity> {

  public MemberCategoryPresenter(MgrMemberCategoryActivity activity) {
    super(activity);
  }

}
