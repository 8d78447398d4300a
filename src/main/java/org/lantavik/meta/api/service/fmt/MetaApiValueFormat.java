/*
 * Default format: format uses toString and keeps null as null. parse reads the text as a JSON
 * object into a HashMap with a shared Jackson mapper; on failure it logs the error and returns the
 * original text. MetaApiArrayFormat overrides only doparse and so keeps this fallback.
 */
package org.lantavik.meta.api.service.fmt;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaApiValueFormat implements MetaApiFormat {
	private static final Logger log = LoggerFactory.getLogger("MetaApi");
	protected static final ObjectMapper mapper = new ObjectMapper();

	@Override
	public String format(Object obj) {
		return null == obj ? null : obj.toString();
	}

	@Override
	public Object parse(String text) {
		try {
			return doparse(text);
		} catch (Exception e) {
			log.error("FormatError : " + e.getLocalizedMessage(), e);
		}
		return text;
	}

	protected Object doparse(String text) throws Exception {
		return mapper.readValue(text, HashMap.class);
	}
}
