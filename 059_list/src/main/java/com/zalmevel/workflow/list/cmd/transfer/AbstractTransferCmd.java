/*
 * Moves or copies workflow request permissions from one user to another for the approval list.
 * Subclasses supply the type-specific queries and the actual transfer or copy. execute sorts the
 * candidate IDs into groups: in consultation, handled through an agent, created at a node that
 * cannot be transferred, and transferable. Consultation takes precedence over agent, and agent
 * over create-node. Transferable IDs go to the subclass trans or copy in chunks of 50, and agent
 * IDs go to the remote agent service. Every group is written to the transfer log, and successful
 * IDs then trigger asynchronous data rebuilding, event dispatch, messages and operation logs.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferStatusEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.overtime.OvertimeTaskParams;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.transfer.RequestListTransferDao;
import com.zalmevel.workflow.list.job.operatelog.DoAddTransferOperateLogThread;
import com.zalmevel.workflow.list.job.operatelog.DoBuildDataAndDispatcherEvent;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.factory.RequestListTransferQWFactory;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 权限转移的命令基类，不同的类型转移业务都可以接入
 * 里面封装了一些通用的逻辑，例如权限转移构建数据的逻辑，错误日志记录相关的逻辑
 */
public abstract class AbstractTransferCmd extends AbstractCommand<RequestTransferResultEntity> {

    /**
     * DAO used both for the second-pass ownership check of selected IDs and for the batched insert
     * of transfer log rows.
     */
    @Autowired
    protected RequestListTransferDao transferDao;
    @Autowired
    protected RequestListTransferUtil requestListTransferUtil;
    /**
     * Parameters for one run: the source and target user, an explicit ID list or the transfer-all
     * flag, and the transfer source. Read throughout execute and by buildTransferData.
     */
    protected RequestTransferParamEntity transferParam;

    /**
     * Chosen transfer mode. It decides which check query runs, whether trans or copy is called,
     * and the type stored on each log row and passed to the agent service.
     */
    protected RequestTransferTypeEnum type;
    /**
     * Remote engine client, used only inside the asynchronous callback of buildTransferData to
     * dispatch the transfer-end event.
     */
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;
    /**
     * Remote agent service that transfers or copies the requests held through an agent. Its result
     * map is read with the keys success and fail.
     */
    @RpcReference(group = "workflow_engine")
    private WfcAgentRest wfcAgentRest;
    /**
     * Remote client used after a transfer to reset the overtime tasks of the moved requests.
     */
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;

    private final Logger logger = LoggerFactory.getLogger(AbstractTransferCmd.class);

    /**
     * Stores the operator in the inherited user field. That user supplies the tenant, language and
     * operator id used for log rows, label texts and messages.
     */
    public AbstractTransferCmd(RequestTransferParamEntity transferParam, WeaUser user,RequestTransferTypeEnum type) {
        this.transferParam = transferParam;
        this.user = user;
        this.type = type;
    }

    @Override
    public RequestTransferResultEntity execute(CommandContext commandContext) {
        logger.info("审批列表权限转移总入参——operateUserid:{},tenantKey:{},transferParam:{}", user.getUserId(), user.getTenantKey() , JSONObject.toJSON(transferParam));


        // Only replaced in the no-operable-process branch; the final result is built fresh at the
        // end.
        RequestTransferResultEntity resultEntity = new RequestTransferResultEntity();

        // A null ID list is treated as empty, so a batch request with no IDs ends in the
        // no-operable-process result.
        List<Long> requestIdList = transferParam.getRequestIdList() == null ? new ArrayList<>() : transferParam.getRequestIdList();
        List<Long> originRequestIdList = RequestListUtil.deepCopyList(requestIdList);
        List<Long> consulRequestIdList = new ArrayList<>();
        List<Long> agentRequestIdList = new ArrayList<>();
        List<Long> createNotTransReqIdList = new ArrayList<>();
        boolean hasAgentRequests = false;
        Map<String, Object> result= null;
        int totalCount = 0, successCount = 0;
        Map<String, List<Long>> agentTransResult = new HashMap<>();
        WeaUser currentUser = user;
        // Both users are resolved before the type check and given the operator's language id for
        // the rest of the run.
        WeaUser transferFromUser = OrgUtil.getUser(transferParam.getFromUserId());

        WeaUser transferToUser = OrgUtil.getUser(transferParam.getToUserId());
        String currentTenantKey = currentUser.getTenantKey();
        int currentLanguageId = currentUser.getLanguageId();
        transferToUser.setLanguageId(currentLanguageId);
        transferFromUser.setLanguageId(currentLanguageId);
        // COPYTODO is rejected before any query runs, returning failure with zero counts. Later
        // branches that name COPYTODO are therefore not reached through execute.
        if(type == RequestTransferTypeEnum.COPYTODO){
            logger.info("权限转移异常-AbstractTransferCmd-待办不支持复制");
            return new RequestTransferResultEntity(false, SystemEnv.getHtmlLabelName(213368L,currentLanguageId,currentTenantKey,"待办流程不支持复制"),0,0,0,0);
        }
        try {
            List<Integer> consultIsRemark = OperateRemarkEnum.getConsultingIsRemark();
            // In transfer-all mode the subclass selects the whole scope itself. Passing null as
            // the ID filter means the consultation and agent lookups are not limited to a list,
            // and the selected IDs replace the passed ones.
            if(transferParam.isTransferAll()){
                requestIdList = selectCanTransRequestIds(transferParam.getFromUserId(), transferParam.getToUserId(), new ArrayList<>(), user.getTenantKey());
                consulRequestIdList = selectConsulationRequestIds(transferParam.getFromUserId(), transferParam.getToUserId(), currentTenantKey, null, consultIsRemark);
                agentRequestIdList = selectAgentRequestIds(transferParam.getFromUserId(),transferParam.getToUserId(),currentTenantKey,null,new ArrayList<>());

                originRequestIdList = requestIdList;
            }else{
                // For an explicit list, the consultation and agent lookups run per chunk of 500
                // IDs and their results are concatenated. A null subclass result for a chunk is
                // skipped. For 1,200 IDs this makes three lookups each, of 500, 500 and 200 IDs.
                DataListSplit<Long> dataListSplit = new DataListSplit<>(requestIdList,500);
                for(List<Long> idList:dataListSplit){
                    // 分批查询，结果累加
                    List<Long> consulIds = selectConsulationRequestIds(transferParam.getFromUserId(), transferParam.getToUserId(), currentTenantKey, idList, consultIsRemark);
                    if(consulIds != null){
                        consulRequestIdList.addAll(consulIds);
                    }
                    List<Long> agentIds = selectAgentRequestIds(transferParam.getFromUserId(),transferParam.getToUserId(),currentTenantKey,idList,new ArrayList<>());
                    if(agentIds != null){
                        agentRequestIdList.addAll(agentIds);
                    }
                }
            }
            if (type == RequestTransferTypeEnum.COPYTODO || type == RequestTransferTypeEnum.TRANSTODO){
                createNotTransReqIdList = RequestListTransferUtil.selectCreateNotTransReqIdList(requestIdList,transferFromUser);
            }
            // 流程原始ID列表数量
            totalCount = requestIdList.size();
            // 流程原始ID列表数量列表深拷贝
            List<Long> finalOriginRequestIdList = RequestListUtil.deepCopyList(requestIdList);

            // 所有的跟批量筛查是重合是根据最初传入的ID列表来，先把requestIdList内容剥离掉
            if(!CollectionUtils.isEmpty(consulRequestIdList)){
                // Consultation wins over every other group: its IDs are removed from the
                // transferable, agent and create-node lists, so each ID is counted and logged
                // once. Afterwards the consultation list is cut to the snapshot taken before
                // removals. Example: passed [1,2,3] and consultation [2,9] leave transferable
                // [1,3] and consultation [2].
                requestIdList.removeAll(consulRequestIdList);
                agentRequestIdList.removeAll(consulRequestIdList);
                createNotTransReqIdList.removeAll(consulRequestIdList);
                // 会审的只保留原始列表中的
                consulRequestIdList = consulRequestIdList.stream().filter(finalOriginRequestIdList::contains).collect(Collectors.toList());
            }

            // Agent IDs come next. They leave the transferable and create-node lists and are kept
            // only if present in the snapshot. The agent branch later runs only if at least one
            // agent ID remains.
            if(!CollectionUtils.isEmpty(agentRequestIdList)){
                // 代理中的流程不转移
                requestIdList.removeAll(agentRequestIdList);
                createNotTransReqIdList.removeAll(agentRequestIdList);
                // 代理中的流程过滤出传入的列表里面
                agentRequestIdList = agentRequestIdList.stream().filter(finalOriginRequestIdList::contains).collect(Collectors.toList());
                if(agentRequestIdList.size() > 0){
                    hasAgentRequests = true;
                }
            }

            // Create-node IDs are removed last, after consultation and agent IDs were already
            // taken out of them, and are kept only if present in the snapshot.
            if (!CollectionUtils.isEmpty(createNotTransReqIdList)){
                // 待办\复制的流程 创建节点不可转的流程不转移
                requestIdList.removeAll(createNotTransReqIdList);
                // 创建节点不可转的流程过滤出传入的列表里面
                createNotTransReqIdList = createNotTransReqIdList.stream().filter(finalOriginRequestIdList::contains).collect(Collectors.toList());
            }
            // 批量转移需要二次校验和获取数据，全部转移无脑转移就行
            if(!CollectionUtils.isEmpty(requestIdList) && !transferParam.isTransferAll()){
                // Only explicit lists are checked again, because their IDs come from the caller.
                // The transfer-all scope was already selected by the subclass.
                List<Long> checkedReqIds = new ArrayList<>();
                List<Long> invalidReqIds = new ArrayList<>();
                switch (type){
                    case COPYTODO:
                    case TRANSTODO:
                        QueryWrapper<Object> checkTodoQW =new QueryWrapper<>();
                        checkTodoQW.eq("t1.delete_type",0);
                        checkTodoQW.eq("t1.tenant_key",user.getTenantKey());
                        checkTodoQW.eq("t1.user_master_id",transferFromUser.getUserId());
                        // 密级
                        RequestListSecLevelUtil.secLevelFlagQW(checkTodoQW,"t1.",transferToUser);
                        RequestListTransferQWFactory.handleTransferTodoQW(checkTodoQW,"t1.");
                        RequestListUtil.splitListData(checkTodoQW,requestIdList,500,"t1.","requestid");
                        checkedReqIds = transferDao.selectTodoOperate(checkTodoQW);
                        break;
                    case COPYDONE:
                    case TRANSDONE:
                        QueryWrapper<Object> checkDoneQW =new QueryWrapper<>();
                        checkDoneQW.eq("t1.delete_type",0);
                        checkDoneQW.eq("t1.tenant_key",user.getTenantKey());
                        checkDoneQW.eq("t1.user_master_id",transferFromUser.getUserId());
                        RequestListSecLevelUtil.secLevelFlagQW(checkDoneQW,"t1.",transferToUser);
                        RequestListTransferQWFactory.handleTransferDoneQW(checkDoneQW,"t1.");
                        RequestListUtil.splitListData(checkDoneQW,requestIdList,500,"t1.","requestid");
                        checkedReqIds = transferDao.selectDoneOperate(checkDoneQW);
                        break;
                    // For any other type the checked list stays empty, so every remaining ID
                    // counts as invalid below.
                    default:break;
                }
                List<Long> finalCheckedReqIds = checkedReqIds;
                // IDs not returned by the check are logged and dropped. Example: remaining [1,3,5]
                // and a check returning [1,5] give invalid [3] and transferable [1,5].
                invalidReqIds = requestIdList.stream().filter(item->!finalCheckedReqIds.contains(item)).collect(Collectors.toList());
                logger.info("审批列表权限转移- 本次转移无效的requestid:{}",invalidReqIds);
                requestIdList = requestIdList.stream().filter(finalCheckedReqIds::contains).collect(Collectors.toList());
            }
            // With nothing transferable and no agent IDs, the run still reports success with zero
            // transferred. The total is the snapshot size, the consultation and create-node counts
            // are reported, and no log rows are written.
            if(CollectionUtils.isEmpty(requestIdList) && CollectionUtils.isEmpty(agentRequestIdList)){
                resultEntity = new RequestTransferResultEntity(true, SystemEnv.getHtmlLabelName(213369L,currentLanguageId,currentTenantKey,"没有可以操作的流程"),finalOriginRequestIdList.size(),0, consulRequestIdList.size(),0);
                resultEntity.setCreateNodeNotSupportTotal(createNotTransReqIdList.size());
                return resultEntity;
            }
            switch (type){
                case COPYTODO:
                case COPYDONE:
                    // 复制 代理的提交到agent
                    if(hasAgentRequests){
                        // Agent IDs are sent first. If the agent service throws, execute returns a
                        // failure with zero counts before any local copy is made, so no log rows
                        // are written.
                        List<RequestTransferAgentParamEntity> agentCopyCidRequestIdMap = selectAgentCidRequestIdMap(transferParam.getFromUserId(), transferParam.getToUserId(), currentTenantKey, agentRequestIdList);
                        try {
                            agentTransResult = wfcAgentRest.doTransOrCopyOperate(transferParam.getFromUserId(), transferParam.getToUserId(),currentUser,agentCopyCidRequestIdMap,type);
                            logger.info("权限转移代理相关-数据处理完毕，处理结果agentTransResult：{}，入参：FromUserId:{},ToUserId:{},userid:{},agentCopyCidRequestIdMap:{},type:{}",JSONObject.toJSONString(agentTransResult),transferParam.getFromUserId(), transferParam.getToUserId(),user.getUserId(),JSONObject.toJSON(agentCopyCidRequestIdMap),type);
                        }catch (Exception e){
                            logger.error("权限转移代理相关-复制-wfcAgentRest接口报错,入参：FromUserId:{},ToUserId:{},userid:{},agentTransCidRequestIdMap:{},type:{}",transferParam.getFromUserId(), transferParam.getToUserId(),user.getUserId(),JSONObject.toJSON(agentCopyCidRequestIdMap),type);
                            logger.error("err", e);
                            RequestTransferResultEntity entity = new RequestTransferResultEntity(false,SystemEnv.getHtmlLabelName(213370L,currentLanguageId,currentTenantKey,"权限转移代理相关接口报错，停止转移"),0,0,0,0);
                            return entity;
                        }
                    }
                    // Local copies run in chunks of 50, and successCount sums the transCount each
                    // subclass call reports, read as an int.
                    DataListSplit<Long> copyRequestIdListSplit = new DataListSplit<>(requestIdList,50);
                    for(List<Long> requestIds:copyRequestIdListSplit){
                        result = copy(transferParam, currentTenantKey, requestIds);
                        successCount += DataTransUtil.getIntValue(result.get("transCount"));
                    }
                    break;
                case TRANSTODO:
                case TRANSDONE:
                    // Same agent-first order as the copy branch, with the same stop on an agent
                    // service error.
                    if(hasAgentRequests){
                        // 转移 代理的提交到agent
                        List<RequestTransferAgentParamEntity> agentTransCidRequestIdMap = selectAgentCidRequestIdMap(transferParam.getFromUserId(), transferParam.getToUserId(), currentTenantKey, agentRequestIdList);
                        try {
                            agentTransResult = wfcAgentRest.doTransOrCopyOperate(transferParam.getFromUserId(), transferParam.getToUserId(),user,agentTransCidRequestIdMap,type);
                            logger.info("权限转移代理相关-数据处理完毕，处理结果agentTransResult：{}，入参：FromUserId:{},ToUserId:{},userid:{},agentTransCidRequestIdMap:{},type:{}",JSONObject.toJSONString(agentTransResult),transferParam.getFromUserId(), transferParam.getToUserId(),user.getUserId(),JSONObject.toJSON(agentTransCidRequestIdMap),type);
                        }catch (Exception e){
                            logger.error("权限转移代理相关-转移-wfcAgentRest接口报错,入参：FromUserId:{},ToUserId:{},userid:{},agentTransCidRequestIdMap:{},type:{}",transferParam.getFromUserId(), transferParam.getToUserId(),user.getUserId(),JSONObject.toJSON(agentTransCidRequestIdMap),type);
                            logger.error("err", e);
                            return new RequestTransferResultEntity(false,SystemEnv.getHtmlLabelName(213370L,currentLanguageId,currentTenantKey,"权限转移代理相关接口报错，停止转移"),0,0,0,0);
                        }
                    }
                    // Local transfers run in chunks of 50, summing transCount as in the copy
                    // branch.
                    DataListSplit<Long> transRequestIdListSplit = new DataListSplit<>(requestIdList,50);
                    for(List<Long> requestIds:transRequestIdListSplit){
                        result = trans(transferParam, currentTenantKey, requestIds);
                        successCount += DataTransUtil.getIntValue(result.get("transCount"));
                    }
                    break;
                default:
                    result = Collections.emptyMap();
                    break;
            }
        } catch (Exception e) {
            // Any exception from the queries or subclass calls ends the run with its message and
            // zero counts. Logging comes after this block, so no rows are written for chunks
            // already processed.
            logger.error("权限转移异常-AbstractTransferCmd-err", e);
            return new RequestTransferResultEntity(false, e.getMessage(), 0, 0,0,0);
        }

        // Without an agent result, every agent ID is reported as failed.
        List<Long> agentFailRequestIdList = agentRequestIdList;
        // Agent successes join the transferable list, so they also get success log rows, data
        // rebuild, messages and operation logs. The returned fail list becomes the agent failure
        // count.
        if(hasAgentRequests && !CollectionUtils.isEmpty(agentTransResult)){
            List<Long> agentSuccessRequestIdList = agentTransResult.get("success");
            int agentSuccessCount = agentSuccessRequestIdList.size();
            successCount += agentSuccessCount;
            requestIdList.addAll(agentSuccessRequestIdList);
            agentFailRequestIdList = agentTransResult.get("fail");
        }

        // Null lists count as zero here.
        int inConsultRequestSize = consulRequestIdList != null ? consulRequestIdList.size() : 0;
        int inAgentRequestSize = agentFailRequestIdList != null ? agentFailRequestIdList.size() : 0;
        // One log row is built per ID and status, and the combined list is ordered consultation,
        // success, agent failure, create-node.
        List<RequestTransferEntity> consulTransLogList = generateTransLogList(transferParam, consulRequestIdList, currentTenantKey, RequestTransferStatusEnum.CONSULTATION,type);
        List<RequestTransferEntity> agentTransLogList = generateTransLogList(transferParam, agentFailRequestIdList, currentTenantKey,RequestTransferStatusEnum.AGENT_FAIL,type);
        List<RequestTransferEntity> createNotTransLogList = generateTransLogList(transferParam, createNotTransReqIdList, currentTenantKey,RequestTransferStatusEnum.CREATE_NOT_TRANS,type);
        List<RequestTransferEntity> successTransLogList = generateTransLogList(transferParam, requestIdList, currentTenantKey,RequestTransferStatusEnum.SUCCESS,type);
        List<RequestTransferEntity> transferLogList = new ArrayList<>();
        if(!consulTransLogList.isEmpty()){
            transferLogList.addAll(consulTransLogList);
        }
        if(!successTransLogList.isEmpty()){
            transferLogList.addAll(successTransLogList);
        }
        if(!agentTransLogList.isEmpty()){
            transferLogList.addAll(agentTransLogList);
        }
        if(!createNotTransLogList.isEmpty()){
            transferLogList.addAll(createNotTransLogList);
        }

        // Log rows are inserted 50 per batch. An insert failure is only logged, and the run still
        // reports success.
        try {
            DataListSplit<RequestTransferEntity> transferLogListSplit = new DataListSplit<>(transferLogList,50);
            for(List<RequestTransferEntity> transferLogs:transferLogListSplit){
                // 插入权限调整日志
                transferDao.batchInsertTransLog(transferLogs);
            }
        }catch (Exception e){
            logger.error("权限调整日志插入异常");
            logger.error("err",e);
        }
        if(!CollectionUtils.isEmpty(requestIdList)){
            // Post-processing runs per chunk of 100 successful IDs: data rebuild and event
            // dispatch, the transfer message with the target user id, and operation log writing.
            // The first and last run on the list_operate_log_pool.
            DataListSplit<Long> requestIdListSplit = new DataListSplit<>(requestIdList,100);
            for(List<Long> requestIds:requestIdListSplit){
                // Both user IDs are passed, so the rebuild covers the list data of the source and
                // the target.
                buildTransferData(requestIds, Arrays.asList(transferParam.getFromUserId(), transferParam.getToUserId()));
                RequestListTransferUtil.sendTransferMsg(transferParam,user,requestIds,transferParam.getToUserId(),type);
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoAddTransferOperateLogThread(requestIds,transferParam.getFromUserId(),transferParam.getToUserId(),user,transferParam.getTransferSource(),type));
            }
        }
        // The total is the size before exclusions, and the success count includes agent successes.
        // The agent figure is the number of failed agent IDs.
        resultEntity = new RequestTransferResultEntity(true,SystemEnv.getHtmlLabelName(213371L,currentLanguageId,currentTenantKey,"流程权限转移成功"),totalCount, successCount,inConsultRequestSize,inAgentRequestSize);
        resultEntity.setCreateNodeNotSupportTotal(createNotTransReqIdList.size());
        logger.info("AbstractTransferCmd权限转移结束，本次转移信息：被转移人：{}，转移接收人：{}，转移来源：{}，是否转移全部：{}，权限转移入参总量：{}",transferParam.getFromUserId(),transferParam.getToUserId(),transferParam.getTransferSource(),transferParam.isTransferAll(),totalCount);
        logger.info("AbstractTransferCmd权限转移结束，本次转移结果：{}", JSONObject.toJSONString(resultEntity));
        return resultEntity;
    }

    /**
     * Used only in transfer-all mode, called with an empty remark list. The returned list is later
     * changed with removeAll, so it must be modifiable.
     */
    protected abstract List<Long> selectCanTransRequestIds(long fromUserId, long toUserId, List<Integer> remarkList,String tenantKey);

    /**
     * Called with null IDs for the whole scope in transfer-all mode, or with one chunk of at most
     * 500 IDs. Receives the consulting remark values.
     */
    protected abstract List<Long> selectConsulationRequestIds(long fromUserId, long toUserId, String tenantKey,
                                                              List<Long> requestIdList, List<Integer> remarkList);
    /**
     * Same calling pattern as the consultation lookup, always with an empty remark list.
     */
    protected abstract List<Long> selectAgentRequestIds(long fromUserId, long toUserId, String tenantKey,
                                                              List<Long> requestIdList, List<Integer> remarkList);
    /**
     * Receives only agent IDs that were also in the snapshot; its result is passed unchanged to
     * the agent service.
     */
    protected abstract List<RequestTransferAgentParamEntity> selectAgentCidRequestIdMap(Long fromUserId, Long toUserId, String tenantKey, List<Long> requestIdList);

    /**
     * Called with at most 50 IDs. The returned map must carry transCount, which is summed into the
     * success count.
     */
    protected abstract Map<String, Object> trans(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList);

    /**
     * Copy counterpart of trans, with the same 50-ID limit and transCount contract.
     */
    protected abstract Map<String, Object> copy(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList);

    /**
     * Hands the rebuild and follow-up work to the thread pool, so it returns before that work runs
     * and its failures don't reach execute.
     */
    private void buildTransferData(List<Long> requestIdList, List<Long> userIdList) {
        // The correction entity names the requests and the users whose list data are rebuilt, in
        // the operator's tenant.
        RequestListCorrectDataEntity correctDataEntity = new RequestListCorrectDataEntity();
        correctDataEntity.setCorrectRequestids(requestIdList);
        correctDataEntity.setCorrectUserids(userIdList);
        correctDataEntity.setTenantKey(this.user.getTenantKey());

        // Event parameters carry the IDs, both users, the numeric transfer type and the operator.
        Map<String, Object> transParams = new HashMap<>(16);
        transParams.put("requestIds", requestIdList);
        transParams.put("fromUserId", this.transferParam.getFromUserId());
        transParams.put("toUserId", this.transferParam.getToUserId());
        transParams.put("transferType",this.type.getType());
        transParams.put("curUser", user);
        logger.info("权限转移结束:::权限转移构建数据开始：requestIdList.size():{},转移来源：{},userid:{},tenantKey:{},fromUserId:{},toUserId:{}", requestIdList.size(), transferParam.getTransferSource(), user.getUserId(), user.getTenantKey(), transferParam.getFromUserId(), transferParam.getToUserId());
        // The callback given to DoBuildDataAndDispatcherEvent dispatches the transfer-end event
        // and then resets overtime tasks for these IDs.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoBuildDataAndDispatcherEvent(correctDataEntity,user, ()->{
            logger.info("权限转移构建数据开始---");
            RequestOperateEventDataEntity requestOperateEventDataEntity = new RequestOperateEventDataEntity();
            requestOperateEventDataEntity.setUser(user);
            core4ListRest.dispatch(WorkflowOperateEventType.TRANSFER_WF_RIGHT_END, requestOperateEventDataEntity,transParams);
            // 重置流程超时任务
            try {
                // Overtime reset errors are caught and logged, and the duration is logged on
                // success, so a reset error doesn't end the callback with an exception.
                long overTimeTaskStart = System.currentTimeMillis();
                WeaResult<Object> overtimeTask = wfcOperateDataRest.resetRequestOvertimeTask(new OvertimeTaskParams(requestIdList),user.getTenantKey());
                logger.info("权限转移结束:::超时计算结果：{},耗时：{}", JSONObject.toJSON(overtimeTask),System.currentTimeMillis()-overTimeTaskStart);
            } catch (Exception e) {
                logger.error("权限转移结束:::超时计算异常",e);
            }
        }));

    }

    /**
     * 生成权限调整日志
     */
    protected List<RequestTransferEntity> generateTransLogList(RequestTransferParamEntity transferParam, List<Long> requestIdList, String tenantKey, RequestTransferStatusEnum transStatus,RequestTransferTypeEnum type) {
        // Null or empty input yields an immutable empty list; callers only read it.
        if (requestIdList == null || requestIdList.isEmpty()) {
            return Collections.emptyList();
        }

        int size = requestIdList.size();
        // One ID range is reserved for the whole list, and rows take consecutive IDs starting from
        // ids[0]. Example: size 3 with ids[0]=1000 gives 1000, 1001, 1002.
        long[] ids = IdGenerator.generateRangeId(size);
        List<RequestTransferEntity> translogList = new ArrayList<>(size);
        long startId = ids[0];
        for (int i = 0; i < size; i++) {
            // Operator and tenant come from the command's user, and each request ID is converted
            // to long by DataTransUtil.
            RequestTransferEntity translog = new RequestTransferEntity(startId++, transferParam.getFromUserId(), transferParam.getToUserId(), this.user.getTenantKey(),
                    user.getUserId(), DataTransUtil.getLongValue(requestIdList.get(i)));
            translog.setStatus(transStatus.getStatus());
            translog.setType(type.getType());
            translogList.add(translog);
        }
        return translogList;
    }


}
