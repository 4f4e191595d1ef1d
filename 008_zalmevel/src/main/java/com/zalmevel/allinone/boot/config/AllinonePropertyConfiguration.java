/*
 * Adds the in-memory refresh property source only when weaver.framework.configcenter.enabled is
 * exactly "false" and allinone.refresh.enabled is "true" or absent.
 */
package com.zalmevel.allinone.boot.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

@ConditionalOnProperty(name = "weaver.framework.configcenter.enabled", havingValue = "false")
@Configuration
public class AllinonePropertyConfiguration {

    @Autowired
    private ContextRefresher contextRefresher;

    @Bean
    @ConditionalOnProperty(
            name = "allinone.refresh.enabled",
            havingValue = "true",
            matchIfMissing = true
    )
    public AllinonePropertySource allinonePropertySource(ConfigurableEnvironment environment) {
        AllinonePropertySource allinonePropertySource = new AllinonePropertySource(contextRefresher);
        // Putting the source first makes any key it holds win over the same key in every other
        // property source of the environment.
        environment.getPropertySources().addFirst(allinonePropertySource);
        return allinonePropertySource;
    }
}
