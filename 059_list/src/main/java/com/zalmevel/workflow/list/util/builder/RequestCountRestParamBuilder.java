/*
 * Collects the user ID, permitted form IDs, workflow IDs, query type and form filter SQL through
 * chained setters, then build() turns them into a RequestCountParamApiEntity. Every setter stores
 * its argument as given and returns the same builder. Setters can be called in any order, and a
 * repeated call replaces the earlier value.
 */
package com.zalmevel.workflow.list.util.builder;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;

import java.util.List;

public class RequestCountRestParamBuilder {

  // 用户ID
  private Long userId;
  // 有权限表单的ID
  private List<Long> formIds;
  // 流程类型
  private List<Long> workflowIds;
  // 查询类型
  private String queryType;
  // 移动端表单筛选
  private String formFilterSql;

  /**
   * Same as the public constructor: each call starts a separate builder, so nothing carries over
   * from an earlier build.
   */
  public static RequestCountRestParamBuilder builder() {
    return new RequestCountRestParamBuilder();
  }

  public RequestCountRestParamBuilder() {
  }

  /**
   * 用户id
   *
   * @param userId
   * @return
   */
  public RequestCountRestParamBuilder setUserId(Long userId) {
    this.userId = userId;
    return this;
  }

  /**
   * 有权限的表单ID
   *
   * @param formIds
   * @return
   */
  public RequestCountRestParamBuilder setFormIds(List<Long> formIds) {
    this.formIds = formIds;
    return this;
  }

  /**
   * 查询类型
   *
   * @param queryType
   * @return
   */
  public RequestCountRestParamBuilder setQueryType(String queryType) {
    this.queryType = queryType;
    return this;
  }

  /**
   * 流程类型
   *
   * @param workflowIds
   * @return
   */
  public RequestCountRestParamBuilder setWorkflowIds(List<Long> workflowIds) {
    this.workflowIds = workflowIds;
    return this;
  }

  /**
   * 移动端表单筛选
   *
   * @param formFilterSql
   * @return
   */
  public RequestCountRestParamBuilder setFormFilterSql(String formFilterSql) {
    this.formFilterSql = formFilterSql;
    return this;
  }


  /**
   * User ID, form IDs and query type go through the entity constructor, while workflow IDs and the
   * filter SQL go through setters. No defaults or checks are applied, so any field never set
   * reaches the entity as null.
   */
  public RequestCountParamApiEntity build() {
    RequestCountParamApiEntity requestCountParamApiEntity = new RequestCountParamApiEntity(
        userId,
        formIds,
        queryType
    );
    requestCountParamApiEntity.setWorkflowIds(workflowIds);
    requestCountParamApiEntity.setFormFilterSql(formFilterSql);
    return requestCountParamApiEntity;
  }
}
