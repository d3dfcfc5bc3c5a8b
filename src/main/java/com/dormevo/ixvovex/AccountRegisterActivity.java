package com.dormevo.ixvovex;

import app.presenter.AccountRegisterPresenter;

/**
 * The account registration screen opened from AccountLoginActivity. It holds its presenter,
 * which keeps the AccountApi the registration goes through.
 */
public class AccountRegisterActivity extends MVPBaseActivity<AccountRegisterActivity, AccountRegisterPresenter> {

    @Override
    protected AccountRegisterPresenter createPresenter() {
        return new AccountRegisterPresenter(this);
    }
}
