package org.lantavik.meta.api.bean;

/**
 * One selected or inserted column; alias is null when the column keeps its name.
 */
public class MetaApiField {

    private final String name;

    /**
     * Both parts are final, so a field never changes once built.
     */
    private final String alias;

    public MetaApiField(final String name) {
        this(name, null);
    }

    public MetaApiField(final String name, final String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

}
