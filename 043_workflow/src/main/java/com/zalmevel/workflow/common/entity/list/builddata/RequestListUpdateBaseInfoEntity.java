/*
 * Collects a partial update for workflow request list rows. Most tracked setters store the value,
 * raise a matching needUpt flag and put the value into changeFieldValueMap under a database column
 * name, so a consumer can update only the columns that were set. The date-time setters also append
 * that column name to dateTimeChangeFieldKey, which tells the consumer which map entries hold
 * LocalDateTime values. The map and the date list start null and are created by whichever tracked
 * setter runs first. Fields such as requestId, requestIdList, tenantKey, syncTableEnum and the
 * 4Cdt fields are plain properties that never touch the map.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so under Java serialization every field must serialize, including the
 * values in changeFieldValueMap. The setters here only put String, Long, Integer or LocalDateTime
 * values into that map, and all of these are serializable.
 */
public class RequestListUpdateBaseInfoEntity implements Serializable {

    /**
     * A fixed stream identifier: Java serialization rejects a stream whose class declares a
     * different value, so changing it breaks reading objects written earlier.
     */
    private static final long serialVersionUID = 802757357564366365L;

    //region public property
    private boolean updateTodo;

    /**
     * When Jackson writes or reads this field, it uses this pattern, which has no fractional
     * seconds. A time of 10:15:30.500 is written as 10:15:30, so any sub-second part is lost in
     * the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * Starts as an empty list rather than null, so a caller can add to it at once. Nothing in this
     * class adds to it, and setChangeFieldList can replace it with any list, including null.
     */
    private List<String> changeFieldList = new ArrayList<>();   // 属性：数据库字段

    /**
     * setRequestId writes nothing into changeFieldValueMap, so this value never appears among the
     * changed columns the map reports.
     */
    private Long requestId;

    /**
     * Like requestId, this list is stored as given and is never recorded in the change map.
     */
    private List<Long> requestIdList;

    /* 流程状态 */
    private String status;

    /* 流程标题 */
    private String requestName;

    // 流程标题（纯文本）
    private String requestNameHtml;
    /**
     * Every needUpt flag defaults to false and becomes true only inside its own setter, even when
     * the value passed is null. This class never sets a flag back to false.
     */
    private boolean needUptRequestNameHtml;

    // 流程标识
    private String requestMark;
    private boolean needUptRequestMark;

    // 紧急程度
    private Integer requestLevel;
    private boolean needUptRequestLevel;

    // 保密等级
    private Integer secLevel;
    private boolean needUptSecLevel;

    // 最后反馈人
    private Long lastFeedBackOperator;
    private boolean needUptLastFeedBackOperator;

    // 最后反馈时间
    private LocalDateTime lastFeedBackDatetime;
    private boolean needUptLastFeedBackDatetime;

    /**
     * setFinishDateTime is one of the setters that also lists its column in
     * dateTimeChangeFieldKey.
     */
    private LocalDateTime finishDateTime;       // 任务完成时间
    private boolean needUptFinishDateTime;

    // 流程状态
    private Integer flowStatus;
    private boolean needUptFlowStatus;

    // 创建人编码
    private String creatorCode;
    private boolean needUptCreatorCode;

    // 创建人所在分部
    private Long creatorSubCom;
    private boolean needUptCreatorSubCom;

    // 创建人所在部门
    private Long creatorDept;
    private boolean needUptCreatorDept;

    // 创建人职位
    private Long creatorJob;
    private boolean needUptCreatorJob;

    private LocalDateTime lastCommentTime;
    private boolean needUptLastCommentTime;

    private LocalDateTime minOvertime;
    private boolean needUptMinOvertime;

    private String requestNameTitle;
    private boolean needUptRequestNameTitle;

    // 创建人主账号ID
    private Long creatorMasterId;
    private boolean needUptCreatorMasterId;

    // 创建人主账号所在部门Id
    private Long creatorMasterDeptId;
    private boolean needUptCreatorMasterDeptId;

    // 创建人主账号主岗位id
    private boolean needUptCreatorMasterJobId;

    // 创建人主账号所在岗位id
    private Long creatorMasterJodId;

    // 创建人主账号所在分部Id
    private Long creatorMasterSubcomId;
    private boolean needUptCreatorMasterSubcomId;

    //保密有效期
    private String secValidity;
    private boolean needUptSecValidity;

    // 打印标识
    private Integer printFlag;
    private boolean needUptPrintFlag;

    /**
     * This is a primitive long, so before setWorkflowType runs it reads as 0 rather than null.
     */
    private long workflowType;

    /**
     * setSourceUserid records this value in the map but has no needUpt flag, so only the map shows
     * that it changed.
     */
    private Long sourceUserid;

    /**
     * 是否更新流程类型
     */
    private boolean needUpWorkflowType;

    /**
     * 租户key
     */
    private String tenantKey;
    //endregion

    //region getter & setter

    public Long getSourceUserid() {
        return sourceUserid;
    }

    /**
     * Writes the column source_userid into the change map without raising any flag. A consumer
     * that checks only the needUpt flags will not see this change.
     */
    public void setSourceUserid(Long sourceUserid) {
        this.sourceUserid = sourceUserid;
        // The map is created lazily here, as in every tracked setter, so whichever setter runs
        // first creates it. Without this check, the put below would throw a NullPointerException.
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("source_userid", sourceUserid);
    }

    public boolean isUpdateTodo() {
        return updateTodo;
    }

    public void setUpdateTodo(boolean updateTodo) {
        this.updateTodo = updateTodo;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    /**
     * Records update_time in the change map and in the date-time key list, but raises no flag.
     * Both containers are created first, if needed, so the put and the add below cannot hit null.
     */
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        if (this.dateTimeChangeFieldKey == null) {
            dateTimeChangeFieldKey = new ArrayList<>();
        }
        this.changeFieldValueMap.put("update_time", updateTime);
        // This is a list add, not a set add. If setUpdateTime is called twice, update_time appears
        // twice in dateTimeChangeFieldKey, while the map keeps only the latest value.
        this.dateTimeChangeFieldKey.add("update_time");

    }

    public Long getRequestId() {
        return requestId;
    }

    /**
     * A plain assignment: the request id is not recorded as a changed column.
     */
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    // 创建人
    private Long userId;
    /**
     * The userId field and its flag are declared among the methods. Java allows fields anywhere in
     * the class body, so this position has no effect.
     */
    private boolean needUptUserId;

    public Long getUserId() {
        return userId;
    }

    /**
     * The creator id is recorded under the column name creater, spelled exactly as shown. A
     * consumer must use that key to find it.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
        this.needUptUserId = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creater", userId);
    }

    public boolean isNeedUptUserId() {
        return needUptUserId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * HashMap allows null values, so setStatus(null) still adds the key status with a null value
     * and raises needUptStatus. The consumer then sees a change to null, not an absent field.
     */
    public void setStatus(String status) {
        this.status = status;
        this.needUptStatus = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("status", status);
    }

    public boolean isNeedUptStatus() {
        return needUptStatus;
    }

    /**
     * This flag is declared after its getter, which Java permits; its default is false.
     */
    private boolean needUptStatus;

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
        this.needUptRequestName = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        // The column keys are plain lowercase names. Map lookups are case-sensitive, so the
        // consumer must use this exact spelling.
        this.changeFieldValueMap.put("requestname", requestName);
    }

    public boolean isNeedUptRequestName() {
        return needUptRequestName;
    }

    private boolean needUptRequestName;

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    /**
     * requestNameHtml goes to the column requestnamehtml, separate from the requestname column
     * written by setRequestName. Setting one does not mark the other as changed.
     */
    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
        this.needUptRequestNameHtml = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("requestnamehtml", requestNameHtml);
    }

    public boolean isNeedUptRequestNameHtml() {
        return needUptRequestNameHtml;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
        this.needUptRequestMark = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("requestmark", requestMark);
    }

    public boolean isNeedUptRequestMark() {
        return needUptRequestMark;
    }

    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
        this.needUptRequestLevel = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("requestlevel", requestLevel);
    }

    public boolean isNeedUptRequestLevel() {
        return needUptRequestLevel;
    }

    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
        this.needUptSecLevel = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("seclevel", secLevel);
    }

    public boolean isNeedUptSecLevel() {
        return needUptSecLevel;
    }

    public Long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

    public void setLastFeedBackOperator(Long lastFeedBackOperator) {
        this.lastFeedBackOperator = lastFeedBackOperator;
        this.needUptLastFeedBackOperator = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("lastfeedbackoperator", lastFeedBackOperator);
    }

    public boolean isNeedUptLastFeedBackOperator() {
        return needUptLastFeedBackOperator;
    }

    public LocalDateTime getLastFeedBackDatetime() {
        return lastFeedBackDatetime;
    }

    /**
     * Like the other date setters, this one writes the map entry and appends the column name to
     * dateTimeChangeFieldKey. That list lets the consumer pick out the entries that hold
     * LocalDateTime values.
     */
    public void setLastFeedBackDatetime(LocalDateTime lastFeedBackDatetime) {
        this.lastFeedBackDatetime = lastFeedBackDatetime;
        this.needUptLastFeedBackDatetime = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        if (this.dateTimeChangeFieldKey == null) {
            dateTimeChangeFieldKey = new ArrayList<>();
        }
        this.changeFieldValueMap.put("lastfeedbackdatetime", lastFeedBackDatetime);
        // The key added here matches the map key used just above. This keeps every entry in
        // dateTimeChangeFieldKey pointing at an entry in changeFieldValueMap, until either
        // container is replaced through its setter.
        this.dateTimeChangeFieldKey.add("lastfeedbackdatetime");
    }

    public boolean isNeedUptLastFeedBackDatetime() {
        return needUptLastFeedBackDatetime;
    }

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
        this.needUptFinishDateTime = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        if (this.dateTimeChangeFieldKey == null) {
            dateTimeChangeFieldKey = new ArrayList<>();
        }
        this.changeFieldValueMap.put("finishdatetime", finishDateTime);
        this.dateTimeChangeFieldKey.add("finishdatetime");
    }

    public boolean isNeedUptFinishDateTime() {
        return needUptFinishDateTime;
    }

    public Integer getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(Integer flowStatus) {
        this.flowStatus = flowStatus;
        this.needUptFlowStatus = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("flowstatus", flowStatus);
    }

    public boolean isNeedUptFlowStatus() {
        return needUptFlowStatus;
    }

    public String getCreatorCode() {
        return creatorCode;
    }

    public void setCreatorCode(String creatorCode) {
        this.creatorCode = creatorCode;
        this.needUptCreatorCode = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creatorcode", creatorCode);
    }

    public boolean isNeedUptCreatorCode() {
        return needUptCreatorCode;
    }

    public Long getCreatorSubCom() {
        return creatorSubCom;
    }

    public void setCreatorSubCom(Long creatorSubCom) {
        this.creatorSubCom = creatorSubCom;
        this.needUptCreatorSubCom = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creatorsubcom", creatorSubCom);
    }

    public boolean isNeedUptCreatorSubCom() {
        return needUptCreatorSubCom;
    }

    public Long getCreatorDept() {
        return creatorDept;
    }

    public void setCreatorDept(Long creatorDept) {
        this.creatorDept = creatorDept;
        this.needUptCreatorDept = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creatordept", creatorDept);
    }

    public boolean isNeedUptCreatorDept() {
        return needUptCreatorDept;
    }

    public Long getCreatorJob() {
        return creatorJob;
    }

    public void setCreatorJob(Long creatorJob) {
        this.creatorJob = creatorJob;
        this.needUptCreatorJob = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creatorjob", creatorJob);
    }

    public boolean isNeedUptCreatorJob() {
        return needUptCreatorJob;
    }

    public LocalDateTime getLastCommentTime() {
        return lastCommentTime;
    }

    /**
     * The column last_comment_time uses underscores, unlike lastfeedbackdatetime, so the map keys
     * do not follow one naming style. Each key must be copied exactly as written here.
     */
    public void setLastCommentTime(LocalDateTime lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
        this.needUptLastCommentTime = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        if (this.dateTimeChangeFieldKey == null) {
            dateTimeChangeFieldKey = new ArrayList<>();
        }
        this.changeFieldValueMap.put("last_comment_time", lastCommentTime);
        this.dateTimeChangeFieldKey.add("last_comment_time");
    }

    public boolean isNeedUptLastCommentTime() {
        return needUptLastCommentTime;
    }

    public LocalDateTime getMinOvertime() {
        return minOvertime;
    }

    /**
     * minOvertime is recorded under minovertime and is also listed as a date-time column.
     */
    public void setMinOvertime(LocalDateTime minOvertime) {
        this.minOvertime = minOvertime;
        this.needUptMinOvertime = true;
        if (this.changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        if (this.dateTimeChangeFieldKey == null) {
            dateTimeChangeFieldKey = new ArrayList<>();
        }
        this.changeFieldValueMap.put("minovertime", minOvertime);
        this.dateTimeChangeFieldKey.add("minovertime");
    }

    public boolean isNeedUptMinOvertime() {
        return needUptMinOvertime;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
        this.needUptRequestNameTitle = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("requestnametitle", requestNameTitle);
    }

    public boolean isNeedUptRequestNameTitle() {
        return needUptRequestNameTitle;
    }

    public Long getCreatorMasterId() {
        return creatorMasterId;
    }

    /**
     * This setter and the other creator-master setters use underscore column names such as
     * creator_master_id.
     */
    public void setCreatorMasterId(Long creatorMasterId) {
        this.creatorMasterId = creatorMasterId;
        this.needUptCreatorMasterId = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creator_master_id", creatorMasterId);
    }

    public boolean isNeedUptCreatorMasterId() {
        return needUptCreatorMasterId;
    }

    public Long getCreatorMasterDeptId() {
        return creatorMasterDeptId;
    }

    public void setCreatorMasterDeptId(Long creatorMasterDeptId) {
        this.creatorMasterDeptId = creatorMasterDeptId;
        this.needUptCreatorMasterDeptId = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creator_master_dept_id", creatorMasterDeptId);
    }

    public boolean isNeedUptCreatorMasterDeptId() {
        return needUptCreatorMasterDeptId;
    }

    public Long getCreatorMasterSubcomId() {
        return creatorMasterSubcomId;
    }

    public void setCreatorMasterSubcomId(Long creatorMasterSubcomId) {
        this.creatorMasterSubcomId = creatorMasterSubcomId;
        this.needUptCreatorMasterSubcomId = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creator_master_subcom_id", creatorMasterSubcomId);
    }

    public boolean isNeedUptCreatorMasterSubcomId() {
        return needUptCreatorMasterSubcomId;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
        this.needUptSecValidity = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        // This key is in upper case, unlike the others. Because HashMap keys are case-sensitive,
        // looking up secvalidity would not find this entry.
        this.changeFieldValueMap.put("SECVALIDITY", secValidity);
    }

    public boolean isNeedUptSecValidity() {
        return needUptSecValidity;
    }

    public Integer getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(Integer printFlag) {
        this.printFlag = printFlag;
        this.needUptPrintFlag = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("print_flag", printFlag);
    }

    public Long getCreatorMasterJodId() {
        return creatorMasterJodId;
    }

    /**
     * The field is spelled creatorMasterJodId, but the flag it raises is needUptCreatorMasterJobId
     * and the column key is creator_master_job_id.
     */
    public void setCreatorMasterJodId(Long creatorMasterJodId) {
        this.creatorMasterJodId = creatorMasterJodId;
        this.needUptCreatorMasterJobId = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creator_master_job_id", creatorMasterJodId);
    }

    public boolean isNeedUptPrintFlag() {
        return needUptPrintFlag;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    /**
     * The tenant key is a plain property and is never put into the change map.
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Returns the list object itself, not a copy, so changes made through it affect this entity
     * directly.
     */
    public List<String> getChangeFieldList() {
        return changeFieldList;
    }

    /**
     * Replaces the list by reference; passing null leaves getChangeFieldList returning null.
     */
    public void setChangeFieldList(List<String> changeFieldList) {
        this.changeFieldList = changeFieldList;
    }

    public boolean isNeedUptCreatorMasterJobId() {
        return needUptCreatorMasterJobId;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    //endregion

    public Map<String, Object> getChangeFieldValueMap() {
        // Returns the live map, or null if no tracked setter has run and none was assigned through
        // setChangeFieldValueMap.
        return changeFieldValueMap;
    }

    /**
     * Replacing the map drops the entries recorded so far, but the needUpt flags already raised
     * stay true. If null is passed, the next tracked setter creates a new empty map.
     */
    public void setChangeFieldValueMap(Map<String, Object> changeFieldValueMap) {
        this.changeFieldValueMap = changeFieldValueMap;
    }

    /**
     * Maps column names to their new values. For example, after setStatus("x") and
     * setFinishDateTime(t), it holds status=x and finishdatetime=t. At that point
     * dateTimeChangeFieldKey is [finishdatetime], and both needUptStatus and needUptFinishDateTime
     * are true.
     */
    private Map<String, Object> changeFieldValueMap;            // 变化参数值的集合

    /**
     * A plain property that the change-tracking setters neither read nor write.
     */
    private SyncTableEnum syncTableEnum;

    /**
     * A primitive long, so an unset value reads as 0. The Long fields above read as null instead.
     */
    private long userMasterId4Cdt;

    /**
     * Stored by reference: the list passed to the setter is the same list the getter returns.
     */
    private List<Long> userMasterIdList4Cdt;

    /**
     * Held by reference, with no copy, and never recorded in the change map.
     */
    private List<Long> cids;

    /**
     * A primitive long that defaults to 0 and has no effect on the change map.
     */
    private long nodeId;

    /**
     * The primitive 4Cdt values default to 0 when never set, so a consumer cannot tell 0 from
     * unset.
     */
    private long workflowId4Cdt;

    /**
     * This field is separate from workflowType. Setting one does not change the other, and only
     * setWorkflowType raises a flag.
     */
    private long workflowType4Cdt;

    public long getUserMasterId4Cdt() {
        return userMasterId4Cdt;
    }

    public void setUserMasterId4Cdt(long userMasterId4Cdt) {
        this.userMasterId4Cdt = userMasterId4Cdt;
    }


    public List<Long> getUserMasterIdList4Cdt() {
        return userMasterIdList4Cdt;
    }

    public void setUserMasterIdList4Cdt(List<Long> userMasterIdList4Cdt) {
        this.userMasterIdList4Cdt = userMasterIdList4Cdt;
    }

    public List<Long> getCids() {
        return cids;
    }

    public void setCids(List<Long> cids) {
        this.cids = cids;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId4Cdt() {
        return workflowId4Cdt;
    }

    public void setWorkflowId4Cdt(long workflowId4Cdt) {
        this.workflowId4Cdt = workflowId4Cdt;
    }

    public long getWorkflowType4Cdt() {
        return workflowType4Cdt;
    }

    public void setWorkflowType4Cdt(long workflowType4Cdt) {
        this.workflowType4Cdt = workflowType4Cdt;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
        this.needUpWorkflowType = true;
        if (changeFieldValueMap == null) {
            changeFieldValueMap = new HashMap<>();
        }
        this.changeFieldValueMap.put("creator_master_job_id", creatorMasterJodId);
    }

    /**
     * Returns the stored list by reference, or null if it was never set.
     */
    public List<Integer> getIsRemarks4Cdt() {
        return isRemarks4Cdt;
    }

    public void setIsRemarks4Cdt(List<Integer> isRemarks4Cdt) {
        this.isRemarks4Cdt = isRemarks4Cdt;
    }

    private List<Integer> isRemarks4Cdt;

    /**
     * Returns null until a date-time setter runs or a list is assigned. Its entries name the map
     * keys whose values are LocalDateTime, possibly with repeats if the same date setter ran more
     * than once.
     */
    public List<String> getDateTimeChangeFieldKey() {
        return dateTimeChangeFieldKey;
    }

    /**
     * Replacing this list does not change changeFieldValueMap. The caller must keep the two
     * consistent so each listed name still matches a map key.
     */
    public void setDateTimeChangeFieldKey(List<String> dateTimeChangeFieldKey) {
        this.dateTimeChangeFieldKey = dateTimeChangeFieldKey;
    }

    // 日期类型变化字段名
    private List<String> dateTimeChangeFieldKey;


    /**
     * The enum is held as a plain property; no setter in this class reads it.
     */
    public SyncTableEnum getSyncTableEnum() {
        return syncTableEnum;
    }

    public void setSyncTableEnum(SyncTableEnum syncTableEnum) {
        this.syncTableEnum = syncTableEnum;
    }



    /**
     * Builds a single-line description from the field values and their needUpt flags. String
     * fields are wrapped in single quotes, and null values print as null.
     */
    @Override
    public String toString() {
        return "RequestListUpdateBaseInfoEntity{" +
                "updateTodo=" + updateTodo +
                ", updateTime=" + updateTime +
                ", changeFieldList=" + changeFieldList +
                ", requestId=" + requestId +
                ", userId=" + userId +
                ", needUptUserId=" + needUptUserId +
                ", status='" + status + '\'' +
                ", needUptStatus=" + needUptStatus +
                ", requestName='" + requestName + '\'' +
                ", needUptRequestName=" + needUptRequestName +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", needUptRequestNameHtml=" + needUptRequestNameHtml +
                ", requestMark='" + requestMark + '\'' +
                ", needUptRequestMark=" + needUptRequestMark +
                ", requestLevel=" + requestLevel +
                ", needUptRequestLevel=" + needUptRequestLevel +
                ", secLevel=" + secLevel +
                ", needUptSecLevel=" + needUptSecLevel +
                ", lastFeedBackOperator=" + lastFeedBackOperator +
                ", needUptLastFeedBackOperator=" + needUptLastFeedBackOperator +
                ", lastFeedBackDatetime=" + lastFeedBackDatetime +
                ", needUptLastFeedBackDatetime=" + needUptLastFeedBackDatetime +
                ", finishDateTime=" + finishDateTime +
                ", needUptFinishDateTime=" + needUptFinishDateTime +
                ", flowStatus=" + flowStatus +
                ", needUptFlowStatus=" + needUptFlowStatus +
                ", creatorCode='" + creatorCode + '\'' +
                ", needUptCreatorCode=" + needUptCreatorCode +
                ", creatorSubCom=" + creatorSubCom +
                ", needUptCreatorSubCom=" + needUptCreatorSubCom +
                ", creatorDept=" + creatorDept +
                ", needUptCreatorDept=" + needUptCreatorDept +
                ", creatorJob=" + creatorJob +
                ", needUptCreatorJob=" + needUptCreatorJob +
                ", lastCommentTime=" + lastCommentTime +
                ", needUptLastCommentTime=" + needUptLastCommentTime +
                ", minOvertime=" + minOvertime +
                ", needUptMinOvertime=" + needUptMinOvertime +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", needUptRequestNameTitle=" + needUptRequestNameTitle +
                ", creatorMasterId=" + creatorMasterId +
                ", needUptCreatorMasterId=" + needUptCreatorMasterId +
                ", creatorMasterDeptId=" + creatorMasterDeptId +
                ", needUptCreatorMasterDeptId=" + needUptCreatorMasterDeptId +
                ", creatorMasterSubcomId=" + creatorMasterSubcomId +
                ", needUptCreatorMasterSubcomId=" + needUptCreatorMasterSubcomId +
                ", secValidity='" + secValidity + '\'' +
                ", needUptSecValidity=" + needUptSecValidity +
                ", printFlag=" + printFlag +
                ", needUptPrintFlag=" + needUptPrintFlag +
                ", tenantKey='" + tenantKey + '\'' +
                '}';
    }
}
