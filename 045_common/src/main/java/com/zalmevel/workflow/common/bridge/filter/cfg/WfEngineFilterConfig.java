/*
 * Adds one WfEngineInterceptor to Spring MVC, limited to three Ant-style workflow API patterns, so
 * only those requests get their bridge-service context set and cleared.
 */
package com.zalmevel.workflow.common.bridge.filter.cfg;

import com.google.common.collect.Lists;
import com.zalmevel.workflow.common.bridge.filter.WfEngineInterceptor;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WfEngineFilterConfig implements WebMvcConfigurer {

    private List<String> pathPatterns;

    public WfEngineFilterConfig() {
        // Here ** matches any number of path segments, so /api/a/b/workflow/list/x falls under the
        // first pattern.
        this.pathPatterns = Lists.newArrayList("/api/**/workflow/list/**",
            "/api/**/workflow/core/flow/batchSubmit",
            "/api/**/workflow/pathdef/baseSet/**");
    }

    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new WfEngineInterceptor()).addPathPatterns(this.pathPatterns);
    }
}
