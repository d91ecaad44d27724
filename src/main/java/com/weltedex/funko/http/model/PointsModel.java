/*
 * Carries point values for a purchase. Flags say whether points can be used, bought with or
 * applied as a discount. Numbers give the discount amount, the points it costs, the cap, the
 * points entered and the points needed, and there is a display name. Every field is set on its
 * own, and nothing here ties the flags or the numbers together.
 */
package com.weltedex.funko.http.model;

public class PointsModel {
    private boolean can_use_points;

    /**
     * discount_amount is a double while the point counts are ints; no ratio between them is
     * computed here.
     */
    private double discount_amount;
    private int discount_points;
    /**
     * No setter compares discount_points or points_input with max_discount_points, so values above
     * the cap are stored as given.
     */
    private int max_discount_points;

    private boolean points_buy;
    private boolean points_discount;

    private int points_input;
    private String points_name;
    private int points_needed;
    private boolean use_points;
    /**
     * use_points and use_points_discount are separate from points_buy and points_discount, and no
     * rule in this class links them.
     */
    private boolean use_points_discount;

    public double getDiscount_amount() {
        return discount_amount;
    }

    public int getDiscount_points() {
        return discount_points;
    }

    public int getMax_discount_points() {
        return max_discount_points;
    }

    public int getPoints_input() {
        return points_input;
    }

    public String getPoints_name() {
        return points_name;
    }

    public int getPoints_needed() {
        return points_needed;
    }

    public boolean isCan_use_points() {
        return can_use_points;
    }

    public boolean isPoints_buy() {
        return points_buy;
    }

    public boolean isPoints_discount() {
        return points_discount;
    }

    public boolean isUse_points() {
        return use_points;
    }

    public boolean isUse_points_discount() {
        return use_points_discount;
    }

    public void setCan_use_points(boolean can_use_points) {
        this.can_use_points = can_use_points;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDiscount_points(int discount_points) {
        this.discount_points = discount_points;
    }

    public void setMax_discount_points(int max_discount_points) {
        this.max_discount_points = max_discount_points;
    }

    public void setPoints_buy(boolean points_buy) {
        this.points_buy = points_buy;
    }

    public void setPoints_discount(boolean points_discount) {
        this.points_discount = points_discount;
    }

    public void setPoints_input(int points_input) {
        this.points_input = points_input;
    }

    public void setPoints_name(String points_name) {
        this.points_name = points_name;
    }

    public void setPoints_needed(int points_needed) {
        this.points_needed = points_needed;
    }

    public void setUse_points(boolean use_points) {
        this.use_points = use_points;
    }

    public void setUse_points_discount(boolean use_points_discount) {
        this.use_points_discount = use_points_discount;
    }
}
