/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.components.table.web;

import com.adventnet.client.view.web.DefaultViewController;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.persistence.Database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A table view over the view's SQL, each ${NAME} in it replaced by getVariableValue(viewCtx, NAME). */
public class SqlViewController extends DefaultViewController {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

    public void updateViewModel(ViewContext viewCtx) throws Exception {
        Matcher variables = VARIABLE.matcher(viewCtx.getSql());
        StringBuffer sql = new StringBuffer();
        while (variables.find()) {
            variables.appendReplacement(sql, Matcher.quoteReplacement(String.valueOf(getVariableValue(viewCtx, variables.group(1)))));
        }
        variables.appendTail(sql);
        List<String> columnNames = new ArrayList<String>();
        List<Object[]> rows = new ArrayList<Object[]>();
        try (Connection connection = Database.connect();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql.toString())) {
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columnNames.add(meta.getColumnLabel(i));
            }
            while (rs.next()) {
                Object[] row = new Object[columnNames.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        viewCtx.setViewModel(new TableViewModel(new TableDatasetModel(columnNames, rows)));
    }

    /** The value of a variable of the view's SQL; null for a name it doesn't know. */
    public String getVariableValue(ViewContext viewCtx, String variableName) {
        return null;
    }
}
