/*
 * Parses text into a list: with an empty pattern it is read as a JSON array, otherwise it is split
 * on the pattern as a regex.
 */
package org.lantavik.meta.api.service.fmt;

import java.util.ArrayList;
import java.util.Arrays;

public class MetaApiArrayFormat extends MetaApiValueFormat {
	private final String pattern;

	public MetaApiArrayFormat(String pattern) {
		this.pattern = pattern;
	}

	@Override
	protected Object doparse(String text) throws Exception {
		if (pattern.isEmpty()) {
			return mapper.readValue(text, ArrayList.class);
		}
		return Arrays.asList(text.split(pattern));
	}
}
