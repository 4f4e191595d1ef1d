/*
 * Builds, without writing anything, the list of what must be removed when a free path is deleted.
 * The request id, workflow id and free path id go into a new NodeFreePathTempEntity. The node
 * properties stored for that path give the property ids to delete. Their node ids and fork
 * boundary ids then select which of the request's free links are marked for deletion too. The
 * returned entity carries these lists in the fields that SaveFreePathDataCmd reads.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

/**
 * @className: ParseDelFreePathDataCmd
 * @description: 自由流转解析删除分支数据
 */
public class ParseDelFreePathDataCmd extends AbstractCommand<NodeFreePathTempEntity> {


    /**
     * The delete request, which supplies the request id, the workflow id and the id of the path to
     * drop.
     */
    private WfcFreePathDataParamEntity freePath;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @Resource
    private FreeNodePropDao freeNodePropDao;

    public ParseDelFreePathDataCmd(WfcFreePathDataParamEntity freePath, WeaUser user) {
        this.freePath = freePath;
        this.user = user;
    }

    @Override
    public NodeFreePathTempEntity execute(CommandContext commandContext) {

        long freePathId = freePath.getFreePathId();
        NodeFreePathTempEntity tempEntity = new NodeFreePathTempEntity();
        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(freePath.getRequestId());
        baseParam.setWorkflowId(freePath.getWorkflowId());
        tempEntity.setBaseParam(baseParam);
        // This is set before any lookup, so the path id is returned even when no properties or
        // links are found.
        tempEntity.setDeleteFreePathId(freePathId);

        // Properties are looked up by request id and free path id, scoped to the user's tenant.
        List<WfcFreeNodePropEntity> nodePropList = freeNodePropDao.findByTargetId(freePath.getRequestId(), freePathId, user.getTenantKey());

        if (!CollectionUtils.isEmpty(nodePropList)) {
            // 将删除的属性ID放进去
            tempEntity.setDeleteNodePropIds(nodePropList.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList()));
            // 查询所有的自由连线
            List<WfpNodeLinkEntity> linkList = wfpNodeLinkRest.getFreeLinkByRequestId(freePath.getRequestId(), user.getUserId());
            // When the request has no free links, only the property ids and the path id are
            // returned.
            if (!CollectionUtils.isEmpty(linkList)) {
                //将要删除的节点ID集合存储到这个集合中
                Set<Long> nodeSet = new HashSet<>();
                // A node property adds its own node id. Any other property is taken as a fork and
                // adds both its start and end node ids.
                for (WfcFreeNodePropEntity prop : nodePropList) {
                    if (prop.isNode()) {
                        // 如果是节点，将节点id放到nodeSet中
                        nodeSet.add(prop.getNodeId());
                    } else {
                        // 如果是分叉，将分叉开始和结束的ID 放到nodeSet中
                        nodeSet.add(prop.getForkStartNodeId());
                        nodeSet.add(prop.getForkEndNodeId());
                    }
                }
                // 根据nodeSet中存储的节点id过滤属于该自由分支里的自由连线
                List<Long> linkIdList = linkList.stream().filter(item -> nodeSet.contains(item.getSrcNodeId()) || nodeSet.contains(item.getDestNodeId())).map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(linkIdList)) {
                    // 将要删除的自由连线Id放进去
                    tempEntity.getDelFreeLinkIds().addAll(linkIdList);
                }
            }
        }
        return tempEntity;
    }
}
