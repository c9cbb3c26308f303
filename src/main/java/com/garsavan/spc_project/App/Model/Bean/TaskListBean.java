package com.garsavan.spc_project.App.Model.Bean;

import java.util.List;

/**
 * Answer of getALLMyTask: the user's open tasks of the project, stored offline as MyTask rows.
 */
public class TaskListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One task. type is 1 inspection, 2 maintenance, 3 security, 4 cleaning; taskType "0" is a
     * point task and "1" a room task; date is the day of a security or cleaning task.
     */
    public static class DataBean {

        private String insp_id;
        private String sch_id;
        private String detail_id;
        private String title;
        private String start_time;
        private String end_time;
        private String content;
        private int type;
        private String taskType;
        private String date;

        public String getInsp_id() {
            return insp_id;
        }

        public String getSch_id() {
            return sch_id;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getDate() {
            return date;
        }
    }
}
