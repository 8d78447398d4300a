/*
 * Builds an update statement with a SET placeholder for each non-null data entry, followed by the
 * bean's filter. Parameters are those values first, then the filter's.
 */
package org.lantavik.meta.api.service;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.lantavik.meta.api.bean.MetaApiDefinitionBean;

public class MetaApiUpdateHandler extends AbstractMetaApiHandler {
    private final List<Object> values = new ArrayList<>();

    public MetaApiUpdateHandler(MetaApiDefinitionBean bean) {
        super(bean);
    }

    @Override
    public String sql() {
        return new StringJoiner(" ")
                .add("update").add(table())
                .add("set").add(setStr())
                .add(getWhere()).toString();
    }

    private String setStr() {
        StringJoiner sets = new StringJoiner(", ");
        bean.getData().forEach((k, v) -> {
            if (v == null) return;
            sets.add(k + " = " + qm);
            values.add(v);
        });
        return sets.toString();
    }

    @Override
    public List<Object> getParam() {
        // values is filled only when sql() runs, so sql() must come first; calling either method
        // again appends duplicates.
        values.addAll(super.getParam());
        return values;
    }
}
