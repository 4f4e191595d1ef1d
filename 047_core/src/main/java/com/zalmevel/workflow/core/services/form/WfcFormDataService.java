package com.zalmevel.workflow.core.services.form;

import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataResultEntity;

/**
 * Form data instances of a workflow form. getDataId turns a form and request id into the instance
 * id that update and required-field checks expect.
 */
public interface WfcFormDataService {

    /**
     * 创建表单数据实例
     *
     * @param formId      表单ID
     * @param formDataDto 表单数据
     * @return 执行结果
     */
    WfcFormDataResultEntity createFormData(Long formId, FormDataDto formDataDto);

    /**
     * 更新表单数据实例
     *
     * @param formId      表单ID
     * @param paramId     实例ID
     * @param userId      用户ID
     * @param formDataDto 表单数据
     * @return 执行结果
     */
    WfcFormDataResultEntity updateFormData(Long formId, Long paramId, Long userId, FormDataDto formDataDto);

    /**
     * 验证必输字段
     *
     * @param formId 表单ID
     * @param dataId 实例ID
     * @param userId 用户ID
     * @return 执行结果
     */
    WfcFormDataResultEntity verifyRequiredFields(Long formId, Long dataId, Long userId);

    /**
     * 获取实例ID
     *
     * @param formId 表单ID
     * @param uid    请求ID
     * @return 实例ID
     */
    Long getDataId(Long formId, Long uid);
}
