package org.lantavik.meta.api.bean;

/**
 * A failed statement; keeps the SQL that failed, which may be null.
 */
public class MetaApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String sql;

    /**
     * This exception is unchecked, so it passes up through the service calls without throws
     * clauses.
     */
    public MetaApiException(final String message, final String sql) {
        super(message);
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

}
