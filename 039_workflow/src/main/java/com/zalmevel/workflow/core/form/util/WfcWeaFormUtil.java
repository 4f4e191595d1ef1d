/*
 * Registers the inherited WfWeaFormUtil as a Spring component without changing it.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;

import org.springframework.stereotype.Component;

@Component
public class WfcWeaFormUtil extends WfWeaFormUtil{
}
