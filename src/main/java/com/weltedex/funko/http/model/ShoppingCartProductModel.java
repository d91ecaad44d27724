/*
 * Holds one cart line item: its key and hash, quantity, product and variation ids, line subtotals,
 * taxes and totals, previous price values, a nested ProductModel and three flags.
 * ShoppingCartModel.changeCartToArray creates instances by passing each cart map value through
 * JSON with Gson, which matches JSON keys to these field names. Renaming a field therefore stops
 * it from being filled there.
 */
package com.weltedex.funko.http.model;

public class ShoppingCartProductModel {

  private String data_hash;
  private boolean editing;
  /**
   * Taken from the entry's own JSON, not from the outer cart map key, which changeCartToArray
   * discards.
   */
  private String key;
  private double line_subtotal;
  private double line_subtotal_tax;
  private double line_tax;
  private double line_total;
  private double old_line_subtotal;
  private double old_price;
  /**
   * Filled as a nested object by the same Gson conversion, so it stays null when the cart entry
   * has no product object.
   */
  private ProductModel product;
  /**
   * Primitive fields such as this one keep their Java default, 0 or false, when the converted JSON
   * lacks the key. A stored 0 therefore cannot be told apart from an absent value.
   */
  private int product_id;
  private int quantity;
  private boolean selected;
  private int variation_id;
  private boolean touch;

  public String getData_hash() {
    return data_hash;
  }

  public String getKey() {
    return key;
  }

  public double getLine_subtotal() {
    return line_subtotal;
  }

  public double getLine_subtotal_tax() {
    return line_subtotal_tax;
  }

  public double getLine_tax() {
    return line_tax;
  }

  public double getLine_total() {
    return line_total;
  }

  public double getOld_line_subtotal() {
    return old_line_subtotal;
  }

  public double getOld_price() {
    return old_price;
  }

  public ProductModel getProduct() {
    return product;
  }

  public int getProduct_id() {
    return product_id;
  }

  public int getQuantity() {
    return quantity;
  }

  public int getVariation_id() {
    return variation_id;
  }

  public boolean isEditing() {
    return editing;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isTouch() {
    return touch;
  }

  public void setData_hash(String data_hash) {
    this.data_hash = data_hash;
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setLine_subtotal(double line_subtotal) {
    this.line_subtotal = line_subtotal;
  }

  public void setLine_subtotal_tax(double line_subtotal_tax) {
    this.line_subtotal_tax = line_subtotal_tax;
  }

  public void setLine_tax(double line_tax) {
    this.line_tax = line_tax;
  }

  public void setLine_total(double line_total) {
    this.line_total = line_total;
  }

  public void setOld_line_subtotal(double old_line_subtotal) {
    this.old_line_subtotal = old_line_subtotal;
  }

  public void setOld_price(double old_price) {
    this.old_price = old_price;
  }

  public void setProduct(ProductModel product) {
    this.product = product;
  }

  public void setProduct_id(int product_id) {
    this.product_id = product_id;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setTouch(boolean touch) {
    this.touch = touch;
  }

  public void setVariation_id(int variation_id) {
    this.variation_id = variation_id;
  }
}
