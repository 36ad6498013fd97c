/*
 * Login response: data carries the session token, the optional patrol user, three report links, a
 * module-rights string and the shop id used for banquet orders.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;

/**
 * Answer of app/member/login (password or SMS code). Travels whole as the "data" extra of
 * PersonPermissionActivity, so every nested bean is Serializable.
 */
public class LoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Session token returned by the login request.
         */
        private String tokenid;
        /**
         * The patrol user; null when the account has no patrol access.
         */
        private CsBean cs;
        // report links: 甲方报表, 团餐企业报表, 餐厅报表
        private String gmct;
        /**
         * The second and third report links, in the order listed above gmct.
         */
        private String gmse;
        private String gmsp;
        // module rights; the banquet module is on when it contains "fpy"
        private String auth;
        // shop id of the banquet orders
        private int ndid;

        public String getTokenid() {
            return tokenid;
        }

        /**
         * Read userid, name or rolename only after checking this for null, because an account
         * without patrol access has no CsBean.
         */
        public CsBean getCs() {
            return cs;
        }

        public String getGmct() {
            return gmct;
        }

        public String getGmse() {
            return gmse;
        }

        public String getGmsp() {
            return gmsp;
        }

        public String getAuth() {
            return auth;
        }

        /**
         * This is an int, so it is 0 when the response leaves it out.
         */
        public int getNdid() {
            return ndid;
        }

        /**
         * Serializable like DataBean, since it travels inside the same extra.
         */
        public static class CsBean implements Serializable {
            private int userid;
            private String name;
            private String rolename;

            public int getUserid() {
                return userid;
            }

            public String getName() {
                return name;
            }

            public String getRolename() {
                return rolename;
            }
        }
    }
}
