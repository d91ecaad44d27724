/*
 * Models the paged withdraw-list request and the types that hold its reply data, in the same
 * layout as WalletApi. page and per_page are the request's fields and are set through chained
 * setters. Bean pairs a balance summary of type WalletApi.AmountDetail with a WithdrawList, whose
 * result holds WithdrawModel rows. All three nested classes are non-static inner classes, so each
 * instance needs an enclosing WithdrawListApi.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;
import java.util.Map;

public class WithdrawListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-fund/withdraw-list";
    }

    /**
     * Both default to 0 and are passed through without any range checks.
     */
    private int page;
    private int per_page;

    public WithdrawListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public WithdrawListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public class Bean {
        /**
         * AmountDetail is itself an inner class of WalletApi, so an instance of it needs an
         * enclosing WalletApi, not a WithdrawListApi.
         */
        private WalletApi.AmountDetail memberFundAmountDetail;
        private WithdrawList memberWithdrawList;

        public WalletApi.AmountDetail getMemberFundAmountDetail() {
            return memberFundAmountDetail;
        }

        public WithdrawList getMemberWithdrawList() {
            return memberWithdrawList;
        }

        public void setMemberFundAmountDetail(WalletApi.AmountDetail memberFundAmountDetail) {
            this.memberFundAmountDetail = memberFundAmountDetail;
        }

        public void setMemberWithdrawList(WithdrawList memberWithdrawList) {
            this.memberWithdrawList = memberWithdrawList;
        }
    }

    /**
     * Has the same layout as WalletApi.FundTallyList but is typed to withdraw rows, so the two
     * cannot be swapped for each other.
     */
    public class WithdrawList {
        private PageInfoModel pageInfo;
        private List<WithdrawModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<WithdrawModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<WithdrawModel> result) {
            this.result = result;
        }
    }

    /**
     * One withdrawal: the money and fee as doubles, status and type as bare ints, and two raw maps
     * for status and type details whose entries callers must cast.
     */
    public class WithdrawModel {
        private Map commonStatusDetail;
        private double fee;
        private String id;
        private long itime;
        private Map memberFundWithdrawTypeDetail;
        private double money;
        /**
         * status and type default to 0 when never set, so a 0 value cannot be told apart from an
         * unset one.
         */
        private int status;
        private int type;

        public Map getCommonStatusDetail() {
            return commonStatusDetail;
        }

        public double getFee() {
            return fee;
        }

        public String getId() {
            return id;
        }

        public long getItime() {
            return itime;
        }

        public Map getMemberFundWithdrawTypeDetail() {
            return memberFundWithdrawTypeDetail;
        }

        public double getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public void setCommonStatusDetail(Map commonStatusDetail) {
            this.commonStatusDetail = commonStatusDetail;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(long itime) {
            this.itime = itime;
        }

        public void setMemberFundWithdrawTypeDetail(Map memberFundWithdrawTypeDetail) {
            this.memberFundWithdrawTypeDetail = memberFundWithdrawTypeDetail;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
