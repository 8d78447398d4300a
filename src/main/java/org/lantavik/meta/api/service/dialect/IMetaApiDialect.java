/*
 * Contract for database-specific SQL paging; the column-name and result-set hooks default to doing
 * nothing.
 */
package org.lantavik.meta.api.service.dialect;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IMetaApiDialect {
	String buildPaginationSql(String sql, int offset, int limit);

	default String formatColumn(String column) {
		return column;
	}

	default void rs(ResultSet rs) throws SQLException {
	}
}
