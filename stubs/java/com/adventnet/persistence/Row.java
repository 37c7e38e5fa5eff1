/* Stand-in for a framework that cannot be had: its persistence layer, as far as the i18n module calls it, on H2. */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One row of a table: the values set, by column name. */
public class Row {
    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    /** Sets the column at this position of the table, counted from 1. */
    public void set(int index, Object value) {
        set(Database.columns(tableName).get(index - 1), value);
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    public Object get(String columnName) {
        return values.get(columnName);
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColumns() {
        return new ArrayList<String>(values.keySet());
    }

    boolean matches(Row other) {
        for (Map.Entry<String, Object> value : other.values.entrySet()) {
            Object own = values.get(value.getKey());
            if (own == null ? value.getValue() != null : !own.equals(value.getValue())) {
                return false;
            }
        }
        return true;
    }
}
