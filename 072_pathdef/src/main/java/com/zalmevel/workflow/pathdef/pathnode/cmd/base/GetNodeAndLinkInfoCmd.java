/*
 * Gathers what is needed to show a workflow's path: its nodes and links, plus a request's free
 * nodes, free links and deleted free links when free data is asked for. Every setting is read once
 * from the params map in the constructor. Whether the workflow is a public segment decides whether
 * nodes and links come from the segment commands or from the node and link DAOs. Link names get
 * their multi-language values attached before return, and exclusionFlowSettingNode drops source-1
 * entries from all three free lists.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeAndLinkInfoCmd extends AbstractCommonCommand<Map<String,Object>> {
    private long workflowId;
    private long requestId;
    private boolean calFree;
    private boolean exclusionFlowSettingNode;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;
    @Autowired
    AppendNodeUtil appendNodeUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    private long segmentId;
    private boolean isPublicSegment;
    public GetNodeAndLinkInfoCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user=user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        // The params map must hold a Boolean under calFree because it is cast directly, whereas
        // exclusionFlowSettingNode falls back to false when absent.
        this.calFree = (Boolean)params.get("calFree");
        this.exclusionFlowSettingNode = Optional.ofNullable(params.get("exclusionFlowSettingNode")).map(v->(Boolean)v).orElse(false);
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
        // This is computed once from workflowId, so getNodeList and getLinkList agree on their
        // source; segmentId is used only when this is true.
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        // The keys node and link are always present; freenode, freelink and deleteFreeLink are
        // added only when calFree is true and requestId is positive, so a requestId of 0 yields
        // just the first two.
        Map<String,Object> result = new HashMap<>();
        result.put("node",getNodeList(workflowId));
        result.put("link",getLinkList(workflowId));
        if(calFree && requestId > 0) {
            result.put("freenode", getFreeNodeList(requestId));
            result.put("freelink", getFreeLinkList(requestId));
            result.put("deleteFreeLink",getDeleteFreeLinkList(requestId));
        }
        return result;
    }

    private List<WfpNodeBaseEntity> getNodeList(long workflowId){
        if(isPublicSegment){
            // For a public segment the workflowId is not passed on; nodes are read by segmentId
            // through a nested command.
            return CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(segmentId, true, user));
        }
        return nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
    }

    private List<WfpNodeBaseEntity> getFreeNodeList(long requestId){
        Map<String, Object> condition = new HashMap<>();
        condition.put("requestId",requestId);
        condition.put("tenantKey",user.getTenantKey());
        List<WfpNodeBaseEntity> freeNodeByCondition = freeNodeBaseDao.getFreeNodeByCondition(condition);
        
        if(exclusionFlowSettingNode){
            // Entries whose source equals 1 are dropped; the free-link and deleted-link lists get
            // the same filter, so the three lists stay consistent.
            return freeNodeByCondition.stream().filter(v->v.getSource()!=1).collect(Collectors.toList());
        }
        return freeNodeByCondition;
    }

    private  List<WfpNodeLinkEntity> getLinkList(long workflowId){
        List<WfpNodeLinkEntity> nodeLinkEntities = new ArrayList<>();
        if(isPublicSegment){
            nodeLinkEntities = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(segmentId, true, user));
        }else {
            nodeLinkEntities = nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(),user.getLanguageId());
        }
        //线路名称多语言处理start
        Map<Long, String> linkNameMap = nodeLinkEntities.stream().collect(
                Collectors.toMap(WfpNodeLinkEntity::getId, entity -> DataTransUtil.null2String(entity.getLinkName())));
        // The id-to-name map above uses an empty string for a null name, and link ids must be
        // unique because Collectors.toMap throws IllegalStateException on a duplicate key; it is
        // passed with the wfp_link_linkname field to fetch each link's multi-language value.
        Map<Long, WfpMultilangInputValueEntity> linkNameMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(
                linkNameMap,WfpMultiLangTableFieldConfEnum.wfp_link_linkname,user);
        for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkEntities){
            // Each link is matched by its own id and changed in place, so the same objects the
            // segment command or DAO returned carry the input value and other params.
            WfpMultilangInputValueEntity multilangInputValueEntity = linkNameMultilangInputValueMap.get(wfpNodeLinkEntity.getId());
            wfpNodeLinkEntity.setLinkNameInputValue(multilangInputValueEntity.getInputValue());
            wfpNodeLinkEntity.setLinkNameOtherParams(multilangInputValueEntity.getOtherParams());
        }
        //线路名称多语言处理end
        return nodeLinkEntities;
    }

    private List<WfpNodeLinkEntity> getFreeLinkList(long requestId){
        List<WfpNodeLinkEntity> freeLinkList = freeNodeLinkDao.getLinkByRequestId(requestId, user.getTenantKey());
        if(exclusionFlowSettingNode){
            return freeLinkList.stream().filter(v->v.getSource()!=1).collect(Collectors.toList());
        }
        return freeLinkList;
    }

    private List<WfpNodeLinkEntity> getDeleteFreeLinkList(long requestId){
        // Links recorded as deleted for the request are returned separately under deleteFreeLink.
        List<WfpNodeLinkEntity> deleteFreeLinkList = freeNodeLinkDao.getDeleteLinkByRequestId(requestId, user.getTenantKey());
        if(exclusionFlowSettingNode){
            return deleteFreeLinkList.stream().filter(v->v.getSource()!=1).collect(Collectors.toList());
        }
        return deleteFreeLinkList;
    }
}
