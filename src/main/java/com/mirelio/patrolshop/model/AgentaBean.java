/*
 * Response wrapper for the schedule list: data.list holds one entry per scheduled patrol, with its
 * shop, date, inspectors, status and whether it can be cancelled. All beans are Serializable so
 * entries can be passed between screens.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Schedule entries of app/schedule/list.
 */
public class AgentaBean extends BaseBean {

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
             * The schedule entry's own id, which cancel or detail actions refer to.
             */
            private int id;
            private String cdate;//yyyy-MM-dd
            private String shopname;
            private List<String> ckname;//检查人
            /**
             * The status is a String code, so compare it with equals("4"), not ==.
             */
            private String status;//"1"待处理 "2"进行中 "3"已过期 "4"已完成 "5"已作废
            /**
             * This is an int flag checked against 1; any other value means the entry cannot be
             * cancelled.
             */
            private int isdel;//1 可作废

            public int getId() {
                return id;
            }

            public String getCdate() {
                return cdate;
            }

            public String getShopname() {
                return shopname;
            }

            public List<String> getCkname() {
                return ckname;
            }

            public String getStatus() {
                return status;
            }

            public int getIsdel() {
                return isdel;
            }
        }
    }
}
