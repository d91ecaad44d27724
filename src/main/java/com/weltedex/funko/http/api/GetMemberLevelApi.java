/*
 * Fetches member level point thresholds as four int fields.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 会员等级积分门槛
 */
public class GetMemberLevelApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mcenter/member-level";
    }

    public static final class Bean {
        /**
         * Four fixed fields rather than a list, so adding a level means adding a field and getter
         * here.
         */
        private int level1;
        private int level2;
        private int level3;
        private int level4;

        public int getLevel1() {
            return level1;
        }

        public int getLevel2() {
            return level2;
        }

        public int getLevel3() {
            return level3;
        }

        public int getLevel4() {
            return level4;
        }
    }
}
