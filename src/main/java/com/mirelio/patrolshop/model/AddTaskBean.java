/*
 * Response wrapper whose data holds the list of task ids created by one add request.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of app/schedule/add: the ids of the tasks made, one per date.
 */
public class AddTaskBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the response has no taskid array; check it before iterating.
         */
        private List<Integer> taskid;

        public List<Integer> getTaskid() {
            return taskid;
        }
    }
}
