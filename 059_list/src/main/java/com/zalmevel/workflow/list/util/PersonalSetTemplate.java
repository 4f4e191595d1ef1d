/*
 * Spring bean extending LoggerTemplate, tagged by @LoggerTarget with module "wfc" and function
 * "personalset".
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "wfc", function = "personalset")
public class PersonalSetTemplate extends LoggerTemplate {
}
