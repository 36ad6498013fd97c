/*
 * Response wrapper for a shop's inspectors: data.list holds one entry per user with role and user
 * identity, plus a client-only select flag. The nested beans are Serializable so that the whole
 * list can be put in an Intent extra.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Inspectors of a shop (app/cuser/list), sorted by role. The list travels to SelectHeadActivity.
 */
public class CuserBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * Users with the same roleid belong to the same role group, and CuserFBean headings
             * carry the same value.
             */
            private int roleid;
            private String rolename;
            private int userid;
            private String username;
            /**
             * Ticked in the picker; not sent by the server.
             */
            private boolean select;

            public int getRoleid() {
                return roleid;
            }

            public String getRolename() {
                return rolename;
            }

            public int getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * This changes only this object. A list that went through an Intent is a deserialized
             * copy, so ticks made in another screen must be passed back to be seen here.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
