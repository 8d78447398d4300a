package org.lantavik.meta.example;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Calls the example application over HTTP as a client does and reads the JSON answers.
 */
abstract class ExampleClient {

    @Autowired
    protected TestRestTemplate rest;

    /**
     * Posts a JSON body, with optional header name and value pairs, and returns the parsed answer.
     */
    protected Object post(final String path, final String json, final String... header) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Header arguments must come as name, value pairs; an odd count reads past the array and
        // throws.
        for (int i = 0; i < header.length; i += 2) {
            headers.add(header[i], header[i + 1]);
        }
        // Parsed as plain Object, so JSON objects become maps, arrays lists, and small whole
        // numbers Integer.
        return rest.postForObject(path, new HttpEntity<>(json, headers), Object.class);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> map(final Object answer) {
        return (Map<String, Object>) answer;
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> rows(final Object answer) {
        // A find answer is a map whose rows key holds that page's rows.
        return (List<Map<String, Object>>) map(answer).get("rows");
    }

    protected static List<Object> column(final Object answer, final String name) {
        // A row without the column yields null in its place.
        return rows(answer).stream().map(row -> row.get(name)).toList();
    }

    protected static Object message(final Object answer) {
        return map(answer).get("message");
    }

}
