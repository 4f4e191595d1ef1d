/*
 * Spring-bound holder for the properties under the weaver prefix: an allinone flag, the name of
 * the system property that holds the environment, and the deploy type (private by default). It
 * also holds a source-to-group service map and a free-form data map.
 */
package com.zalmevel.framework.properties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "weaver")
@Data
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class WeaverProperties {
    private boolean allinone = false;
    /**
     * 表示weaver.env配置的是什么键在系统变量【默认env】
     */
    private String   env;
    private String   deploy   = "private";
    /**
     * Starts as the shared immutable empty map until binding supplies entries.
     */
    private Map<String, String> services = Collections.EMPTY_MAP;
    private Map<String, String> dataMap = new HashMap<>();


}
