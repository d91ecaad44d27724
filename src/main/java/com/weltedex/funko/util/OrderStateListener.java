/*
 * Callbacks for order changes; each method has an empty default, so an implementer overrides only
 * the idle-order or regular-order events it handles.
 */
package com.weltedex.funko.util;

import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.http.api.OrderDetailApi;

/**
 *    desc   : 更改订单的状态
 */
public interface OrderStateListener{

    default void onChangeIdleState(IdleOrderDetailApi.IdleOrderDetailModel model){}

    default void onChangeState(OrderDetailApi.OrderDetailModel model){}

    default void onDeleteIdleOrder(String id){}
}
