/*
 * Records one execution of an add-action within a workflow request as a BaseEntity row. It holds
 * the action's identity, its trigger settings, the request and operation it ran for, its outcome
 * and its timings. The full constructors copy the action's settings from an ExecuteAddActionDTO
 * and stamp the BaseEntity id, creator, tenant, timestamps and delete flag. The twelve-argument
 * constructor calls the ten-argument one, which calls the nine-argument one. Each constructor then
 * adds its extra fields, so the base stamping always runs first. The operate type is normalised
 * through its setter, so related operations are logged under one value.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.comformance.EsbTipType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.ExecuteAddActionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public class AddActionExecuteLogEntity extends BaseEntity {
    /**
     * Jackson writes this and the other annotated Long ids as JSON strings, so clients that use
     * doubles keep every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long addActionId;
    private String addActionName;
    private TriggerTypeEnum triggerType;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long objId;
    private AddActionTypeEnum actionType;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long actionId;
    private String executeTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long conditionKey;
    private Integer triggerOrder;
    private Boolean isPubaction;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestid;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long operateId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long logId;

    private RequestOperateTypeEnum operateType;

    private Boolean  isSuccess;

    private EsbTipType tipType;

    private String tipContent;

    private Boolean isBatchOp;

    /**
     * Stored as 1 or 0 rather than a Boolean. See the constructor mapping below.
     */
    private int async;

    private int conditionCheck;

    private long conditionCost;

    private long addActionCost;

    private String requestName;

    private String objName;

    /**
     * Set from the operatorId argument. It is kept apart from the BaseEntity creator, which takes
     * user.getUserId().
     */
    private Long requestOperator;

    private int showTip;

    private String batchKey;

    /**
     * Null unless the twelve-argument constructor or the setter assigns it.
     */
    private Integer executeCode;

    /**
     * Builds the entity through the nine-argument constructor first, then sets logId. The
     * primitive long means logId is never null on this path.
     */
    @Deprecated
    public AddActionExecuteLogEntity(ExecuteAddActionDTO addActionDTO, WeaUser user, Long operatorId
            , Long requestId, Long operateId, RequestOperateTypeEnum requestOperateTypeEnum
            , boolean batchOp, String objName, String requestName,long logId) {
        this(addActionDTO, user, operatorId, requestId, operateId, requestOperateTypeEnum, batchOp, objName, requestName);
        this.logId = logId;
    }
    @Deprecated
    public AddActionExecuteLogEntity(ExecuteAddActionDTO addActionDTO, WeaUser user, Long operatorId
            , Long requestId, Long operateId, RequestOperateTypeEnum requestOperateTypeEnum
            , boolean batchOp, String objName, String requestName) {
        // Each call to IdGenerator.generate() gives the new row its own id, so two entities built
        // from the same DTO still get separate ids.
        super.setId(IdGenerator.generate());
        // Dereferences user, so a null user throws NullPointerException before any field is
        // filled.
        super.setCreator(user.getUserId());
        super.setTenantKey(user.getTenantKey());
        // The update and create times come from two separate calls, so they may differ slightly.
        // The delete flag starts at 0.
        super.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        super.setCreateTime(TimeUtil.getCurrentTimeStamp());
        super.setDeleteType(0);
        this.requestOperator = operatorId;
        this.addActionId = addActionDTO.getId();
        this.addActionName = addActionDTO.getActionName();
        this.actionId = addActionDTO.getActionId();
        this.triggerType = addActionDTO.getTriggerType();
        this.workflowId = addActionDTO.getWorkflowId();
        this.objId = addActionDTO.getObjId();
        // Turns the DTO's raw action type into the enum through AddActionTypeEnum's own lookup
        // rather than copying it.
        this.actionType = AddActionTypeEnum.getAddActionTypeEnum(addActionDTO.getActionType());
        this.executeTime = addActionDTO.getExecuteTime();
        this.conditionKey = addActionDTO.getConditionKey();
        this.triggerOrder = addActionDTO.getTriggerOrder();
        this.isPubaction = addActionDTO.getPubaction();
        // A null Boolean counts as false. For example, TRUE gives 1, while FALSE or null gives 0.
        this.async = addActionDTO.getAsync() != null && addActionDTO.getAsync() ? 1 : 0;
        this.requestid = requestId;
        // Goes through setOperateType rather than assigning the field, so the normalisation there
        // also applies to constructor input.
        setOperateType(requestOperateTypeEnum);
        this.isBatchOp = batchOp;
        this.operateId = operateId;
        this.objName = objName;
        this.requestName = requestName;
    }

    /**
     * The only constructor not marked deprecated. It adds executeCode and batchKey after the
     * chained constructors have set everything else.
     */
    public AddActionExecuteLogEntity(ExecuteAddActionDTO addActionDTO, WeaUser user, Long operatorId
            , Long requestId, Long operateId, RequestOperateTypeEnum requestOperateTypeEnum
            , boolean batchOp, String objName, String requestName,long logId,int executeCode,String batchKey) {
        this(addActionDTO, user, operatorId, requestId, operateId, requestOperateTypeEnum, batchOp, objName, requestName,logId);
        this.executeCode = executeCode;
        this.batchKey = batchKey;
    }

    /**
     * Leaves every field, including the BaseEntity id and timestamps, unset. The caller must fill
     * them before the row is used.
     */
    public AddActionExecuteLogEntity() {
    }

    public Long getAddActionId() {
        return addActionId;
    }

    public void setAddActionId(Long addActionId) {
        this.addActionId = addActionId;
    }

    public String getAddActionName() {
        return addActionName;
    }

    public void setAddActionName(String addActionName) {
        this.addActionName = addActionName;
    }

    public TriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerTypeEnum triggerType) {
        this.triggerType = triggerType;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public AddActionTypeEnum getActionType() {
        return actionType;
    }

    public void setActionType(AddActionTypeEnum actionType) {
        this.actionType = actionType;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public Integer getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(Integer triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    /**
     * The accessor name drops the "is" of the field, so Jackson exposes this as the property
     * "pubaction". The same applies to getSuccess and getBatchOp.
     */
    public Boolean getPubaction() {
        return isPubaction;
    }

    public void setPubaction(Boolean pubaction) {
        isPubaction = pubaction;
    }

    public Long getRequestid() {
        return requestid;
    }

    public void setRequestid(Long requestid) {
        this.requestid = requestid;
    }

    public Long getOperateId() {
        return operateId;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public Boolean getBatchOp() {
        return isBatchOp;
    }

    public void setBatchOp(Boolean batchOp) {
        isBatchOp = batchOp;
    }

    public EsbTipType getTipType() {
        return tipType;
    }

    public void setTipType(EsbTipType tipType) {
        this.tipType = tipType;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    /**
     * SUBMIT and ADD_SIGN_AND_SUBMIT are both stored as SUBMIT, while REJECT and
     * REJECT_APPLY_AGREE are both stored as REJECT. Any other value, null included, is stored
     * unchanged. For example, passing ADD_SIGN_AND_SUBMIT makes getOperateType return SUBMIT.
     */
    public void setOperateType(RequestOperateTypeEnum operateType) {
        if (operateType == RequestOperateTypeEnum.SUBMIT
                || operateType == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT) {
            this.operateType = RequestOperateTypeEnum.SUBMIT;
        } else if (operateType == RequestOperateTypeEnum.REJECT
                || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
            this.operateType = RequestOperateTypeEnum.REJECT;
        } else {
            this.operateType = operateType;
        }
    }

    public int getAsync() {
        return async;
    }

    public void setAsync(int async) {
        this.async = async;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public int getConditionCheck() {
        return conditionCheck;
    }

    public void setConditionCheck(int conditionCheck) {
        this.conditionCheck = conditionCheck;
    }

    public long getConditionCost() {
        return conditionCost;
    }

    public void setConditionCost(long conditionCost) {
        this.conditionCost = conditionCost;
    }

    public long getAddActionCost() {
        return addActionCost;
    }

    public void setAddActionCost(long addActionCost) {
        this.addActionCost = addActionCost;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public Long getRequestOperator() {
        return requestOperator;
    }

    public void setRequestOperator(Long requestOperator) {
        this.requestOperator = requestOperator;
    }

    public int getShowTip() {
        return showTip;
    }

    public void setShowTip(int showTip) {
        this.showTip = showTip;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Takes a Long, so null can be stored here even though the constructors only pass a primitive
     * long.
     */
    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public String getBatchKey() {
        return batchKey;
    }

    public void setBatchKey(String batchKey) {
        this.batchKey = batchKey;
    }

    public Integer getExecuteCode() {
        return executeCode;
    }

    public void setExecuteCode(Integer executeCode) {
        this.executeCode = executeCode;
    }
}
