/*
 * Models the member-centre index request and the types that hold its reply data. The request has
 * no fields of its own, only the path from getApi. Bean is the top-level holder. It links the
 * logged-in member model, a sign-in summary in SignDetail, and a list of per-day SignDayModel
 * entries that each carry a SignGiftModel. It also holds a phone-binding record and two raw maps
 * for other social bindings. Every nested type is a static class with plain getters and setters,
 * so each one can be built without an outer UserInfoApi.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.UserInfoModel;

import java.util.List;
import java.util.Map;

public final class UserInfoApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mcenter/index";
    }

    /**
     * One entry of the sign-in calendar: which day it is and the gift that day carries; day is 0
     * and gift is null until they are set.
     */
    public final static class SignDayModel{
        private int day;
        private SignGiftModel gift;

        public int getDay() {
            return day;
        }

        public SignGiftModel getGift() {
            return gift;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setGift(SignGiftModel gift) {
            this.gift = gift;
        }

        /**
         * A gift holds only a count, which is 0 by default; what is being counted is not recorded
         * here.
         */
        public final static class SignGiftModel{
            private int counts;

            public int getCounts() {
                return counts;
            }

            public void setCounts(int counts) {
                this.counts = counts;
            }
        }
    }

    /**
     * Summary of the member's sign-in state: a running count of signed days and whether today is
     * already signed, which default to 0 and false.
     */
    public final static class SignDetail{
        private int sign_days;
        private boolean today_sign_status;

        public int getSign_days() {
            return sign_days;
        }

        public boolean isToday_sign_status() {
            return today_sign_status;
        }

        public void setSign_days(int sign_days) {
            this.sign_days = sign_days;
        }

        public void setToday_sign_status(boolean today_sign_status) {
            this.today_sign_status = today_sign_status;
        }
    }

    /**
     * All four values are kept as strings, the ids included, so reading them involves no numeric
     * parsing.
     */
    public final static class SocialPhoneDetailModel{
        private String code;
        private String id;
        private String phone;
        private String user_id;

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    public final static class Bean{
        /**
         * Uses the shared UserInfoModel type rather than a nested class, so changes to that model
         * change what this holder exposes.
         */
        private UserInfoModel loginMemberDetail;
        private String login_member_id;
        private int memberPointsRecordsCount;
        private SignDetail memberSignDetail;
        /**
         * Stays null if it is never set, so callers that iterate over it must check for null
         * first.
         */
        private List<SignDayModel> signList;
        /**
         * The Alipay and WeChat details are raw maps with no key or value types, so readers must
         * cast each entry themselves; the annotation only hides the raw-type warning.
         */
        @SuppressWarnings("rawtypes")
        private Map socialAlipayDetail;
        private SocialPhoneDetailModel socialPhoneDetail;
        @SuppressWarnings("rawtypes")
        private Map socialWechatDetail;

        public UserInfoModel getLoginMemberDetail() {
            return loginMemberDetail;
        }

        public String getLogin_member_id() {
            return login_member_id;
        }

        public int getMemberPointsRecordsCount() {
            return memberPointsRecordsCount;
        }

        public SignDetail getMemberSignDetail() {
            return memberSignDetail;
        }

        public List<SignDayModel> getSignList() {
            return signList;
        }

        @SuppressWarnings("rawtypes")
        public Map getSocialAlipayDetail() {
            return socialAlipayDetail;
        }

        public SocialPhoneDetailModel getSocialPhoneDetail() {
            return socialPhoneDetail;
        }

        @SuppressWarnings("rawtypes")
        public Map getSocialWechatDetail() {
            return socialWechatDetail;
        }

        public void setLoginMemberDetail(UserInfoModel loginMemberDetail) {
            this.loginMemberDetail = loginMemberDetail;
        }

        public void setLogin_member_id(String login_member_id) {
            this.login_member_id = login_member_id;
        }

        public void setMemberPointsRecordsCount(int memberPointsRecordsCount) {
            this.memberPointsRecordsCount = memberPointsRecordsCount;
        }

        public void setMemberSignDetail(SignDetail memberSignDetail) {
            this.memberSignDetail = memberSignDetail;
        }

        public void setSignList(List<SignDayModel> signList) {
            this.signList = signList;
        }

        @SuppressWarnings("rawtypes")
        public void setSocialAlipayDetail(Map socialAlipayDetail) {
            this.socialAlipayDetail = socialAlipayDetail;
        }

        public void setSocialPhoneDetail(SocialPhoneDetailModel socialPhoneDetail) {
            this.socialPhoneDetail = socialPhoneDetail;
        }

        @SuppressWarnings("rawtypes")
        public void setSocialWechatDetail(Map socialWechatDetail) {
            this.socialWechatDetail = socialWechatDetail;
        }
    }
}
