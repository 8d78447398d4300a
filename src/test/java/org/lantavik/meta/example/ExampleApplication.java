package org.lantavik.meta.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The host application: it has the meta-api jar and a DataSource, and gets the API through
 * auto-configuration.
 */
@SpringBootApplication
public class ExampleApplication {

    /**
     * This class lives under the test sources, so it never ships inside the library jar.
     */
    public static void main(final String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

}
