/*
 * Picks a per-database SQL paging dialect from a database id, and builds each dialect's paged
 * query by wrapping or extending the given SQL. The static builder matches the id ignoring case
 * and returns a new instance on each call; any other id throws. All dialects here lower-case
 * column names, and the two Oracle dialects also set a 500-row fetch size through the rs hook.
 */
package org.lantavik.meta.api.service.dialect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public abstract class AbstractMetaApiDialect implements IMetaApiDialect {
	public static IMetaApiDialect builder(String databaseId) {
		if ("mysql".equalsIgnoreCase(databaseId)) {
			return new MetaApiMysqlDialect();
		} else if ("PostgreSQL".equalsIgnoreCase(databaseId)) {
			return new MetaApiPostgreDialect();
		} else if ("oracle".equalsIgnoreCase(databaseId)) {
			return new MetaApiOracleDialect();
		} else if ("oracle12c".equalsIgnoreCase(databaseId)) {
			return new MetaApiOracle12cDialect();
		} else {
			throw new UnsupportedOperationException("Database dialects are not supported " + databaseId);
		}
	}

	@Override
	public String formatColumn(String column) {
		return column.toLowerCase(Locale.ENGLISH);
	}

	public static class MetaApiMysqlDialect extends AbstractMetaApiDialect {
		@Override
		public String buildPaginationSql(String sql, int offset, int limit) {
			// With offset 0 only the limit clause is added, for example " limit 10"; offset 20
			// gives " limit 10 offset 20".
			if (offset == 0) {
				return sql + " limit " + limit;
			}
			return sql + " limit " + limit + " offset " + offset;
		}
	}

	public static class MetaApiPostgreDialect extends AbstractMetaApiDialect {
		@Override
		public String buildPaginationSql(String sql, int offset, int limit) {
			if (offset == 0) {
				return sql + " limit " + limit;
			}
			return sql + " limit " + limit + " offset " + offset;
		}
	}

	public static class MetaApiOracleDialect extends AbstractMetaApiDialect {
		@Override
		public String buildPaginationSql(String sql, int offset, int limit) {
			// rownum bound is the last row to fetch, so it includes the skipped rows
			limit = offset >= 1 ? (offset + limit) : limit;
			// For offset 20 and limit 10, the bound is rownum <= 30, and row_id > 20 then keeps
			// rows 21 to 30; with offset 0 the outer filter row_id > 0 drops nothing.
			return "select * from (select tmp.*, rownum row_id from (" + sql + " ) tmp where rownum <= " + limit + " ) where row_id > " + offset;
		}

		@Override
		public void rs(ResultSet rs) throws SQLException {
			rs.setFetchSize(500);
		}
	}

	public static class MetaApiOracle12cDialect extends AbstractMetaApiDialect {
		@Override
		public String buildPaginationSql(String sql, int offset, int limit) {
			// The offset clause is emitted even when the offset is 0.
			return sql + " offset " + offset + " rows fetch next " + limit + " rows only";
		}

		@Override
		public void rs(ResultSet rs) throws SQLException {
			rs.setFetchSize(500);
		}
	}
}
