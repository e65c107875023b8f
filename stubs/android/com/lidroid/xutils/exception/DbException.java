/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (the xUtils library is not
 * available here). Written for this project from its callers: a checked exception thrown by the
 * DbUtils stand-in when the database cannot be read or written.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
