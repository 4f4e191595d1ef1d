/*
 * Runs competitive signing for a non-countersign node with several handlers: once one handler does
 * an operation from the allowed set, the other handlers' pending rows at that node lose out.
 * execute runs preCheck and then operateCSign. operateCSign finds the latest operate round and the
 * unsigned compete-sign rows, then locks on requestId plus nodeId and reads the rows again.
 * csSignSuccess then deletes or marks the losing handlers' operate rows and sets the compete-sign
 * rows to signed. After the lock is released, a COMPETE_SIGN event is dispatched so the other
 * handlers' to-do and done lists are rebuilt. The shared stopWatch and logEntity record each
 * phase.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.RequestCompeteSignEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateDelLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.OperateUpdateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateCompeteSignDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 功能：多人节点操作人非会签，有一个操作人进行了操作（操作类型参考下面的operateTypeSet），其他人未操作，执行竞签操作。<br>
 * 1、检查当前有需要竞签的数据存在。<br>
 * 		requestId、当前节点作为key加分布式锁。<br>
 * 2、当前操作人竞签成功。判断扣非会签其他人是否可查询这条操作日志，不可查询的，删除，可查询的，疑似退回。<br>
 * 3、竞签数据状态更新为已竞签<br>
 * 4、其他人重新构建待办已办<br>
 */
public class RequestOperateCompeteSignCmd extends AbstractCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(RequestOperateCompeteSignCmd.class);

    /**
     * Set by the constructor; preCheck may replace nodeId with the user's current submit node when
     * the caller passes none.
     */
    private Long requestId;
    private Long nodeId;
    private RequestOperateTypeEnum operateType;

    /**
     * Filled in the constructor; preCheck stops the command when operateType is not in this set.
     */
    private Set<RequestOperateTypeEnum> operateTypeSet = new HashSet<>();

    /**
     * Created in execute; each startWatch call marks a new phase, and the phase timings go into
     * logEntity and the info log.
     */
    private WfcStopWatch stopWatch = null;

    /**
     * A fresh entity by default, or the caller's entity through the second constructor; execute
     * stamps its start and end times and the steps append messages to it.
     */
    private RequestFlowLogEntity logEntity = new RequestFlowLogEntity();

    @Resource
    private DistributionLockInterface distributionLockInterface;
    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    private OperateUpdateDao operateUpdateDao;
    @Resource
    private OperateDao operateDao;
    @Resource
    private OperateCompeteSignDao operateCompeteSignDao;
    @Resource
    private WorkflowExeEventDispatch workflowExeEventDispatchImpl;
    @Resource
    private OperateDelLogDao operateDelLogDao;
    @Resource
    private MsgUtil msgUtil;
    @Resource
    private AsyncSystemMessageRest asyncSystemMessageRest;
    @Resource
    private RequestMsgRelationDao requestMsgRelationDao;
    @Resource
    private RequestOperateLogUtil operateLogUtil;

    /**
     * Registers every operation type that can trigger competitive signing, then stores the
     * request, node, acting user and operation type; the user goes into the inherited user field.
     */
    public RequestOperateCompeteSignCmd(Long requestId, Long nodeId, WeaUser weaUser, RequestOperateTypeEnum operateTypeEnum){
        operateTypeSet.add(RequestOperateTypeEnum.SUBMIT);
        operateTypeSet.add(RequestOperateTypeEnum.SAVE);
        operateTypeSet.add(RequestOperateTypeEnum.REJECT);
        operateTypeSet.add(RequestOperateTypeEnum.REJECT_APPLY_AGREE);
        operateTypeSet.add(RequestOperateTypeEnum.TURN_TODO);
        operateTypeSet.add(RequestOperateTypeEnum.MANDATORY_ARCHIVE);
        operateTypeSet.add(RequestOperateTypeEnum.CIRCULATE);
        operateTypeSet.add(RequestOperateTypeEnum.SUPERVISE);
        operateTypeSet.add(RequestOperateTypeEnum.REJECT_APPLY_REFUSE);
        operateTypeSet.add(RequestOperateTypeEnum.CONSULTATION);
        operateTypeSet.add(RequestOperateTypeEnum.FLOW_CANCEL);
        operateTypeSet.add(RequestOperateTypeEnum.FLOW_STOP);
        operateTypeSet.add(RequestOperateTypeEnum.FLOW_OPEN);
        operateTypeSet.add(RequestOperateTypeEnum.MINUS_APPROVAL);
        operateTypeSet.add(RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT);
        operateTypeSet.add(RequestOperateTypeEnum.CUSTOM_FLOW);
        operateTypeSet.add(RequestOperateTypeEnum.ADD_SIGN);
        operateTypeSet.add(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT);
        operateTypeSet.add(RequestOperateTypeEnum.JOIN_SIGN);
        operateTypeSet.add(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT);
        operateTypeSet.add(RequestOperateTypeEnum.WITH_DRAW);

        operateTypeSet.add(RequestOperateTypeEnum.MANUAL_CC);
        operateTypeSet.add(RequestOperateTypeEnum.MANUAL_AGENT);
        operateTypeSet.add(RequestOperateTypeEnum.FORWARD);

        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = weaUser;
        this.operateType = operateTypeEnum;
    }

    /**
     * Same as the four-argument constructor, but writes the execution log into the caller's entity
     * so the caller can read it afterwards.
     */
    public RequestOperateCompeteSignCmd(Long requestId, Long nodeId, WeaUser weaUser, RequestOperateTypeEnum operateTypeEnum, RequestFlowLogEntity logEntity){
        this(requestId,nodeId,weaUser,operateTypeEnum);
        this.logEntity = logEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The watch starts before preCheck, so the finally block can always read task details from
        // it.
        stopWatch = WfcStopWatch.initAndStart("competeSignStart");
        logEntity.setStartDate(LocalDateTime.now());
        logEntity.setFlowStepEnum(this.getClass().getSimpleName());
        try{
            // A failed precheck returns true, not false: it means there is nothing to compete for,
            // not that the command failed.
            if(!this.preCheck()){
                return true;
            }
            return this.operateCSign();
        }finally {
            // Runs on every exit path, including exceptions and early returns, so the end time and
            // timings are always recorded.
            logEntity.setEndDate(LocalDateTime.now());
            logEntity.addExeCmdLog("耗时信息：" + JSONObject.toJSONString(stopWatch.getTaskDetailInfo(), SerializerFeature.DisableCircularReferenceDetect));
            logEntity.addExeCmdLog("requestId = "+requestId +";nodeId = "+nodeId);
            // The user may be null when preCheck rejected it, so the id is read through Optional.
            logger.info("-----> 竞签耗时：requestId = {},nodeId = {},userId = {},time = {}",requestId,nodeId,Optional.ofNullable(this.user).map(WeaUser::getUserId).orElse(null),stopWatch.getTaskDetailInfo());
        }
    }

    /**
    * 功能：前置判断<br>
    * 1、requestId不为空<br>
    * 2、操作类型在自身中存在<br>
    * 3、当前用户不为空<br>
    * 4、nodeId存在。<br>
    */
    private boolean preCheck(){

        stopWatch.startWatch("preCheck");

        // A requestId of 0 counts as missing, the same as null.
        if(this.requestId == null || this.requestId == 0L){
            return false;
        }

        if(!this.operateTypeSet.contains(this.operateType)){
            return false;
        }
        // An id of 0 counts as no user, so a user object without a real id stops the command.
        if(this.user == null || this.user.getUserId() == null || this.user.getUserId() == 0L){
            return false;
        }
        // The values 0 and -1 also mean the caller did not pass a node; the node is then looked up
        // from the user's current submit node.
        if(this.nodeId == null || this.nodeId == 0L || this.nodeId == -1L){
            stopWatch.startWatch("getCurrentSubmitNode");
            // 节点未传递时，查询当前用户的提交节点
            this.nodeId = this.operateSelectDao.findCurrentSubmitNode(this.requestId,this.user.getUserId(),this.user.getTenantKey());
            logEntity.addExeCmdLog("nodeId = "+nodeId);
            logger.info("-----> 节点未传递的情况：requestId = {},operateType = {},nodeId = {}",this.requestId,this.operateType,this.nodeId);
        }

        // The lookup can return null or a non-positive id; either way there is no node to compete
        // on, so the command stops.
        if(this.nodeId == null || this.nodeId <= 0){
            return false;
        }

        return true;
    }

    private boolean operateCSign(){

        stopWatch.startWatch("getMaxOperateRound");
        logEntity.addExeCmdLog("竞签开始");
        // Competition only looks at the highest operate round targeting this node; a null result
        // means no operate rows exist there, so there is nothing to do.
        Integer maxOperateRound = this.operateDao.findMaxOperateRoundByTargetNodeId(this.requestId,this.nodeId,this.user.getTenantKey());
        if(maxOperateRound == null){
            logEntity.addExeCmdLog("maxOperateRound is null ");
            return true;
        }

        stopWatch.startWatch("findNotCsSignOneId");
        // 先不加锁查询未竞签数据
        List<Long> ids = this.operateCompeteSignDao.findNotCsSign(this.requestId,this.nodeId,maxOperateRound,this.user.getUserId(),this.user.getTenantKey());

        if(CollectionUtils.isEmpty(ids)){
            logEntity.addExeCmdLog("不存在非会签且未竞签数据");
            return true;
        }

        stopWatch.startWatch("lock");
        // 针对requestId以及nodeId加分布式锁
        boolean lockSuccess = false;
        String lockKey = this.getKey();

        List<OperateEntity> operateList = new ArrayList<>();
        try {
            // Tries the lock twice with the same arguments; if both attempts fail, the method
            // returns false and no rows change.
            lockSuccess = distributionLockInterface.isSuccessTryLock(lockKey,600);
            if(!lockSuccess){
                // 重试
                lockSuccess = distributionLockInterface.isSuccessTryLock(lockKey,600);
                if(!lockSuccess){
                    logEntity.addExeCmdLog("竞签加锁失败");
                    return false;
                }
            }

            stopWatch.startWatch("findNotCsSignList");
            // 获取请求，未竞签的集合
            List<RequestCompeteSignEntity> csSignList = this.operateCompeteSignDao.findNotCsSignList(this.requestId,this.nodeId,maxOperateRound,this.user.getUserId(),this.user.getTenantKey(),ids);

            if(CollectionUtils.isEmpty(csSignList)){
                logEntity.addExeCmdLog("竞签加锁成功，但是其他人已经竞签成功");
                return true;
            }

            // operateList holds every operate row fetched for the losing groups; it stays empty
            // when any earlier step returned.
            operateList = this.csSignSuccess(csSignList,maxOperateRound);

            // The audit log entry is written only after rows were updated; addLog catches its own
            // errors, so a logging failure never undoes the competition.
            this.addLog();

        }finally {

            try{
                // Releases the lock only if this call acquired it, so a failed attempt never frees
                // a lock held by another caller.
                if(lockSuccess && StringUtils.isNotEmpty(lockKey)){
                    this.distributionLockInterface.unLock(lockKey);
                }
            }catch (Throwable throwable){
                // An unlock error is logged, not rethrown, so it cannot hide the method's result
                // or an earlier exception.
                logger.error("-----> 竞签解锁异常：requestId = {},nodeId = {},userId = {}",requestId,nodeId,user.getUserId(),throwable);
            }

        }

        // 构造其他操作人的待办已办
        if(operateList.size() > 0){
            // The event is dispatched after the lock is released, so rebuilding lists does not
            // hold up other callers competing on the same request and node.
            logEntity.addExeCmdLog("构建待办已办");
            stopWatch.startWatch("constructToDo");
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            operateEventData.setRequestId(this.requestId);
            operateEventData.setUser(this.user);

            // Adds one modify entry per fetched operate row; a user with several rows appears
            // several times.
            for(OperateEntity entity : operateList){
                RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
                operateModify.setUserId(entity.getUserId());
                operateEventData.getOperateModifyData().add(operateModify);
            }

            this.workflowExeEventDispatchImpl.dispatch(WorkflowOperateEventType.COMPETE_SIGN, operateEventData,null);
        }
        return true;
    }

    /**
     * 功能：竞签成功<br>
     * 其他人标识<br>
     * 操作人、被代理人均不是当前用户 --> del or update <br>
     * 操作人为当前用户、来自代理且当前用户有多条记录 --> del or update <br>
     * 不可查看的删除，可查看的更新为疑似退回。<br>
     */
    private List<OperateEntity> csSignSuccess(List<RequestCompeteSignEntity> csSignList,Integer maxOperateRound){
        // One timestamp is shared by the delete, update, delete-log and status writes, so all rows
        // from one competition carry the same time.
        LocalDateTime now = LocalDateTime.now();
        // 更新其他人的操作记录信息：不可查询的删除，可查询的更新
        logEntity.addExeCmdLog("竞签成功");
        stopWatch.startWatch("findCsSignFailOperateList");
        // Sign groups in the compete-sign rows limit which failed operate rows are fetched and how
        // each group is handled.
        List<Long> signGroupList = csSignList.stream().map(RequestCompeteSignEntity::getSignGroup).distinct().collect(Collectors.toList());
        List<Long> delOperateIds = new ArrayList<>();
        Set<Long> delUserIds = new HashSet<>();
        List<Long> updateOperateIds = new ArrayList<>();
        Set<Long> updateUserIds = new HashSet<>();
        // A null result from the DAO becomes an empty list, so the size check below is enough.
        List<OperateEntity> operateList = Optional.ofNullable(this.operateSelectDao.findCsSignFailOperateList(this.requestId,this.nodeId,this.user.getUserId(),this.user.getTenantKey(),maxOperateRound,signGroupList)).orElse(new ArrayList<>());

        if(operateList.size() == 0){
            return operateList;
        }

        // A signGroup that repeats in csSignList keeps the otherCanView of its first row. A null
        // otherCanView makes toMap throw a NullPointerException.
        Map<Long,Integer> signGroupViewMap = csSignList.stream().collect(Collectors.toMap(RequestCompeteSignEntity::getSignGroup,RequestCompeteSignEntity::getOtherCanView,(first,second) -> first));
        // Groups the fetched operate rows by sign group; each group is then sorted into delete or
        // update by its own otherCanView flag.
        Map<Long,List<OperateEntity>> signGroupOperateMap =  operateList.stream().collect(Collectors.groupingBy(OperateEntity::getSignGroup));
        // Unboxed to a primitive so the == comparisons below compare values, not Long references.
        long csUserId = this.user.getUserId();
        for(Long signGroup : signGroupOperateMap.keySet()){
            List<OperateEntity> list = signGroupOperateMap.get(signGroup);
            if(CollectionUtils.isEmpty(list)){
                continue;
            }
            // A group with no matching compete-sign row defaults to 0, which sends its rows to the
            // delete path.
            Integer otherCanView =  Optional.ofNullable(signGroupViewMap.get(signGroup)).orElse(0);
            // userId=csUserId 且 beAgentUserId != 0 的记录的被代理人集合
            Set<Long> csUserIdAgentSet = new HashSet<>();
            // 标识：userId=csUserId 的记录是否只有一条
            boolean agentNotRepeat = false;
            {
                // The assignment inside the condition records whether the current user has exactly
                // one row. Only then are the users that row stands in for collected. Example: user
                // 5 has one row with beAgentUserId 9, so the set is {9} and user 9's rows are
                // kept.
                if(agentNotRepeat = list.stream().filter(item -> item.getUserId() == csUserId).count() == 1){
                    csUserIdAgentSet = list.stream().filter(item -> item.getUserId() == csUserId && item.getBeAgentUserId() != 0).map(OperateEntity::getBeAgentUserId).collect(Collectors.toSet());
                }
            }
            for(OperateEntity entity : list){

                // 过滤被代理人
                if(csUserIdAgentSet.contains(entity.getUserId())){
                    // Skips rows that belong to people the current user has already acted for
                    // through their single row.
                    continue;
                }

                // 过滤竞签记录数据
                if(!((entity.getUserId() != csUserId && entity.getBeAgentUserId() != csUserId) || (entity.getUserId() == csUserId && entity.getBeAgentUserId() != 0 && !agentNotRepeat))){
                    continue;
                }

                // An otherCanView of 0 means the losers may not see the request any more, so their
                // rows are deleted; any other value keeps them visible and marks them as possibly
                // returned.
                if(otherCanView == 0){
                    delOperateIds.add(entity.getId());
                    delUserIds.add(entity.getUserId());
                }else{
                    updateOperateIds.add(entity.getId());
                    updateUserIds.add(entity.getUserId());
                }
            }
        }

        stopWatch.startWatch("updateCsSignFail");
        // The last argument true makes updateCsSignFail run the delete variant for these rows; the
        // second call below passes false.
        if(delOperateIds.size() > 0){
            // 删除非会签人员操作数据
            this.operateUpdateDao.updateCsSignFail(this.requestId,this.nodeId,this.user.getUserId(),delOperateIds,this.user.getTenantKey(),now,true);
            // 记录删除日志
            try{
                // The delete-log write is best effort: a failure is logged and the deletion
                // already done is kept.
                this.operateDelLogDao.insert(delOperateIds,now,this.user.getUserId(),1);
            }catch (Throwable throwable){
                logger.error("-----> wfc_operate表数据写入del表异常，requestId = {}",this.requestId,throwable);
            }
        }
        // The same DAO call with false handles rows whose users may still view the request.
        if(updateOperateIds.size() > 0){
            // 疑似退回非会签人员
            this.operateUpdateDao.updateCsSignFail(this.requestId,this.nodeId,this.user.getUserId(),updateOperateIds,this.user.getTenantKey(),now,false);
        }

        stopWatch.startWatch("updateCsStatus");
        // Marks every compete-sign row from the locked query as signed by the current user, even
        // when no operate rows were deleted or updated.
        this.operateCompeteSignDao.updateCsStatus(this.user.getUserId(),this.user.getTenantKey(),csSignList.stream().map(RequestCompeteSignEntity::getId).distinct().collect(Collectors.toList()),now);

        // Returns the full fetched list, including rows the filters skipped; the caller uses it to
        // pick users for the rebuild event.
        return operateList;
    }

    /**
     * 竞签失败人员的消息标记已读：不可查询的标记状态为1，可查询（疑似退回）的标记状态为0。<br>
    */
    private void msg2Done(Long formOperateLogId,Set<Long> delUserIds,Set<Long> updateUserIds){

        // Nothing is marked when both user sets are empty.
        if(CollectionUtils.isEmpty(delUserIds) && CollectionUtils.isEmpty(updateUserIds)){
            return;
        }

        // A user in both sets is kept only in the update set, so they are marked once, with status
        // 0.
        delUserIds = delUserIds.stream().filter(item -> !updateUserIds.contains(item)).collect(Collectors.toSet());

        // Messages are found through the single operate log id, scoped to this request and tenant.
        List<MsgRelationEntity> msgSendLogEntities = this.requestMsgRelationDao.findByOperateLogId(this.requestId, Arrays.asList(formOperateLogId),this.user.getTenantKey());

        // With no related messages there is nothing to mark, so no remote call is made.
        if(CollectionUtils.isEmpty(msgSendLogEntities)){
            return;
        }

        MarkReadEntity markReadEntity = new MarkReadEntity();
        markReadEntity.setEntityId(DataTransUtil.null2String(this.requestId));
        markReadEntity.setFlag(1);
        markReadEntity.setButtonI18n(104256L);
        markReadEntity.setLanguage(this.user.getLanguageId());
        // Duplicate message ids are removed before the list is sent.
        markReadEntity.setMsgIds(msgSendLogEntities.stream().map(item -> item.getMsgId()).distinct().collect(Collectors.toList()));

        // One MarkReadEntity is reused: markers and status are overwritten before the second call,
        // so the calls differ only in those fields.
        if(delUserIds.size() > 0){
            markReadEntity.setMarkers(delUserIds.stream().distinct().map(userId -> {
                return this.msgUtil.getUserEntity(userId.longValue());
            }).collect(Collectors.toList()));
            // Users who can no longer see the request are marked with status 1.
            markReadEntity.setStatue(1);
            this.asyncSystemMessageRest.markRead(markReadEntity);
        }

        if(updateUserIds.size() > 0){
            markReadEntity.setMarkers(updateUserIds.stream().distinct().map(userId -> this.msgUtil.getUserEntity(userId.longValue())).collect(Collectors.toList()));
            // Users who can still view the request are marked with status 0.
            markReadEntity.setStatue(0);
            this.asyncSystemMessageRest.markRead(markReadEntity);
        }


    }

    /**
    * 功能：构造操作记录日志
    * */
    private void addLog(){
        // Everything runs inside one try, so no failure while building or writing the log reaches
        // the compete-sign flow.
        try{
            List<LoggerContext> loggerContextList = new ArrayList<>();
            LoggerContext loggerContext = new LoggerContext();
            // Each log entry gets a generated id; the target is the request and the operator is
            // the current user.
            loggerContext.setId(IdGenerator.generate());
            loggerContext.setTargetId(String.valueOf(this.requestId));
            loggerContext.setOperateType(OperateLogTypeEnum.competeSign.name());
            loggerContext.setOperateTypeName(OperateLogTypeEnum.competeSign.getDisplayName());
            loggerContext.setOperator(String.valueOf(this.user.getUserId()));
            loggerContext.setOperatorName(this.user.getUserName());
            loggerContext.setOperatorName(this.user.getUserName());
            loggerContext.setTenant_key(this.user.getTenantKey());
            loggerContext.setLink_type(LinkType.blank.name());
            // Extra organization data goes into a raw map; department and sub-company are added
            // only when known.
            Map customInfo = new HashMap<>();
            // 部门id
            if(this.user.getDepartMentId() != null){
                customInfo.put("departmentId",this.user.getDepartMentId());
            }
            // 子公司id
            WeaSubCompany subCom = OrgUtil.getUserSubCompany(this.user.getUserId());
            // The sub-company is added only when found and its id is positive.
            if(subCom != null && subCom.getSubCompanyId() > 0){
                customInfo.put("subCompanyId",subCom.getSubCompanyId());
            }
            loggerContext.setCustomInfo(customInfo);

            // The node id goes into the old link id so the entry can be tied to the contested
            // node.
            loggerContext.setOld_link_id(this.nodeId);
            loggerContextList.add(loggerContext);
            this.operateLogUtil.writeLog(loggerContextList);
        }catch (Throwable throwable){
            logger.error("-----> 竞签记录日志异常：requestId = {},nodeId = {}",requestId,nodeId,throwable);
        }

    }

    /**
     * Builds a lock key per request and node, so only competitions on the same node block each
     * other. For example, requestId 12 and nodeId 34 give a key ending in operateCSign:12:34.
     */
    private String getKey(){
        StringBuilder sb = new StringBuilder();
        sb.append("weaver").append(":").append("wfc").append(":").append("operateCSign:").append(requestId).append(":").append(this.nodeId);
        return sb.toString();
    }
}
