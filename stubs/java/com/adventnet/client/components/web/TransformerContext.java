/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.components.web;

import com.adventnet.client.components.table.web.TableDatasetModel;

import java.util.HashMap;

/** One cell of a table model being rendered, and what its transformer renders for it. */
public class TransformerContext {
    private final TableDatasetModel model;
    private final int row;
    private final int column;
    private final HashMap renderedAttributes = new HashMap();

    public TransformerContext(TableDatasetModel model, int row, int column) {
        this.model = model;
        this.row = row;
        this.column = column;
    }

    public Object getPropertyValue() {
        return model.getValueAt(row, column);
    }

    public String getPropertyName() {
        return model.getColumnName(column);
    }

    public HashMap getRenderedAttributes() {
        return renderedAttributes;
    }

    /** The index of the named column, null when the model has none. */
    public Object getPropertyIndex(String propertyName) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnName(i).equals(propertyName)) {
                return i;
            }
        }
        return null;
    }

    /** The value of this cell's row in the column at that index. */
    public Object getAssociatedIndexedValue(Object index) {
        return index == null ? null : model.getValueAt(row, (Integer) index);
    }

    /** The value of this cell's row in the named column. */
    public Object getAssociatedPropertyValue(String propertyName) {
        return getAssociatedIndexedValue(getPropertyIndex(propertyName));
    }
}
