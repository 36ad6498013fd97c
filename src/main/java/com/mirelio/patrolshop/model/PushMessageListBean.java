/*
 * One page of messages in one category. Each entry links a message id to a task id, with the
 * task's name, status, expiry flag, kind and timestamps. All nested beans are Serializable so an
 * entry can be passed on to the next screen.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app/push/message/list: the messages of one category.
 */
public class PushMessageListBean extends BaseBean {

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
            private int id;//消息ID
            /**
             * The task this message points at, separate from the message's own id above.
             */
            private int taskid;
            private String tname;//任务名
            private int status;//任务状态
            /**
             * Test this against 0, not 1: any non-zero value marks the task as expired.
             */
            private int tiout;//非0 已过期
            /**
             * Read from the response and returned unchanged.
             */
            private int orderby;
            private int type;//1 每日一巡, 其他 质量考核
            private String username;
            /**
             * Both times are kept as the strings the server sent and are not parsed here.
             */
            private String ctime;
            private String checkdate;

            public int getId() {
                return id;
            }

            public int getTaskid() {
                return taskid;
            }

            public String getTname() {
                return tname;
            }

            public int getStatus() {
                return status;
            }

            public int getTiout() {
                return tiout;
            }

            public int getOrderby() {
                return orderby;
            }

            public int getType() {
                return type;
            }

            public String getUsername() {
                return username;
            }

            public String getCtime() {
                return ctime;
            }

            public String getCheckdate() {
                return checkdate;
            }
        }
    }
}
