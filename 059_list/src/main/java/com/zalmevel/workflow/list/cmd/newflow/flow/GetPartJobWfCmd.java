/*
 * Builds, for a user with part-time jobs, the company workflows each of those jobs may start,
 * grouped by job id and turned into new-flow list entries. Module queries run on the shared
 * new-flow thread pool and are submitted before the synchronous engine RPC, so the two run
 * concurrently. joinModuleWf then polls the futures and merges their results into the RPC map
 * under the same job-id keys. Elapsed times are written into the caller's cost map. Personal
 * belong type, an empty job list or no part-time deployment all give an empty map.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocPartTimeNewFlowaCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetPartJobWfCmd extends AbstractCommand<Map<Long, List<NewFlowDataEntity>>> {
    private static final Logger logger = LoggerFactory.getLogger(GetPartJobWfCmd.class);

    @Resource
    private WfDeployUtil deployUtil;

    @Resource
    private WfUsePartTimeUtil partTimeUtil;

    /**
     * Only the range SDK modules listed here can have a module query started in
     * getModuleWfPartTime.
     */
    private final WfpSdkShowSetRpcDTO mergeShowModule;
    private boolean filterHide = true;
    /**
     * The caller owns this map; execute adds the partDepStartCost and partDeptCost entries to it,
     * as millisecond strings.
     */
    private final Map<String, String> cost;
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Resource
    private RequestListNewFlowUtil listNewFlowUtil;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Each job's getPartTimeJobId becomes both a query id and a key of the returned map.
     */
    private final List<WeaPartTimeJob> ptJob;
    private final ReqListNewFlowReqDto req;

    public GetPartJobWfCmd(WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule,
                           Map<String, String> newFlowCost, ReqListNewFlowReqDto req,List<WeaPartTimeJob> allPtJob) {
        this.user = user;
        this.mergeShowModule = mergeShowModule;
        this.cost = newFlowCost;
        this.req = req;
        this.ptJob = allPtJob;
    }

    @Override
    public Map<Long, List<NewFlowDataEntity>> execute(CommandContext commandContext) {
        // A missing or non-numeric code falls back to 1, and a code with no matching belong type
        // falls back to COMPANY below.
        int belongTypeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(req.getWfpBelongTypeCode()), 1);
        WfpBelongType belongType = Optional.ofNullable(WfpBelongType.getBelongType(belongTypeCode)).orElse(WfpBelongType.COMPANY);
        // Part-time jobs only yield company workflows, so a personal request gets nothing.
        if(belongType == WfpBelongType.PERSONAL){
            return new HashMap<>();
        }
        req.getWorkflowIds();
        req.getWorkflowTypeIds();
        Map<Long, List<WfpBaseInfoEntity>> partJobWfs = new HashMap<>();
        // When this is skipped, partJobWfs stays empty and execute returns an empty map.
        if(!CollectionUtils.isEmpty(ptJob) && partTimeUtil.isPartTimeDeploy()){
            long partDeptStart = System.currentTimeMillis();
            long partDepStart = System.currentTimeMillis();
            // The same map instance goes to the engine RPC and to every module command, so all
            // sources filter the same way.
            HashMap<String, Object> otherParam = new HashMap<>();
            otherParam.put("isPartTime",true);
            otherParam.put("filterHide",filterHide);
            otherParam.put("belongType",WfpBelongType.COMPANY.getCode());
            List<Long> ptJobId = ptJob.stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList());
            // Submitted before the blocking RPC on the next line so the module queries overlap
            // with it.
            List<Future<Map<Long, List<WfpBaseInfoEntity>>>> moduleWfPartTime = getModuleWfPartTime(user,ptJobId, otherParam);
            partJobWfs.putAll(operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), ptJobId,otherParam));
            // Covers submitting the module tasks plus the engine RPC, but not the wait for the
            // modules.
            cost.put("partDepStartCost", DataTransUtil.null2String(System.currentTimeMillis() - partDepStart));
            // Must follow putAll, because merge appends module lists onto the RPC lists already in
            // the map.
            joinModuleWf(partJobWfs,moduleWfPartTime);
            cost.put("partDeptCost", DataTransUtil.null2String(System.currentTimeMillis() - partDeptStart));
        }
        Map<Long, List<NewFlowDataEntity>> resMap = new HashMap<>();
        // Label 66424 in the user's language and tenant, or the given literal when none is found,
        // used as the description fallback for each converted entry.
        String defaultDesc = SystemEnv.getHtmlLabelName(66424L, user.getLanguageId(), user.getTenantKey(), "暂无审批流描述");
        // Each job id keeps its own converted list; no lists are merged across jobs here.
        partJobWfs.forEach((key,value) -> {
            resMap.put(key,listNewFlowUtil.convertBaseWf2NewFlow(value,defaultDesc,req));
        });
        return resMap;
    }


    /**
     * Returns one future per enabled module, or an empty list when the current module is not
     * WORKFLOW. Each future yields a map keyed by part-time job id.
     */
    private List<Future<Map<Long, List<WfpBaseInfoEntity>>>> getModuleWfPartTime(WeaUser user,List<Long> partJobIds, Map<String, Object> rpcParams) {
        if(ModuleUtil.getModuleType() != ModuleType.WORKFLOW){
            return new ArrayList<>();
        }
        // The config value is a comma list of module type codes. A module is queried only when its
        // code is in this list and it is also in the range SDK modules below.
        List<Integer> partTimeNewflowSdkModules = Stream.of(DataTransUtil.null2String(wflCommonConfig.getPartTimeNewflowModules()).split(",")).map(DataTransUtil::getIntValue).collect(Collectors.toList());
        List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures = new ArrayList<>();
        // A null range list counts as empty, so no module futures are submitted.
        List<SdkModuleEnum> sdkModules = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(new ArrayList<>());
        if (sdkModules.contains(SdkModuleEnum.ODOC) && partTimeNewflowSdkModules.contains(ModuleType.ODOC.getType())) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocPartTimeNewFlowaCmd(user,partJobIds, rpcParams)));
            futures.add(odocFuture);
        }

        if (sdkModules.contains(SdkModuleEnum.FNA) && partTimeNewflowSdkModules.contains(ModuleType.FNA.getType())) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaPartTimeNewFlowaCmd(user,partJobIds, rpcParams)));
            futures.add(fnaFuture);
        }
        if (sdkModules.contains(SdkModuleEnum.EBULDER) && partTimeNewflowSdkModules.contains(ModuleType.EBUILDER.getType())) {
            Future<Map<Long, List<WfpBaseInfoEntity>>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbPartTimeNewFlowaCmd(user,partJobIds, rpcParams)));
            futures.add(ebFuture);
        }
        if (sdkModules.contains(SdkModuleEnum.FORM) && partTimeNewflowSdkModules.contains(ModuleType.FORMDATAREPORT.getType())) {
            // 表单模组查询
            Future<Map<Long, List<WfpBaseInfoEntity>>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormPartTimeNewFlowaCmd(user,partJobIds, rpcParams)));
            futures.add(formFuture);
        }
        return futures;
    }


    /**
     * Polls the futures until all are removed or verifyTimeOut reports the time is up. Futures
     * still running at that point are left out, and their results never reach createWfMap.
     */
    private void joinModuleWf(Map<Long, List<WfpBaseInfoEntity>> createWfMap,List<Future<Map<Long, List<WfpBaseInfoEntity>>>> futures) {
        long start = System.currentTimeMillis();
        while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(start)) {
            Iterator<Future<Map<Long, List<WfpBaseInfoEntity>>>> iterator = futures.iterator();
            // Sleeps before each scan, so even futures that are already done are read only after
            // one pause.
            RequestListNewFlowUtil.sleep();
            while (iterator.hasNext()) {
                Future<Map<Long, List<WfpBaseInfoEntity>>> next = iterator.next();
                if (next.isDone()) {
                    try {
                        Map<Long, List<WfpBaseInfoEntity>> sdkCreateWfMap = next.get();
                        sdkCreateWfMap.forEach((key, value) -> {
                            // For a job id already present, the module list is appended to the
                            // existing list in place. For example, RPC {7:[a]} and module {7:[b],
                            // 9:[c]} give {7:[a, b], 9:[c]}.
                            List<WfpBaseInfoEntity> list = createWfMap.merge(key, value, (v1, v2) -> {
                                v1.addAll(v2);
                                return v1;
                            });
                        });
                    } catch (Exception e) {
                        // A failed module is only logged, so the other sources still return their
                        // workflows.
                        logger.error("err:", e);
                    }
                    // Removed whether get succeeded or threw, so each finished future is read
                    // once.
                    iterator.remove();
                }
            }
        }
    }
}
