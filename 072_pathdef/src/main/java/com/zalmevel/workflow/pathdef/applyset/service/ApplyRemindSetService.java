/*
 * Declares a service contract with two calls: one returns the workflow reminder settings form as a
 * string-keyed map, the other saves reminder settings and reports the outcome as a boolean.
 */
package com.zalmevel.workflow.pathdef.applyset.service;

import com.zalmevel.workflow.pathdef.applyset.dto.remind.WfpApplyRemindSetDTO;

import java.util.Map;

public interface ApplyRemindSetService {

    /**
     * 获取流程提醒设置表单
     *
     * @return 流程提醒设置表单实体
     */
    Map<String, Object> getApplyRemindsetForm();

    /**
     * 保存流程提醒设置
     *
     * @param wfpApplyRemindSetDTO 流程提醒设置RPC实体
     */
    boolean updateApplyRemindSet(WfpApplyRemindSetDTO wfpApplyRemindSetDTO);
}
