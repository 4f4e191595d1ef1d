/*
 * Copies an authorization data segment into a new segment id and sets up old-to-new id mappings
 * for its nodes, public nodes, links and conditions, filling in only entries the caller has not
 * already supplied. If a workflow that references the segment was created by authorization, that
 * workflow is given a new version; otherwise the segment is copied as a public segment. When the
 * copy returns a non-empty node mapping, the merged maps are written back onto the DTO.
 * copyRefNodeAndLink then reads those maps from the DTO to clone the authorization node and link
 * references. Finally, conditions whose links lie outside the source segment are rebound to the
 * new link ids.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSegmentEntity;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefLinkDao;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefNodeDao;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefLinkEntity;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefNodeEntity;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SaveCopyAsPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * 授权业务处理-数据片段保存（新建edition的数据片段，复制一个新的数据片段）,编辑中的授权片段需要生成新的版本
 */
public class SaveAsVersionCmd extends AbstractCommonCommand<WAuthRespSaveAsDto>  {
    private static Logger logger = LoggerFactory.getLogger(SaveAsVersionCmd.class);

    /**
     * Serves as both input and result: execute reads the source and new segment ids from it and
     * writes the id maps and the list of rebound conditions back onto this same object.
     */
    private WAuthRespSaveAsDto wAuthRespSaveAsDto;
    private WeaUser user;

    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    SaveAsNewVersionUtil saveAsNewVersionUtil;
    @Autowired
    WfpRespRefNodeDao wfpRespRefNodeDao;
    @Autowired
    WfpRespRefLinkDao wfpRespRefLinkDao;


    /**
     * Only stores the arguments; all lookups and writes happen in execute.
     */
    public SaveAsVersionCmd(WAuthRespSaveAsDto wAuthRespSaveAsDto, WeaUser user) {
        this.wAuthRespSaveAsDto = wAuthRespSaveAsDto;
        this.user = user;
    }

    /**
     * Each phase runs inside its own StopWatch task, and all task timings are logged once the
     * rebinding phase has finished.
     */
    @Override
    public WAuthRespSaveAsDto execute(CommandContext commandContext) {
        StopWatch stopWatch = new StopWatch();

        long sourceId = wAuthRespSaveAsDto.getSourceId();
        long saveAsSourceId = wAuthRespSaveAsDto.getNewSeqId();
        // Collected before any copying, so the search for an authorization-created workflow works
        // on the set of workflows that reference the original segment.
        List<Long> workflowIds = wfpPublicFlowUtil.getRefWorkflowIds(sourceId,user);

        stopWatch.start(sourceId + "-SaveAsVersionCmd initData -" + saveAsSourceId);

        // Caller-supplied mappings are kept as they are; the loops below only add ids that are
        // missing, so a preset mapping always wins over a generated one.
        Map<Long,Long> replaceNodeDatas = null == wAuthRespSaveAsDto.getReplaceNodeMap()?new HashMap<>():wAuthRespSaveAsDto.getReplaceNodeMap();
        Map<Long,Long> replacePubNodeDatas = null == wAuthRespSaveAsDto.getReplacePubNodeMap()?new HashMap<>():wAuthRespSaveAsDto.getReplacePubNodeMap();
        Map<Long,Long> replaceLinkDatas = null == wAuthRespSaveAsDto.getReplaceLinkMap()?new HashMap<>():wAuthRespSaveAsDto.getReplaceLinkMap();
        Map<Long,Long> replaceConditionDatas = null == wAuthRespSaveAsDto.getReplaceConditionMap()?new HashMap<>():wAuthRespSaveAsDto.getReplaceConditionMap();
        Map<Long,Long> cLinksMap = null == wAuthRespSaveAsDto.getoConditionLinkMap()?new HashMap<>():wAuthRespSaveAsDto.getoConditionLinkMap();

        stopWatch.stop();
        stopWatch.start(sourceId + "-SaveAsVersionCmd GetLinkBySegmentIdCmd,GetNodeBySegmentIdCmd -" + saveAsSourceId);

        //复制片段对应关系
        List<WfpNodeLinkEntity> wfpNodeLinkList = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(sourceId,true,user));

        List<WfpNodeBaseEntity> nodeBaseList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(sourceId,true,user));
        if(null!=nodeBaseList&&nodeBaseList.size()>0){
            for(WfpNodeBaseEntity nodeBase:nodeBaseList){
                // A node that already has an entry keeps it, and each unmapped node gets a fresh
                // id; for example, an empty map and nodes 11 and 12 give {11→g1, 12→g2}.
                if(null==replaceNodeDatas.get(nodeBase.getId())){
                    replaceNodeDatas.put(nodeBase.getId(),IdGenerator.generate());
                }
            }
        }
        // The fourth argument selects public nodes, which are mapped separately and merged into
        // the node map below.
        List<WfpNodeBaseEntity> pubNodeList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(sourceId,false,user,true));
        if(null!=pubNodeList&&pubNodeList.size()>0){
            for(WfpNodeBaseEntity nodeBase:pubNodeList){
                if(null==replacePubNodeDatas.get(nodeBase.getId())){
                    replacePubNodeDatas.put(nodeBase.getId(),IdGenerator.generate());
                }
            }
        }
        // The new map starts as a copy of the public-node map, and every regular-node entry is
        // then put into it, so the regular value wins on a shared key; for example, pub {5→50} and
        // node {5→51, 6→60} give {5→51, 6→60}.
        if(null!=replacePubNodeDatas&&replacePubNodeDatas.size()>0){
            replaceNodeDatas = replaceNodeDatas.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (v1, v2) -> v2,
                            () -> new HashMap<>(replacePubNodeDatas)));
        }

        // Holds the ids of the source segment's own links, which the condition rebinding step uses
        // to tell them apart from outside links.
        List<Long> orgLinkList = new ArrayList<>();
        if(null!=wfpNodeLinkList&&wfpNodeLinkList.size()>0){
            for(WfpNodeLinkEntity nodeLink:wfpNodeLinkList){
                orgLinkList.add(nodeLink.getId());
                if(null==replaceLinkDatas.get(nodeLink.getId())){
                    replaceLinkDatas.put(nodeLink.getId(), IdGenerator.generate());
                    // A condition is registered only when its link gets a newly generated id; its
                    // target is set to -1 rather than to a new id.
                    if(nodeLink.getConditionKey() > 0 && null == replaceConditionDatas.get(nodeLink.getConditionKey())){
                        replaceConditionDatas.put(DataTransUtil.getLongValue(nodeLink.getConditionKey()),-1L);
                    }
                }
            }
        }

        stopWatch.stop();
        stopWatch.start(sourceId + "-SaveAsVersionCmd workflowIsCreateByAuthResp -" + saveAsSourceId);

        // Carries the new segment id and the three id maps into whichever copy path is chosen
        // below.
        WfCnvSegmentEntity wfCnvSegmentEntity = new WfCnvSegmentEntity();
        wfCnvSegmentEntity.setNewSegmentId(saveAsSourceId);
        wfCnvSegmentEntity.setSegNodeIdMap(replaceNodeDatas);
        wfCnvSegmentEntity.setSegLinkIdMap(replaceLinkDatas);
        wfCnvSegmentEntity.setConditionIdMap(replaceConditionDatas);

        //拿到其中一个由授权创建的工作流id，用于创建版本
        long authRespWorkflowId = -1;
        // Takes the first referencing workflow that was created by authorization;
        // authRespWorkflowId stays -1 if none is found, which selects the public-segment path.
        for(long workflowId:workflowIds){
            boolean isAuthresp = wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId,user);
            if(isAuthresp){
                authRespWorkflowId = workflowId;
                break;
            }
        }

        stopWatch.stop();
        stopWatch.start(sourceId + "-SaveAsVersionCmd copy4NewVersion -" + saveAsSourceId);

        // 有授权创建的流程时调用copy4NewVersion生成版本，否则复制为公共片段
        if(authRespWorkflowId>0){
            NewVersionEntity newVersion = saveAsNewVersionUtil.copy4NewVersion(authRespWorkflowId,user,wfCnvSegmentEntity);
            // 有返回时，回填节点、连线的新旧id对应关系，用于授权
            Map<Long, Long> result = newVersion.getNodeMapping();
            // The maps are written back to the DTO only when the copy reports a node mapping, and
            // copyRefNodeAndLink reads them from the DTO, so it depends on this write-back.
            if (MapUtils.isNotEmpty(result)) {
                wAuthRespSaveAsDto.setReplaceNodeMap(replaceNodeDatas);
                wAuthRespSaveAsDto.setReplaceLinkMap(replaceLinkDatas);
            }
        }else{
            // Used when no authorization-created workflow references the segment; the copy is
            // saved as a NEW_VERSION public segment with an empty string argument.
            WfpSegmentNewVersionResultEntity resultEntity = CommandExecutorUtil.execute(new SaveCopyAsPublicSegmentCmd(sourceId, saveAsSourceId, SegmentNewVersionTypeEnum.NEW_VERSION, "", user, wfCnvSegmentEntity));
            Map<Long, Long> result = resultEntity.getNodeIdMap();
            if (MapUtils.isNotEmpty(result)) {
                wAuthRespSaveAsDto.setReplaceNodeMap(replaceNodeDatas);
                wAuthRespSaveAsDto.setReplaceLinkMap(replaceLinkDatas);
            }
        }

        stopWatch.stop();

        // The reference rows must be cloned after the copy step, because they are remapped through
        // the node and link maps the copy step wrote onto the DTO.
        stopWatch.start(sourceId + "-SaveAsVersionCmd copyRefNodeAndLink -" + saveAsSourceId);

        //引用授权节点、连线
        copyRefNodeAndLink();

        //孤条件与连线重新绑定
        if(null != cLinksMap && cLinksMap.size() > 0){
            // Keys of cLinksMap are condition keys and values are link ids; the condition keys
            // that get rebound here are collected and returned on the DTO.
            List<Long> notReplaceCondtionMap = new ArrayList<>();
            Iterator<Map.Entry<Long, Long>> iterator = cLinksMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> entry = iterator.next();
                long sId = entry.getValue();
                // Links that belong to the source segment are skipped, so only links that were
                // mapped by the caller but lie outside the segment can lead to a rebind.
                if(null != orgLinkList && orgLinkList.stream().filter(s-> DataTransUtil.getLongValue(s) ==sId).findAny().isPresent()){
                    //连线仍在原片段中，无需重新绑定
                    continue;
                }
                long conditionKey = entry.getKey();
                // For example, the entry {501→77} with 77 outside orgLinkList and replaceLinkDatas
                // {77→900} points condition 501 at link 900 and adds 501 to the list.
                if(replaceLinkDatas.get(sId) != null ){
                    long rId = DataTransUtil.getLongValue(replaceLinkDatas.get(sId));
                    notReplaceCondtionMap.add(conditionKey);

                    CommandExecutorUtil.execute(new com.zalmevel.workflow.pathdef.authresp.cmd.UpdateConditionSourceIdCmd(conditionKey,rId,user));

                }
            }
            // Set only when cLinksMap has entries; otherwise the DTO's existing value is left
            // unchanged.
            wAuthRespSaveAsDto.setNotReplaceCondtionMap(notReplaceCondtionMap);
        }

        stopWatch.stop();

        // One log line per phase, giving the task name, then milliseconds, then seconds.
        Arrays.stream(stopWatch.getTaskInfo()).forEach(sw -> {
            logger.info(sw.getTaskName() + " " + sw.getTimeMillis()+ " " + sw.getTimeSeconds());
        });

        // The DTO passed to the constructor is returned, carrying any maps and condition list
        // written onto it above.
        return wAuthRespSaveAsDto;
    }

    /**
     * 复制授权节点、授权连线 新的授权数据片段分支id，新的节点id，新的连线id，
     */
    private void copyRefNodeAndLink(){
        long oldSourceId = wAuthRespSaveAsDto.getSourceId();
        long newSourceId = wAuthRespSaveAsDto.getNewSeqId();
        // These maps are read from the DTO rather than from execute's local variables, so they
        // reflect the merged maps only when execute wrote them back.
        Map<Long, Long> replaceNodeMap = wAuthRespSaveAsDto.getReplaceNodeMap();
        Map<Long, Long> replaceLinkMap = wAuthRespSaveAsDto.getReplaceLinkMap();
        // Both queries are scoped to the old segment id and the user's tenant key.
        List<WfpRespRefNodeEntity> wfpRespRefNodeBySeqId = wfpRespRefNodeDao.getWfpRespRefNodeBySeqId(oldSourceId, user.getTenantKey());
        List<WfpRespRefLinkEntity> wfpRespRefLinkBySeqId = wfpRespRefLinkDao.getWfpRespRefLinkBySeqId(oldSourceId, user.getTenantKey());
        //复制处理节点
        if (CollectionUtils.isNotEmpty(wfpRespRefNodeBySeqId)) {
            int count = 0;
            List<WfpRespRefNodeEntity> copiedNodes = new ArrayList<>();
            //节点id替换为新的id
            for (WfpRespRefNodeEntity wfpRespRefNodeEntity : wfpRespRefNodeBySeqId) {
                // A reference row is copied only when both its authorization node and its target
                // node have new ids in the map; other rows are dropped.
                if(replaceNodeMap.get(wfpRespRefNodeEntity.getRespNodeId())!=null
                        &&replaceNodeMap.get(wfpRespRefNodeEntity.getNodeId())!=null){
                    // The loaded entity is changed in place to become the new row, with a new
                    // primary key, the current time, the current user as creator and the new
                    // segment id.
                    wfpRespRefNodeEntity.setId(IdGenerator.generate());
                    wfpRespRefNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpRespRefNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpRespRefNodeEntity.setCreator(user.getUserId());
                    wfpRespRefNodeEntity.setSeqId(newSourceId);
                    wfpRespRefNodeEntity.setRespNodeId(replaceNodeMap.get(wfpRespRefNodeEntity.getRespNodeId()));
                    wfpRespRefNodeEntity.setNodeId(replaceNodeMap.get(wfpRespRefNodeEntity.getNodeId()));
                    copiedNodes.add(wfpRespRefNodeEntity);
                    count++;
                }


            }
            //进行批量插入
            if(count>0){
                // count always equals copiedNodes.size(), so the batch insert runs only when at
                // least one row was kept.
                wfpRespRefNodeDao.batchInsertWfpRespRefNode(copiedNodes);
            }

        }
        //复制处理连线
        if (CollectionUtils.isNotEmpty(wfpRespRefLinkBySeqId)) {
            int count = 0;
            List<WfpRespRefLinkEntity> copiedLinks = new ArrayList<>();
            //连线id替换为新的id
            for (WfpRespRefLinkEntity wfpRespRefLinkEntity : wfpRespRefLinkBySeqId) {
                //如果当前编辑区没有连接对应的授权节点，则跳过处理
                if(replaceNodeMap.get(wfpRespRefLinkEntity.getRespNodeId())==null
                        ||replaceLinkMap.get(wfpRespRefLinkEntity.getLinkId())==null){
                    continue;
                }
                // Same in-place cloning as for nodes: new id, timestamps, creator and segment id,
                // with the node and link ids translated through the maps.
                wfpRespRefLinkEntity.setId(IdGenerator.generate());
                wfpRespRefLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpRespRefLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpRespRefLinkEntity.setCreator(user.getUserId());
                wfpRespRefLinkEntity.setSeqId(newSourceId);
                wfpRespRefLinkEntity.setRespNodeId(replaceNodeMap.get(wfpRespRefLinkEntity.getRespNodeId()));
                wfpRespRefLinkEntity.setLinkId(replaceLinkMap.get(wfpRespRefLinkEntity.getLinkId()));
                copiedLinks.add(wfpRespRefLinkEntity);
                count++;
            }
            //进行批量插入
            if(count>0){
                // Skipped when every link row failed the mapping check above.
                wfpRespRefLinkDao.batchInsertWfpRespRefLink(copiedLinks);
            }

        }



    }
    /**
     * Returns null, so this command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
