/*
 * Registers a workflow form manager for the WEA_FORM relate type under the bean name
 * weaFormManager. It declares no members, so all of its behavior comes from BaseFormManager.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;

import org.springframework.stereotype.Component;

@FormManagerImpl(moduleType = ModuleType.WORKFLOW, relateType = WfpRelateFormType.WEA_FORM)
@Component("weaFormManager")
public class WeaFormManager extends BaseFormManager {

}
