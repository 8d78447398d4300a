/*
 * Builds "delete from <table> <where>". The base constructor has already prepared the where clause
 * and the bind values.
 */
package org.lantavik.meta.api.service;

import java.util.StringJoiner;

import org.lantavik.meta.api.bean.MetaApiDefinitionBean;

/**
 * 删除
 */
public class MetaApiDelHandler extends AbstractMetaApiHandler {

	public MetaApiDelHandler(MetaApiDefinitionBean bean) {
		super(bean);
	}

	@Override
	public String sql() {
		return new StringJoiner(" ")
				.add("delete")
				.add("from")
				.add(table())
				.add(getWhere())
				.toString();
	}
}
