/*
 * Order detail screen that inherits all behaviour from ModelOrderDetailActivity.
 */
package com.weltedex.funko.ui.activity;

public class ModelOrderLogisticsDetailActivity extends ModelOrderDetailActivity {



}
