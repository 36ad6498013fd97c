/*
 * Models a nested assessment payload. An AssessmentBean wraps one DataBean, whose list holds
 * ListBean entries; each ListBean holds a clist of ClistBean entries, and each ClistBean can hold
 * a qitems list and one AnwsersBean. Every level is a plain getter/setter holder, and the only
 * logic is the lazy creation in ClistBean.getAnwsersBean. DataBean, ListBean, ClistBean and Qitems
 * are non-static inner classes, so each instance needs an instance of its enclosing class to
 * exist.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentBean extends BaseBean {

    /**
     * Null until setData is called, and getData does not create a DataBean, so callers must check
     * for null before reading nested fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Implements Serializable, but as a non-static inner class each instance carries a hidden
     * reference to its AssessmentBean. Java serialization writes that outer object too, so the
     * outer class must also be serializable for it to succeed; the same holds for the deeper inner
     * classes.
     */
    public class DataBean implements Serializable {

        private int cmid;
        private String addr;
        private String servicedate;
        private String shopname;
        private String filetype;
        /**
         * Stored as a String here and in AssessmentdayBean, while TaskPreViewBean.DataBean keeps
         * shopid as an int, so values moved between these beans need conversion.
         */
        private String shopid;//商户ID

        public String getServicedate() {
            return servicedate;
        }

        public void setServicedate(String servicedate) {
            this.servicedate = servicedate;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        /**
         * Declared after the accessors above, which Java allows. list stays null until setList, so
         * iterating getList() without a null check can throw.
         */
        private int taskid;
        private List<ListBean> list;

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

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of DataBean.list, holding its own fields and a clist of ClistBean children.
         * Qitems is declared inside this class, but only ClistBean has a field of that type.
         */
        public class ListBean implements Serializable {

            public int getVisiblePoint() {
                return visiblePoint;
            }

            public void setVisiblePoint(int visiblePoint) {
                this.visiblePoint = visiblePoint;
            }

            public String getQcontent() {
                return qcontent;
            }

            public void setQcontent(String qcontent) {
                this.qcontent = qcontent;
            }

            private int id;
            private int mqid;
            private int type;
            private String mark;
            private String qcontent;
            private List<ClistBean> clist;
            /**
             * visiblePoint is kept at this level and again in each ClistBean as two independent
             * fields, and nothing here copies one to the other.
             */
            private int visiblePoint;

            private int pid;
            /**
             * isscore is an int here but a String in ClistBean, so comparing a parent with its
             * children needs a conversion.
             */
            private int isscore;

            public int getIsscore() {
                return isscore;
            }

            public void setIsscore(int isscore) {
                this.isscore = isscore;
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

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public List<ClistBean> getClist() {
                return clist;
            }

            public void setClist(List<ClistBean> clist) {
                this.clist = clist;
            }

            /**
             * One child of ListBean.clist. It carries its own ans-prefixed strings and
             * imgfiles/vifiles lists, alongside a separate AnwsersBean that holds a mark, a score
             * and lists of its own.
             */
            public class ClistBean implements Serializable {

                private int id;
                private int mqid;
                private int pid;
                private int type;
                private String mark;
                /**
                 * anspass, ansscore and ansmark are plain strings on this object and are not
                 * linked to the mark and score inside anwsersBean, so writing one does not update
                 * the other.
                 */
                private String anspass;
                private String isscore;
                private String ansscore;
                private String ansmark;
                private String qcontent;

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

                /**
                 * Both lists start as empty ArrayLists, so the getters return a non-null list
                 * until a setter replaces it, possibly with null. The getters return the stored
                 * list itself, so callers share it and can change it.
                 */
                private List<String> imgfiles = new ArrayList<>();
                private List<String> vifiles = new ArrayList<>();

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

                /**
                 * qitems has no initializer and stays null until setQitems. Its element type is
                 * the Qitems class declared in the enclosing ListBean.
                 */
                private List<Qitems> qitems;
                private AnwsersBean anwsersBean;
                private int qtype;
                private int visiblePoint;

                public List<Qitems> getQitems() {
                    return qitems;
                }

                public void setQitems(List<Qitems> qitems) {
                    this.qitems = qitems;
                }

                public int getVisiblePoint() {
                    return visiblePoint;
                }

                public void setVisiblePoint(int visiblePoint) {
                    this.visiblePoint = visiblePoint;
                }

                public int getQtype() {
                    return qtype;
                }

                public void setQtype(int qtype) {
                    this.qtype = qtype;
                }

                /**
                 * Creates an empty AnwsersBean on first access and keeps it, so this getter never
                 * returns null and repeated calls return the same object. After
                 * setAnwsersBean(null), the next call creates a fresh one.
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

                public String getIsscore() {
                    return isscore;
                }

                public void setIsscore(String isscore) {
                    this.isscore = isscore;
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

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }
            }

            /**
             * One qitems entry with an id, an icontent string and an int istext. AssessmentdayBean
             * declares a separate QitemsBean with the same three fields, so the two types are not
             * interchangeable.
             */
            public class Qitems implements Serializable {
                private int id;
                private String icontent;
                private int istext;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getIcontent() {
                    return icontent;
                }

                public void setIcontent(String icontent) {
                    this.icontent = icontent;
                }

                public int getIstext() {
                    return istext;
                }

                public void setIstext(int istext) {
                    this.istext = istext;
                }
            }
        }
    }
}
