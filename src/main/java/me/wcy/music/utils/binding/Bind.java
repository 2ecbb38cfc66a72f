/*
 * Defines a runtime-kept annotation for fields, readable by reflection.
 */
package me.wcy.music.utils.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图、点击事件绑定注解
 */
@Target(ElementType.FIELD)  // 只使用于字段
@Retention(RetentionPolicy.RUNTIME) // 运行时注解
public @interface Bind {
    /**
     * Has no default, so each use must give an int.
     */
    int value();
}
