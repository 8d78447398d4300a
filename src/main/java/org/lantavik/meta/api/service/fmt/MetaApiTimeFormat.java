/*
 * Converts between date-time values and text using a DateTimeFormatter pattern in the system
 * default zone. format accepts a java.util.Date or any TemporalAccessor. parse returns a Date, a
 * list of Dates for a "start~end" range, or the original text if any part fails.
 */
package org.lantavik.meta.api.service.fmt;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaApiTimeFormat implements MetaApiFormat {
	private static final Logger log = LoggerFactory.getLogger("MetaApi");
	private static final String common = "yyyy-MM-dd HH:mm:ss";
	private static final MetaApiTimeFormat common_fmt = new MetaApiTimeFormat(common);
	private static final ZoneId zoneId = ZoneId.systemDefault();
	private final DateTimeFormatter format;

	public MetaApiTimeFormat(String pattern) {
		this.format = DateTimeFormatter.ofPattern(pattern);
	}

	public static MetaApiTimeFormat gen(String pattern) {
		// An empty pattern or the common pattern returns one shared cached instance, so an empty
		// pattern means yyyy-MM-dd HH:mm:ss.
		if (pattern.isEmpty() || common.equals(pattern)) {
			return common_fmt;
		}
		return new MetaApiTimeFormat(pattern);
	}

	@Override
	public String format(Object obj) {
		if (obj instanceof Date date) {
			obj = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), zoneId);
		}
		return format.format((TemporalAccessor) obj);
	}

	@Override
	public Object parse(String text) {
		try {
			// "start~end" is parsed into a list of dates
			if (text.indexOf('~') > 0) {
				// Only a ~ after the first character counts as a separator; one bad piece makes
				// the whole call return the original text.
				String[] split = text.split("~");
				List<Object> list = new ArrayList<>(split.length);
				for (String s : split) {
					list.add(doparse(s));
				}
				return list;
			}
			return doparse(text);
		} catch (Exception e) {
			log.error("time pares exception:", e);
		}
		return text;
	}

	public Object doparse(String time) {
		// LocalDateTime.parse needs both date and time fields, so a date-only pattern throws here,
		// and parse turns that into the raw text.
		return new Date(LocalDateTime.parse(time, format).atZone(zoneId).toInstant().toEpochMilli());
	}
}
