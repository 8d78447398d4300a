/*
 * Runs handler-built SQL against the injected DataSource. Each call borrows a connection, prepares
 * a statement and binds values by position through setValue. Rows become maps keyed by
 * dialect-formatted column labels. Failures are wrapped in MetaApiException with the SQL text.
 * doBatchInsert runs many inserts in one transaction and reuses one statement per column layout.
 */
package org.lantavik.meta.api.service;

import jakarta.annotation.Resource;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lantavik.meta.api.bean.KV;
import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiException;
import org.lantavik.meta.api.bean.MetaApiField;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Executor
 */
@ConditionalOnBean(MetaApiApplicationContext.class)
@Service("MetaApiExecutor")
public class MetaApiExecutor {
	@Resource
	private DataSource source;

	@Resource
	private IMetaApiDialect dialect;

	/**
	 * To determine whether the given class can be evaluated as a String value,
	 * i.e. if it is a CharSequence or a StringWriter.
	 */
	private static boolean isStringValue(Class<?> inValueType) {
		// Consider any CharSequence (including StringBuffer and StringBuilder) as a String.
		return (CharSequence.class.isAssignableFrom(inValueType) ||
				StringWriter.class.isAssignableFrom(inValueType));
	}

	/**
	 * To determine whether the given class can be evaluated as a date value,
	 * i.e. if it is a {@link java.util.Date} but neither a {@link java.sql.Date},
	 * {@link java.sql.Time} nor {@link java.sql.Timestamp}.
	 */
	private static boolean isDateValue(Class<?> inValueType) {
		// java.sql.Date, Time and Timestamp are excluded here, so they fall through to setObject
		// and keep their own JDBC type.
		return (java.util.Date.class.isAssignableFrom(inValueType) &&
				!(java.sql.Date.class.isAssignableFrom(inValueType) ||
						java.sql.Time.class.isAssignableFrom(inValueType) ||
						java.sql.Timestamp.class.isAssignableFrom(inValueType)));
	}

	/**
	 * Set the given value into the PreparedStatement at the specified index.
	 */
	public static void setValue(PreparedStatement ps, int paramIndex, Object inValue) throws SQLException {
		// The checks go from most to least specific: plain java.util.Date values become a
		// Timestamp with the same milliseconds, a Calendar is passed along so the driver can use
		// its time zone, and anything unmatched goes to setObject.
		if (inValue == null) {
			ps.setNull(paramIndex, Types.NULL);
		} else if (isStringValue(inValue.getClass())) {
			ps.setString(paramIndex, inValue.toString());
		} else if (isDateValue(inValue.getClass())) {
			ps.setTimestamp(paramIndex, new java.sql.Timestamp(((java.util.Date) inValue).getTime()));
		} else if (inValue instanceof Calendar) {
			final Calendar cal = (Calendar) inValue;
			ps.setTimestamp(paramIndex, new java.sql.Timestamp(cal.getTime().getTime()), cal);
		} else if (inValue instanceof BigDecimal) {
			ps.setBigDecimal(paramIndex, (BigDecimal) inValue);
		} else {
			ps.setObject(paramIndex, inValue);
		}
	}

	private static void bindvalue(PreparedStatement statement, Collection<?> values) throws SQLException {
		// JDBC parameter indices start at 1; the values must be in the same order as the
		// placeholders.
		int index = 1;
		for (Object value : values) {
			setValue(statement, index, value);
			index++;
		}
	}

	public final List<Map<String, Object>> castList(ResultSet rs, final MetaApiDefinitionBean bean) throws Exception {
		final ResultSetMetaData md = rs.getMetaData();
		dialect.rs(rs);
		// The page size, or 20 when unset, only sets the initial capacity; it does not limit how
		// many rows are read.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(bean.getSize() == null ? 20 : bean.getSize());
		final int cc = md.getColumnCount();
		while (rs.next()) {
			final Map<String, Object> map = new HashMap<String, Object>(cc);
			for (int ind = 1; ind <= cc; ind++) {
				// getColumnLabel returns the alias when one is given; if two columns format to the
				// same key, the later one overwrites the earlier in the HashMap.
				map.put(dialect.formatColumn(md.getColumnLabel(ind)), rs.getObject(ind));
			}
			list.add(map);
		}
		return list;
	}

	public final Map<String, Object> castMap(ResultSet rs) throws Exception {
		final ResultSetMetaData md = rs.getMetaData();
		final int cc = md.getColumnCount();
		final Map<String, Object> map = new HashMap<String, Object>(cc);
		// Only the first row is read; an empty result gives an empty map.
		if (rs.next()) {
			for (int ind = 1; ind <= cc; ind++) {
				map.put(dialect.formatColumn(md.getColumnLabel(ind)), rs.getObject(ind));
			}
		}
		return map;
	}

	public final Map<String, Object> castInsertMap(ResultSet rs, String[] back) throws Exception {
		// With one requested key column, the value is stored under the requested name instead of
		// the driver's label; no generated row gives an immutable empty map.
		if (back.length == 1) {
			if (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>(1);
				map.put(back[0], rs.getObject(1));
				return map;
			}
			return Collections.emptyMap();
		}
		return castMap(rs);
	}

	public List<Map<String, Object>> query(MetaApiQueryHandler handler) {
		// The dialect is set before sql() is called, and sql() is called again in the catch block
		// to put the text into the exception.
		handler.setDialect(dialect);
		MetaApiDefinitionBean bean = handler.getBean();
		try (Connection connection = source.getConnection();
			 final PreparedStatement statement = getPreparedStatement(
					 connection, handler.sql(), handler.getParam());
			 final ResultSet rs = statement.executeQuery()) {

			return castList(rs, bean);
		} catch (Exception e) {
			throw new MetaApiException(handler.getBean().getFrom() + " " + e.getMessage(), handler.sql());
		}
	}

	public Map<String, Object> queryOne(MetaApiQueryHandler handler) {
		handler.setDialect(dialect);
		try (Connection connection = source.getConnection();
			 final PreparedStatement statement = getPreparedStatement(
					 connection, handler.sql(), handler.getParam());
			 final ResultSet rs = statement.executeQuery()) {
			return castMap(rs);
		} catch (Exception e) {
			throw new MetaApiException(handler.getBean().getFrom() + " " + e.getMessage(), handler.sql());
		}
	}

	public int executeUpdate(String sql, Collection<?> values, String name) {
		try (Connection connection = source.getConnection();
			 final PreparedStatement statement = getPreparedStatement(connection, sql, values)) {
			return statement.executeUpdate();
		} catch (Exception e) {
			throw new MetaApiException(name + " " + e.getMessage(), sql);
		}
	}

	public PreparedStatement getPreparedStatement(
			Connection connection, String sql, Collection<?> values) throws Exception {
		// A forward-only, read-only cursor that stays open over commits.
		PreparedStatement statement = connection.prepareStatement(
				sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		bindvalue(statement, values);
		return statement;
	}

	public List<Object> doBatchInsert(MetaApiDefinitionBean bean, List<KV<List<MetaApiField>, Collection<Object>>> tds) {
		List<Object> backs = new ArrayList<>(tds.size());
		MetaApiInsertHandler handler = new MetaApiInsertHandler(bean);
		try (final Connection connection = source.getConnection()) {
			// With auto-commit off, every row in tds commits together or is rolled back together.
			connection.setAutoCommit(false);

			try {
				// one prepared statement per distinct column layout
				Map<List<MetaApiField>, PreparedStatement> cache = new HashMap<>();
				for (KV<List<MetaApiField>, Collection<Object>> td : tds) {
					PreparedStatement statement = cache.get(td.key());

					if (statement == null) {
						// The shared bean and handler are changed for each new layout before sql()
						// reads the columns; rows with layouts A, B, A prepare two statements, and
						// the third row reuses A's.
						bean.setColumn(td.key());
						// Passing the back column names asks the driver to return those generated
						// values through getGeneratedKeys.
						statement = connection.prepareStatement(handler.sql(), bean.getBack());
						cache.put(td.key(), statement);
					}
					bindvalue(statement, td.val());
					statement.executeUpdate();
					backs.add(castInsertMap(statement.getGeneratedKeys(), bean.getBack())
					);
				}

				// The cached statements are closed before the commit.
				for (PreparedStatement statement : cache.values()) {
					statement.close();
				}
				connection.commit();
				return backs;
			} catch (Exception e) {
				// The rollback undoes all rows inserted so far; the outer catch then wraps the
				// error with no SQL text.
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			throw new MetaApiException(bean.getFrom() + " " + e.getMessage(), null);
		}
	}

	public int queryCount(String sql, Collection<?> values, String name) {
		try (final Connection connection = source.getConnection();
			 final PreparedStatement statement = getPreparedStatement(connection, sql, values);
			 final ResultSet resultSet = statement.executeQuery()) {
			// Reads the first column of the first row as an int.
			resultSet.next();
			return resultSet.getInt(1);
		} catch (Exception e) {
			throw new MetaApiException(name + " " + e.getMessage(), sql);
		}
	}

	/**
	 * Runs on Spring's async executor only when called through the Spring proxy; the result list
	 * is discarded and errors do not reach the caller.
	 */
	@Async
	public void doBatchInsertAsync(MetaApiDefinitionBean bean, List<KV<List<MetaApiField>, Collection<Object>>> tds) {
		doBatchInsert(bean, tds);
	}
}
