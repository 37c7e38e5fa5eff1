/* Stand-in for a framework that cannot be had: its query classes, as far as the i18n module calls them. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {
    private final Table table;
    private final List<Column> selectColumns = new ArrayList<Column>();
    private final List<Join> joins = new ArrayList<Join>();
    private final List<String> groupBy = new ArrayList<String>();
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public void addGroupByColumn(Column column) {
        groupBy.add(column.toSql());
    }

    public List<Column> getSelectColumns() {
        return selectColumns;
    }

    public String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < selectColumns.size(); i++) {
            String column = selectColumns.get(i).toSql();
            // A grouped query gives one row a group: a column that is not grouped takes one value of its group.
            boolean bare = groupBy.isEmpty() || groupBy.contains(column);
            sql.append(i > 0 ? ", " : "").append(bare ? column : "MIN(" + column + ")");
        }
        sql.append(" FROM ").append(table.getTableName());
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (criteria != null) {
            sql.append(" WHERE ").append(criteria.toSql(params));
        }
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ").append(String.join(", ", groupBy));
        }
        return sql.toString();
    }
}
