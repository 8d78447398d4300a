/*
 * Starts the example application with the meta-api properties a user may set, and checks each
 * effect over HTTP. The interceptors are imported as beans and named by class in the properties,
 * one for every route and one for the orders route only. Every answer is wrapped by Wrap, so the
 * data helper adds the /api prefix and unwraps the "data" entry. The global primary key is
 * user_id, users overrides it with id, and the route buyer reads table orders keyed by item.
 * Paging uses the forced MySQL dialect with a default of 2 rows and a maximum of 3.
 */
package org.lantavik.meta.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.lantavik.meta.api.bean.IMetaApiHandler;
import org.lantavik.meta.api.bean.MetaApiDefinitionBean;
import org.lantavik.meta.api.bean.MetaApiInterceptor;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiMysqlDialect;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;

/**
 * The example application with the meta-api settings a user may add: a context path, a result
 * handler, a global and a route interceptor, no action checks, own keys and sources, query limits
 * and a dialect.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "meta-api.context-path=/api",
        "meta-api.result=org.lantavik.meta.example.ExampleSettingsTest$Wrap",
        "meta-api.apply=org.lantavik.meta.example.ExampleSettingsTest$AgeInterceptor",
        "meta-api.route.orders.apply=org.lantavik.meta.example.ExampleSettingsTest$PricedOrders",
        "meta-api.verify-action=false",
        "meta-api.primary-key=user_id",
        "meta-api.route.users.primary-key=id",
        "meta-api.route.buyer.source=orders",
        "meta-api.route.buyer.primary-key=item",
        "meta-api.query.limit-def=2",
        "meta-api.query.limit-max=3",
        "meta-api.db-dialect=org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect$MetaApiMysqlDialect"})
@Import({ExampleSettingsTest.AgeInterceptor.class, ExampleSettingsTest.PricedOrders.class})
class ExampleSettingsTest extends ExampleClient {

    // Injected to check that db-dialect overrides the dialect the connection would give.
    @Autowired
    private IMetaApiDialect dialect;

    /**
     * Wraps every answer in {"data": ...}.
     */
    static class Wrap implements IMetaApiHandler {
        @Override
        public Object apply(final Object data) {
            // Each answer, whatever its type, becomes the single value under "data".
            return Collections.singletonMap("data", data);
        }
    }

    /**
     * Global: a min-age header adds "age >= ?" to select, update and delete; an age header sets
     * the age of the rows to insert.
     */
    static class AgeInterceptor implements MetaApiInterceptor {
        @Override
        public void select(final MetaApiDefinitionBean bean, final HttpServletRequest request, final HttpServletResponse response) {
            // select, update and delete share minAge. Without the header the bean is left as it
            // is, so the statement gets no extra condition.
            minAge(bean, request);
        }

        @Override
        public void update(final MetaApiDefinitionBean bean, final HttpServletRequest request, final HttpServletResponse response) {
            minAge(bean, request);
        }

        @Override
        public void delete(final MetaApiDefinitionBean bean, final HttpServletRequest request, final HttpServletResponse response) {
            minAge(bean, request);
        }

        @Override
        public void insert(final MetaApiDefinitionBean bean, final HttpServletRequest request, final HttpServletResponse response, final List<Map<String, Object>> datas) {
            // Every row to insert gets the header's age as an Integer. It overwrites any age the
            // request gave, because put replaces the value.
            String age = request.getHeader("age");
            datas.forEach(row -> row.put("age", Integer.valueOf(age)));
        }

        private static void minAge(final MetaApiDefinitionBean bean, final HttpServletRequest request) {
            String min = request.getHeader("min-age");
            if (min != null) {
                // The condition uses a ? placeholder, and its value is passed separately as an
                // Integer parsed from the header.
                bean.setApply("age >= ?");
                bean.setApplyValues(List.of(Integer.valueOf(min)));
            }
        }
    }

    /**
     * The orders route's own: every select of orders lists only those priced over 2.
     */
    static class PricedOrders implements MetaApiInterceptor {
        @Override
        public void select(final MetaApiDefinitionBean bean, final HttpServletRequest request, final HttpServletResponse response) {
            // Set on every select of the orders route, including joins of orders from users, with
            // the limit bound as a value for the placeholder.
            bean.setApply("price > ?");
            bean.setApplyValues(List.of(2));
        }
    }

    private Object data(final String path, final String json, final String... header) {
        // Prefixes the context path and returns only what Wrap put under "data".
        return map(post("/api" + path, json, header)).get("data");
    }

    @Test
    void contextPathAndResultHandlerShapeEveryAnswer() {
        String get = """
                {"from":"users","id":2,"select":"name"}""";
        // Under /api the answer is wrapped. Without the prefix, /get is not mapped, and the error
        // body reports status 404.
        assertEquals(Map.of("data", Map.of("name", "bob")), post("/api/get", get));
        assertEquals(404, map(post("/get", get)).get("status"));
    }

    @Test
    void globalInterceptorShapesEveryAction() {
        // min-age 30 keeps alice and brian. A size of 3 is within limit-max.
        assertEquals(List.of("alice", "brian"), column(data("/find", """
                {"from":"users","order":"id","size":3}""", "min-age", "30"), "name"));
        // ivy is saved without an age; the age header makes AgeInterceptor set 77, which the get
        // reads back.
        Object id = map(data("/save", """
                {"from":"users","data":{"name":"ivy"}}""", "age", "77")).get("id");
        assertEquals(77, map(data("/get", """
                {"from":"users","id":%s}""".formatted(id))).get("age"));
        // min-age 78 excludes ivy (77), so edit and the first del change 0 rows. With 77, del
        // removes her.
        assertEquals(0, data("/edit", """
                {"from":"users","id":%s,"data":{"name":"ivy2"}}""".formatted(id), "min-age", "78"));
        String del = """
                {"from":"users","id":%s}""".formatted(id);
        assertEquals(0, data("/del", del, "min-age", "78"));
        assertEquals(1, data("/del", del, "min-age", "77"));
    }

    @Test
    void routeInterceptorNarrowsJoinedOrders() {
        // User 1 has two orders, but PricedOrders keeps only those priced over 2, which leaves
        // book. With a single selected column, the joined rows come back as bare values, not maps.
        String join = """
                {"from":"users","id":1,"join":{"orders":{"on":{"user_id":"id"},"select":"item"}}}""";
        assertEquals(List.of("book"), map(data("/get", join)).get("orders"));
        assertEquals(List.of(List.of("book")), column(data("/find", """
                {"from":"users","where":{"id":1},"join":{"orders":{"on":{"user_id":"id"},"select":"item"}}}"""), "orders"));
    }

    @Test
    void withoutActionChecksAnyTableAnswersByTheConfiguredKeys() {
        // With action checks off, a schema-qualified table with no route is read. Its id is
        // matched against the global key user_id, so 3 finds the order lamp.
        assertEquals("lamp", map(data("/get", """
                {"from":"public.orders","id":3}""")).get("item"));
        // buyer reads table orders, where the id "cup" is matched against item. The row is found
        // although cup's price is not over 2, so PricedOrders, set on the route orders, does not
        // act on the route buyer.
        assertEquals(4, map(data("/get", """
                {"from":"buyer","id":"cup"}""")).get("id"));
    }

    @Test
    void pagingKeepsToTheLimitsThroughTheChosenDialect() {
        // With no size the default of 2 rows applies. A size of 10 is cut to the maximum of 3.
        assertInstanceOf(MetaApiMysqlDialect.class, dialect);
        assertEquals(2, rows(data("/find", """
                {"from":"users"}""")).size());
        assertEquals(3, rows(data("/find", """
                {"from":"users","size":10}""")).size());
        // Three users are under 30. Page 2 with size 2, ordered by rising age, holds only the
        // third of them, carol, while total still counts all three.
        Object page = data("/find", """
                {"from":"users","where":{"age <":30},"order":"age","page":2,"size":2}""");
        assertEquals(3, map(page).get("total"));
        assertEquals(List.of("carol"), column(page, "name"));
        // Size 0 answers with the total and an empty rows list, rather than falling back to the
        // default limit.
        assertEquals(Map.of("total", 3, "rows", List.of()), data("/find", """
                {"from":"users","where":{"age <":30},"page":1,"size":0}"""));
    }

}
