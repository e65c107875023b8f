/*
 * Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Id (the xUtils library is not
 * available here). Written for this project from its callers: marks the field that the DbUtils
 * stand-in uses as the table's primary key (given by the app, not auto-incremented).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
