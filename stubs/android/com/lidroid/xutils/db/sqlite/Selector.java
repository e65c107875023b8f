/*
 * Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (the xUtils library is not
 * available here). Written for this project from its callers: describes a query on one entity
 * class, with one where condition and one sort column, for DbUtils.findFirst. Column names and
 * the operator come from the code; the compared value is passed to SQLite as a bound parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String whereColumn;
    private String whereOp;
    private Object whereValue;
    private String orderColumn;
    private boolean orderDesc;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereColumn = columnName;
        this.whereOp = op;
        this.whereValue = value;
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        this.orderColumn = columnName;
        this.orderDesc = desc;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * The WHERE and ORDER BY part of the query (possibly empty), with "?" for the value.
     */
    public String getClauses() {
        StringBuilder sql = new StringBuilder();
        if (whereColumn != null) {
            sql.append(" WHERE \"").append(whereColumn).append("\" ").append(whereOp).append(" ?");
        }
        if (orderColumn != null) {
            sql.append(" ORDER BY \"").append(orderColumn).append("\"").append(orderDesc ? " DESC" : " ASC");
        }
        return sql.toString();
    }

    /**
     * The values bound to the "?" of getClauses().
     */
    public String[] getArgs() {
        return whereColumn != null ? new String[]{String.valueOf(whereValue)} : new String[0];
    }
}
