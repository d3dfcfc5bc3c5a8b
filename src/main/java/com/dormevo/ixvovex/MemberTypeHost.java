package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;

import java.util.List;

import app.presenter.MemberTypeLoader;

/**
 * A screen that hosts the member-type list and editor (MgrMemberTypeActivity, MemberTypeActivity):
 * what the fragments and MemberTypeLoader call on it.
 */
public interface MemberTypeHost {

    MemberTypeLoader getPresenter();

    List<MemberType> getMemberTypes();

    void setMemberTypes(List<MemberType> memberTypes);

    boolean isTwoPane();

    void showMemberTypeDetail(MemberType memberType);

    void showMemberTypes(List<MemberType> memberTypes);

    void refreshMemberTypes(List<MemberType> memberTypes);

    void refreshDetailMemberTypes(List<MemberType> memberTypes);

    void setDiscounts(List<Discount> discounts);
}
