/*
 * Synchronises the stored nodes of one public segment with a list of node descriptions. The
 * segment's current nodes are fetched once. Then, in order, stored nodes missing from the input
 * are batch-deleted, stored nodes whose input entry has a different name or type are updated, and
 * input entries with no stored node are added. When the segment holds no nodes yet, every input
 * entry is added in list order. Input and stored nodes are matched by node id alone.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddTemplateNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.UpdateTemplateNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GeneratePubSeqNodeCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Desired node set for the segment. The segment id is read from the first element only, and
     * node ids are compared as longs after conversion by DataTransUtil.
     */
    private List<WAuthPubNodeInfoDto> pubNodeInfoDtoList;
    /**
     * Supplies the tenant key for the batch delete and is passed to every nested command.
     */
    private WeaUser user;

    /**
     * Used only for the batch delete of removed nodes; inserts and updates go through nested
     * commands.
     */
    @Autowired
    PublicFlowNodeDao publicFlowNodeDao;

    public GeneratePubSeqNodeCmd(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser user){
        this.pubNodeInfoDtoList = pubNodeInfoDtoList;
        this.user = user;
    }

    /**
     * 获得当前公共片段中全部的节点
     * （1）公共片段中没有数据 -> 新增
     * （2）公共片段中存在数据 -> 更新
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        // A null or empty list does nothing and still returns true, so no stored node is deleted
        // in that case.
        if(pubNodeInfoDtoList!=null && pubNodeInfoDtoList.size()>0){
            // The lookup passes the negated segment id, while AddTemplateNodeCmd below receives
            // the positive value.
            long sourceIdLong = DataTransUtil.getLongValue(pubNodeInfoDtoList.get(0).getPublicSegmentId());
            List<WfpNodeBaseEntity> allNodeList = CommandExecutorUtil
                    .execute(new GetNodeBySegmentIdCmd(-sourceIdLong,false,user,true));

            if(allNodeList!=null &&allNodeList.size()>0 ){

                // 1、 节点存在，公共设置删除的节点
                List<Long> deleteIdList = allNodeList.stream().filter(wf->{
                    // A stored node counts as removed when no input entry carries its id.
                    boolean b = !pubNodeInfoDtoList.stream().filter(pub -> DataTransUtil.getLongValue(pub.getNodeId()) == wf.getId())
                            .findAny().isPresent();
                    return b;
                }).map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
                if(deleteIdList!=null && deleteIdList.size()>0){
                    // Deleted nodes are stamped with the current date under the user's tenant key.
                    publicFlowNodeDao.batchDeleteById(deleteIdList, this.user.getTenantKey(), DateTimeUtil.getCurrentDate());
                }

                // 2、节点名称或类型修改（同样节点更改名称）
                List<WfpNodeBaseEntity> nodeBaseList= allNodeList.stream().filter(wf -> {
                    return pubNodeInfoDtoList.stream().filter(pub -> {
                        // An update is needed only when an input entry has the same id and either
                        // its name differs or its numeric type differs from the stored type's
                        // code.
                        return DataTransUtil.getLongValue(pub.getNodeId()) == wf.getId()&&
                                (!pub.getNodeName().equals(wf.getNodeName())||pub.getNodeType()!=wf.getNodeType().getType());
                    }).findAny().isPresent();}).collect(Collectors.toList());

                if(nodeBaseList!=null&&nodeBaseList.size()>0){
                    for(WfpNodeBaseEntity nodeBase:nodeBaseList){
                        WAuthPubNodeInfoDto wAuthPubNodeInfoDto = new WAuthPubNodeInfoDto();
                        if(pubNodeInfoDtoList!=null && pubNodeInfoDtoList.size()>0){
                            // If several input entries share the id, the first one supplies the
                            // new name and type.
                            List<WAuthPubNodeInfoDto> upNodeInfos = pubNodeInfoDtoList.stream().filter(pubNodeInfo -> nodeBase.getId() == DataTransUtil.getLongValue(pubNodeInfo.getNodeId())).collect(Collectors.toList());
                            if(upNodeInfos!=null && upNodeInfos.size()>0){
                                wAuthPubNodeInfoDto = upNodeInfos.get(0);
                            }
                        }
                        WfpPublicNodeDTO wfpPublicNodeDTO = new WfpPublicNodeDTO();
                        wfpPublicNodeDTO.setNodeId(nodeBase.getId());
                        // The stored node attribute is kept; only name and type come from the
                        // input, with the type sent as a string.
                        wfpPublicNodeDTO.setNodeAttr(nodeBase.getNodeAttr().getCode());
                        wfpPublicNodeDTO.setNodeName(wAuthPubNodeInfoDto.getNodeName());
                        wfpPublicNodeDTO.setNodeType(DataTransUtil.null2String(wAuthPubNodeInfoDto.getNodeType()));
                        CommandExecutorUtil.execute(new UpdateTemplateNodeCmd(wfpPublicNodeDTO,user));

                    }
                }

                // 3、公共设置新增的节点
                List<WAuthPubNodeInfoDto> addNodeInfos
                        = pubNodeInfoDtoList.stream().filter(pub ->
                        !allNodeList.stream().filter(node ->
                                DataTransUtil.getLongValue(pub.getNodeId()) == node.getId()).findAny().isPresent())
                        .collect(Collectors.toList());

                if(addNodeInfos!=null && addNodeInfos.size()>0){
                    // New orders continue from the size of the list fetched at the start, which
                    // still counts nodes deleted in step 1. For example, with 3 fetched, 1 deleted
                    // and 2 new entries, the new nodes get orders 3 and 4.
                    int orderIndex = allNodeList.size();
                    for(WAuthPubNodeInfoDto wAuthPubNodeInfoDto : addNodeInfos){
                        long nodeId = DataTransUtil.getLongValue(wAuthPubNodeInfoDto.getNodeId());
                        String nodeName = wAuthPubNodeInfoDto.getNodeName();
                        // Attribute and type enums are resolved from the input's codes before the
                        // insert payload is built.
                        WfpNodeAttr wfpNodeAttr = WfpNodeAttr.getNodeAttr(wAuthPubNodeInfoDto.getNodeAttr());
                        WfpNodeType wfpNodeType = WfpNodeType.getNodeType(wAuthPubNodeInfoDto.getNodeType());
                        WfpNodeInfoDto addNodeInfo = getWfpNodeInfoDto(nodeId, nodeName, wfpNodeAttr, wfpNodeType,orderIndex);
                        CommandExecutorUtil.execute(new AddTemplateNodeCmd(sourceIdLong,addNodeInfo,user));
                        orderIndex++;
                    }
                }

            }
            else
            {
                // Empty segment: entries are inserted in input order with orders 0, 1, 2 and so
                // on.
                int orderIndex = 0;
                for(WAuthPubNodeInfoDto wAuthPubNodeInfoDto : pubNodeInfoDtoList){
                    long nodeId = DataTransUtil.getLongValue(wAuthPubNodeInfoDto.getNodeId());
                    String nodeName = wAuthPubNodeInfoDto.getNodeName();
                    WfpNodeAttr wfpNodeAttr = WfpNodeAttr.getNodeAttr(wAuthPubNodeInfoDto.getNodeAttr());
                    WfpNodeType wfpNodeType = WfpNodeType.getNodeType(wAuthPubNodeInfoDto.getNodeType());
                    WfpNodeInfoDto addNodeInfo = getWfpNodeInfoDto(nodeId, nodeName, wfpNodeAttr, wfpNodeType, orderIndex);
                    CommandExecutorUtil.execute(new AddTemplateNodeCmd(sourceIdLong,addNodeInfo,user));

                    orderIndex++;
                }

            }
        }
        // True is returned whether or not anything changed; failures from nested commands are not
        // caught here.
        return true;

    }

    /**
     * Builds the insert payload from the enum codes and the order, with autoGenerateId set to
     * false alongside the nodeId taken from the input.
     */
    private WfpNodeInfoDto getWfpNodeInfoDto(long nodeId, String nodeName, WfpNodeAttr wfpNodeAttr, WfpNodeType nodeType,int orderId){
        WfpNodeInfoDto wfpNodeInfoDto =  new WfpNodeInfoDto(
                nodeId,
                nodeName,
                nodeType.getType(),
                wfpNodeAttr.getCode(),
                orderId
        );
        wfpNodeInfoDto.setAutoGenerateId(false);

        return wfpNodeInfoDto;
    }

    /**
     * No business log context is supplied for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
