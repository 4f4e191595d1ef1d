/*
 * Contract for unbinding a form, with all inputs passed in one FormUnBindParamsEntity.
 */
package com.zalmevel.workflow.pathdef.global.service;

import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;

/**
 * 解绑表单
 */
public interface FormUnBindService {
    void unBind(FormUnBindParamsEntity params);
}
