/*
 * One page of tasks, each with a deadline, status code, origin, shop name, creator and a signed
 * day count relative to the deadline. The status here is an int, unlike the String status of
 * AgentaBean and ReportBean.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/task/list.
 */
public class TaskBean extends BaseBean {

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
            private int id;
            private String name;
            private String checkdate;//截止日期
            private int status;//1未开始 2已开始 3未签字 4已签字 5待整改 6已过期
            private int type;//1 巡店
            private int orderby;//0指派 1自建 2常规
            private String sname;//商户名
            /**
             * The creator's user id. It can be compared with the logged-in user's userid to tell
             * tasks the user created.
             */
            private int cuserid;//创建人
            /**
             * For example, 3 means three days overdue, 0 means due today and -2 means two days
             * left.
             */
            private int expireDay;//>0 已延期天数, 0 今日, <0 剩余天数

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCheckdate() {
                return checkdate;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public int getOrderby() {
                return orderby;
            }

            public String getSname() {
                return sname;
            }

            public int getCuserid() {
                return cuserid;
            }

            public int getExpireDay() {
                return expireDay;
            }
        }
    }
}
