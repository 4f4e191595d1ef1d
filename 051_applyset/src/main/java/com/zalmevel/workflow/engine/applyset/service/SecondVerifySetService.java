package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;

import java.util.Map;

/**
 * @description: 流程二次确认设置
 */
public interface SecondVerifySetService {

    /**
     * 获取二次确认配置表单信息
     * @return
     */
    Map<String, WeaForm> getSecondVerifySetForm();

    /**
     * 保存二次确认配置信息
     * @param wfpApplySecondVerifySetDTO
     * @return
     */
    Map<String, Object> saveSecondVerifySet(WfpApplySecondVerifySetEntity wfpApplySecondVerifySetDTO);

    /**
     * 获取二次确认配置信息
     * @param currentUser
     * @return
     */
    WfpApplySecondVerifySetEntity getSecondVerifySetInfo(WeaUser currentUser);
}
