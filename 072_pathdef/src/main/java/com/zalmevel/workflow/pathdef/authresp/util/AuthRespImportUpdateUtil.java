/*
 * Prepares authorization-response data during workflow import. It checks whether the target
 * already has flow data for imported source documents and collects source document ids for
 * workflows. It also rewrites the arversion, showversion and firstid fields of wfr_resp_base rows
 * held in the installer's table maps. Rows are plain maps keyed by column name and are changed in
 * place, so callers see the edits in the maps they passed. Each public method catches exceptions,
 * logs them and returns its default: false, the ids gathered so far, or no change.
 */
package com.zalmevel.workflow.pathdef.authresp.util;

import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.authresp.service.AuthRespTableService;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetRefSegmentsByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthRespImportUpdateUtil {

    private static Logger logger = LoggerFactory.getLogger(AuthRespImportUpdateUtil.class);

    /**
     * Remote workflow-engine client, used only by hasExistFlowData to count flow data for a list
     * of workflow ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;

    /**
     * Used only by isAuthRespWorkflow to decide whether a workflow was created from an
     * authorization response.
     */
    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;

    /**
     * Runs the target-environment query that decides which wfr_resp_base rows already exist there.
     */
    @Resource
    private InstallerExecuteSqlService executeSqlService;

    /**
     * 判断目标环境是否有授权应答的流程数据
     * @param respMappingData
     * @param newRespMappingData
     * @param userId
     * @return
     */
    public boolean hasExistFlowData(List<Map<String, Object>> respMappingData,Map<Object, Object> newRespMappingData,Long userId){
        // Stays false unless the remote count is positive; any exception on the way also leaves it
        // false.
        boolean result=false;
        try {
            // A null or non-positive userId skips every lookup and only logs, because the user is
            // needed to resolve the table service.
            if(DataTransUtil.getLongValue(userId)>0){
                //获取老环境的原文档id
                List<Long> oldSourceIds = respMappingData.stream().filter(s -> DataTransUtil.getLongValue(s.get("sourceid")) > 0)
                        .map(s -> DataTransUtil.getLongValue(s.get("sourceid"))).collect(Collectors.toList());
                logger.info("hasExistFlowData-oldSourceIds-"+oldSourceIds);
                //通过旧的原文档id获取新的原文档id
                List<Long> newSourceIds = new ArrayList<>();
                if (oldSourceIds != null && oldSourceIds.size() > 0) {
                    for (Long oldSourceId : oldSourceIds) {
                        // newRespMappingData maps an old source id to the new one, looked up with
                        // the Long taken from sourceid; ids with no positive mapping are dropped.
                        // E.g. old ids [7, 8] with only 7 mapped to 40 give [40].
                        Long newSourceId = DataTransUtil.getLongValue(newRespMappingData.get(oldSourceId));
                        if (newSourceId > 0) {
                            newSourceIds.add(newSourceId);
                        }
                    }
                }
                logger.info("hasExistFlowData-newSourceIds-"+newSourceIds);
                if (newSourceIds != null && newSourceIds.size() > 0) {
                    WeaUser currentUser = OrgUtil.getUser(userId);
                    AuthRespTableService authRespTableService=  (AuthRespTableService) ServiceUtil.getService(AuthRespTableServiceImpl.class, currentUser);
                    // Loads the authorization-response workflow records for the new source ids;
                    // their positive ids are what the engine is asked to count.
                    List<WAuthRespWorkflow> wAuthRespWorkflows = authRespTableService.getWorkflowByIds(newSourceIds, currentUser);
                    if (wAuthRespWorkflows != null && wAuthRespWorkflows.size() > 0) {
                        //获取所有的流程id
                        List<Long> allWorkflowLists = wAuthRespWorkflows.stream().filter(wAuthRespWorkflow -> DataTransUtil.getLongValue(wAuthRespWorkflow.getId()) > 0)
                                .map(WAuthRespWorkflow::getId).collect(Collectors.toList());
                        logger.info("hasExistFlowData-allWorkflowLists-"+allWorkflowLists);
                        // Any positive count from the engine means the target already holds flow
                        // data for these workflows.
                        int total = wfcOperateDataRest.getCountByWorkflowIds(allWorkflowLists);
                        logger.info("hasExistFlowData-total-"+total);
                        if (total > 0) {
                            result = true;
                        }
                    }
                }
            }else{
                logger.error("AuthRespImportUpdateUtil-hasExistFlowData-userId is null ",userId);
            }
        } catch (Exception e) {
            logger.error("AuthRespImportUpdateUtil-hasExistFlowData",e);
        }
        return result;
    }

    /**
     * 获取授权应答原文档id
     * @param workflowIds
     * @param userId
     * @return
     */
    public List<Long> getSourceIds(List<Long> workflowIds,Long userId){
        List <Long> sourceIds = new ArrayList<>();
        try {
            // A non-positive userId returns the empty list without querying anything.
            if(DataTransUtil.getLongValue(userId)>0){
                if(workflowIds!=null && workflowIds.size()>0){
                    //根据流程id获取原文档id
                    List<WfpPublicFlowSegmentEntity> wfpPublicFlowSegments = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(workflowIds, OrgUtil.getUser(userId)));
                    if(wfpPublicFlowSegments!=null && wfpPublicFlowSegments.size()>0){
                        // Keeps only segments of type 2 and uses their ids as the source document
                        // ids.
                        sourceIds = wfpPublicFlowSegments.stream().filter(w -> w.getSegmentType() == 2).map(WfpPublicFlowSegmentEntity::getId).collect(Collectors.toList());
                    }
                    //通过原文档id获取从文档id
                    if(sourceIds!=null && sourceIds.size()>0){
                        WeaUser currentUser = OrgUtil.getUser(userId);
                        AuthRespTableService authRespTableService=  (AuthRespTableService) ServiceUtil.getService(AuthRespTableServiceImpl.class, currentUser);
                        // Ids linked to those source ids are appended after them; the combined
                        // list is not de-duplicated.
                        List<Long> refSourceIds = authRespTableService.getRefSourceIds(sourceIds, currentUser);
                        if (refSourceIds != null && refSourceIds.size() > 0) {
                            sourceIds.addAll(refSourceIds);
                        }
                    }
                }
            }else{
                logger.error("AuthRespImportUpdateUtil-getSourceIds-userId is null ",userId);
            }

        } catch (Exception e) {
            // On failure the method still returns whatever ids were gathered before the exception.
            logger.error("AuthRespImportUpdateUtil-getSourceIds",e);
        }
        return sourceIds;
    }

    /**
     * 判断流程模板是否是授权应答的流程
     * @param workflowId
     * @param userId
     * @return
     */
    public boolean isAuthRespWorkflow(Long workflowId, Long userId){
        try {
            if (DataTransUtil.getLongValue(userId) > 0) {
                // Delegates to the public-flow helper; a non-positive userId or an exception gives
                // false.
                return wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, OrgUtil.getUser(userId));
            } else {
                logger.error("AuthRespImportUpdateUtil-isAuthRespWorkflow-userId is null ", userId);
            }
        } catch (Exception e) {
            logger.error("AuthRespImportUpdateUtil-isAuthRespWorkflow",e);
        }
        return false;
    }

    /**
     * 导入版本替换
     * 根据原文档id获取基础导入模板id
     * 通过基础模板id找修改的数据
     * @param workflowId
     * @param versionId
     * @param respBaseDataMap
     * @param upRespBaseDataMap
     * @param iRespBaseDataMap
     * @param userId
     */
    public void authRespVersionHandle(Long workflowId,int versionId,Map<String, List<Map<String, Object>>> respBaseDataMap,Map<String, List<Map<String, Object>>> upRespBaseDataMap,
                                      Map<String, List<Map<String, Object>>> iRespBaseDataMap,Long userId){
        try {
            List<Long> workflowIds=new ArrayList<>();
            workflowIds.add(workflowId);
            // Unlike getSourceIds, no segment-type filter is applied and userId is not checked
            // first; only the first segment returned is used as the source.
            List<WfpPublicFlowSegmentEntity> wfpPublicFlowSegments = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(workflowIds, OrgUtil.getUser(userId)));
            if (wfpPublicFlowSegments != null && wfpPublicFlowSegments.size() > 0) {
                //取第一条数据
                WfpPublicFlowSegmentEntity wfpPublicFlowSegment = wfpPublicFlowSegments.get(0);
                //根据流程id获取到对应的原文档id 根据原文档id查询wfr_resp_mapping表，其中数据中有基础表的id，根据基础表id查询wfr_resp_base修改表对应的版本
                long sourceId = wfpPublicFlowSegment.getId();
                // The same versionId is written into each of the three maps; a null or empty map
                // is left alone.
                replaceRespBaseVersion(respBaseDataMap,sourceId,versionId);
                replaceRespBaseVersion(upRespBaseDataMap,sourceId,versionId);
                replaceRespBaseVersion(iRespBaseDataMap,sourceId,versionId);
            }
        } catch (Exception e) {
            logger.error("AuthRespImportUpdateUtil-authRespVersionHandle",e);
        }
    }

    /**
     * Follows sourceId to a wfr_resp_mapping row, takes its baseid, finds the wfr_resp_base row
     * with that id and sets its arversion. Only the first match at each step is used, and if a
     * step finds nothing the map is unchanged. E.g. mapping {sourceid 5, baseid 9}, base row id 9
     * and versionId 3 set that row's arversion to 3.
     */
    private void replaceRespBaseVersion(Map<String, List<Map<String, Object>>> respBaseDataMap, long sourceId,int versionId){
        if(respBaseDataMap!=null && respBaseDataMap.size()>0){
            List<Map<String, Object>> respMappingList = respBaseDataMap.get("wfr_resp_mapping");
            if(respMappingList!=null && respMappingList.size()>0 && respMappingList.stream().filter(s->(DataTransUtil.getLongValue(s.get("sourceid"))==sourceId)).findAny().isPresent()){
                Map<String, Object> baseMap = respMappingList.stream().filter(s -> (DataTransUtil.getLongValue(s.get("sourceid")) == sourceId)).findFirst().get();
                if(baseMap!=null && baseMap.size()>0){
                    long baseId = DataTransUtil.getLongValue(baseMap.get("baseid"));
                    List<Map<String, Object>> respBaseList = respBaseDataMap.get("wfr_resp_base");
                    if(respBaseList!=null && respBaseList.size()>0 && respBaseList.stream().filter(b->(DataTransUtil.getLongValue(b.get("id"))==baseId)).findAny().isPresent()){
                        Map<String, Object> respBaseMap = respBaseList.stream().filter(b -> (DataTransUtil.getLongValue(b.get("id")) == baseId)).findFirst().get();
                        if(respBaseMap!=null && respBaseMap.size()>0){
                            respBaseMap.put("arversion",versionId);
                        }
                    }
                }
            }
        }
    }



    /**
     * 替换基础表第一个基础id
     */
    public void replaceAuthRespBaseFirstId(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        // The three maps are handled in order inside one try, so an exception in one skips the
        // maps after it.
        Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
        Map<String, List<Map<String, Object>>> insertMap = ebPreMainInstallerServiceContext.getInsertMap();
        Map<String, List<Map<String, Object>>> updateMap = ebPreMainInstallerServiceContext.getUpdateMap();
        try {
            replaceAuthRespBaseFirstIdMap(ebPreMainInstallerServiceContext,dataMap);
            replaceAuthRespBaseFirstIdMap(ebPreMainInstallerServiceContext,insertMap);
            replaceAuthRespBaseFirstIdMap(ebPreMainInstallerServiceContext,updateMap);
        } catch (Exception e) {
            logger.error("AuthRespImportUpdateUtil-replaceAuthRespBaseFirstId",e);
        }

    }

    /**
     * A null dataMap throws here, and the caller logs it and stops.
     */
    private void replaceAuthRespBaseFirstIdMap(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext,Map<String, List<Map<String, Object>>> dataMap){
        List<Map<String, Object>> wfpBaseList = dataMap.get("wfp_base");
        if(wfpBaseList!=null && wfpBaseList.size()>0){
            // Only the first wfp_base row is read; its create_type chooses the branch, and a
            // missing create_type leaves the map unchanged.
            Map<String, Object> baseMap = wfpBaseList.get(0);
            if(baseMap!=null && baseMap.size()>0){
                if(baseMap.get("create_type")!=null){
                    if(DataTransUtil.getIntValue(baseMap.get("create_type")) == 1){//创建方式 0-标准节点；1-来源原文档
                        //arversion表示不同版本，随着创建依次往上增加
                        //showversion 1表示展示版本（最大版本） 0表示隐藏版本
                        List<Map<String, Object>> wfrRespBaseList = dataMap.get("wfr_resp_base");
                        logger.info("replaceAuthRespBaseFirstIdMap-workflowId-"+baseMap.get("id")+"-wfrRespBaseList"+wfrRespBaseList);
                        // With create_type 1, every wfr_resp_base row in the map is renumbered
                        // without checking the target.
                        replaceFirstBase(wfrRespBaseList);
                    }else{
                        List<Map<String, Object>> wfrRespBaseList = dataMap.get("wfr_resp_base");
                        if(wfrRespBaseList!=null && wfrRespBaseList.size()>0){
                            // Gathers each row's firstid to ask the target which of those rows
                            // already exist.
                            List<Long> allFirstIds = wfrRespBaseList.stream().map(w -> DataTransUtil.getLongValue(w.get("firstid")))
                                    .collect(Collectors.toList());
                            logger.info("replaceAuthRespBaseFirstIdMap-workflowId-"+baseMap.get("id")+"-allFirstIds"+allFirstIds);
                            if(allFirstIds!=null && allFirstIds.size()>0){
                                List<ExportConfig> exportConfigs = ebPreMainInstallerServiceContext.getExportConfigs();
                                EbuilderInstallerContext installerContext = ebPreMainInstallerServiceContext.getInstallerContext();
                                // Only export configs whose id is wfr_resp_base run the query; if
                                // there is none, nothing is renumbered.
                                for (ExportConfig config : exportConfigs) {
                                    if("wfr_resp_base".equalsIgnoreCase(config.getEId())){
                                        // Limits the query to the installer's tenant, rows with
                                        // delete_type 0, and ids among the collected firstids.
                                        String whereContext = " tenant_key='" + installerContext.getTenantKey() + "' and delete_type=0 and id in ("+ StringUtils.join(allFirstIds, ",")+")";
                                        List<Map<String, Object>> datas = executeSqlService.executeQueryDataSql(installerContext, config, whereContext);
                                        List<Long> hasDataList;
                                        if (Objects.nonNull(datas) && !datas.isEmpty()) {
                                            hasDataList = datas.stream().filter(d -> DataTransUtil.getLongValue(d.get("id"))>0).map(d -> DataTransUtil.getLongValue(d.get("id"))).collect(Collectors.toList());
                                        }else{
                                            hasDataList = new ArrayList<>();
                                        }
                                        logger.info("replaceAuthRespBaseFirstIdMap-workflowId-"+baseMap.get("id")+"-hasDataList"+hasDataList);
                                        //需要处理的数据
                                        List<Long> finalHasDataList = hasDataList;
                                        // Drops rows whose own id came back from the target query
                                        // and renumbers the rest. The new list still holds the
                                        // same row maps, so the changes reach dataMap.
                                        wfrRespBaseList = wfrRespBaseList.stream().filter(w -> !finalHasDataList.contains(DataTransUtil.getLongValue(w.get("id")))).collect(Collectors.toList());
                                        logger.info("replaceAuthRespBaseFirstIdMap-workflowId-"+baseMap.get("id")+"-wfrRespBaseList"+wfrRespBaseList);
                                        replaceFirstBase(wfrRespBaseList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigns arversion and showversion to chains of rows that share a firstid, changing the row
     * maps in place. E.g. rows {id 10, firstid 10, v1}, {11, 10, v2} and {12, 10, v3}: row 11 gets
     * 2 and is hidden. Row 12 gets 3 and is shown, since its incoming 3 is the chain maximum. Row
     * 10 is referenced, so it is left as is.
     */
    private void replaceFirstBase(List<Map<String, Object>> wfrRespBaseList){
        if(wfrRespBaseList!=null && wfrRespBaseList.size()>0){
            //id!=firstid：若firstid在当前数据中不存在，该条即为新的第一个基础数据（版本1，展示）；否则版本依次递增，达到最大版本的展示
            //id=firstid：未被其他数据引用时，版本为1并展示

            //id!=firstid
            List<Map<String, Object>> respDataList = wfrRespBaseList.stream().filter(w -> DataTransUtil.getLongValue(w.get("id")) != DataTransUtil.getLongValue(w.get("firstid")))
                    .collect(Collectors.toList());
            //id=firstid
            List<Map<String, Object>> eqDataList = wfrRespBaseList.stream().filter(w -> DataTransUtil.getLongValue(w.get("id")) == DataTransUtil.getLongValue(w.get("firstid")))
                    .collect(Collectors.toList());
            // Each firstid has its own counter for rows whose id differs from firstid, advanced in
            // list order. The versions handed out within a chain therefore depend on the order of
            // its rows.
            Map<Long, Integer> arVersions = new HashMap<>();
            if(respDataList!=null && respDataList.size()>0){
                //获取每个firstid对应数据中最大的版本号
                Map<Long, Integer> chainMaxVersions = new HashMap<>();
                // Maximums come from incoming arversion values over the whole list, grouped by the
                // original firstid, before any row is changed.
                wfrRespBaseList.stream().collect(Collectors.groupingBy(w -> DataTransUtil.getLongValue(w.get("firstid"))))
                        .forEach((k, v) -> chainMaxVersions.put(k, this.getMaxVersion(v)));
                //记录被引用的第一个基础id(可能有多个值)
                List<Long> firstIdList = new ArrayList<>();
                for (Map<String, Object> firstMap : respDataList) {
                    long oldFirstId = DataTransUtil.getLongValue(firstMap.get("firstid"));
                    // The incoming arversion, read with 1 passed as default, is kept for the
                    // showversion check below.
                    int rMaxVersion = DataTransUtil.getIntValue(DataTransUtil.null2String(firstMap.get("arversion")),1);
                    //判断当前基础表是否有这个基础id
                    //若无这个基础id，当前数据即为第一个基础数据；若有，记录其firstid
                    if(!wfrRespBaseList.stream().filter(w -> DataTransUtil.getLongValue(w.get("id")) == oldFirstId).findAny().isPresent()){
                        // The firstid points to no row in this list, so this row becomes its own
                        // first row at version 1 and is shown.
                        firstMap.put("firstid",DataTransUtil.getLongValue(firstMap.get("id")));
                        firstMap.put("arversion",1);
                        firstMap.put("showversion",1);
                    }else{
                        // Each firstid's counter starts at 1, so the first referencing row gets 2,
                        // the next one 3, and so on.
                        int arVersion = arVersions.getOrDefault(oldFirstId, 1) + 1;
                        arVersions.put(oldFirstId, arVersion);
                        firstMap.put("arversion",arVersion);
                        firstMap.put("showversion",0);
                        // Compares the incoming arversion, not the newly assigned one, with the
                        // largest incoming version among rows with the same firstid.
                        if(rMaxVersion==chainMaxVersions.get(oldFirstId)){
                            firstMap.put("showversion",1);
                        }
                        // Records the firstid so that the row it names is treated as referenced
                        // below.
                        firstIdList.add(DataTransUtil.getLongValue(firstMap.get("firstid")));
                    }
                }
                //id等于firstid且未被其他数据引用时，版本为1
                if(eqDataList!=null && eqDataList.size()>0){
                    // Rows with id equal to firstid that no row referenced become version 1 and
                    // shown; referenced ones keep their incoming values.
                    List<Map<String, Object>> notFirstMapList = eqDataList.stream().filter(e -> !firstIdList.contains(DataTransUtil.getLongValue(e.get("firstid")))).collect(Collectors.toList());
                    if(notFirstMapList!=null && notFirstMapList.size()>0){
                        for (Map<String, Object> firstMap : notFirstMapList) {
                            firstMap.put("arversion",1);
                            firstMap.put("showversion",1);
                        }
                    }
                }
            }else if(eqDataList!=null && eqDataList.size()>0){
                //id=firstid的情况
                for (Map<String, Object> firstMap : eqDataList) {
                    firstMap.put("arversion",1);
                    firstMap.put("showversion",1);
                }
            }
        }
    }

    /**
     * 排列数据，找出最大的版本号
     * @param wfrRespBaseList
     * @return
     */
    private int getMaxVersion(List<Map<String, Object>> wfrRespBaseList){
        // Starting at 1 keeps the result at least 1, even when every row's arversion is smaller.
        int maxVersion = 1;
        for (Map<String, Object> respBaseMap : wfrRespBaseList) {
            int rMaxVersion = DataTransUtil.getIntValue(DataTransUtil.null2String(respBaseMap.get("arversion")),1);
            if(maxVersion<rMaxVersion){
                maxVersion= rMaxVersion;
            }
        }
        return maxVersion;
    }


}
