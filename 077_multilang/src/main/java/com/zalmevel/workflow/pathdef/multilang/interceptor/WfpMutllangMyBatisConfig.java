/*
 * Declares a Spring configuration class that defines no beans.
 */
package com.zalmevel.workflow.pathdef.multilang.interceptor;

import org.springframework.context.annotation.Configuration;

@Configuration
public class WfpMutllangMyBatisConfig {
}
