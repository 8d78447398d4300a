/*
 * Checks the SQL each dialect puts around a query to fetch one page, given the query, the offset
 * and the row count. Also checks which dialect the static builder picks for a database name.
 */
package org.lantavik.meta.api.service.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiMysqlDialect;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiOracle12cDialect;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiOracleDialect;
import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect.MetaApiPostgreDialect;

class AbstractMetaApiDialectTest {

    @Test
    void eachDialectPagesTheFirstAndALaterPage() {
        // MySQL and PostgreSQL share the limit/offset form. An offset of 0 leaves the offset
        // clause out entirely.
        for (IMetaApiDialect dialect : new IMetaApiDialect[]{new MetaApiMysqlDialect(), new MetaApiPostgreDialect()}) {
            assertEquals("q limit 10", dialect.buildPaginationSql("q", 0, 10));
            assertEquals("q limit 10 offset 20", dialect.buildPaginationSql("q", 20, 10));
        }
        IMetaApiDialect oracle = new MetaApiOracleDialect();
        // Plain Oracle nests the query under rownum. The inner bound is offset plus size and the
        // outer filter is row_id greater than the offset, so offset 20 and size 10 give rownum <=
        // 30 and row_id > 20, which are rows 21 to 30.
        assertEquals("select * from (select tmp.*, rownum row_id from (q ) tmp where rownum <= 10 ) where row_id > 0",
                oracle.buildPaginationSql("q", 0, 10));
        assertEquals("select * from (select tmp.*, rownum row_id from (q ) tmp where rownum <= 30 ) where row_id > 20",
                oracle.buildPaginationSql("q", 20, 10));
        IMetaApiDialect oracle12c = new MetaApiOracle12cDialect();
        // Oracle 12c always writes the offset clause, even for 0, followed by fetch next size rows
        // only.
        assertEquals("q offset 0 rows fetch next 10 rows only", oracle12c.buildPaginationSql("q", 0, 10));
        assertEquals("q offset 20 rows fetch next 10 rows only", oracle12c.buildPaginationSql("q", 20, 10));
    }

    @Test
    void builderPicksByDatabaseNameIgnoringCase() {
        // Names are matched ignoring case. ORACLE12C picks the 12c dialect rather than plain
        // Oracle, and an unknown name such as H2 throws UnsupportedOperationException instead of
        // falling back to a default.
        assertInstanceOf(MetaApiMysqlDialect.class, AbstractMetaApiDialect.builder("MySQL"));
        assertInstanceOf(MetaApiPostgreDialect.class, AbstractMetaApiDialect.builder("postgresql"));
        assertInstanceOf(MetaApiOracleDialect.class, AbstractMetaApiDialect.builder("Oracle"));
        assertInstanceOf(MetaApiOracle12cDialect.class, AbstractMetaApiDialect.builder("ORACLE12C"));
        assertThrows(UnsupportedOperationException.class, () -> AbstractMetaApiDialect.builder("H2"));
    }

}
