/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.components.table.web;

public class TableViewModel {
    private final TableDatasetModel tableModel;

    public TableViewModel(TableDatasetModel tableModel) {
        this.tableModel = tableModel;
    }

    public TableDatasetModel getTableModel() {
        return tableModel;
    }
}
