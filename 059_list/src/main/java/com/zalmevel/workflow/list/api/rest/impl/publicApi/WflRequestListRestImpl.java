/*
 * Serves the public request-list API over the workflow list services, returning each answer
 * wrapped in a WeaResult. Most list and count methods follow one path. They build a param entity
 * from the caller, the page and the filters, and set a sharding-table choice taken from the
 * condition. They then call the request-list public API service, which is resolved per employee,
 * convert the rows for that user, and clear the sharding choice in a finally block. A few methods
 * skip the sharding step or the WeaResult wrapper and go to other services directly: the total,
 * data, flow-center and sync-table services, a config bean and a DAO.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;
import org.springframework.util.CollectionUtils;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflUserDataCountParamsDto;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflUserDataCountResDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import org.apache.commons.lang3.StringUtils;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.listapi.statistics.WflTodoStatInfoRes;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowListCountPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowListInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowTypeListPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestCountInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListInfoPAEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListRest;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.RequestListPublicApiRestService;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListPublicApiRestServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.NewFlowListResultPAHandlerAdapter;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListResultPAHandlerAdapter;
import com.zalmevel.workflow.list.util.builder.RequestCountRestParamBuilder;
import com.zalmevel.workflow.list.util.builder.RequestListRestParamBuilder;
import com.zalmevel.workflow.list.util.openapi.RequestListOpenApiUtil;
import com.zalmevel.workflow.list.util.openapi.RequestListOpenPlatformParamCheck;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered under an explicit name. Its only state is the static logger, the two
 * static result adapters and the two injected fields further down, so calls share nothing per
 * request.
 */
@Service("workflowlist_WflRequestListRest")
public class WflRequestListRestImpl implements WflRequestListRest {

    /**
     * Each catch block below logs twice: first a one-line message naming the method and the
     * exception message, then the full stack trace under "err".
     */
    private static final Logger logger = LoggerFactory.getLogger(WflRequestListRestImpl.class);
    /**
     * One static adapter instance is shared by every call of every method here. It turns service
     * rows (RequestListDataApiEntity) into the public RequestListInfoPAEntity shape for the
     * WeaUser it is given.
     */
    private static RequestListResultPAHandlerAdapter listResultHandlerAdapter = new RequestListResultPAHandlerAdapter();
    /**
     * Used only by getCreateWorkflowList, where it turns WfpBaseInfoEntity rows into
     * NewFlowListInfoPAEntity items.
     */
    private static NewFlowListResultPAHandlerAdapter newFlowHandlerAdapter = new NewFlowListResultPAHandlerAdapter();

    /**
     * Returns one page of the requests behind a list tab for the employee. This is the template
     * for most list methods below: build params, pick the sharding table, query, convert, and
     * report any Throwable as a failed WeaResult.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getRequestListByTabId(SimpleEmployee employee, int tabId, int pageNo
            , int pageSize, RequestListConditionApiEntity conditionEntity) {
        // Built before the try. If employee is null, the NullPointerException from getId() reaches
        // the caller directly, and it happens before any sharding state is set.
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            // The condition's shardingSpareType key is looked up with
            // WorkflowTimeShardingTableEnum.ALL passed as the fallback. Its variable key is stored
            // in ShardingTableUtil so the service's queries use that table set. A null
            // conditionEntity throws here, inside the try, and so ends as a failed result.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // A service instance is looked up through ServiceUtil on every call, bound to the
            // WeaUser made from the employee.
            List<RequestListDataApiEntity> dataApiEntityList =
                    getPublicApiService(employee).getRequestListByTabId(listRestParam, tabId, conditionEntity);
            // The employee is converted to a WeaUser a second time here, for the adapter, which
            // may format the rows for that user.
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(dataApiEntityList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getRequestListByTabId", e.getMessage());
            logger.error("err",e);
            // The failure carries the exception's message, which is null for exceptions built
            // without one.
            return WeaResult.fail(e.getMessage());
        } finally {
            // Runs after the return in both the try and the catch, so the sharding choice set
            // above never outlives this call, even on failure.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Counts the requests behind a list tab for the employee. It uses the same sharding and error
     * handling as the list method but without paging.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getRequestCountByTabId(SimpleEmployee employee, int tabId,
                                                                 RequestListConditionApiEntity conditionEntity) {
        // The count param holds only the user id. Paging does not apply to counts.
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // The Long from the service is wrapped as is, so a null count gives a success result
            // holding a null count.
            Long count = getPublicApiService(employee).getRequestCountByTabId(countParam, tabId, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getRequestCountByTabId", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }


    /**
     * One page of the employee's to-do requests. It follows the getRequestListByTabId pattern with
     * no tab id; the condition alone narrows the rows.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getToDoWorkflowRequestList(SimpleEmployee employee,
                                                                          RequestListConditionApiEntity conditionEntity,
                                                                          int pageNo, int pageSize) {
        // pageNo and pageSize go into the builder unchecked, so any range rules on them are left
        // to the builder or the service.
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // The service gets both the page and user param and the caller's condition entity.
            // Both feed the to-do query.
            List<RequestListDataApiEntity> todoRequestList =
                    getPublicApiService(employee).getToDoWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(todoRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getToDoWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Number of to-do requests for the employee under the condition. This is the count partner of
     * getToDoWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getToDoWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // Count and list share the sharding step above, so both read the same table set for
            // the same condition.
            Long count = getPublicApiService(employee).getToDoWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getToDoWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of the requests the employee is involved in that are still in progress. The flow is
     * the same as the to-do list; only the service method differs.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getDoingWorkflowRequestList(SimpleEmployee employee,
                                                                           RequestListConditionApiEntity conditionEntity,
                                                                           int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // If the service returns null, the adapter receives null. Whatever that does, any
            // exception ends in the catch below.
            List<RequestListDataApiEntity> doingRequestList =
                    getPublicApiService(employee).getDoingWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(doingRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getDoingWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getDoingWorkflowRequestList, with the same user and condition inputs.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getDoingWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getDoingWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getDoingWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of requests waiting to be read by the employee, built and cleaned up like the other
     * dimension lists.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getToBeReadWorkflowRequestList(SimpleEmployee employee,
                                                                              RequestListConditionApiEntity conditionEntity,
                                                                              int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> toBeReadRequestList =
                    getPublicApiService(employee).getToBeReadWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(toBeReadRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getToBeReadWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getToBeReadWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getToBeReadWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getToBeReadWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getToBeReadWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of requests sent back to the employee. This is the list for the rejected dimension
     * of the public service.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getBeRejectWorkflowRequestList(
            SimpleEmployee employee, RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> beRejectRequestList =
                    getPublicApiService(employee).getBeRejectWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(beRejectRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getBeRejectWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getBeRejectWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getBeRejectWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getBeRejectWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getBeRejectWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of requests copied to the employee, from the service's cc list.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getCcWorkflowRequestList(SimpleEmployee employee,
                                                                        RequestListConditionApiEntity conditionEntity,
                                                                        int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> ccRequestList =
                    getPublicApiService(employee).getCcWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(ccRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getCcWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getCcWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getCcWorkflowRequestCount(SimpleEmployee employee,
                                                                    RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getCcWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getCcWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of requests forwarded to the employee, built and converted like the other dimension
     * lists.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getForwardWorkflowRequestList(SimpleEmployee employee,
                            RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> forwardRequestList =
                    getPublicApiService(employee).getForwardWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(forwardRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getForwardWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getForwardWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getForwardWorkflowRequestCount(SimpleEmployee employee,
                                                                         RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getForwardWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getForwardWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of requests the employee has handled, from the service's handled list.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getHandledWorkflowRequestList(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> handledRequestList =
                    getPublicApiService(employee).getHandledWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(handledRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getHandledWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getHandledWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getHandledWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getHandledWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getHandledWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Handled list through the service's separate 4OA method. Paging, sharding and conversion are
     * the same as getHandledWorkflowRequestList.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getHandledWorkflowRequestList4OA(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // Only this call differs from getHandledWorkflowRequestList. The rest of the method is
            // identical.
            List<RequestListDataApiEntity> handledRequestList = getPublicApiService(employee).getHandledWorkflowRequestList4OA(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(handledRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getHandledWorkflowRequestList4OA", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getHandledWorkflowRequestList4OA, routed to the service's 4OA count.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getHandledWorkflowRequestCount4OA(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getHandledWorkflowRequestCount4OA(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getHandledWorkflowRequestCount4OA", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of processed requests for the employee, from the service's processed list.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getProcessedWorkflowRequestList(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> processedRequestList = getPublicApiService(employee)
                    .getProcessedWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(processedRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getProcessedWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getProcessedWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getProcessedWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getProcessedWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getProcessedWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of the employee's own requests. The public name says "My" while the service method
     * says "Mine".
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getMyWorkflowRequestList(SimpleEmployee employee,
                                                                        RequestListConditionApiEntity conditionEntity, int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // findRequestListByIds below also calls getMineWorkflowRequestList, but with id-list
            // params and no user id.
            List<RequestListDataApiEntity> mineRequestList =
                    getPublicApiService(employee).getMineWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(mineRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getMyWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count of the employee's own requests. It passes no draft flag, so the service's two-argument
     * overload decides about drafts.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getMyWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        // Logs the whole employee object at warn level before anything else. A null employee
        // throws here, outside the try.
        logger.warn("getMyWorkflowRequestCount--employee:{},employeeid:{}",employee,employee.getId());
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getMineWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getMyWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count of the employee's own requests, with needDraft passed on to the service's
     * three-argument overload.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getMyWorkflowRequestCount(SimpleEmployee employee,
                                                                    RequestListConditionApiEntity conditionEntity,
                                                                    boolean needDraft) {
        // Logged before the try, so a null employee throws to the caller here.
        logger.info("getMyWorkflowRequestCount---employeeId:{},needDraft:{}",employee.getId(),needDraft);
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getMineWorkflowRequestCount(countParam, conditionEntity,needDraft);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getMyWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count of to-do requests for the employee's direct subordinates.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getDirectSubTodoRequestCount(SimpleEmployee employee,RequestListConditionApiEntity conditionApiEntity) {
        logger.info("getDirectSubTodoRequestCount---employeeId:{}",employee.getId());
        // Here the count param is a bare new entity with no user id, unlike the other counts. The
        // employee reaches the service only through the WeaUser the service is resolved with.
        RequestCountParamApiEntity countParam = new RequestCountParamApiEntity();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionApiEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // Sharding is set from conditionApiEntity above, exactly as in the other counts.
            Long count = getPublicApiService(employee).getDirectSubTodoWorkflowRequestCount(countParam,conditionApiEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getDirectSubTodoRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count of to-do requests across all of the employee's subordinates. This is the all-level
     * partner of getDirectSubTodoRequestCount.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity>getAllSubTodoRequestCount(SimpleEmployee employee,RequestListConditionApiEntity conditionApiEntity) {
        logger.info("getAllSubTodoRequestCount---employeeId:{}",employee.getId());
        // Also a bare param without user id, as in getDirectSubTodoRequestCount.
        RequestCountParamApiEntity countParam = new RequestCountParamApiEntity();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionApiEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getAllSubTodoWorkflowRequestCount(countParam,conditionApiEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getAllSubTodoRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of all requests visible to the employee, through the service's all list.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getAllWorkflowRequestList(SimpleEmployee employee,
                                                                         RequestListConditionApiEntity conditionEntity,
                                                                         int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> allRequestList =
                    getPublicApiService(employee).getAllWorkflowRequestList(listRestParam, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(allRequestList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getAllWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getAllWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getAllWorkflowRequestCount(SimpleEmployee employee,
            RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getAllWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getAllWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Lists the workflows the employee may start under the given wfpCode. There is no sharding
     * step, since nothing here reads a condition entity.
     */
    @Override
    public WeaResult<List<NewFlowListInfoPAEntity>> getCreateWorkflowList(SimpleEmployee employee, int wfpCode) {
        // The builder gets only the user id, with no paging, so the whole list is asked for.
        RequestListParamApiEntity newFlowRestParam = RequestListRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            // The service returns WfpBaseInfoEntity rows, which is why the new-flow adapter is
            // used instead of the list adapter.
            List<WfpBaseInfoEntity> allCreateFlowList = getPublicApiService(employee).getCreateWorkflowList(newFlowRestParam, wfpCode);
            return WeaResult.success(
                    newFlowHandlerAdapter.handleResult(allCreateFlowList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getCreateWorkflowList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * Number of workflows the employee may start under wfpCode, wrapped in
     * NewFlowListCountPAEntity.
     */
    @Override
    public WeaResult<NewFlowListCountPAEntity> getCreateWorkflowCount(SimpleEmployee employee, int wfpCode) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            Long count = getPublicApiService(employee).getCreateWorkflowCount(countParam, wfpCode);
            return WeaResult.success(new NewFlowListCountPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getCreateWorkflowCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * Workflow types the employee may start under wfpCode. The service already returns the public
     * entity type, so no adapter runs.
     */
    @Override
    public WeaResult<List<NewFlowTypeListPAEntity>> getCreateWorkflowTypeList(SimpleEmployee employee, int wfpCode) {
        RequestListParamApiEntity newFlowTypeRestParam = RequestListRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            List<NewFlowTypeListPAEntity> allCreateFlowTypeList = getPublicApiService(employee)
                    .getCreateWorkflowTypeList(newFlowTypeRestParam, wfpCode);
            return WeaResult.success(allCreateFlowTypeList);
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getCreateWorkflowTypeList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * Of the given request ids, returns those the service marks as having new comments. The user
     * comes from the userid argument, not from employee.getId(). The employee only picks the
     * service instance.
     */
    @Override
    public WeaResult<List<Long>> findNewCommentByIdList(List<Long> requestIdList, Long userid, String tenantKey, SimpleEmployee employee) {
        // The condition passed below is an empty new entity, so only the user id and the id list
        // narrow the query.
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setUserId(userid).setRequestIdList(requestIdList).build();
        try {
            List<RequestListDataApiEntity> newCommentList = getPublicApiService(employee).findNewCommentByIdList(listParam, new RequestListConditionApiEntity());
            // Pre-sized to the row count. The ids keep the service's row order, and duplicate rows
            // give duplicate ids.
            List<Long> resultIdList = new ArrayList<>(newCommentList.size());
            for (RequestListDataApiEntity listData : newCommentList){
                // Each row's request id goes through Long.valueOf. Any exception from that or from
                // a null list is caught and reported as fail("").
                resultIdList.add(Long.valueOf(listData.getRequestid()));
            }
            return WeaResult.success(resultIdList);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取数据发生异常:{}", "findNewCommentByIdList", t.getMessage());
            logger.error("err",t);
        }
        // Reached only after the catch. Unlike the tab and dimension methods, the failure message
        // here is empty, and the cause appears only in the log.
        return WeaResult.fail("");
    }

    /**
     * Loads the request rows for the given ids through the service's own-requests list, with
     * needDelData passed in the params.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> findRequestListByIds(List<Long> requestIdList, String tenantKey, boolean needDelData, SimpleEmployee employee) {
        // No user id is set in these params. The employee is used only to resolve the service and
        // to convert the rows.
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setRequestIdList(requestIdList).setNeedDelData(needDelData).build();
        try {
            List<RequestListInfoPAEntity> listResultData = listResultHandlerAdapter.handleResult(
                    getPublicApiService(employee).getMineWorkflowRequestList(listParam, new RequestListConditionApiEntity()),
                    OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(listResultData);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取数据发生异常:{}", "findRequestListByIds", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * True when the service's to-do list for this user holds at least one row for the given
     * request id. An empty list gives false.
     */
    @Override
    public WeaResult<Boolean> findRequestIsTodo(Long requestid, SimpleEmployee employee) {
        // The request id and user id together narrow the to-do query. The condition below is an
        // empty new entity.
        RequestListParamApiEntity listParamEntity = RequestListRestParamBuilder.builder()
                .setRequestId(requestid).setUserId(employee.getId()).build();
        try {
            List<RequestListDataApiEntity> toDoRequestList = getPublicApiService(employee)
                    .getToDoWorkflowRequestList(listParamEntity, new RequestListConditionApiEntity());
            // A null list would throw on size(), and the catch turns that into fail("").
            return WeaResult.success(toDoRequestList.size() > 0);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取数据发生异常:{}", "findRequestIsTodo", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * Maps each given request id to a string state from the service's finish-or-to-do query for
     * this user. The map is returned exactly as the service built it.
     */
    @Override
    public WeaResult<Map<Long, String>> queryRequestFinishOrTodoMap(List<Long> requestIdList, SimpleEmployee employee) {
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setRequestIdList(requestIdList).setUserId(employee.getId()).build();
        try {
            Map<Long, String> finishOrTodoMap = getPublicApiService(employee)
                    .queryRequestFinishOrTodoMap(listParam, new RequestListConditionApiEntity());
            return WeaResult.success(finishOrTodoMap);
        }catch (Throwable t){
            logger.error("列表数据接口:{}, 获取数据发生异常:{}", "queryRequestFinishOrTodoMap", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * Counts the employee's to-do requests limited to the given form ids, with no sharding choice
     * and an empty condition.
     */
    @Override
    public WeaResult<Long> findRequestTodoSumByFormId(SimpleEmployee employee, List<Long> formIds) {
        // The form ids travel in the count param, not in the condition entity.
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).setFormIds(formIds).build();
        try {
            Long todoCount = getPublicApiService(employee).getToDoWorkflowRequestCount(countParam, new RequestListConditionApiEntity());
            return WeaResult.success(todoCount);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取数量发生异常:{}", "findRequestTodoSumByFormId", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * The same as findRequestTodoSumByFormId, but limited by workflow ids instead of form ids.
     */
    @Override
    public WeaResult<Long> findRequestTodoSumByWorkflowId(SimpleEmployee employee, List<Long> workflowIds) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).setWorkflowIds(workflowIds).build();
        try {
            Long todoCount = getPublicApiService(employee).getToDoWorkflowRequestCount(countParam, new RequestListConditionApiEntity());
            return WeaResult.success(todoCount);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取数量发生异常:{}", "findRequestTodoSumByFormId", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * Unpaged: the employee's rows for the given forms in the time window, taken from the
     * service's getAllTodoList with change type "create".
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> queryRequestByFormIdAndDate(List<Long> formIds, LocalDateTime startTime, LocalDateTime endTime, SimpleEmployee employee) {
        // startTime and endTime are passed unchanged. No order or null check is done here.
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setUserId(employee.getId())
                .setFormIds(formIds).setStartTime(startTime).setEndTime(endTime).setChangeType("create").build();
        try {
            List<RequestListInfoPAEntity> todoRequestList = listResultHandlerAdapter.handleResult(
                    getPublicApiService(employee).getAllTodoList(listParam, new RequestListConditionApiEntity()),
                    OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(todoRequestList);
        } catch (Throwable t) {
            logger.error("列表数据接口:{}, 获取列表数据异常:{}", "queryRequestByFormIdAndDate", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * The same as the unpaged form-id query above, but the ids are workflow ids.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> queryRequestByWorkflowIdAndDate(List<Long> workflowIds, LocalDateTime startTime, LocalDateTime endTime, SimpleEmployee employee) {
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setUserId(employee.getId())
                .setWorkflowIds(workflowIds).setStartTime(startTime).setEndTime(endTime).setChangeType("create").build();
        try {
            List<RequestListInfoPAEntity> todoRequestList = listResultHandlerAdapter.handleResult(
                    getPublicApiService(employee).getAllTodoList(listParam, new RequestListConditionApiEntity()),
                    OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(todoRequestList);
        } catch (Throwable t) {
            logger.error("列表数据接口:{}, 获取列表数据异常:{}", "queryRequestByFormIdAndDate", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }
    /**
     * Paged overload. Unlike the unpaged one, it reads getToDoWorkflowRequestList with pageNo and
     * pageSize, so the two overloads can return different row sets for the same ids and window.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> queryRequestByFormIdAndDate(List<Long> formIds, LocalDateTime startTime, LocalDateTime endTime, SimpleEmployee employee, int pageNo, int pageSize) {
        // The same builder chain as the unpaged form-id query, plus page number and size.
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setUserId(employee.getId())
                .setFormIds(formIds).setStartTime(startTime).setEndTime(endTime).setPageNo(pageNo).setPageSize(pageSize).setChangeType("create").build();
        try {
            List<RequestListInfoPAEntity> todoRequestList = listResultHandlerAdapter.handleResult(
                    getPublicApiService(employee).getToDoWorkflowRequestList(listParam, new RequestListConditionApiEntity()),
                    OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(todoRequestList);
        } catch (Throwable t) {
            logger.error("列表数据接口:{},获取列表数据异常:{}", "queryRequestByFormIdAndDate", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * Paged overload by workflow ids. It uses the to-do list, like the paged form-id overload.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> queryRequestByWorkflowIdAndDate(List<Long> workflowIds, LocalDateTime startTime, LocalDateTime endTime, SimpleEmployee employee,int pageNo, int pageSize) {
        RequestListParamApiEntity listParam = RequestListRestParamBuilder.builder().setUserId(employee.getId())
                .setWorkflowIds(workflowIds).setStartTime(startTime).setEndTime(endTime).setPageNo(pageNo).setPageSize(pageSize).setChangeType("create").build();
        try {
            List<RequestListInfoPAEntity> todoRequestList = listResultHandlerAdapter.handleResult(
                    getPublicApiService(employee).getToDoWorkflowRequestList(listParam, new RequestListConditionApiEntity()),
                    OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(todoRequestList);
        } catch (Throwable t) {
            logger.error("列表数据接口:{},获取列表数据异常:{}", "queryRequestByFormIdAndDate", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * The employee's to-do total read from the total service, which takes a raw parameter map
     * instead of the API param entities.
     */
    @Override
    public WeaResult<Long> getTodoRequestCount(SimpleEmployee employee) {
        try{
            RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
            Map<String,Object> params = new HashMap<>();
            params.put("dimension","todo");
            params.put("tabid","0");
            requestListParamVoEntity.setParams(params);
            // The "total" entry is unboxed. A missing entry throws NullPointerException and a
            // non-Long value throws ClassCastException; both are caught and become fail("").
            long total = getRequestListTotalService(employee).getTodoListTotal(requestListParamVoEntity).get("total");
            // The unboxed long is boxed again by WeaResult.success.
            return WeaResult.success(total);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取列表数据异常:{}", "getTodoRequestCount", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * One page of the employee's to-do requests whose name matches requestname. There is no
     * sharding step.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getTodoRequestList(SimpleEmployee employee, String requestname ,int pageNo, int pageSize) {
        RequestListParamApiEntity listParamEntity = RequestListRestParamBuilder.builder().setUserId(employee.getId()).setPageNo(pageNo).setPageSize(pageSize).build();
        try{
            RequestListConditionApiEntity conditionEntity = new  RequestListConditionApiEntity();
            // The only condition set. A null requestname is passed on, and what it means is up to
            // the service.
            conditionEntity.setRequestname(requestname);
            List<RequestListInfoPAEntity> requestInfoList = listResultHandlerAdapter.handleResult(getPublicApiService(employee)
                    .getToDoWorkflowRequestList(listParamEntity, conditionEntity),OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(requestInfoList);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取列表数据异常:{}", "getTodoRequestList", t.getMessage());
            logger.error("err",t);
        }
        return WeaResult.fail("");
    }

    /**
     * Ids of to-do requests whose trigger source matches the module type. Unlike the WeaResult
     * methods, nothing here is caught, so every exception reaches the caller.
     */
    @Override
    public List<Long> queryTodoModuleDataIds(SimpleEmployee currentUser, ModuleType moduleType) {
        // Resolved inline through ServiceUtil instead of getPublicApiService, but it is the same
        // lookup for the same user.
        RequestListPublicApiRestService listService = (RequestListPublicApiRestService) ServiceUtil
                .getService(RequestListPublicApiRestServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
        List<Integer> triggerSourceList = new ArrayList<>();

        logger.info("cxb=========queryTodoModuleDataIds====currentUser =  {}  moduleType = {}",currentUser.getId(),moduleType);
        // Maps the module's entity type to a TriggerSourceEnum. If the lookup returns null,
        // getCode() below throws out of the method.
        TriggerSourceEnum triggerSourceEnum = TriggerSourceEnum.getTriggerSource(moduleType.getEntityType());
        triggerSourceList.add(triggerSourceEnum.getCode());
        // The list always holds exactly one trigger source code.
        List<Long> requestIds =  listService.getTodoRequestIdList(triggerSourceList);
        logger.info("cxb=========queryTodoModuleDataIds====requestIds = {}",requestIds);
        return requestIds;
    }

    /**
     * Per-form statistics on the requests the employee created, limited to formIds, read through
     * the sharding table set the condition selects.
     */
    @Override
    public WeaResult<List<RequestListFormStatisticsEntity>> getMyCreateStatistics(SimpleEmployee employee,List<Long> formIds, RequestListConditionApiEntity conditionApiEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).setFormIds(formIds).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionApiEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // The service returns a list of RequestListFormStatisticsEntity, which is wrapped
            // unchanged.
            List<RequestListFormStatisticsEntity> createListStatistics = getPublicApiService(employee).getCreateListStatistics(countParam,conditionApiEntity);
            return WeaResult.success(createListStatistics);
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getAllWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * One page of the employee's drafts limited to formIds, read through the sharding table set
     * the condition selects.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getDraftListData(SimpleEmployee employee, List<Long> formIds,
                            RequestListConditionApiEntity conditionApiEntity, int pageNo, int pageSize) {
        // Form ids, user and paging all go in the param entity. The condition goes to the service
        // separately.
        RequestListParamApiEntity listParamEntity = RequestListRestParamBuilder.builder()
                .setUserId(employee.getId()).setFormIds(formIds).setPageNo(pageNo).setPageSize(pageSize).build();
        try{
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionApiEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListInfoPAEntity> requestInfoList = listResultHandlerAdapter.handleResult(getPublicApiService(employee)
                    .getDraftRequestList(listParamEntity, conditionApiEntity),OrgUtil.transSimpleEmployee2WeaUser(employee));
            return WeaResult.success(requestInfoList);
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取列表数据异常:{}", "getMyCreateStatistics", t.getMessage());
            logger.error("err",t);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        // Reached only after the catch and the finally block. The failure message is empty here,
        // not the exception's message.
        return WeaResult.fail("");
    }

    /**
     * Draft count for the employee within formIds. This is the count partner of getDraftListData.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getDraftListCount(SimpleEmployee employee, List<Long> formIds,
                                RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParamEntity = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).setFormIds(formIds).build();
        try{
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // On success the count is returned from inside the try. On failure the catch logs, the
            // finally clears sharding, and fail("") follows.
            Long draftRequestCount = getPublicApiService(employee).getDraftRequestCount(countParamEntity,conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(draftRequestCount));
        }catch (Throwable t){
            logger.error("列表数据接口:{},获取列表数据异常:{}", "getDraftListCount", t.getMessage());
            logger.error("err",t);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return WeaResult.fail("");
    }

    /**
     * One page of requests the employee took part in. Unlike the other dimension lists, it uses
     * the adapter overload that also receives the condition's result-data settings.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getParticipantWorkflowRequestList(SimpleEmployee employee,
                                                                                      RequestListConditionApiEntity conditionEntity,
                                                                                      int pageNo, int pageSize) {
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setUserId(employee.getId())
                        .build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> participantRequestList =
                    getPublicApiService(employee).getParticipantWorkflowRequestList(listRestParam, conditionEntity);
            // conditionEntity.getResultDataDto() is handed to the adapter, so the caller can shape
            // the converted rows.
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(participantRequestList, conditionEntity.getResultDataDto(), OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getParticipantWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Count partner of getParticipantWorkflowRequestList, which uses the standard count flow.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getParticipantWorkflowRequestCount(SimpleEmployee employee,
                                                                                  RequestListConditionApiEntity conditionEntity) {
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setUserId(employee.getId()).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getParticipantWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getParticipantWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Monitor-dimension list with form-field filters. It goes through the data service with a
     * view-object parameter instead of the public API service, and it logs its inputs and its run
     * time.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getMonitorWorkflowRequestList(SimpleEmployee employee,RequestListConditionApiEntity conditionEntity,
                                                         int pageNo, int pageSize,RequestListFormFilterApiEntity requestListFormFilterApiEntity){
        // conditionEntity and the filter entity are written to the log as JSON before any other
        // step.
        logger.info("获取租户数据 getMonitorWorkflowRequestList ，入参：userid:{},tenantKey:{},pageNo:{},pageSize:{},condition:{},formFilter:{}",
                employee.getEmployeeId(), employee.getTenantKey(), pageNo, pageSize, JSONObject.toJSONString(conditionEntity),JSONObject.toJSONString(requestListFormFilterApiEntity));
        long startTime = System.currentTimeMillis();
        // Converts the open API condition into the internal parameter object. The conversion runs
        // the open-platform check, with the MONITOR dimension and the user. It runs outside the
        // try, so its exceptions reach the caller.
        RequestListParamVoEntity requestListParamVoEntity = RequestListOpenApiUtil.handleReceiveConditionToVoParam(conditionEntity,
                new RequestListOpenPlatformParamCheck(), RequestListDimensionEnum.MONITOR, OrgUtil.transSimpleEmployee2WeaUser(employee));
        // Paging is set on the parameter object as a Page after the conversion, instead of through
        // the builder.
        requestListParamVoEntity.setCustomDisplayPage(new Page(pageNo,pageSize));
        //设置字段过滤参数
        requestListParamVoEntity.getSearchParams().getFormDatas().setFilterFormDatas(requestListFormFilterApiEntity.getFilterFormDataParamList());
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
           // The data service's display rows are returned directly, without the list adapter.
           return WeaResult.success(getRequestListDataService(employee).getMonitorListData(requestListParamVoEntity).getDisplayData());
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getTenantWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            // The elapsed milliseconds since startTime are logged on success and on failure,
            // before the sharding choice is cleared.
            logger.info("获取租户数据 getTenantWorkflowRequestList 结束，耗时：{}", System.currentTimeMillis()-startTime);
            ShardingTableUtil.removeShardingTableVarible();
        }
    }


    /**
     * Tenant-wide list with form-field filters, which go to the public API service as an SQL
     * fragment instead of filter objects.
     */
    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getTenantWorkflowRequestList(SimpleEmployee employee,
                                                      RequestListConditionApiEntity conditionEntity,
                                                      int pageNo, int pageSize,RequestListFormFilterApiEntity requestListFormFilterApiEntity) {
        logger.info("获取租户数据 getTenantWorkflowRequestList ，入参：userid:{},tenantKey:{},pageNo:{},pageSize:{},condition:{},formFilter:{}",
                employee.getEmployeeId(), employee.getTenantKey(), pageNo, pageSize, JSONObject.toJSONString(conditionEntity),JSONObject.toJSONString(requestListFormFilterApiEntity));
        long startTime = System.currentTimeMillis();
        // The filter entity and user are turned into an SQL fragment before the try, so errors
        // here reach the caller.
        String formFilterSql = RequestListOpenApiUtil.getFormFilterSql(requestListFormFilterApiEntity,
                OrgUtil.transSimpleEmployee2WeaUser(employee));
        // No user id is set. The param carries paging and the filter fragment after
        // DataTransUtil.null2String.
        RequestListParamApiEntity listRestParam =
                RequestListRestParamBuilder.builder().setPageNo(pageNo).setPageSize(pageSize).setFormFilterSql(DataTransUtil.null2String(formFilterSql)).build();

        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            List<RequestListDataApiEntity> participantRequestList =
                    getPublicApiService(employee).getTenantWorkflowRequestList(listRestParam, conditionEntity);
            // Converted with the result-data settings overload, as in
            // getParticipantWorkflowRequestList.
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(participantRequestList, conditionEntity.getResultDataDto(), OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getTenantWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            logger.info("获取租户数据 getTenantWorkflowRequestList 结束，耗时：{}", System.currentTimeMillis()-startTime);
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Monitor-dimension count with form-field filters. It mirrors getMonitorWorkflowRequestList
     * but reads the total service and sets no paging.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getMonitorWorkflowRequestCount(SimpleEmployee employee,RequestListConditionApiEntity conditionEntity,RequestListFormFilterApiEntity requestListFormFilterApiEntity){
        logger.info("获取租户数据 getMonitorWorkflowRequestCount ，入参：userid:{},tenantKey:{},condition:{},formFilter:{}",
                employee.getEmployeeId(), employee.getTenantKey(),  JSONObject.toJSONString(conditionEntity),JSONObject.toJSONString(requestListFormFilterApiEntity));
        long startTime = System.currentTimeMillis();
        // The same conversion and check as in the monitor list, so a list and its count get the
        // same filters.
        RequestListParamVoEntity requestListParamVoEntity = RequestListOpenApiUtil.handleReceiveConditionToVoParam(conditionEntity,
                new RequestListOpenPlatformParamCheck(), RequestListDimensionEnum.MONITOR, OrgUtil.transSimpleEmployee2WeaUser(employee));
        //设置字段过滤参数
        requestListParamVoEntity.getSearchParams().getFormDatas().setFilterFormDatas(requestListFormFilterApiEntity.getFilterFormDataParamList());
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // "total" is not unboxed, so a missing entry passes null into the count entity
            // instead of failing.
            Long total = getRequestListTotalService(employee).getMonitorListTotal(requestListParamVoEntity).get("total");
            return WeaResult.success(new RequestCountInfoPAEntity(total));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getTenantWorkflowRequestList", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            logger.info("获取租户数据 getTenantWorkflowRequestList 结束，耗时：{}", System.currentTimeMillis()-startTime);
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Tenant-wide count with the form-filter SQL fragment. This is the count partner of
     * getTenantWorkflowRequestList.
     */
    @Override
    public WeaResult<RequestCountInfoPAEntity> getTenantWorkflowRequestCount(SimpleEmployee employee,
                                                        RequestListConditionApiEntity conditionEntity,RequestListFormFilterApiEntity requestListFormFilterApiEntity) {
        logger.info("获取租户数据 getTenantWorkflowRequestCount ，入参：userid:{},tenantKey:{},condition:{},formFilter:{}",
                employee.getEmployeeId(), employee.getTenantKey(),  JSONObject.toJSONString(conditionEntity),JSONObject.toJSONString(requestListFormFilterApiEntity));
        long startTime = System.currentTimeMillis();
        String formFilterSql = RequestListOpenApiUtil.getFormFilterSql(requestListFormFilterApiEntity,
                OrgUtil.transSimpleEmployee2WeaUser(employee));
        // As in the tenant list, no user id is set, only the filter fragment.
        RequestCountParamApiEntity countParam = RequestCountRestParamBuilder.builder().setFormFilterSql(DataTransUtil.null2String(formFilterSql)).build();
        try {
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getTenantWorkflowRequestCount(countParam, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getTenantWorkflowRequestCount", e.getMessage());
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            logger.info("获取租户数据 getTenantWorkflowRequestCount 结束，耗时：{}", System.currentTimeMillis()-startTime);
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Reads raw to-do rows from the sync-table service by the given params, with no user binding,
     * no sharding step and no error handling.
     */
    @Override
    public List<RequestListDataEntity> selOrginTodoDataList(WflGetOrginUserDataParamsDto paramsDto){
        // The service is looked up by class alone, without a WeaUser, unlike the other lookups
        // here.
        WflSyncTableServiceImpl syncTableService=ServiceUtil.getService(WflSyncTableServiceImpl.class);
        return  syncTableService.selTodoListDataByCondition(paramsDto);
    }

    /**
     * The done-list counterpart of selOrginTodoDataList, with the same lookup and no error
     * handling.
     */
    @Override
    public List<RequestListDataEntity> selOrginDoneDataList(WflGetOrginUserDataParamsDto paramsDto){
        WflSyncTableServiceImpl syncTableService=ServiceUtil.getService(WflSyncTableServiceImpl.class);
        return  syncTableService.selDoneListDataByCondition(paramsDto);
    }

    /*
     * 私有方法区/services
     */
    private RequestListPublicApiRestService getPublicApiService(SimpleEmployee employee){
        // Every caller gets a lookup bound to the employee's WeaUser. The cast narrows the
        // looked-up implementation to its service interface.
        return (RequestListPublicApiRestService) ServiceUtil
                .getService(RequestListPublicApiRestServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(employee));
    }

    /**
     * Used only by getMonitorWorkflowRequestList.
     */
    private RequestListDataService getRequestListDataService(SimpleEmployee employee){
        return (RequestListDataService) ServiceUtil.getService(RequestListDataServiceImpl.class,OrgUtil.transSimpleEmployee2WeaUser(employee));
    }

    /**
     * Used by getTodoRequestCount and getMonitorWorkflowRequestCount, which both read the "total"
     * entry of its result map.
     */
    private RequestListTotalService getRequestListTotalService(SimpleEmployee employee){
        return (RequestListTotalService) ServiceUtil.getService(RequestListTotalServiceImpl.class,OrgUtil.transSimpleEmployee2WeaUser(employee));
    }

    @Override
    public WflTodoStatInfoRes getTodoOverViewInfo(OverViewCountReq req, WeaUser user) {
        // The to-do card of the flow center overview of the user: its count and average stay.
        WflTodoStatInfoRes res = new WflTodoStatInfoRes();
        // Looked up directly with the given WeaUser. This method has no SimpleEmployee to convert.
        com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes overView =
                ServiceUtil.getService(com.zalmevel.workflow.list.services.impl.RequestListFlowCenterServiceImpl.class, user).getOverViewCount(req);
        // With no overview or no data, the result keeps whatever defaults WflTodoStatInfoRes has.
        if (overView == null || overView.getData() == null) {
            return res;
        }
        for (com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes.CountData data : overView.getData()) {
            if (com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterViewTypeEnum.TODO.getKey().equals(data.getKey())) {
                res.setTodoCount(DataTransUtil.getLongValue(data.getStatContent()));
                // The average stay comes from avgStayTimeData unless it is null or empty, by
                // StringUtils.isEmpty, and then from avgStayTime. If avgStayTimeData is "35", for
                // example, 35 is parsed even when avgStayTime holds another value.
                res.setAvgStayTime(DataTransUtil.getLongValue(StringUtils.isEmpty(data.getAvgStayTimeData()) ? data.getAvgStayTime() : data.getAvgStayTimeData()));
            }
        }
        return res;
    }

    @Override
    public WeaResult<List<RequestListInfoPAEntity>> getRequestListByTabId(SimpleEmployee employee, int tabId,
                                                                         RequestListConditionApiEntity conditionEntity,
                                                                         RequestListParamApiEntity listRestParam) {
        // The same as the paged overload, with the paging and user given in listRestParam.
        try {
            // The sharding step is the same as in the paged overload, keyed on the same condition
            // field.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            // listRestParam is passed as built by the caller. Here the employee only resolves the
            // service and supplies the adapter's user.
            List<RequestListDataApiEntity> dataApiEntityList =
                    getPublicApiService(employee).getRequestListByTabId(listRestParam, tabId, conditionEntity);
            return WeaResult.success(
                    listResultHandlerAdapter.handleResult(dataApiEntityList, OrgUtil.transSimpleEmployee2WeaUser(employee)));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getRequestListByTabId", e.getMessage());
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @Override
    public WeaResult<RequestCountInfoPAEntity> getRequestCountByTabId(SimpleEmployee employee, int tabId,
                                                                 RequestListConditionApiEntity conditionEntity,
                                                                 RequestCountParamApiEntity countParam) {
        // The same as the other overload, with the count settings given in countParam.
        try {
            // The same sharding step as in the other overload. Only the source of countParam
            // differs.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(conditionEntity.getShardingSpareType(), WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());
            Long count = getPublicApiService(employee).getRequestCountByTabId(countParam, tabId, conditionEntity);
            return WeaResult.success(new RequestCountInfoPAEntity(count));
        } catch (Throwable e) {
            logger.error("列表数据接口:{},获取数据发生异常:{}", "getRequestCountByTabId", e.getMessage());
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * Spring field injection. Read only by getListConfigInfo.
     */
    @org.springframework.beans.factory.annotation.Autowired
    private com.zalmevel.workflow.list.base.cfg.WflCommonConfig wflCommonConfig;

    /**
     * Spring field injection. Used only by getIutAndSdkDataCount.
     */
    @org.springframework.beans.factory.annotation.Autowired
    private com.zalmevel.workflow.list.dao.ofs.OfsOperateDao ofsOperateDao;

    @Override
    public Map<String, Object> getListConfigInfo() {
        // The list settings other modules show: whether new-feedback marks of requests with many
        // participants are refreshed later, and from how many participants on.
        Map<String, Object> info = new java.util.HashMap<>();
        // The flag is always put in the map, whatever its value.
        boolean delayed = wflCommonConfig.isOpenDelayOfUptFeedBack();
        info.put("openDelayOfUptFeedBack", delayed);
        Integer num = wflCommonConfig.getNumForDelayOfUptFeedBack();
        // The count is added only when the flag is on and the count is positive. With flag true
        // and 20, both keys are present; with flag true and 0, or flag false and 20, only the flag
        // key is present.
        if (delayed && num != null && num > 0) {
            info.put("numForDelayOfUptFeedBack", num);
        }
        return info;
    }

    @Override
    public WflUserDataCountResDto getIutAndSdkDataCount(WflUserDataCountParamsDto reqDto) {
        // Per user, the outside-system (integrated) requests of the dimension (to-do, done, or
        // created) received since scopeStartTime, with their summed stay in minutes up to
        // curDateTime (to-dos only).
        WflUserDataCountResDto res = new WflUserDataCountResDto();
        // A null request, or a null or empty user list by Spring's CollectionUtils.isEmpty, gives
        // an empty result list without a DAO call.
        if (reqDto == null || CollectionUtils.isEmpty(reqDto.getUserMasterIds())) {
            res.setDataCountRes(new java.util.ArrayList<>());
            return res;
        }
        res.setDataCountRes(ofsOperateDao.countIutDataByUsers(reqDto.getUserMasterIds(), reqDto.getTenantKey(),
                reqDto.getDimension() == null ? RequestListDimensionEnum.TODO.getDimension() : reqDto.getDimension().getDimension(),
                reqDto.getScopeStartTime(), reqDto.getCurDateTime() == null ? java.time.LocalDateTime.now() : reqDto.getCurDateTime()));
        return res;
    }
}
