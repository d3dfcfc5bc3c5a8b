package com.dormevo.ixvovex.presenter;

import com.dormevo.ixvovex.MemberActivity;

/**
 * Presenter of the membership menu. It has no requests of its own.
 */
public class MemberPresenter extends BasePresenter {

    private final MemberActivity activity;

    public MemberPresenter(MemberActivity activity) {
        this.activity = activity;
    }
}
