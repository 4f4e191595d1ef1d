/*
 * Creates a template node from a node info DTO and passes it to addPublicNode. A template node is
 * a segment node whose segment id is negative. Only base node fields are filled: this command
 * writes no log, stores no names in other languages and creates no workflow copies. A segment id
 * that is zero or positive, or a node id that is not positive, is logged and makes the method
 * return null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 模板节点新增
 */
public class AddTemplateNodeCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    private static Logger log = LoggerFactory.getLogger(AddTemplateNodeCmd.class);

    private WfpNodeInfoDto wfpNodeInfoDto;
    private long segmentId;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public AddTemplateNodeCmd(long segmentId, WfpNodeInfoDto wfpNodeInfoDto, WeaUser user) {
        this.segmentId = segmentId;
        this.wfpNodeInfoDto = wfpNodeInfoDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        // Template segments are the ones with negative ids, so zero and positive segment ids are
        // refused.
        if (segmentId >= 0) {
            log.error("模板节点片段id必须小于0:" + segmentId);
            return null;
        }
        // The id is either newly generated or taken from the DTO. Example: auto-generation off
        // with DTO id 0 gives nodeId 0, which is rejected below.
        long nodeId = wfpNodeInfoDto.isAutoGenerateId() ? IdGenerator.generate()
                : wfpNodeInfoDto.getId();
        if (nodeId <= 0) {
            log.error("节点id不能小于0:" + wfpNodeInfoDto);
            return null;
        }
        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
        // Copies the matching DTO properties first; every set call after this overrides the copied
        // value.
        BeanUtils.copyProperties(wfpNodeInfoDto, newEntity);
        newEntity.setId(nodeId);
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setWorkflowId(-99999999l);
        // Node type and attribute come from the DTO's values through the enum lookups, replacing
        // whatever the copy left.
        newEntity.setNodeType(WfpNodeType.getNodeType(wfpNodeInfoDto.getNodeType()));
        newEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(wfpNodeInfoDto.getNodeAttr()));
        newEntity.setOrderId(wfpNodeInfoDto.getOrderId());
        // The node is its own public source, so its public node id equals its id.
        newEntity.setPublicNodeId(newEntity.getId());
        newEntity.setPublicSegmentId(segmentId);
        newEntity.setPublicAttr(WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        newEntity.setWorkflowId(-99999999l);
        publicFlowUtil.addPublicNode(newEntity, user);
        //模板节点只有节点基础信息
        return newEntity;
    }
}
