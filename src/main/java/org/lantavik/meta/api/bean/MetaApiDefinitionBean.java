/*
 * Gathers one API call into a single mutable object: the target (from, alias and ti), the action,
 * columns, conditions, paging, ordering, formats, relations, input data and the fields to send
 * back. Each MetaApiInterceptor hook receives this object, and since every field has a setter, a
 * hook can change any part of it.
 */
package org.lantavik.meta.api.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lantavik.meta.api.constant.ActionType;
import org.lantavik.meta.api.constant.OrderType;
import org.lantavik.meta.api.service.fmt.MetaApiFormat;

public class MetaApiDefinitionBean {

    /**
     * Typed as Object so any key type fits; nothing here converts it.
     */
    private Object id;

    private List<MetaApiField> column;

    private List<String> ac;

    /**
     * single and obj are primitive booleans, so they read false until set.
     */
    private boolean single;

    private boolean obj;

    private List<KV<String, String>> relations;

    /**
     * Maps a key to its MetaApiFormat; null until setFormat is called.
     */
    private Map<String, MetaApiFormat> format;

    private Map<String, Object> data;

    /**
     * Holds a single ActionType, while ApiTableInfo.getAction returns a list of them.
     */
    private ActionType action;

    private ApiTableInfo ti;

    private String from;

    private String alias;// 表别名

    /**
     * The only collection created empty, so getConditions is non-null unless setConditions passes
     * null, and conditions can be added without first creating the list.
     */
    private List<MetaApiCond> conditions = new ArrayList<>();

    /**
     * size and page are Integer, so null means not given, as distinct from zero.
     */
    private Integer size;

    private Integer page;

    /**
     * Gives asc or desc per string key; whether iteration order holds depends on the Map passed to
     * setOrder.
     */
    private Map<String, OrderType> order;

    /**
     * Kept as a string, with its values held apart in applyValues.
     */
    private String apply;

    private List<Object> applyValues;

    /**
     * An array, unlike the list fields, and null until setBack is called.
     */
    private String[] back;

    public Object getId() {
        return id;
    }

    public List<MetaApiField> getColumn() {
        return column;
    }

    public List<String> getAc() {
        return ac;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isObj() {
        return obj;
    }

    public List<KV<String, String>> getRelations() {
        return relations;
    }

    public Map<String, MetaApiFormat> getFormat() {
        return format;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ActionType getAction() {
        return action;
    }

    public ApiTableInfo getTi() {
        return ti;
    }

    public String getFrom() {
        return from;
    }

    public String getAlias() {
        return alias;
    }

    public List<MetaApiCond> getConditions() {
        return conditions;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getPage() {
        return page;
    }

    public Map<String, OrderType> getOrder() {
        return order;
    }

    public String getApply() {
        return apply;
    }

    public List<Object> getApplyValues() {
        return applyValues;
    }

    public String[] getBack() {
        return back;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    public void setColumn(final List<MetaApiField> column) {
        this.column = column;
    }

    public void setAc(final List<String> ac) {
        this.ac = ac;
    }

    public void setSingle(final boolean single) {
        this.single = single;
    }

    public void setObj(final boolean obj) {
        this.obj = obj;
    }

    public void setRelations(final List<KV<String, String>> relations) {
        this.relations = relations;
    }

    public void setFormat(final Map<String, MetaApiFormat> format) {
        this.format = format;
    }

    public void setData(final Map<String, Object> data) {
        this.data = data;
    }

    public void setAction(final ActionType action) {
        this.action = action;
    }

    public void setTi(final ApiTableInfo ti) {
        this.ti = ti;
    }

    public void setFrom(final String from) {
        this.from = from;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public void setConditions(final List<MetaApiCond> conditions) {
        this.conditions = conditions;
    }

    public void setSize(final Integer size) {
        this.size = size;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public void setOrder(final Map<String, OrderType> order) {
        this.order = order;
    }

    public void setApply(final String apply) {
        this.apply = apply;
    }

    public void setApplyValues(final List<Object> applyValues) {
        this.applyValues = applyValues;
    }

    public void setBack(final String[] back) {
        this.back = back;
    }

}
