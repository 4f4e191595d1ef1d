package com.zalmevel.workflow.engine.nodeset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpDeleteNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetListDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;

import java.util.List;
import java.util.Map;

/**
 * Second-verification settings of workflow nodes. Single-node calls are addressed by workflowId
 * and nodeId, and pass the user where the result depends on it. The list and the add-index form
 * work across nodes for that user. Saving takes the entity, and cancelling takes a delete DTO.
 * getHasOpenHandVerifyNodeIds looks only at the given nodeIds, within one tenant passed as a long.
 */
public interface NodeSecondVerifySetService {
    /**
     * 获取二次校验form表单数据
     * @param workflowId
     * @param nodeId
     * @return
     */
    WeaForm getNodeSecondVerifySetForm(long workflowId, long nodeId);

    /**
     * 新增二次校验设置
     * @param nodeSecondVerifySetDto
     * @return
     */
    Map<String, Object> saveNodeSecondVerifySet(WfpNodeSecondVerifySetEntity nodeSecondVerifySetDto);

    /**
     * 获取节点二次校验设置数据
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    WfpNodeSecondVerifySetDTO getNodeSecondVerifySetInfo(long workflowId, long nodeId, WeaUser user);

    /**
     * 获取二次校验列表
     * @param user
     * @return
     */
    List<WfpNodeSecondVerifySetListDTO> getNodeSecondVerifySetList(WeaUser user);

    /**
     * 获取二次校验设置信息
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    WfpSecondVerifySetRpcDTO getSecondVerifySetInfo(long workflowId, long nodeId, WeaUser user);

    /**
     * 获取可新增设置索引
     * @param workflowId
     * @param user
     * @return
     */
    WeaForm getAddSecondVerifySetSetForm(long workflowId, WeaUser user);

    /**
     * 取消设置
     * @param deleteSetDto
     * @param user
     * @return
     */
    Map<String, Object> deleteNodeSecondVerifySet(WfpDeleteNodeSecondVerifySetDTO deleteSetDto, WeaUser user);

    /**
     * 判断节点是否已有二次校验设置
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    boolean isHasSecondVerifySet(long workflowId, long nodeId, WeaUser user);

    /**
     * 获取开启了二次校验的nodeId
     * @param nodeIds
     * @param tenantKey
     * @return
     */
    List<Long> getHasOpenHandVerifyNodeIds(List<Long> nodeIds, long tenantKey);
}
