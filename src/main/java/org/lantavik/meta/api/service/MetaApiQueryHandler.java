/*
 * Builds select and count statements for one definition bean by joining the column list, table,
 * filter and ordering with spaces. A row query without an id is then wrapped by the dialect's
 * pagination, using sizes from the query properties.
 */
package org.lantavik.meta.api.service;

import java.util.List;
import java.util.StringJoiner;

import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiField;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;

public class MetaApiQueryHandler extends AbstractMetaApiHandler {
    protected IMetaApiDialect dialect;
    private MetaApiProperties.Query query;

    public MetaApiQueryHandler(MetaApiDefinitionBean bean) {
        super(bean);
    }

    public MetaApiQueryHandler(MetaApiDefinitionBean bean, MetaApiProperties.Query query) {
        super(bean);
        this.query = query;
    }

    @Override
    public String sql() {
        StringJoiner sql = new StringJoiner(" ");
        sql.add("select").add(columns()).add("from").add(table());
        String where = getWhere();
        if (where != null) {
            sql.add(where);
        }
        String order = orderBy();
        if (order != null) {
            sql.add(order);
        }

        // 如果有id,则不需要限制size
        if (bean.getId() == null) {
            // Only id-less queries are paged, and limit reads both dialect and query, so both must
            // be set before sql() reaches this branch.
            return this.limit(sql.toString());
        } else {
            return sql.toString();
        }
    }

    public String countSql() {
        StringJoiner sql = new StringJoiner(" ");
        sql.add("select count(1)").add("from").add(table());
        String where = getWhere();
        if (where != null) {
            sql.add(where);
        }
        return sql.toString();
    }

    protected String columns() {
        List<MetaApiField> column = bean.getColumn();
        // No columns means every column is selected. An alias is wrapped in double quotes, so name
        // user_id with alias userId gives user_id as "userId".
        if (column == null || column.isEmpty()) {
            return "*";
        }
        if (column.size() == 1) {
            MetaApiField next = column.iterator().next();
            return next.getName() + (next.getAlias() == null ? "" : " as \""
                    + next.getAlias() + "\"");
        }

        StringJoiner columns = new StringJoiner(", ");
        for (MetaApiField tf : column) {
            final String alias = tf.getAlias();
            if (alias == null) {
                columns.add(tf.getName());
                continue;
            }
            columns.add(tf.getName() + " as \"" + tf.getAlias() + "\"");
        }
        return columns.toString();
    }

    protected String limit(String sql) {
        Integer size = bean.getSize();
        // A missing or non-positive size falls back to limitDef, or to limitMax when the bean has
        // relations; either value is then capped at limitMax.
        if (size == null || size < 1) {
            size = bean.getRelations() == null ? query.getLimitDef() : query.getLimitMax();
        }
        Integer page = bean.getPage();
        if (page == null) {
            page = 1;
        }
        size = Math.min(size, query.getLimitMax());
        // The offset is size times the pages before this one: size 20 on page 3 with limitMax 100
        // gives offset 40 and 20 rows, while a size of 500 is cut to 100.
        return dialect.buildPaginationSql(sql, size * (page - 1), size);
    }


    public void setDialect(final IMetaApiDialect dialect) {
        this.dialect = dialect;
    }
}
