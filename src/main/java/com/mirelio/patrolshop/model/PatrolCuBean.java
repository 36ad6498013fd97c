/*
 * One page of patrol records. data.title is the heading for the page and data.list holds one row
 * per merchant, with its mark and the inspector who did the patrol.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/report/user/list: patrols done by me (type 1) or of me (type 2).
 */
public class PatrolCuBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        /**
         * Null when the response omits the array; check it before reading the list.
         */
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int id;//商户ID
            private String name;
            /**
             * The mark is kept as the String the server sent and is not parsed here.
             */
            private String mark;
            private int ckid;//检查人ID
            /**
             * This is the display name; ckid is the id that identifies the inspector.
             */
            private String ckname;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMark() {
                return mark;
            }

            public int getCkid() {
                return ckid;
            }

            public String getCkname() {
                return ckname;
            }
        }
    }
}
