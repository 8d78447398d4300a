/*
 * Two-way conversion between values and text, implemented by the time, decimal and value formats.
 */
package org.lantavik.meta.api.service.fmt;

public interface MetaApiFormat {
	String format(Object obj);

	Object parse(String text);
}
