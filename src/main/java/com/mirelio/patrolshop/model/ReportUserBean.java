/*
 * Header figures of the report tab: a time string, a name and a count, wrapped under data.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;

/**
 * Header of the report tab (app/report/user).
 */
public class ReportUserBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String ctime;
        private String name;
        /**
         * An int, so it is 0 when the response leaves it out.
         */
        private int count;

        public String getCtime() {
            return ctime;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
