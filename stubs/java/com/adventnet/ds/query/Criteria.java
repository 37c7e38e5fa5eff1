/* Stand-in for a framework that cannot be had: its query classes, as far as the i18n module calls them. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/** Column = value (comparator 0, the only one the module uses), and-ed with further criteria. */
public class Criteria {
    private final Column column;
    private final Object value;
    private final List<Criteria> others = new ArrayList<Criteria>();

    /**
     * This stub ignores the comparator and always renders equality; the framework's Criteria uses
     * it to choose the operator.
     */
    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
    }

    public Criteria and(Criteria other) {
        Criteria both = new Criteria(column, value, 0);
        both.others.addAll(others);
        both.others.add(other);
        return both;
    }

    public Column getColumn() {
        return column;
    }

    /** The condition as SQL; its values are appended to params. */
    public String toSql(List<Object> params) {
        params.add(value);
        StringBuilder sql = new StringBuilder(column.toSql()).append(" = ?");
        for (Criteria other : others) {
            sql.append(" AND ").append(other.toSql(params));
        }
        return sql.toString();
    }
}
