/*
 * Spring-registered log template whose annotation ties its entries to module "wfl" and function
 * "monitor_opt"; it adds no members.
 */
package com.zalmevel.workflow.list.util.monitor;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "wfl", function = "monitor_opt")
public class WflMonitorOptLogTemplate extends LoggerTemplate {

}
