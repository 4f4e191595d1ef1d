/*
 * Spring logger bound to module wfl and function applayset; writeLog sends its contexts through
 * it.
 */
package com.zalmevel.workflow.list.customset.util.applayset;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "wfl", function = "applayset")
public class ApplaySetTemplate extends LoggerTemplate {
}
