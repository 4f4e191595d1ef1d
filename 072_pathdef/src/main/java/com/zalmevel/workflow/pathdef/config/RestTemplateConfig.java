/*
 * Registers the application's RestTemplate as a Spring bean named by PATH_DEF_REST_TEMPLATE, built
 * from the Boot-supplied RestTemplateBuilder.
 */
package com.zalmevel.workflow.pathdef.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {
    /**
     * Bean name that injection points use to pick this RestTemplate by qualifier rather than by
     * type.
     */
    public static final String PATH_DEF_REST_TEMPLATE = "pathdefRestTemplate";

    @Autowired
    private RestTemplateBuilder restTemplateBuilder;

    @Bean(name = PATH_DEF_REST_TEMPLATE)
    public RestTemplate restTemplate() {
        return restTemplateBuilder.build();
    }
}
