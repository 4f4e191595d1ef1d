/*
 * Resolves the IDs of workflows the current user has collected, replacing each collected ID with
 * its currently active workflow ID when a mapping exists. execute reads the collection rows from
 * the DAO, then getActiveWfIdMap builds one old-to-active ID map from three sources merged in
 * order: cached module maps, the path platform RPC, and module lookups run on NewFlowThreadPool.
 * getModuleCollectWf submits those lookups before the RPC so both run at the same time, and
 * joinModuleActiveWf then polls the futures until they finish or the timeout check ends the wait.
 * Timings are written into the caller's cost map.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataFunSourceEnum;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetOdocActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.dao.newflow.NewFlowCollectionDao;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获得已收藏的流程信息
 */
public class GetCollectWfCmd extends AbstractCommand<List<String>> {

    private static final Logger logger = LoggerFactory.getLogger(GetCollectWfCmd.class);
    @Autowired
    private NewFlowCollectionDao collectionDao;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Resource
    private BaseCache baseCache;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    /**
     * Caller-owned timing map; execute and getActiveWfIdMap put "dbCollectCost", "activeWfCost"
     * and "activeWfModuleCost" into it, so it must be mutable.
     */
    private final Map<String, String> newFlowCost;
    /**
     * Module display settings; its range SDK module list decides which module lookups
     * getModuleCollectWf starts.
     */
    private final WfpSdkShowSetRpcDTO mergeShowModule;

    /**
     * The user goes into the field inherited from AbstractCommand, which execute reads for the
     * user ID and tenant key.
     */
    public GetCollectWfCmd(WeaUser user, Map<String, String> newFlowCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        this.user = user;
        this.newFlowCost = newFlowCost;
        this.mergeShowModule = mergeShowModule;
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        //已收藏流程
        long dbCollectStart = System.currentTimeMillis();
        // Collection rows for this user within the tenant; the rows are edited in place below, so
        // the returned IDs reflect the active mapping.
        List<WorkflowCollectEntity> collectWorkflow = collectionDao.getCollectWorkflow(user.getUserId(), user.getTenantKey());
        newFlowCost.put("dbCollectCost", DataTransUtil.null2String(System.currentTimeMillis() - dbCollectStart));

        if (!CollectionUtils.isEmpty(collectWorkflow)) {
            // All collected IDs are sent for mapping at once; the map may come back partial or
            // empty if a source failed, and IDs without an entry keep their collected value.
            List<Long> workflowIdList = collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).collect(Collectors.toList());
            //已收藏活动流程替换收藏流程
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(workflowIdList, user, newFlowCost, mergeShowModule);
            for (WorkflowCollectEntity workflowCollectEntity : collectWorkflow) {
                long workflowId = workflowCollectEntity.getWorkflowid();
                // Example: collected [10, 20, 30] with map {10→15, 30→30} sets row 10 to 15 and
                // leaves 20 (no entry) and 30 (maps to itself), giving ["15","20","30"]; the Long
                // unboxes, so the comparison is by value.
                Long activeWfId = activeWfIdMap.get(workflowId);
                if (activeWfId != null && activeWfId != workflowId) {
                    workflowCollectEntity.setWorkflowid(activeWfId);
                }
            }
        } else {
            // A null or empty DAO result becomes an empty list so the stream below yields an empty
            // list instead of failing on null.
            collectWorkflow = Collections.emptyList();
        }
        // distinct drops repeated IDs, which appear when one collected flow maps onto another
        // collected one, e.g. 10→15 with 15 also collected yields a single "15".
        return collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).map(String::valueOf).distinct().collect(Collectors.toList());
    }

    /**
     * 获取活动流程id映射
     *
     * @param workflowIdList     collectWf id列表
     * @param user               用户信息
     * @param getListDataRpcCost 耗时记录
     * @param mergeShowModule    模块设置
     * @return 活动流程id映射
     */
    private Map<Long, Long> getActiveWfIdMap(List<Long> workflowIdList, WeaUser user, Map<String, String> getListDataRpcCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        // Shared result map: getModuleCollectWf writes cached module maps into it first, the path
        // platform map is added next and finished module futures last, so for a repeated key the
        // later source wins.
        Map<Long, Long> activeWfIdMap = new HashMap<>(4);
        // Any exception below is only logged; the map is returned with whatever was merged before
        // the failure, and execute then keeps unmapped IDs unchanged.
        try {
            //各模块异步获取流程对应关系
            List<Future<Map<Long, Long>>> futures = getModuleCollectWf(workflowIdList, user, mergeShowModule, activeWfIdMap);
            // The timer starts after the module tasks are submitted, so activeWfCost measures only
            // the path platform call while those tasks already run.
            long activeWfStart = System.currentTimeMillis();

            //路径平台活动流程对应关系
            activeWfIdMap.putAll(Optional.ofNullable(wfpPathRest.getActiveWfIdMap(workflowIdList, user.getUserId())).orElse(new HashMap<>()));
            getListDataRpcCost.put("activeWfCost", DataTransUtil.null2String(System.currentTimeMillis() - activeWfStart));
            activeWfStart = System.currentTimeMillis();
            //多线程获取sdk流程对应关系
            joinModuleActiveWf(activeWfIdMap, futures);
            getListDataRpcCost.put("activeWfModuleCost", DataTransUtil.null2String(System.currentTimeMillis() - activeWfStart));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return activeWfIdMap;
    }

    /**
     * 获取模块已收藏流程
     *
     * @param wfIds           待查WfIds
     * @param user            user
     * @param mergeShowModule 模块设置
     * @return future
     */
    private List<Future<Map<Long, Long>>> getModuleCollectWf(List<Long> wfIds, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule, Map<Long, Long> activeWfIdMap) {
        //非流程模块不查询模块的流程id映射
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            // Outside the workflow module no module lookup starts and no cached map is merged, so
            // only the path platform mapping applies.
            return new ArrayList<>();
        }
        //每个模块查询的流程id映射
        List<Future<Map<Long, Long>>> futures = new ArrayList<>();
        // A null range list counts as empty and skips all four module blocks; mergeShowModule
        // itself must not be null, or this line throws and getActiveWfIdMap logs it.
        List<SdkModuleEnum> sdkModule = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());
        // Each module block follows one pattern: read a cache entry keyed by tenant, user ID,
        // module type and the collection data key, then either use it or queue a fresh lookup to
        // wait for.
        if (sdkModule.contains(SdkModuleEnum.ODOC)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> ODOCActiveWfMap = (Map<Long, Long>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()), NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()));
            // The cache is used only when an entry exists and enableNewFlowListCache is not "0";
            // the cached map goes straight into the result, and the fresh lookup submitted next
            // keeps no Future, so this request never reads its result.
            if (ODOCActiveWfMap != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                activeWfIdMap.putAll(ODOCActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetOdocActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
            } else {
                // On a cache miss or with the cache disabled, the lookup's Future is kept so
                // joinModuleActiveWf can merge its result.
                Future<Map<Long, Long>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetOdocActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
                futures.add(odocFuture);
            }
        }
        if (sdkModule.contains(SdkModuleEnum.FNA)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> FNAActiveWfMap = (Map<Long, Long>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FNA.getType()), NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()));

            if (FNAActiveWfMap != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                activeWfIdMap.putAll(FNAActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetFnaActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
            } else {

                Future<Map<Long, Long>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetFnaActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
                futures.add(fnaFuture);

            }
        }
        // Same pattern for the EBUILDER module type, selected by the EBULDER SDK entry.
        if (sdkModule.contains(SdkModuleEnum.EBULDER)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> EBActiveWfMap = (Map<Long, Long>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.EBUILDER.getType()), NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()));
            if (EBActiveWfMap != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                activeWfIdMap.putAll(EBActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetEbActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
            } else {
                Future<Map<Long, Long>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetEbActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
                futures.add(ebFuture);
            }
        }
        // Same pattern for the FORMDATAREPORT module type, selected by the FORM SDK entry.
        if (sdkModule.contains(SdkModuleEnum.FORM)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> formActiveWfMap = (Map<Long, Long>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()), NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()));
            if (formActiveWfMap != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                activeWfIdMap.putAll(formActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetFormActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
            } else {
                Future<Map<Long, Long>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute((new GetFormActiveWfCmd(user, wfIds, NewFlowDataFunSourceEnum.GETCOLLECTIONWFID.getDataKey()))));
                futures.add(formFuture);
            }
        }
        // Holds only lookups from the miss path; empty when every selected module was served from
        // cache.
        return futures;
    }

    /**
     * 拼接活动流程
     *
     * @param collectWf 活动流程id映射
     * @param futures   模块获取的活动流程id映射
     */
    private static void joinModuleActiveWf(Map<Long, Long> collectWf, List<Future<Map<Long, Long>>> futures) {
        long joinStart = System.currentTimeMillis();
        // Polls until every future is removed or verifyTimeOut(joinStart) turns false; futures
        // still pending then are left unread, so their mappings are not merged.
        while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(joinStart)) {
            Iterator<Future<Map<Long, Long>>> iterator = futures.iterator();
            //避免循环过快，CPU资源紧张
            RequestListNewFlowUtil.sleep();
            while (iterator.hasNext()) {
                Future<Map<Long, Long>> next = iterator.next();
                // Only finished futures are read, so get() returns without blocking; unfinished
                // ones wait for the next pass.
                if (next.isDone()) {
                    try {
                        collectWf.putAll(next.get());
                    } catch (Exception e) {
                        logger.error("err:{}", e);
                    }
                    // Removal happens whether get() succeeded or threw, so a failed lookup is
                    // dropped rather than retried, and the outer loop ends once the list is empty.
                    iterator.remove();
                }
            }
        }
    }
}
