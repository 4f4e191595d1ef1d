package com.zalmevel.workflow.engine.nodeset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpFormLogRangeSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;

import java.util.Map;

/**
 * Rights to view a node's form modification log. The info read takes a userId and resolves the
 * user itself. getFormLogNodeConfig is the outward-facing read, and unlike the others it accepts a
 * negative nodeId for a dynamic node.
 */
public interface NodeFormLogRangeSetService {
    /**
     * 获取流程节点表单修改日志权限设置form
     * @param workflowId 流程模板ID
     * @param nodeId     流程节点ID
     * @return WeaForm
     */
    WeaForm getFormLogRangeSetForm(long workflowId, long nodeId);

    /**
     * 保存流程节点表单修改日志权限设置
     *
     * @param wfpFormLogRangeSetDTO 流程节点表单修改日志权限设置数据结构
     * @return Map
     */
    Map<String, Object> saveFormLogRangeSet(WfpFormLogRangeSetDTO wfpFormLogRangeSetDTO);

    /**
     * 获取流程节点表单修改日志权限设置详细数据
     *
     * @param workflowId 流程模板ID
     * @param nodeId     流程节点ID
     * @param userId     用户id
     * @return 详细数据
     */
    WfpFormLogRangeEntity getFormLogRangeSetInfo(long workflowId, long nodeId, long userId);

    /**
     * 获取流程日志节点配置数据（接口对外使用）
     *
     * @param workflowId 流程模板id
     * @param nodeId     流程节点id
     * @param requestId  数据id
     * @param user       登录用户
     * @return 表日志查看配置信息
     */
    WfpFormLogRangeEntity
    getFormLogNodeConfig(Long workflowId, Long nodeId, Long requestId, WeaUser user);
}
