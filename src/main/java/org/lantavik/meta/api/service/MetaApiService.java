/*
 * Serves single and paged reads with joined relations, plus delete, update and insert. Each
 * request is turned into a definition bean by the processor, the bean's configured interceptors
 * run, and SQL from a handler goes to the executor. Read rows are formatted with the bean's format
 * map, and joined rows are attached under the join's alias as one object, a list of maps or a flat
 * list of one column's values. Inserts parse incoming values with the same map before grouping
 * rows by column set.
 */
package org.lantavik.meta.api.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.lantavik.meta.api.bean.IMetaApiHandler;
import org.lantavik.meta.api.bean.KV;
import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiDelRequest;
import org.lantavik.meta.api.bean.MetaApiField;
import org.lantavik.meta.api.bean.MetaApiFindRequest;
import org.lantavik.meta.api.bean.MetaApiGetRequest;
import org.lantavik.meta.api.bean.MetaApiInterceptor;
import org.lantavik.meta.api.bean.MetaApiSaveRequest;
import org.lantavik.meta.api.bean.MetaApiUpdateRequest;
import org.lantavik.meta.api.service.fmt.MetaApiFormat;
import org.springframework.beans.BeanUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * if you'd like to custom injection, you can do nothing, get key from Spring IoC bean,
 * default is 'MetaApiService'.
 */
@ConditionalOnBean(MetaApiApplicationContext.class)
@Service("MetaApiService")
public class MetaApiService {
    private final MetaApiProperties properties;
    private final MetaApiProcessor processor;
    private final MetaApiExecutor executor;
    private final ApplicationContext application;
    public IMetaApiHandler result;

    public MetaApiService(final MetaApiProperties properties, final MetaApiProcessor processor, final MetaApiExecutor executor, final ApplicationContext application) {
        this.properties = properties;
        this.processor = processor;
        this.executor = executor;
        this.application = application;
        // With no result class configured, an anonymous implementation that uses only the
        // interface's default members is used. Otherwise the Spring bean of that class is
        // preferred, and any failure to get it falls back to creating an instance with its
        // no-argument constructor.
        Class<? extends IMetaApiHandler> rc = properties.getResult();
        if (rc == null) {
            result = new IMetaApiHandler() {
            };
        } else {
            try {
                result = application.getBean(rc);
            } catch (Exception ignored) {
                result = BeanUtils.instantiateClass(rc);
            }
        }
    }

    /**
     * 单个查询接口
     *
     * @param request API参数
     */

    public Map<String, Object> get(MetaApiGetRequest request, HttpServletRequest req, HttpServletResponse res) {
        MetaApiDefinitionBean bean = processor.generate(request);
        // Interceptors get the bean before the query handler reads it.
        this.applyInterceptor(bean.getTi().getApply(), i -> i.select(bean, req, res));

        // 查询本体
        Map<String, Object> all = executor.queryOne(new MetaApiQueryHandler(bean, properties.getQuery()));
        if (all.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, MetaApiFormat> format = bean.getFormat();
        Map<String, Object> result = processor.fmtValue(all, format);

        // 查询关联数据
        request.getJoin().forEach((k, val) -> {
            // Each join entry is resolved against the already formatted parent row; a null bean
            // skips the entry and leaves the alias absent from the result.
            MetaApiDefinitionBean sv = processor.generateGetjoin(
                    result, k, val, format);
            if (sv == null) {
                return;
            }
            // A join size of 0 skips the query and stores null for an object join or an empty list
            // otherwise, the same placeholder used when the join query returns nothing.
            if (Objects.equals(sv.getSize(), 0)) {
                result.put(sv.getAlias(), sv.isObj() ? null : Collections.emptyList());
                return;
            }

            applyInterceptor(sv.getTi().getApply(), i -> i.select(sv, req, res));
            // An object join needs one row, so its size is set to 1, which limit uses when the
            // joined bean has no id.
            if (sv.isObj()) {
                sv.setSize(1);
            }
            List<Map<String, Object>> query = executor.query(
                    new MetaApiQueryHandler(sv, properties.getQuery()));
            if (query.isEmpty()) {
                result.put(sv.getAlias(), sv.isObj() ? null : Collections.emptyList());
                return;
            }
            query.forEach(datum -> processor.fmtValue(datum, format));
            if (sv.isObj()) {
                result.put(sv.getAlias(), query.get(0));
            } else {
                // With single set, the alias holds only the first column's values, so rows {name:
                // a} and {name: b} become [a, b].
                if (sv.isSingle()) {
                    result.put(sv.getAlias(), maptolist(sv, query));
                } else {
                    result.put(sv.getAlias(), query);
                }
            }
        });

        return result;
    }

    private void applyInterceptor(List<Class<? extends MetaApiInterceptor>> interceptor, Consumer<MetaApiInterceptor> consumer) {
        // A null class list means no interceptors; otherwise each class is looked up as a Spring
        // bean and called in list order.
        if (interceptor == null) {
            return;
        }
        for (Class<? extends MetaApiInterceptor> clazz : interceptor) {
            consumer.accept(application.getBean(clazz));
        }
    }


    private List<Object> maptolist(MetaApiDefinitionBean bean, List<Map<String, Object>> all) {
        // single:true
        List<Object> list = new ArrayList<>(all.size());
        // Uses the first configured column, so the bean must have at least one. The key read from
        // each row is the alias when set, because the select emitted the column under that alias.
        MetaApiField tf = bean.getColumn().get(0);
        String name = tf.getAlias() == null ? tf.getName() : tf.getAlias();
        for (Map<String, Object> map : all) {
            list.add(map.get(name));
        }
        return list;
    }

    /**
     * 多个查询接口
     *
     * @param request API参数
     */

    public Map<String, Object> find(MetaApiFindRequest request, HttpServletRequest req, HttpServletResponse res) {
        MetaApiDefinitionBean bean = processor.generate(request);
        this.applyInterceptor(bean.getTi().getApply(), i -> i.select(bean, req, res));
        Map<String, Object> map = new HashMap<>();

        // count total
        if (request.getPage() != null && request.getPage() != 0) {
            MetaApiQueryHandler handler = new MetaApiQueryHandler(bean);
            int count = executor.queryCount(handler.countSql(), handler.getParam(), bean.getFrom());
            map.put("total", count);
            // A zero total, or an explicit size of 0, returns just the total with empty rows and
            // skips the row query.
            if (count == 0 || Objects.equals(request.getSize(), 0)) {
                // size=0,只查总条数
                map.put("rows", Collections.emptyList());
                return map;
            }
        } else {
            // A null or zero page reads the first page and puts no total in the result.
            bean.setPage(1);
        }

        List<Map<String, Object>> all = executor.query(new MetaApiQueryHandler(bean, properties.getQuery()));
        if (all.isEmpty()) {
            map.put("rows", Collections.emptyList());
            return map;
        }
        Map<String, MetaApiFormat> format = bean.getFormat();
        // format this
        for (Map<String, Object> data : all) {
            processor.fmtValue(data, format);
        }

        // 查询关联数据
        request.getJoin().forEach((k, val) -> {
            // The joined bean is built from all parent rows at once, so one query serves the whole
            // page, and matches are split back per parent below.
            MetaApiDefinitionBean sv = processor.generateFindjoin(all, k, val, format);
            if (Objects.equals(sv.getSize(), 0)) {
                all.forEach(m -> m.put(sv.getAlias(), sv.isObj() ? null : Collections.emptyList()));
                return;
            }

            applyInterceptor(sv.getTi().getApply(), i -> i.select(sv, req, res));

            List<Map<String, Object>> query = executor.query(new MetaApiQueryHandler(sv, properties.getQuery()));
            if (query.isEmpty()) {
                all.forEach(m -> m.put(sv.getAlias(), sv.isObj() ? null : Collections.emptyList()));
                return;
            }
            query.forEach(datum -> processor.fmtValue(datum, format));
            List<KV<String, String>> rels = sv.getRelations();
            for (Map<String, Object> box : all) {
                // A joined row belongs to a parent only if processor.compare accepts every
                // relation pair: the parent's value at rel.key(), found through findValue, against
                // the joined row's value at rel.val(). For example, relation userId to id attaches
                // joined rows whose id matches the parent's userId.
                Stream<Map<String, Object>> stream = query.stream().filter(joins -> {
                    for (KV<String, String> rel : rels) {
                        Object v1 = processor.findValue(box, rel.key());
                        // 比较两个值
                        if (processor.compare(v1, joins.get(rel.val()))) {
                            continue;
                        }
                        return false;
                    }
                    return true;
                });
                // A fresh stream is built for each parent because a stream can be consumed only
                // once; an object join takes the first match or null.
                if (sv.isObj()) {
                    box.put(sv.getAlias(), stream.findFirst().orElse(null));
                } else {
                    List<Map<String, Object>> collect = stream.collect(Collectors.toList());
                    if (sv.isSingle()) {
                        box.put(sv.getAlias(), maptolist(sv, collect));
                    } else {
                        box.put(sv.getAlias(), collect);
                    }
                }
            }
        });

        // Flattening to first-column values happens only without joins, since maptolist keeps just
        // one column and would drop the joined aliases.
        if (bean.isSingle() && request.getJoin().isEmpty()) {
            // single:true
            map.put("rows", maptolist(bean, all));
        } else {
            map.put("rows", all);
        }

        return map;
    }

    /**
     * 删除
     *
     * @param request API参数
     */

    public Object del(MetaApiDelRequest request, HttpServletRequest req, HttpServletResponse res) {
        MetaApiDefinitionBean bean = processor.generate(request);
        applyInterceptor(bean.getTi().getApply(), i -> i.delete(bean, req, res));
        MetaApiDelHandler handler = new MetaApiDelHandler(bean);
        return executor.executeUpdate(handler.sql(), handler.getParam(), bean.getFrom());
    }

    /**
     * 编辑
     *
     * @param request API参数
     */

    public Integer edit(MetaApiUpdateRequest request, HttpServletRequest req, HttpServletResponse res) {
        MetaApiDefinitionBean bean = processor.generate(request);
        Map<String, Object> data = bean.getData();
        // Update interceptors run before formatting, so they see the values as sent.
        applyInterceptor(bean.getTi().getApply(), i -> i.update(bean, req, res));
        // format
        bean.getFormat().forEach((fk, fmt) -> {
            Object o = data.get(fk);
            if (o == null) {
                return;
            }
            data.put(fk, fmt.parse(o.toString()));
        });
        MetaApiUpdateHandler handler = new MetaApiUpdateHandler(bean);
        // Java evaluates arguments left to right, so sql() fills the SET values before getParam()
        // returns them.
        return executor.executeUpdate(handler.sql(), handler.getParam(), bean.getFrom());
    }

    /**
     * 新增
     *
     * @param request API参数
     */

    public Object save(MetaApiSaveRequest request, HttpServletRequest req, HttpServletResponse res) {
        Object obj = request.getData();
        if (obj == null) {
            throw new IllegalArgumentException("data is null");
        }
        MetaApiDefinitionBean bean = processor.generate(request);
        List<Map<String, Object>> datas;
        // A list is taken as many rows. A single map is wrapped and marks the bean as an object,
        // so one generated value is returned instead of a list.
        if (obj instanceof List) {
            datas = (List<Map<String, Object>>) obj;
        } else {
            datas = Collections.singletonList((Map<String, Object>) obj);
            bean.setObj(true);
        }

        if (datas.isEmpty()) {
            throw new IllegalArgumentException("data is null.");
        }


        List<KV<List<MetaApiField>, Collection<Object>>> tds = new ArrayList<>(datas.size());
        applyInterceptor(bean.getTi().getApply(), i -> i.insert(bean, req, res, datas));

        final Map<Collection<String>, List<MetaApiField>> cache = new HashMap<>();
        for (Map<String, Object> data : datas) {
            // format
            bean.getFormat().forEach((fk, fmt) -> {
                Object o = data.get(fk);
                if (o == null) {
                    return;
                }
                data.put(fk, fmt.parse(o.toString()));
            });

            //  save
            Collection<String> keys = new ArrayList<>(data.keySet());
            List<MetaApiField> fields = cache.get(keys);
            if (fields == null) {
                fields = processor.column(keys);
                cache.put(keys, fields);
            }
            tds.add(new KV<>(fields, data.values()));
        }

        // Async inserts return at once, with null for an object request or an empty list
        // otherwise, not the generated values.
        if (request.isAsync()) {
            executor.doBatchInsertAsync(bean, tds);
            return bean.isObj() ? null : Collections.emptyList();
        }

        List<Object> values = executor.doBatchInsert(bean, tds);
        return bean.isObj() ? values.get(0) : values;
    }
}
