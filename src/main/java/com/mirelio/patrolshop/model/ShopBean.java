/*
 * One page of shops. Each entry has an id, a name and an address, and every level is Serializable
 * so an entry can be passed between screens.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/shop/list.
 */
public class ShopBean extends BaseBean {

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
             * The id that identifies the shop; shopname and addr are for display only.
             */
            private int id;
            private String shopname;
            private String addr;

            public int getId() {
                return id;
            }

            public String getShopname() {
                return shopname;
            }

            public String getAddr() {
                return addr;
            }
        }
    }
}
