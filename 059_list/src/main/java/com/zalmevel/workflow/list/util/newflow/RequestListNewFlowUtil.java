/*
 * Assembles the data behind a new-request workflow list: collected and frequently used workflows
 * with their ids remapped through an active-id map, type groups with counts, and the part-time
 * jobs and agent principals through which the user may create each workflow. Main services are
 * called directly, while per-module lookups for ODOC, FNA, EBULDER and FORM run on
 * NewFlowThreadPool and are merged by polling joins bounded by ttl. When the list cache is
 * enabled, cached module results from BaseCache are merged at once and the module command is still
 * submitted. Static methods reach injected beans through the instance stored by init. Timings go
 * into a caller-supplied cost map.
 */
package com.zalmevel.workflow.list.util.newflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.newflow.AllPartJobWfDto;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaListDataGroupEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaImportApprovalSetCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetOdocActiveWfCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetOdocImportApprovalSetCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.dao.newflow.NewFlowCollectionDao;
import com.zalmevel.workflow.list.dao.newflow.NewFlowUsedTodoDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 新建流程工具类
 */
@Component
public class RequestListNewFlowUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestListNewFlowUtil.class);
    /**
     * 供静态方法使用的Spring实例
     */
    private static RequestListNewFlowUtil requestListNewFlowUtil;

    @PostConstruct
    public void init() {
        requestListNewFlowUtil = this;
    }

    @Autowired
    private NewFlowCollectionDao newFlowCollectionDao;

    @Autowired
    private NewFlowUsedTodoDao newFlowUsedTodoDao;

    /**
     * Holds per-user module results under the keys built by the getSDK...CacheKey methods;
     * getModuleCollectWf and getSDKImportApprovalSet read it and cast the stored value to a map or
     * list of ids.
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Type and group id of the frequently used workflows group: countGroup creates its group
     * whenever any flow carries this type, and getOtherType builds that group under this id.
     */
    public static final String USED_TODO = "usedtodo";

    /**
     * Its getEnableNewFlowListCache value decides whether cached module results are used; the
     * value "0" turns the cache path off and any other value turns it on.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Autowired
    private WfDeployUtil deployUtil;

    /**
     * Supplies the main active-id map and, for the personal belong type, an agent principal's
     * workflows; the static paths reach it through requestListNewFlowUtil.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfcAgentRest wfcAgentRest;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest configRest;

    /**
     * Returns creatable workflows keyed by the position or department ids passed in, and an agent
     * principal's creatable workflows for non-personal belong types.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    /**
     * Loads the user's collected workflows and rewrites each stored workflow id to the id
     * getActiveWfIdMap maps it to, whenever the two differ. Example: collected ids [100, 200] with
     * map {100→105, 200→200} become [105, 200]; an id absent from the map stays unchanged. The DAO
     * query time goes into the cost map as "dbCollectCost" in milliseconds. A null or empty DAO
     * result yields an immutable empty list that callers must not add to.
     */
    public static List<WorkflowCollectEntity> getCollectWorkflow(WeaUser user, Map<String, String> getListDataRpcCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        long dbCollectStart = System.currentTimeMillis();

        //查询收藏的流程
        List<WorkflowCollectEntity> collectWorkflow = requestListNewFlowUtil.newFlowCollectionDao.getCollectWorkflow(user.getUserId(), user.getTenantKey());

        getListDataRpcCost.put("dbCollectCost",DataTransUtil.null2String(System.currentTimeMillis() - dbCollectStart));

        if (!CollectionUtils.isEmpty(collectWorkflow)) {
            List<Long> workflowIdList = collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).collect(Collectors.toList());
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(workflowIdList, user,getListDataRpcCost,mergeShowModule);
            for (WorkflowCollectEntity workflowCollectEntity : collectWorkflow) {
                long workflowId = workflowCollectEntity.getWorkflowid();
                Long activeWfId = activeWfIdMap.get(workflowId);
                // activeWfId is unboxed for the != test, so this compares numeric values rather
                // than object identity; equal ids skip the setter.
                if (activeWfId != null && activeWfId != workflowId) {
                    workflowCollectEntity.setWorkflowid(activeWfId);
                }
            }
        } else {
            collectWorkflow = Collections.emptyList();
        }
        return collectWorkflow;
    }
    /**
     * Deprecated variant with the same remapping, but with a throwaway cost map and a new
     * WfpSdkShowSetRpcDTO, so no timings reach the caller and module lookups follow whatever
     * module range that fresh DTO holds.
     */
    @Deprecated
    public static List<WorkflowCollectEntity> getCollectWorkflow(WeaUser user) {
        long dbCollectStart = System.currentTimeMillis();
        //查询收藏的流程
        List<WorkflowCollectEntity> collectWorkflow = requestListNewFlowUtil.newFlowCollectionDao.getCollectWorkflow(user.getUserId(), user.getTenantKey());
        if (!CollectionUtils.isEmpty(collectWorkflow)) {
            List<Long> workflowIdList = collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).collect(Collectors.toList());
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(workflowIdList, user, new HashMap(), new WfpSdkShowSetRpcDTO());
            for (WorkflowCollectEntity workflowCollectEntity : collectWorkflow) {
                long workflowId = workflowCollectEntity.getWorkflowid();
                Long activeWfId = activeWfIdMap.get(workflowId);
                if (activeWfId != null && activeWfId != workflowId) {
                    workflowCollectEntity.setWorkflowid(activeWfId);
                }
            }
        } else {
            collectWorkflow = Collections.emptyList();
        }
        return collectWorkflow;
    }
    /**
     * 获取常用审批的工作流
     */
    public static List<WorkflowCountEntity> getUsedTodoWorkflow(WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule, Map<String, String> cost, String functionSource) {
        // Loads per-workflow usage counts for the current module and maps each id through
        // getActiveWfIdMap. Entries that end up on the same id are merged by summing their counts
        // into the first such entity, which keeps its own updateTime. Example: (100, 3) and (101,
        // 2) both mapping to 105 give a single (105, 5). Only a null DAO result returns the
        // immutable empty list; an empty one falls through and returns a new empty ArrayList. The
        // input entities are mutated in place.
        List<WorkflowCountEntity> commonWorkflowList = requestListNewFlowUtil.newFlowUsedTodoDao.getCommonWorkflow(user.getUserId(), user.getTenantKey(), ModuleUtil.getModule());
        if (commonWorkflowList != null) {
            Map<Long, WorkflowCountEntity> commonWorkflowMap = new HashMap<>(commonWorkflowList.size());
            List<Long> workflowIdList = commonWorkflowList.stream().map(WorkflowCountEntity::getWorkflowid).collect(Collectors.toList());
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(workflowIdList, user, cost, mergeShowModule,functionSource);
            for (WorkflowCountEntity countEntity : commonWorkflowList) {
                Long activeWfId = activeWfIdMap.get(countEntity.getWorkflowid());
                if (activeWfId != null) {
                    countEntity.setWorkflowid(activeWfId);
                }
                // The lookup uses the already remapped id, so two ids mapped to the same target
                // collapse into one row.
                if (commonWorkflowMap.containsKey(countEntity.getWorkflowid())) {
                    WorkflowCountEntity existingCountEntity = commonWorkflowMap.get(countEntity.getWorkflowid());
                    existingCountEntity.setWorkflowCount(existingCountEntity.getWorkflowCount() + countEntity.getWorkflowCount());
                } else {
                    commonWorkflowMap.put(countEntity.getWorkflowid(), countEntity);
                }
            }
            commonWorkflowList = new ArrayList<>(commonWorkflowMap.values());
            // Orders by count descending; on equal counts the more recently updated entity comes
            // first, and entities without updateTime go after those that have one. Example: counts
            // 5, 5, 2 with times 10:00, null, 12:00 sort as (5, 10:00), (5, null), (2, 12:00).
            commonWorkflowList.sort((o1, o2) -> {
                if (o1.getWorkflowCount() != o2.getWorkflowCount()) {
                    return o1.getWorkflowCount() > o2.getWorkflowCount() ? -1 : 1;
                } else {
                    LocalDateTime updateTime1 = o1.getUpdateTime();
                    LocalDateTime updateTime2 = o2.getUpdateTime();
                    if (updateTime1 == null && updateTime2 == null) {
                        return 0;
                    } else if (updateTime1 == null) {
                        return 1;
                    } else if (updateTime2 == null) {
                        return -1;
                    } else {
                        return updateTime2.compareTo(updateTime1);
                    }
                }
            });
            return commonWorkflowList;
        }
        return Collections.emptyList();
    }
    /**
     * Convenience overload with an empty functionSource, so cost keys carry no prefix, and with a
     * throwaway cost map.
     */
    public static List<WorkflowCountEntity> getUsedTodoWorkflow(WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule) {
        return  getUsedTodoWorkflow(user, mergeShowModule,  new HashMap(),"");
    }
    /**
     * An empty functionSource also becomes the empty segment of the cache key that
     * getModuleCollectWf reads.
     */
    private static Map<Long, Long> getActiveWfIdMap(List<Long> workflowIdList, WeaUser user, Map<String, String> getListDataRpcCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        return getActiveWfIdMap(workflowIdList, user, getListDataRpcCost, mergeShowModule,"");
    }

    /**
     * Merges three sources into one map of workflow id to mapped id, in this order: cached module
     * maps copied in by getModuleCollectWf, then the main RPC result, then the results of module
     * tasks that finish within ttl. Later putAll calls win, so a module task's answer overrides
     * the RPC for the same key. Module tasks are submitted before the RPC call so both run at
     * once. Any exception is logged, and the partly filled map is returned instead of the
     * exception propagating.
     */
    private static Map<Long, Long> getActiveWfIdMap(List<Long> workflowIdList, WeaUser user, Map<String, String> getListDataRpcCost, WfpSdkShowSetRpcDTO mergeShowModule,String functionSource) {
        Map<Long, Long> activeWfIdMap = new HashMap<>(4);

        try {
            List<Future<Map<Long, Long>>> futures = getModuleCollectWf(workflowIdList, user, mergeShowModule,functionSource,activeWfIdMap);
            long activeWfStart = System.currentTimeMillis();
            // A null RPC result is treated as empty so the module join still runs.
            activeWfIdMap.putAll(Optional.ofNullable(requestListNewFlowUtil.wfpPathRest.getActiveWfIdMap(workflowIdList, user.getUserId())).orElse(new HashMap<>()));
            // Cost keys are prefixed by functionSource; with an empty prefix they are
            // "activeWfCost" and "activeWfModuleCost", both in milliseconds.
            getListDataRpcCost.put(functionSource + "activeWfCost",DataTransUtil.null2String(System.currentTimeMillis() - activeWfStart));
            activeWfStart = System.currentTimeMillis();
            joinModuleActiveWf(activeWfIdMap, futures);
            getListDataRpcCost.put(functionSource + "activeWfModuleCost",DataTransUtil.null2String(System.currentTimeMillis() - activeWfStart));
        }catch(Exception e) {
            logger.error("err",e);
        }

        return activeWfIdMap;
    }
    /**
     * Key layout is userid-tenantkey-module-SDKNewFlowListdata-flag; userid comes first even
     * though tenantkey is the first parameter. Example: tenantkey "t1", userid "7", module "2"
     * give "7-t1-2-SDKNewFlowListdata-flag".
     */
    public static String getSDKNewFlowListCacheKey(String tenantkey,String userid, String module){
        StringBuilder builder = new StringBuilder();
        builder.append(userid).append("-").append(tenantkey).append("-").append(module).append("-").append("SDKNewFlowListdata-flag");
        return builder.toString();
    }

    /**
     * Same layout with the SDKImportApprovalSet-flag suffix; getSDKImportApprovalSet reads the FNA
     * and ODOC lists stored under it.
     */
    public static String getSDKImportApprovalSetCacheKey(String tenantkey,String userid, String module){
        StringBuilder builder = new StringBuilder();
        builder.append(userid).append("-").append(tenantkey).append("-").append(module).append("-").append("SDKImportApprovalSet-flag");
        return builder.toString();
    }
    /**
     * Adds functionSource before the suffix, so active-id maps are cached separately per caller
     * context: userid "7", tenant "t1", module "2" and functionSource "" give
     * "7-t1-2--SDKActiveWfData-flag", with an empty segment.
     */
    public static String getSDKActiveWfCacheKey(String tenantkey,String userid, String module, String functionSource){
        StringBuilder builder = new StringBuilder();
        builder.append(userid).append("-").append(tenantkey).append("-").append(module).append("-").append(functionSource).append("-").append("SDKActiveWfData-flag");
        return builder.toString();
    }
    /**
     * Same layout as the active-id key, with the SDKWfTypeData-flag suffix.
     */
    public static String getSDKWfTypeCacheKey(String tenantkey,String userid, String module,String functionSource){
        StringBuilder builder = new StringBuilder();
        builder.append(userid).append("-").append(tenantkey).append("-").append(module).append("-").append(functionSource).append("-").append("SDKWfTypeData-flag");
        return builder.toString();
    }

    @Deprecated
    private static Map<Long, Long> getActiveWfIdMap(List<Long> workflowIdList, WeaUser user) {
        Map<Long, Long> activeWfIdMap = new HashMap<>(4);
        try {
            List<Future<Map<Long, Long>>> futures = getModuleCollectWf(workflowIdList, user, new WfpSdkShowSetRpcDTO());
            long activeWfStart = System.currentTimeMillis();
            activeWfIdMap = requestListNewFlowUtil.wfpPathRest.getActiveWfIdMap(workflowIdList, user.getUserId());
            activeWfStart = System.currentTimeMillis();
            joinModuleActiveWf(activeWfIdMap, futures);
        }catch(Exception e) {
            logger.error("err",e);
        }

        return activeWfIdMap;
    }

    /**
     * Polls the module futures every 10 ms, copies each finished result into collectWf and drops
     * it from the list, until none remain or ttl milliseconds have passed since the join began.
     * Futures still running at the deadline stay in the list without being cancelled, and their
     * results never reach the map. A future that failed is logged and removed so it is not polled
     * again. The futures list is emptied as a side effect.
     */
    private static void joinModuleActiveWf(Map<Long, Long> collectWf, List<Future<Map<Long, Long>>> futures) {
        long start = System.currentTimeMillis();
        while (futures.size() > 0 && verifyTimeOut(start)) {
            Iterator<Future<Map<Long, Long>>> iterator = futures.iterator();
            // The pause comes before the first scan, so even futures that have already finished
            // cost at least one 10 ms wait.
            sleep();
            while (iterator.hasNext()) {
                Future<Map<Long, Long>> next = iterator.next();

                if (next.isDone()) {
                    try {
                        collectWf.putAll(next.get());
                    } catch (Exception e) {
                        logger.error("err:",e);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs only in the WORKFLOW module type, and only for ODOC, FNA, EBULDER and FORM when they
     * appear in the range of mergeShowModule, which must not be null. For each such module it
     * reads a cached id map. When one exists and the list cache is enabled, the map is merged into
     * activeWfIdMap at once and a command is still submitted with its result ignored, so the
     * caller does not wait. Otherwise the command's future is returned for joinModuleActiveWf to
     * wait on.
     */
    private static List<Future<Map<Long, Long>>> getModuleCollectWf(List<Long> wfIds, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule, String functionSource, Map<Long, Long> activeWfIdMap) {
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }
        List<Future<Map<Long, Long>>> futures = new ArrayList<>();
        // A null module range is treated as empty, so no module work is submitted.
        List<SdkModuleEnum> sdkModule = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());

        //公文
        if (sdkModule.contains(SdkModuleEnum.ODOC)) {
            String moduleName = ModuleUtil.getModuleName();
            // Each cache key uses the module's own ModuleType value, the user and functionSource,
            // under the current module's cache name.
            Map<Long, Long> ODOCActiveWfMap = (Map<Long, Long>) requestListNewFlowUtil.baseCache.get(moduleName, getSDKActiveWfCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.ODOC.getType()), functionSource));
            if(ODOCActiveWfMap != null && !requestListNewFlowUtil.wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                activeWfIdMap.putAll(ODOCActiveWfMap);
                // The future is discarded: the cached map already answered this call.
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetOdocActiveWfCmd(user, wfIds, functionSource)));
            }else{
                Future<Map<Long, Long>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetOdocActiveWfCmd(user, wfIds, functionSource)));
                futures.add(odocFuture);
            }
        }
        //新财务
        if (sdkModule.contains(SdkModuleEnum.FNA)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> FNAActiveWfMap = (Map<Long, Long>) requestListNewFlowUtil.baseCache.get(moduleName, getSDKActiveWfCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FNA.getType()), functionSource));
            if(FNAActiveWfMap != null && !requestListNewFlowUtil.wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                activeWfIdMap.putAll(FNAActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaActiveWfCmd(user, wfIds, functionSource)));
            }else{
                Future<Map<Long, Long>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaActiveWfCmd(user, wfIds, functionSource)));
                futures.add(fnaFuture);
            }
        }
        //表单建模
        if (sdkModule.contains(SdkModuleEnum.EBULDER)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> EBActiveWfMap = (Map<Long, Long>) requestListNewFlowUtil.baseCache.get(moduleName, getSDKActiveWfCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.EBUILDER.getType()), functionSource));
            if(EBActiveWfMap != null && !requestListNewFlowUtil.wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                activeWfIdMap.putAll(EBActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbActiveWfCmd(user, wfIds, functionSource)));
            }else{
                Future<Map<Long, Long>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbActiveWfCmd(user, wfIds, functionSource)));
                futures.add(ebFuture);
            }
        }
        //合并报表
        if (sdkModule.contains(SdkModuleEnum.FORM)) {
            String moduleName = ModuleUtil.getModuleName();
            Map<Long, Long> formActiveWfMap = (Map<Long, Long>) requestListNewFlowUtil.baseCache.get(moduleName, getSDKActiveWfCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()), functionSource));
            if(formActiveWfMap != null && !requestListNewFlowUtil.wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                activeWfIdMap.putAll(formActiveWfMap);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormActiveWfCmd(user, wfIds, functionSource)));
            }else{
                Future<Map<Long, Long>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormActiveWfCmd(user, wfIds, functionSource)));
                futures.add(formFuture);
            }
        }
        return futures;
    }
    /**
     * Overload without a functionSource and with a throwaway target map, so cached module maps go
     * into a map the caller never sees; only the returned futures carry results back.
     */
    private static List<Future<Map<Long, Long>>> getModuleCollectWf(List<Long> wfIds, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule) {
        return getModuleCollectWf(wfIds, user, mergeShowModule,"",new HashMap());
    }

    /**
     * Returns the upper-case initial used to letter-index a workflow name, or "#". The first
     * character is converted with pinyin4j and the first letter of its first reading is taken; a
     * character without a reading is used as it is. Examples: a name starting with 报 yields the
     * reading "bao4" and so "B"; "leave" yields "L"; "3rd" yields "#", since only A to Z pass. A
     * null or empty name also gives "#".
     */
    public String getWfNameFirstLetter(String workflowname) {
        final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String letter = "#";
        if (workflowname == null || "".equals(workflowname)){return letter;}
        char chinese = workflowname.charAt(0);
        String[] py = PinyinHelper.toHanyuPinyinStringArray(chinese);
        letter = py == null ? chinese + "" : String.valueOf(py[0].charAt(0));
        letter = letter.toUpperCase();
        return ALL_LETTERS.contains(letter) ? letter : "#";
    }

    /**
     * True for a description that is neither null, empty nor the text "null" in any case; "NULL"
     * and "" both count as absent, so callers substitute the default description.
     */
    public static boolean hasDesc(String desc) {
        return StringUtils.isNotEmpty(desc) && !"null".equalsIgnoreCase(desc);
    }
    /**
     * 有人员岗位
     */
    public void setPartTimeJobCreateAbleFlow(List<NewFlowDataEntity> newFlowDatas, WeaUser user, ReqListNewFlowReqDto reqDto, Map<String, String> getListDataRpcCost, List<Long> collectWfId, Map<String, WeaListDataGroupEntity> dataGroups, boolean filterHide, String defaultDesc, WfpSdkShowSetRpcDTO mergeShowModule) {
        // Adds to newFlowDatas the workflows the user can create only through a part-time job or
        // as an agent, then tags every entry with those identities. Part-time positions are
        // queried first and departments second, with the department flag set; both results land in
        // one map keyed by the ids passed in, so a department id equal to a position id replaces
        // that position's list. Timings go into the cost map in milliseconds. The list is mutated
        // in place.
        Map<Long, List<WfpBaseInfoEntity>> createWorkflowListByJobIds = new HashMap<>();
        List<WeaPartTimeJob> allPartTimeJob = OrgUtil.getPartTimeJob(user);

        if (!CollectionUtils.isEmpty(allPartTimeJob)) {
            long operatorInfoRestRpc1 = System.currentTimeMillis();
            // Null position or department ids are dropped, so a part-time job without a position
            // still contributes through its department.
            List<Long> partJobIds = allPartTimeJob.stream().map(WeaPartTimeJob::getPositionId).filter(Objects::nonNull).collect(Collectors.toList());
            long partJobStart = System.currentTimeMillis();
            if (!CollectionUtils.isEmpty(partJobIds)) {
                Map<String, Object> rpcParams = Collections.singletonMap("filterHide", filterHide);
                List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures = new ArrayList<>();
                createWorkflowListByJobIds = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partJobIds, Collections.singletonMap("filterHide",filterHide));
                getListDataRpcCost.put("partJobCost",DataTransUtil.null2String(System.currentTimeMillis() - partJobStart));
                joinModuleWf(createWorkflowListByJobIds, futures);
            }
            getListDataRpcCost.put("operatorInfoRestRpc1",DataTransUtil.null2String(System.currentTimeMillis() - operatorInfoRestRpc1));

            long operatorInfoRestRpc2 = System.currentTimeMillis();
            List<Long> partDept = allPartTimeJob.stream().map(WeaPartTimeJob::getDepartmentId).filter(Objects::nonNull).collect(Collectors.toList());
            long partDepStart = System.currentTimeMillis();
            if (!CollectionUtils.isEmpty(partDept)) {
                HashMap<String, Object> otherParam = new HashMap<>();
                otherParam.put("department", true);
                otherParam.put("filterHide",filterHide);
                List<Future<Map<Long, List<WfpBaseInfoEntity>>>> moduleWfPartTime = new ArrayList<>();
                createWorkflowListByJobIds.putAll(operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partDept, otherParam));
                getListDataRpcCost.put("partDepStartCost",DataTransUtil.null2String(System.currentTimeMillis() - partDepStart));
                joinModuleWf(createWorkflowListByJobIds, moduleWfPartTime);
            }
            getListDataRpcCost.put("operatorInfoRestRpc1",DataTransUtil.null2String(operatorInfoRestRpc2 - operatorInfoRestRpc1));
            getListDataRpcCost.put("operatorInfoRestRpc2",DataTransUtil.null2String(System.currentTimeMillis() - operatorInfoRestRpc2));
        }
        // Part-time workflows are added before agent workflows, and addIdentityFlow skips ids
        // already present, so a workflow reachable both ways appears once. packageJobWorkflow must
        // run last so that identities reach every entry, including those added here.
        addIdentityFlow(newFlowDatas, createWorkflowListByJobIds, user, reqDto, collectWfId, dataGroups, defaultDesc,mergeShowModule);

        // The agent map is fetched once per call and feeds both the second addIdentityFlow and
        // packageJobWorkflow.
        Map<Long, List<WfpBaseInfoEntity>> agentFlowInfo = getAgentData(user, reqDto);
        addIdentityFlow(newFlowDatas, agentFlowInfo, user, reqDto, collectWfId, dataGroups, defaultDesc,mergeShowModule);

        packageJobWorkflow(newFlowDatas, createWorkflowListByJobIds, allPartTimeJob, user, agentFlowInfo);
    }
    /**
     * Deprecated variant: the part-time lookups run only when deployUtil.mustHide returns true for
     * the tenant, costs are stored as Long values, and filtering uses a fresh WfpSdkShowSetRpcDTO.
     */
    @Deprecated
    public void setPartTimeJobCreateAbleFlow(List<NewFlowDataEntity> newFlowDatas, WeaUser user, ReqListNewFlowReqDto reqDto, Map<String, Long> getListDataRpcCost, List<Long> collectWfId, Map<String, WeaListDataGroupEntity> dataGroups, boolean filterHide, String defaultDesc) {
        Map<Long, List<WfpBaseInfoEntity>> createWorkflowListByJobIds = new HashMap<>();
        List<WeaPartTimeJob> allPartTimeJob = OrgUtil.getPartTimeJob(user);

        if (!CollectionUtils.isEmpty(allPartTimeJob) && deployUtil.mustHide(user.getTenantKey())) {
            long operatorInfoRestRpc1 = System.currentTimeMillis();
            List<Long> partJobIds = allPartTimeJob.stream().map(WeaPartTimeJob::getPositionId).filter(Objects::nonNull).collect(Collectors.toList());
            long partJobStart = System.currentTimeMillis();
            if (!CollectionUtils.isEmpty(partJobIds)) {
                Map<String, Object> rpcParams = Collections.singletonMap("filterHide", filterHide);
                List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures = new ArrayList<>();
                createWorkflowListByJobIds = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partJobIds, Collections.singletonMap("filterHide",filterHide));
                getListDataRpcCost.put("partJobCost",System.currentTimeMillis() - partJobStart);
                joinModuleWf(createWorkflowListByJobIds, futures);
            }
            getListDataRpcCost.put("operatorInfoRestRpc1",System.currentTimeMillis() - operatorInfoRestRpc1);

            long operatorInfoRestRpc2 = System.currentTimeMillis();
            List<Long> partDept = allPartTimeJob.stream().map(WeaPartTimeJob::getDepartmentId).filter(Objects::nonNull).collect(Collectors.toList());
            long partDepStart = System.currentTimeMillis();
            if (!CollectionUtils.isEmpty(partDept)) {
                HashMap<String, Object> otherParam = new HashMap<>();
                otherParam.put("department", true);
                otherParam.put("filterHide",filterHide);
                List<Future<Map<Long, List<WfpBaseInfoEntity>>>> moduleWfPartTime = new ArrayList<>();
                createWorkflowListByJobIds.putAll(operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partDept, otherParam));
                getListDataRpcCost.put("partDepStartCost",System.currentTimeMillis() - partDepStart);
                joinModuleWf(createWorkflowListByJobIds, moduleWfPartTime);
            }
            getListDataRpcCost.put("operatorInfoRestRpc1",operatorInfoRestRpc2 - operatorInfoRestRpc1);
            getListDataRpcCost.put("operatorInfoRestRpc2",System.currentTimeMillis() - operatorInfoRestRpc2);
        }
        addIdentityFlow(newFlowDatas, createWorkflowListByJobIds, user, reqDto, collectWfId, dataGroups, defaultDesc,new WfpSdkShowSetRpcDTO());

        Map<Long, List<WfpBaseInfoEntity>> agentFlowInfo = getAgentData(user, reqDto);
        addIdentityFlow(newFlowDatas, agentFlowInfo, user, reqDto, collectWfId, dataGroups, defaultDesc,new WfpSdkShowSetRpcDTO());

        packageJobWorkflow(newFlowDatas, createWorkflowListByJobIds, allPartTimeJob, user, agentFlowInfo);
    }

    /**
     * Same polling join as joinModuleActiveWf for maps of workflow lists: finished results are
     * merged into createWfMap, and a later result for the same key replaces the earlier list
     * instead of appending to it.
     */
    private void joinModuleWf(Map<Long, List<WfpBaseInfoEntity>> createWfMap, List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures) {
        long start = System.currentTimeMillis();
        while (futures.size() > 0 && verifyTimeOut(start)) {
            Iterator<Future<Map<Long, List<WfpBaseInfoEntity>>>> iterator = futures.iterator();
            sleep();
            while (iterator.hasNext()) {
                Future<Map<Long, List<WfpBaseInfoEntity>>> next = iterator.next();

                if (next.isDone()) {
                    try {
                        createWfMap.putAll(next.get());
                    } catch (Exception e) {
                        logger.error("err:{}", e);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 线程睡眠
     */
    public static void sleep() {
        // Fixed 10 ms pause between join polls; an interruption is only logged, and the polling
        // loop carries on.
        try {
            Thread.sleep(10);
        } catch (Exception e) {
            logger.error("线程休眠失败：", e);
        }
    }

    /**
     * True while no more than ttl milliseconds have elapsed since start; with start 1000 it holds
     * at 11000 and fails at 11001. The lock is on the class, so concurrent join loops take turns
     * for this check.
     */
    public synchronized static boolean verifyTimeOut(Long start) {
        return System.currentTimeMillis() - start <= ttl;
    }

    /**
     * Deadline in milliseconds for each join loop, that is 10 seconds; each join measures from its
     * own start, so a call that chains several joins can wait longer in total.
     */
    public static final Integer ttl = 10000;

    /**
     * 按开启的SDK模块异步加载兼职岗位可新建的流程
     */
    private List<Future<Map<Long, List<WfpBaseInfoEntity>>>> getModuleWfPartTime(WeaUser user, List<Long> partJobIds, Map<String, Object> rpcParams, List<SdkModuleEnum> sdkModules) {
        // Submits one part-time lookup command per enabled module, with no cache check, and
        // returns the futures for joinModuleWf; outside the WORKFLOW module type it returns an
        // empty list.
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }

        List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures = new ArrayList<>();
        //公文
        if (sdkModules.contains(SdkModuleEnum.ODOC)) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocPartTimeNewFlowaCmd(user, partJobIds, rpcParams)));
            futures.add(odocFuture);

        }
        //新财务
        if (sdkModules.contains(SdkModuleEnum.FNA)) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaPartTimeNewFlowaCmd(user, partJobIds, rpcParams)));
            futures.add(fnaFuture);

        }
        //表单建模
        if (sdkModules.contains(SdkModuleEnum.EBULDER)) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbPartTimeNewFlowaCmd(user, partJobIds, rpcParams)));
            futures.add(ebFuture);

        }
        //合并报表
        if (sdkModules.contains(SdkModuleEnum.FORM)) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormPartTimeNewFlowaCmd(user, partJobIds, rpcParams)));
            futures.add(formFuture);

        }
        return futures;
    }

    /**
     * Appends one entry for every workflow in jobWorkFlow whose id is not yet in newFlowList and
     * marks it not creatable by the current account, a flag packageJobWorkflow keeps. Each value
     * list is first filtered in place by the request filters, which changes the caller's map as
     * well. Ids are compared as strings, and the local id list grows as entries are added, so a
     * workflow offered by two jobs is added once.
     */
    private void addIdentityFlow(List<NewFlowDataEntity> newFlowList, Map<Long, List<WfpBaseInfoEntity>> jobWorkFlow, WeaUser user, ReqListNewFlowReqDto reqDto, List<Long> collectWfId, Map<String, WeaListDataGroupEntity> dataGroups, String defauleDesc, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<String> workflowIdList = newFlowList.stream().map(NewFlowDataEntity::getWorkflowid).collect(Collectors.toList());

        for (List<WfpBaseInfoEntity> baseInfoEntityList : jobWorkFlow.values()) {
            filterWorkflowList(baseInfoEntityList, user, reqDto,mergeShowModule);
            Optional.ofNullable(baseInfoEntityList).orElse(new ArrayList<>()).forEach(baseInfoEntity -> {
                if (!workflowIdList.contains(String.valueOf(baseInfoEntity.getId()))) {
                    NewFlowDataEntity entity = new NewFlowDataEntity();
                    entity.setCurAccountCreateAble(false);
                    entity.setWorkflowid(String.valueOf(baseInfoEntity.getId()));
                    entity.setWorkflowname(baseInfoEntity.getWorkflowName());
                    //描述为空或为"null"时使用默认描述
                    boolean hasDesc = hasDesc(baseInfoEntity.getWorkflowDesc());
                    entity.setHasDesc(hasDesc);
                    entity.setWorkflowdesc(hasDesc ? baseInfoEntity.getWorkflowDesc() : defauleDesc);
                    // The type id goes through RequestListUtil, so the entry lands in the same
                    // group as entries built by convertBaseWf2NewFlow.
                    long workflowTypeId = RequestListUtil.getWorkflowTypeId(baseInfoEntity.getWorkflowType());
                    entity.setType(String.valueOf(workflowTypeId));
                    entity.setLetter(getWfNameFirstLetter(baseInfoEntity.getWorkflowName()));
                    // collectWfId holds Long ids, so the Long id is compared directly, not its
                    // string form.
                    entity.setCollected(collectWfId.contains(baseInfoEntity.getId()));
                    entity.setDatasrc(baseInfoEntity.getDatasrc());
                    newFlowList.add(entity);
                    workflowIdList.add(entity.getWorkflowid());
                }
            });
        }
    }

    /**
     * Builds, per agent principal user id, the workflows that principal can create, narrowed to
     * those delegated to the current user. The LinkedHashMap keeps the order of the agent records.
     * If the agent RPC throws, an empty map is returned and no agent identities are added.
     */
    private Map<Long, List<WfpBaseInfoEntity>> getAgentData(WeaUser user, ReqListNewFlowReqDto reqDto) {
        Map<Long, List<WfpBaseInfoEntity>> agentFlowInfo = new LinkedHashMap<>();
        //获取代理创建数据
        WeaResult<List<AgentCreateEntity>> agentCreateData = null;
        try {
            agentCreateData = wfcAgentRest.getAgentCreateData(user);
        } catch (Exception e) {

            logger.error("err",e);
            return new HashMap<>();

        }
        for (AgentCreateEntity agentCreateEntity : Optional.ofNullable(agentCreateData.getData()).orElse(new ArrayList<>())) {
            List<WfpBaseInfoEntity> createWorkflowList;
            // The belong type comes from the request and is the same for every record; 1 is the
            // fallback handed to getIntValue for an absent code.
            int wfpBelongTypeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(reqDto.getWfpBelongTypeCode()), 1);
            WfpBelongType belongType = WfpBelongType.getBelongType(wfpBelongTypeCode);
            // Personal workflows come from wfpPathRest filtered by status "1"; any other belong
            // type asks operatorInfoRest with the numeric code.
            if (belongType == WfpBelongType.PERSONAL) {
                createWorkflowList = wfpPathRest.getBaseInfoByBelongType(belongType, agentCreateEntity.getUserId(), Collections.singletonMap("status", "1"));
            } else {
                createWorkflowList = operatorInfoRest.getCreateWorkflowListByUserId(agentCreateEntity.getUserId(), wfpBelongTypeCode);
            }
            List<Long> workflowIds = Optional.ofNullable(agentCreateEntity.getWorkflowids()).orElse(new ArrayList<>());
            // Keeps only delegated workflows unless the record delegates all of them: with
            // agentAll false and workflowids [5, 7], a list [5, 6, 7] becomes [5, 7]; with
            // agentAll true all three stay.
            createWorkflowList.removeIf(item -> !agentCreateEntity.isAgentAll() && !workflowIds.contains(item.getId()));
            agentFlowInfo.put(agentCreateEntity.getUserId(), createWorkflowList);
        }
        return agentFlowInfo;
    }

    /**
     * Sets the import and account flags on every entry, then attaches identities: objType "1" for
     * a part-time job whose workflows include the entry, objType "2" for an agent principal who
     * can create it. Each object id is added at most once per entry. A null curAccountCreateAble
     * becomes true, while entries added by addIdentityFlow already hold false and keep it.
     */
    private void packageJobWorkflow(List<NewFlowDataEntity> newFlowList, Map<Long, List<WfpBaseInfoEntity>> jobWorkFlow, List<WeaPartTimeJob> jobs, WeaUser user, Map<Long, List<WfpBaseInfoEntity>> agentFlowInfo) {
        // With a null module DTO, getSDKImportApprovalSet submits nothing, so only the main
        // import-approval RPC feeds this list.
        List<String> importAblePathId = getImportApprovalSet(user,null);
        for (NewFlowDataEntity newFlowDataEntity : newFlowList) {
            // An entry is importable only when its data source is DataSrcEnum.NEW and its id
            // string is in the import set.
            newFlowDataEntity.setImportAble(newFlowDataEntity.getDatasrc() == DataSrcEnum.NEW.getValue() && importAblePathId.contains(newFlowDataEntity.getWorkflowid()));
            newFlowDataEntity.setCurAccountCreateAble(Optional.ofNullable(newFlowDataEntity.getCurAccountCreateAble()).orElse(true));

            jobWorkFlow.forEach((key, value) -> {
                boolean present = value.stream().anyMatch(workflow -> String.valueOf(workflow.getId()).equals(newFlowDataEntity.getWorkflowid()));
                if (present) {
                    if (CollectionUtils.isEmpty(newFlowDataEntity.getIdentityList())) {
                        newFlowDataEntity.setIdentityList(new ArrayList<>());
                    }

                    List<NewFlowDataEntity.IdentityList> identityList = newFlowDataEntity.getIdentityList();
                    // The map key may be a position id or a department id, so the first part-time
                    // job matching either one supplies the identity. Example: key 30 and a job
                    // with position id 30, part-time job id 501, department "Ops" and position
                    // "Clerk" give objId "501" and show name "Ops/Clerk".
                    Optional<WeaPartTimeJob> first = jobs.stream().filter(job -> key.equals(job.getPositionId()) || key.equals(job.getDepartmentId())).findFirst();
                    first.ifPresent(item -> {
                        //实体流程的List中筛选ID是否相同
                        List<String> identityIdList = identityList.stream().map(NewFlowDataEntity.IdentityList::getObjId).collect(Collectors.toList());
                        if (!identityIdList.contains(String.valueOf(item.getPartTimeJobId()))) {
                            NewFlowDataEntity.IdentityList identity = new NewFlowDataEntity.IdentityList();
                            identity.setShowName(item.getDepartmentName() + "/" + item.getPositionName());
                            identity.setObjId(String.valueOf(item.getPartTimeJobId()));
                            identity.setObjType("1");
                            identityList.add(identity);
                        }
                    });
                }
            });
            //agent代理
            agentFlowInfo.forEach((key, value) -> {
                boolean present = value.stream().anyMatch(workflow -> String.valueOf(workflow.getId()).equals(newFlowDataEntity.getWorkflowid()));
                if (present) {
                    if (CollectionUtils.isEmpty(newFlowDataEntity.getIdentityList())) {
                        newFlowDataEntity.setIdentityList(new ArrayList<>());
                    }

                    List<NewFlowDataEntity.IdentityList> identityList = newFlowDataEntity.getIdentityList();
                    // Existing objIds are parsed as numbers to compare with the principal's user
                    // id key, so every objId in the list must be a numeric string.
                    List<Long> objIds = identityList.stream().map(NewFlowDataEntity.IdentityList::getObjId).map(Long::new).collect(Collectors.toList());
                    if (!objIds.contains(key)) {
                        NewFlowDataEntity.IdentityList identity = new NewFlowDataEntity.IdentityList();
                        WeaUser agentUser = OrgUtil.getUser(key);
                        String depNameOrSubName = getDepNameOrSubName(agentUser);
                        // When the user has no job id, the job looked up here is not used in the
                        // show name.
                        WeaJob job = OrgUtil.getJob(Optional.ofNullable(agentUser.getJobId()).orElse(-99999L));
                        // Shown as "userName(departmentName/jobName)", or
                        // "userName(departmentName)" when there is no job; the subcompany name
                        // stands in for the department name when the user has no department.
                        identity.setShowName(agentUser.getUserName() + '(' + (depNameOrSubName) + (agentUser.getJobId() == null ? "" : ("/" + job.getJobName())) + ')');
                        identity.setObjId(String.valueOf(key));
                        identity.setObjType("2");
                        identityList.add(identity);
                    }
                }
            });
        }


    }

    /**
     * Same polling join for import-approval id lists, but the 10 ms pause sits inside the inner
     * loop, so each pass waits 10 ms per pending future: two pending futures take about 20 ms per
     * pass. Finished lists are appended, so ids may repeat.
     */
    private void joinModuleImportApprovalSet(List<Long> allImportApprovalSet, List<Future<List<Long>>> futures) {
        long start = System.currentTimeMillis();
        while(futures.size() > 0 && verifyTimeOut(start)) {
            Iterator<Future<List<Long>>> iterator = futures.iterator();
            while(iterator.hasNext()){
                sleep();
                Future<List<Long>> next = iterator.next();

                if(next.isDone()){
                    try{

                        allImportApprovalSet.addAll(next.get());

                    }catch (Exception e){
                        logger.error("merge-ImportApprovalSet-show公文流程加载失败:err:",e);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Collects the ids of paths that allow import. Module tasks are submitted first and may
     * pre-fill the list from cache; then the main RPC list is added and the module results are
     * joined. The ids are turned into strings so they can be matched against NewFlowDataEntity
     * workflow ids. Any exception is logged and whatever was collected is returned, so a failure
     * leaves fewer entries importable instead of failing the request.
     */
    private List<String> getImportApprovalSet(WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule) {

        List<Long> allImportApprovalSet = new ArrayList<>();
        try{
            List<Future<List<Long>>> futures = getSDKImportApprovalSet(user,allImportApprovalSet,mergeShowModule);
            allImportApprovalSet.addAll(Optional.ofNullable(configRest.getAllImportApprovalSetDatas(user.getUserId())).orElse(new ArrayList<>()));
            joinModuleImportApprovalSet(allImportApprovalSet,futures);

        }catch(Exception e) {
            logger.error("err",e);
        }

        return allImportApprovalSet.stream().map(String::valueOf).collect(Collectors.toList());
    }

    /**
     * Handles only FNA and ODOC, and only in the WORKFLOW module type with a non-null DTO. When a
     * cached list exists and the list cache is enabled, it is added at once and a command is still
     * submitted with its result ignored; otherwise the command's future is returned for
     * joinModuleImportApprovalSet.
     */
    private List<Future<List<Long>>> getSDKImportApprovalSet(WeaUser user,List<Long> allImportApprovalSet, WfpSdkShowSetRpcDTO mergeShowModule){
        List<Future<List<Long>>> futures = new ArrayList<>();
        if(ModuleUtil.getModuleType() != ModuleType.WORKFLOW || mergeShowModule == null){
            return new ArrayList<>();
        }

        List<SdkModuleEnum> sdkModule = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());

        //新财务
        if(sdkModule.contains(SdkModuleEnum.FNA)) {

            //如果已经加载了，就做补充
            //如果从来没加载，就做从SDK请求
            String moduleName = ModuleUtil.getModuleName();
            List<Long> FNAImportApprovalSetList = (List<Long>)baseCache.get(moduleName, getSDKImportApprovalSetCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FNA.getType())));
            if(FNAImportApprovalSetList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                allImportApprovalSet.addAll(FNAImportApprovalSetList);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaImportApprovalSetCmd(user)));
            }else{
                Future<List<Long>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaImportApprovalSetCmd(user)));
                futures.add(fnaFuture);
            }

        }
        //公文
        if(sdkModule.contains(SdkModuleEnum.ODOC)) {

            //如果已经加载了，就做补充
            //如果从来没加载，就做从SDK请求
            String moduleName = ModuleUtil.getModuleName();
            List<Long> ODOCImportApprovalSetList = (List<Long>)baseCache.get(moduleName, getSDKImportApprovalSetCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.ODOC.getType())));
            if(ODOCImportApprovalSetList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                allImportApprovalSet.addAll(ODOCImportApprovalSetList);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetOdocImportApprovalSetCmd(user)));
            }else{
                Future<List<Long>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetOdocImportApprovalSetCmd(user)));
                futures.add(odocFuture);
            }
        }
        return futures;
    }

    /**
     * filter
     */
    public void filterWorkflowList(List<WfpBaseInfoEntity> createWorkflowList, WeaUser user, ReqListNewFlowReqDto req, WfpSdkShowSetRpcDTO mergeShowModule) {
        // Narrows the list in place by the request's include and exclude filters. Id filters go
        // through getActiveWfIdMap and are compared with that map's keys, so an included id counts
        // only when the services return it as a key, and each non-empty id filter costs a full
        // round of RPC and module tasks. Type filters compare the string form of each workflow
        // type with the request's type id strings. A null or empty filter list leaves the list
        // unchanged for that filter.
        List<String> wfIds = req.getWorkflowIds();
        List<String> wfTypes = req.getWorkflowTypeIds();
        if (!CollectionUtils.isEmpty(wfIds)) {
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(wfIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), user,new HashMap(),mergeShowModule);
            Set<Long> activeWfId = activeWfIdMap.keySet();
            createWorkflowList.removeIf(next -> !activeWfId.contains(next.getId()));
        }
        if (!CollectionUtils.isEmpty(wfTypes)) {
            createWorkflowList.removeIf(e -> !wfTypes.contains(String.valueOf(e.getWorkflowType())));
        }
        if (!CollectionUtils.isEmpty(req.getExWorkflowIds())) {
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(req.getExWorkflowIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), user,new HashMap(),mergeShowModule);
            Set<Long> activeWfId = activeWfIdMap.keySet();
            createWorkflowList.removeIf(next -> activeWfId.contains(next.getId()));
        }
        if (!CollectionUtils.isEmpty(req.getExWorkflowTypeIds())) {
            createWorkflowList.removeIf(e -> req.getExWorkflowTypeIds().contains(String.valueOf(e.getWorkflowType())));
        }
    }
    /**
     * Picks the client on which a workflow can be created for this request, or -1 when none
     * applies. PC_AND_MOBILE always passes; MOBILE passes on a mobile request (isMobile 1) or when
     * createPcShow is 1; PC passes on any non-mobile request or when createMobileShow is 1. A null
     * isMobile counts as 0, a PC request. Example: createClient MOBILE, isMobile 0 and
     * createPcShow 0 give -1.
     */
    public static int getCreateClient(WfpBaseInfoEntity baseInfo, Integer isMobile) {
        isMobile = Optional.ofNullable(isMobile).orElse(0);
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.PC_AND_MOBILE.getType()) {
            return WfpCreateClientTypeEnum.PC_AND_MOBILE.getType();
        }
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.MOBILE.getType() && (isMobile == 1 || baseInfo.getCreatePcShow() == 1)) {
            return WfpCreateClientTypeEnum.MOBILE.getType();
        }
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.PC.getType() && (isMobile != 1 || baseInfo.getCreateMobileShow() == 1)) {
            return WfpCreateClientTypeEnum.PC.getType();
        }
        return -1;
    }
    /**
     * Same decision for an already converted entity, with isMobile as a primitive, so there is no
     * null to handle.
     */
    public static int getCreateClient(NewFlowDataEntity baseInfo, int isMobile) {
        WfpBaseInfoEntity baseInfoEntity = new WfpBaseInfoEntity();
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.PC_AND_MOBILE.getType()) {
            return WfpCreateClientTypeEnum.PC_AND_MOBILE.getType();
        }
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.MOBILE.getType() && (isMobile == 1 || baseInfo.getCreatePcShow() == 1)) {
            return WfpCreateClientTypeEnum.MOBILE.getType();
        }
        if (baseInfo.getCreateClient() == WfpCreateClientTypeEnum.PC.getType() && (isMobile != 1 || baseInfo.getCreateMobileShow() == 1)) {
            return WfpCreateClientTypeEnum.PC.getType();
        }
        return -1;
    }

    /**
     * True only when the request's clientCtrl parses to 1; a null value is turned into the text
     * "null" before parsing, with 0 given to getIntValue as the fallback.
     */
    public static boolean clientCtrl(ReqListNewFlowReqDto reqDto) {
        return 1 == (DataTransUtil.getIntValue(String.valueOf(reqDto.getClientCtrl()), 0));
    }

    /**
     * Returns type info for the given type ids. The list always starts with a synthetic "other"
     * type with id OTHER_WORKFLOW_TYPE_ID and order Float.MAX_VALUE, followed by types from the
     * main RPC and then the module types that finish within ttl. Module tasks are submitted before
     * the RPC so they overlap it. If the RPC throws, the module results are still joined, so
     * module types survive a main-service failure.
     */
    public static List<WfpTypeInfoEntity> getWfpTypeInfoEntities(List<Long> wfTypeIds, WeaUser user, Map<String, String> getListDataRpcCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        WfpTypeInfoEntity otherTypeInfo = new WfpTypeInfoEntity();
        otherTypeInfo.setIconId(25);
        otherTypeInfo.setTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
        otherTypeInfo.setId(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID);
        otherTypeInfo.setOrderId(Float.MAX_VALUE);
        resList.add(otherTypeInfo);
        List<Future<List<WfpTypeInfoEntity>>> futures = getModuleWfType(wfTypeIds, user, mergeShowModule);
        long wfTypeStart = System.currentTimeMillis();
        try {
            resList.addAll(requestListNewFlowUtil.wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId()));
            // Costs are stored as "wfTypeCost" and "wfTypeModuleCost" in milliseconds; an RPC
            // failure skips both.
            getListDataRpcCost.put("wfTypeCost",DataTransUtil.null2String(System.currentTimeMillis() - wfTypeStart));
            wfTypeStart = System.currentTimeMillis();
            joinModuleWfType(resList, futures);
            getListDataRpcCost.put("wfTypeModuleCost",DataTransUtil.null2String(System.currentTimeMillis() - wfTypeStart));
        } catch (Exception e) {
            logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err",e);
            joinModuleWfType(resList, futures);
        }
        return resList;
    }
    /**
     * Deprecated variant: it uses a fresh WfpSdkShowSetRpcDTO, records no costs, and does not join
     * module results when the RPC throws.
     */
    @Deprecated
    public static List<WfpTypeInfoEntity> getWfpTypeInfoEntities(List<Long> wfTypeIds, WeaUser user) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        WfpTypeInfoEntity otherTypeInfo = new WfpTypeInfoEntity();
        otherTypeInfo.setIconId(25);
        otherTypeInfo.setTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
        otherTypeInfo.setId(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID);
        otherTypeInfo.setOrderId(Float.MAX_VALUE);
        resList.add(otherTypeInfo);
        List<Future<List<WfpTypeInfoEntity>>> futures = getModuleWfType(wfTypeIds, user, new WfpSdkShowSetRpcDTO());
        long wfTypeStart = System.currentTimeMillis();
        try {
            resList.addAll(requestListNewFlowUtil.wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId()));
            wfTypeStart = System.currentTimeMillis();
            joinModuleWfType(resList, futures);
        } catch (Exception e) {
            logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err",e);
        }
        return resList;
    }

    /**
     * Same polling join, appending module type lists to resList; types from several sources are
     * appended without removing duplicates.
     */
    private static void joinModuleWfType(List<WfpTypeInfoEntity> resList, List<Future<List<WfpTypeInfoEntity>>> futures) {
        long start = System.currentTimeMillis();
        while(futures.size() > 0 && verifyTimeOut(start)){
            Iterator<Future<List<WfpTypeInfoEntity>>> iterator = futures.iterator();
            sleep();
            while(iterator.hasNext()){
                Future<List<WfpTypeInfoEntity>> next = iterator.next();
                if(next.isDone()){
                    try {
                        resList.addAll(next.get());
                    } catch (Exception e) {
                        logger.error("merge-show:获取路径类型失败err:",e);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Submits one type lookup command per enabled module, without cache; an absent module range
     * submits nothing, while mergeShowModule itself must not be null.
     */
    private static List<Future<List<WfpTypeInfoEntity>>> getModuleWfType(List<Long> wfTypeIds, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule) {
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }
        List<SdkModuleEnum> sdkModules = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());
        List<Future<List<WfpTypeInfoEntity>>> futures = new ArrayList<>();
        //公文
        if (sdkModules.contains(SdkModuleEnum.ODOC)) {
            Future<List<WfpTypeInfoEntity>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocWfTypeCmd(wfTypeIds, user)));
            futures.add(odocFuture);
        }
        //新财务
        if (sdkModules.contains(SdkModuleEnum.FNA)) {
            Future<List<WfpTypeInfoEntity>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaWfTypeCmd(wfTypeIds, user)));
            futures.add(fnaFuture);
        }
        //表单建模
        if (sdkModules.contains(SdkModuleEnum.EBULDER)) {
            Future<List<WfpTypeInfoEntity>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbWfTypeCmd(wfTypeIds, user)));
            futures.add(ebFuture);
        }
        //合并报表
        if (sdkModules.contains(SdkModuleEnum.FORM)) {
            Future<List<WfpTypeInfoEntity>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormWfTypeCmd(wfTypeIds, user)));
            futures.add(formFuture);
        }
        return futures;
    }

    /**
     * 需要包括人员岗位所有的流程， 以及自己的代理的所有的流程
     */
    public List<NewFlowDataEntity> buildNewFlowData(AllPartJobWfDto partJobWfDto, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule) {
        // Works from precomputed lists instead of RPC calls. Part-time workflows and then agent
        // workflows not yet in createWf are appended, then packageJobWf sets import flags and
        // identities using mergeShowModule, so the FNA and ODOC import sets count too. The DTO's
        // createWf list is mutated and returned. The default description text is resolved once per
        // call.
        String defaultDesc = SystemEnv.getHtmlLabelName(66424L, user.getLanguageId(), user.getTenantKey(), "暂无审批流描述");

        addIdentityFlow(partJobWfDto.getCreateWf(), partJobWfDto.getPtJobWf(), defaultDesc);
        addIdentityFlow(partJobWfDto.getCreateWf(), partJobWfDto.getAgentWf(), defaultDesc);
        packageJobWf(partJobWfDto.getCreateWf(), partJobWfDto.getPtJobWf(), partJobWfDto.getPtJob(), user, partJobWfDto.getAgentWf(), partJobWfDto.getAgentList(),mergeShowModule);
        return partJobWfDto.getCreateWf();
    }
    /**
     * Deprecated variant taking the lists separately; it passes a null module DTO, so only the
     * main import-approval set applies.
     */
    @Deprecated
    public List<NewFlowDataEntity> buildNewFlowData(List<NewFlowDataEntity> createWf, List<WeaPartTimeJob> ptJob, Map<Long, List<NewFlowDataEntity>> ptJobWf, List<AgentCreateEntity> agentList, Map<Long, List<NewFlowDataEntity>> agentWf, WeaUser user) {
        String defaultDesc = SystemEnv.getHtmlLabelName(66424L, user.getLanguageId(), user.getTenantKey(), "暂无审批流描述");

        addIdentityFlow(createWf, ptJobWf, defaultDesc);
        addIdentityFlow(createWf, agentWf, defaultDesc);
        packageJobWf(createWf, ptJobWf, ptJob, user, agentWf, agentList,null);
        return createWf;
    }

    /**
     * Copy step for precomputed entities: appends each workflow not yet present, marked not
     * creatable by the current account and carrying its module type and bridge service. Unlike the
     * base-info variant it applies no request filters and sets no collected flag. Ids are compared
     * as strings, and the local id list grows as entries are added, so duplicates across jobs are
     * added once.
     */
    private void addIdentityFlow(List<NewFlowDataEntity> newFlowList, Map<Long, List<NewFlowDataEntity>> ptJobWf, String defauleDesc) {
        List<String> workflowIdList = newFlowList.stream().map(NewFlowDataEntity::getWorkflowid).collect(Collectors.toList());
        ModuleType moduleType = ModuleUtil.getModuleType();
        for (List<NewFlowDataEntity> baseInfoEntityList : ptJobWf.values()) {
            Optional.ofNullable(baseInfoEntityList).orElse(new ArrayList<>()).forEach(baseInfoEntity -> {
                if (!workflowIdList.contains(String.valueOf(baseInfoEntity.getWorkflowid()))) {
                    NewFlowDataEntity entity = new NewFlowDataEntity();
                    entity.setCurAccountCreateAble(false);
                    entity.setWorkflowid(String.valueOf(baseInfoEntity.getWorkflowid()));
                    entity.setWorkflowname(baseInfoEntity.getWorkflowname());
                    //描述为空或为"null"时使用默认描述
                    boolean hasDesc = hasDesc(baseInfoEntity.getWorkflowdesc());
                    entity.setHasDesc(hasDesc);
                    entity.setWorkflowdesc(hasDesc ? baseInfoEntity.getWorkflowdesc() : defauleDesc);
                    entity.setType(baseInfoEntity.getType());
                    entity.setLetter(getWfNameFirstLetter(baseInfoEntity.getWorkflowname()));
                    entity.setDatasrc(baseInfoEntity.getDatasrc());
                    entity.setModuleType(baseInfoEntity.getModuleType());
                    entity.setBridgeService(baseInfoEntity.getBridgeService());
                    newFlowList.add(entity);
                    workflowIdList.add(entity.getWorkflowid());
                }
            });
        }
    }

    /**
     * Counterpart of packageJobWorkflow for precomputed data, with three differences: import
     * ability ignores the data source, part-time map keys are matched against part-time job ids
     * rather than position or department ids, and an agent's job name is added only when the
     * principal appears in agentData.
     */
    private void packageJobWf(List<NewFlowDataEntity> newFlowList, Map<Long, List<NewFlowDataEntity>> jobWorkFlow, List<WeaPartTimeJob> jobs, WeaUser user, Map<Long, List<NewFlowDataEntity>> agentFlowInfo, List<AgentCreateEntity> agentData, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<String> importAblePathId = getImportApprovalSet(user,mergeShowModule);
        for (NewFlowDataEntity newFlowDataEntity : newFlowList) {
            newFlowDataEntity.setImportAble(importAblePathId.contains(newFlowDataEntity.getWorkflowid()));
            newFlowDataEntity.setCurAccountCreateAble(Optional.ofNullable(newFlowDataEntity.getCurAccountCreateAble()).orElse(true));
            jobWorkFlow.forEach((key, value) -> {
                boolean present = value.stream().anyMatch(workflow -> String.valueOf(workflow.getWorkflowid()).equals(newFlowDataEntity.getWorkflowid()));
                if (present) {
                    if (CollectionUtils.isEmpty(newFlowDataEntity.getIdentityList())) {
                        newFlowDataEntity.setIdentityList(new ArrayList<>());
                    }

                    List<NewFlowDataEntity.IdentityList> identityList = newFlowDataEntity.getIdentityList();



                    Optional<WeaPartTimeJob> first = jobs.stream().filter(job -> key.equals(job.getPartTimeJobId())).findFirst();
                    first.ifPresent(item -> {
                        //实体流程的List中筛选ID是否相同
                        List<String> identityIdList = identityList.stream().map(NewFlowDataEntity.IdentityList::getObjId).collect(Collectors.toList());
                        if (!identityIdList.contains(String.valueOf(item.getPartTimeJobId()))) {
                            NewFlowDataEntity.IdentityList identity = new NewFlowDataEntity.IdentityList();
                            // The slash appears only when both names are non-empty: department
                            // "Ops" with position "Clerk" gives "Ops/Clerk", while an empty
                            // position gives just "Ops".
                            identity.setShowName(
                                    item.getDepartmentName()
                                    + (
                                            (StringUtils.isEmpty(item.getPositionName()) || StringUtils.isEmpty(item.getDepartmentName())) ? "" : "/"
                                    )
                                    + item.getPositionName()
                            );
                            identity.setObjId(String.valueOf(item.getPartTimeJobId()));
                            identity.setObjType("1");
                            identityList.add(identity);
                        }
                    });
                }
            });

            //agent代理
            agentFlowInfo.forEach((key, value) -> {
                boolean present = value.stream().anyMatch(workflow -> String.valueOf(workflow.getWorkflowid()).equals(newFlowDataEntity.getWorkflowid()));
                if (present) {
                    if (CollectionUtils.isEmpty(newFlowDataEntity.getIdentityList())) {
                        newFlowDataEntity.setIdentityList(new ArrayList<>());
                    }

                    List<NewFlowDataEntity.IdentityList> identityList = newFlowDataEntity.getIdentityList();
                    List<Long> objIds = identityList.stream().map(NewFlowDataEntity.IdentityList::getObjId).map(Long::new).collect(Collectors.toList());
                    if (!objIds.contains(key)) {
                        NewFlowDataEntity.IdentityList identity = new NewFlowDataEntity.IdentityList();
                        Optional<AgentCreateEntity> agenter = agentData.stream().filter(item -> Objects.equals(item.getUserId(), key)).findFirst();
                        WeaUser agentUser = OrgUtil.getUser(key);
                        String depNameOrSubName = getDepNameOrSubName(agentUser);
                        String jobName = "";
                        // The job name, prefixed with '/', is used only when the principal has an
                        // agent record and a job id; otherwise the show name is
                        // userName(department).
                        if (agenter.isPresent()) {
                            AgentCreateEntity agentCreateEntity = agenter.get();
                            WeaJob jobById = OrgConfig.getJobService().getJobById(Optional.ofNullable(agentUser.getJobId()).orElse(-99999L));
                            jobName = agentUser.getJobId() == null ? "" : ('/' + jobById.getJobName());
                        }
                        identity.setShowName(agentUser.getUserName() + '(' + (depNameOrSubName) + jobName + ')');
                        identity.setObjId(String.valueOf(key));
                        identity.setObjType("2");
                        identityList.add(identity);
                    }
                }
            });
        }
    }
    /**
     * The agent's department name, or the subcompany name for a user without a department.
     */
    private static String getDepNameOrSubName(WeaUser agentUser) {
        Long departMentId = agentUser.getDepartMentId();
        if (departMentId == null) {
            WeaSubCompany weaSubCompany = OrgUtil.getUserSubCompany(agentUser.getUserId());
            return weaSubCompany.getSubCompanyName();
        }
        WeaDepartMent departMent = OrgUtil.getDepartMent(departMentId);
        return departMent.getDepartMentName();
    }

    /**
     * Deprecated conversion without client filtering or the display flags.
     */
    @Deprecated
    public List<NewFlowDataEntity> convertBaseWf2NewFlow(List<WfpBaseInfoEntity> baseWfList, String defaultDesc) {
        List<NewFlowDataEntity> resList = new ArrayList<>();
        for (WfpBaseInfoEntity wfpBaseInfoEntity : baseWfList) {
            long workflowType = RequestListUtil.getWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
            //描述为空或为"null"时使用默认描述
            boolean hasDesc = hasDesc(wfpBaseInfoEntity.getWorkflowDesc());
            String desc = hasDesc ? wfpBaseInfoEntity.getWorkflowDesc()       : defaultDesc;
            NewFlowDataEntity newFlowData = new NewFlowDataEntity(wfpBaseInfoEntity.getWorkflowName(), desc,
                    String.valueOf(workflowType), String.valueOf(wfpBaseInfoEntity.getId()),
                    false, wfpBaseInfoEntity.getBelongType() == WfpBelongType.COMPANY, false,
                    requestListNewFlowUtil.getWfNameFirstLetter(wfpBaseInfoEntity.getWorkflowName()),
                    DataSrcEnum.NEW.getValue(),String.valueOf(wfpBaseInfoEntity.getModule()));
            newFlowData.setHasDesc(hasDesc);
            newFlowData.setDatasrc(wfpBaseInfoEntity.getDatasrc());
            //设置创建端
            newFlowData.setCreateClient(wfpBaseInfoEntity.getCreateClient());
            resList.add(newFlowData);
        }
        return resList;
    }
    /**
     * Converts service base info into list entries for this request. When clientCtrl is on, a
     * workflow is skipped if getCreateClient's result is not one of the WfpCreateClientTypeEnum
     * type values. Empty or "null" descriptions take defaultDesc, and the type id goes through
     * RequestListUtil as in addIdentityFlow.
     */
    public List<NewFlowDataEntity> convertBaseWf2NewFlow(List<WfpBaseInfoEntity> baseWfList, String defaultDesc, ReqListNewFlowReqDto req) {
        int isMobile = DataTransUtil.getIntValue(req.getIsMobile());
        List<NewFlowDataEntity> resList = new ArrayList<>();
        // Every defined client type value is allowed; the filter only rejects results outside the
        // enum.
        List<Integer> clientTypes = Arrays.stream(WfpCreateClientTypeEnum.values()).map(WfpCreateClientTypeEnum::getType).collect(Collectors.toList());
        boolean clientCtrl = clientCtrl(req);
        for (WfpBaseInfoEntity wfpBaseInfoEntity : baseWfList) {
            int createClient = getCreateClient(wfpBaseInfoEntity, isMobile);
            if (clientCtrl && !clientTypes.contains(createClient)) {
                continue;
            }
            long workflowType = RequestListUtil.getWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
            //描述为空或为"null"时使用默认描述
            boolean hasDesc = hasDesc(wfpBaseInfoEntity.getWorkflowDesc());
            String desc = hasDesc ? wfpBaseInfoEntity.getWorkflowDesc() : defaultDesc;
            NewFlowDataEntity newFlowData = new NewFlowDataEntity(wfpBaseInfoEntity.getWorkflowName(), desc,
                    String.valueOf(workflowType), String.valueOf(wfpBaseInfoEntity.getId()),
                    false, wfpBaseInfoEntity.getBelongType() == WfpBelongType.COMPANY, false,
                    requestListNewFlowUtil.getWfNameFirstLetter(wfpBaseInfoEntity.getWorkflowName()),
                    DataSrcEnum.NEW.getValue(), String.valueOf(wfpBaseInfoEntity.getModule()));
            newFlowData.setHasDesc(hasDesc);
            newFlowData.setDatasrc(wfpBaseInfoEntity.getDatasrc());
            //设置创建端
            newFlowData.setCreateClient(wfpBaseInfoEntity.getCreateClient());
            //设置移动端和PC端是否展示
            newFlowData.setCreateMobileShow(wfpBaseInfoEntity.getCreateMobileShow());
            newFlowData.setCreatePcShow(wfpBaseInfoEntity.getCreatePcShow());
            // The entry counts as multi-form only when relateFormMode is exactly 1.
            newFlowData.setMultiFromWorkflow(1 == wfpBaseInfoEntity.getRelateFormMode());
            newFlowData.setBridgeService(wfpBaseInfoEntity.getBridgeService());
            resList.add(newFlowData);
        }
        return resList;
    }

    /**
     * Builds one top-level node per group, in list order, each with an empty children list;
     * workflows are not placed under them here. A null group list gives an empty result.
     */
    public List<WeaTreeNode> convertTree(List<NewFlowDataEntity> newFlowDatas, List<WeaListDataGroupEntity> newFlowDataGroup) {
        List<WeaTreeNode> resList = new ArrayList<>();
        for (WeaListDataGroupEntity group : Optional.ofNullable(newFlowDataGroup).orElse(new ArrayList<WeaListDataGroupEntity>())) {
            WeaTreeNode weaTreeNode = group2TreeNode(group);
            weaTreeNode.setChildren(new ArrayList<>());
            resList.add(weaTreeNode);
        }
        return resList;
    }

    /**
     * 流程数据流程实体转树数据源
     *
     * @param flowData
     * @param group
     * @return
     */
    private WeaTreeNode flowInfo2TreeNode(NewFlowDataEntity flowData, WeaListDataGroupEntity group) {
        WeaTreeNode weaTreeNode = new WeaTreeNode();
        weaTreeNode.setId(flowData.getWorkflowid());
        weaTreeNode.setTitle(flowData.getWorkflowname());
        weaTreeNode.setContent(flowData.getWorkflowname());
        weaTreeNode.setParentId(group.getId());
        return weaTreeNode;
    }

    /**
     * 路径分类至数据源树
     *
     * @param group
     * @return
     */
    private WeaTreeNode group2TreeNode(WeaListDataGroupEntity group) {
        // Copies order, id and type name into a node without an icon; the name fills both title
        // and content.
        WeaTreeNode weaTreeNode = new WeaTreeNode();
        weaTreeNode.setIcon(null);
        weaTreeNode.setDsporder(group.getDsporder());
        weaTreeNode.setId(group.getId());
        weaTreeNode.setTitle(group.getTypename());
        weaTreeNode.setContent(group.getTypename());
        return weaTreeNode;
    }

    /**
     * Maps each type to a group with count 0, not draggable, order taken from orderId, and id and
     * icon id as strings, keeping the input order.
     */
    public List<WeaListDataGroupEntity> convertGroup(List<WfpTypeInfoEntity> wfTypes) {
        List<WeaListDataGroupEntity> resList = new ArrayList<>();
        wfTypes.forEach(e -> {
            WeaListDataGroupEntity group = new WeaListDataGroupEntity();
            group.setCount(0);
            group.setDsporder(e.getOrderId());
            group.setDraggable(false);
            group.setIconId(String.valueOf(e.getIconId()));
            group.setId(String.valueOf(e.getId()));
            group.setTypename(e.getTypeName());
            resList.add(group);
        });
        return resList;
    }

    /**
     * Counts flows per type id and returns one group per type present, ordered for display. When
     * any flow has type USED_TODO, its group is created first with count 0 and then counted like
     * the others. A type with no matching entry in wfTypes still gets a group built from an empty
     * entity. Every flow's type must be non-null.
     */
    public List<WeaListDataGroupEntity> countGroup(List<NewFlowDataEntity> newFlows, List<WeaListDataGroupEntity> wfTypes, WeaUser user) {
        List<WeaListDataGroupEntity> resList = new ArrayList<>();
        if (newFlows.stream().anyMatch(e -> e.getType().equals(USED_TODO))) {
            resList.add(getOtherType(user));
        }
        for (NewFlowDataEntity newFlowData : newFlows) {
            String workflowType = newFlowData.getType();
            WeaListDataGroupEntity workflowTypeInfo = wfTypes.stream().filter(item -> workflowType.equals(String.valueOf(item.getId()))).findFirst().orElse(new WeaListDataGroupEntity());
            Optional<WeaListDataGroupEntity> first = resList.stream().filter(e -> e.getId().equals(String.valueOf(workflowType))).findFirst();
            if (first.isPresent()) {
                WeaListDataGroupEntity groupEntity = first.get();
                groupEntity.setCount(groupEntity.getCount() + 1);
            } else {
                resList.add(new WeaListDataGroupEntity(String.valueOf(workflowType), workflowTypeInfo.getTypename(), false, 1, String.valueOf(workflowTypeInfo.getIconId()), workflowTypeInfo.getDsporder()));
            }
        }

        // 确保“常用审批”在第一位，“其它”在最后
        resList.stream().filter(e -> e.getId().equals(USED_TODO)).findFirst().ifPresent(e -> e.setDsporder(resList.stream().map(WeaListDataGroupEntity::getDsporder).min(Float::compare).orElse(0f) - 1));
        // The other group's order becomes the current maximum plus one; when that maximum is
        // Float.MAX_VALUE, as for the other type built by getWfpTypeInfoEntities, adding 1 leaves
        // it at Float.MAX_VALUE because of float precision. Likewise USED_TODO takes the minimum
        // minus one: orders 0, 3 and 5 put it at -1.
        resList.stream().filter(e -> String.valueOf(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID).equals(e.getId())).findFirst().ifPresent(e -> e.setDsporder(resList.stream().map(WeaListDataGroupEntity::getDsporder).max(Float::compare).orElse(0f) + 1));
        // Sorts by order ascending; equal orders fall back to comparing ids parsed as floats, so
        // numeric ids break ties numerically.
        resList.sort((t1, t2) -> {
            if (DataTransUtil.getFloatValue(String.valueOf(t1.getDsporder())) == DataTransUtil.getFloatValue(String.valueOf(t2.getDsporder()))) {
                return Float.compare(DataTransUtil.getFloatValue(t1.getId()), DataTransUtil.getFloatValue(t2.getId()));
            }
            return Float.compare(DataTransUtil.getFloatValue(String.valueOf(t1.getDsporder())), DataTransUtil.getFloatValue(String.valueOf(t2.getDsporder())));
        });
        return resList;
    }

    /**
     * Builds the USED_TODO group with count 0 and order 0; countGroup later raises the count and
     * moves it before every other group.
     */
    private WeaListDataGroupEntity getOtherType(WeaUser user) {
        return new WeaListDataGroupEntity(USED_TODO, SystemEnv.getHtmlLabelName(58914L, user.getLanguageId(), user.getTenantKey(), "常用审批"), false, 0, String.valueOf(26), 0f);
    }

    /**
     * Same filters as filterWorkflowList for converted entities: ids are parsed from the workflow
     * id strings, and the type filters compare the entity's type string directly.
     */
    public void filterWfList(List<NewFlowDataEntity> createWorkflowList, WeaUser user, ReqListNewFlowReqDto req, WfpSdkShowSetRpcDTO mergeShowModule) {
        List<String> wfIds = req.getWorkflowIds();
        List<String> wfTypes = req.getWorkflowTypeIds();
        if (!CollectionUtils.isEmpty(wfIds)) {
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(wfIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), user,new HashMap(),mergeShowModule);
            Set<Long> activeWfId = activeWfIdMap.keySet();
            createWorkflowList.removeIf(next -> !activeWfId.contains(DataTransUtil.getLongValue(next.getWorkflowid())));
        }
        if (!CollectionUtils.isEmpty(wfTypes)) {
            createWorkflowList.removeIf(e -> !wfTypes.contains(e.getType()));
        }
        if (!CollectionUtils.isEmpty(req.getExWorkflowIds())) {
            Map<Long, Long> activeWfIdMap = getActiveWfIdMap(req.getExWorkflowIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), user,new HashMap(),mergeShowModule);
            Set<Long> activeWfId = activeWfIdMap.keySet();
            createWorkflowList.removeIf(next -> activeWfId.contains(DataTransUtil.getLongValue(next.getWorkflowid())));
        }
        if (!CollectionUtils.isEmpty(req.getExWorkflowTypeIds())) {
            createWorkflowList.removeIf(e -> req.getExWorkflowTypeIds().contains(e.getType()));
        }
    }

    /**
     * Returns the agent records' data as the service gives it, which may be null; an RPC failure
     * is logged and yields an immutable empty list.
     */
    public List<AgentCreateEntity> getAgentList(WeaUser user) {
        try {
            WeaResult<List<AgentCreateEntity>> agentCreateData = wfcAgentRest.getAgentCreateData(user);
            return agentCreateData.getData();
        } catch (Exception e) {

            logger.error("err",e);
            return Collections.emptyList();
        }

    }
}
