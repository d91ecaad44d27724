/*
 * Request for the points task list; it takes no parameters. The response nests three levels: Bean
 * holds the list, each MyPointTaskModel gives a task's title, remark, type and give count, and its
 * memberActivityTaskDetail holds per-member progress. completed_counts and required_counts sit
 * together in the detail model, so progress such as 2 of 5 is read from that one object.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class MyPointTasksApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-activity/points-task-list";
    }

    /**
     * Per-member progress record that holds an id and a task_id, both ints, plus process as a
     * string.
     */
    public final static class MyPointTaskDetailModel{
        /**
         * completed_counts and required_counts both default to 0, so an unset detail shows 0 of 0.
         */
        private int completed_counts;
        private int id;
        private String process;
        private int required_counts;
        private int task_id;

        public int getCompleted_counts() {
            return completed_counts;
        }

        public int getId() {
            return id;
        }

        public String getProcess() {
            return process;
        }

        public int getRequired_counts() {
            return required_counts;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setCompleted_counts(int completed_counts) {
            this.completed_counts = completed_counts;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setRequired_counts(int required_counts) {
            this.required_counts = required_counts;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }
    }

    public final static class MyPointTaskModel{
        private int give_counts;
        /**
         * Here id is a String, while the detail model's id and task_id are ints, so comparing ids
         * across the two levels needs a conversion.
         */
        private String id;
        /**
         * Null until set; check it before reading progress from it.
         */
        private MyPointTaskDetailModel memberActivityTaskDetail;
        private String remark;
        private String task_type;
        private String title;

        public int getGive_counts() {
            return give_counts;
        }

        public String getId() {
            return id;
        }

        public MyPointTaskDetailModel getMemberActivityTaskDetail() {
            return memberActivityTaskDetail;
        }

        public String getRemark() {
            return remark;
        }

        public String getTask_type() {
            return task_type;
        }

        public String getTitle() {
            return title;
        }

        public void setGive_counts(int give_counts) {
            this.give_counts = give_counts;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMemberActivityTaskDetail(MyPointTaskDetailModel memberActivityTaskDetail) {
            this.memberActivityTaskDetail = memberActivityTaskDetail;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public final static class Bean{
        /**
         * Null, not empty, until set.
         */
        private List<MyPointTaskModel> activityTaskList;

        public List<MyPointTaskModel> getActivityTaskList() {
            return activityTaskList;
        }

        public void setActivityTaskList(List<MyPointTaskModel> activityTaskList) {
            this.activityTaskList = activityTaskList;
        }
    }
}
