/*
 * Deletes, for a batch of segment ids, the nodes and links owned by those segments within the
 * current user's tenant. execute rejects a null or empty list. deleteNode and deleteLink then each
 * select the matching ids whose delete_type is 0 and whose public_attr marks them as
 * segment-owned. They hand those ids through WorkflowPageUtil to batchDeleteById, together with
 * the tenant key and the current date. This command opens no transaction of its own.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteSegmentNodeAndLinkCmd extends AbstractCommonCommand<Boolean> {

    private List<Long> deleteSegmentIds;
    @Autowired
    private PublicFlowNodeDao nodeDao;
    @Autowired
    private NodeLinkDao linkDao;
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public DeleteSegmentNodeAndLinkCmd(List<Long> deleteSegmentIds,WeaUser user){
        this.deleteSegmentIds = deleteSegmentIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty list returns false before any query runs.
        if (deleteSegmentIds == null || deleteSegmentIds.size() == 0){
            return false;
        }
        // Nodes are deleted before links; the two steps run independent queries, each limited to
        // the tenant.
        deleteNode();
        deleteLink();
        return null;
    }

    /**
     * 删除节点
     */
    private void deleteNode(){
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        // in() matches any listed segment, so one query serves the whole batch; e.g. ids [3, 7]
        // select the nodes of both segments.
        queryWrapper.in("public_segmentid",deleteSegmentIds);
        List<Long> deleteNodeIds = nodeDao.selectIdsByCondition(null,queryWrapper);
        if (deleteNodeIds.size() > 0){
            // wrapperPageExecute calls the callback with tempList, and each call deletes those ids
            // with the tenant key and the current date.
            WorkflowPageUtil.wrapperPageExecute(deleteNodeIds,(tempList) -> {
                nodeDao.batchDeleteById(tempList,user.getTenantKey(), DateTimeUtil.getCurrentDate());
            });
        }
    }

    /**
     * 删除连接线
     */
    private void deleteLink(){
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        // Same filter as deleteNode but on links, with public_attr SEGMENT_LINK in place of
        // SEGMENT_NODE.
        queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
        queryWrapper.in("public_segmentid",deleteSegmentIds);
        List<Long> deleteLinkIds = linkDao.selectIdsByCondition(null,queryWrapper);
        if (deleteLinkIds.size() > 0){
            WorkflowPageUtil.wrapperPageExecute(deleteLinkIds,(tempList) -> {
                linkDao.batchDeleteById(tempList,user.getTenantKey(), DateTimeUtil.getCurrentDate());
            });
        }
    }
}
