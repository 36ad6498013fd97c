/*
 * List of message categories. Each entry carries the category code, its label and how many of its
 * messages are unread.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Message categories of app/push/type/list with their unread counts.
 */
public class PushTypeListBean extends BaseBean {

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
             * The category code that identifies this category's messages.
             */
            private int type;
            private String typename;
            /**
             * The unread count for the category, where 0 means nothing unread.
             */
            private int noread;

            public int getType() {
                return type;
            }

            public String getTypename() {
                return typename;
            }

            public int getNoread() {
                return noread;
            }
        }
    }
}
