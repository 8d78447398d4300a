/*
 * Builds the WHERE part of a parameterized SQL statement from a definition bean and keeps the bind
 * values in the order their placeholders appear. The constructor calls init, which by default runs
 * parseWhere. parseWhere turns the bean's conditions, its id and a raw apply fragment into a
 * "where ..." string. At the same time it appends each value to param. Subclasses add their own
 * statement text in sql() and may override init to skip where parsing; callers then read param and
 * where through the getters.
 */
package org.lantavik.meta.api.service;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.lantavik.meta.api.bean.MetaApiCond;
import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.constant.OrderType;
import org.lantavik.meta.api.constant.WhereCond;

public abstract class AbstractMetaApiHandler {

    protected static final String qm = "?";

    protected final MetaApiDefinitionBean bean;

    /**
     * The order of this list must match the order of "?" in the final SQL: analyze appends values
     * in the same order it emits placeholders, and apply values come after all condition values
     * because the apply fragment is joined last.
     */
    protected List<Object> param = new LinkedList<>();

    /**
     * Stays null when the bean has no conditions, no id and no apply.
     */
    protected String where;

    public AbstractMetaApiHandler(MetaApiDefinitionBean bean) {
        this.bean = bean;
        // Because this runs inside the constructor, an override executes before any subclass field
        // initializers; MetaApiInsertHandler overrides it to do nothing.
        init();
    }

    protected String table() {
        return bean.getTi().getSource();
    }

    public void init() {
        this.parseWhere();
    }

    protected void parseWhere() {
        // This is the bean's own list, so the id condition added below is appended to it in place.
        List<MetaApiCond> where = bean.getConditions();

        boolean empty =
                where.isEmpty() &&
                bean.getId() == null &&
                bean.getApply() == null;

        // The early return leaves where null and param empty.
        if (empty) return;

        if (bean.getId() != null) {
            where.add(new MetaApiCond(
                    bean.getTi().getPrimaryKey(),
                    WhereCond.eq, bean.getId()));
        }

        // Conditions are joined with " and ", the id condition last among them, then the apply
        // fragment; two conditions c1, c2 and an apply a give "where c1 and c2 and a".
        StringJoiner cond = new StringJoiner(" and ");
        where.forEach(v -> cond.add(analyze(v)));

        if (bean.getApply() != null) {
            cond.add(bean.getApply());
        }
        // Apply values are added even when apply is null, and always after every condition value.
        if (bean.getApplyValues() != null) {
            param.addAll(bean.getApplyValues());
        }
        this.where = "where " + cond;
    }

    /**
     * @param cond
     * @return 条件
     */
    private String analyze(MetaApiCond cond) {
        String key = cond.getKey();

        // A collection value rewrites the operator in place on the condition: eq or is becomes in,
        // and ne or is_not_null becomes not_in. So eq with [1, 2] renders as an in list with two
        // placeholders.
        if (cond.getValue() instanceof Collection) {
            if (cond.getCond() == WhereCond.eq || cond.getCond() == WhereCond.is) {
                cond.setCond(WhereCond.in);
            } else if (cond.getCond() == WhereCond.ne || cond.getCond() == WhereCond.is_not_null) {
                cond.setCond(WhereCond.not_in);
            }
        }

        switch (cond.getCond()) {
            case eq:
            case ne:
            case gt:
            case ge:
            case lt:
            case le: {
                param.add(cond.getValue());
                // Comparison operators use the operator's getKey text, padded with spaces.
                return key + " " + cond.getCond().getKey() + " " + qm;
            }
            case in:
            case not_in: {
                if (cond.getValue() instanceof Collection) {
                    StringJoiner sj = new StringJoiner(", ");
                    Collection<?> c = (Collection<?>) cond.getValue();
                    // An empty collection is rejected before any value is added to param.
                    if (c.isEmpty()) {
                        throw new IllegalArgumentException("cond [in] value is empty.");
                    }
                    for (Object o : c) {
                        sj.add(qm);
                        param.add(o);
                    }
                    // Produces one placeholder per element; [1, 2, 3] gives key, the in operator
                    // and "(?, ?, ?)", with three values appended. The operator comes from
                    // WhereCond's string form, not getKey, and no spaces are added here.
                    return key + cond.getCond() + "(" + sj + ")";
                } else {
                    param.add(cond.getValue());
                    return key + cond.getCond() + "(" + qm + ")";
                }
            }

            case right_like: {
                // The wildcard goes into the bound value, not the SQL; right_like on "ab" binds
                // "ab%", left_like binds "%ab" and like binds "%ab%".
                param.add(cond.getValue() + "%");
                return key + cond.getCond() + qm;
            }
            case left_like: {
                param.add("%" + cond.getValue());
                return key + cond.getCond() + qm;
            }
            case like: {
                param.add("%" + cond.getValue() + "%");
                return key + cond.getCond() + qm;
            }
            case not_like: {
                param.add("%" + cond.getValue() + "%");
                return key + WhereCond.not_like + qm;
            }
            case not_left_like: {
                param.add("%" + cond.getValue());
                return key + WhereCond.not_left_like + qm;
            }
            case not_right_like: {
                param.add(cond.getValue() + "%");
                return key + WhereCond.not_right_like + qm;
            }

            case is:
            case is_not_null:
                // A null value, or the text "null" in any case, is written into the SQL directly
                // with no bind value; any other value is bound through a placeholder.
                if (cond.getValue() == null || "null".equalsIgnoreCase(cond.getValue().toString())) {
                    return key + cond.getCond() + cond.getValue();
                } else {
                    param.add(cond.getValue());
                    return key + cond.getCond() + qm;
                }
            case between:
            case not_between:
                // The value must be a List of exactly two elements; they are bound in order,
                // giving key, operator, "? and ?".
                List<?> c = (List<?>) cond.getValue();
                if (c.size() != 2) {
                    throw new IllegalArgumentException(
                            "cond [between] value size is not 2 : " + cond.getValue());
                }
                param.addAll(c);
                return key + cond.getCond() + qm + " and " + qm;

            default:
                throw new UnsupportedOperationException(
                        "unsupported condition : " + cond.getCond().name());
        }
    }

    /**
     * @return orderby
     */
    protected String orderBy() {
        // Returns null when there is no order map or it is empty; the terms follow the map's own
        // iteration order, each rendered as the key followed by the enum constant's name.
        if (bean.getOrder() != null && !bean.getOrder().isEmpty()) {
            StringJoiner ord = new StringJoiner(", ");
            Map<String, OrderType> order = bean.getOrder();
            order.forEach((k, v) -> ord.add(k + " " + v.name()));
            return "order by " + ord;
        }
        return null;
    }

    public abstract String sql();

    /**
     * @return bean
     */
    public MetaApiDefinitionBean getBean() {
        return bean;
    }

    /**
     * @return param
     */
    public List<Object> getParam() {
        return param;
    }

    /**
     * @return where
     */
    public String getWhere() {
        return where;
    }

    /**
     * Replaces the list, so later analyze calls would append to the new one.
     */
    public void setParam(final List<Object> param) {
        this.param = param;
    }

    public void setWhere(final String where) {
        this.where = where;
    }
}
