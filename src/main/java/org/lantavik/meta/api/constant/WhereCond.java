/*
 * Maps short symbols to comparison operators and their SQL text. toString yields the SQL text, or
 * the key itself for the six comparisons built without one.
 */
package org.lantavik.meta.api.constant;

public enum WhereCond {
    eq("="), ne("!="), gt(">"), ge(">="), lt("<"), le("<="), in(".", " in "), not_in("!.", " not in "), like("*", " like "), not_like("!*", " not like "), left_like("{", " like "), right_like("}", " like "), not_left_like("!{", " not like "), not_right_like("!}", " not like "), between("~", " between "), not_between("!~", " not between "), is(":", " is "), is_not_null("!:", " is not ");

    private final String key;
    /**
     * Left null by the one-argument constructor, and toString falls back to key when it is.
     */
    private String sql;

    WhereCond(String key) {
        this.key = key;
    }

    WhereCond(String key, String sql) {
        this.key = key;
        this.sql = sql;
    }

    /**
     * A null symbol gives eq, and an unmatched one throws IllegalArgumentException; for example,
     * get("!.") returns not_in, whose toString is " not in ".
     */
    public static WhereCond get(String symbol) {
        if (symbol == null) {
            return eq;
        }
        for (WhereCond value : values()) {
            if (symbol.equals(value.getKey())) {
                return value;
            }
        }
        throw new IllegalArgumentException("unsupported condition : " + symbol);
    }

    @Override
    public String toString() {
        return sql == null ? key : sql;
    }

    public String getKey() {
        return key;
    }
}
