package com.zalmevel.workflow.engine.formdef.service;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.formdef.entity.ContextDelCondition;

import java.util.List;
import java.util.Map;

/**
 * 上下文取值项接口
 *
 *
 */
public interface ContextService {

    /**
     * 上下文-新增取值项
     *
     * @param workflowId  流程ID
     * @param relateFormId 绑表id
     * @param fieldId     字段Id
     * @return 取值项ID
     */
    long addContextField(long workflowId, long relateFormId, String fieldId, WeaUser user);

    /**
     * 上下文-新增取值项
     *
     * @param workflowId  流程ID
     * @param relateFormId 绑表id
     * @param fieldId     字段Id
     * @param usageScene  使用场景
     * @return 取值项ID
     */
    long addContextField(long workflowId, long relateFormId, ContextUsageScene usageScene, String fieldId, WeaUser user);

    /**
     * 批量新增
     *
     */
    @Deprecated
    Map<String, Long> batchAddContextField(long workflowId, long formId, List<String> fieldNames, WeaUser user);

    /**
     * 批量新增
     *
     *
     */
    Map<String, Long> batchAddContextField(long workflowId, long formId, List<String> fieldNames, ContextUsageScene usageScene, WeaUser user);

    /**
     * 上下文-获取取值项
     *
     * @param contextId 取值项ID
     * @return 取值项实体
     */
    WfpContextFieldEntity getContextField(long contextId, WeaUser user);


    /**
     * Reads the value items of one form within a workflow. The implementation uses the same
     * GetContextListCmd as getContextListByWfId and only adds formId.
     */
    List<WfpContextFieldEntity> getContextListByFormId(long workflowId, long formId, WeaUser user);


    /**
     * This is the workflow-wide variant, so no form id is passed to the command.
     */
    List<WfpContextFieldEntity> getContextListByWfId(long workflowId, WeaUser user);


    /**
     * 根据主绑表id获取所有取值项
     * @param relateFormId
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId, WeaUser user);

    /**
     * 根据主绑表id列表获取所有取值项
     * @param relateFormIds
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, WeaUser user);

    /**
     * 根据ID列表批量获取取值项
     * @param contextIds
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds, WeaUser user);


    /**
     * Changes the delete type of the value items that the condition selects. The boolean comes
     * straight from UpdateContextDelTypeCmd.
     */
    boolean updateContextDelType(ContextDelCondition condition, WeaUser user);

}
