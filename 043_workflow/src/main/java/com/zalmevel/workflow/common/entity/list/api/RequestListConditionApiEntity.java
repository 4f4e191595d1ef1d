/*
 * Carries the filter, sort and paging-related conditions for a request-list query as one
 * serializable bean with no logic of its own. Callers fill it through the constructor or the
 * setters, then read it back through the getters. Fields hold only what was set, so unset boxed
 * and reference fields stay null, while primitive fields stay 0 or false. The one exception is
 * needDisturb, which starts as true. A few id fields carry Jackson ToStringSerializer annotations,
 * so they are written to JSON as strings instead of numbers.
 */
package com.zalmevel.workflow.common.entity.list.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.list.api.AttributesConditionEnum;
import com.zalmevel.workflow.common.constant.list.api.DateTimeConditionEnum;
import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 请求列表查询条件dto
 */
public class RequestListConditionApiEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of this bean compatible when fields are
     * added or reordered, as long as the existing field types stay the same.
     */
    private static final long serialVersionUID = -4230583730061521301L;

    /**
     * 请求标题
     */
    private String requestname;
    /**
     * 请求紧急级别
     */
    private int requestlevel;
    /**
     * 创建人部门ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorDepartment;
    /**
     * 创建人分部ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorSubCompany;
    /**
     * 创建时间范围
     */
    private DateTimeConditionEnum createdate;
    /**
     * 自定义创建时间范围
     */
    private LocalDateTime cusCreateDateStart;
    /**
     * Each cus*Start/cus*End pair sits beside a DateTimeConditionEnum field for the same date:
     * create, receive, operate and finish. The bean does not link them. It never checks that start
     * is before end, that both ends are set, or that the enum agrees with the custom range.
     */
    private LocalDateTime cusCreateDateEnd;
    /**
     * 接收时间范围
     */
    private DateTimeConditionEnum receivedate;
    /**
     * 自定义接收时间范围
     */
    private LocalDateTime cusReceiveDateStart;
    /**
     * Like the create-date pair above, this end value can be set without its start, and nothing
     * here rejects that.
     */
    private LocalDateTime cusReceiveDateEnd;
    /**
     * 最后处理时间范围
     */
    private DateTimeConditionEnum operatedate;
    /**
     * 自定义最后处理时间范围
     */
    private LocalDateTime cusOperateDateStart;
    /**
     * The constructor does not set this operate-date range, only the operatedate enum, so these
     * values come only from the setters.
     */
    private LocalDateTime cusOperateDateEnd;
    /**
     * 结束时间范围
     */
    private DateTimeConditionEnum finishDate;
    /**
     * 自定义结束时间范围
     */
    private LocalDateTime cusFinishDateStart;
    /**
     * finishDate and its custom range are not constructor arguments, so they are filled only
     * through setFinishDate and the cus finish-date setters.
     */
    private LocalDateTime cusFinishDateEnd;
    /**
     * 当前节点id
     */
    private List<Long> currentNodeIdList;

    /**
     * 排除当前节点id
     */
    private List<Long> excludeCurrentNodeIdList;
    /**
     * 创建人编码
     */
    private String creatorcode;
    /**
     * 流程编号
     */
    private String requestmark;
    /**
     * 创建人id
     */
    private long creater;
    /**
     * The constructor sets this field, unlike the other id lists. A list here and in
     * excludeWorkflowIdList can share ids, because the bean does not keep the include and exclude
     * lists apart.
     */
    private List<Long> workflowIdList;
    /**
     * This field has no ToStringSerializer annotation, unlike requestIds, so its Long elements go
     * to JSON as plain numbers.
     */
    private List<Long> workflowTypeList;
    /**
     * 排除流程请求id列表
     */
    private List<Long> excludeRequestIdList;
    /**
     * 流程请求id列表
     */
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> requestIds;
    /**
     * 排除流程id列表
     */
    private List<Long> excludeWorkflowIdList;

    /**
     * 排除节点id列表
     */
    private List<Long> excludeNodeIdList;
    /**
     * 排除流程类型id列表
     */
    private List<Long> excludeWorkflowTypeList;
    /**
     * 创建人列表
     */
    private List<Long> createrList;
    /**
     * 流程状态
     */
    private List<Integer> flowStatusList;
    /**
     * 绑定相关查询
     */
    private CustomBindRequestQueryDto bindQueryDto;
    /**
     * 查询结果入参类
     */
    private RequestListResultDataDto resultDataDto;
    /**
     * 分表表名
     */
    private String shardingSpareType;
    /**
     * 查询条件特殊类型，多类型查询
     */
    private List<AttributesConditionEnum> attributesConditionEnumList;
    /**
     * 模块id
     */
    private List<Long> sdkModules;
    /**
     * 排序条件
     */
    private List<RequestListOrderEntity> orderList;
    /**
     * 排除创建人列表
     */
    private List<Long> excludeCreaterList;

    /**
     * 是否需要打扰 默认为true
     */
    private boolean needDisturb = true;

    /**
     * The getter and setter hand over this array reference as is, without copying. Changes made by
     * the caller to the array are seen by every holder of this bean.
     */
    private String[] sqlSegments;

    /**
     * This field is held separately from sqlSegments, and the two arrays are set and read
     * independently.
     */
    private String[] ofsSqlSegments;

    /**
     * These four related-id lists and their accessors are plain pass-through fields. A null list
     * and an empty list are both stored exactly as given.
     */
    private List<Long> relateDocs;
    private List<Long> relateHrms;
    private List<Long> relateCrms;
    private List<Long> relatePrjs;

    /**
     * 条件-节点操作者可见
     **/
    private List<Long> unoperators;

    /**
     * 条件-当前节点类型
     **/
    private Integer currentNodeType;

    /**
     * This field is a boxed Integer, so it can be null, unlike the primitive requestlevel, which
     * defaults to 0. The two fields are set independently, and nothing here keeps them in step.
     */
    private Integer requestlevel2;

    /**
     * 条件-待办是否存在未读签字意见
     **/
    private List<Integer> isremarks;

    /**
     * 条件-已办中存在未读签字意见
     **/
    private List<Integer> preisremarks;

    /**
     * The no-argument constructor leaves every field at its default except needDisturb, which
     * stays true. Frameworks that build the bean by reflection, such as Jackson, can then fill it
     * through the setters.
     */
    public RequestListConditionApiEntity() {
    }

    /**
     * This constructor covers eleven fields only. finishDate, every custom date range, all exclude
     * and other id lists, and the order list stay null. needDisturb keeps its initializer value of
     * true, because field initializers run before this body.
     */
    public RequestListConditionApiEntity(String requestname, int requestlevel, long creatorDepartment,
            long creatorSubCompany, DateTimeConditionEnum createdate, DateTimeConditionEnum receivedate,
            DateTimeConditionEnum operatedate, String creatorcode, String requestmark, long creater,
            List<Long> workflowIdList) {
        this.requestname = requestname;
        this.requestlevel = requestlevel;
        this.creatorDepartment = creatorDepartment;
        this.creatorSubCompany = creatorSubCompany;
        this.createdate = createdate;
        this.receivedate = receivedate;
        this.operatedate = operatedate;
        this.creatorcode = creatorcode;
        this.requestmark = requestmark;
        this.creater = creater;
        this.workflowIdList = workflowIdList;
    }

    /**
     * The contentUsing ToStringSerializer on requestIds writes each element as a JSON string. For
     * example, the list [12, 34] becomes ["12","34"].
     */
    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public List<Integer> getIsremarks() {
        return isremarks;
    }

    public void setIsremarks(List<Integer> isremarks) {
        this.isremarks = isremarks;
    }

    public List<Integer> getPreisremarks() {
        return preisremarks;
    }

    public void setPreisremarks(List<Integer> preisremarks) {
        this.preisremarks = preisremarks;
    }

    /**
     * needDisturb is the only field with a non-default start value. A caller must explicitly set
     * it to false to turn it off.
     */
    public boolean isNeedDisturb() {
        return needDisturb;
    }

    public void setNeedDisturb(boolean needDisturb) {
        this.needDisturb = needDisturb;
    }

    public List<Long> getExcludeCreaterList() {
        return excludeCreaterList;
    }

    public void setExcludeCreaterList(List<Long> excludeCreaterList) {
        this.excludeCreaterList = excludeCreaterList;
    }

    public List<Long> getCreaterList() {
        return createrList;
    }

    public void setCreaterList(List<Long> createrList) {
        this.createrList = createrList;
    }

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    public int getRequestlevel() {
        return requestlevel;
    }

    public void setRequestlevel(int requestlevel) {
        this.requestlevel = requestlevel;
    }

    /**
     * This is a primitive long, so an unset department reads as 0, and a reader cannot tell "not
     * set" apart from an explicit 0. The same holds for creatorSubCompany, creater and
     * requestlevel.
     */
    public long getCreatorDepartment() {
        return creatorDepartment;
    }

    public void setCreatorDepartment(long creatorDepartment) {
        this.creatorDepartment = creatorDepartment;
    }

    public long getCreatorSubCompany() {
        return creatorSubCompany;
    }

    public void setCreatorSubCompany(long creatorSubCompany) {
        this.creatorSubCompany = creatorSubCompany;
    }

    public DateTimeConditionEnum getCreatedate() {
        return createdate;
    }

    public void setCreatedate(DateTimeConditionEnum createdate) {
        this.createdate = createdate;
    }

    public DateTimeConditionEnum getReceivedate() {
        return receivedate;
    }

    public void setReceivedate(DateTimeConditionEnum receivedate) {
        this.receivedate = receivedate;
    }

    public DateTimeConditionEnum getOperatedate() {
        return operatedate;
    }

    public void setOperatedate(DateTimeConditionEnum operatedate) {
        this.operatedate = operatedate;
    }

    public String getCreatorcode() {
        return creatorcode;
    }

    public void setCreatorcode(String creatorcode) {
        this.creatorcode = creatorcode;
    }

    public String getRequestmark() {
        return requestmark;
    }

    public void setRequestmark(String requestmark) {
        this.requestmark = requestmark;
    }

    /**
     * The creater field takes a single id, while createrList and excludeCreaterList take several.
     * All three are stored side by side, and the bean does not merge them.
     */
    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public List<Long> getWorkflowIdList() {
        return workflowIdList;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    public List<Long> getWorkflowTypeList() {
        return workflowTypeList;
    }

    public void setWorkflowTypeList(List<Long> workflowTypeList) {
        this.workflowTypeList = workflowTypeList;
    }

    public List<Integer> getFlowStatusList() {
        return flowStatusList;
    }

    public void setFlowStatusList(List<Integer> flowStatusList) {
        this.flowStatusList = flowStatusList;
    }

    /**
     * bindQueryDto is null unless it is set, because neither constructor fills it. Code reading it
     * should handle null.
     */
    public CustomBindRequestQueryDto getBindQueryDto() {
        return bindQueryDto;
    }

    public void setBindQueryDto(CustomBindRequestQueryDto bindQueryDto) {
        this.bindQueryDto = bindQueryDto;
    }

    public RequestListResultDataDto getResultDataDto() {
        return resultDataDto;
    }

    public void setResultDataDto(RequestListResultDataDto resultDataDto) {
        this.resultDataDto = resultDataDto;
    }

    public LocalDateTime getCusCreateDateStart() {
        return cusCreateDateStart;
    }

    public void setCusCreateDateStart(LocalDateTime cusCreateDateStart) {
        this.cusCreateDateStart = cusCreateDateStart;
    }

    public LocalDateTime getCusCreateDateEnd() {
        return cusCreateDateEnd;
    }

    public void setCusCreateDateEnd(LocalDateTime cusCreateDateEnd) {
        this.cusCreateDateEnd = cusCreateDateEnd;
    }

    public LocalDateTime getCusReceiveDateStart() {
        return cusReceiveDateStart;
    }

    public void setCusReceiveDateStart(LocalDateTime cusReceiveDateStart) {
        this.cusReceiveDateStart = cusReceiveDateStart;
    }

    public LocalDateTime getCusReceiveDateEnd() {
        return cusReceiveDateEnd;
    }

    public void setCusReceiveDateEnd(LocalDateTime cusReceiveDateEnd) {
        this.cusReceiveDateEnd = cusReceiveDateEnd;
    }

    public LocalDateTime getCusOperateDateStart() {
        return cusOperateDateStart;
    }

    public void setCusOperateDateStart(LocalDateTime cusOperateDateStart) {
        this.cusOperateDateStart = cusOperateDateStart;
    }

    public LocalDateTime getCusOperateDateEnd() {
        return cusOperateDateEnd;
    }

    public void setCusOperateDateEnd(LocalDateTime cusOperateDateEnd) {
        this.cusOperateDateEnd = cusOperateDateEnd;
    }

    /**
     * This is a plain string with no checks. Empty and null values are both kept as given.
     */
    public String getShardingSpareType() {
        return shardingSpareType;
    }

    public void setShardingSpareType(String shardingSpareType) {
        this.shardingSpareType = shardingSpareType;
    }

    public List<Long> getExcludeRequestIdList() {
        return excludeRequestIdList;
    }

    public void setExcludeRequestIdList(List<Long> excludeRequestIdList) {
        this.excludeRequestIdList = excludeRequestIdList;
    }

    public List<Long> getExcludeWorkflowIdList() {
        return excludeWorkflowIdList;
    }

    public void setExcludeWorkflowIdList(List<Long> excludeWorkflowIdList) {
        this.excludeWorkflowIdList = excludeWorkflowIdList;
    }

    public List<Long> getExcludeWorkflowTypeList() {
        return excludeWorkflowTypeList;
    }

    public void setExcludeWorkflowTypeList(List<Long> excludeWorkflowTypeList) {
        this.excludeWorkflowTypeList = excludeWorkflowTypeList;
    }

    /**
     * Several AttributesConditionEnum values can be held at once. Duplicates are kept, since the
     * field is a List and not a Set.
     */
    public List<AttributesConditionEnum> getAttributesConditionEnumList() {
        return attributesConditionEnumList;
    }

    public void setAttributesConditionEnumList(List<AttributesConditionEnum> attributesConditionEnumList) {
        this.attributesConditionEnumList = attributesConditionEnumList;
    }

    public List<Long> getSdkModules() {
        return sdkModules;
    }

    public void setSdkModules(List<Long> sdkModules) {
        this.sdkModules = sdkModules;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    public DateTimeConditionEnum getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(DateTimeConditionEnum finishDate) {
        this.finishDate = finishDate;
    }

    public List<Long> getCurrentNodeIdList() {
        return currentNodeIdList;
    }

    public void setCurrentNodeIdList(List<Long> currentNodeIdList) {
        this.currentNodeIdList = currentNodeIdList;
    }

    public LocalDateTime getCusFinishDateStart() {
        return cusFinishDateStart;
    }

    public void setCusFinishDateStart(LocalDateTime cusFinishDateStart) {
        this.cusFinishDateStart = cusFinishDateStart;
    }

    public LocalDateTime getCusFinishDateEnd() {
        return cusFinishDateEnd;
    }

    public void setCusFinishDateEnd(LocalDateTime cusFinishDateEnd) {
        this.cusFinishDateEnd = cusFinishDateEnd;
    }

    /**
     * This getter returns the stored array itself, not a copy. Writing into the returned array
     * changes the bean's contents.
     */
    public String[] getSqlSegments() {
        return sqlSegments;
    }

    public void setSqlSegments(String[] sqlSegments) {
        this.sqlSegments = sqlSegments;
    }

    public String[] getOfsSqlSegments() {
        return ofsSqlSegments;
    }

    public void setOfsSqlSegments(String[] ofsSqlSegments) {
        this.ofsSqlSegments = ofsSqlSegments;
    }

    public List<Long> getRelateDocs() {
        return relateDocs;
    }

    public void setRelateDocs(List<Long> relateDocs) {
        this.relateDocs = relateDocs;
    }

    public List<Long> getRelateHrms() {
        return relateHrms;
    }

    public void setRelateHrms(List<Long> relateHrms) {
        this.relateHrms = relateHrms;
    }

    public List<Long> getRelateCrms() {
        return relateCrms;
    }

    public void setRelateCrms(List<Long> relateCrms) {
        this.relateCrms = relateCrms;
    }

    public List<Long> getRelatePrjs() {
        return relatePrjs;
    }

    public void setRelatePrjs(List<Long> relatePrjs) {
        this.relatePrjs = relatePrjs;
    }

    public List<Long> getUnoperators() {
        return unoperators;
    }

    public void setUnoperators(List<Long> unoperators) {
        this.unoperators = unoperators;
    }

    public Integer getCurrentNodeType() {
        return currentNodeType;
    }

    public void setCurrentNodeType(Integer currentNodeType) {
        this.currentNodeType = currentNodeType;
    }

    public Integer getRequestlevel2() {
        return requestlevel2;
    }

    public void setRequestlevel2(Integer requestlevel2) {
        this.requestlevel2 = requestlevel2;
    }

    public List<Long> getExcludeNodeIdList() {
        return excludeNodeIdList;
    }

    public void setExcludeNodeIdList(List<Long> excludeNodeIdList) {
        this.excludeNodeIdList = excludeNodeIdList;
    }

    /**
     * excludeCurrentNodeIdList and excludeNodeIdList are separate fields, and setting one does not
     * affect the other.
     */
    public List<Long> getExcludeCurrentNodeIdList() {
        return excludeCurrentNodeIdList;
    }

    public void setExcludeCurrentNodeIdList(List<Long> excludeCurrentNodeIdList) {
        this.excludeCurrentNodeIdList = excludeCurrentNodeIdList;
    }
}
