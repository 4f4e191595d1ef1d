/*
 * Collects the workflow types shown to a user in the new-flow list: a fixed "other" entry, the
 * types from the engine RPC for the requested ids, and types from each enabled SDK module. Module
 * types come from a per-user cache when it has an entry and caching is on; otherwise a module
 * command runs on the new-flow thread pool and its future is joined after the RPC. All sources
 * append to one list in arrival order: the "other" entry, then cached module types, then RPC
 * types, then module futures in order of completion. Both phases write their elapsed times into
 * the caller's cost map.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataFunSourceEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocWfTypeCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetWfTypeCmd extends AbstractCommand<List<WfpTypeInfoEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetWfTypeCmd.class);


    /**
     * Caller-owned cost map; wfTypeCost and wfTypeModuleCost are added on the success path only.
     */
    private final Map<String, String> newFlowCost;
    private final List<Long> wfTypeIds;
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private final WfpSdkShowSetRpcDTO mergeShowModule;

    /**
     * 工作流类型
     */
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    @Resource
    private BaseCache baseCache;
    public GetWfTypeCmd(WeaUser user, List<Long> wfTypeIds, Map<String, String> newFlowCost, WfpSdkShowSetRpcDTO mergeShowModule) {
        this.user = user;
        this.newFlowCost = newFlowCost;
        this.wfTypeIds = wfTypeIds;
        this.mergeShowModule = mergeShowModule;
    }

    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        WfpTypeInfoEntity otherTypeInfo = new WfpTypeInfoEntity();
        otherTypeInfo.setIconId(25);
        otherTypeInfo.setTypeName(SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), "其它"));
        otherTypeInfo.setId(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID);
        // The largest float order value, so this entry ranks after every real type when ordered by
        // order id.
        otherTypeInfo.setOrderId(Float.MAX_VALUE);
        resList.add(otherTypeInfo);
        // 异步从已启用的各个SDK模块获取路径类型
        List<Future<List<WfpTypeInfoEntity>>> futures = getModuleWfType(wfTypeIds, user, mergeShowModule, resList);
        long wfTypeStart;
        wfTypeStart = System.currentTimeMillis();
        try {
            ModuleType moduleType = ModuleUtil.getModuleType();
            // A null RPC result counts as no types, so only the "other" entry and module types
            // remain.
            List<WfpTypeInfoEntity> wfpTypeInfoEntityList = Optional.ofNullable(wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId())).orElse(new ArrayList<>());
            // The module type is read before and after the RPC only so that both values are
            // logged.
            ModuleType moduleTypeAfterRpc = ModuleUtil.getModuleType();
            resList.addAll(wfpTypeInfoEntityList);
            logger.error("wfType,userid:{},Result:{},wfTypeIds:{},currentModuleType:{},currentModuleType2:{}", user.getUserId(), wfpTypeInfoEntityList.size(), wfTypeIds.size(),
                    moduleType.getType(),moduleTypeAfterRpc.getType());
            newFlowCost.put("wfTypeCost", DataTransUtil.null2String(System.currentTimeMillis() - wfTypeStart));
            wfTypeStart = System.currentTimeMillis();
            joinModuleWfType(resList, futures);
            newFlowCost.put("wfTypeModuleCost", DataTransUtil.null2String(System.currentTimeMillis() - wfTypeStart));
        } catch (Exception e) {
            logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err", e);
            joinModuleWfType(resList, futures);
        }
        return resList;
    }


    /**
     * Cached module types go straight into resList. Only uncached modules return a future for the
     * caller to join, and a non-WORKFLOW module returns none.
     */
    private List<Future<List<WfpTypeInfoEntity>>> getModuleWfType(List<Long> wfTypeIds, WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule, List<WfpTypeInfoEntity> resList) {
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }
        List<SdkModuleEnum> sdkModules = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());
        List<Future<List<WfpTypeInfoEntity>>> futures = new ArrayList<>();
        if (sdkModules.contains(SdkModuleEnum.ODOC)) {
            String moduleName = ModuleUtil.getModuleName();
            // The cache key is made from tenant, user id, the module's type code and the GETWFTYPE
            // data key, so entries are kept apart per user and per module.
            List<WfpTypeInfoEntity> ODOCWfTypeList = (List<WfpTypeInfoEntity>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(),
                    DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()), NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey()));
            // The cache is used only when it holds a list and the enableNewFlowListCache setting
            // is not "0". Any other value, including a missing entry, takes the synchronous-future
            // path.
            if (ODOCWfTypeList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                resList.addAll(ODOCWfTypeList);
                // Submitted without keeping the future, so this request shows the cached list and
                // does not wait for this result.
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
            } else {
                // No usable cache entry, so this module's types reach the result only if the
                // future finishes before joinModuleWfType stops waiting.
                Future<List<WfpTypeInfoEntity>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
                futures.add(odocFuture);
            }
        }
        if (sdkModules.contains(SdkModuleEnum.FNA)) {
            String moduleName = ModuleUtil.getModuleName();
            List<WfpTypeInfoEntity> FNAWfTypeList = (List<WfpTypeInfoEntity>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(),
                    DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FNA.getType()), NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey()));
            if (FNAWfTypeList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                resList.addAll(FNAWfTypeList);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
            } else {
                Future<List<WfpTypeInfoEntity>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
                futures.add(fnaFuture);
            }
        }
        if (sdkModules.contains(SdkModuleEnum.EBULDER)) {
            String moduleName = ModuleUtil.getModuleName();
            List<WfpTypeInfoEntity> EBWfTypeList = (List<WfpTypeInfoEntity>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(),
                    DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.EBUILDER.getType()), NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey()));
            if (EBWfTypeList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                resList.addAll(EBWfTypeList);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
            } else {
                Future<List<WfpTypeInfoEntity>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
                futures.add(ebFuture);
            }
        }
        if (sdkModules.contains(SdkModuleEnum.FORM)) {
            String moduleName = ModuleUtil.getModuleName();
            List<WfpTypeInfoEntity> FORMWfTypeList = (List<WfpTypeInfoEntity>) baseCache.get(moduleName, RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(),
                    DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()), NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey()));
            if (FORMWfTypeList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")) {
                resList.addAll(FORMWfTypeList);
                NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
            } else {
                // 表单模组查询
                Future<List<WfpTypeInfoEntity>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormWfTypeCmd(wfTypeIds, user,NewFlowDataFunSourceEnum.GETWFTYPE.getDataKey())));
                futures.add(formFuture);
            }
        }
        return futures;
    }

    /**
     * Same polling loop as for part-time workflows: sleep, append every finished future's list,
     * and stop when none remain or verifyTimeOut reports the limit is reached.
     */
    private void joinModuleWfType(List<WfpTypeInfoEntity> resList, List<Future<List<WfpTypeInfoEntity>>> futures) {
        long start = System.currentTimeMillis();
        while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(start)) {
            Iterator<Future<List<WfpTypeInfoEntity>>> iterator = futures.iterator();
            RequestListNewFlowUtil.sleep();
            while (iterator.hasNext()) {
                Future<List<WfpTypeInfoEntity>> next = iterator.next();
                if (next.isDone()) {
                    try {
                        // Lists are appended as futures finish, so module order in the result
                        // depends on completion timing, not on the order of submission.
                        resList.addAll(next.get());
                    } catch (Exception e) {
                        logger.error("merge-show:获取路径类型失败err:{}", e);
                    }
                    // A future that threw is still removed after logging, so its module just adds
                    // no types.
                    iterator.remove();
                }
            }
        }
    }
}
