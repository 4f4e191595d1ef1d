package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * Form service of the workflow engine (RPC).
 */
public interface WfcFormRest {

    /** Whether the tenant of the user uses the new form designer. */
    boolean checkNewFormByTenantKey(long userId);

    /** Whether the form (relate key of the given relate type) is made with the new form designer. */
    WeaResult<Boolean> isNewFormDesigner(Long formId, WfpRelateFormType relateFormType, WeaUser user);

    /** Deletes the form (deleteType as the form service takes it) for the user; true when done. */
    boolean deleteForm(long formId, int deleteType, long userId);
}
