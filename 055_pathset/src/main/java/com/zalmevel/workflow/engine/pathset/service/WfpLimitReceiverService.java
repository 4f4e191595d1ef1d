package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.engine.pathset.dto.limitreceiver.WfpLimitReceiverDTO;

import java.util.Map;

/**
 * 限制收发文单位配置
 *
 */
public interface WfpLimitReceiverService {

    /**
     * 限制收发文单位取得信息
     *
     * @param workflowId 工作流id
     * @return
     */
    WfpLimitReceiverRpcDTO getLimitReceiverSetInfo(long workflowId);

    /**
     * 限制收发文单位维护设置
     *
     * @param workflowId 工作流id
     * @param isEdit     是否编辑
     * @param isPage     是否页面
     * @return
     */
    Map<String, WeaForm> getLimitReceiverConfig(long workflowId, Boolean isEdit, Boolean isPage);

    /**
     * 限制收发文单位维护保存
     *
     * @param wfpLimitReceiverEntity
     * @return
     */
    Boolean saveLimitReceiverConfig(WfpLimitReceiverEntity wfpLimitReceiverEntity);

    /**
     * 取得限制收文单位提示语配置
     *
     * @param workflowId 工作流id
     * @param noticeType 发起流程提示/批量外发提示
     * @param isImport   是否导入
     * @return
     */
    Map<String, Object> getLimitReceiverPromptConfig(long workflowId, String noticeType, Boolean isImport);

    /**
     * 保存限制收文单位提示语配置
     *
     * @param wfpLimitReceiverDTO
     * @return
     */
    Boolean saveLimitReceiverPromptConfig(WfpLimitReceiverDTO wfpLimitReceiverDTO);

    /**
     * 重置默认提示语
     *
     * @param wfpLimitReceiverDTO
     * @return
     */
    Boolean resetLimitReceiverDefaultPrompt(WfpLimitReceiverDTO wfpLimitReceiverDTO);
}
