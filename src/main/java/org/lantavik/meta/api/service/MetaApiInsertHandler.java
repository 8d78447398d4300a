/*
 * Builds "insert into table (columns) values (...)" from the bean's column list, with one
 * placeholder per column. init is emptied, so no where clause or bind values are prepared here;
 * doBatchInsert binds each row's values itself. The apply column and its values are written into
 * the SQL text directly.
 */
package org.lantavik.meta.api.service;

import java.util.List;
import java.util.StringJoiner;

import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiField;

/**
 * 新增
 */
public class MetaApiInsertHandler extends AbstractMetaApiHandler {

    public MetaApiInsertHandler(MetaApiDefinitionBean bean) {
        super(bean);
    }

    @Override
    public String sql() {
        return new StringJoiner(" ")
                .add("insert").add("into")
                .add(table()).add(columns())
                .add("values").add(marks())
                .toString();
    }

    @Override
    public void init() { }

    protected String marks() {
        int size = bean.getColumn().size();
        StringJoiner in = new StringJoiner(", ");
        for (int i = 0; i < size; i++) {
            in.add(qm);
        }
        // Apply values are inserted as literal text through toString, not bound; columns a, b plus
        // apply c with one value v give "(a, b, c) values (?, ?, v)", so only two values are
        // bound.
        if (bean.getApplyValues() != null) {
            for (Object value : bean.getApplyValues()) {
                in.add(value.toString());
            }
        }
        return "(" + in + ")";
    }

    /**
     * @return column
     */
    protected String columns() {
        StringJoiner columns = new StringJoiner(", ");
        List<MetaApiField> column = bean.getColumn();
        column.forEach(c -> columns.add(c.getName()));
        if (bean.getApply() != null) {
            columns.add(bean.getApply());
        }
        return "(" + columns + ")";
    }
}
