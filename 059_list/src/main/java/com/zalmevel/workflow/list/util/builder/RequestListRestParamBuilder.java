package com.zalmevel.workflow.list.util.builder;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.ConditionOpenApiEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fluent builder for RequestListParamApiEntity. Paging defaults, the date range from dateMap and
 * the optional fields are only resolved in build(), so setters may be called in any order.
 */
public class RequestListRestParamBuilder {

  // 默认pageNo
  private int defaultPageNo = 1;
  // 默认pageSize
  private int defaultPageSize = 20;

  // 用户ID
  private Long userId;
  // 用户列表
  private List<Long> userIds;
  // 表单筛选
  private String formFilterSql;
  // 表单
  private Long formId;
  // 有权限的form
  private List<Long> formIds;
  // 有权限的流程
  private List<Long> workflowIds;
  // 日期
  private Map<String, String> dateMap;
  // 流程action类型
  private String changeType;
  // 查询类型
  private String queryType;
  // 分页pageNo
  private Integer pageNo;
  // 分页pageSize
  private Integer pageSize;
  // 请求ID
  private List<Long> requestIdList;
  // 是否需要Del字段
  private boolean needDelData;
  // 请求id
  private Long requestId;
  // 查询开始时间
  private String startTime;
  // 查询结束时间
  private String endTime;
  // 统计条件
  private ConditionOpenApiEntity statCondition;
  // 是否需要展示ofs
  private boolean needOs;

  public static RequestListRestParamBuilder builder() {
    return new RequestListRestParamBuilder();
  }

  public RequestListRestParamBuilder() {
  }

  /**
   * 用户id
   *
   * @param userId
   * @return
   */
  public RequestListRestParamBuilder setUserId(Long userId) {
    this.userId = userId;
    return this;
  }

  /**
   * 设置userIds
   *
   * @param userIds
   * @return
   */
  public RequestListRestParamBuilder setUserIds(List<Long> userIds) {
    this.userIds = userIds;
    return this;
  }

  /**
   * 表单筛选
   *
   * @param formFilterSql
   * @return
   */
  public RequestListRestParamBuilder setFormFilterSql(String formFilterSql) {
    this.formFilterSql = formFilterSql;
    return this;
  }

  /**
   * 表单id
   *
   * @param formId
   * @return
   */
  public RequestListRestParamBuilder setFormId(Long formId) {
    this.formId = formId;
    return this;
  }

  /**
   * 有权限的表单id
   *
   * @param formIds
   * @return
   */
  public RequestListRestParamBuilder setFormIds(List<Long> formIds) {
    this.formIds = formIds;
    return this;
  }

  /**
   * 流程id
   *
   * @param workflowIds
   * @return
   */
  public RequestListRestParamBuilder setWorkflowIds(List<Long> workflowIds) {
    this.workflowIds = workflowIds;
    return this;
  }

  /**
   * 时间
   *
   * @param obj 转map
   * @return
   */
  public RequestListRestParamBuilder setDateMap(Object obj) {
    // JSON is parsed only for non-empty text, so an empty value leaves an earlier dateMap as it
    // was.
    String dataMap = DataTransUtil.null2String(obj);
    if (!StringUtils.isEmpty(dataMap)) {
      dateMap = JSON.parseJsonStringToObject(dataMap, Map.class);
    }
    return this;
  }

  /**
   * 统计参数
   *
   * @param obj
   * @return
   */
  public RequestListRestParamBuilder setStatParam(Object obj) {
    // Same rule as setDateMap: statCondition is only replaced when the text is non-empty.
    String statParam = DataTransUtil.null2String(obj);
    if (!StringUtils.isEmpty(statParam)) {
      statCondition = JSON.parseJsonStringToObject(statParam, ConditionOpenApiEntity.class);
    }
    return this;
  }

  /**
   * 开始时间
   *
   * @param startTime
   * @return
   */
  public RequestListRestParamBuilder setStartTime(LocalDateTime startTime) {
    // Stored as formatted text. build() overwrites it when dateMap holds a non-blank startTime.
    this.startTime = DateTimeUtil.format(startTime);
    return this;
  }

  /**
   * 结束时间
   *
   * @param endTime
   * @return
   */
  public RequestListRestParamBuilder setEndTime(LocalDateTime endTime) {
    this.endTime = DateTimeUtil.format(endTime);
    return this;
  }

  /**
   * 流程actiontype
   *
   * @param changeType
   * @return
   */
  public RequestListRestParamBuilder setChangeType(String changeType) {
    this.changeType = changeType;
    return this;
  }

  /**
   * 查询类型
   *
   * @param queryType
   * @return
   */
  public RequestListRestParamBuilder setQueryType(String queryType) {
    this.queryType = queryType;
    return this;
  }

  /**
   * pageNo
   *
   * @param pageNo
   * @return
   */
  public RequestListRestParamBuilder setPageNo(int pageNo) {
    this.pageNo = pageNo;
    return this;
  }

  /**
   * pageSize
   *
   * @param pageSize
   * @return
   */
  public RequestListRestParamBuilder setPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  /**
   * requestIdList
   *
   * @param requestIdList
   * @return
   */
  public RequestListRestParamBuilder setRequestIdList(List<Long> requestIdList) {
    this.requestIdList = requestIdList;
    return this;
  }

  /**
   * needDelData
   *
   * @param needDelData
   * @return
   */
  public RequestListRestParamBuilder setNeedDelData(Boolean needDelData) {
    // needDelData must not be null, because unboxing a null Boolean into the primitive field
    // throws NullPointerException.
    this.needDelData = needDelData;
    return this;
  }

  /**
   * requestId
   *
   * @param requestId
   * @return
   */
  public RequestListRestParamBuilder setRequestId(Long requestId) {
    this.requestId = requestId;
    return this;
  }

  /**
   * needOs
   *
   * @param needOs
   * @return
   */
  public RequestListRestParamBuilder setNeedOs(boolean needOs) {
    this.needOs = needOs;
    return this;
  }

  /**
   * 生成最终实体
   *
   * @return
   */
  public RequestListParamApiEntity build() {
    // Each non-blank dateMap value takes precedence over setStartTime/setEndTime and widens the day
    // to its full span. A day value D becomes "D 00:00:00" to "D 23:59:59".
    if (dateMap != null) {
      if (StringUtils.isNotBlank(dateMap.get("startTime"))) {
        startTime = dateMap.get("startTime") + " 00:00:00";
      }
      if (StringUtils.isNotBlank(dateMap.get("endTime"))) {
        endTime = dateMap.get("endTime") + " 23:59:59";
      }
    }
    // Covers both an unset value (null) and a non-positive one. For example, setPageNo(0) becomes
    // 1 and setPageSize(-5) becomes 20.
    if (pageNo == null || pageNo <= 0) {
      pageNo = defaultPageNo;
    }
    if (pageSize == null || pageSize <= 0) {
      pageSize = defaultPageSize;
    }
    // 赋值进去
    RequestListParamApiEntity requestListParamApiEntity = new RequestListParamApiEntity();
    requestListParamApiEntity.setUserId(userId);
    requestListParamApiEntity.setUserIds(userIds);
    requestListParamApiEntity.setPageNo(pageNo);
    requestListParamApiEntity.setPageSize(pageSize);
    requestListParamApiEntity.setFormId(formId);
    requestListParamApiEntity.setFormIds(formIds);
    requestListParamApiEntity.setNeedOs(needOs);
    // An empty changeType is not passed on, so the entity keeps its own default.
    if (!StringUtils.isEmpty(changeType)) {
      requestListParamApiEntity.setChangeType(changeType);
    }
    requestListParamApiEntity.setStartTime(startTime);
    requestListParamApiEntity.setEndTime(endTime);
    requestListParamApiEntity.setNeedDelData(needDelData);
    requestListParamApiEntity.setRequestId(requestId);
    requestListParamApiEntity.setRequestIdList(requestIdList);
    requestListParamApiEntity.setFormFilterSql(formFilterSql);
    // Only set when setStatParam parsed something, leaving the entity's default otherwise.
    if(statCondition != null){
      requestListParamApiEntity.setConditionOpenApiEntity(statCondition);
    }
    // 流程ID
    requestListParamApiEntity.setWorkflowIds(workflowIds);
    return requestListParamApiEntity;
  }
}
