package com.weltedex.funko.http.model;

/**
 *    desc   : 搜索结果中的商品
 */
public class GoodsModel {
}
