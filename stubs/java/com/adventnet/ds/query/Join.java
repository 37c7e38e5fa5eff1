/* Stand-in for a framework that cannot be had: its query classes, as far as the i18n module calls them. */
package com.adventnet.ds.query;

/** Joins joinedTable to table where each of columns equals the joined column at the same place; type 1 is an inner join. */
public class Join {
    private final String tableName;
    private final String joinedTableName;
    private final String[] columns;
    private final String[] joinedColumns;
    private final int type;

    public Join(String tableName, String joinedTableName, String[] columns, String[] joinedColumns, int type) {
        this.tableName = tableName;
        this.joinedTableName = joinedTableName;
        this.columns = columns;
        this.joinedColumns = joinedColumns;
        this.type = type;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(type == 1 ? " INNER JOIN " : " LEFT OUTER JOIN ").append(joinedTableName).append(" ON ");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? " AND " : "").append(tableName).append('.').append(columns[i])
                    .append(" = ").append(joinedTableName).append('.').append(joinedColumns[i]);
        }
        return sql.toString();
    }
}
