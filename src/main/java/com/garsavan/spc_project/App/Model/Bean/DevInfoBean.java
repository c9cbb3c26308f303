/*
 * Holds the parsed getAllDev answer as three flat lists under data. Points link to their task
 * through task_id and to a room through room, while points and rooms each carry their own prj_id
 * and nfc_id. The fields are only ever read through getters, so any key the answer leaves out
 * stays null, and number-like values such as limits and flags stay text.
 */
package com.garsavan.spc_project.App.Model.Bean;

import java.util.List;

/**
 * Answer of getAllDev: the points of the user's tasks, their check items and the rooms of the
 * project, stored offline as PointList, CheckPointList and RoomList rows.
 */
public class DevInfoBean {

    /**
     * Null when the answer has no data object; getData then returns null as well.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The three lists. */
    public static class DataBean {

        /**
         * Each list stays null when its key is missing, so a loop over it needs a null check
         * first.
         */
        private List<TaskDevBean> taskDev;
        private List<TaskDevStandBean> taskDevStand;
        private List<RoomBean> room;

        public List<TaskDevBean> getTaskDev() {
            return taskDev;
        }

        public List<TaskDevStandBean> getTaskDevStand() {
            return taskDevStand;
        }

        public List<RoomBean> getRoom() {
            return room;
        }

        /** A point of a task (task_id is the task's insp_id, room the room id it stands in). */
        public static class TaskDevBean {

            private String task_id;
            private String name;
            private String id;
            private String dev_ori_id;
            private String nfc_id;
            private String room;
            private String prj_id;
            private String upload_pic;

            public String getTask_id() {
                return task_id;
            }

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getDev_ori_id() {
                return dev_ori_id;
            }

            public String getNfc_id() {
                return nfc_id;
            }

            public String getRoom() {
                return room;
            }

            public String getPrj_id() {
                return prj_id;
            }

            public String getUpload_pic() {
                return upload_pic;
            }
        }

        /** A check item of a point; type "1" radio, "2" text with lowerLimit/upLimit. */
        public static class TaskDevStandBean {

            private String id;
            private String name;
            private String devId;
            /**
             * A string rather than a boolean, so callers test it against a text value such as "1".
             */
            private String required;
            private String type;
            /**
             * Both limits are text, so a range check must parse them first; either stays null when
             * the answer omits it, as it may for a radio item.
             */
            private String lowerLimit;
            private String upLimit;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDevId() {
                return devId;
            }

            public String getRequired() {
                return required;
            }

            public String getType() {
                return type;
            }

            public String getLowerLimit() {
                return lowerLimit;
            }

            public String getUpLimit() {
                return upLimit;
            }
        }

        /** A room of the project. */
        public static class RoomBean {

            private String id;
            private String name;
            private String prj_id;
            /**
             * A room's own tag id, stored apart from the nfc_id of any point in that room.
             */
            private String nfc_id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrj_id() {
                return prj_id;
            }

            public String getNfc_id() {
                return nfc_id;
            }
        }
    }
}
