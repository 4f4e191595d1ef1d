/*
 * Builds a new public node from a DTO after checking its name, type and attribute, then passes it
 * to the public flow helper. It stores the node name in other languages, writes an add log entry
 * and returns a map describing the node. Bad input returns the helper's parameter-error map with
 * nodeId "-1" instead of throwing, and nothing is stored or logged in that case. The entity gets a
 * generated id, the user's tenant key and user id, the current time and the fixed public-flow
 * workflow id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 新建公共节点
 */

public class AddPublicNodeCmd extends AbstractCommonCommand<Map<String, Object>>{
    private static Logger log = LoggerFactory.getLogger(AddPublicNodeCmd.class);
    
    /**
     * Caller's input; it is only read, in execute, and never changed.
     */
    private WfpPublicNodeDTO nodeDTO;

    /**
     * Set by Spring field injection; the constructor leaves these fields unset.
     */
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private PublicFlowNodeDao nodeDao;
    
    /**
     * user is the inherited command field; execute takes the tenant key and creator id from it.
     */
    public AddPublicNodeCmd(WfpPublicNodeDTO nodeDTO, WeaUser user) {
        this.nodeDTO = nodeDTO;
        this.user = user;
    }

    /**
     * Returns no BizLogContext; the log record for this command is built in doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // The name goes through null2String and trim, so surrounding spaces are dropped both for
        // the emptiness check and in the stored name.
        String nodeName = DataTransUtil.null2String(nodeDTO.getNodeName()).trim();
        // The type string is trimmed and resolved by publicFlowUtil; a null result means it was
        // not recognised, and the node is rejected below.
        WfpNodeType nodeType = publicFlowUtil.getNodeTypeByStr(DataTransUtil.null2String(nodeDTO.getNodeType()).trim());
        WfpNodeAttr nodeAttr = WfpNodeAttr.getNodeAttr(nodeDTO.getNodeAttr());
        // All three values are required; if any one is missing, the method returns before an id is
        // generated or anything is written.
        if (nodeName.isEmpty() || nodeType == null || nodeAttr == null) {
            log.error("dev==AddPuplicNodeCmd==参数异常nodeDTO：" + nodeDTO);
            // The empty result map is replaced by the shared parameter-error map, and nodeId is
            // added so the key is present on both return paths.
            result = WfGlobalUtil.getParamsExceptionResult();
            result.put("nodeId", "-1");
            return result;
        }
        //新增节点
        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
        newEntity.setId(IdGenerator.generate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        // Creation and update times are both set to the current date.
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        newEntity.setNodeName(nodeName);
        newEntity.setNodeDesc(nodeDTO.getNodeDesc());
        newEntity.setNodeType(nodeType);
        newEntity.setNodeAttr(nodeAttr);
        // PUBLIC_NODE tells this node apart from the SEGMENT_NODE and WORKFLOW_NODE entities that
        // the sibling commands create.
        newEntity.setPublicAttr(WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        //挂到公共流程上的节点，其流程id默认为-99999999
        newEntity.setWorkflowId(-99999999l);
        publicFlowUtil.addPublicNode(newEntity, user);
        // Name translations are keyed by the generated id and the trimmed name under the wfp_node
        // nodename field config.
        publicFlowUtil.handleMultiLang(nodeDTO.getNodeNameMultiLang(), newEntity.getId(), newEntity.getNodeName(),
                WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user);
        //写日志
        doWriteLog(newEntity, user);
        //返回值
        result.put("status", true);
        // Label lookup that falls back to the given text.
        result.put("msg", SystemEnv.getHtmlLabelName(53537L,"保存成功！"));
        // Ids are returned as strings through + "".
        result.put("nodeId", newEntity.getId() + "");
        result.put("nodeName", newEntity.getNodeName());
        result.put("nodeAttr", newEntity.getNodeAttr().getCode());
        result.put("nodeDesc", newEntity.getNodeDesc());
        result.put("nodeType", newEntity.getNodeType().getType());
        result.put("publicAttr", newEntity.getPublicAttr());
        // This command never sets the segment id, so the map carries the entity's default value as
        // a string.
        result.put("publicSegmentId", newEntity.getPublicSegmentId() + "");
        return result;
    }

    /**
     * Writes one ADD record of type NODE_BASE for the node, with the whole entity as the new
     * values and no old values.
     */
    private void doWriteLog(WfpNodeBaseEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
