/*
 * Formats numbers with a DecimalFormat pattern.
 */
package org.lantavik.meta.api.service.fmt;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaApiDecimalFormat implements MetaApiFormat {
	private static final Logger log = LoggerFactory.getLogger("MetaApi");
	private final DecimalFormat format;

	public MetaApiDecimalFormat(String pattern) {
		this.format = new DecimalFormat(pattern);
	}

	@Override
	public String format(Object obj) {
		return format.format(obj);
	}

	@Override
	public Object parse(String text) {
		try {
			// Parse returns formatted text, not a number: with pattern 0.00, "3.1" becomes "3.10".
			// Text that is not a valid BigDecimal is logged and returned unchanged.
			return format.format(new BigDecimal(text));
		} catch (Exception e) {
			log.error("DecimalFormatError : " + e.getLocalizedMessage(), e);
		}
		return text;
	}
}
