/*
 * Describes one item by drawable, type, orderby, title and a list of int tags, all exposed through
 * getters only.
 */
package com.mirelio.patrolshop.model;

import java.util.ArrayList;
import java.util.List;

public class ItemName {
    private int drawable;
    private int type;
    private int orderby;
    private String title;

    private List<Integer> list;

    /**
     * Copies each vararg tag into a new ArrayList in order, so ItemName(d, 1, 2, "x", 5, 7) gets
     * the list [5, 7], and passing no tags gives an empty list.
     */
    public ItemName(int drawable, int type, int orderby, String title, int... tags) {
        this.drawable = drawable;
        this.type = type;
        this.orderby = orderby;
        this.title = title;
        list = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            list.add(tags[i]);
        }
    }

    /**
     * Leaves title null, orderby 0 and list null, so getList() on an object built this way must be
     * null-checked.
     */
    public ItemName(int drawable, int type) {
        this.drawable = drawable;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getOrderby() {
        return orderby;
    }

    public List<Integer> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getDrawable() {
        return drawable;
    }
}
