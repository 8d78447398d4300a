/*
 * Starts the example application on a random port and drives its five endpoints over HTTP through
 * ExampleClient's post helper. Answers are checked against the users and orders rows seeded by
 * schema.sql. Where a test adds rows of its own, it filters by them or compares sets, so other
 * rows do not break it. A failure comes back as a JSON map, and message() reads its text.
 */
package org.lantavik.meta.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lantavik.meta.api.service.MetaApiService;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiPostgreDialect;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The example application as it starts, called over HTTP. Rows written here are the tests' own,
 * so the seeded rows stay as schema.sql fills them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest extends ExampleClient {

    @Autowired
    private ApplicationContext context;

    @Test
    void startsWithTheServiceAndTheDialectOfTheConnection() {
        // The dialect bean must be the PostgreSQL one, matching the database the example's
        // DataSource connects to.
        assertNotNull(context.getBean(MetaApiService.class));
        assertInstanceOf(MetaApiPostgreDialect.class, context.getBean(IMetaApiDialect.class));
    }

    @Test
    void getReadsOneRowByIdAndNeedsTheId() {
        // A select entry "name n" returns the column under the alias n. Row 1 is alice, aged 30.
        assertEquals(Map.of("n", "alice", "age", 30), post("/get", """
                {"from":"users","id":1,"select":["name n","age"]}"""));
        // An id of [null] is accepted where a missing id is not, and the where condition alone
        // finds bob. select may also be a single string.
        assertEquals(Map.of("age", 25), post("/get", """
                {"from":"users","id":[null],"where":{"name":"bob"},"select":"age"}"""));
        // With no id at all, get fails with the message "id is null" instead of reading any row.
        assertEquals("id is null", message(post("/get", """
                {"from":"users"}""")));
    }

    @Test
    void findFiltersOrdersCountsAndJoins() {
        // A where key is a column followed by an operator, and "age-" orders descending. The join
        // adds each user's orders, matched where orders.user_id equals users.id.
        Object answer = post("/find", """
                {"from":"users","where":{"age >":26},"order":"age-","page":1,"size":10,
                 "join":{"orders":{"on":{"user_id":"id"}}}}""");
        // total counts every row that matches (three users older than 26), not only the rows on
        // the page.
        assertEquals(3, map(answer).get("total"));
        assertEquals(List.of("brian", "alice", "carol"), column(answer, "name"));
        // Each row gets an "orders" list of its joined rows: brian has one, alice two, carol one.
        assertEquals(List.of(1, 2, 1), column(answer, "orders").stream().map(o -> ((List<?>) o).size()).toList());
    }

    @Test
    void saveReturnsTheNewIdsOrTheBackColumns() {
        // A list in data inserts each map as its own row; the order of keys within a map does not
        // matter. The answer lists one map per new row, holding its id.
        List<?> ids = (List<?>) post("/save", """
                {"from":"users","data":[{"name":"zed","age":19},{"age":18,"name":"kim"}]}""");
        assertEquals(2, ids.size());
        assertEquals("kim", map(post("/get", """
                {"from":"users","id":%s}""".formatted(map(ids.get(1)).get("id")))).get("name"));
        // back names the columns returned for each inserted row, so the map holds exactly id and
        // name.
        Map<String, Object> back = map(((List<?>) post("/save", """
                {"from":"users","back":["id","name"],"data":[{"name":"tim","age":19}]}""")).get(0));
        assertEquals(Set.of("id", "name"), back.keySet());
        assertEquals("tim", back.get("name"));
    }

    @Test
    void asyncSaveAnswersAtOnceAndWritesOnAnotherThread() throws InterruptedException {
        // a failing insert still answers []: it does not run on the request's thread
        assertEquals(List.of(), post("/save", """
                {"from":"users","async":true,"data":[{"nothing":1}]}"""));
        // This second async save is one that can succeed. The answer is again an empty list,
        // before the row exists.
        assertEquals(List.of(), post("/save", """
                {"from":"users","async":true,"data":[{"name":"joe","age":20}]}"""));
        List<Object> ages = List.of();
        // Polls up to 50 times, 100 ms apart (about five seconds), and stops as soon as a row
        // named joe can be found.
        for (int i = 0; i < 50 && ages.isEmpty(); i++) {
            Thread.sleep(100);
            ages = column(post("/find", """
                    {"from":"users","where":{"name":"joe"}}"""), "age");
        }
        // Exactly one joe, aged 20, is found; the earlier failing async insert added nothing that
        // matches.
        assertEquals(List.of(20), ages);
    }

    @Test
    void editAndDelChangeTheRowById() {
        // A single map in data, rather than a list, makes save answer with a single map holding
        // the id.
        Object id = map(post("/save", """
                {"from":"users","data":{"name":"tom","age":20}}""")).get("id");
        String get = """
                {"from":"users","id":%s}""".formatted(id);
        // edit answers with the count of changed rows, here 1.
        assertEquals(1, post("/edit", """
                {"from":"users","id":%s,"data":{"age":42}}""".formatted(id)));
        assertEquals(42, map(post("/get", get)).get("age"));
        // del takes a list of ids and answers with the count of deleted rows.
        assertEquals(1, post("/del", """
                {"from":"users","id":[%s]}""".formatted(id)));
        // Reading a row that no longer exists gives an empty map, not an error.
        assertEquals(Map.of(), post("/get", get));
    }

    @Test
    void accessNeedsARouteAndItsAction() {
        // A table with no route cannot be read at all. The orders route can be read but not
        // updated, and the message keeps its own wording.
        assertEquals("[x] cannot be accessed.", message(post("/find", """
                {"from":"x"}""")));
        assertEquals("[orders] cannot be update", message(post("/edit", """
                {"from":"orders","id":1,"data":{"price":1}}""")));
    }

    @Test
    void likeFormsMatchContainsStartsAndEnds() {
        // "*" means contains: every name with an a matches, and bob does not. "}" means starts
        // with, and "{" means ends with.
        assertEquals(Set.of("alice", "brian", "carol", "dan"), names("name *", "a"));
        assertEquals(Set.of("bob", "brian"), names("name }", "b"));
        assertEquals(Set.of("brian", "dan"), names("name {", "n"));
        // "!*" negates contains. Rows other tests add may also come back here, so the check looks
        // for bob and for no name holding an a, rather than one exact set.
        Set<Object> others = names("name !*", "a");
        assertTrue(others.contains("bob"));
        assertTrue(others.stream().noneMatch(name -> name.toString().contains("a")));
    }

    private Set<Object> names(final String key, final String value) {
        // Puts a single key and string value into the where object and collects the names as a
        // set.
        return new HashSet<>(column(find("{\"%s\":\"%s\"}".formatted(key, value)), "name"));
    }

    @Test
    void formatsShapeResultsAndConditions() {
        // "T{pattern}" writes created as minute-precision text. The between bounds are given as
        // one string joined by ~, which selects the two rows from January and February.
        assertEquals(List.of("2024-01-05 10:00", "2024-02-10 11:30"), column(post("/find", """
                {"from":"users","fmt":{"T{yyyy-MM-dd HH:mm}":"created"},"order":"id",
                 "where":{"created ~":"2024-01-01 00:00~2024-02-28 00:00"}}"""), "created"));
        // "N{0.00}" writes the price as text with two decimals. "A{,}" splits the item text at
        // commas into a list.
        assertEquals(List.of(Map.of("id", 1, "user_id", 1, "item", List.of("pen", "ink"), "price", "1.50")), rows(post("/find", """
                {"from":"orders","fmt":{"N{0.00}":"price","A{,}":"item"},"where":{"id":1}}""")));
        // The name is stored as JSON text. On read, "#{}" parses it back into a map.
        Object id = map(post("/save", """
                {"from":"users","data":{"name":"{\\"city\\":\\"Oslo\\"}"}}""")).get("id");
        assertEquals(Map.of("name", Map.of("city", "Oslo")), post("/get", """
                {"from":"users","id":%s,"select":"name","fmt":{"#{}":"name"}}""".formatted(id)));
        // An unknown type letter is rejected with a message listing the four types. A missing { or
        // } is reported with the text read so far.
        assertEquals("format type error : [X] T->time N->number #->json A->array", message(post("/find", """
                {"from":"users","fmt":{"X{}":"name"}}""")));
        assertEquals("fmt missing { -> T", message(post("/find", """
                {"from":"users","fmt":{"T":"created"}}""")));
        assertEquals("fmt missing } -> T{", message(post("/find", """
                {"from":"users","fmt":{"T{":"created"}}""")));
    }

    @Test
    void whereBuildsEqualityInBetweenAndIs() {
        // A plain key means equality. A list value becomes in, "!=" with a list becomes not in,
        // and ":" with "null" selects rows whose age is null.
        assertEquals(List.of(1), column(find("{\"age\":30}"), "id"));
        assertEquals(List.of(1, 2), column(find("{\"id\":[1,2]}"), "id"));
        List<Object> notIn = column(find("{\"id !=\":[1,2]}"), "id");
        assertTrue(notIn.contains(3) && !notIn.contains(1) && !notIn.contains(2));
        assertTrue(column(find("{\"age :\":\"null\"}"), "age").stream().allMatch(Objects::isNull));
        // An unknown operator, an empty in list and a between list without exactly two values each
        // fail with their own message.
        assertEquals("unsupported condition : ?", message(find("{\"age ?\":1}")));
        assertEquals("cond [in] value is empty.", message(find("{\"id\":[]}")));
        assertEquals("cond [between] value size is not 2 : [1]", message(find("{\"age ~\":[1]}")));
    }

    private Object find(final String where) {
        // Shared query for the where tests: users, ordered by id so the id lists compare in a
        // fixed order.
        return post("/find", """
                {"from":"users","where":%s,"order":"id"}""".formatted(where));
    }

    @Test
    void namesAreCheckedAndOrderIsParsed() {
        // A function call, backquotes, a quote in the table name, and a space with desc in order
        // are all rejected. Each message quotes the raw text.
        assertEquals("Illegal Argument [count(1)]", message(post("/find", """
                {"from":"users","select":"count(1)"}""")));
        assertEquals("Illegal Argument [`age`]", message(find("{\"`age`\":1}")));
        assertEquals("Illegal Argument [users']", message(post("/find", """
                {"from":"users'"}""")));
        assertEquals("Illegal Argument [age desc]", message(post("/find", """
                {"from":"users","order":"age desc"}""")));
        // The ids below 6, sorted by rising age. "age+" in a list and a bare "age" string both
        // give this ascending order.
        List<Integer> byAge = List.of(5, 2, 4, 1, 3);
        assertEquals(byAge, column(post("/find", """
                {"from":"users","where":{"id <":6},"order":["age+"]}"""), "id"));
        assertEquals(byAge, column(post("/find", """
                {"from":"users","where":{"id <":6},"order":"age"}"""), "id"));
    }

    @Test
    void getJoinsFollowWhenHashAndOn() {
        // The template takes the user id, the join key and extra join fields. when gates the join
        // on the main row: age 99 does not match alice, so no orders key is added, while age 30
        // joins her two orders.
        String join = """
                {"from":"users","id":%s,"join":{"%s":{"on":{"user_id":"id"}%s}}}""";
        assertFalse(map(post("/get", join.formatted(1, "orders", ",\"when\":{\"age\":99}"))).containsKey("orders"));
        assertEquals(2, ((List<?>) map(post("/get", join.formatted(1, "orders", ",\"when\":{\"age\":30}"))).get("orders")).size());
        // A # before the join name returns one joined row as a map instead of a list. The main
        // request's fmt also formats the joined price, so user 4's cup order shows "2.0".
        assertEquals("cup", map(map(post("/get", join.formatted(4, "#orders", ""))).get("orders")).get("item"));
        assertEquals("2.0", map(map(post("/get", """
                {"from":"users","id":4,"fmt":{"N{0.0}":"price"},"join":{"#orders":{"on":{"user_id":"id"}}}}""")).get("orders")).get("price"));
        // When a # join finds no row, as for bob, the key is still present and holds null.
        Map<String, Object> none = map(post("/get", join.formatted(2, "#orders", "")));
        assertTrue(none.containsKey("orders"));
        assertNull(none.get("orders"));
        // A join without on fails with "missing association" and the join's name.
        assertEquals("missing association : orders", message(post("/get", """
                {"from":"users","id":1,"join":{"orders":{}}}""")));
    }

}
