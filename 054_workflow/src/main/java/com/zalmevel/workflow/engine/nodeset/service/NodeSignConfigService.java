package com.zalmevel.workflow.engine.nodeset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.engine.nodeset.entity.sign.dto.WfpNodeSignConfigDTO;

import java.util.List;
import java.util.Map;

/**
 * Sign (approval opinion) settings of a workflow node. addSignConfig and updateSignConfig take the
 * plain entity. saveSignConfig takes WfpNodeSignConfigDTO, which also carries the form-side Dto
 * fields and the reference settings, and reports its result as a Boolean. The operate-type and
 * info reads are made for the given user. getBatchNodeSignOperateType reads many nodes of one
 * workflow in a single call.
 */
public interface NodeSignConfigService {
    /**
     * 新增节点签批设置
     *
     * @param wfpNodeSignConfigEntity 节点签批设置数据结构
     * @return Map
     */
    Map<String, Object> addSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity);

    /**
     * 获取节点签批设置信息
     *
     * @param workflowId 流程模板id
     * @param nodeId     节点id
     * @return WfpNodeSignConfigEntity 节点签批设置数据结构
     */
    WfpNodeSignConfigEntity getSignConfig(long workflowId, long nodeId);

    /**
     * 获取流程节点签批方式设置form对象
     *
     * @param workflowId 流程模板id
     * @param nodeId     节点id
     * @return WeaForm
     */
    WeaForm getSignConfigForm(long workflowId, long nodeId);

    /**
     * 修改节点签批设置信息
     *
     * @param wfpNodeSignConfigEntity 节点签批设置数据结构
     * @return Map
     */
    Map<String, Object> updateSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity);

    /**
     * 保存节点签批设置信息
     *
     * @param nodeSignConfigDto 节点签批设置数据结构
     * @return Boolean
     */
    Boolean saveSignConfig(WfpNodeSignConfigDTO nodeSignConfigDto);

    /**
     * 删除节点签批操作方式设置信息
     *
     * @param workflowId 流程模版id
     * @param nodeId     节点id
     * @return Map
     */
    Map<String, Object> deleteSignConfig(long workflowId, long nodeId);

    /**
     * 节点签批操作方式信息
     *
     * @param workflowId 流程模版id
     * @param nodeId     节点id
     * @param weaUser    当前登录用户
     * @return 节点签批方式
     */
    WfpNodeSignConfigOperateRpcDto getSignConfigOperateType(long workflowId, long nodeId, WeaUser weaUser);

    /**
     * 节点签批意见设置信息
     *
     * @param workflowId 流程模版id
     * @param nodeId     节点id
     * @param weaUser    当前登录用户
     * @return 节点签批设置信息
     */
    WfpNodeSignConfigRpcDto getSignConfigInfo(long workflowId, long nodeId, WeaUser weaUser);

    /**
     * 批量节点签批操作方式设置信息读取
     *
     * @param workflowId 流程模版id
     * @param nodeIdList 节点IDList
     * @param weaUser    登录用户
     * @return 批量节点签批操作方式设置信息
     */
    List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long workflowId, List<Long> nodeIdList, WeaUser weaUser);
}
