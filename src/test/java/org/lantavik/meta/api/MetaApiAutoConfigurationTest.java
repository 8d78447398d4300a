/*
 * Checks that meta-api.enabled=false switches the whole API off: the context still starts, but it
 * holds neither a MetaApiService nor a MetaApiController.
 */
package org.lantavik.meta.api;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.lantavik.meta.api.service.MetaApiController;
import org.lantavik.meta.api.service.MetaApiService;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class MetaApiAutoConfigurationTest {

    @Test
    void disabledLeavesNoServiceAndNoEndpoints() {
        // The runner starts a fresh context with only this auto-configuration and one property.
        // hasNotFailed comes first so that a startup error shows up as a failure, not as a missing
        // bean.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(MetaApiAutoConfiguration.class))
                .withPropertyValues("meta-api.enabled=false")
                .run(context -> assertThat(context).hasNotFailed()
                        .doesNotHaveBean(MetaApiService.class)
                        .doesNotHaveBean(MetaApiController.class));
    }

}
