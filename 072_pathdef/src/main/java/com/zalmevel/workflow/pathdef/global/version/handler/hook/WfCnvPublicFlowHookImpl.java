/*
 * When a workflow built from an authority-responsibility table is saved as a new version, saves a
 * new public segment from that table and repoints the new workflow's nodes and links at it. COPY
 * saves, and workflows not created from such a table, return true untouched. The segment command
 * returns the new segment id plus old-to-new maps for nodes, links and condition keys. Those maps
 * drive the node and link rewrites and, unless the request is itself an auth-resp new version, the
 * auth-resp table copy. A failed segment save throws.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSegmentEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SaveCopyAsPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程存为新版公共片段钩子实现类
 */
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = false,afterExecute = false)
public class WfCnvPublicFlowHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvPublicFlowHookImpl.class);
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        SaveTypeEnum saveType = requestParams.getSaveType();
        if(SaveTypeEnum.COPY == saveType){
            //流程拷贝，无需处理公共片段相关
            return true;
        }
        long oldWorkflowId = requestParams.getOldWorkflowId();
        WeaUser user = requestParams.getUser();
        //前置条件：判断工作流是否是由权责表创建的工作流，只有权责表的流程才能存为新版的公共片段
        boolean createByAuthResp = publicFlowUtil.workflowIsCreateByAuthResp(oldWorkflowId,user);
        // authRespId is -1 when the workflow was not created from an auth-resp table; the check
        // below also stops on any non-positive id the lookup returns.
        long authRespId = createByAuthResp ? publicFlowUtil.getAuthRespId(oldWorkflowId,user) : -1;
        if(authRespId <= 0){
            //非权责表创建的流程，不需存为新版公共片段
            return true;
        }
        //保存为新的公共片段
        WfpSegmentNewVersionResultEntity resultEntity = null;
        // There are two command forms. With an auth-resp new version, the caller's segment entity
        // and its new segment id are passed in; otherwise only the auth-resp id is given.
        if(requestParams.isAuthRespNewVersion()){
            WfCnvSegmentEntity segmentEntity = requestParams.getSegmentEntity();
            if(segmentEntity == null){
                throw new Exception("WfCnvPublicFlowHookImpl===新的片段信息不能为空==requestParams："+requestParams);
            }
            resultEntity = CommandExecutorUtil.execute(new SaveCopyAsPublicSegmentCmd(authRespId,segmentEntity.getNewSegmentId(),
                    SegmentNewVersionTypeEnum.NEW_VERSION,"由工作流存为新版创建",user,segmentEntity));
        }else{
             resultEntity = CommandExecutorUtil.execute(new SaveCopyAsPublicSegmentCmd(authRespId,
                    SegmentNewVersionTypeEnum.NEW_VERSION,"由工作流存为新版创建",user));
        }
        // A failure throws rather than returning false, so the exception reaches whoever runs the
        // hook, and no node or link is rewritten.
        if(!resultEntity.isSuccess()){
            throw new Exception("WfCnvPublicFlowHookImpl===权责表存为新版失败！==authRespId："+authRespId+"==resultEntity："+resultEntity);
        }
        long newSegmentId = resultEntity.getNewSegmentId();
        //节点idmap
        Map<Long,Long> nodeIdMap = resultEntity.getNodeIdMap();
        //连线idmap
        Map<Long,Long> linkIdMap = resultEntity.getLinkIdMap();
        //更新新流程中节点的引用数据
        long newWorkflowId = requestParams.getNewWorkflowId();
        List<WfpNodeBaseEntity> allNodeList = CommandExecutorUtil.execute(new GetNodeBaseByWorkflowIdCmd(newWorkflowId,user));
        // Only nodes whose public segment id equals authRespId are rewritten; nodes from other
        // segments keep their references.
        allNodeList = allNodeList.stream().filter(item -> item.getPublicSegmentId() == authRespId).collect(Collectors.toList());
        for(WfpNodeBaseEntity nodeBaseEntity : allNodeList){
            //更新片段所属
            nodeBaseEntity.setPublicSegmentId(newSegmentId);
            //更新最小可引用单元
            long publicSegNodeId = nodeBaseEntity.getPublicSegNodeId();
            // Maps the node's segment node id through nodeIdMap: when the map holds 11 -> 311, the
            // id 11 becomes 311.
            nodeBaseEntity.setPublicSegNodeId(nodeIdMap.get(publicSegNodeId));
            // Compares with the value read before the update on the previous line, so a node whose
            // public node id equalled its segment node id gets the same new id.
            if(publicSegNodeId == nodeBaseEntity.getPublicNodeId()){
                //更新组最小可引用单元
                nodeBaseEntity.setPublicNodeId(nodeIdMap.get(publicSegNodeId));
            }
            // Reads publicNodeId again after the possible update and maps it only when it is a key
            // in nodeIdMap; ids absent from the map stay as they are.
            long publicNodeId = nodeBaseEntity.getPublicNodeId();
            if(nodeIdMap.containsKey(publicNodeId)){
                nodeBaseEntity.setPublicNodeId(nodeIdMap.get(publicNodeId));
            }
        }
        // Skips the batch update when no node matched, so an empty list never reaches the DAO.
        if(allNodeList.size() > 0){
            //批量更新引用关系数据
            nodeBaseDao.batchUpdatePublicInfo(allNodeList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        //更新连线的引用数据
        List<WfpNodeLinkEntity> allLinkList = CommandExecutorUtil.execute(new GetNodeLinkByWorkflowIdCmd(newWorkflowId,user));
        // Only links whose segment is still the auth-resp id are rewritten, as for nodes.
        allLinkList = allLinkList.stream().filter(item -> item.getPublicSegmentId() == authRespId).collect(Collectors.toList());
        for(WfpNodeLinkEntity nodeLinkEntity : allLinkList){
            //更新片段所属
            nodeLinkEntity.setPublicSegmentId(newSegmentId);
            //更新引用的连线id
            long publicLinkId = nodeLinkEntity.getPublicLinkId();
            // Each link's referenced link id is mapped through linkIdMap, the same way node ids
            // are mapped above.
            nodeLinkEntity.setPublicLinkId(linkIdMap.get(publicLinkId));
        }
        if(allLinkList.size() > 0){
            //批量更新引用关系数据
            nodeLinkDao.batchUpdatePublicInfo(allLinkList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        // The auth-resp table copy is updated only when the segment was saved from the auth-resp
        // id alone.
        if(!requestParams.isAuthRespNewVersion()){
            //更新权责表数据
            //更新条件id引用
            Map<Long,Long> conditionKeyMap = resultEntity.getConditionKeyMap();
            WAuthRespCopyRespTableDto dto = new WAuthRespCopyRespTableDto();
            dto.setSourceId(authRespId);//权责表的原id
            dto.setSaveAsSourceId(newSegmentId);//权责表的新id
            Map<Long,Long> replacesDatas = new HashMap<>();
            // All three maps go into one replacement map, and putAll order means a key present in
            // several maps keeps the last value. For example, key 5 mapped to 50 by nodes and to
            // 51 by links ends as 51, and condition keys override both.
            replacesDatas.putAll(nodeIdMap);
            replacesDatas.putAll(linkIdMap);
            replacesDatas.putAll(conditionKeyMap);
            dto.setReplacesDatas(replacesDatas);
            ServiceUtil.getService(AuthRespTableServiceImpl.class, user).copyAuthRespTable(dto, user);
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {
    }
}
