/*
 * Describes one operation on a workflow request and the set of tables whose rows are captured for
 * it. The full constructor copies the request, workflow, node, user, type, time and comment,
 * derives operateCode from the type, decides through calIsNeedLog whether logging is needed, and
 * builds the table map only when it is. The request-id constructor builds the table map while the
 * operate type is still null, so both operate tables appear. initTableInfos picks the operate
 * table through isUsedNewOperate, adds the fixed tables, then lets the hook service add or replace
 * entries. The remaining members are plain fields that callers set and read.
 */
package com.zalmevel.workflow.core.entity.flow.operationlog;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 请求处理到请求日志信息 
 **/

public class RequestOperationLogEntity {

    /**
     * 请求数据ID
     */
    private long requestId;

    private long workflowId;

    /**
     * 节点ID
     */
    private long nodeId;

    /**
     * 操作人ID
     */
    private long userId;

    /**
     * 操作人类型
     */
    private int userType;

    /**
     * 是否点评，用于暂存操作
     */
    private int isremark;

    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;

    /**
     * 表信息
     */
    private Map<String, RequestOperationTableInfoEntity> tableInfos;

    /**
     * 操作时间
     */
    private LocalDateTime operateDateTime;

    /**
     * 是否需要记录operate日志
     */
    private boolean isNeedLog = true;

    private WfpNodeType lastNodeType;

    /**
     * 记录下操作前与操作后的信息
     */
    private List<RequestOperateModifyDataEntity> operateModifyData;

    /**
     * Set by the full constructor from the operate type's source string; the other constructors
     * leave it null until setOperateCode is called.
     */
    private OperateLogCodeEnum operateCode;

    /**
     * Defaults to false and changes only through its setter.
     */
    private boolean nextNodeIsAutoApprove = false;

    private Comment comment;

    private List<Long> notifyOperatorIds;

    /**
     * Primitive long, so it reads 0 until setOperateLogId is called.
     */
    private long operateLogId;

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    /**
     * Fills only the operation time, with the current time from DateTimeUtil; tableInfos stays
     * null and isNeedLog keeps its default true.
     */
    public RequestOperationLogEntity() {
        this.operateDateTime = DateTimeUtil.getCurrentDate();
    }

    /**
     * user and operateType must not be null, since user.getUserId and operateType.getSrc are
     * called directly. userType and isremark are not set here, so isremark is still 0 when
     * calIsNeedLog runs. Example: a type whose source is "save" meets isremark 0, which is not 1,
     * so isNeedLog becomes false, the constructor returns early, and getTableInfos stays null.
     */
    public RequestOperationLogEntity(long requestId, long workflowId, long nodeId,
        WeaUser user, RequestOperateTypeEnum operateType, LocalDateTime operateDateTime, Comment comment) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.userId = user.getUserId();
        this.operateType = operateType;
        this.operateDateTime = operateDateTime;
        // The log code comes from the type's source string through OperateLogCodeEnum.getCode and
        // then getRequestLogEnum; a later setOperateType does not refresh it.
        this.operateCode = OperateLogCodeEnum.getRequestLogEnum(OperateLogCodeEnum.getCode(operateType.getSrc()));
        this.comment = comment;
        calIsNeedLog();
        // Returning before initTableInfos means no table rows are captured for operations that
        // need no log.
        if (!this.isNeedLog) {
            return;
        }
        initTableInfos();
    }

    /**
     * operateType is still null when initTableInfos runs, so the map gets both wfc_operate and
     * wfc_operate_new along with the fixed tables; isNeedLog keeps its default true, and the time
     * is set afterwards to the current time.
     */
    public RequestOperationLogEntity(long requestId) {
        this.requestId = requestId;
        initTableInfos();
        this.operateDateTime = DateTimeUtil.getCurrentDate();
    }

    /**
     * 当前操作类型是否记录到wfc_operate_new表
     */
    public boolean isUsedNewOperate() {
        // The null check is needed because switching on a null enum throws NullPointerException; a
        // missing type therefore counts as not using wfc_operate_new.
        if (this.operateType == null) {
            return false;
        }

        // Only the listed types return true; any type not listed falls to default, returns false
        // and is routed to wfc_operate by initTableInfos.
        switch (this.operateType) {
            case SUBMIT:
            case REJECT:
            case timeOutAutoApprove:
            case timeOutAutoReject:
            case INTERVENTION:
            case MANDATORY_ARCHIVE:
            case FORWARD:
            case ANNOTATION:
            case CIRCULATE:
            case INSTRUCTION:
            case MANUAL_CC:
            case CC_ANNOTATION:
            case TURN_TODO:
            case CONSULTATION:
            case REPLYCONSULTATION:
            case REPLY:
            case OVERCONSULTATION:
            case MANUAL_AGENT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN:
            case JOIN_SIGN_AND_SUBMIT:
            case WITH_DRAW:
            case REJECT_APPLY:
            case REJECT_APPLY_AGREE:
            case CUSTOM_FLOW:
            case CONSUL_TURN_TODO:
            case FLOW_STOP:
            case FLOW_CANCEL:
            case FLOW_OPEN:
            case OVERTIME_DESIGNATE_INTERVENER:
            case EXCEPTION_DESIGNATE_INTERVENER:
            case MINUS_APPROVAL:
            case MINUS_APPROVAL_AND_SUBMIT:
            case FINISH_TODO:
            case RECOVER_TODO:
            case RESERVED_OPINIONS:
            case APPEND_REMARK:
            case DRAFT_OPINION:
                return true;
            default:
                return false;
        }
    }

    /**
     * 
     * 初始化表信息
     * 实际使用中若不传operateType的时候，会有wfc_operate和wfc_operate_new都有数据
     */
    private void initTableInfos() {
        // Each call builds a new map, replacing any earlier one, including a map given through
        // setTableInfos.
        tableInfos = new HashMap<String, RequestOperationTableInfoEntity>();

        boolean isUsedNewOperate = isUsedNewOperate();

        //若operateType使用了wfc_operate_new则使用新的table
        RequestOperationTableInfoEntity tableInfo;
        // With a type set, exactly one of wfc_operate or wfc_operate_new is added; with no type,
        // isUsedNewOperate is false so this block runs and the next block runs too, giving both.
        // For example SUBMIT yields only wfc_operate_new, while null yields both.
        if (this.operateType == null || !isUsedNewOperate) {
            tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.OPERATE, "", "id");
            this.tableInfos.put("wfc_operate", tableInfo);
        }

        if (this.operateType == null || isUsedNewOperate) {
            tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.OPERATE_NEW, "", "id");
            this.tableInfos.put("wfc_operate_new", tableInfo);
        }

        // The tables from here on are added for every operate type. Most get an empty column
        // string and some get "id"; wfc_onebyone_hrm lists four columns, and wfc_requestbase uses
        // requestId rather than id as its key column.
        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.OPERATE_CONSUL, "", "id");
        tableInfos.put("wfc_operate_consul", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.REAR_APPROVE_LOG, "", "id");
        tableInfos.put("wfc_rear_approve_log", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.NODE_START_INFO, "", "id");
        tableInfos.put("wfc_node_start_info", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.MINUS_OPERATOR_LOG, "", "id");
        tableInfos.put("wfc_minusoperatorlogs", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.REQUESTLOG, "id", "id");
        tableInfos.put("wfc_requestlog", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.ONEBYONEHRM,
            "id,requestid, delete_type, receivedpersons", "id");
        tableInfos.put("wfc_onebyone_hrm", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.REQUESTBASE, "", "requestId");
        tableInfos.put("wfc_requestbase", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.FLOWINFO, "id", "id");
        tableInfos.put("wfc_flow_info", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.FORK_INFO, "id", "id");
        tableInfos.put("wfc_fork_info", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.MOBILE_INTERACT, "id", "id");
        tableInfos.put("form_mobile_interact", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.FREE_NODE_PATH, "id", "id");
        tableInfos.put("wfc_node_free_path", tableInfo);

        tableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.FREE_NODE_PROP, "id", "id");
        tableInfos.put("wfc_free_node_prop", tableInfo);

        // Hook entries are added last and keyed by their own table name, so one whose name is
        // already present replaces the built-in descriptor in the HashMap. A null service, or a
        // null or empty list, leaves only the built-in tables.
        RequestFlowHookService requestFlowHookService = RequestFlowServiceUtil.getRequestFlowHookService();
        if(requestFlowHookService != null){
            List<RequestOperationLogDataEntity> forceBackTableInfo = requestFlowHookService.getForceBackTableInfo();
            if (forceBackTableInfo != null && forceBackTableInfo.size() > 0) {
                for(RequestOperationLogDataEntity requestOperationLogDataEntity : forceBackTableInfo){
                    this.tableInfos.put(requestOperationLogDataEntity.getTableName(), requestOperationLogDataEntity.transferToRequestOperationTableInfoEntity());
                }
            }
        }
    }

    /**
     * isremark != 1 && save的时候，不需要记录日志
     */
    private void calIsNeedLog() {
        // Throws NullPointerException if operateType or its source is null. It can only switch
        // logging off; any other type, or save with isremark 1, keeps the default true.
        if(getOperateType().getSrc().equals("save") && this.isremark != 1){
            this.isNeedLog = false;
        }
    }

    /**
     * Null when the object came from the no-argument constructor, or when the full constructor
     * decided no log is needed.
     */
    public Map<String, RequestOperationTableInfoEntity> getTableInfos() {
        return tableInfos;
    }

    public void setTableInfos(Map<String, RequestOperationTableInfoEntity> tableInfos) {
        this.tableInfos = tableInfos;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsremark() {
        return isremark;
    }

    public void setIsremark(int isremark) {
        this.isremark = isremark;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    /**
     * Changing the type after construction does not recompute operateCode, isNeedLog or the table
     * map.
     */
    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(LocalDateTime operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    /**
     * Returns the same field as isNeedLog.
     */
    public boolean getIsNeedLog() {
        return isNeedLog;
    }

    /**
     * Changing the flag after construction neither builds nor clears the table map.
     */
    public void setNeedLog(boolean needLog) {
        isNeedLog = needLog;
    }

    public OperateLogCodeEnum getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(OperateLogCodeEnum operateCode) {
        this.operateCode = operateCode;
    }

    public boolean isNeedLog() {
        return isNeedLog;
    }

    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public boolean isNextNodeIsAutoApprove() {
        return nextNodeIsAutoApprove;
    }

    public void setNextNodeIsAutoApprove(boolean nextNodeIsAutoApprove) {
        this.nextNodeIsAutoApprove = nextNodeIsAutoApprove;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<Long> getNotifyOperatorIds() {
        return notifyOperatorIds;
    }

    public void setNotifyOperatorIds(List<Long> notifyOperatorIds) {
        this.notifyOperatorIds = notifyOperatorIds;
    }
}
