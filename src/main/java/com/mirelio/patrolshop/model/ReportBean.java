/*
 * One page of the report list. Each row is a task report with its kind, shop, inspector,
 * responsible person, time and rectification status, plus a variable list of key and count
 * figures. Every level is Serializable so a row can be handed to a detail screen.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/report/list.
 */
public class ReportBean extends BaseBean {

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
            private int id;//任务ID
            private int type;//1 每日自检表巡店, 2 采集和考核巡店
            private String shopname;
            /**
             * The inspector's name, while sname below is the responsible person.
             */
            private String chkname;//检查人
            private String sname;//负责人
            private String ctime;
            /**
             * A String code: only "1" and "2" have their own meaning, and every other value,
             * including null, counts as no rectification.
             */
            private String status;//"1"待整改 "2"已整改 其他 无整改
            /**
             * The number and order of entries come from the server, so read each figure by its key
             * rather than by position.
             */
            private List<CountsBean> counts;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getShopname() {
                return shopname;
            }

            public String getChkname() {
                return chkname;
            }

            public String getSname() {
                return sname;
            }

            public String getCtime() {
                return ctime;
            }

            public String getStatus() {
                return status;
            }

            public List<CountsBean> getCounts() {
                return counts;
            }

            /**
             * One figure of the report, e.g. key 通过 with its count; a score may be a decimal.
             */
            public static class CountsBean implements Serializable {
                private String key;
                /**
                 * Kept as a String because a score may be a decimal. Parse it with
                 * Double.parseDouble, since Integer.parseInt would fail on a value such as "92.5".
                 */
                private String count;

                public String getKey() {
                    return key;
                }

                public String getCount() {
                    return count;
                }
            }
        }
    }
}
