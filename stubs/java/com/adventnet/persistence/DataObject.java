/* Stand-in for a framework that cannot be had: its persistence layer, as far as the i18n module calls it, on H2. */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Rows of one or more tables, in the order they were added or selected. */
public class DataObject {
    final List<Row> rows = new ArrayList<Row>();
    final List<Row> updatedRows = new ArrayList<Row>();

    public void addRow(Row row) {
        rows.add(row);
    }

    public Iterator getRows(String tableName) {
        return rowsOf(tableName).iterator();
    }

    public Row getRow(String tableName) {
        return getFirstRow(tableName);
    }

    /** The first row of the table whose values match every value set in the given row. */
    public Row getRow(String tableName, Row condition) {
        for (Row row : rowsOf(tableName)) {
            if (row.matches(condition)) {
                return row;
            }
        }
        return null;
    }

    public Row getFirstRow(String tableName) {
        List<Row> tableRows = rowsOf(tableName);
        return tableRows.isEmpty() ? null : tableRows.get(0);
    }

    public Object getFirstValue(String tableName, String columnName) {
        Row row = getFirstRow(tableName);
        return row == null ? null : row.get(columnName);
    }

    /** The column's values, one for each row of the table. */
    public Iterator get(String tableName, String columnName) {
        List<Object> values = new ArrayList<Object>();
        for (Row row : rowsOf(tableName)) {
            values.add(row.get(columnName));
        }
        return values.iterator();
    }

    /** Marks the row to be written by DataAccess.update(DataObject). */
    public void updateRow(Row row) {
        updatedRows.add(row);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public List<String> getTableNames() {
        List<String> names = new ArrayList<String>();
        for (Row row : rows) {
            if (!names.contains(row.getTableName())) {
                names.add(row.getTableName());
            }
        }
        return names;
    }

    private List<Row> rowsOf(String tableName) {
        List<Row> tableRows = new ArrayList<Row>();
        for (Row row : rows) {
            if (row.getTableName().equals(tableName)) {
                tableRows.add(row);
            }
        }
        return tableRows;
    }
}
