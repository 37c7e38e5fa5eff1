/* Stand-in for a framework that cannot be had: its persistence layer, as far as the i18n module calls it, on H2. */
package com.adventnet.persistence;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.jdbcx.JdbcDataSource;

/** The H2 database at the JDBC URL in the system property i18n.db.url; its tables come from i18n.sql when missing. */
public final class Database {
    private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<String, List<String>>();
    private static JdbcDataSource dataSource;

    private Database() {
    }

    public static synchronized Connection connect() throws SQLException {
        if (dataSource == null) {
            JdbcDataSource source = new JdbcDataSource();
            source.setURL(System.getProperty("i18n.db.url", "jdbc:h2:mem:i18n;DB_CLOSE_DELAY=-1"));
            try (Connection connection = source.getConnection();
                 ResultSet tables = connection.getMetaData().getTables(null, null, "I18NLOCALE", null);
                 Statement statement = connection.createStatement()) {
                if (!tables.next()) {
                    statement.execute("RUNSCRIPT FROM 'classpath:/i18n.sql'");
                }
            }
            dataSource = source;
        }
        return dataSource.getConnection();
    }

    /** The table's column names in their order. */
    public static List<String> columns(String table) {
        return COLUMNS.computeIfAbsent(table, name -> names(name, false));
    }

    static List<String> primaryKey(String table) {
        return names(table, true);
    }

    private static List<String> names(String table, boolean primaryKey) {
        List<String> names = new ArrayList<String>();
        try (Connection connection = connect();
             ResultSet rs = primaryKey
                     ? connection.getMetaData().getPrimaryKeys(null, null, table.toUpperCase())
                     : connection.getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
            while (rs.next()) {
                names.add(rs.getString("COLUMN_NAME"));
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the columns of " + table, e);
        }
        return names;
    }
}
