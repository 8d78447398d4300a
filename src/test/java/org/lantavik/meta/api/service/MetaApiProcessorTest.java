/*
 * Tests two MetaApiProcessor helpers directly, without a Spring context: value lookup by dotted
 * path, and the time format from the static format factory.
 */
package org.lantavik.meta.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lantavik.meta.api.service.fmt.MetaApiFormat;

class MetaApiProcessorTest {

    @Test
    void dottedPathCollectsTheValuesOfAListAtItsEnd() {
        Map<String, Object> data = Map.of("user", Map.of("tags", List.of("a", "b")));
        // The processor is built with null and findValue still works. The path descends through
        // the nested map, and the list at its end comes back as a Set of its elements.
        assertEquals(Set.of("a", "b"), new MetaApiProcessor(null).findValue(data, "user.tags"));
    }

    @Test
    void timeFormatWritesTheDateItParses() {
        // With type 'T' and an empty pattern, the default time format reads and writes the full
        // date with seconds unchanged.
        MetaApiFormat format = MetaApiProcessor.format('T', "");
        assertEquals("2024-01-05 10:00:00", format.format(format.parse("2024-01-05 10:00:00")));
    }

}
