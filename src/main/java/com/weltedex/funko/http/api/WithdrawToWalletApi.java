/*
 * Models a withdraw-post request that carries a withdraw type and an amount; both are set through
 * chained setters and stay 0 until they are set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class WithdrawToWalletApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-fund/withdraw-post";
    }

    private int withdraw_type;
    private double amount;

    public WithdrawToWalletApi setWithdraw_type(int withdraw_type) {
        this.withdraw_type = withdraw_type;
        return this;
    }

    public WithdrawToWalletApi setAmount(double amount) {
        this.amount = amount;
        return this;
    }
}
