/*
 * Turns incoming API requests (save, get, find, delete, update, and join lookups on already loaded
 * rows) into a MetaApiDefinitionBean that carries action, table, columns, conditions, order,
 * paging and value formats. Each generate method creates the bean through getBean and parses the
 * fmt map before where() runs, because where() formats condition values by field name. It then
 * resolves the table through the handler and fills in columns, conditions and order. Text such as
 * "name alias" or "field op" is split at spaces by split, and any token holding a quote, backquote
 * or opening parenthesis is rejected. Join methods read linking values out of parent rows through
 * findValue, which walks dotted paths across maps and lists.
 */
package org.lantavik.meta.api.service;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.lantavik.meta.api.bean.ApiTableInfo;
import org.lantavik.meta.api.bean.KV;
import org.lantavik.meta.api.bean.MetaApiCond;
import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiDelRequest;
import org.lantavik.meta.api.bean.MetaApiField;
import org.lantavik.meta.api.bean.MetaApiFindRequest;
import org.lantavik.meta.api.bean.MetaApiGetRequest;
import org.lantavik.meta.api.bean.MetaApiJoinRequest;
import org.lantavik.meta.api.bean.MetaApiNode;
import org.lantavik.meta.api.bean.MetaApiSaveRequest;
import org.lantavik.meta.api.bean.MetaApiUpdateRequest;
import org.lantavik.meta.api.constant.ActionType;
import org.lantavik.meta.api.constant.OrderType;
import org.lantavik.meta.api.constant.WhereCond;
import org.lantavik.meta.api.service.fmt.MetaApiArrayFormat;
import org.lantavik.meta.api.service.fmt.MetaApiDecimalFormat;
import org.lantavik.meta.api.service.fmt.MetaApiFormat;
import org.lantavik.meta.api.service.fmt.MetaApiTimeFormat;
import org.lantavik.meta.api.service.fmt.MetaApiValueFormat;

/**
 * 元规则处理器
 */
public class MetaApiProcessor {


    /**
     * Only shared state; every table name is resolved into ApiTableInfo through it, together with
     * the action being built.
     */
    private final MetaApiAccessHandler handler;

    public MetaApiProcessor(MetaApiAccessHandler handler) {
        this.handler = handler;
    }

    /**
     * The first character of a fmt key picks the formatter and the text between braces is its
     * pattern, e.g. "T{yyyy-MM-dd}" gives type 'T' and pattern "yyyy-MM-dd", so a time format; '#'
     * ignores the pattern, and any other character throws.
     */
    public static MetaApiFormat format(char type, String pattern) {
        if ('T' == type) {
            return MetaApiTimeFormat.gen(pattern);
        } else if ('#' == type) {
            return new MetaApiValueFormat();
        } else if ('A' == type) {
            return new MetaApiArrayFormat(pattern);
        } else if ('N' == type) {
            return new MetaApiDecimalFormat(pattern);
        } else {
            throw new IllegalArgumentException("format type error : [" + type + "] T->time N->number #->json A->array");
        }
    }

    /**
     * Splits at the first space into a name and a second token, each passed through check:
     * "user_name un" gives ("user_name", "un"), "age gt" gives ("age", "gt"), "id" gives ("id",
     * null); for "a b c" only "a" and "b" reach the consumer, and two spaces in a row make the
     * second token empty.
     */
    public static void split(String src, BiConsumer<String, String> consumer) {
        char regex = ' ';
        int offset = src.indexOf(regex);
        if (offset < 0) {
            consumer.accept(check(src), null);
        } else {
            String ss = src.substring(offset + 1);
            int idx = ss.indexOf(regex);
            if (idx < 0) {
                consumer.accept(check(src.substring(0, offset)), check(ss));
            } else {
                consumer.accept(check(src.substring(0, offset)), check(ss.substring(0, idx)));
            }
        }
    }

    /**
     * Returns the token unchanged unless it contains a single quote, double quote, opening
     * parenthesis or backquote, in which case it throws, so those characters never end up in names
     * placed into the definition.
     */
    private static String check(String src) {
        if (src.indexOf('\'') <= -1
                && src.indexOf('\"') <= -1
                && src.indexOf('(') <= -1
                && src.indexOf('`') <= -1) {
            return src;
        }
        throw new IllegalArgumentException("Illegal Argument [" + src + "]");
    }

    /**
     * Order entries must be a single field name, so any whitespace is rejected here before the
     * same character test as check.
     */
    private static String checkOrder(String src) {
        for (int i = 0; i < src.length(); i++) {
            if (Character.isWhitespace(src.charAt(i))) {
                throw new IllegalArgumentException("Illegal Argument [" + src + "]");
            }
        }
        return check(src);
    }

    /**
     * Builds a linked chain after the given node, one node per segment: "a.b.c" with "." hangs a
     * -> b -> c under node; empty segments are kept, so "a..b" gives a, "", b.
     */
    private static void split(String src, String delimiter, MetaApiNode<String> node) {
        int offset = src.indexOf(delimiter);
        if (offset < 0) {
            node.setNext(new MetaApiNode<>(src));
            return;
        }
        MetaApiNode<String> cur = new MetaApiNode<>(src.substring(0, offset));
        node.setNext(cur);
        split(src.substring(offset + delimiter.length()), delimiter, cur);
    }

    /**
     * The table is resolved before the back columns are chosen because the async or no-back case
     * falls back to the table's primary key.
     */
    public MetaApiDefinitionBean generate(MetaApiSaveRequest request) {
        MetaApiDefinitionBean bean = getBean(ActionType.insert, request.getFrom());
        fmt(request.getFmt(), bean);
        ApiTableInfo table = table(request.getFrom(), bean.getAction());
        bean.setTi(table);
        if (request.isAsync() || request.getBack() == null) {
            // 异步或无返回 默认返回主键
            bean.setBack(new String[]{table.getPrimaryKey()});
        } else if (request.getBack() instanceof Collection<?> back) {
            // A HashSet drops duplicate back names, and the order the caller gave is not kept.
            Set<String> keys = new HashSet<>(back.size());
            for (Object key : back) {
                keys.add(key.toString());
            }
            bean.setBack(keys.toArray(new String[0]));
        } else {
            bean.setBack(new String[]{request.getBack().toString()});
        }
        return bean;
    }

    /**
     * The id must be non-null and, when it is a collection, non-empty; the conditions from where
     * replace the bean's list instead of being appended.
     */
    public MetaApiDefinitionBean generate(MetaApiGetRequest request) {
        if (request.getId() == null) {
            throw new IllegalArgumentException("id is null");
        }
        if (request.getId() instanceof Collection && ((Collection<?>) request.getId()).isEmpty()) {
            throw new IllegalArgumentException("id is empty");
        }
        MetaApiDefinitionBean bean = getBean(ActionType.select, request.getFrom());
        fmt(request.getFmt(), bean);
        // Only the first element the collection's iterator returns is used as the id.
        if (request.getId() instanceof Collection) {
            bean.setId(((Collection<?>) request.getId()).iterator().next());
        } else {
            bean.setId(request.getId());
        }
        bean.setTi(table(request.getFrom(), bean.getAction()));
        column(request.getSelect(), bean);
        List<MetaApiCond> where = where(request.getWhere(), bean.getFormat());
        if (where != null) {
            bean.setConditions(where);
        }
        return bean;
    }

    /**
     * Needs no id; where conditions are appended to the bean's existing condition list, and page
     * and size are copied unchanged.
     */
    public MetaApiDefinitionBean generate(MetaApiFindRequest request) {
        MetaApiDefinitionBean bean = getBean(ActionType.select, request.getFrom());
        fmt(request.getFmt(), bean);
        bean.setTi(table(request.getFrom(), bean.getAction()));
        column(request.getSelect(), bean);
        List<MetaApiCond> where = where(request.getWhere(), bean.getFormat());
        if (where != null) {
            bean.getConditions().addAll(where);
        }
        order(request.getOrder(), bean);
        bean.setPage(request.getPage());
        bean.setSize(request.getSize());
        return bean;
    }

    /**
     * Unlike the get case, the whole id value is kept, so a collection of ids stays a collection
     * on the bean.
     */
    public MetaApiDefinitionBean generate(MetaApiDelRequest request) {
        if (request.getId() == null) {
            throw new IllegalArgumentException("id is null");
        }
        if (request.getId() instanceof Collection && ((Collection<?>) request.getId()).isEmpty()) {
            throw new IllegalArgumentException("id is empty");
        }
        MetaApiDefinitionBean bean = getBean(ActionType.delete, request.getFrom());
        bean.setId(request.getId());
        fmt(request.getFmt(), bean);
        bean.setTi(table(request.getFrom(), bean.getAction()));
        List<MetaApiCond> where = where(request.getWhere(), bean.getFormat());
        if (where != null) {
            bean.setConditions(where);
        }
        return bean;
    }

    /**
     * Both id and data must be non-null; data is stored as given, while the fmt map only shapes
     * the where values here.
     */
    public MetaApiDefinitionBean generate(MetaApiUpdateRequest request) {
        if (request.getId() == null) {
            throw new IllegalArgumentException("id is null");
        }
        if (request.getData() == null) {
            throw new IllegalArgumentException("data is null");
        }
        MetaApiDefinitionBean bean = getBean(ActionType.update, request.getFrom());
        fmt(request.getFmt(), bean);
        bean.setId(request.getId());
        bean.setTi(table(request.getFrom(), bean.getAction()));
        bean.setData(request.getData());
        List<MetaApiCond> where = where(request.getWhere(), bean.getFormat());
        if (where != null) {
            bean.setConditions(where);
        }
        return bean;
    }

    /**
     * Builds the child query for one parent row. It returns null when when() says the join does
     * not apply. Each on entry maps a child column to a path in the parent data, e.g. on
     * {"user_id": "id"} with data {"id": 7} adds user_id eq 7 and the relation ("id", "user_id").
     * A missing parent value clears all relations and returns the bean with size 0.
     */
    public MetaApiDefinitionBean generateGetjoin(Map<String, Object> data, String from
            , MetaApiJoinRequest join, Map<String, MetaApiFormat> format) {
        if (when(join.getWhen(), data)) {
            return null;
        }
        MetaApiDefinitionBean bean = getBean(ActionType.select, from);
        // This overload handles a leading '#' and the alias, and needs the action already set on
        // the bean.
        table(from, bean);
        List<MetaApiCond> where = where(join.getWhere(), format);
        if (where != null) {
            bean.getConditions().addAll(where);
        }
        column(join.getSelect(), bean);
        List<KV<String, String>> rels = new ArrayList<>();
        Map<String, String> rel = join.getOn();
        if (rel == null || rel.isEmpty()) {
            throw new IllegalArgumentException("missing association : " + from);
        }
        for (Map.Entry<String, String> entry : rel.entrySet()) {
            String column = entry.getKey();
            String vs = entry.getValue();
            Object value = findValue(data, vs);
            if (value == null) {
                rels.clear();
                break;
            }
            bean.getConditions().add(new MetaApiCond(column, WhereCond.eq, value));
            createRels(bean, rels, vs, column);
        }
        // Size 0 marks that nothing should be fetched; paging and order are not applied in that
        // case.
        if (rels.isEmpty()) {
            bean.setSize(0);
            return bean;
        }
        bean.setRelations(rels);
        bean.setPage(join.getPage());
        bean.setSize(join.getSize());
        order(join.getOrder(), bean);
        return bean;
    }

    /**
     * Returns true, meaning skip the join, as soon as an entry with a non-null expected value
     * finds no matching data value; a null or empty map lets the join run. E.g. when {"type":
     * ["a", "b"]} and data type "b" match, so the result is false.
     */
    private boolean when(Map<String, ?> when, Map<String, Object> data) {
        if (when == null || when.isEmpty()) {
            return false;
        }
        Set<String> keys = when.keySet();
        for (String key : keys) {
            Object o = when.get(key);
            if (o == null) {
                continue;
            }
            Object value = findValue(data, key);
            if (value == null) {
                return true;
            }
            if (!compare(o, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by toString, so 5 and "5" are equal; a collection as the first argument means
     * membership, e.g. [1, 2] against "2" is true; a null on either side is false.
     */
    public final boolean compare(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Collection) {
            String bs = b.toString();
            for (Object val : ((Collection<?>) a)) {
                if (bs.equals(val.toString())) {
                    return true;
                }
            }
            return false;
        } else {
            return a.toString().equals(b.toString());
        }
    }

    /**
     * Records the relation as (parent path, child column); when an explicit select list exists and
     * lacks the join column, the column is added so fetched rows carry the value needed to match
     * them back to their parents.
     */
    private void createRels(MetaApiDefinitionBean bean, List<KV<String, String>> rel, String vs, String col) {
        rel.add(new KV<>(vs, col));
        if (bean.getAc() == null || bean.getAc().contains(col)) {
            return;
        }
        bean.getColumn().add(new MetaApiField(col));
    }

    /**
     * Batch version for many parent rows with no when check. For each on entry, distinct values
     * are collected over all rows and collections are flattened: ids 1, 2, 2 give {1, 2} and thus
     * user_id in {1, 2}, while a single value gives eq. An entry with no values at all stops the
     * loop and yields size 0.
     */
    public MetaApiDefinitionBean generateFindjoin(List<Map<String, Object>> maps, String from
            , MetaApiJoinRequest join, Map<String, MetaApiFormat> format) {
        MetaApiDefinitionBean bean = getBean(ActionType.select, from);
        List<MetaApiCond> where = where(join.getWhere(), format);
        if (where != null) {
            bean.getConditions().addAll(where);
        }
        column(join.getSelect(), bean);
        List<KV<String, String>> rels = new ArrayList<>();
        boolean isNull = false;
        Map<String, String> rel = join.getOn();
        if (rel == null || rel.isEmpty()) {
            throw new IllegalArgumentException("missing association : " + from);
        }
        for (Map.Entry<String, String> entry : rel.entrySet()) {
            String column = entry.getKey();
            String vs = entry.getValue();
            Set<Object> values = new HashSet<>();
            for (Map<String, Object> data : maps) {
                Object value = findValue(data, vs);
                if (value == null) {
                    continue;
                }
                if (value instanceof Collection) {
                    values.addAll((Collection<?>) value);
                } else {
                    values.add(value);
                }
            }
            if (values.isEmpty()) {
                isNull = true;
                break;
            }
            if (values.size() == 1) {
                bean.getConditions().add(new MetaApiCond(column, WhereCond.eq, values.iterator().next()));
            } else {
                bean.getConditions().add(new MetaApiCond(column, WhereCond.in, values));
            }
            createRels(bean, rels, vs, column);
        }
        // The table is resolved after the loop but before the early return, so even the size-0
        // bean carries table info and alias.
        table(from, bean);
        if (isNull) {
            bean.setSize(0);
            return bean;
        }
        bean.setRelations(rels);
        bean.setPage(join.getPage());
        bean.setSize(join.getSize());
        order(join.getOrder(), bean);
        return bean;
    }


    /**
     * A collection or a single string sets the columns; any other value, including null, leaves
     * the bean's columns untouched.
     */
    private void column(Object select, MetaApiDefinitionBean bean) {
        if (select instanceof Collection) {
            columnByCollection((Collection<String>) select, bean);
        } else if (select instanceof String) {
            columnByCollection(Collections.singleton((String) select), bean);
        }
    }

    /**
     * Each entry is "name alias"; ats keeps the name each column appears under in the output (the
     * alias if given), and single is true only when exactly one column results. Null and empty
     * entries are skipped.
     */
    private void columnByCollection(Collection<String> ls, MetaApiDefinitionBean bean) {
        if (ls == null || ls.isEmpty()) {
            return;
        }
        List<MetaApiField> column = new ArrayList<>(ls.size());
        List<String> ats = new ArrayList<>(ls.size());
        for (String s : ls) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            split(s, (name, alias) -> {
                column.add(new MetaApiField(name, alias));
                ats.add(alias == null ? name : alias);
            });
        }
        bean.setSingle(column.size() == 1);
        bean.setColumn(column);
        bean.setAc(ats);
    }

    /**
     * Makes plain fields with no alias parsing or character checks; null or empty input gives
     * null.
     */
    public final List<MetaApiField> column(Collection<String> ls) {
        if (ls == null || ls.isEmpty()) {
            return null;
        }
        List<MetaApiField> column = new ArrayList<>(ls.size());
        ls.forEach(s -> column.add(new MetaApiField(s)));
        return column;
    }

    /**
     * Each key is "field op", e.g. "age gt" gives field age and the operator WhereCond.get("gt");
     * a key without op passes null to WhereCond.get. Values are formatted with the format
     * registered for the field name, so format must not be null. A null where returns null, so
     * callers keep the conditions they already have.
     */
    private List<MetaApiCond> where(Map<String, ?> where, Map<String, MetaApiFormat> format) {
        if (where == null) {
            return null;
        }
        List<MetaApiCond> list = new ArrayList<>(where.size());
        where.forEach((key, v) -> split(key, (name, operator) -> {
            list.add(new MetaApiCond(name, WhereCond.get(operator), fmtValue(v, format.get(name))));
        }));
        return list;
    }

    /**
     * Resolves the name only, ignoring any alias and with no '#' handling; the KV serves as a
     * holder because the lambda cannot assign a local variable.
     */
    private ApiTableInfo table(String table, ActionType at) {
        if (table == null) {
            throw new IllegalArgumentException("from is null");
        }
        KV<ApiTableInfo, ?> ar = new KV<>();
        split(table, (name, alias) -> ar.key(handler.getTable(name, at)));
        return ar.key();
    }

    /**
     * A leading '#' is stripped and sets the object flag; the alias defaults to the table name,
     * and an empty string fails at charAt(0).
     */
    public void table(String table, MetaApiDefinitionBean bean) {
        if (table == null) {
            throw new IllegalArgumentException("from is null");
        }
        if (table.charAt(0) == '#') {
            table = table.substring(1);
            bean.setObj(true);
        }
        split(table, (name, alias) -> {
            ApiTableInfo ti = handler.getTable(name, bean.getAction());
            bean.setTi(ti);
            if (alias == null) {
                bean.setAlias(name);
            } else {
                bean.setAlias(alias);
            }
        });
    }

    /**
     * Keys look like "N{0.00}" and values name the fields using that format, e.g. {"N{0.00}":
     * ["price", "cost"]} maps both price and cost to a decimal format with pattern "0.00". The map
     * is set on the bean before it is filled, so the bean sees every entry; a field named twice
     * keeps the last format, and null values are skipped.
     */
    public void fmt(Map<String, Object> fmt, MetaApiDefinitionBean bean) {
        if (fmt == null || fmt.isEmpty()) {
            bean.setFormat(Collections.emptyMap());
            return;
        }
        Map<String, MetaApiFormat> fmt_map = new HashMap<>();
        bean.setFormat(fmt_map);
        fmt.forEach((key, v) -> {
            if (v == null) {
                return;
            }
            int l = key.indexOf('{');
            if (l == -1) {
                throw new IllegalArgumentException("fmt missing { -> " + key);
            }
            int r = key.indexOf('}');
            if (r == -1) {
                throw new IllegalArgumentException("fmt missing } -> " + key);
            }
            MetaApiFormat format = format(key.charAt(0), key.substring(l + 1, r));
            if (v instanceof String) {
                fmt_map.put((String) v, format);
            } else if (v instanceof Collection) {
                ((Collection<String>) v).forEach(item -> fmt_map.put(item, format));
            }
        });
    }

    /**
     * A plain key goes straight to getValue; a dotted path collects every value reached into a
     * set, e.g. "user.roles.id" over {"user": {"roles": [{"id": 1}, {"id": 2}]}} gives {1, 2}, and
     * null when nothing is found.
     */
    public Object findValue(Object data, String path) {
        if (data == null || path == null) {
            return null;
        }
        if (path.indexOf('.') > -1) {
            Set<Object> vals = new HashSet<>();
            // The root is only a placeholder head; the real path segments start at its next node.
            MetaApiNode<String> root = new MetaApiNode<>(".");
            split(path, ".", root);
            findValueDeep(root.getNext(), data, vals);
            if (vals.isEmpty()) {
                return null;
            }
            return vals;
        }
        return getValue(data, path);
    }


    /**
     * A collection value fans out over its elements, leaf values go into vals, and a null value
     * ends that branch without adding anything.
     */
    public void findValueDeep(MetaApiNode<String> node, Object data, Set<Object> vals) {
        Object value = getValue(data, node.getValue());
        if (value == null) {
            return;
        }
        if (value instanceof Collection<?> collection) {
            for (Object o : collection) {
                if (node.getNext() == null) {
                    vals.add(o);
                } else {
                    findValueDeep(node.getNext(), o, vals);
                }
            }
        } else {
            if (node.getNext() == null) {
                vals.add(value);
            } else {
                findValueDeep(node.getNext(), value, vals);
            }
        }
    }

    /**
     * A map is looked up directly; a list gives the set of each element's value for the key, with
     * elements cast to Map and null results kept; an empty list or any other type gives null.
     */
    public Object getValue(Object data, String key) {
        if (data instanceof Map) {
            return ((Map<?, ?>) data).get(key);
        } else if (data instanceof List<?> list) {
            if (list.isEmpty()) {
                return null;
            }
            Set<Object> vs = new HashSet<>(list.size());
            for (Object obj : list) {
                vs.add(((Map) obj).get(key));
            }
            return vs;
        } else {
            return null;
        }
    }

    /**
     * "field-" sorts descending, and "field+" or plain "field" ascending; the LinkedHashMap keeps
     * the given order, and a repeated field keeps its first position but takes the later
     * direction. A collection argument must be a List of strings, and empty strings are skipped.
     */
    public void order(Object obj, MetaApiDefinitionBean bean) {
        if (obj == null) {
            return;
        }
        List<?> orders = obj instanceof Collection ? (List<?>) obj : Collections.singletonList(obj);
        Map<String, OrderType> order = new LinkedHashMap<>();
        for (Object o : orders) {
            String s = (String) o;
            if (s.isEmpty()) {
                continue;
            }
            char c = s.charAt(s.length() - 1);
            if (c == '-') {
                order.put(checkOrder(s.substring(0, s.length() - 1)), OrderType.desc);
            } else if (c == '+') {
                order.put(checkOrder(s.substring(0, s.length() - 1)), OrderType.asc);
            } else {
                order.put(checkOrder(s), OrderType.asc);
            }
        }
        bean.setOrder(order);
    }


    /**
     * Replaces each value in the given map in place and returns that same map; keys without a
     * format get the default handling of the overload below.
     */
    public final Map<String, Object> fmtValue(Map<String, Object> data, Map<String, MetaApiFormat> fmt) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            entry.setValue(fmtValue(entry.getValue(), fmt.get(entry.getKey())));
        }
        return data;
    }

    /**
     * With no format, Date becomes its toString, byte[] is decoded as UTF-8, and everything else
     * is returned as is. With a format, strings, collection elements and other Serializable values
     * are parsed, while numbers and time values are formatted. SQL Timestamp, Date and Time are
     * turned into java.time values first. The String check has to come before Serializable, and a
     * plain java.util.Date with a format falls through to parsing its toString.
     */
    public final Object fmtValue(Object value, MetaApiFormat fmt) {
        if (value == null) {
            return null;
        }
        if (fmt == null) {
            if (value instanceof Date) {
                return value.toString();
            } else if (value instanceof byte[]) {
                return new String((byte[]) value, StandardCharsets.UTF_8);
            }
            return value;
        }
        if (value instanceof String) {
            return fmt.parse((String) value);
        } else if (value instanceof Timestamp) {
            return fmt.format(((Timestamp) value).toLocalDateTime());
        } else if (value instanceof Number) {
            return fmt.format(value);
        } else if (value instanceof java.sql.Date) {
            return fmt.format(((java.sql.Date) value).toLocalDate());
        } else if (value instanceof Time) {
            return fmt.format(((Time) value).toLocalTime());
        } else if (value instanceof TemporalAccessor) {
            return fmt.format(value);
        } else if (value instanceof Collection<?> cs) {
            List<Object> ls = new ArrayList<>(cs.size());
            for (Object o : cs) {
                ls.add(fmt.parse(o.toString()));
            }
            return ls;
        } else if (value instanceof Serializable) {
            return fmt.parse(value.toString());
        } else {
            return value;
        }
    }

    /**
     * Sets only action and from; every other field is filled in by the caller.
     */
    private MetaApiDefinitionBean getBean(ActionType action, String from) {
        MetaApiDefinitionBean bean = new MetaApiDefinitionBean();
        bean.setAction(action);
        bean.setFrom(from);
        return bean;
    }


}
