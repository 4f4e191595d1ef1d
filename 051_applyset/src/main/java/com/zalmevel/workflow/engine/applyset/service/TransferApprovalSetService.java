/*
 * Holds three groups of settings, each with a form read and a save that returns a result map. The
 * groups are the reject and return-to-initiator buttons, the approval handling transfer settings,
 * and the custom transfer flow settings. The last two groups also have an entity read and take the
 * current user on every call. The reject group takes no user.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpGlobalRejectSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;

import java.util.Map;

/**
 *@description: 流程转审批配置设置
 */
public interface TransferApprovalSetService {


    /**
     * 获取全局驳回按钮与退回发起人按钮配置信息
     * @return
     */
    Map<String, WeaForm> getGlobalRejectSetForm();

    /**
     * 保存全局驳回按钮与退回发起人按钮配置信息
     * @param globalRejectSetFormDTO
     * @return
     */
    Map<String, Object> saveGlobalRejectSet(WfpGlobalRejectSetFormDTO globalRejectSetFormDTO);

    /**
     * 获取审批处理转办设置表单信息
     * @param currentUser
     * @return
     */
    Map<String, WeaForm> getApprovalHandleSetForm(WeaUser currentUser);

    /**
     * 保存审批处理转办设置信息
     * @param approvalHandleSet
     * @return
     */
    Map<String, Object> saveApprovalHandleSet(WfpApprovalHandleSetEntity approvalHandleSet, WeaUser currentUser);


    /**
     * Returns the stored approval handling settings for the user in the same entity type that
     * saveApprovalHandleSet accepts.
     */
    WfpApprovalHandleSetEntity getApprovalHandleSetInfo(WeaUser currentUser);



    /**
     * Flow-settings counterpart of getApprovalHandleSetInfo, returning the entity that
     * saveFlowSetForm accepts.
     */
    WfpFlowSetEntity getFlowSetInfo(WeaUser currentUser);


    Map<String, WeaForm> getFlowSetForm(WeaUser currentUser);

    /**
     * 保存流程自定义转办设置信息
     * @param flowSet
     * @return
     */
    Map<String, Object> saveFlowSetForm(WfpFlowSetEntity flowSet, WeaUser currentUser);


}
