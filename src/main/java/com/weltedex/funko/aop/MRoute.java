/*
 * Runtime-retained annotation for types that carries a single route name string, empty by default.
 */
package com.weltedex.funko.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : Activity 路由名称，由 RouterUtils 读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MRoute {

    String value() default "";
}
