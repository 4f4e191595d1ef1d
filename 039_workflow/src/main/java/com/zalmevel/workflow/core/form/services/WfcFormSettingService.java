/*
 * Declares the check that reports, for one form, which form setting cards have been modified, as a
 * map from each FormCardEnum to a flag.
 */
package com.zalmevel.workflow.core.form.services;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

public interface WfcFormSettingService {

    /**
     * 检查formSetting是否有修改
     *
     * @param formId
     * @param otherParams
     * @param weaUser
     * @return
     */
    Map<FormCardEnum, Boolean> checkFormSettingIsModified(long formId, Map<String, Object> otherParams, WeaUser weaUser);
}
