/*
 * Collects the RPC contract the form module calls on the request list. It covers data-rule
 * statistics returned as strings, conversion of ET conditions and saved searches, a filter search
 * form, and filtered request rows with a matching count. Each statistics and filter call takes the
 * acting SimpleEmployee as an explicit argument.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "流程列表提供表单模块rpc接口")
public interface WflRequestListFormRest {

    /**
     * The first two overloads differ only by reNodeId; this variant omits it.
     */
    @ApiOperation(value = "查询数据规则统计数据")
    String getDataRuleStatis(String param, long workflowId, long requestId, List<Integer> viewNodes,
    Map<String, Object> reqInfo, RequestListSearchConditionEntity searchCondition, SimpleEmployee simpleEmployee);
    /**
     * Adds reNodeId between requestId and viewNodes; because workflowId, requestId and reNodeId
     * are all long, swapping them still compiles, so callers must keep this order.
     */
    @ApiOperation(value = "查询数据规则统计数据")
    String getDataRuleStatis(String param, long workflowId, long requestId, long reNodeId, List<Integer> viewNodes,
                             Map<String, Object> reqInfo, RequestListSearchConditionEntity searchCondition, SimpleEmployee simpleEmployee);
    /**
     * Same parameter list as the first overload; its Swagger text says the lookup is keyed by
     * workflowId.
     */
    @ApiOperation(value = "查询数据规则统计数据，根据workflowid查询")
    String getDataRuleStatisByWorkflowId(String param, long workflowId, long requestId, List<Integer> viewNodes,
                                         Map<String, Object>reqInfo, RequestListSearchConditionEntity searchCondition, SimpleEmployee simpleEmployee);


    /**
     * Turns a stored ET condition id into a RequestListParamVoEntity that the list queries accept.
     */
    @ApiOperation(value = "ET高级搜索条件转换为E10条件")
    RequestListParamVoEntity convertEtCondition(Long id);

    /**
     * Takes the raw ET search parameter string and the current subcompany id and returns the
     * converted search data as a string.
     */
    @ApiOperation(value = "ET常用搜索数据转换为E10常用搜索数据")
    String convertEtSearch(String etSearchParams, long currentSubcompany);


    /**
     * Its Swagger text repeats the statistics label, but it returns a WeaSearchCondition for the
     * given request id and reqInfo.
     */
    @ApiOperation(value = "查询数据规则统计数据")
    WeaSearchCondition getFormRequestFilterSearchAd(Long reqId,Map<String, Object> reqInfo);

    /**
     * Fills one page of rows; getFormFilterRequestCount takes the same filter inputs minus the
     * page, so both need identical arguments for the count and the pages to agree.
     */
    @ApiOperation(value = "根据条件获取相关审批数据")
    List<RequestListDataVoEntity> getFormFilterRequestDatas(Map<String, Object> param, Long workflowId,
                                                            RequestListSearchConditionEntity conditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee simpleEmployee);
    @ApiOperation(value = "根据条件及路径id获取相关审批数据")
    List<RequestListDataVoEntity> getFormFilterRequestDatasByWfId(Map<String, Object> param, Long workflowId,
                                                                  RequestListSearchConditionEntity conditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee simpleEmployee);

    @ApiOperation(value = "根据条件获取相关审批数据总数")
    long getFormFilterRequestCount(Map<String, Object> param, Long workflowId,
                                   RequestListSearchConditionEntity conditionEntity, SimpleEmployee simpleEmployee);

}
