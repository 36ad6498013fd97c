/*
 * Holds one detail record with apkurl, id, vercode and forceupdate behind a getDetail/setDetail
 * wrapper. Nothing here compares versions or downloads anything.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

public class VersionInfoBean extends BaseBean {

    /**
     * Null until setDetail, and getDetail does not create one.
     */
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Declared static, unlike the nested classes in the other beans, so a DetailBean can be built
     * without a VersionInfoBean instance.
     */
    public static class DetailBean {

        private String apkurl;
        private int id;
        /**
         * vercode and forceupdate are ints that read 0 when never set.
         */
        private int vercode;
        private int forceupdate;

        public String getApkurl() {
            return apkurl;
        }

        public void setApkurl(String apkurl) {
            this.apkurl = apkurl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getVercode() {
            return vercode;
        }

        public void setVercode(int vercode) {
            this.vercode = vercode;
        }

        public int getForceupdate() {
            return forceupdate;
        }

        public void setForceupdate(int forceupdate) {
            this.forceupdate = forceupdate;
        }
    }
}
