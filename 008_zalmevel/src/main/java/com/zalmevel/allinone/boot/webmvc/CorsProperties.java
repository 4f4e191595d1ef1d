/*
 * Holds the CORS settings bound from properties under the "allinone.cros" prefix, with defaults
 * used when a property is not set. Lombok generates the getters and setters that
 * AllinoneWebMvcConfigurer reads.
 */
package com.zalmevel.allinone.boot.webmvc;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@Configuration
@ConfigurationProperties(prefix = "allinone.cros")
@Data
public class CorsProperties {
    /**
     * When false, AllinoneWebMvcConfigurer registers no CORS mapping.
     */
    private boolean enable = true;
    /**
     * Default covers every request path.
     */
    private String pathPattern = "/**";
    private String[] allowedOrigins = new String[]{"*"};
    private boolean allowCredentials = true;
    private String[] allowedMethods = new String[]{
            HttpMethod.GET.name(),
            HttpMethod.POST.name(),
            HttpMethod.PUT.name(),
            HttpMethod.DELETE.name(),
            HttpMethod.OPTIONS.name()
    };
    /**
     * Preflight cache time in seconds: 24 * 60 * 60 = 86400, one day.
     */
    private long maxAge = 24 * 60 * 60;
    /**
     * Request headers a cross-origin caller may send; the last three are custom headers passed
     * through as plain names.
     */
    private String[] allowedHeaders = new String[]{
            HttpHeaders.AUTHORIZATION,
            HttpHeaders.CONTENT_TYPE,
            HttpHeaders.ACCEPT,
            "Origin",
            "User-Agent",
            "DNT",
            "Cache-Control",
            "X-Mx-ReqToken",
            "X-Requested-With",
            "X-File-Name",
            "eteamsid",
            "application/json-rpc",

            "tenantKey",
            "employeeId",
            "timeZone"
    };
}
