/*
 * Holds one answer record: int id and itemid, mark and score strings, and imgfiles and vifiles
 * string lists, each behind a plain getter and setter. The getAnwsersBean getters of
 * AssessmentBean's ClistBean and AssessmentdayBean's ListBean create instances of it lazily.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AnwsersBean extends BaseBean{
    private int id;
    private int itemid;
    private String mark;
    private String score;
    /**
     * Both lists start empty, so the getters return a non-null list until a setter stores another
     * reference, null included. The getters return the stored list itself, so a caller that adds
     * to it changes this bean.
     */
    private List<String> imgfiles = new ArrayList<>();
    private List<String> vifiles = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public void setImgfiles(List<String> imgfiles) {
        this.imgfiles = imgfiles;
    }

    public void setVifiles(List<String> vifiles) {
        this.vifiles = vifiles;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getImgfiles() {
        return imgfiles;
    }

    public List<String> getVifiles() {
        return vifiles;
    }

    public String getMark() {
        return mark;
    }

    public String getScore() {
        return score;
    }
}
