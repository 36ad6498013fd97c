/*
 * Models a task preview payload. TaskPreViewBean wraps one DataBean with shop, status and score
 * fields plus a list of ListBean entries, and each ListBean holds a clist of ClistBean children.
 * Every class is a plain getter/setter holder with no logic. Unlike the assessment beans, none of
 * these nested classes implements Serializable, and their imgfiles and vifiles lists have no
 * initializer, so they start null. Several fields share names with the assessment beans but differ
 * in type, such as shopid, type, ispass and isscore.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.util.List;

public class TaskPreViewBean extends BaseBean {

    /**
     * Null until setData, and getData does not create a DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every DataBean is bound to a TaskPreViewBean instance and
     * cannot be created on its own.
     */
    public class DataBean {
        private String simg;
        private String cname;
        private String shopname;
        private String rstatus;
        private String servicedate;
        /**
         * shopid is an int here but a String in AssessmentBean and AssessmentdayBean. Moving it
         * between them needs Integer.parseInt or String.valueOf, and parseInt throws
         * NumberFormatException on a null or non-numeric string.
         */
        private int shopid; // 商户ID
        /**
         * fixday, cmid, score, isfine and status are ints that read 0 when never set, which cannot
         * be told apart from a stored 0.
         */
        private int fixday;
        private int cmid;
        private int score;
        private int isfine;
        private String ssign;
        private String sname;
        private int status;
        private String sctime;
        /**
         * urltitle, urlcontent and urls are each a single string, and nothing here splits urls
         * into parts.
         */
        private String urltitle;
        /**
         * list is null until setList, so getList() needs a null check before iterating.
         */
        private List<ListBean> list;
        private String urlcontent;
        private String urls;

        public String getUrltitle() {
            return urltitle;
        }

        public void setUrltitle(String urltitle) {
            this.urltitle = urltitle;
        }

        public String getUrlcontent() {
            return urlcontent;
        }

        public void setUrlcontent(String urlcontent) {
            this.urlcontent = urlcontent;
        }

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

        public String getRstatus() {
            return rstatus;
        }

        public void setRstatus(String rstatus) {
            this.rstatus = rstatus;
        }

        public String getSimg() {
            return simg;
        }

        public void setSimg(String simg) {
            this.simg = simg;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public int getFixday() {
            return fixday;
        }

        public void setFixday(int fixday) {
            this.fixday = fixday;
        }

        public int getCmid() {
            return cmid;
        }

        public void setCmid(int cmid) {
            this.cmid = cmid;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getIsfine() {
            return isfine;
        }

        public void setIsfine(int isfine) {
            this.isfine = isfine;
        }

        public String getServicedate() {
            return servicedate;
        }

        public void setServicedate(String servicedate) {
            this.servicedate = servicedate;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public int getShopid() {
            return shopid;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }

        public String getSsign() {
            return ssign;
        }

        public void setSsign(String ssign) {
            this.ssign = ssign;
        }

        public String getSctime() {
            return sctime;
        }

        public void setSctime(String sctime) {
            this.sctime = sctime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of DataBean.list with its own question fields, imgfiles/vifiles lists and a
         * clist of ClistBean children. Unlike AssessmentBean's ListBean, it has no visiblePoint or
         * AnwsersBean.
         */
        public class ListBean {

            private int mqid;
            private int id;
            /**
             * type is a String here and in ClistBean, whereas both assessment beans use an int
             * type, so comparisons across them need conversion.
             */
            private String type;
            private String qmark;
            private String mark;
            /**
             * cnum has no initializer at this level and reads 0 until set, the same starting value
             * ClistBean gets from its explicit = 0.
             */
            private int cnum;
            /**
             * ispass and isexpel are Strings here, while AssessmentdayBean keeps ispass as an int.
             */
            private String ispass;
            private String isexpel;
            private int pid;
            private String qcontent;
            private List<ClistBean> clist;
            /**
             * Unlike in the assessment beans, these lists have no initializer, so getImgfiles and
             * getVifiles return null until a setter runs. The setters keep the given reference and
             * the getters return it, so changes made through either side are shared.
             */
            private List<String> imgfiles;
            private List<String> vifiles;

            public String getIsexpel() {
                return isexpel;
            }

            public void setIsexpel(String isexpel) {
                this.isexpel = isexpel;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public int getMqid() {
                return mqid;
            }

            public void setMqid(int mqid) {
                this.mqid = mqid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getCnum() {
                return cnum;
            }

            public void setCnum(int cnum) {
                this.cnum = cnum;
            }

            public String getIspass() {
                return ispass;
            }

            public void setIspass(String ispass) {
                this.ispass = ispass;
            }

            public String getQcontent() {
                return qcontent;
            }

            public void setQcontent(String qcontent) {
                this.qcontent = qcontent;
            }

            public String getQmark() {
                return qmark;
            }

            public void setQmark(String qmark) {
                this.qmark = qmark;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public List<String> getImgfiles() {
                return imgfiles;
            }

            public void setImgfiles(List<String> imgfiles) {
                this.imgfiles = imgfiles;
            }

            public List<ClistBean> getClist() {
                return clist;
            }

            public void setClist(List<ClistBean> clist) {
                this.clist = clist;
            }

            public List<String> getVifiles() {
                return vifiles;
            }

            public void setVifiles(List<String> vifiles) {
                this.vifiles = vifiles;
            }

            /**
             * One child of ListBean.clist. It repeats most ListBean fields and adds score fields,
             * isfine and fatherQcontent, each settable on its own; nothing here copies values from
             * the parent ListBean.
             */
            public class ClistBean {
                /**
                 * newisscore and newansscore are ints kept beside isscore and ansscore. Each pair
                 * is stored separately, and no method here derives one from the other.
                 */
                private int newisscore;
                private int newansscore;
                /**
                 * ansscore is an int here but a String in both assessment beans.
                 */
                private int ansscore;
                private String mark;
                private String ispass;
                /**
                 * The explicit = 0 is the same value Java assigns by default, so cnum starts at 0
                 * either way.
                 */
                private int cnum = 0;
                private int isfine;
                private String qcontent;
                private int id;
                private int mqid;
                private int pid;
                private String type;
                private String qmark;
                private String isexpel;
                /**
                 * isscore is an int here, matching AssessmentBean's ListBean but not
                 * AssessmentBean's ClistBean or AssessmentdayBean's ListBean, which store it as a
                 * String.
                 */
                private int isscore;
                /**
                 * fatherQcontent is only stored and returned, and no code here fills it from the
                 * parent ListBean's qcontent.
                 */
                private String fatherQcontent;
                /**
                 * Both lists start null and change only through setImgfiles and setVifiles.
                 */
                private List<String> imgfiles;
                private List<String> vifiles;

                public int getNewisscore() {
                    return newisscore;
                }

                public void setNewisscore(int newisscore) {
                    this.newisscore = newisscore;
                }

                public int getNewansscore() {
                    return newansscore;
                }

                public void setNewansscore(int newansscore) {
                    this.newansscore = newansscore;
                }

                public String getFatherQcontent() {
                    return fatherQcontent;
                }

                public void setFatherQcontent(String fatherQcontent) {
                    this.fatherQcontent = fatherQcontent;
                }

                public int getIsscore() {
                    return isscore;
                }

                public void setIsscore(int isscore) {
                    this.isscore = isscore;
                }

                public int getAnsscore() {
                    return ansscore;
                }

                public void setAnsscore(int ansscore) {
                    this.ansscore = ansscore;
                }

                public List<String> getVifiles() {
                    return vifiles;
                }

                public void setVifiles(List<String> vifiles) {
                    this.vifiles = vifiles;
                }

                public String getQcontent() {
                    return qcontent;
                }

                public void setQcontent(String qcontent) {
                    this.qcontent = qcontent;
                }

                public int getIsfine() {
                    return isfine;
                }

                public void setIsfine(int isfine) {
                    this.isfine = isfine;
                }

                public String getQmark() {
                    return qmark;
                }

                public void setQmark(String qmark) {
                    this.qmark = qmark;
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

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getCnum() {
                    return cnum;
                }

                public void setCnum(int cnum) {
                    this.cnum = cnum;
                }

                public String getIspass() {
                    return ispass;
                }

                public void setIspass(String ispass) {
                    this.ispass = ispass;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public String getIsexpel() {
                    return isexpel;
                }

                public void setIsexpel(String isexpel) {
                    this.isexpel = isexpel;
                }

                public List<String> getImgfiles() {
                    return imgfiles;
                }

                public void setImgfiles(List<String> imgfiles) {
                    this.imgfiles = imgfiles;
                }
            }
        }
    }
}
