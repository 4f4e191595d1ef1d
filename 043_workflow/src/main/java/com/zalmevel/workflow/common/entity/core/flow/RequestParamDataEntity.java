/*
 * Carries the parameters of one workflow request operation (creating, submitting, rejecting,
 * intervening, carbon copying, adding or removing operators, free-path routing, voting and
 * reminders) as a mutable bean bound to JSON through Jackson annotations and described for
 * Swagger. Nearly every member is a plain field with a getter and setter that stores or returns
 * the value unchanged. The few that do more are the ones to watch: getRejectToNodeId rewrites its
 * own field from rejectNodeIds, getAddMinusNodes and getHadAutoApproveData create empty
 * collections on first read, and setIsFlowToFreePath also assigns isDefaultParam. Several fields
 * start at -1, 1 or true instead of the Java default.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.custom.CustomSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgSenderEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.common.util.BooleanDeserializer;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * Declared final, so the accessor behaviour here cannot be altered by subclassing; it extends
 * RequestOperateBaseParamEntity and overrides some of that type's accessors (needWfBack,
 * handWrittenSign, customBtnId) with fields declared in this class.
 */
public final class RequestParamDataEntity extends RequestOperateBaseParamEntity {

    @ApiModelProperty(value = "是否执行创建节点前附加操作, 默认不执行")
    private boolean isExecuteCreateAddAction;

    /**
     * dataId and moduleDataId are primitive longs, so an id that was never set reads 0 rather than
     * null; recordId and identityId further down are boxed and can be null.
     */
    private long dataId;
    private ModuleType moduleType;
    /**
     * apiTriggerSource, triggerSource and flowOperateSource are three independent enums, each null
     * until its own setter runs; no accessor here derives one from another.
     */
    private ApiTriggerSourceEnum apiTriggerSource;
    private long moduleDataId;
    private TriggerSourceEnum triggerSource;
    private FlowOperateSourceEnum flowOperateSource;
    private int isRemark;
    /**
     * 是否允许自动审批
     */
    private boolean isAllowAutoApprove = true;
    /**
     * Public, unlike the other fields, so code can assign it directly as well as through
     * setRequestName; both routes read and write this same field.
     */
    public String requestName;
    /**
     * Starts at -1, so an object on which setRequestLevel is never called reports -1 from
     * getRequestLevel, not 0.
     */
    private int requestLevel = -1;
    private int secLevel;
    private String secValidity;
    /**
     * Stored as the WfpRejectType enum; setRejectType is overloaded to take either the enum itself
     * or an int code that is converted before storing.
     */
    private WfpRejectType rejectType;
    /**
     * Only a fallback: getRejectToNodeId replaces this value with the first element of
     * rejectNodeIds whenever that list is non-empty, and keeps the replacement.
     */
    private long rejectToNodeId;
    private List<Long> rejectRemindNodeIds;
    /**
     * The first element of this list, when there is one, is what getRejectToNodeId reports as the
     * single reject target; getRejectNodeIds itself returns the list as stored, null until set.
     */
    @ApiModelProperty(value = "退回目标节点")
    private List<Long> rejectNodeIds;
    private boolean enableIntervention;
    private long submitToNodeId;
    private List<Long> submitToRejectNodeIds;
    @JsonProperty(value = "isSubmitToRejectNode")
    private boolean isSubmitToRejectNode;
    /**
     * Boxed Integer, so it stays null when never set, unlike the primitive flags around it.
     */
    @ApiModelProperty("提交至退回节点的方式")
    private Integer submitToRejectNodeType;
    private String interventionReceiverIds;
    /**
     * Holds a list of ids, returned by getInterveneNodeId exactly as stored and null until set.
     */
    private List<Long> interveneNodeId;
    /**
     * Boxed Boolean with three states: null until set, then true or false;
     * getInterveneNodeIdReadOnly passes the null through.
     */
    private Boolean interveneNodeIdReadOnly;
    private int interveneFlowType = 0;
    private int interveneFinishBranch;

    /**
     * signType, ccType and ccSubmit are plain ints defaulting to 0; ccReceiverIds is kept as one
     * String and is not split or checked here.
     */
    private int signType;
    private int ccType;
    private String ccReceiverIds;
    private int ccSubmit;
    private RequestSelectFlowParamEntity selectFlowParam;
    private Map<String, RequestEHInfoEntity> exceptionHandleInfo;
    private String joinOperators;
    /**
     * No lazy creation here, so getMinusOperators returns null until setMinusOperators is called,
     * unlike getAddMinusNodes.
     */
    private List<WfcMinusOperatorEntity> minusOperators;
    private boolean minusAutoFlow;
    private long addMinusNodeId;
    private boolean needWfBack;
    private boolean oneVoteApprove;
    @JsonProperty(value = "isAgent")
    private boolean isAgent;
    private long beAgentId;

    /**
     * simpleAddStepParam, freePathDataParam and freePathDataParamList are separate fields; setting
     * the single freePathDataParam does not touch the list or the other way round.
     */
    private WfcSimpleAddStepLogEntity simpleAddStepParam;
    private WfcFreePathDataParamEntity freePathDataParam;
    private List<WfcFreePathDataParamEntity> freePathDataParamList;
    private List<WfcAddMinusNodeEntity> addMinusNodes;
    /**
     * Boxed Long, so getRecordId returns null until set.
     */
    private Long recordId;
    /**
     * Jackson reads this field through BooleanDeserializer rather than its default boolean
     * handling; the same field is reached through two accessor pairs, getIsMobile/setIsMobile and
     * isMobile/setMobile.
     */
    @JsonDeserialize(using = BooleanDeserializer.class)
    private boolean isMobile;

    @ApiModelProperty(value = "机器人等待节点，外部邮件审批，操作邮件信息")
    private EmailApproveParamEntity emailApproveParam;

    /**
     * Kept as a String; nothing in this class parses or checks it as a time.
     */
    @ApiModelProperty(value = "限时时间")
    private String limitTime;
    /**
     * Declared as a raw List, so the element type is not fixed here and readers of
     * getCustomSelectFlowParams must cast elements themselves.
     */
    @ApiModelProperty(value = "自定义指定流转参数")
    private List customSelectFlowParams;

    @ApiModelProperty(value = "自定义指定流转用户选择参数")
    private List<CustomSelectFlowParamEntity> customUserSelectParams;

    @ApiModelProperty(value = "加载所有分叉节点")
    private int loadAllForkNode;

    public int getLoadAllForkNode() {
        return loadAllForkNode;
    }

    public void setLoadAllForkNode(int loadAllForkNode) {
        this.loadAllForkNode = loadAllForkNode;
    }

    public List<CustomSelectFlowParamEntity> getCustomUserSelectParams() {
        return customUserSelectParams;
    }

    public void setCustomUserSelectParams(List<CustomSelectFlowParamEntity> customUserSelectParams) {
        this.customUserSelectParams = customUserSelectParams;
    }

    public List getCustomSelectFlowParams() {
        return customSelectFlowParams;
    }

    public void setCustomSelectFlowParams(List customSelectFlowParams) {
        this.customSelectFlowParams = customSelectFlowParams;
    }

    /**
     * Creates and stores an empty ArrayList on first read when the field is null, so the result is
     * never null and elements a caller adds to it stay in this object. After
     * setAddMinusNodes(null) the next read creates a fresh empty list.
     */
    public List<WfcAddMinusNodeEntity> getAddMinusNodes() {
        if(this.addMinusNodes == null) {
            this.addMinusNodes = new ArrayList<>();
        }
        return addMinusNodes;
    }

    public void setAddMinusNodes(List<WfcAddMinusNodeEntity> addMinusNodes) {
        this.addMinusNodes = addMinusNodes;
    }


    /**
     * Unlike getAddMinusNodes this returns the field as stored, so it is null until
     * setFreePathDataParamList is called.
     */
    public List<WfcFreePathDataParamEntity> getFreePathDataParamList() {
        return freePathDataParamList;
    }

    public void setFreePathDataParamList(List<WfcFreePathDataParamEntity> freePathDataParamList) {
        this.freePathDataParamList = freePathDataParamList;
    }

    private boolean isCreate;
    private String handWrittenSign;
    private String speechAttachment;
    private String fullTextAnnotation;
    private String remarkLocation;
    private String customSignature;
    private String authStr;
    private String authSignatureStr;
    /**
     * Each operator is an untyped Map of String to Object; no keys or value types are checked
     * here.
     */
    private List<Map<String, Object>> nodeAddOperators;
    /**
     * Starts at -1, as does excludeApprovedPerson below, so an unset value reads -1 and stays
     * distinct from an explicit 0.
     */
    private int isSubmitDirect = -1;
    /**
     * 是否排除已经处理过的节点
     */
    private int excludeApprovedPerson = -1;
    private AutoApproveOperateEntity autoApproveOperateEntity;
    private long customBtnId;
    /**
     * smsRemind, emailRemind and imRemind are independent flags, all false until their own setters
     * run.
     */
    private boolean smsRemind;
    private boolean emailRemind;
    private boolean imRemind;
    /**
     * overtimeHandleType, overtimeId, overtimeOperatorGroupId and overtimeNeedHandleCids are set
     * and read separately; no accessor keeps them consistent with each other.
     */
    private WfpOvertimeHandleType overtimeHandleType;
    private long overtimeId;
    private long overtimeOperatorGroupId;
    private List<Long> overtimeNeedHandleCids;
    /**
     * Null until first read through getHadAutoApproveData, which then creates it.
     */
    private Map<String, Object> hadAutoApproveData;
    private MsgSenderEntity msgSenderEntity;
    private RequestAsyncTypeEnum asyncType;
    private String subWfSetId;
    // 是否二次提交
    private boolean isSeconedSubmit;
    /**
     * identityType and identityId are boxed, so both are null until set and unboxing either while
     * null throws NullPointerException.
     */
    private Integer identityType;
    private Long identityId;
    private boolean isConfirmSecondSubmit;
    private Integer specialRejectType;

    private int interveneType=0;

    private boolean notNeedValidateAuthRight;

    private RobotTaskEntity robotTaskEntity;

    private WfcTestParamEntity testParam;

    private boolean isSmartApproval;

    private RejectReasonParamEntity rejectReason;
    private RequestAssignedLogEntity assignedComment;

    /**
     * isVerifyPer and triggerSubReq start true, so they read true until a setter passes false.
     */
    private boolean isVerifyPer = true;
    private boolean triggerSubReq = true;

    /**
     * voteSubmit, voteSrc, voteResult and voteSecondSubmit are stored independently; voteSrc and
     * voteResult are plain Strings not parsed here.
     */
    private boolean voteSubmit;
    private String voteSrc;
    private String voteResult;

    private boolean voteSecondSubmit;
    private boolean isAutoTesting = false;
    private long esbComponentId;
    /**
     * Keyed by the WfpSysFieldType enum and returned as stored, null until
     * setSysFieldLinkageChanged is called.
     */
    private Map<WfpSysFieldType, Boolean>sysFieldLinkageChanged;
    private boolean isFromLimitTime;
    private MailAndSmsMsgParamEntity mailAndSmsMsgParam;
    private boolean isAsync;
    /**
     * Starts at 1; every call to setIsFlowToFreePath also sets isDefaultParam to 1.
     */
    private int isFlowToFreePath=1;
    /**
     * Boxed Integer that stays null until setIsDefaultParam or setIsFlowToFreePath assigns it.
     */
    private Integer isDefaultParam;
    private boolean needSubmitConfirm;
    /**
     * LocalDateTime carries no time zone, so whoever sets and reads it must agree on one.
     */
    private LocalDateTime interventionTime;


    private long sameOperateId;

    /**
     * Keyed by Long and returned as stored; there is no lazy creation, so getRejectNodeInfos is
     * null until set.
     */
    private Map<Long, RequestRejectParamEntity> rejectNodeInfos;
    /**
     * Boxed Boolean exposed as getIsProcessingFlow/setIsProcessingFlow, so null is a third state
     * beside true and false.
     */
    private Boolean isIsProcessingFlow;


    public boolean isVoteSecondSubmit() {
        return voteSecondSubmit;
    }

    public void setVoteSecondSubmit(boolean voteSecondSubmit) {
        this.voteSecondSubmit = voteSecondSubmit;
    }

    public String getVoteSrc() {
        return voteSrc;
    }

    public void setVoteSrc(String voteSrc) {
        this.voteSrc = voteSrc;
    }

    public String getVoteResult() {
        return voteResult;
    }

    public void setVoteResult(String voteResult) {
        this.voteResult = voteResult;
    }

    public boolean isVoteSubmit() {
        return voteSubmit;
    }

    public void setVoteSubmit(boolean voteSubmit) {
        this.voteSubmit = voteSubmit;
    }

    public RejectReasonParamEntity getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(RejectReasonParamEntity rejectReason) {
        this.rejectReason = rejectReason;
    }

    public RobotTaskEntity getRobotTaskEntity() {
        return robotTaskEntity;
    }

    public void setRobotTaskEntity(RobotTaskEntity robotTaskEntity) {
        this.robotTaskEntity = robotTaskEntity;
    }

    public MailAndSmsMsgParamEntity getMailAndSmsMsgParam() {
        return mailAndSmsMsgParam;
    }

    public void setMailAndSmsMsgParam(MailAndSmsMsgParamEntity mailAndSmsMsgParam) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
    }

    public boolean isNotNeedValidateAuthRight() {
        return notNeedValidateAuthRight;
    }

    public void setNotNeedValidateAuthRight(boolean notNeedValidateAuthRight) {
        this.notNeedValidateAuthRight = notNeedValidateAuthRight;
    }

    public int getInterveneType() {
        return interveneType;
    }

    public void setInterveneType(int interveneType) {
        this.interveneType = interveneType;
    }

    public String getSubWfSetId() {
        return subWfSetId;
    }

    public void setSubWfSetId(String subWfSetId) {
        this.subWfSetId = subWfSetId;
    }

    /**
     * Creates and stores an empty HashMap when the field is null, so the result is never null and
     * entries a caller puts into it remain in this object for later readers.
     */
    public Map<String, Object> getHadAutoApproveData() {
        if(hadAutoApproveData == null) {
            hadAutoApproveData = new HashMap<>();
        }
        return hadAutoApproveData;
    }

    public void setHadAutoApproveData(Map<String, Object> hadAutoApproveData) {
        this.hadAutoApproveData = hadAutoApproveData;
    }

    public WfpOvertimeHandleType getOvertimeHandleType() {
        return overtimeHandleType;
    }

    public void setOvertimeHandleType(WfpOvertimeHandleType overtimeHandleType) {
        this.overtimeHandleType = overtimeHandleType;
    }

    public long getOvertimeId() {
        return overtimeId;
    }

    public void setOvertimeId(long overtimeId) {
        this.overtimeId = overtimeId;
    }

    public long getOvertimeOperatorGroupId() {
        return overtimeOperatorGroupId;
    }

    public void setOvertimeOperatorGroupId(long overtimeOperatorGroupId) {
        this.overtimeOperatorGroupId = overtimeOperatorGroupId;
    }

    /**
     * Returned as stored, so null until set, unlike getHadAutoApproveData just above.
     */
    public List<Long> getOvertimeNeedHandleCids() {
        return overtimeNeedHandleCids;
    }

    public void setOvertimeNeedHandleCids(List<Long> overtimeNeedHandleCids) {
        this.overtimeNeedHandleCids = overtimeNeedHandleCids;
    }

    /**
     * Declared between accessors rather than with the other fields; as a primitive long it reads 0
     * until setRejectApplyId runs.
     */
    private long rejectApplyId;

    public long getRejectApplyId() {
        return rejectApplyId;
    }

    public void setRejectApplyId(long rejectApplyId) {
        this.rejectApplyId = rejectApplyId;
    }

    /**
     * Returns true until setAllowAutoApprove(false) is called, because the field is initialised to
     * true.
     */
    public boolean isAllowAutoApprove() {
        return isAllowAutoApprove;
    }

    public void setAllowAutoApprove(boolean allowAutoApprove) {
        isAllowAutoApprove = allowAutoApprove;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public ApiTriggerSourceEnum getApiTriggerSource() {
        return apiTriggerSource;
    }

    public void setApiTriggerSource(ApiTriggerSourceEnum apiTriggerSource) {
        this.apiTriggerSource = apiTriggerSource;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public WfpRejectType getRejectType() {
        return rejectType;
    }

    /**
     * Converts the int code through WfpRejectType.getRejectType and stores whatever that returns;
     * the enum overload further down stores its argument unchanged, and both write the field
     * getRejectType reads.
     */
    public void setRejectType(int rejectType) {
        this.rejectType = WfpRejectType.getRejectType(rejectType);
    }

    /**
     * Not a plain getter: when rejectNodeIds holds at least one id it copies the first into
     * rejectToNodeId before returning, so the list wins over setRejectToNodeId. With
     * rejectToNodeId 3 and rejectNodeIds [5, 9] it returns 5 and leaves the field at 5; with
     * rejectNodeIds null or empty it returns the stored value, 0 if never set.
     */
    public long getRejectToNodeId() {
        if(!CollectionUtils.isEmpty(rejectNodeIds)) {
            rejectToNodeId = rejectNodeIds.get(0);
        }
        return rejectToNodeId;
    }

    /**
     * The value set here is only returned while rejectNodeIds is null or empty; once that list has
     * an element, the next getRejectToNodeId overwrites it.
     */
    public void setRejectToNodeId(long rejectToNodeId) {
        this.rejectToNodeId = rejectToNodeId;
    }

    public List<Long> getRejectRemindNodeIds() {
        return rejectRemindNodeIds;
    }

    public void setRejectRemindNodeIds(List<Long> rejectRemindNodeIds) {
        this.rejectRemindNodeIds = rejectRemindNodeIds;
    }

    public List<Long> getRejectNodeIds() {
        return rejectNodeIds;
    }

    public void setRejectNodeIds(List<Long> rejectNodeIds) {
        this.rejectNodeIds = rejectNodeIds;
    }

    public boolean isEnableIntervention() {
        return enableIntervention;
    }

    public void setEnableIntervention(boolean enableIntervention) {
        this.enableIntervention = enableIntervention;
    }

    public long getSubmitToNodeId() {
        return submitToNodeId;
    }

    public void setSubmitToNodeId(long submitToNodeId) {
        this.submitToNodeId = submitToNodeId;
    }

    public String getInterventionReceiverIds() {
        return interventionReceiverIds;
    }

    public void setInterventionReceiverIds(String interventionReceiverIds) {
        this.interventionReceiverIds = interventionReceiverIds;
    }

    public List<Long> getInterveneNodeId() {
        return interveneNodeId;
    }

    public void setInterveneNodeId(List<Long> interveneNodeId) {
        this.interveneNodeId = interveneNodeId;
    }

    public int getInterveneFinishBranch() {
        return interveneFinishBranch;
    }

    public void setInterveneFinishBranch(int interveneFinishBranch) {
        this.interveneFinishBranch = interveneFinishBranch;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public RequestSelectFlowParamEntity getSelectFlowParam() {
        return selectFlowParam;
    }

    public void setSelectFlowParam(RequestSelectFlowParamEntity selectFlowParam) {
        this.selectFlowParam = selectFlowParam;
    }


    public String getJoinOperators() {
        return joinOperators;
    }

    public void setJoinOperators(String joinOperators) {
        this.joinOperators = joinOperators;
    }

    /**
     * Overrides the supertype accessor and reads the needWfBack field declared in this class.
     */
    @Override
    public boolean isNeedWfBack() {
        return this.needWfBack;
    }

    @Override
    public void setNeedWfBack(boolean needWfBack) {
        this.needWfBack = needWfBack;
    }

    public boolean isOneVoteApprove() {
        return oneVoteApprove;
    }

    public void setOneVoteApprove(boolean oneVoteApprove) {
        this.oneVoteApprove = oneVoteApprove;
    }

    /**
     * Overrides the supertype accessor and returns the handWrittenSign field declared in this
     * class.
     */
    @Override
    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    @Override
    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    public String getSpeechAttachment() {
        return speechAttachment;
    }

    public void setSpeechAttachment(String speechAttachment) {
        this.speechAttachment = speechAttachment;
    }

    public String getFullTextAnnotation() {
        return fullTextAnnotation;
    }

    public void setFullTextAnnotation(String fullTextAnnotation) {
        this.fullTextAnnotation = fullTextAnnotation;
    }

    public String getRemarkLocation() {
        return remarkLocation;
    }

    public void setRemarkLocation(String remarkLocation) {
        this.remarkLocation = remarkLocation;
    }

    public String getCustomSignature() {
        return customSignature;
    }

    public void setCustomSignature(String customSignature) {
        this.customSignature = customSignature;
    }

    /**
     * Accessor pair is isCreate/setCreate over the isCreate field, which defaults to false.
     */
    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        this.isCreate = create;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    /**
     * Enum overload of setRejectType; stores the argument as given, including null.
     */
    public void setRejectType(WfpRejectType rejectType) {
        this.rejectType = rejectType;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }

    public List<RequestFreeNodeInfoEntity> getFreeNodes() {
        return freeNodes;
    }

    public void setFreeNodes(List<RequestFreeNodeInfoEntity> freeNodes) {
        this.freeNodes = freeNodes;
    }

    /**
     * Declared after its own accessors; null until setFreeNodes runs.
     */
    private List<RequestFreeNodeInfoEntity> freeNodes;

    public AutoApproveTypeEnum getApproveType() {
        return approveType;
    }

    public void setApproveType(AutoApproveTypeEnum approveType) {
        this.approveType = approveType;
    }

    /**
     * Declared after its own accessors; null until setApproveType runs.
     */
    private AutoApproveTypeEnum approveType;

    /**
     * isAsync and asyncType are independent fields: setAsync does not change asyncType and
     * setAsyncType does not change isAsync.
     */
    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public int getIsSubmitDirect() {
        return isSubmitDirect;
    }

    public void setIsSubmitDirect(int isSubmitDirect) {
        this.isSubmitDirect = isSubmitDirect;
    }

    public int getExcludeApprovedPerson() {
        return excludeApprovedPerson;
    }

    public void setExcludeApprovedPerson(int excludeApprovedPerson) {
        this.excludeApprovedPerson = excludeApprovedPerson;
    }

    public List<Map<String, Object>> getNodeAddOperators() {
        return nodeAddOperators;
    }

    public void setNodeAddOperators(List<Map<String, Object>> nodeAddOperators) {
        this.nodeAddOperators = nodeAddOperators;
    }

    public AutoApproveOperateEntity getAutoApproveOperateEntity() {
        return autoApproveOperateEntity;
    }

    public void setAutoApproveOperateEntity(AutoApproveOperateEntity autoApproveOperateEntity) {
        this.autoApproveOperateEntity = autoApproveOperateEntity;
    }

    /**
     * Overrides the supertype accessor and reads the customBtnId field declared in this class, 0
     * until set.
     */
    @Override
    public long getCustomBtnId() {
        return customBtnId;
    }

    @Override
    public void setCustomBtnId(long customBtnId) {
        this.customBtnId = customBtnId;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }

    public boolean isSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(boolean smsRemind) {
        this.smsRemind = smsRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public boolean isImRemind() {
        return imRemind;
    }

    public void setImRemind(boolean imRemind) {
        this.imRemind = imRemind;
    }

    public MsgSenderEntity getMsgSenderEntity() {
        return msgSenderEntity;
    }

    public void setMsgSenderEntity(MsgSenderEntity msgSenderEntity) {
        this.msgSenderEntity = msgSenderEntity;
    }

    public RequestAsyncTypeEnum getAsyncType() {
        return asyncType;
    }

    public void setAsyncType(RequestAsyncTypeEnum asyncType) {
        this.asyncType = asyncType;
    }

    public Map<String, RequestEHInfoEntity> getExceptionHandleInfo() {
        return exceptionHandleInfo;
    }

    public void setExceptionHandleInfo(Map<String, RequestEHInfoEntity> exceptionHandleInfo) {
        this.exceptionHandleInfo = exceptionHandleInfo;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    public boolean isSeconedSubmit() {
        return isSeconedSubmit;
    }

    public void setSeconedSubmit(boolean seconedSubmit) {
        isSeconedSubmit = seconedSubmit;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public List<Long> getSubmitToRejectNodeIds() {
        return submitToRejectNodeIds;
    }

    public void setSubmitToRejectNodeIds(List<Long> submitToRejectNodeIds) {
        this.submitToRejectNodeIds = submitToRejectNodeIds;
    }

    /**
     * Accessors for the isBathOperate field declared just below them; it reads false until
     * setBathOperate(true).
     */
    public boolean isBathOperate() {
        return isBathOperate;
    }

    public void setBathOperate(boolean bathOperate) {
        isBathOperate = bathOperate;
    }

    public boolean isNeedSubmitConfirm() {
        return needSubmitConfirm;
    }

    public void setNeedSubmitConfirm(boolean needSubmitConfirm) {
        this.needSubmitConfirm = needSubmitConfirm;
    }

    private boolean isBathOperate;

    public boolean isConfirmSecondSubmit() {
        return isConfirmSecondSubmit;
    }

    public void setConfirmSecondSubmit(boolean confirmSecondSubmit) {
        isConfirmSecondSubmit = confirmSecondSubmit;
    }

    public Integer getSpecialRejectType() {
        return specialRejectType;
    }

    public void setSpecialRejectType(Integer specialRejectType) {
        this.specialRejectType = specialRejectType;
    }

    public boolean isSubmitToRejectNode() {
        return isSubmitToRejectNode;
    }

    public void setSubmitToRejectNode(boolean submitToRejectNode) {
        isSubmitToRejectNode = submitToRejectNode;
    }

    public Integer getSubmitToRejectNodeType() {
        return submitToRejectNodeType;
    }

    public void setSubmitToRejectNodeType(Integer submitToRejectNodeType) {
        this.submitToRejectNodeType = submitToRejectNodeType;
    }

    public WfcSimpleAddStepLogEntity getSimpleAddStepParam() {
        return simpleAddStepParam;
    }

    public void setSimpleAddStepParam(WfcSimpleAddStepLogEntity simpleAddStepParam) {
        this.simpleAddStepParam = simpleAddStepParam;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public long getBeAgentId() {
        return beAgentId;
    }

    public void setBeAgentId(long beAgentId) {
        this.beAgentId = beAgentId;
    }

    public WfcFreePathDataParamEntity getFreePathDataParam() {
        return freePathDataParam;
    }

    public void setFreePathDataParam(WfcFreePathDataParamEntity freePathDataParam) {
        this.freePathDataParam = freePathDataParam;
    }

    public WfcTestParamEntity getTestParam() {
        return testParam;
    }

    public void setTestParam(WfcTestParamEntity testParam) {
        this.testParam = testParam;
    }

    public int getIsFlowToFreePath() {
        return isFlowToFreePath;
    }

    /**
     * Besides storing the argument, this always sets isDefaultParam to 1, whatever value is
     * passed; setIsFlowToFreePath(0) still leaves isDefaultParam at 1.
     */
    public void setIsFlowToFreePath(int isFlowToFreePath) {
        this.isFlowToFreePath = isFlowToFreePath;
        // A caller that needs a different isDefaultParam must call setIsDefaultParam after this
        // setter, because this line overwrites any value set earlier.
        this.setIsDefaultParam(1);
    }

    public boolean isSmartApproval() {
        return isSmartApproval;
    }

    public void setSmartApproval(boolean smartApproval) {
        isSmartApproval = smartApproval;
    }

    public RequestAssignedLogEntity getAssignedComment() {
        return assignedComment;
    }

    public void setAssignedComment(RequestAssignedLogEntity assignedComment) {
        this.assignedComment = assignedComment;
    }

    public boolean isVerifyPer() {
        return isVerifyPer;
    }

    public void setVerifyPer(boolean verifyPer) {
        isVerifyPer = verifyPer;
    }

    public long getAddMinusNodeId() {
        return addMinusNodeId;
    }

    public void setAddMinusNodeId(long addMinusNodeId) {
        this.addMinusNodeId = addMinusNodeId;
    }

    public List<WfcMinusOperatorEntity> getMinusOperators() {
        return minusOperators;
    }

    public void setMinusOperators(List<WfcMinusOperatorEntity> minusOperators) {
        this.minusOperators = minusOperators;
    }

    public boolean isMinusAutoFlow() {
        return minusAutoFlow;
    }

    public void setMinusAutoFlow(boolean minusAutoFlow) {
        this.minusAutoFlow = minusAutoFlow;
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

    public boolean isExecuteCreateAddAction() {
        return isExecuteCreateAddAction;
    }

    public void setExecuteCreateAddAction(boolean executeCreateAddAction) {
        isExecuteCreateAddAction = executeCreateAddAction;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * One of two getters for the same field; getIsMobile and isMobile always return the same
     * value.
     */
    public boolean getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(boolean mobile) {
        isMobile = mobile;
    }

    public EmailApproveParamEntity getEmailApproveParam() {
        return emailApproveParam;
    }

    public void setEmailApproveParam(EmailApproveParamEntity emailApproveParam) {
        this.emailApproveParam = emailApproveParam;
    }

    public boolean isAutoTesting() {
        return isAutoTesting;
    }

    public void setAutoTesting(boolean autoTesting) {
        isAutoTesting = autoTesting;
    }

    public LocalDateTime getInterventionTime() {
        return interventionTime;
    }

    public void setInterventionTime(LocalDateTime interventionTime) {
        this.interventionTime = interventionTime;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public long getSameOperateId() {
        return sameOperateId;
    }

    public void setSameOperateId(long sameOperateId) {
        this.sameOperateId = sameOperateId;
    }

    /**
     * Returned as stored, so null until set; no entries are filled in here.
     */
    public Map<WfpSysFieldType, Boolean> getSysFieldLinkageChanged() {
        return sysFieldLinkageChanged;
    }

    public void setSysFieldLinkageChanged(Map<WfpSysFieldType, Boolean> sysFieldLinkageChanged) {
        this.sysFieldLinkageChanged = sysFieldLinkageChanged;
    }

    public long getEsbComponentId() {
        return esbComponentId;
    }

    public void setEsbComponentId(long esbComponentId) {
        this.esbComponentId = esbComponentId;
    }

    public Map<Long, RequestRejectParamEntity> getRejectNodeInfos() {
        return rejectNodeInfos;
    }

    public void setRejectNodeInfos(Map<Long, RequestRejectParamEntity> rejectNodeInfos) {
        this.rejectNodeInfos = rejectNodeInfos;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public String getCcReceiverIds() {
        return ccReceiverIds;
    }

    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }

    public int getCcSubmit() {
        return ccSubmit;
    }

    public void setCcSubmit(int ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    /**
     * Returns the boxed field as stored, so it is null until set and unboxing that null into a
     * boolean throws NullPointerException.
     */
    public Boolean getIsProcessingFlow() {
        return isIsProcessingFlow;
    }

    public void setIsProcessingFlow(Boolean processingFlow) {
        isIsProcessingFlow = processingFlow;
    }

    /**
     * Returns the boxed field unchanged, null included.
     */
    public Boolean getInterveneNodeIdReadOnly() {
        return interveneNodeIdReadOnly;
    }

    public void setInterveneNodeIdReadOnly(Boolean interveneNodeIdReadOnly) {
        this.interveneNodeIdReadOnly = interveneNodeIdReadOnly;
    }

    public int getInterveneFlowType() {
        return interveneFlowType;
    }

    public void setInterveneFlowType(int interveneFlowType) {
        this.interveneFlowType = interveneFlowType;
    }

    /**
     * Second getter for the isMobile field; setMobile and setIsMobile both write that same field.
     */
    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isFromLimitTime() {
        return isFromLimitTime;
    }

    public void setFromLimitTime(boolean fromLimitTime) {
        isFromLimitTime = fromLimitTime;
    }

    /**
     * Null until set; after setIsFlowToFreePath it is 1 unless setIsDefaultParam ran later.
     */
    public Integer getIsDefaultParam() {
        return isDefaultParam;
    }

    /**
     * A later call to setIsFlowToFreePath overwrites whatever is stored here with 1.
     */
    public void setIsDefaultParam(Integer isDefaultParam) {
        this.isDefaultParam = isDefaultParam;
    }
}
