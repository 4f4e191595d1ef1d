/*
 * Holds one optional configuration property in a Spring component registered as wfOperatorConfig.
 * It also offers a static lookup that fetches that bean from the Spring context, for code that
 * cannot have it injected.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.config;

import com.zalmevel.workflow.common.util.SpringBeanUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("wfOperatorConfig")
public class OperatorConfig {
    private static Logger logger = LoggerFactory.getLogger(OperatorConfig.class);

    /**
     * The empty default after the colon means a missing property leaves the field as an empty
     * string rather than failing startup.
     */
    @Value("${weaver.workflow.operator.alluser.minlevel:}")
    private String allUserMinlevel;

    public String getAllUserMinlevel() {
        return allUserMinlevel;
    }

    public void setAllUserMinlevel(String allUserMinlevel) {
        this.allUserMinlevel = allUserMinlevel;
    }

    public static OperatorConfig getOperatorConfig() {
        OperatorConfig operatorConfig = null;
        // Any lookup failure is logged at info level and swallowed, so callers receive null and
        // must check for it.
        try {
            operatorConfig = SpringBeanUtil.getProxyBean("wfOperatorConfig", OperatorConfig.class);
        } catch (Exception e) {
            logger.info("getOperatorConfig-err", e);
        }
        return operatorConfig;
    }
}
