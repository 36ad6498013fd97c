/*
 * Models a flatter variant of the assessment payload. An AssessmentdayBean wraps one DataBean
 * whose list holds ListBean entries, and each ListBean carries both its qitems list and its own
 * answer data, with no clist level between them. Each class is a plain getter/setter holder, and
 * the only logic is the lazy ListBean.getAnwsersBean. The nested classes are non-static inner
 * classes, so each needs an enclosing instance, and Java serialization of the Serializable ones
 * also writes that enclosing object.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentdayBean extends BaseBean {
    /**
     * Null until setData, and getData never creates one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Repeats the cmid, addr, servicedate, shopname, filetype, shopid, taskid and list fields of
     * AssessmentBean.DataBean. Its list holds this file's ListBean, though, so the two DataBean
     * types cannot be swapped.
     */
    public class DataBean implements Serializable {
        private int cmid;
        private String addr;
        private String servicedate;
        private String shopname;
        private String filetype;
        private String shopid;//商户ID

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getServicedate() {
            return servicedate;
        }

        public void setServicedate(String servicedate) {
            this.servicedate = servicedate;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public int getCmid() {
            return cmid;
        }

        public void setCmid(int cmid) {
            this.cmid = cmid;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getTaskid() {
            return taskid;
        }

        public void setTaskid(int taskid) {
            this.taskid = taskid;
        }

        /**
         * taskid and list are declared after their accessors, which Java allows, and list stays
         * null until setList.
         */
        private int taskid;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Each entry merges what AssessmentBean splits into ListBean and ClistBean: question
         * fields, a qitems list, ans-prefixed strings, imgfiles/vifiles lists and a lazily created
         * AnwsersBean.
         */
        public class ListBean implements Serializable {
            private int id;
            private int mqid;
            private int type;
            private String qcontent;
            private List<QitemsBean> qitems;
            /**
             * ispass is an int here, while TaskPreViewBean keeps ispass as a String; isscore below
             * is a String.
             */
            private int ispass;
            private String isscore;
            private String anspass;
            private String ansscore;
            private String ansmark;
            /**
             * Both lists start empty, so their getters return non-null until a setter stores
             * another reference, null included. The getters return the stored list itself.
             */
            private List<String> imgfiles = new ArrayList<>();
            private List<String> vifiles = new ArrayList<>();

            public String getAnspass() {
                return anspass;
            }

            public void setAnspass(String anspass) {
                this.anspass = anspass;
            }

            public String getAnsscore() {
                return ansscore;
            }

            public void setAnsscore(String ansscore) {
                this.ansscore = ansscore;
            }

            public String getAnsmark() {
                return ansmark;
            }

            public void setAnsmark(String ansmark) {
                this.ansmark = ansmark;
            }

            public List<String> getImgfiles() {
                return imgfiles;
            }

            public void setImgfiles(List<String> imgfiles) {
                this.imgfiles = imgfiles;
            }

            public List<String> getVifiles() {
                return vifiles;
            }

            public void setVifiles(List<String> vifiles) {
                this.vifiles = vifiles;
            }

            public String getIsscore() {
                return isscore;
            }

            public int getVisiblePoint() {
                return visiblePoint;
            }

            public void setVisiblePoint(int visiblePoint) {
                this.visiblePoint = visiblePoint;
            }

            /**
             * visiblePoint has no initializer, so it reads 0 until setVisiblePoint is called.
             */
            private int visiblePoint;

            public void setIsscore(String isscore) {
                this.isscore = isscore;
            }

            private int pid;
            private AnwsersBean anwsersBean;

            /**
             * Builds an empty AnwsersBean on the first call and reuses it after that, so callers
             * can write through getAnwsersBean().setMark(...) without a null check.
             * setAnwsersBean(null) makes the next call build a new one. The ans-prefixed strings
             * above are separate fields and are not kept in step with it.
             */
            public AnwsersBean getAnwsersBean() {
                if (anwsersBean == null) {
                    anwsersBean = new AnwsersBean();
                }
                return anwsersBean;
            }

            public void setAnwsersBean(AnwsersBean anwsersBean) {
                this.anwsersBean = anwsersBean;
            }

            public String getQcontent() {
                return qcontent;
            }

            public void setQcontent(String qcontent) {
                this.qcontent = qcontent;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMqid() {
                return mqid;
            }

            public void setMqid(int mqid) {
                this.mqid = mqid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getIspass() {
                return ispass;
            }

            public void setIspass(int ispass) {
                this.ispass = ispass;
            }

            public List<QitemsBean> getQitems() {
                return qitems;
            }

            public void setQitems(List<QitemsBean> qitems) {
                this.qitems = qitems;
            }

            /**
             * Has the same three fields as AssessmentBean's Qitems but is a distinct class, so a
             * list of one cannot be assigned to a list of the other.
             */
            public class QitemsBean implements Serializable {
                private int istext;
                private String icontent;
                private int id;

                public int getIstext() {
                    return istext;
                }

                public void setIstext(int istext) {
                    this.istext = istext;
                }

                public String getIcontent() {
                    return icontent;
                }

                public void setIcontent(String icontent) {
                    this.icontent = icontent;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }
        }
    }
}
