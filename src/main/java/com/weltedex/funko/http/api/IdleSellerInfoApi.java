/*
 * Request for one member's detail record by member id. Bean is the response shape, wrapping the
 * member detail model that is nested in IdleProductModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.IdleProductModel;

public class IdleSellerInfoApi implements IRequestApi {
    private String member_id;
    @Override
    public String getApi() {
        return "/xz-member/detail";
    }

    public IdleSellerInfoApi setMember_id(String member_id) {
        this.member_id = member_id;
        return this;
    }

    /**
     * Response wrapper with a single field; memberDetail is null until it is set.
     */
    public class Bean{
        private IdleProductModel.IdleMemberDetailModel memberDetail;

        public IdleProductModel.IdleMemberDetailModel getMemberDetail() {
            return memberDetail;
        }

        public void setMemberDetail(IdleProductModel.IdleMemberDetailModel memberDetail) {
            this.memberDetail = memberDetail;
        }
    }
}
