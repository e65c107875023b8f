/*
 * Stand-in for xUtils 2's com.lidroid.xutils.view.annotation.ViewInject (the xUtils library is
 * not available here). Written for this project from its callers: the view id that
 * ViewUtils.inject looks up for the annotated field.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
