/*
 * Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Table (the xUtils library is not
 * available here). Written for this project from its callers: names the SQLite table that the
 * DbUtils stand-in uses for the annotated class.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
