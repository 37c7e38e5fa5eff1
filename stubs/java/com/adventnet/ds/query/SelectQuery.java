/* Stand-in for a framework that cannot be had: its query classes, as far as the i18n module calls them. */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {
    void addSelectColumn(Column column);

    void addJoin(Join join);

    void setCriteria(Criteria criteria);

    void addGroupByColumn(Column column);

    List<Column> getSelectColumns();

    /** The query as SQL; its values are appended to params. */
    String toSql(List<Object> params);
}
