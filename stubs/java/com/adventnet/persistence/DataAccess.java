/* Stand-in for a framework that cannot be had: its persistence layer, as far as the i18n module calls it, on H2. */
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQueryImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads and writes rows; every value reaches JDBC as a parameter. */
public final class DataAccess {
    private DataAccess() {
    }

    /** For each result row, one Row of each table selected, in result order. */
    public static DataObject get(SelectQuery query) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        String sql = query.toSql(params);
        List<Column> columns = query.getSelectColumns();
        DataObject result = new WritableDataObject();
        try (Connection connection = Database.connect();
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                Map<String, Row> rowsByTable = new LinkedHashMap<String, Row>();
                for (int i = 0; i < columns.size(); i++) {
                    Column column = columns.get(i);
                    rowsByTable.computeIfAbsent(column.getTableName(), Row::new).set(column.getColumnName(), rs.getObject(i + 1));
                }
                for (Row row : rowsByTable.values()) {
                    result.addRow(row);
                }
            }
        }
        return result;
    }

    /** Inserts the rows and puts the values that the database gave them (generated keys, defaults) into them. */
    public static DataObject add(DataObject data) throws SQLException {
        try (Connection connection = Database.connect()) {
            for (Row row : data.rows) {
                List<String> columns = row.getColumns();
                List<String> unset = new ArrayList<String>(Database.columns(row.getTableName()));
                unset.removeAll(columns);
                List<Object> params = new ArrayList<Object>();
                for (String column : columns) {
                    params.add(row.get(column));
                }
                String sql = "INSERT INTO " + row.getTableName() + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
                try (PreparedStatement statement = unset.isEmpty() ? connection.prepareStatement(sql)
                        : connection.prepareStatement(sql, unset.toArray(new String[0]))) {
                    bind(statement, params).executeUpdate();
                    try (ResultSet keys = statement.getGeneratedKeys()) {
                        if (!unset.isEmpty() && keys.next()) {
                            for (String column : unset) {
                                row.set(column, keys.getObject(column));
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    public static int update(UpdateQueryImpl query) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        String sql = query.toSql(params);
        try (Connection connection = Database.connect();
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    /** Writes the rows given to updateRow, each found by its table's primary key. */
    public static void update(DataObject data) throws SQLException {
        try (Connection connection = Database.connect()) {
            for (Row row : data.updatedRows) {
                List<String> key = Database.primaryKey(row.getTableName());
                List<Object> params = new ArrayList<Object>();
                List<String> assignments = new ArrayList<String>();
                for (String column : row.getColumns()) {
                    if (!key.contains(column)) {
                        assignments.add(column + " = ?");
                        params.add(row.get(column));
                    }
                }
                List<String> conditions = new ArrayList<String>();
                for (String column : key) {
                    conditions.add(column + " = ?");
                    params.add(row.get(column));
                }
                String sql = "UPDATE " + row.getTableName() + " SET " + String.join(", ", assignments)
                        + " WHERE " + String.join(" AND ", conditions);
                try (PreparedStatement statement = prepare(connection, sql, params)) {
                    statement.executeUpdate();
                }
            }
        }
    }

    /** Deletes the rows of the criteria's table that meet it. */
    public static int delete(Criteria criteria) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        String sql = "DELETE FROM " + criteria.getColumn().getTableName() + " WHERE " + criteria.toSql(params);
        try (Connection connection = Database.connect();
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
        return bind(connection.prepareStatement(sql), params);
    }

    private static PreparedStatement bind(PreparedStatement statement, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }
}
