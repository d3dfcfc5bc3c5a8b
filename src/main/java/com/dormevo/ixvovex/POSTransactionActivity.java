/*
 * Base for transaction screens. At creation it caches the default printer id, the company's
 * decimal places and currency, and the current role's permissions per function id. Subclasses read
 * these fields after onCreate has run.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.presenter.WeakReferenceHolder;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.RolePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dao.PermissionDao;

public abstract class POSTransactionActivity<V, T extends WeakReferenceHolder<V>> extends AppBaseActivity<V, T> {

    List<PromotionDiscount> promotionDiscounts;

    int activeId;

    /**
     * The current role's permission of each function, keyed by function id. A function the role
     * has no row for holds no right, as POSApp.hasRight answers for it.
     */
    protected Map<Integer, RolePermission> permissionMap;

    protected int decimalPlace;

    protected String currency;

    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        activeId = app.getDefaultPrinterSetting().getId();
        decimalPlace = company.getDecimalPlace();
        currency = company.getCurrency();
        // Only get is overridden: a missing id yields a new, unstored RolePermission rather than
        // null, while containsKey, getOrDefault and iteration still see only the loaded rows.
        permissionMap = new HashMap<Integer, RolePermission>() {
            @Override
            public RolePermission get(Object functionId) {
                RolePermission permission = super.get(functionId);
                return permission != null ? permission : new RolePermission();
            }
        };
        // put replaces by function id, so if the DAO returns two rows for one id, the later one is
        // kept.
        for (RolePermission permission : new PermissionDao(this).getRolePermissions(currentUser.getRole())) {
            // Shown when the role holds any right of the function.
            permission.setShow(app.hasRight(permission.getFunctionId(), 0));
            permissionMap.put(permission.getFunctionId(), permission);
        }
    }
}
