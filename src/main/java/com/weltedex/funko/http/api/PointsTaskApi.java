/*
 * Points at the points-task path and defines the types for its answer. Bean is the root and holds
 * a total count and a TasksModel. TasksModel has exactly four named TaskModel slots (purchase,
 * review, share, signin) rather than a list, so a task of any other kind has no field to go into.
 * TaskModel holds one task's settings with getters and setters and no logic of its own.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class PointsTaskApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/points/tasks";
    }

    /**
     * Root of the response. total is a separate int, and nothing here ties it to the four task
     * slots.
     */
    public static final class Bean {

        private TasksModel tasks;
        private int total;

        public TasksModel getTasks() {
            return tasks;
        }

        public int getTotal() {
            return total;
        }

        public void setTasks(TasksModel tasks) {
            this.tasks = tasks;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Each slot is null until it is set, so callers must check each one before use.
     */
    public static final class TasksModel {

        private TaskModel purchase;
        private TaskModel review;
        private TaskModel share;
        private TaskModel signin;

        public TaskModel getPurchase() {
            return purchase;
        }

        public TaskModel getReview() {
            return review;
        }

        public TaskModel getShare() {
            return share;
        }

        public TaskModel getSignin() {
            return signin;
        }

        public void setPurchase(TaskModel purchase) {
            this.purchase = purchase;
        }

        public void setReview(TaskModel review) {
            this.review = review;
        }

        public void setShare(TaskModel share) {
            this.share = share;
        }

        public void setSignin(TaskModel signin) {
            this.signin = signin;
        }
    }

    /**
     * Settings of one task. amount is a String while amount_per_yuan and per_day are ints, so any
     * arithmetic on amount needs the caller to parse it first.
     */
    public static final class TaskModel {

        private String amount;
        private int amount_per_yuan;
        /**
         * delay is held as text, not as a number.
         */
        private String delay;
        private String desc;
        /**
         * The boolean flags in this class default to false when they are never set.
         */
        private boolean enabled;
        private boolean frontend;
        private String icon;
        private String id;
        private int per_day;
        /**
         * percent_amount is a flag kept beside amount. This class never combines the two, so how
         * amount is read under this flag is left to the callers.
         */
        private boolean percent_amount;
        private boolean remain;
        private String title;

        public String getAmount() {
            return amount;
        }

        public int getAmount_per_yuan() {
            return amount_per_yuan;
        }

        public String getDelay() {
            return delay;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public int getPer_day() {
            return per_day;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isFrontend() {
            return frontend;
        }

        public boolean isPercent_amount() {
            return percent_amount;
        }

        public boolean isRemain() {
            return remain;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAmount_per_yuan(int amount_per_yuan) {
            this.amount_per_yuan = amount_per_yuan;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setFrontend(boolean frontend) {
            this.frontend = frontend;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPer_day(int per_day) {
            this.per_day = per_day;
        }

        public void setPercent_amount(boolean percent_amount) {
            this.percent_amount = percent_amount;
        }

        public void setRemain(boolean remain) {
            this.remain = remain;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
