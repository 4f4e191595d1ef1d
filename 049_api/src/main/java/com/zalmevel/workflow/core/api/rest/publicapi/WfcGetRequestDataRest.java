/*
 * Declares the Swagger-annotated public contract for reading workflow request data. It offers
 * single and batch lookups by request id, form data id, workflow id, module or entity, plus
 * paging, counting, permission checks and one update. Most methods take the calling user as a
 * SimpleEmployee; a few take a plain employee id or a WeaUser instead. Batch variants mirror the
 * single-id ones and return lists or maps keyed by id. Being an interface, it holds no state and
 * fixes no call order; behaviour comes from implementing classes.
 */
package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.flowconfiguration.FlowConfiguration;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestDataParamDto;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.Filter;
import com.zalmevel.workflow.core.api.rest.flow.entity.Order;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestBaseDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description: 获取流程实例数据接口
 **/
@Api(value = "获取流程实例数据接口(对外)")
public interface WfcGetRequestDataRest {


    /**
     * The result is keyed by String, and path is a set of strings choosing which paths are read
     * for the records in idList.
     */
    @ApiOperation(value ="查询用户指定路径的流程实例数据")
    Map<String, RelateData> selectRelateDataMap(Set<String> path, List<Long> idList, SimpleEmployee user);

    List<RelateData> queryRelateDataByIds(Set<Long> ids, Long requestId , SimpleEmployee user);


    /**
     * Has the same signature as the next method; the two differ only in how form-data entries are
     * keyed in the returned map, so pick the one that matches the key you will look up.
     */
    @ApiOperation(value ="查询指定流程信息及表单数据,表单数据，id作为key")
    Map<String, Object> getRequestInfoAndFormDataIdMap(SimpleEmployee user, long requestId);

    @ApiOperation(value ="查询指定流程信息及表单数据,表单数据，name作为key")
    Map<String, Object> getRequestInfoAndFormDataNameMap(SimpleEmployee user, long requestId);

    @ApiOperation(value ="根据表单数据ID，获取流程实例列表数据")
    List<RequestBaseInfoEntity> findRequestListByFormDataIds(List<Long> formDataIds, SimpleEmployee user);


    @ApiOperation(value ="根据流程实例id，获取表单数据id")
    Long getFormDataIdByRequestId(Long requestId, SimpleEmployee user);

    /**
     * Batch counterpart of getFormDataIdByRequestId: the parameter is a list despite its singular
     * name, and the result maps each request id to its form data id.
     */
    Map<Long,Long> getFormDataIdMapByRequestIds(List<Long> requestId , SimpleEmployee user);

    @ApiModelProperty(value = "返回路径下所有的requestid")
    List<Long> getAllRequestByWorkflowId(Long workflowId, String searchMap);

    /**
     * Paged form of the workflow lookup, taking page size and page number, with the search
     * criteria passed as one String.
     */
    Page<WfcRequestRpcEntity> getRequestInfoByWorkflowIdPage(Long workflowId, @ApiParam("size，每页数量") int size, @ApiParam("pageNo，当前页数") int pageNo, String searchMap);

    /**
     * Deprecated; getRequestEntity takes the same arguments but returns WfcRequestRpcEntity
     * instead of RequestBaseInfoEntity.
     */
    @ApiOperation(value ="根据请求ID和用户查询流程实例对象，建议使用getRequestEntity方法")
    @Deprecated
    RequestBaseInfoEntity queryByRequestId(long id, SimpleEmployee user);

    @ApiOperation(value ="根据请求ID和用户查询流程实例rpc对象")
    WfcRequestRpcEntity getRequestEntity(long id, SimpleEmployee user);

    /**
     * Same result type as getRequestEntity, but every input arrives wrapped in a single
     * WfcRequestDataParamDto.
     */
    @ApiOperation(value ="根据请求ID和用户查询流程实例rpc对象")
    WfcRequestRpcEntity getRequestEntityByParams(WfcRequestDataParamDto paramDto);

    @ApiOperation(value ="根据请求ID和用户批量查询流程实例rpc对象")
    List<WfcRequestRpcEntity> getRequestListEntity(List<Long> id, SimpleEmployee user);

    @ApiOperation(value ="根据请求ID和用户查询流程基础实例对象")
    WfcSimpleRequestEntity queryRequestBaseDomainEntityById(long id, SimpleEmployee user);

    @ApiOperation(value ="根据请求ID和用户查询流程实例对象列表")
    List<RequestBaseInfoEntity> queryByRequestIds(List<Long> ids, SimpleEmployee user);

    @ApiOperation(value ="查询流程实例当前节点所有操作人数据")
    List<OperateEntity> queryCurrentNodeAllOperators(long requestId, SimpleEmployee user);

    @ApiOperation(value ="判断流程当前节点节点是否为创建节点")
    boolean isStartNode4RequestCurrentNode(long currentNodeId, SimpleEmployee user);

    @ApiOperation(value ="根据模块id查询流程列表")
    List<RequestBaseInfoEntity> queryRequestByModule(ModuleType moduleType, long moduleId, Date beginTime, Date endTime, String searchParameters);

    int searchCount(RequestBaseInfoEntity info, String key);

    /**
     * Filter, Order and key shape the query, and the mainline request id scopes the rows returned.
     */
    List<RequestBaseInfoEntity> pageQueryByMainline(Filter filter, Long mainlineRequestId, Order order, String key, SimpleEmployee user);

    List<WfcSimpleRequestEntity> queryRelates(List<Long> requestIds, SimpleEmployee user);

    @ApiOperation(value ="获取租户下所有用到的紧急程度id")
    List<Integer> findUsedRequestLevel(WeaUser user);

    List<RequestBaseInfoEntity> queryRequestDataByEntity(EntityType entityType, long entityId, long requestId, SimpleEmployee user);

    int queryEmpCompletions(Long reqPkId, String nodePkId, SimpleEmployee user);

    List<FlowConfiguration> createWeChartRemind(String msgKey, String title, String content);

    void cleanData(List<String> keys);

    boolean isGranted(SimpleEmployee user, Long requestId, EntityType entityType);

    boolean isFirstSubmit(Long requestId, Long groupDetailId);

    /**
     * Overloaded with the next method; fields is a String that selects which base fields are
     * filled, for one request or for a list of them.
     */
    WfcRequestBaseDataEntity getRequestBaseData( Long requestId, String fields);

    List<WfcRequestBaseDataEntity> getRequestBaseData(List<Long> requestIds, String fields);

    List<Map<String, Object>> getRequestSecLevelData(String tableName, List<String> requestIds, String field);

    List<Long> getRequestIdsByModule(TriggerSourceEnum workflow, Long moduleId, String condition) ;

    /**
     * Unlike queryCurrentNodeAllOperators, it identifies the user by a raw employee id and returns
     * only operator ids.
     */
    @ApiOperation(value ="查询流程实例当前节点所有操作人id")
    List<Long> queryCurrentNodeAllOperatorIds(long requestId, long employeeId);

    @ApiOperation(value ="获取流程删除状态")
    int getRequestDeleteType(@ApiParam("requestId") final long requestId, @ApiParam("currentUser") SimpleEmployee user);

    @ApiOperation(value ="根据请求ID和用户查询流程实例rpc对象")
    WfcRequestRpcEntity getRequestContainsDelete(long requestId, SimpleEmployee user);

    /**
     * The date range is passed as Strings, paging uses size and pageNo, and hasVersion chooses
     * whether multiple workflow versions are included.
     */
    @ApiOperation(value ="根据workflowIds,获取流程基本信息")
    Page<RequestBaseInfoEntity> getRequestBaseByWorkflowIdPage(@ApiParam("workflowIds") List<Long> workflowIds, @ApiParam("fromDate，开始时间") String fromDate,@ApiParam("toDate，结束时间") String toDate, @ApiParam("size，每页数量") int size,
		@ApiParam("pageNo，当前页数") int pageNo, @ApiParam("hasVersion,是否包含多版本") boolean hasVersion, @ApiParam("employeeId") long employeeId);

    /**
     * Shares its arguments with queryByRequestId; the batch form follows below.
     */
    @ApiOperation(value ="根据流程ID获取流程基本信息，不校验权限")
    RequestBaseInfoEntity getRequestBaseInfoByRequestId(Long requestId, SimpleEmployee user);

    @ApiOperation(value ="根据流程id批量查询,不校验权限")
    List<RequestBaseInfoEntity> getRequestBaseInfoByRequestIds(List<Long> requestId, SimpleEmployee user);
    @ApiOperation(value ="更新数据")
    int updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity);

    /**
     * Has no page number: the caller pages by passing, as time, the largest operation time seen in
     * the previous batch, together with pageSize.
     */
    @ApiOperation(value ="根据workflowIds,获取归档流程数据")
    List<RequestBaseInfoEntity> getArchivistRequestBaseByWorkflowIdPage(@ApiParam("workflowIds") List<Long> workflowIds, @ApiParam("startDate，开始时间") LocalDateTime startDate,
		@ApiParam("endDate，结束时间") LocalDateTime endDate, @ApiParam("lastSelectTime，上次查询数据中最大操作时间") LocalDateTime time, @ApiParam("pageSize，每页数量") int pageSize,
		@ApiParam("hasVersion,是否包含多版本") boolean hasVersion, @ApiParam("employeeId") long employeeId);

    /**
     * The result maps each request id to its list of flow records, optionally narrowed by the
     * given operation types.
     */
    @ApiOperation(value ="根据流程id批量查询流程流转信息")
    Map<Long,List<RequestFlowInfoEntity>> getRequestFlowInfoByRequestIds(@ApiParam("请求id集合") List<Long> requestIds, @ApiParam("指定操作类型，不指定的话查所有的") List<RequestOperateTypeEnum> requestOperateTypeEnums, @ApiParam("当前用户")SimpleEmployee user);
}
