/*
 * One page of a ranking. The same shape serves both the shop ranking and the person ranking, so
 * the meaning of id depends on which list was requested.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/report/shop or app/report/person (shop or person ranking).
 */
public class RankShopBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Heading for the page, shown above the list.
         */
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int id;//商户ID 或 人员ID
            private String name;
            /**
             * The mark is kept as the String the server sent and is not parsed here.
             */
            private String mark;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMark() {
                return mark;
            }
        }
    }
}
