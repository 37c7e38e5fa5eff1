/* Stand-in for a framework that cannot be had: its query classes, as far as the i18n module calls them. */
package com.adventnet.ds.query;

import com.adventnet.persistence.Database;

/** A column named, or given by its position in the table counted from 1. */
public class Column {
    private final String tableName;
    private final String columnName;
    private final int index;

    public Column(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.index = 0;
    }

    public Column(String tableName, int index) {
        this.tableName = tableName;
        this.columnName = null;
        this.index = index;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName != null ? columnName : Database.columns(tableName).get(index - 1);
    }

    public String toSql() {
        return tableName + "." + getColumnName();
    }
}
