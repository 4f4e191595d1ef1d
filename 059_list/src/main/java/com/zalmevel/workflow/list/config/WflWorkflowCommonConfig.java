/*
 * Spring Boot binds properties under the weaver.workflow prefix into this component, so other
 * beans can inject it and read containsEt.
 */
package com.zalmevel.workflow.list.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties("weaver.workflow")
@Component
public class WflWorkflowCommonConfig {

    /**
     * Null when the property is not set.
     */
    private String containsEt;

    public String getContainsEt() {
        return containsEt;
    }

    public void setContainsEt(String containsEt) {
        this.containsEt = containsEt;
    }

    @Override
    public String toString() {
        return "WfrWorkflowCommonConfig{" +
                "containsEt='" + containsEt + '\'' +
                '}';
    }
}
