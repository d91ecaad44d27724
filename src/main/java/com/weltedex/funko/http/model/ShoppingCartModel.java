/*
 * Holds one shopping cart as a flat set of totals, flags, coupon data, error messages and line
 * items. Line items arrive in the keyed cart map. changeCartToArray turns each map value into a
 * ShoppingCartProductModel and stores the result in carts, so getCarts returns null until that
 * method or setCarts has run. getErrorText and appliedCouponCodes build display values from errors
 * and coupon_discount_amounts.
 */
package com.weltedex.funko.http.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShoppingCartModel {

  private List applied_coupons;
  /**
   * Raw map of line items. changeCartToArray reads only its values and drops the string keys.
   */
  private Map cart;
  private int cart_contents_count;
  private double cart_contents_total;
  private double cart_subtotal;
  private double cart_total;
  private double cart_total_ex_shipping;
  private List<ShoppingCartProductModel> carts;
  /**
   * appliedCouponCodes reads its keys as coupon codes; this class does not use the values.
   */
  private Map coupon_discount_amounts;
  private boolean coupons_enabled;
  private List cross_sells;
  private String currency;
  private double discount_cart;
  private List<String> errors;
  private Object fees;
  private boolean needs_shipping;
  private int number;
  private boolean selected;
  private double shipping_tax_total;
  private double shipping_total;
  private double subtotal_ex_tax;
  private double taxes_total;
  private boolean touch;
  private String _wpnonce;

  public String get_wpnonce() {
    return _wpnonce;
  }

  public void set_wpnonce(String _wpnonce) {
    this._wpnonce = _wpnonce;
  }

  /**
   * Replaces carts with a new list built from cart's values, in the map's iteration order. An
   * empty map gives an empty list, and a null cart throws NullPointerException.
   */
  public void changeCartToArray() {
    List<ShoppingCartProductModel> list = new ArrayList<>();
    for(String str : (Set<String>) cart.keySet()) {
      // Each value is a generic object rather than a ShoppingCartProductModel, so it is written to
      // JSON and read back. This lets Gson fill the line-item fields by matching JSON keys to
      // field names; any key missing from the value leaves the default 0, false or null.
      list.add(new Gson().fromJson(new Gson().toJson(cart.get(str)) , ShoppingCartProductModel.class));
    }
    carts = list;
  }

  /**
   * Joins all error messages with a newline between them and none at the end. For example, ["Out
   * of stock", "Coupon expired"] gives "Out of stock\nCoupon expired", and null or empty errors
   * give an empty string.
   */
  public String getErrorText() {

    String msg = "";
    if(getErrors() == null || getErrors().size() <= 0){
      return msg;
    }

    for(int i = 0; i < getErrors().size(); i++) {
      msg += getErrors().get(i);
      if(i != getErrors().size() - 1) {
        msg += "\n";
      }
    }
    return msg;
  }

  /**
   * Returns the keys of coupon_discount_amounts as strings, in the map's iteration order, without
   * reading applied_coupons. Throws NullPointerException when that map is null.
   */
  public List<String> appliedCouponCodes() {
    List<String> codeList = new ArrayList<>();
    for (Object code : getCoupon_discount_amounts().keySet().toArray()) {
      // String.valueOf turns a non-String key into its text form and a null key into "null".
      codeList.add(String.valueOf(code));
    }
    return codeList;
  }

  public List getApplied_coupons() {
    return applied_coupons;
  }

  public Map getCart() {
    return cart;
  }

  public int getCart_contents_count() {
    return cart_contents_count;
  }

  public double getCart_contents_total() {
    return cart_contents_total;
  }

  public double getCart_subtotal() {
    return cart_subtotal;
  }

  public double getCart_total() {
    return cart_total;
  }

  public double getCart_total_ex_shipping() {
    return cart_total_ex_shipping;
  }

  public List<ShoppingCartProductModel> getCarts() {
    return carts;
  }

  public Map getCoupon_discount_amounts() {
    return coupon_discount_amounts;
  }

  public List getCross_sells() {
    return cross_sells;
  }

  public String getCurrency() {
    return currency;
  }

  public double getDiscount_cart() {
    return discount_cart;
  }

  public List<String> getErrors() {
    return errors;
  }

  public Object getFees() {
    return fees;
  }

  public int getNumber() {
    return number;
  }

  public double getShipping_tax_total() {
    return shipping_tax_total;
  }

  public double getShipping_total() {
    return shipping_total;
  }

  public double getSubtotal_ex_tax() {
    return subtotal_ex_tax;
  }

  public double getTaxes_total() {
    return taxes_total;
  }

  public boolean isCoupons_enabled() {
    return coupons_enabled;
  }

  public boolean isNeeds_shipping() {
    return needs_shipping;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isTouch() {
    return touch;
  }

  public void setApplied_coupons(List applied_coupons) {
    this.applied_coupons = applied_coupons;
  }

  public void setCart(Map cart) {
    this.cart = cart;
  }

  public void setCart_contents_count(int cart_contents_count) {
    this.cart_contents_count = cart_contents_count;
  }

  public void setCart_contents_total(double cart_contents_total) {
    this.cart_contents_total = cart_contents_total;
  }

  public void setCart_subtotal(double cart_subtotal) {
    this.cart_subtotal = cart_subtotal;
  }

  public void setCart_total(double cart_total) {
    this.cart_total = cart_total;
  }

  public void setCart_total_ex_shipping(double cart_total_ex_shipping) {
    this.cart_total_ex_shipping = cart_total_ex_shipping;
  }

  public void setCarts(List<ShoppingCartProductModel> carts) {
    this.carts = carts;
  }

  public void setCoupon_discount_amounts(Map coupon_discount_amounts) {
    this.coupon_discount_amounts = coupon_discount_amounts;
  }

  public void setCoupons_enabled(boolean coupons_enabled) {
    this.coupons_enabled = coupons_enabled;
  }

  public void setCross_sells(List cross_sells) {
    this.cross_sells = cross_sells;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setDiscount_cart(double discount_cart) {
    this.discount_cart = discount_cart;
  }

  public void setErrors(List<String> errors) {
    this.errors = errors;
  }

  public void setFees(Object fees) {
    this.fees = fees;
  }

  public void setNeeds_shipping(boolean needs_shipping) {
    this.needs_shipping = needs_shipping;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setShipping_tax_total(double shipping_tax_total) {
    this.shipping_tax_total = shipping_tax_total;
  }

  public void setShipping_total(double shipping_total) {
    this.shipping_total = shipping_total;
  }

  public void setSubtotal_ex_tax(double subtotal_ex_tax) {
    this.subtotal_ex_tax = subtotal_ex_tax;
  }

  public void setTaxes_total(double taxes_total) {
    this.taxes_total = taxes_total;
  }

  public void setTouch(boolean touch) {
    this.touch = touch;
  }
}
