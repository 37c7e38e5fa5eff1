/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.components.table.web;

import java.util.List;

/** The rows of a table view, with its column names. */
public class TableDatasetModel {
    private final List<String> columnNames;
    private final List<Object[]> rows;

    public TableDatasetModel(List<String> columnNames, List<Object[]> rows) {
        this.columnNames = columnNames;
        this.rows = rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    public void setValueAt(Object value, int row, int column) {
        rows.get(row)[column] = value;
    }
}
