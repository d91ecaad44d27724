/*
 * Models the paged member-fund index request and the nested types that hold its reply data. page
 * and per_page are the request's only fields and are set through chained setters. Bean joins a fee
 * setting, a balance summary in AmountDetail and a paged tally list in FundTallyList, whose result
 * holds FundModel rows. Each nested class is a non-static inner class, so creating one needs an
 * enclosing WalletApi instance.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;
import java.util.Map;

public class WalletApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-fund/index";
    }

    /**
     * Both stay 0 until their setters run, and the setters check nothing, so zero or negative
     * values pass through unchanged.
     */
    private int page;
    private int per_page;

    public WalletApi setPage(int page) {
        this.page = page;
        return this;
    }

    public WalletApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    /**
     * fee_config is a single double; no unit or scale is given for it here.
     */
    public class Bean {
        private double fee_config;
        private AmountDetail memberFundAmountDetail;
        private FundTallyList memberFundTallyList;

        public double getFee_config() {
            return fee_config;
        }

        public AmountDetail getMemberFundAmountDetail() {
            return memberFundAmountDetail;
        }

        public FundTallyList getMemberFundTallyList() {
            return memberFundTallyList;
        }

        public void setFee_config(double fee_config) {
            this.fee_config = fee_config;
        }

        public void setMemberFundAmountDetail(AmountDetail memberFundAmountDetail) {
            this.memberFundAmountDetail = memberFundAmountDetail;
        }

        public void setMemberFundTallyList(FundTallyList memberFundTallyList) {
            this.memberFundTallyList = memberFundTallyList;
        }
    }

    /**
     * Pairs paging metadata from the shared PageInfoModel with the rows of the current page.
     */
    public class FundTallyList {
        private PageInfoModel pageInfo;
        private List<FundModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<FundModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<FundModel> result) {
            this.result = result;
        }
    }

    /**
     * Splits a member's funds into available, frozen and withdrawn amounts. Each amount is a
     * double, so sums carry binary floating-point rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. WithdrawListApi reuses this class for its own balance summary.
     */
    public class AmountDetail {
        private double available_amount;
        private double frozen_amount;
        private String id;
        private String member_id;
        private double withdraw_amount;

        public double getAvailable_amount() {
            return available_amount;
        }

        public double getFrozen_amount() {
            return frozen_amount;
        }

        public String getId() {
            return id;
        }

        public String getMember_id() {
            return member_id;
        }

        public double getWithdraw_amount() {
            return withdraw_amount;
        }

        public void setAvailable_amount(double available_amount) {
            this.available_amount = available_amount;
        }

        public void setFrozen_amount(double frozen_amount) {
            this.frozen_amount = frozen_amount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public void setWithdraw_amount(double withdraw_amount) {
            this.withdraw_amount = withdraw_amount;
        }
    }

    /**
     * One tally row with an amount, a balance, a long itime and an int type; the type detail is a
     * raw Map, so callers must cast its entries.
     */
    public class FundModel {
        private double amount;
        private double balance;
        /**
         * Unlike the other fields, id is public, so it can be read or replaced without going
         * through the getter and setter.
         */
        public String id;
        private long itime;
        private Map memberFundTallyTypeDetail;
        private int type;

        public double getAmount() {
            return amount;
        }

        public double getBalance() {
            return balance;
        }

        public String getId() {
            return id;
        }

        public long getItime() {
            return itime;
        }

        public Map getMemberFundTallyTypeDetail() {
            return memberFundTallyTypeDetail;
        }

        public int getType() {
            return type;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(long itime) {
            this.itime = itime;
        }

        public void setMemberFundTallyTypeDetail(Map memberFundTallyTypeDetail) {
            this.memberFundTallyTypeDetail = memberFundTallyTypeDetail;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
