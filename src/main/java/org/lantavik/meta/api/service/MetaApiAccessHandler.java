/*
 * Resolves a table name and an action type to table metadata through the filtter function.
 * verifypermissions must run before getTable: until then filtter is null and getTable throws
 * NullPointerException.
 */
package org.lantavik.meta.api.service;

import java.util.Map;
import java.util.function.BiFunction;

import org.lantavik.meta.api.bean.ApiTableInfo;
import org.lantavik.meta.api.constant.ActionType;

/**
 * 操作访问检查
 */
public class MetaApiAccessHandler {
    private final Map<String, ApiTableInfo> resource;

    public BiFunction<String, ActionType, ApiTableInfo> filtter;

    public MetaApiAccessHandler(Map<String, ApiTableInfo> resource) {
        this.resource = resource;
    }

    /**
     * @param name
     * @param at
     * @return table
     */
    public ApiTableInfo getTable(String name, ActionType at) {
        return filtter.apply(name, at);
    }

    public void verifypermissions(boolean check, String primary) {
        if (check) {
            // Strict mode: a name missing from resource, or an action absent from that table's
            // action set, throws IllegalArgumentException.
            filtter = (name, at) -> {
                ApiTableInfo ti = resource.get(name);
                if (ti == null) {
                    throw new IllegalArgumentException("[" + name + "] cannot be accessed.");
                } else if (ti.getAction().contains(at)) {
                    return ti;
                } else {
                    throw new IllegalArgumentException("[" + name + "] cannot be " + at);
                }
            };
        } else {
            // Lenient mode: a known name is returned whatever the action; an unknown name gets a
            // new ApiTableInfo whose primary key is the configured one.
            filtter = (name, at) -> {
                ApiTableInfo ti = resource.get(name);
                if (ti == null) {
                    ti = new ApiTableInfo(name);
                    ti.setPrimaryKey(primary);
                }
                return ti;
            };
        }
    }
}
