package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程列表表单相关service
 */
public interface RequestListFormService {

    /**
     * 获取表过滤数据的sql语名
     *
     * @param tableFilterSql 数据规则
     * @param formId 表单id
     * @param status 状态
     * @param requestMap
     * @param condition
     * @return java.lang.String
     */
    String getDataRuleStatis(String tableFilterSql, long formId, long wfId, List<Integer> status,
                             Map<String, Object> requestMap, RequestListSearchConditionEntity condition);

    /**
     * 获取表过滤数据的sql语名
     *
     * @param tableFilterSql
     * @param formId
     * @param userId
     * @param status
     * @param requestMap
     * @param condition
     */
    String getDataRuleStatis(String tableFilterSql, long formId, long wfId, long userId, List<Integer> status,
                             Map<String, Object> requestMap, RequestListSearchConditionEntity condition);

    /**
     * 根据要过滤的requestid查询过滤的表单数据
     *
     * @param tableFilterSql flowFormFilter 表过滤数据
     * @param status         状态
     * @param requestMap
     * @param condition
     * @return java.lang.String
     */
    String getDataRuleStatisByWorkflowId(String tableFilterSql, long wfId, long userId, List<Integer> status,
                                         Map<String, Object> requestMap, RequestListSearchConditionEntity condition);

    /**
     * 数据规则高级查询转换
     *
     * @param formFilter   表解数据sql查询的表达
     * @param searchParams 搜索条件
     *
     */
    String doDataRuleEtSearchConvert(long formFilter, String searchParams);

    /**
     * 获取流程Id通过表单数据过滤
     * 按请求参数查询表单过滤数据，在根据解析出来的多条数据查过滤的requestid
     * @param requestMap
     * @param wfId
     * @param condition
     * @param pageInfo
     * @return
     */
    List<RequestListDataVoEntity> getFormFilterRequestDatas(Map<String, Object> requestMap, Long wfId,
                                                            RequestListSearchConditionEntity condition, Page<RequestListDataVoEntity> pageInfo);

    /**
     * 获取流程Id通过表单数据过滤（按工作流请求维度查询，不是按表单维度）
     * 按请求参数查询流程过滤表单，选出工作流id集合，带入列表sql界面查询下一步
     * @param requestMap
     * @param wfId
     * @param condition
     * @param pageInfo
     * @return
     */
    List<RequestListDataVoEntity> getFormFilterRequestDatasByWfId(Map<String, Object> requestMap, Long wfId,
                                                                  RequestListSearchConditionEntity condition, Page<RequestListDataVoEntity> pageInfo);
    /**
     * 获取流程Id通过表单数据过滤
     * 按请求参数查询表单过滤数据，在根据解析出来的多条数据查过滤的requestid
     * @param requestMap
     * @param wfId
     * @param condition
     * @return long
     */
    long getFormFilterRequestCount(Map<String, Object> requestMap, Long wfId,
                                                   RequestListSearchConditionEntity condition);

}
