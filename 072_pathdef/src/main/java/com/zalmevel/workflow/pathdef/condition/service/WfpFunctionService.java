/*
 * Declares the helper functions that path conditions call. They cover boolean checks on invoices,
 * date ranges and documents, counts of creations, downloads, uses and non-rejected items, a field
 * sum, and tenant-scoped budget template and query lookups. Each returns a plain result, or a map
 * for the query and budget calls.
 */
package com.zalmevel.workflow.pathdef.condition.service;

import com.zalmevel.fna.expense.api.entity.BudgetTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface  WfpFunctionService {

  /**
   * Here requestId is a String, but it is a long in the download and read checks below.
   */
  boolean checkInvoiceKeyword(String fieldId, String keyword, String requestId) ;

  boolean checkDateIncludeHoliday(long formId,Date startDate, Date endDate,String businessCategory);

  /**
   * files is a raw List, so its element type is not checked at compile time.
   */
  int getFilesDownloadCount(List files,long requestId);

  boolean hasReadFieldDoc(List fieldIds,long requestId);

  boolean checkKeyWordForDoc(List docIds,String keyword);

  /** 创建次数 */
  int getCreatTimesByWfId(long workflowId, long userId, String startDate, String endDate, String creatType);

  /** 创建次数 缺省函数，时间范围缺省时为全部  */
  int getCreatTimesByWfId(long workflowId, long userId, String creatType);


  /**
   * Takes the user id and a WeaUser object together.
   */
  int getNoRejectNumByWfId(long formId, long userId,WeaUser user);


  /** 指定流程使用次数默认函数 */
  int getFieldUseTimeByWorkflowCondition(List<FunctionParamEntity> functionConditions, Map<String,Object> rowData);

  /** 指定流程字段汇总 */
  double getFieldSumByWorkflowCondition(List<FunctionParamEntity> functionConditions, Map<String,Object> rowData);


  /** 预算使用次数默认函数 */
  int getFunctionResult(List<FunctionParamEntity> functionConditions, Map<String,Object> rowData);

  /**
   * The query is passed as a SQL string, with appId and tenantKey as strings, while
   * getReleaseTemplate takes appId as a Long.
   */
  Map<String, Object> executeForQuery(String sql, String appId, String tenantKey);
  BudgetTemplateEntity getReleaseTemplate(Long appId, String tenantKey);

  Map<String,Object> getBudgetSumByTemplate(Long templateId, Map<String, Object> param, String tenantKey);
  Map<String,Object> getBudgetReverseByTemplate(Long templateId, Map<String, Object> param,
                                                String tenantKey);

  /*
   *  根据当前用户的id获取该用户在该流程中的退回记录
   */
  List<Long> getRejectRecordsByUserIdAndTenantKey(long userId, String tenantKey, long workflowId);

}
