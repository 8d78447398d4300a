/*
 * Offers one hook per ActionType, each receiving the definition bean with the servlet request and
 * response. Every method has an empty default, so an implementation overrides only the hooks it
 * needs, and insert also gets the rows as a list of maps.
 */
package org.lantavik.meta.api.bean;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

public interface MetaApiInterceptor {

    default void select(MetaApiDefinitionBean bean, HttpServletRequest request, HttpServletResponse response) {

    }

    default void update(MetaApiDefinitionBean bean, HttpServletRequest request, HttpServletResponse response) {

    }

    default void delete(MetaApiDefinitionBean bean, HttpServletRequest request, HttpServletResponse response) {

    }

    default void insert(MetaApiDefinitionBean bean, HttpServletRequest request, HttpServletResponse response, List<Map<String, Object>> datas) {

    }

}
