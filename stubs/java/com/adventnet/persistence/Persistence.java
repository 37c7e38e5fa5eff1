/* Stand-in for a framework that cannot be had: its persistence layer, as far as the i18n module calls it, on H2. */
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;

import java.sql.SQLException;

public class Persistence {
    public DataObject get(SelectQuery query) throws SQLException {
        return DataAccess.get(query);
    }

    /** Every column of the table's rows that meet the criteria. */
    public DataObject get(String tableName, Criteria criteria) throws SQLException {
        SelectQuery query = new SelectQueryImpl(new Table(tableName));
        for (String column : Database.columns(tableName)) {
            query.addSelectColumn(new Column(tableName, column));
        }
        query.setCriteria(criteria);
        return DataAccess.get(query);
    }

    public int update(UpdateQueryImpl query) throws SQLException {
        return DataAccess.update(query);
    }
}
