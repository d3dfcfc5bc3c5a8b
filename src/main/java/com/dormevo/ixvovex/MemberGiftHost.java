package com.dormevo.ixvovex;

import com.dormevo.pos.bean.MemberGift;

import java.util.List;

import app.presenter.MemberGiftLoader;

/**
 * A screen that hosts the member gift list and editor (MgrMemberGiftManagementActivity,
 * MemberGiftManagementActivity): what the fragments and MemberGiftLoader call on it.
 */
public interface MemberGiftHost {

    MemberGiftLoader getPresenter();

    boolean isTwoPane();

    void showGiftDetail(MemberGift gift);

    void setGifts(List<MemberGift> gifts);

    void refreshGifts(List<MemberGift> gifts);

    void refreshGiftDetail(List<MemberGift> gifts);
}
