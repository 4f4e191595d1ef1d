/*
 * Assembles the list of workflows the current user can start and converts it into new-flow display
 * entries. The personal scope makes one path-service call. The company scope first starts
 * background loads for the other SDK modules chosen in mergeShowModule. It then fetches this
 * module's own workflows from the operator service and polls the background loads until they
 * finish or time out. A cached module list is merged at once, while a refresh of it runs
 * unobserved. Elapsed milliseconds for each phase are written into the caller's cost map before
 * RequestListNewFlowUtil converts the combined list.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取基础流程列表
 */
public class GetBaseNewFlowCmd extends AbstractCommand<List<NewFlowDataEntity>> {
    private final static Logger logger = LoggerFactory.getLogger(GetBaseNewFlowCmd.class);

    protected Map<String, Object> params;

    //默认过滤隐藏流程
    private boolean filterHide = true;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Resource
    private BaseCache baseCache;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Operator-service calls get no retries and a 20000 ms timeout, so a slow call fails once
     * instead of being repeated.
     */
    @RpcReference(group = "workflow_engine",retries = 0,timeout = 20000)
    OperatorInfoRest operatorInfoRest;
    //默认为公共流程
    private final WfpBelongType belongType;
    /**
     * This map is shared with the caller: execute writes timing entries such as personalCost and
     * wfCompanyCost into it, so it must be mutable.
     */
    private final Map<String, String> newFlowCost;
    @Resource
    private WfDeployUtil deployUtil;
    @Resource
    private RequestListNewFlowUtil listNewFlowUtil;
    private final WfpSdkShowSetRpcDTO mergeShowModule;
    private final ReqListNewFlowReqDto req;

    public GetBaseNewFlowCmd(ReqListNewFlowReqDto req, WeaUser user, Map<String, String> cost,WfpSdkShowSetRpcDTO mergeShowModule) {
        this.user=user;
        this.newFlowCost=cost;
        this.req = req;
        // String.valueOf turns a null code into the text "null", which getIntValue receives with 1
        // as its default; a code with no matching belong type becomes COMPANY.
        int belongTypeCode = DataTransUtil.getIntValue(String.valueOf(req.getWfpBelongTypeCode()),1);
        this.belongType = Optional.ofNullable(WfpBelongType.getBelongType(belongTypeCode)).orElse(WfpBelongType.COMPANY);
        this.mergeShowModule=mergeShowModule;
    }




    @Override
    public List<NewFlowDataEntity> execute(CommandContext commandContext) {
        req.getWorkflowIds();
        req.getWorkflowTypeIds();
        List<WfpBaseInfoEntity> resWfList = new ArrayList<>();
        // Belong types other than PERSONAL and COMPANY fall to default, so the converter receives
        // an empty list.
        switch (belongType){
            case PERSONAL:
                long personalStart = System.currentTimeMillis();
                Map<String, Object> otherParam = new HashMap<>();
                // Only workflows with status "1" are requested, and filterHide is passed along,
                // true by default.
                otherParam.put("status", "1");
                otherParam.put("filterHide", filterHide);
                resWfList = wfpPathRest.getBaseInfoByBelongType(belongType, user.getUserId(), otherParam);
                this.newFlowCost.put("personalCost",DataTransUtil.null2String(System.currentTimeMillis()-personalStart));
                break;
            case COMPANY: {
                Map<String, Object> hideMap = Collections.singletonMap("filterHide", filterHide);
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("mainJob", true);
                paramsMap.putAll(hideMap);
                // mainJob is sent only for tenants where deployUtil.mustHide is true; other
                // tenants get only the filterHide flag.
                Map<String, Object> rpcMap = deployUtil.mustHide(user.getTenantKey()) ? paramsMap : hideMap;

                // The module loads start before the local RPC so that they run alongside it; this
                // call may also append cached module lists to resWfList straight away.
                List<Future<List<WfpBaseInfoEntity>>> futures = getMoreModuleWf(belongType.getCode(), rpcMap,this.mergeShowModule,this.user,resWfList);

                ModuleType moduleType = ModuleUtil.getModuleType();
                long wfCompanyStart = System.currentTimeMillis();
                Map<String, Object> wfNewFlowDataMap = new HashMap<>();
                try {
                    // A failed call is logged and leaves the map empty, so the company list lacks
                    // this module's workflows instead of failing the whole request.
                    wfNewFlowDataMap.putAll(operatorInfoRest.getCreateWorkflowListAndMsgByUserId(user.getUserId(), belongType.getCode(), rpcMap));

                }catch (Exception e){
                    logger.error("getCreateWorkflowListAndMsgByUserIdListError",e);
                }
                List<WfpBaseInfoEntity> wfpBaseInfoEntityList = Optional.ofNullable((List<WfpBaseInfoEntity>) wfNewFlowDataMap.get("createWorkflowList")).orElse(new ArrayList<>());
                //标记为当前模块的流程
                wfpBaseInfoEntityList.stream().forEach(e -> e.setModule(moduleType.getType()));
                resWfList.addAll(wfpBaseInfoEntityList);
                this.newFlowCost.put("wfCompanyCost",DataTransUtil.null2String(System.currentTimeMillis()-wfCompanyStart));
                // getCreateListTime is the callee's own timing value, stored as text next to the
                // measured round trip.
                this.newFlowCost.put("wfCompanyDetailCost",DataTransUtil.null2String(wfNewFlowDataMap.get("getCreateListTime")));
                logger.error("wfCompany,userid:{},rpcMap:{},resSize:{},currentModule:{}",this.user.getUserId(),rpcMap,resWfList.size(),moduleType.getType());
                //各模块流程获取
                long moduleCreateWfStart = System.currentTimeMillis();
                // This thread blocks while polling, and any results that arrive after the time
                // limit are left out of the list.
                joinModuleWf(resWfList, futures);
                this.newFlowCost.put("moduleCreateWfCost",DataTransUtil.null2String(System.currentTimeMillis()-moduleCreateWfStart));
                break;
            }
            default:break;
        }
        String defaultDesc = SystemEnv.getHtmlLabelName(66424L,user.getLanguageId(),user.getTenantKey(),"暂无审批流描述");
        // resWfList holds the cached module lists first, then this module's workflows, then module
        // results in the order their tasks completed.
        return listNewFlowUtil.convertBaseWf2NewFlow(resWfList,defaultDesc,req);
    }


    /**
     * 获取其它模块的流程列表
     */
    private List<Future<List<WfpBaseInfoEntity>>> getMoreModuleWf(int wfpBelongTypecode, Map<String, Object> rpcMap, WfpSdkShowSetRpcDTO mergeShowModule, WeaUser user,
                                                                  List<WfpBaseInfoEntity> resWfList){

        // Outside the WORKFLOW module no SDK module lists are loaded, so the caller's join loop
        // has nothing to wait for.
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }

        List<Future<List<WfpBaseInfoEntity>>> futures = new ArrayList<>();
        // mergeShowModule must be non-null, while a null module list simply means that no module
        // is loaded.
        List<SdkModuleEnum> sdkModule = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());
        //有缓存时直接使用缓存并异步重新加载，否则异步加载并等待结果
        if (sdkModule.contains(SdkModuleEnum.ODOC)) {
            String moduleName = ModuleUtil.getModuleName();
            // The cache key combines tenant key, user id and the ODOC module type, so each user
            // has a separate cached list.
            List<WfpBaseInfoEntity> ODOCNewFlowList = (List<WfpBaseInfoEntity>) baseCache.get(moduleName,RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType())));
            // Setting enableNewFlowListCache to "0" forces a wait for a fresh load even when a
            // cached list exists.
            if(ODOCNewFlowList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                // The cached copy is served as it is; the refresh submitted next is not added to
                // futures, so its result never reaches this response.
                resWfList.addAll(ODOCNewFlowList);
                //线程池异步加载其他模块流程列表
                NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetODocNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
            }else {
                //线程池异步加载其他模块流程列表
                Future<List<WfpBaseInfoEntity>> odocFuture = NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetODocNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
                // For example, with ODOC cached and FNA not cached, resWfList gains the ODOC list
                // now and futures holds only the FNA task.
                futures.add(odocFuture);
            }
        }

        if (sdkModule.contains(SdkModuleEnum.FNA)){
            String moduleName = ModuleUtil.getModuleName();
            // FNA follows the same cache-or-load pattern, keyed by the FNA module type.
            List<WfpBaseInfoEntity> FNANewFlowList = (List<WfpBaseInfoEntity>) baseCache.get(moduleName,RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FNA.getType())));
            if(FNANewFlowList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                resWfList.addAll(FNANewFlowList);
                //线程池异步加载其他模块流程列表
                NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetFnaNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
            }else {
                //线程池异步加载其他模块流程列表
                Future<List<WfpBaseInfoEntity>> fnaFuture = NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetFnaNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
                futures.add(fnaFuture);
            }
        }

        if (sdkModule.contains(SdkModuleEnum.EBULDER)){
            String moduleName = ModuleUtil.getModuleName();

            // SdkModuleEnum.EBULDER is mapped to the EBUILDER module type for the cache key.
            List<WfpBaseInfoEntity> EBNewFlowList = (List<WfpBaseInfoEntity>) baseCache.get(moduleName,RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.EBUILDER.getType())));
            if(EBNewFlowList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                resWfList.addAll(EBNewFlowList);
                //线程池异步加载其他模块流程列表
                NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetEbNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
            }else {
                //线程池异步加载其他模块流程列表
                Future<List<WfpBaseInfoEntity>> ebFuture = NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetEbNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
                futures.add(ebFuture);
            }
        }

        if (sdkModule.contains(SdkModuleEnum.FORM)){
            String moduleName = ModuleUtil.getModuleName();

            // The FORM module is cached under the FORMDATAREPORT module type.
            List<WfpBaseInfoEntity> FORMNewFlowList = (List<WfpBaseInfoEntity>) baseCache.get(moduleName,RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType())));
            if(FORMNewFlowList != null && !wflCommonConfig.getEnableNewFlowListCache().equals("0")){
                resWfList.addAll(FORMNewFlowList);
                //线程池异步加载其他模块流程列表
                NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetFormNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
            }else {

                //线程池异步加载其他模块流程列表
                Future<List<WfpBaseInfoEntity>> formFuture = NewFlowThreadPool.getInstance().submit(()-> CommandExecutorUtil.execute(new GetFormNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));

                futures.add(formFuture);
            }
        }

        // Only tasks that the caller must wait for are returned; cache hits add none.
        return futures;
    }

    /**
     * 加入各个模块获取的流程
     */
    private void joinModuleWf(List<WfpBaseInfoEntity> createWorkflowList, List<Future<List<WfpBaseInfoEntity>>> futures) {
        // The time limit counts from this point, not from when the tasks were submitted.
        long start = System.currentTimeMillis();
        //轮询各模块结果，直至全部完成或超时
        while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(start)) {
            Iterator<Future<List<WfpBaseInfoEntity>>> iterator = futures.iterator();
            while (iterator.hasNext()) {
                // The sleep comes before each future is checked, so a single pass over three
                // pending tasks sleeps three times.
                RequestListNewFlowUtil.sleep();
                Future<List<WfpBaseInfoEntity>> next = iterator.next();
                if (next.isDone()) {
                    try {
                        // get does not block here because isDone was checked first.
                        createWorkflowList.addAll(next.get());
                    } catch (Exception e) {
                        logger.error("merge-show公文流程加载失败:err:", e);
                    }
                    // Removing through the iterator changes the caller's futures list without a
                    // ConcurrentModificationException; failed tasks are removed too, so none is
                    // retried.
                    iterator.remove();
                }
            }
        }
    }
}
