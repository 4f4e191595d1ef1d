/*
 * Holds the filter, sort and list-type conditions for a smart query over workflow requests, most
 * of them filled from an AI reply. Creator, department and sub-company filters each come as id
 * arrays paired with mapped-id arrays, plus single text fields that carry what the AI returned.
 * Dates, codes and enumerated choices are kept as raw strings and are not parsed or checked here.
 * The whole object travels inside RequestSmartQueryDto as its queryConditionDto.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @DESCRIPTION 智能查询条件Dto
 **/
public class RequestSmartQueryConditionDto implements Serializable {
    /**
     * Pinned so serialized condition objects stay compatible across recompiles.
     */
    private static final long serialVersionUID = 3902060486010152917L;

    /**
     * 流程标题
     */
    private String requestName;
    /**
     * 文号
     */
    private String requestMark;
    /**
     * 流程紧急程度  0 普通，1 重要，2 紧急
     */
    private String requestLevel;
    /**
     * 流程创建人  值为 用户id
     */
    private String[] creater;
    /**
     * 流程创建人  值为 用户id 映射id， 多个值 以逗号 分隔。 对应 `creater` 字段
     */
    private String[] creater_MappingId;
    /**
     * 流程创建人  Ai 返回值为 用户名称
     */
    private String currentCreater;
    /**
     * 流程创建人  Ai 返回值为 用户工号， 不同工号 换行分割
     */
    private String createrCode;
    /**
     * 流程创建人部门
     */
    private String[] createrDepts;
    /**
     * 流程创建人部门 映射 id， 多个值 以逗号 分隔
     */
    private String[] createrDepts_MappingId;
    /**
     * 流程创建人部门 映射 Name， 多个值 以逗号 分隔
     */
    private String currentCreaterDeptId;
    /**
     * 流程创建人分部
     */
    private String[] createrSubs;
    /**
     * 流程创建人分部 映射 id
     */
    private String[] createrSubs_MappingId;
    /**
     * 流程创建人分部 映射 name
     */
    private String currentCreaterSubId;
    /**
     * 创建日期
     */
    private String createDateTime;
    /**
     * 接收日期
     */
    private String receiveDateTime;
    /**
     * 操作日期
     */
    private String operateDateTime;

    /**
     * 办结日期
     */
    private String finishDateTime;

    /**
     * 列表显示列：其他信息，可选值 gzbh
     */
    private String dimension;
    /**
     * 流程状态 0/1 0尚未办结，1 已办结
     */
    private String flowStatus;
    /**
     * 列表类型：
     * 1 待办事宜,
     * 2 已办事宜,
     * 3 我的请求,
     * 4 抄送事宜,
     * 5 办结事宜,
     * 6 督办事宜
     */
    private String tabid;
    /**
     * 当前节点类型
     * 0 创建节点,
     * 1 审批节点,
     * 2 实施节点,
     * 3 归档节点
     */
    private String currentNodeType;
    /**
     * 当前节点名称 其他节点类型时，值为节点名称 AI 返回为 name
     */
    private String currentNodeIds;
    /**
     * 流程名称 值为流程对象 id
     */
    private String workflowIds;
    /**
     * 流程类型 值为流程类型 id
     */
    private String workflowTypes;
    /**
     * 列表排序：
     * 创建日期，可选值为ASC 升序或为DESC 降序；收文编号，可选值为 ASC 升序或为 DESC 降序；
     */
    private String sortParams;
    /**
     * 表单信息落参结构： key=value ， 注意有 多层表结构，如果有嵌套，请使用 {} 括起来
     * 如 outerFIeldName={inner1Name=values1, inner2Name = value2}
     * 表名不带oa_ ，
     * 字段名称为字段真实名称
     */
    private String formQuery;
    /**
     *  意图识别结果
     */
    private String intentType;

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    /**
     * Stored as a string such as "0", "1" or "2", so comparisons elsewhere must use string
     * equality, not numeric comparison.
     */
    public String getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(String requestLevel) {
        this.requestLevel = requestLevel;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element through the result
     * changes this object too.
     */
    public String[] getCreater() {
        return creater;
    }

    /**
     * Keeps the caller's array by reference; later changes to that array show up here.
     */
    public void setCreater(String[] creater) {
        this.creater = creater;
    }

    /**
     * Meant to line up with creater, but nothing here checks that the two arrays have the same
     * length.
     */
    public String[] getCreater_MappingId() {
        return creater_MappingId;
    }

    public void setCreater_MappingId(String[] creater_MappingId) {
        this.creater_MappingId = creater_MappingId;
    }

    /**
     * Free text as returned by the AI, not a resolved user id.
     */
    public String getCurrentCreater() {
        return currentCreater;
    }

    public void setCurrentCreater(String currentCreater) {
        this.currentCreater = currentCreater;
    }

    /**
     * Several codes may come in one string, split by line breaks, not commas.
     */
    public String getCreaterCode() {
        return createrCode;
    }

    public void setCreaterCode(String createrCode) {
        this.createrCode = createrCode;
    }

    /**
     * Same by-reference handling as creater: the stored array is returned directly.
     */
    public String[] getCreaterDepts() {
        return createrDepts;
    }

    public void setCreaterDepts(String[] createrDepts) {
        this.createrDepts = createrDepts;
    }

    public String[] getCreaterDepts_MappingId() {
        return createrDepts_MappingId;
    }

    public void setCreaterDepts_MappingId(String[] createrDepts_MappingId) {
        this.createrDepts_MappingId = createrDepts_MappingId;
    }

    public String getCurrentCreaterDeptId() {
        return currentCreaterDeptId;
    }

    public void setCurrentCreaterDeptId(String currentCreaterDeptId) {
        this.currentCreaterDeptId = currentCreaterDeptId;
    }

    /**
     * Returned by reference like the other array filters.
     */
    public String[] getCreaterSubs() {
        return createrSubs;
    }

    public void setCreaterSubs(String[] createrSubs) {
        this.createrSubs = createrSubs;
    }

    public String[] getCreaterSubs_MappingId() {
        return createrSubs_MappingId;
    }

    public void setCreaterSubs_MappingId(String[] createrSubs_MappingId) {
        this.createrSubs_MappingId = createrSubs_MappingId;
    }

    public String getCurrentCreaterSubId() {
        return currentCreaterSubId;
    }

    public void setCurrentCreaterSubId(String currentCreaterSubId) {
        this.currentCreaterSubId = currentCreaterSubId;
    }

    /**
     * A raw string; no format is checked here, so whoever builds the query has to parse it.
     */
    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(String receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    /**
     * Left as unparsed text like the other date fields.
     */
    public String getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(String finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Compared as text, so "0" and "1" must arrive as strings, not numbers.
     */
    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    /**
     * Stored as text, e.g. "1" for the first list type or "6" for the last; other values are not
     * rejected here.
     */
    public String getTabid() {
        return tabid;
    }

    public void setTabid(String tabid) {
        this.tabid = tabid;
    }

    /**
     * A type code held as a string, from "0" to "3", with no range check.
     */
    public String getCurrentNodeType() {
        return currentNodeType;
    }

    public void setCurrentNodeType(String currentNodeType) {
        this.currentNodeType = currentNodeType;
    }

    /**
     * Despite the plural name it is one string, which may hold a node name returned by the AI
     * rather than ids.
     */
    public String getCurrentNodeIds() {
        return currentNodeIds;
    }

    public void setCurrentNodeIds(String currentNodeIds) {
        this.currentNodeIds = currentNodeIds;
    }

    public String getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(String workflowIds) {
        this.workflowIds = workflowIds;
    }

    public String getWorkflowTypes() {
        return workflowTypes;
    }

    public void setWorkflowTypes(String workflowTypes) {
        this.workflowTypes = workflowTypes;
    }

    /**
     * Free text that names both the sort column and its direction; its format is left to the
     * consumer.
     */
    public String getSortParams() {
        return sortParams;
    }

    public void setSortParams(String sortParams) {
        this.sortParams = sortParams;
    }

    /**
     * Nested table conditions are wrapped in braces, e.g. outer={a=1, b=2}, so a parser must
     * balance the braces before it splits on commas.
     */
    public String getFormQuery() {
        return formQuery;
    }

    public void setFormQuery(String formQuery) {
        this.formQuery = formQuery;
    }

    public String getIntentType() {
        return intentType;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    /**
     * Arrays go through Arrays.toString, so {"7","9"} prints as [7, 9] rather than a type-and-hash
     * string, and a null array prints null.
     */
    @Override
    public String toString() {
        return "RequestSmartQueryConditionDto{" +
                "requestName='" + requestName + '\'' +
                ", requestMark='" + requestMark + '\'' +
                ", requestLevel='" + requestLevel + '\'' +
                ", creater=" + Arrays.toString(creater) +
                ", creater_MappingId=" + Arrays.toString(creater_MappingId) +
                ", currentCreater='" + currentCreater + '\'' +
                ", createrCode='" + createrCode + '\'' +
                ", createrDepts=" + Arrays.toString(createrDepts) +
                ", createrDepts_MappingId=" + Arrays.toString(createrDepts_MappingId) +
                ", currentCreaterDeptId='" + currentCreaterDeptId + '\'' +
                ", createrSubs=" + Arrays.toString(createrSubs) +
                ", createrSubs_MappingId=" + Arrays.toString(createrSubs_MappingId) +
                ", currentCreaterSubId='" + currentCreaterSubId + '\'' +
                ", createDateTime='" + createDateTime + '\'' +
                ", receiveDateTime='" + receiveDateTime + '\'' +
                ", operateDateTime='" + operateDateTime + '\'' +
                ", finishDateTime='" + finishDateTime + '\'' +
                ", dimension='" + dimension + '\'' +
                ", flowStatus='" + flowStatus + '\'' +
                ", tabid='" + tabid + '\'' +
                ", currentNodeType='" + currentNodeType + '\'' +
                ", currentNodeIds='" + currentNodeIds + '\'' +
                ", workflowIds='" + workflowIds + '\'' +
                ", workflowTypes='" + workflowTypes + '\'' +
                ", sortParams='" + sortParams + '\'' +
                ", formQuery='" + formQuery + '\'' +
                ", intentType='" + intentType + '\'' +
                '}';
    }
}
