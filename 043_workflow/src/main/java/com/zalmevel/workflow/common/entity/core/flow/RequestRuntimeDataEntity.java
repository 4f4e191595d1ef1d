/*
 * Holds the mutable state of one workflow request during a single flow operation: who is acting,
 * which nodes come next, fork and branch bookkeeping, flow logs, generated ids and listener data,
 * on top of the fields inherited from RequestCommonEntity. The static init methods build an
 * instance from the request parameters. The full init also copies in the common request data,
 * stamps the current time, allocates request-log ids and snapshots the base info before it
 * changes. Each init variant resolves the operation source from an explicit value, a trigger
 * source or the async and batch flags. Many collection getters create and store an empty list or
 * map on first access, so callers may append to the result directly; other getters return null
 * until a setter runs. Helper methods read operator ids computed into CalFlowInfoGlobalEntity and
 * track which entry of the flow log list is the current one.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.Convert;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.InterveneAddForkEnum;
import com.zalmevel.workflow.common.constant.core.flow.InterveneFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.parallel.FreeFlowParallelTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.SelectFlowExMsgEntity;
import com.zalmevel.workflow.common.entity.core.flow.listener.ListenerRunningDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowLogRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeItemEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.StopWatch;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The overridden getters below (operate type, users, employee, log id, modify data, before-update
 * info) supply the WorkflowRequestEntityInterface view; setFlowLog is the one overridden mutator.
 */
public class RequestRuntimeDataEntity extends RequestCommonEntity implements Serializable, WorkflowRequestEntityInterface {

    /**
     * Read through getCreateUser, which falls back to the inherited user when this is null or has
     * no user id.
     */
    private WeaUser createUser;
    /**
     * Read through getCurrentUser, which falls back to the inherited user only when this field is
     * null.
     */
    private WeaUser currentUser;
    //当前操作者
    private SimpleEmployee currentEmployee;
    private long operateLogId;
    /**
     * The raw input of the operation; every init variant sets it, and generateOperateId may write
     * a generated operateId back into its parameter map.
     */
    private RequestParamDataEntity requestParamData;

    /**
     * Excluded from JSON by the annotation and from Java serialization by transient; it is null
     * unless the three-argument init or the stopwatch variant of initCreateRequest supplied it.
     */
    @JsonIgnore
    private transient StopWatch stopWatch;

    private Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap;
    /**
     * Set once to LocalDateTime.now() by the full init, so every step of one operation can share a
     * single timestamp; the other init variants leave it null.
     */
    private LocalDateTime currentDatetime;

    /**
     * Derived from requestParamData.getSrc() by init and initDefault; a CUSTOM_FLOW value makes
     * init fill the two custom fields below through setCustomParam.
     */
    private RequestOperateTypeEnum operateType;
    /**
     * Only filled for CUSTOM_FLOW operations, from the "actionType" request parameter.
     */
    private WfpMenuActionType customActionType;
    //是否执行提交后动作
    private boolean customExecuteAction;

    private RequestFlowTypeEnum flowType;

    /**
     * Primitive, so it reads false until set, while the Boolean flags below can also be null,
     * meaning not decided yet.
     */
    private boolean canFlowToNextNode;
    /**
     * A non-null value given to the setter is also copied into flowLogRuntimeData; null is stored
     * here only.
     */
    private Boolean canFlowToMergeNode;
    private Boolean markCurrentNode;
    private Boolean isLeveCurrentNode;

    private Set<Long> rejectRemindReceiver;

    /**
     * Created empty on first access by its getter, like exceptionNextNodeInfos below; oneByOneInfo
     * has no such default and stays null until set.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfo;

    /**
     * 异常线操作人
     */
    private List<RequestNextNodeInfoEntity> exceptionNextNodeInfos;
    private List<RequestNextNodeInfoEntity> oneByOneInfo;

    /**
     * The list that currentFlowLogIndex points into; setFlowLog appends to it and writeLogBefore
     * walks it.
     */
    private List<RequestFlowLogEntity> requestFlowLogs;
    /**
     * Both unoperated lists have plain getters and return null until set, while
     * excludeApprovedPersonList below is created on demand and has no setter.
     */
    private List<OperateEntity> userUnOperatedList;
    private List<OperateEntity> allUnOperatedList;
    private List<OperateEntity> excludeApprovedPersonList;
    private boolean isRejectExcludeApproved;

    /**
     * The pending-update list is created lazily by its getter; forkInfoDataToInsert has a plain
     * getter and may be null.
     */
    private List<ForkInfoEntity> waitingUpdateForkInfoList;
    private List<ForkInfoEntity> forkInfoDataToInsert;
    private List<RequestFlowInfoEntity> submitToSrcFlowInfos;
    private boolean isExitsSubmitToSrcNode;
    private FreeFlowParallelTypeEnum freeFlowParallelTypeEnum;
    /**
     * Neither node start list has a setter; callers fill them through the lazily created list
     * their getter returns.
     */
    private List<NodeStartInfoEntity> insertNodeStartInfo;
    private List<NodeStartInfoEntity> updateNodeStartInfo;
    private WfpAssignParallelRpcDto wfpAssignParallelRpcDto;

    private RequestSelectFlowDataEntity tempSelectFlowDataEntity;

    /**
     * Lazily created by its getter, so it is never null when read through it.
     */
    private List<RequestFlowInfoEntity> requestFlowInfos;

    private List<RequestOperateModifyDataEntity> operateModifyData;

    private String requestMark;
    private String finalRemark;

    //可回退对象
    List<RearOperateEntity> canRearFlowData;
    //已回退对象
    List<RearApproveLogEntity> rearApproveLogEntities;

    /**
     * Copied from requestParamData.isAgent() by the full init, together with beAgentId below.
     */
    private boolean isAgent;
    private boolean isParalleleShunt;
    private long beAgentId;
    /**
     * Both context maps have plain accessors and stay null until a setter assigns them.
     */
    private Map<Long, WfFieldValueEntity> requestContext;
    private Map<SystemContext, WfFieldValueEntity> systemContext;
    private RequestLogEntity requestLog;
    /**
     * Lazily created list, so exception handlers can be appended without a null check.
     */
    private List<RequestExceptionHandleInfoEntity> exceptionHandles;
    private RejectApplyEntity rejectApplyEntity;
    /**
     * -1 means no current flow log has been chosen; markCurrentFlowLogIndex fixes it to a real
     * position and getCurrentFlowLog returns null while it stays negative.
     */
    private int currentFlowLogIndex = -1;

    private Map<String, Object> defaultRequestName;

    /**
     * Plain holder for automatic approval data; null until set.
     */
    private AutoApproveTempDataEntity autoApproveData;
    /**
     * The getter creates this entity on demand, but the operator-id lookups below read the field
     * directly and return null if nothing has created it yet.
     */
    private CalFlowInfoGlobalEntity calFlowInfoGlobalEntity;

    /**
     * Lazily created list, filled by callers through the getter.
     */
    private List<ReqFlowRollBackTemplateDataEntity> coreTableOldData;
    private boolean isSubmitConfirm;
    private boolean isFreeRebuildNode;
    /**
     * Filled by the full init with a property copy of the base info taken before the operation
     * runs, so reassigning properties on the live base info later does not change this snapshot.
     */
    private RequestBaseInfoEntity beforeUpdateRequestInfo;

    /**
     * Lazily created HashMap keyed by a Long id.
     */
    private Map<Long, OperatorSetEntity> operatorSetEntityMap;

    private WfcFreeNodePropEntity freeNodeProp;

    private WeaForm remindForm;
    private List<Long> continuousExceptionHandleNodeIds;
    private List<FormDataEntity> formDataRelates;
    private Map<String, Object> addActionInfo;
    private List<Long> completeCurrentNodeIds;
    private List<Long> rearCompensateNodeIds;
    /**
     * Defaults to true; only the full init overwrites it from requestParamData, so the
     * initCreateRequest and initDefault variants keep true.
     */
    private boolean triggerSubReq = true;
    /**
     * Copied from the request parameters by the full init only.
     */
    private List<Long> interveneNodeId;
    private VoteInfoEntity voteInfo;
    /**
     * Resolved by getFlowOperateSource in every init variant: an explicit source first, then the
     * trigger source, then the async and batch flags.
     */
    private FlowOperateSourceEnum flowOperateSource;
    /**
     * Boxed flag whose getter turns null into a stored false.
     */
    private Boolean isAddFlowQueue;
    /**
     * Created on first access; generateOperateId stores the operation id here and treats a value
     * of 0 or less as not yet assigned.
     */
    private ListenerRunningDataEntity listenerRunningData;

    /**
     * Deprecated free-form map, created lazily by its getter; it is separate from the otherData
     * field below.
     */
    @Deprecated
    private Map<String, Object> otherDatas;
    private Map<Long, WfpAssignFlowRpcDto> assignFlowRpcDtoMap;
    /**
     * Filled by generateLogId with a generated id only while it is 0 or negative, so an id that is
     * already set survives repeated init calls.
     */
    private long logId;
    /**
     * Created on first access; setCanFlowToMergeNode writes into it, which is how a merge decision
     * reaches the flow log data.
     */
    private FlowLogRuntimeDataEntity flowLogRuntimeData;

    /**
     * 节点下会签顺序
     */
    private Map<Long, Map<String, Integer>> competeSignOrderSetMap;
    private boolean alreadySendBusinessMq;
    private boolean needMergeLock;
    /**
     * Has no setter; callers add keys to the list that getLockKeys creates on first use.
     */
    private List<String> lockKeys;

    /**
     * Lazily created by its getter, which also has a setter to replace the list wholesale.
     */
    private List<Long> canflowNextNodeArrivalRoundId;


    /**
     * The getter substitutes and stores an empty list when this is null.
     */
    private List<Long> needRunAdditionalLinkIds;
    private boolean calBySenderOneByOne;
    private int interveneFinishBranch;
    private Set<Long> delBranchMarks;
    private Boolean startNodeRearFlow;

    /**
     * isInterveneAddForkNode reports true for three of its values and false for null.
     */
    private InterveneAddForkEnum interveneAddForkType;
    private List<ForkInfoEntity> currentForkInfos;
    private WfpRelateFormEntity wfpRelateForm;
    private Long dataId;
    private InterveneFlowTypeEnum interveneFlowType;
    private boolean calNextNodeInfo;

    private InterveneRuntimeDataEntity interveneRuntimeData;

    private boolean forceOverExcludeCc;


    /**
     * A typed holder, distinct from the deprecated otherDatas map.
     */
    private RequestRuntimeOtherDataEntity otherData;
    /**
     * 是否需要代理人
     */
    private boolean needSecondEmpId = true;
    //是否需要兼职人
    private boolean needPartTime = true;
    /**
     * 扩展-自定义选择流转异常信息
     */
    private List<SelectFlowExMsgEntity> customSelectFlowExMsgs;

    private RequestFlowInfoEntity targetNodeLastFlowInfo;
    /**
     * 退回节点再次提交
     */
    private boolean isRejectReSubmit;
    private long dataProtectId;
    /**
     * 添加自由节点动作
     */
    private List<WfcFreePathListModeItemEntity> addFreeNode;
    /**
     * Package-private; its getter creates the list, and the full init appends events passed in the
     * request parameters under "executedWorkflowEvents".
     */
    List<WorkflowEvent> executedWorkflowEvents;
    /**
     * 多线程执行
     */
    private boolean useThread;
    private long threadId;


    public long getDataProtectId() {
        return dataProtectId;
    }

    public void setDataProtectId(long dataProtectId) {
        this.dataProtectId = dataProtectId;
    }

    public boolean isRejectReSubmit() {
        return isRejectReSubmit;
    }

    public void setRejectReSubmit(boolean rejectReSubmit) {
        isRejectReSubmit = rejectReSubmit;
    }

    public RequestFlowInfoEntity getTargetNodeLastFlowInfo() {
        return targetNodeLastFlowInfo;
    }

    public void setTargetNodeLastFlowInfo(RequestFlowInfoEntity targetNodeLastFlowInfo) {
        this.targetNodeLastFlowInfo = targetNodeLastFlowInfo;
    }

    /**
     * Creates and stores an empty list on first access, so callers can add custom select-flow
     * messages directly.
     */
    public List<SelectFlowExMsgEntity> getCustomSelectFlowExMsgs() {
        if (this.customSelectFlowExMsgs == null) {
            this.customSelectFlowExMsgs = new ArrayList<>();
        }
        return customSelectFlowExMsgs;
    }

    public void setCustomSelectFlowExMsgs(List<SelectFlowExMsgEntity> customSelectFlowExMsgs) {
        this.customSelectFlowExMsgs = customSelectFlowExMsgs;
    }

    public boolean isForceOverExcludeCc() {
        return forceOverExcludeCc;
    }

    public void setForceOverExcludeCc(boolean forceOverExcludeCc) {
        this.forceOverExcludeCc = forceOverExcludeCc;
    }

    public List<WfcFreePathListModeItemEntity> getAddFreeNode() {
        return addFreeNode;
    }

    public void setAddFreeNode(List<WfcFreePathListModeItemEntity> addFreeNode) {
        this.addFreeNode = addFreeNode;
    }

    public InterveneRuntimeDataEntity getInterveneRuntimeData() {
        return interveneRuntimeData;
    }

    public void setInterveneRuntimeData(InterveneRuntimeDataEntity interveneRuntimeData) {
        this.interveneRuntimeData = interveneRuntimeData;
    }

    public boolean isCalNextNodeInfo() {
        return calNextNodeInfo;
    }

    public void setCalNextNodeInfo(boolean calNextNodeInfo) {
        this.calNextNodeInfo = calNextNodeInfo;
    }

    public InterveneFlowTypeEnum getInterveneFlowType() {
        return interveneFlowType;
    }

    public void setInterveneFlowType(InterveneFlowTypeEnum interveneFlowType) {
        this.interveneFlowType = interveneFlowType;
    }

    public InterveneAddForkEnum getInterveneAddForkType() {
        return interveneAddForkType;
    }

    public void setInterveneAddForkType(InterveneAddForkEnum interveneAddForkType) {
        this.interveneAddForkType = interveneAddForkType;
    }

    /**
     * Returns true only when the type is UN_PASS_BRANCH, COMPLETED_BRANCH or UN_COMPLETED_BRANCH;
     * null and any other value give false.
     */
    public boolean isInterveneAddForkNode() {
        if (this.interveneAddForkType == null) {
            return false;
        }
        else {
            return this.interveneAddForkType == InterveneAddForkEnum.UN_PASS_BRANCH ||
                    this.interveneAddForkType == InterveneAddForkEnum.COMPLETED_BRANCH ||
                     this.interveneAddForkType == InterveneAddForkEnum.UN_COMPLETED_BRANCH ;
        }

    }

    public List<ForkInfoEntity> getCurrentForkInfos() {
        return currentForkInfos;
    }

    public void setCurrentForkInfos(List<ForkInfoEntity> currentForkInfos) {
        this.currentForkInfos = currentForkInfos;
    }

    public Set<Long> getDelBranchMarks() {
        return delBranchMarks;
    }

    public void setDelBranchMarks(Set<Long> delBranchMarks) {
        this.delBranchMarks = delBranchMarks;
    }

    public int getInterveneFinishBranch() {
        return interveneFinishBranch;
    }

    public void setInterveneFinishBranch(int interveneFinishBranch) {
        this.interveneFinishBranch = interveneFinishBranch;
    }

    /**
     * No setter exists, so the lazily created list is the only way to record events; init copies
     * the parameter events into it.
     */
    public List<WorkflowEvent> getExecutedWorkflowEvents() {
        if(this.executedWorkflowEvents == null){
            executedWorkflowEvents = new ArrayList<>();
        }
        return executedWorkflowEvents;
    }

    public boolean isCalBySenderOneByOne() {
        return calBySenderOneByOne;
    }

    public void setCalBySenderOneByOne(boolean calBySenderOneByOne) {
        this.calBySenderOneByOne = calBySenderOneByOne;
    }

    public List<Long> getCanflowNextNodeArrivalRoundId() {
        if(this.canflowNextNodeArrivalRoundId == null){
            this.canflowNextNodeArrivalRoundId = new ArrayList<>();
        }
        return canflowNextNodeArrivalRoundId;
    }

    public void setCanflowNextNodeArrivalRoundId(List<Long> canflowNextNodeArrivalRoundId) {
        this.canflowNextNodeArrivalRoundId = canflowNextNodeArrivalRoundId;
    }

    public boolean isNeedMergeLock() {
        return needMergeLock;
    }

    public void setNeedMergeLock(boolean needMergeLock) {
        this.needMergeLock = needMergeLock;
    }

    /**
     * Creates the key list on first call and hands back the same instance afterwards, so added
     * keys accumulate across callers.
     */
    public List<String> getLockKeys() {
        if(lockKeys == null){
            lockKeys = new ArrayList<>();
        }
        return lockKeys;
    }

    public VoteInfoEntity getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfoEntity voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * Same as the two-argument init, then attaches the stopwatch, which the two-argument form
     * leaves null.
     */
    public static RequestRuntimeDataEntity init(RequestCommonEntity commonEntity, RequestParamDataEntity requestParamData, StopWatch stopWatch) {
        RequestRuntimeDataEntity runtimeData = init(commonEntity, requestParamData);
        runtimeData.setStopWatch(stopWatch);
        return runtimeData;
    }


    /**
     * Builds the full runtime state for an operation on an existing request; commonEntity supplies
     * the inherited fields and base info, requestParamData the caller's input.
     */
    public static RequestRuntimeDataEntity init(RequestCommonEntity commonEntity, RequestParamDataEntity requestParamData) {

        // Runs first so that requestParamData has a non-null test parameter object, with its three
        // flags merged from the raw parameter map, before anything else reads it.
        transTestParams(requestParamData);
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        runtimeData.initProp(commonEntity);
        runtimeData.setRequestParamData(requestParamData);
        runtimeData.setAgent(requestParamData.isAgent());
        runtimeData.setBeAgentId(requestParamData.getBeAgentId());
        // The operate type must be set before the CUSTOM_FLOW check below, which reads it back
        // through the getter.
        runtimeData.setOperateType(RequestOperateTypeEnum.getOperateType(requestParamData.getSrc()));
        if (runtimeData.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW) {
            setCustomParam(runtimeData, requestParamData);
        }
        runtimeData.setCurrentDatetime(LocalDateTime.now());

        RequestLogEntity logEntity = new RequestLogEntity();

        // Vote nodes also get separate ids for the vote log and vote comment; for every node type
        // the log id and comment id are generated below.
        if(commonEntity.getUserCurrentNode() != null && commonEntity.getUserCurrentNode().getNodeType() == WfpNodeType.VOTE){
           logEntity.setVoteLogId(IdGenerator.generate());
            logEntity.setVoteCommentId(IdGenerator.generate());
        }
        logEntity.setId(IdGenerator.generate());
        logEntity.setCommentId(IdGenerator.generate());
        runtimeData.setRequestLog(logEntity);

        runtimeData.setTriggerSubReq(requestParamData.isTriggerSubReq());
        runtimeData.setInterveneNodeId(requestParamData.getInterveneNodeId());
        // Runs before generateOperateId because the trigger branch can write its result into
        // requestParamData, whose own source generateOperateId checks for AUTO_APPROVE.
        runtimeData.setFlowOperateSource(getFlowOperateSource(requestParamData));
        generateOperateId(runtimeData, requestParamData);
        generateLogId(runtimeData, requestParamData);

        // The snapshot is only taken when base info exists; otherwise beforeUpdateRequestInfo
        // stays null.
        RequestBaseInfoEntity requestBaseInfo = commonEntity.getRequestBaseInfo();
        if (requestBaseInfo != null) {
            RequestBaseInfoEntity beforeUpdateRequestInfo = new RequestBaseInfoEntity();
            BeanUtil.copyProperties(requestBaseInfo, beforeUpdateRequestInfo);
            runtimeData.setBeforeUpdateRequestInfo(beforeUpdateRequestInfo);
        }

        // Events passed in by the caller are appended, not assigned, to the lazily created list;
        // the map value is cast to a list of WorkflowEvent without checking its elements.
        if (requestParamData.getAllRequestParams() != null &&
                requestParamData.getAllRequestParams().get("executedWorkflowEvents") != null) {

            List<WorkflowEvent> eventList = (List<WorkflowEvent>)requestParamData.getAllRequestParams().get("executedWorkflowEvents");
            runtimeData.getExecutedWorkflowEvents().addAll(eventList);
        }

        return runtimeData;
    }

    /**
     * Maps the "actionType" parameter to a menu action type; the execute-after-submit flag is read
     * only for FLOW, REJECT and FORCE_OVER and is true only when "customExecuteAction" converts to
     * the int 1, so for other action types it keeps its default false.
     */
    public static void setCustomParam(RequestRuntimeDataEntity runtimeData, RequestParamDataEntity requestParamData) {
        String actionTypeStr = DataTransUtil.null2String(requestParamData.getAllRequestParams().get("actionType"));
        runtimeData.setCustomActionType(WfpMenuActionType.getActionType(actionTypeStr));

        if (runtimeData.getCustomActionType() == WfpMenuActionType.FLOW ||
                runtimeData.getCustomActionType() == WfpMenuActionType.REJECT ||
                runtimeData.getCustomActionType() == WfpMenuActionType.FORCE_OVER
        ) {
            runtimeData.setCustomExecuteAction(1 == DataTransUtil.getIntValue(requestParamData.getAllRequestParams().get("customExecuteAction")));
        }
    }

    /**
     * Leaves an operate id already held by the listener data untouched. Otherwise it takes
     * "operateId" from the parameters and generates a fresh id when the source is AUTO_APPROVE or
     * the value is negative. Example: 42 with a MANUAL source is kept; -1 becomes a new id that is
     * also written back to the map. Under AUTO_APPROVE a new id is used but the map keeps 42. A
     * value of 0 is stored as 0, so a later call runs this logic again.
     */
    public static void generateOperateId(RequestRuntimeDataEntity runtimeData, RequestParamDataEntity requestParamData) {
        if (runtimeData.getListenerRunningData().getOperateId() <= 0) {

            long operateId = DataTransUtil.getLongValue(requestParamData.getAllRequestParams().get("operateId"));
            if (requestParamData.getFlowOperateSource() == FlowOperateSourceEnum.AUTO_APPROVE
                    || operateId < 0) {
                operateId = IdGenerator.generate();

                // Writing the id back lets later readers of the same parameter map see the
                // generated operate id; auto-approve runs keep their own id out of the map.
                if (requestParamData.getFlowOperateSource() != FlowOperateSourceEnum.AUTO_APPROVE) {
                    requestParamData.getAllRequestParams().put("operateId", operateId);
                }

            }
            runtimeData.getListenerRunningData().setOperateId(operateId);
        }
    }

    /**
     * Generates a log id only when none is held yet; the parameter object is not consulted.
     */
    public static void generateLogId(RequestRuntimeDataEntity runtimeData, RequestParamDataEntity requestParamData) {
        if (runtimeData.getLogId() <= 0) {

            long logId = IdGenerator.generate();
            runtimeData.setLogId(logId);
        }
    }

    /**
     * Resolution order: an explicit source on the parameters, then one derived from the trigger
     * source, then the flag table. For example async and batch give BATCH_ASYN_SUBMIT, batch alone
     * gives BATCH_SUBMIT, async alone ASYN_SUBMIT, and neither MANUAL. Only the trigger branch
     * writes its result back into requestParamData.
     */
    private static FlowOperateSourceEnum getFlowOperateSource(RequestParamDataEntity requestParamData) {
        if (requestParamData.getFlowOperateSource() != null) {
            return requestParamData.getFlowOperateSource();
        }
        FlowOperateSourceEnum flowOperateSourceFromTrigger = getFlowOperateSourceFromTrigger(requestParamData);
        if(flowOperateSourceFromTrigger != null){
            return flowOperateSourceFromTrigger;
        }

        FlowOperateSourceEnum flowOperateSourceEnum = FlowOperateSourceEnum.MANUAL;

        if (requestParamData.isAsync()) {
            flowOperateSourceEnum = FlowOperateSourceEnum.ASYN_SUBMIT;
            if (requestParamData.isBathOperate()) {
                flowOperateSourceEnum = FlowOperateSourceEnum.BATCH_ASYN_SUBMIT;
            }
        } else {
            if (requestParamData.isBathOperate()) {
                flowOperateSourceEnum = FlowOperateSourceEnum.BATCH_SUBMIT;
            }
        }

        return flowOperateSourceEnum;
    }

    /**
     * With no trigger source, a "copyRequestId" parameter above 0 yields COPY_REQUEST without
     * being stored on the parameters. Each recognised trigger maps to the same-named operation
     * source, which is also stored on requestParamData. An unrecognised trigger returns null, so
     * the caller falls through to the async and batch flags.
     */
    private static FlowOperateSourceEnum getFlowOperateSourceFromTrigger(RequestParamDataEntity requestParamData) {
        TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
        Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
        // The containsKey test runs only when the trigger source is null, because of the
        // short-circuit; the parameter map must be non-null in that case.
        if(triggerSource == null && allRequestParams.containsKey("copyRequestId") && DataTransUtil.getLongValue(allRequestParams.get("copyRequestId")) > 0){
            return FlowOperateSourceEnum.COPY_REQUEST;
        }
        if (triggerSource == null) {
            return null;
        }
        if(triggerSource == TriggerSourceEnum.PLAN_TRIGGER){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.PLAN_TRIGGER);
            return FlowOperateSourceEnum.PLAN_TRIGGER;
        }
        if(triggerSource == TriggerSourceEnum.SUB_REQUEST_TRIGGER){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.SUB_REQUEST_TRIGGER);
            return FlowOperateSourceEnum.SUB_REQUEST_TRIGGER;
        }
        if(triggerSource == TriggerSourceEnum.RULE_TRIGGER){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.RULE_TRIGGER);
            return FlowOperateSourceEnum.RULE_TRIGGER;
        }
        if(triggerSource == TriggerSourceEnum.OVERTIME_REMIND_TRIGGER){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.OVERTIME_REMIND_TRIGGER);
            return FlowOperateSourceEnum.OVERTIME_REMIND_TRIGGER;
        }
        if(triggerSource == TriggerSourceEnum.CUSTOM_MENU_TRIGGER){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.CUSTOM_MENU_TRIGGER);
            return FlowOperateSourceEnum.CUSTOM_MENU_TRIGGER;
        }
        if(triggerSource == TriggerSourceEnum.IMPORT_MANUALLY){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.IMPORT_MANUALLY);
            return FlowOperateSourceEnum.IMPORT_MANUALLY;
        }
        if(triggerSource == TriggerSourceEnum.COPY_REQUEST){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.COPY_REQUEST);
            return FlowOperateSourceEnum.COPY_REQUEST;
        }
        if(triggerSource == TriggerSourceEnum.IMPORT_FROM_EXCEL){
            requestParamData.setFlowOperateSource(FlowOperateSourceEnum.IMPORT_FROM_EXCEL);
            return FlowOperateSourceEnum.IMPORT_FROM_EXCEL;
        }
        return null;
    }

    /**
     * Ensures requestParamData carries a test parameter object and merges three boolean switches
     * into it. Each flag becomes the OR of the raw parameter, with missing or unconvertible values
     * read as false, and the existing flag, so parameters can switch a flag on but never off.
     * Example: existing false with "true" gives true; existing true with "false" stays true. A
     * null parameter map is replaced by an empty one for reading only.
     */
    private static void transTestParams(RequestParamDataEntity requestParamData){
        Map<String, Object> allRequestParams = Optional.ofNullable(requestParamData.getAllRequestParams()).orElse(new HashMap<>());
        WfcTestParamEntity testParam = Optional.ofNullable(requestParamData.getTestParam()).orElse(new WfcTestParamEntity());
        testParam.setExecuteFieldMapping(Convert.toBool(allRequestParams.get("executeFieldMapping"),false) || testParam.isExecuteFieldMapping());
        testParam.setExecuteActionFlow(Convert.toBool(allRequestParams.get("executeActionFlow"),false) || testParam.isExecuteActionFlow());
        testParam.setTestTriSubReq(Convert.toBool(allRequestParams.get("testTriSubReq"),false) || testParam.isTestTriSubReq());
        requestParamData.setTestParam(testParam);
    }

    /**
     * 新建请求时初始化运行时数据
     */
    public static RequestRuntimeDataEntity initCreateRequest(RequestParamDataEntity requestParamData, StopWatch stopWatch) {
        stopWatch.startWatch("initCreateRequest");
        // Unlike init, no common entity is applied here, and no request log, timestamp or operate
        // type is set; only the operation source, operate id and log id are filled.
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        runtimeData.setStopWatch(stopWatch);
        runtimeData.setRequestParamData(requestParamData);

        runtimeData.setFlowOperateSource(getFlowOperateSource(requestParamData));
        generateOperateId(runtimeData, requestParamData);
        generateLogId(runtimeData, requestParamData);

        return runtimeData;
    }

    /**
     * 新建请求时初始化运行时数据
     */
    public static RequestRuntimeDataEntity initCreateRequest(RequestParamDataEntity requestParamData) {
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        runtimeData.setRequestParamData(requestParamData);

        runtimeData.setFlowOperateSource(getFlowOperateSource(requestParamData));
        generateOperateId(runtimeData, requestParamData);
        generateLogId(runtimeData, requestParamData);

        return runtimeData;
    }

    /**
     * 按请求参数与用户初始化默认运行时数据
     */
    public static RequestRuntimeDataEntity initDefault(RequestParamDataEntity paramDataEntity,WeaUser user) {
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        runtimeData.setRequestParamData(paramDataEntity);
        runtimeData.setRequestId(paramDataEntity.getRequestId());
        runtimeData.setOperateType(RequestOperateTypeEnum.getOperateType(paramDataEntity.getSrc()));
        // Called only for its side effect of creating the flow log list, so later code that reads
        // the field directly finds a list.
        runtimeData.getRequestFlowLogs();
        runtimeData.setUser(user);
        runtimeData.setFlowOperateSource(getFlowOperateSource(paramDataEntity));
        return runtimeData;
    }

    public List<FormDataEntity> getFormDataRelates() {
        return formDataRelates;
    }

    public void setFormDataRelates(List<FormDataEntity> formDataRelates) {
        this.formDataRelates = formDataRelates;
    }

    public RequestParamDataEntity getRequestParamData() {
        return requestParamData;
    }

    public void setRequestParamData(RequestParamDataEntity requestParamData) {
        this.requestParamData = requestParamData;
    }

    public String getFinalRemark() {
        return finalRemark;
    }

    public void setFinalRemark(String finalRemark) {
        this.finalRemark = finalRemark;
    }

    @Override
    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public RejectApplyEntity getRejectApplyEntity() {
        return rejectApplyEntity;
    }

    public void setRejectApplyEntity(RejectApplyEntity rejectApplyEntity) {
        this.rejectApplyEntity = rejectApplyEntity;
    }

    public AutoApproveTempDataEntity getAutoApproveData() {
        return autoApproveData;
    }

    public void setAutoApproveData(AutoApproveTempDataEntity autoApproveData) {
        this.autoApproveData = autoApproveData;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public WfpMenuActionType getCustomActionType() {
        return customActionType;
    }

    public void setCustomActionType(WfpMenuActionType customActionType) {
        this.customActionType = customActionType;
    }

    public boolean isCustomExecuteAction() {
        return customExecuteAction;
    }

    public void setCustomExecuteAction(boolean customExecuteAction) {
        this.customExecuteAction = customExecuteAction;
    }

    public List<RearOperateEntity> getCanRearFlowData() {
        if (this.canRearFlowData == null) {
            this.canRearFlowData = new ArrayList<>();
        }
        return canRearFlowData;
    }

    public void setCanRearFlowData(List<RearOperateEntity> canRearFlowData) {
        this.canRearFlowData = canRearFlowData;
    }

    public List<RearApproveLogEntity> getRearApproveLogEntities() {
        if (this.rearApproveLogEntities == null) {
            this.rearApproveLogEntities = new ArrayList<>();
        }
        return rearApproveLogEntities;
    }

    public void setRearApproveLogEntities(List<RearApproveLogEntity> rearApproveLogEntities) {
        this.rearApproveLogEntities = rearApproveLogEntities;
    }

    public boolean isCanFlowToNextNode() {
        return canFlowToNextNode;
    }

    public void setCanFlowToNextNode(boolean canFlowToNextNode) {
        this.canFlowToNextNode = canFlowToNextNode;
    }

    public List<RequestNextNodeInfoEntity> getNextNodeInfo() {
        if (this.nextNodeInfo == null) {
            this.nextNodeInfo = new ArrayList<>();
        }
        return nextNodeInfo;
    }

    public void setNextNodeInfo(List<RequestNextNodeInfoEntity> nextNodeInfo) {
        this.nextNodeInfo = nextNodeInfo;
    }

    public List<RequestNextNodeInfoEntity> getExceptionNextNodeInfos() {
        if (this.exceptionNextNodeInfos == null) {
            this.exceptionNextNodeInfos = new ArrayList<>();
        }
        return exceptionNextNodeInfos;
    }

    public void setExceptionNextNodeInfos(List<RequestNextNodeInfoEntity> exceptionNextNodeInfos) {
        this.exceptionNextNodeInfos = exceptionNextNodeInfos;
    }

    public List<RequestNextNodeInfoEntity> getOneByOneInfo() {
        return oneByOneInfo;
    }

    public void setOneByOneInfo(List<RequestNextNodeInfoEntity> oneByOneInfo) {
        this.oneByOneInfo = oneByOneInfo;
    }

    public List<RequestFlowLogEntity> getRequestFlowLogs() {
        if (this.requestFlowLogs == null) {
            this.requestFlowLogs = new ArrayList<>();
        }
        return requestFlowLogs;
    }

    public List<RequestFlowInfoEntity> getSubmitToSrcFlowInfos() {
        if (this.submitToSrcFlowInfos == null) {
            this.submitToSrcFlowInfos = new ArrayList<>();
        }
        return submitToSrcFlowInfos;
    }

    public boolean isExitsSubmitToSrcNode() {
        return isExitsSubmitToSrcNode;
    }

    public void setExitsSubmitToSrcNode(boolean exitsSubmitToSrcNode) {
        isExitsSubmitToSrcNode = exitsSubmitToSrcNode;
    }

    public FreeFlowParallelTypeEnum getFreeFlowParallelTypeEnum() {
        return freeFlowParallelTypeEnum;
    }

    public void setFreeFlowParallelTypeEnum(FreeFlowParallelTypeEnum freeFlowParallelTypeEnum) {
        this.freeFlowParallelTypeEnum = freeFlowParallelTypeEnum;
    }

    public List<NodeStartInfoEntity> getInsertNodeStartInfo() {
        if (this.insertNodeStartInfo == null) {
            this.insertNodeStartInfo = new ArrayList<>();
        }
        return insertNodeStartInfo;
    }

    public List<NodeStartInfoEntity> getUpdateNodeStartInfo() {
        if (this.updateNodeStartInfo == null) {
            this.updateNodeStartInfo = new ArrayList<>();
        }
        return updateNodeStartInfo;
    }

    public WfpAssignParallelRpcDto getWfpAssignParallelRpcDto() {
        return wfpAssignParallelRpcDto;
    }

    public void setWfpAssignParallelRpcDto(WfpAssignParallelRpcDto wfpAssignParallelRpcDto) {
        this.wfpAssignParallelRpcDto = wfpAssignParallelRpcDto;
    }

    public RequestSelectFlowDataEntity getTempSelectFlowDataEntity() {
        return tempSelectFlowDataEntity;
    }

    public void setTempSelectFlowDataEntity(RequestSelectFlowDataEntity tempSelectFlowDataEntity) {
        this.tempSelectFlowDataEntity = tempSelectFlowDataEntity;
    }

    public void setRequestFlowLogs(List<RequestFlowLogEntity> requestFlowLogs) {
        this.requestFlowLogs = requestFlowLogs;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public boolean isParalleleShunt() {
        return isParalleleShunt;
    }

    public void setParalleleShunt(boolean paralleleShunt) {
        isParalleleShunt = paralleleShunt;
    }

    public long getBeAgentId() {
        return beAgentId;
    }

    public void setBeAgentId(long beAgentId) {
        this.beAgentId = beAgentId;
    }

    public Map<Long, WfFieldValueEntity> getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(Map<Long, WfFieldValueEntity> requestContext) {
        this.requestContext = requestContext;
    }

    public List<OperateEntity> getUserUnOperatedList() {
        return userUnOperatedList;
    }

    public void setUserUnOperatedList(List<OperateEntity> userUnOperatedList) {
        this.userUnOperatedList = userUnOperatedList;
    }

    public List<OperateEntity> getAllUnOperatedList() {
        return allUnOperatedList;
    }

    public void setAllUnOperatedList(List<OperateEntity> allUnOperatedList) {
        this.allUnOperatedList = allUnOperatedList;
    }

    public List<OperateEntity> getExcludeApprovedPersonList() {
        if(this.excludeApprovedPersonList == null){
            this.excludeApprovedPersonList = new ArrayList<>();
        }
        return excludeApprovedPersonList;
    }

    public boolean isRejectExcludeApproved() {
        return isRejectExcludeApproved;
    }

    public void setRejectExcludeApproved(boolean rejectExcludeApproved) {
        isRejectExcludeApproved = rejectExcludeApproved;
    }

    public Boolean getCanFlowToMergeNode() {
        return canFlowToMergeNode;
    }

    /**
     * A null argument is stored here but not forwarded, so the flow log runtime data keeps any
     * earlier decision; a non-null one creates that data on demand through its getter.
     */
    public void setCanFlowToMergeNode(Boolean canFlowToMergeNode) {
        this.canFlowToMergeNode = canFlowToMergeNode;

        if(canFlowToMergeNode != null){
            FlowLogRuntimeDataEntity flowLogRuntimeData = getFlowLogRuntimeData();
            flowLogRuntimeData.setCanFlowToMergeNode(canFlowToMergeNode);
        }
    }

    public Boolean getMarkCurrentNode() {
        return markCurrentNode;
    }

    public void setMarkCurrentNode(Boolean markCurrentNode) {
        this.markCurrentNode = markCurrentNode;
    }

    public Boolean getLeveCurrentNode() {
        return isLeveCurrentNode;
    }

    public void setLeveCurrentNode(Boolean leveCurrentNode) {
        isLeveCurrentNode = leveCurrentNode;
    }

    public Set<Long> getRejectRemindReceiver() {
        return rejectRemindReceiver;
    }

    public void setRejectRemindReceiver(Set<Long> rejectRemindReceiver) {
        this.rejectRemindReceiver = rejectRemindReceiver;
    }

    public List<ForkInfoEntity> getWaitingUpdateForkInfoList() {
        if (waitingUpdateForkInfoList == null) {
            waitingUpdateForkInfoList = new ArrayList<>();
        }
        return waitingUpdateForkInfoList;
    }

    public void setWaitingUpdateForkInfoList(List<ForkInfoEntity> waitingUpdateForkInfoList) {
        this.waitingUpdateForkInfoList = waitingUpdateForkInfoList;
    }

    public LocalDateTime getCurrentDatetime() {
        return currentDatetime;
    }

    public void setCurrentDatetime(LocalDateTime currentDatetime) {
        this.currentDatetime = currentDatetime;
    }

    public List<RequestFlowInfoEntity> getRequestFlowInfos() {
        if (this.requestFlowInfos == null) {
            this.requestFlowInfos = new ArrayList<>();
        }
        return requestFlowInfos;
    }

    public void setRequestFlowInfos(List<RequestFlowInfoEntity> requestFlowInfos) {
        this.requestFlowInfos = requestFlowInfos;
    }

    public List<ForkInfoEntity> getForkInfoDataToInsert() {
        return forkInfoDataToInsert;
    }

    public void setForkInfoDataToInsert(List<ForkInfoEntity> forkInfoDataToInsert) {
        this.forkInfoDataToInsert = forkInfoDataToInsert;
    }

    /**
     * Looks up the operator ids calculated for a node, keyed by the node id as a string, e.g. node
     * 1001 uses key "1001". It returns null when the global entity was never created, its map is
     * absent or the key is missing.
     */
    public List<Long> getTargetNodeUserIds(long targetNodeId) {
        if (calFlowInfoGlobalEntity == null) {
            return null;
        }
        if (calFlowInfoGlobalEntity.getTargetNodeOperatorIds() != null) {
            return calFlowInfoGlobalEntity.getTargetNodeOperatorIds().get(String.valueOf(targetNodeId));
        }
        return null;
    }

    /**
     * Same lookup as getTargetNodeUserIds, using the inherited current node's id, and null when
     * there is no current node.
     */
    public List<Long> getCurrentNodeUserIds() {
        if (userCurrentNode == null) {
            return null;
        }
        if (calFlowInfoGlobalEntity == null) {
            return null;
        }
        if (calFlowInfoGlobalEntity.getTargetNodeOperatorIds() != null) {
            return calFlowInfoGlobalEntity.getTargetNodeOperatorIds().get(String.valueOf(userCurrentNode.getId()));
        }
        return null;
    }

    /**
     * Uses the same operator-id map, but under the string form of the previous-node-operator
     * include type instead of a node id, so that entry sits beside the node-id keys.
     */
    public List<Long> getPreNodeUserIds() {
        if (calFlowInfoGlobalEntity == null) {
            return null;
        }
        if (calFlowInfoGlobalEntity.getTargetNodeOperatorIds() != null) {
            return calFlowInfoGlobalEntity.getTargetNodeOperatorIds().get(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.toString());
        }
        return null;
    }

    /**
     * Relies on markCurrentFlowLogIndex having chosen an index; while the index is -1 the result
     * is null.
     */
    public RequestFlowLogEntity getCurrentFlowLog() {
        if (currentFlowLogIndex < 0) {
            return null;
        }
        return requestFlowLogs.get(currentFlowLogIndex);
    }

    /**
     * Fixes the current log on first call to the last existing entry, e.g. three logs give index
     * 2, and later calls keep that index even after more logs are appended. When the list is empty
     * an empty log is added and index 0 used, so afterwards getCurrentFlowLog never returns null.
     * The list must already exist, as initDefault and getRequestFlowLogs ensure.
     */
    public void markCurrentFlowLogIndex() {
        if (currentFlowLogIndex < 0) {
            currentFlowLogIndex = requestFlowLogs.size() - 1;
        }

        if(currentFlowLogIndex<0){//没有流转日志时补一条空日志
            RequestFlowLogEntity flowLog = new RequestFlowLogEntity();
            requestFlowLogs.add(flowLog);
            currentFlowLogIndex = 0;
        }
    }

    /**
     * Builds one lock key per request and current node by joining a fixed prefix, the request id
     * and the node id with colons; without a current node there is no key.
     */
    public String getLockKey() {
        if (userCurrentNode == null) {
            return null;
        }

        return "weaver" + ":" + "wfc" + ":" + "flowCore:" + requestId + ":" + userCurrentNode.getId();
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    @Override
    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        if (operateModifyData == null) {
            operateModifyData = new ArrayList<>();
        }
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    /**
     * Non-null after the full init, which creates the log with generated ids; the other init
     * variants leave it null.
     */
    public RequestLogEntity getRequestLog() {
        return requestLog;
    }

    public void setRequestLog(RequestLogEntity requestLog) {
        this.requestLog = requestLog;
    }

    public List<RequestExceptionHandleInfoEntity> getExceptionHandles() {
        if (this.exceptionHandles == null) {
            this.exceptionHandles = new ArrayList<>();
        }
        return exceptionHandles;
    }

    public void setExceptionHandles(List<RequestExceptionHandleInfoEntity> exceptionHandles) {
        this.exceptionHandles = exceptionHandles;
    }

    public Map<String, Object> getDefaultRequestName() {
        return defaultRequestName;
    }

    public void setDefaultRequestName(Map<String, Object> defaultRequestName) {
        this.defaultRequestName = defaultRequestName;
    }

    public RequestFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(RequestFlowTypeEnum flowType) {
        this.flowType = flowType;
    }

    /**
     * Despite the setter name, this appends to the flow log list, creating it if needed, and never
     * replaces earlier logs.
     */
    @Override
    public void setFlowLog(RequestFlowLogEntity flowLog) {
        this.getRequestFlowLogs().add(flowLog);
    }

    public CalFlowInfoGlobalEntity getCalFlowInfoGlobalEntity() {
        if (calFlowInfoGlobalEntity == null) {
            calFlowInfoGlobalEntity = new CalFlowInfoGlobalEntity();
        }
        return calFlowInfoGlobalEntity;
    }

    public void setCalFlowInfoGlobalEntity(CalFlowInfoGlobalEntity calFlowInfoGlobalEntity) {
        this.calFlowInfoGlobalEntity = calFlowInfoGlobalEntity;
    }


    public Map<SystemContext, WfFieldValueEntity> getSystemContext() {
        return systemContext;
    }

    public void setSystemContext(Map<SystemContext, WfFieldValueEntity> systemContext) {
        this.systemContext = systemContext;
    }

    /**
     * A create user without a user id counts as missing, so the inherited user is returned
     * instead.
     */
    @Override
    public WeaUser getCreateUser() {
        if (createUser == null || createUser.getUserId() == null) {
            return user;
        }
        else {
            return createUser;
        }
    }

    public void setCreateUser(WeaUser createUser) {
        this.createUser = createUser;
    }

    /**
     * Unlike getCreateUser, only a null current user triggers the fallback; a user object lacking
     * an id is returned as is.
     */
    @Override
    public WeaUser getCurrentUser() {
        if (currentUser == null) {
            return user;
        }
        else {
            return currentUser;
        }
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public Map<Long, List<OperatorInfoEntity>> getNodeAddOperatorMap() {
        return nodeAddOperatorMap;
    }

    public void setNodeAddOperatorMap(Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap) {
        this.nodeAddOperatorMap = nodeAddOperatorMap;
    }

    public List<ReqFlowRollBackTemplateDataEntity> getCoreTableOldData() {
        if(coreTableOldData==null){
            coreTableOldData=new ArrayList<>();
        }
        return coreTableOldData;
    }

    public void setCoreTableOldData(List<ReqFlowRollBackTemplateDataEntity> coreTableOldData) {
        this.coreTableOldData = coreTableOldData;
    }

    public boolean isSubmitConfirm() {
        return isSubmitConfirm;
    }

    public void setSubmitConfirm(boolean submitConfirm) {
        isSubmitConfirm = submitConfirm;
    }

    public boolean isFreeRebuildNode() {
        return isFreeRebuildNode;
    }

    public void setFreeRebuildNode(boolean freeRebuildNode) {
        isFreeRebuildNode = freeRebuildNode;
    }

    @Override
    public RequestBaseInfoEntity getBeforeUpdateRequestInfo() {
        return beforeUpdateRequestInfo;
    }

    public void setBeforeUpdateRequestInfo(RequestBaseInfoEntity beforeUpdateRequestInfo) {
        this.beforeUpdateRequestInfo = beforeUpdateRequestInfo;
    }

    public Map<Long, OperatorSetEntity> getOperatorSetEntityMap() {
        if (this.operatorSetEntityMap == null) {
            this.operatorSetEntityMap = new HashMap<>();
        }
        return operatorSetEntityMap;
    }

    public void setOperatorSetEntityMap(Map<Long, OperatorSetEntity> operatorSetEntityMap) {
        this.operatorSetEntityMap = operatorSetEntityMap;
    }

    public WfcFreeNodePropEntity getFreeNodeProp() {
        return freeNodeProp;
    }

    public void setFreeNodeProp(WfcFreeNodePropEntity freeNodeProp) {
        this.freeNodeProp = freeNodeProp;
    }

    public WeaForm getRemindForm() {
        return remindForm;
    }

    public void setRemindForm(WeaForm remindForm) {
        this.remindForm = remindForm;
    }

    public List<Long> getContinuousExceptionHandleNodeIds() {
        return continuousExceptionHandleNodeIds;
    }

    public void setContinuousExceptionHandleNodeIds(List<Long> continuousExceptionHandleNodeIds) {
        this.continuousExceptionHandleNodeIds = continuousExceptionHandleNodeIds;
    }

    /**
     * Asks every flow log to calculate its execution time; does nothing when the list is null or
     * empty.
     */
    public void writeLogBefore() {
        if (requestFlowLogs == null || requestFlowLogs.size() == 0) {
            return;
        }
        requestFlowLogs.forEach(flowLogDetailItem -> flowLogDetailItem.calExeTime());
    }

    public Map<String, Object> getAddActionInfo() {
        if (addActionInfo == null) {
            addActionInfo = new HashMap<>();
        }
        return addActionInfo;
    }

    public void setAddActionInfo(Map<String, Object> addActionInfo) {
        this.addActionInfo = addActionInfo;
    }

    public List<Long> getCompleteCurrentNodeIds() {
        if(this.completeCurrentNodeIds == null){
            this.completeCurrentNodeIds = new ArrayList<>();
        }
        return completeCurrentNodeIds;
    }

    public List<Long> getRearCompensateNodeIds() {
        if(this.rearCompensateNodeIds == null){
            this.rearCompensateNodeIds = new ArrayList<>();
        }
        return rearCompensateNodeIds;
    }

    @Override
    public SimpleEmployee getCurrentEmployee() {
        return currentEmployee;
    }

    public void setCurrentEmployee(SimpleEmployee currentEmployee) {
        this.currentEmployee = currentEmployee;
    }

    public boolean isTriggerSubReq() {
        return triggerSubReq;
    }

    public void setTriggerSubReq(boolean triggerSubReq) {
        this.triggerSubReq = triggerSubReq;
    }

    public FlowOperateSourceEnum getFlowOperateSource() {
        return flowOperateSource;
    }

    public void setFlowOperateSource(FlowOperateSourceEnum flowOperateSource) {
        this.flowOperateSource = flowOperateSource;
    }

    /**
     * Lazily creates the listener data, which lets generateOperateId read and set the operate id
     * on a fresh runtime object.
     */
    public ListenerRunningDataEntity getListenerRunningData() {
        if(listenerRunningData == null){
            listenerRunningData = new ListenerRunningDataEntity();
        }
        return listenerRunningData;
    }

    public void setListenerRunningData(ListenerRunningDataEntity listenerRunningData) {
        this.listenerRunningData = listenerRunningData;
    }

    /**
     * Replaces a null flag with false and stores it, so the result is never null even after
     * setAddFlowQueue(null).
     */
    public Boolean getAddFlowQueue() {
        isAddFlowQueue = Optional.ofNullable(isAddFlowQueue).orElse(false);
        return isAddFlowQueue;
    }

    public void setAddFlowQueue(Boolean addFlowQueue) {
        isAddFlowQueue = addFlowQueue;
    }

    @Deprecated
    public Map<String, Object> getOtherDatas() {
        if(otherDatas == null){
            otherDatas = new HashMap<>();
        }
        return otherDatas;
    }


    public Map<Long, WfpAssignFlowRpcDto> getAssignFlowRpcDtoMap() {
        if(assignFlowRpcDtoMap == null){
            assignFlowRpcDtoMap = new HashMap<>();
        }
        return assignFlowRpcDtoMap;
    }

    @Override
    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    /**
     * Created on first access so that setCanFlowToMergeNode can always write into it.
     */
    public FlowLogRuntimeDataEntity getFlowLogRuntimeData() {
        if(flowLogRuntimeData == null){
            flowLogRuntimeData = new FlowLogRuntimeDataEntity();
        }
        return flowLogRuntimeData;
    }

    public void setFlowLogRuntimeData(FlowLogRuntimeDataEntity flowLogRuntimeData) {
        this.flowLogRuntimeData = flowLogRuntimeData;
    }

    /**
     * Creates and stores an empty map, with initial capacity 1, when none is set; the outer key is
     * a Long id and each inner map holds Integer orders by String key.
     */
    public Map<Long, Map<String, Integer>> getCompeteSignOrderSetMap() {
        competeSignOrderSetMap = Optional.ofNullable(competeSignOrderSetMap).orElse(new HashMap<>( 1));
        return competeSignOrderSetMap;
    }

    public void setCompeteSignOrderSetMap(Map<Long, Map<String, Integer>> competeSignOrderSetMap) {
        this.competeSignOrderSetMap = competeSignOrderSetMap;
    }

    public List<Long> getInterveneNodeId() {
        return interveneNodeId;
    }

    public void setInterveneNodeId(List<Long> interveneNodeId) {
        this.interveneNodeId = interveneNodeId;
    }

    public boolean isAlreadySendBusinessMq() {
        return alreadySendBusinessMq;
    }

    public void setAlreadySendBusinessMq(boolean alreadySendBusinessMq) {
        this.alreadySendBusinessMq = alreadySendBusinessMq;
    }

    /**
     * Substitutes and stores an empty list when the field is null, so callers can add link ids
     * directly.
     */
    public List<Long> getNeedRunAdditionalLinkIds() {
        needRunAdditionalLinkIds = Optional.ofNullable(needRunAdditionalLinkIds).orElse(new ArrayList<>());
        return needRunAdditionalLinkIds;
    }

    /**
     * Replaces the whole list; the argument is stored as given and may be null, which the getter
     * later replaces with an empty list.
     */
    public void setNeedRunAdditionalLinkIds(List<Long> preLinkIds) {
        this.needRunAdditionalLinkIds = preLinkIds;
    }

    public Boolean getStartNodeRearFlow() {
        return startNodeRearFlow;
    }

    public void setStartNodeRearFlow(Boolean startNodeRearFlow) {
        this.startNodeRearFlow = startNodeRearFlow;
    }

    /**
     * Null for objects built by the two-argument init, the no-stopwatch initCreateRequest or
     * initDefault.
     */
    public StopWatch getStopWatch() {
        return stopWatch;
    }

    public void setStopWatch(StopWatch stopWatch) {
        this.stopWatch = stopWatch;
    }

    public WfpRelateFormEntity getWfpRelateForm() {
        return wfpRelateForm;
    }

    public void setWfpRelateForm(WfpRelateFormEntity wfpRelateForm) {
        this.wfpRelateForm = wfpRelateForm;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public RequestRuntimeOtherDataEntity getOtherData() {
        return otherData;
    }

    public void setOtherData(RequestRuntimeOtherDataEntity otherData) {
        this.otherData = otherData;
    }

    public boolean isNeedSecondEmpId() {
        return needSecondEmpId;
    }

    public void setNeedSecondEmpId(boolean needSecondEmpId) {
        this.needSecondEmpId = needSecondEmpId;
    }

    public boolean isNeedPartTime() {
        return needPartTime;
    }

    public void setNeedPartTime(boolean needPartTime) {
        this.needPartTime = needPartTime;
    }

    public boolean isUseThread() {
        return useThread;
    }

    public void setUseThread(boolean useThread) {
        this.useThread = useThread;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Defaults to true; declared among the methods but behaves like any other field of this class.
     */
    private boolean returnDeatilMsg = true;

    public boolean isReturnDeatilMsg() {
        return returnDeatilMsg;
    }

    public void setReturnDeatilMsg(boolean returnDeatilMsg) {
        this.returnDeatilMsg = returnDeatilMsg;
    }
}
