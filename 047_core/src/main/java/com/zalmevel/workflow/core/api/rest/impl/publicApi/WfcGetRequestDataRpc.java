/*
 * Serves workflow request data to other services. It looks up request base info, the request's
 * linked form and its data, current-node operators, security levels and flow records, and converts
 * internal entities into RPC or transport shapes. Most lookups go through a RequestInfoService or
 * RequestDataService that ServiceUtil hands out per call, bound to the caller converted to a
 * WeaUser; the rest call RequestBaseDao or FlowInfoDao directly. Request-scoped methods call
 * RequestShardingTableUtil.addSharingKey with the request id before querying and removeSharingKey
 * afterwards. Helpers such as queryByRequestId and queryByRequestIds remove the key themselves, so
 * any later step in an outer method runs after that removal.
 */
package com.zalmevel.workflow.core.api.rest.impl.publicApi;

import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestDataParamDto;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.openapi.bean.OpenDataDetail;
import com.zalmevel.common.form.openapi.service.OpenFormDataService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.flowconfiguration.FlowConfiguration;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.Filter;
import com.zalmevel.workflow.core.api.rest.flow.entity.Order;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestBaseDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * @description: 供外部调用的核心引擎相关实现
 */
@Service("workflow_wfcGetRequestDataRpc")
public class WfcGetRequestDataRpc implements WfcGetRequestDataRest {
    Logger logger = LoggerFactory.getLogger(WfcGetRequestDataRpc.class);
    @Autowired
    @Qualifier("freeFormService")
    FreeFormService freeFormService;

    @Autowired
    OpenFormDataService openFormDataService;

    @Autowired
    WfcRelateFormDataUtil relateFormDataUtil;

    /**
     * Remote service in the "workflow_engine" group that turns a relate form id into its
     * WfpRelateFormEntity; that entity's relate key is used as the form id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Remote service used only by pageQueryByMainline, to turn a mainline id into the ids of its
     * related workflow entities.
     */
    @RpcReference
    RemoteMainlineService remoteMainlineService;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestAuthUtil requestAuthUtil;

    @Autowired
    WfcClassifiedUtil wfcClassifiedUtil;

    /**
     * Converts the workflow-side relate data rows into the form module's RelateData, keyed by
     * name, and stamps each with the caller's tenant key. When two rows share a name, the later
     * row replaces the earlier one in the map.
     */
    public Map<String, RelateData> selectRelateDataMap(Set<String> requestNames, List<Long> workflowIds, SimpleEmployee user) {
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        List<com.zalmevel.workflow.common.entity.core.openapi.RelateData> selectRelateDataList = requestInfoService.selectRelateDataMap(requestNames, workflowIds);
        Map<String, RelateData> relateDataMap = new HashMap<>();
        for (com.zalmevel.workflow.common.entity.core.openapi.RelateData item : selectRelateDataList) {
            RelateData relateData = new RelateData();
            relateData.setName(item.getName());
            relateData.setRelateId(item.getRelateId());
            relateData.setCount(item.getCount());
            relateData.setTenantKey(user.getTenantKey());
            relateDataMap.put(item.getName(), relateData);
        }
        return relateDataMap;
    }

    /**
     * @param ids ids
     * @return java.util.List<com.zalmevel.common.form.excel.model.RelateData>
     */
    public List<RelateData> queryRelateDataByIds(Set<Long> ids, Long employeeId, SimpleEmployee employee) {
        // Null ids are dropped before the lookup. queryByRequestIds then leaves out ids that fail,
        // are missing or are test requests, so the result can be shorter than ids. Each relateId
        // is the request id written as a decimal string.
        try {
            List<Long> requestids = new ArrayList<>();
            for (Long id : ids) {
                if (id != null) {
                    requestids.add(id);
                }
            }
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = queryByRequestIds(requestids, employee);
            List<RelateData> relateDatas = new ArrayList<>();
            // A null list from queryByRequestIds yields an empty result rather than an error.
            if (requestBaseInfoEntityList != null) {
                for (RequestBaseInfoEntity flowRequest : requestBaseInfoEntityList) {
                    RelateData relateData = new RelateData();
                    relateData.setTenantKey(employee.getTenantKey());
                    relateData.setRelateId(flowRequest.getRequestId() + "");
                    relateData.setName(flowRequest.getRequestName());
                    relateDatas.add(relateData);
                }
            }
            return relateDatas;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    /**
     * @description: 查询流程基本信息、表单数据及表单id
     * @param: user
     * @param: requestId
     */
    public Map<String, Object> getRequestInfoAndFormDataIdMap(SimpleEmployee user, long requestId) {
        // Each phase is timed and its delta logged: base info lookup, form id resolution, and the
        // form data query.
        long start = System.currentTimeMillis();
        // The key is set before queryByRequestId, and that call removes it again on return; the
        // finally block removes it once more whichever way the method exits.
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
        logger.info("trace========getRequestInfoAndFormDataIdMap requestid = " + requestId + " start = " + start);
        Map<String, Object> result = new HashMap<>();
        RequestBaseInfoEntity baseInfoEntity = queryByRequestId(requestId, user);
        long time1 = System.currentTimeMillis();
        logger.info("trace========getRequestInfoAndFormDataIdMap requestid = " + requestId + " time1 = " + (time1 - start));
        // Three-step resolution: request id to relate form id, relate form id to the relate form
        // entity whose relate key is the form id, then request id plus relate form id to the form
        // data id.
        long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(user));
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, OrgUtil.transSimpleEmployee2WeaUser(user));
        long formId = wfpRelateFormEntity.getRelateKey();
        long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, OrgUtil.transSimpleEmployee2WeaUser(user));
        long time2 = System.currentTimeMillis();
        logger.info("trace========getRequestInfoAndFormDataIdMap requestid = " + requestId + " time2 = " + (time2 - time1));
        // The caller's SimpleEmployee is changed in place: its authorities are set to null before
        // it is passed to the form service, and they stay null after the method returns.
        user.setAuthorities(null);
        // Casting null to Boolean picks the queryFormDataById overload whose last parameter is a
        // Boolean.
        Map<String, Object> dataMap = openFormDataService.queryFormDataById(formDataId, ModuleSource.workflow, user, (Boolean) null);
        long time3 = System.currentTimeMillis();
        logger.info("trace========getRequestInfoAndFormDataIdMap requestid = " + requestId + " time3 = " + (time3 - time2));
        // Result keys: "flowRequest" holds the base info, "formDatas" the raw data map, and
        // "formId" the resolved form id.
        result.put("flowRequest", baseInfoEntity);
        result.put("formDatas", dataMap);
        result.put("formId", formId);
        logger.info("trace========getRequestInfoAndFormDataIdMap requestid = " + requestId + " end = " + System.currentTimeMillis());
        return result;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Map<String, Object> getRequestInfoAndFormDataNameMap(SimpleEmployee user, long requestId) {
        // Uses the same request-to-form resolution as getRequestInfoAndFormDataIdMap. The form
        // data, however, comes back as a list of OpenDataDetail shaped by the field read settings
        // of the form's PC layout, not as a raw map.
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
        Map<String, Object> result = new HashMap<>();
        RequestBaseInfoEntity baseInfoEntity = queryByRequestId(requestId, user);
        long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(user));
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, OrgUtil.transSimpleEmployee2WeaUser(user));
        long formId = wfpRelateFormEntity.getRelateKey();
        long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, OrgUtil.transSimpleEmployee2WeaUser(user));
        // As in getRequestInfoAndFormDataIdMap, the caller's authorities are cleared on the passed
        // object itself.
        user.setAuthorities(null);
        // formLayout is dereferenced directly, so the form must have a PC layout for this call to
        // succeed.
        FormLayoutVersion formLayout = freeFormService.getByFormIdAndType(formId, LayoutType.pc, user);
        List<OpenDataDetail> formDatas = openFormDataService.queryNewFormDataById(formDataId, ModuleSource.workflow, user, formLayout.getFieldReads());
        result.put("flowRequest", baseInfoEntity);
        result.put("formDatas", formDatas);
        result.put("formId", formId);
        return result;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 根据formdataid查询请求信息
     *
     * @param dataIds
     * @param user
     */
    public List<RequestBaseInfoEntity> findRequestListByFormDataIds(List<Long> dataIds, SimpleEmployee user) {
        // Reverse lookup from form data ids to the requests that own them, delegated to the
        // service bound to this caller.
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        return requestInfoService.findRequestListByFormDataIds(dataIds);
    }

    @Override
    public Long getFormDataIdByRequestId(Long requestId, SimpleEmployee user) {
        // Two-step resolution of the request's form data id: first the relate form id, then the
        // data id. The primitive long is boxed on return.
        RequestShardingTableUtil.addSharingKey(requestId);
        logger.info("trace=================getFormDataIdByRequestId ========requestid = " + requestId + " userid = " + user.getId());
        long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(user));
        long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, OrgUtil.transSimpleEmployee2WeaUser(user));
        logger.info("trace=================getFormDataIdByRequestId ========relateFormId = " + relateFormId + " formDataId = " + formDataId);
        RequestShardingTableUtil.removeSharingKey();
        return formDataId;
    }

    /**
     * Batch version of the form data id lookup. The map goes from request id to data id and holds
     * only the requests the util returned entities for. If a request id appears twice, the later
     * entity's data id wins.
     */
    public Map<Long, Long> getFormDataIdMapByRequestIds(List<Long> requestId, SimpleEmployee user) {
        Map<Long, Long> result = new HashMap<>();
        List<FormDataEntity> formDataEntities = relateFormDataUtil.getFormDataEntities(requestId, OrgUtil.transSimpleEmployee2WeaUser(user));
        for (FormDataEntity formDataEntity : formDataEntities) {
            result.put(formDataEntity.getRequestId(), formDataEntity.getDataId());
        }

        return result;
    }

    /**
     * Loads one request's base info with the service bound to the caller, under that request's
     * sharding key. The key is removed before returning, so callers that set their own key lose it
     * here.
     */
    public RequestBaseInfoEntity queryByRequestId(long requestId, SimpleEmployee user) {
        RequestShardingTableUtil.addSharingKey(requestId);
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        RequestBaseInfoEntity result = requestInfoService.getByRequestId(requestId);
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    @Override
    public WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user) {
        // Converts the base info to the RPC entity. A missing request gives null, because
        // trans2RpcRequestEntity passes null through.
        RequestShardingTableUtil.addSharingKey(requestId);
        WfcRequestRpcEntity result = trans2RpcRequestEntity(queryByRequestId(requestId, user));
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    @Override
    public List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee user) {
        try {
            List<WfcRequestRpcEntity> list = new ArrayList<>();
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            List<RequestBaseInfoEntity> byRequestId = requestInfoService.getByRequestId(requestIds);
            for (RequestBaseInfoEntity requestBaseInfoEntity : byRequestId) {
                list.add(trans2RpcRequestEntity(requestBaseInfoEntity));
            }
            return list;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    /**
     * Returns only the id and name of the request, or null when queryByRequestId finds nothing.
     */
    public WfcSimpleRequestEntity queryRequestBaseDomainEntityById(long requestId, SimpleEmployee user) {
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
            RequestBaseInfoEntity requestBaseInfoEntity = queryByRequestId(requestId, user);
            if (requestBaseInfoEntity == null) {
                return null;
            }
            WfcSimpleRequestEntity simpleRequestEntity = new WfcSimpleRequestEntity();
            simpleRequestEntity.setId(requestBaseInfoEntity.getRequestId());
            simpleRequestEntity.setName(requestBaseInfoEntity.getRequestName());
            return simpleRequestEntity;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    @Override
    public List<RequestBaseInfoEntity> queryByRequestIds(List<Long> requestIds, SimpleEmployee user) {
        try {
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = new ArrayList<>();
            if (requestIds == null || user == null) {
                return requestBaseInfoEntityList;
            }
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
            for (Long id : requestIds) {
                try {
                    // Each id gets its own sharding key before its lookup. The key is removed only
                    // once, in the outer finally block.
                    RequestShardingTableUtil.addSharingKey(id);
                    RequestBaseInfoEntity requestBaseInfo = requestInfoService.getByRequestId(id);
                    // Missing requests and test requests are left out of the result.
                    if (requestBaseInfo != null && !requestBaseInfo.isTest()) {
                        requestBaseInfoEntityList.add(requestBaseInfo);
                    }

                } catch (Exception e) {
                    if (e instanceof RequestFlowException) {
                        RequestFlowException flowException = (RequestFlowException) e;
                        logger.info("queryByRequestIds获取流程失败 requestid：" + id + "  type：" + flowException.getExceptionType() + "  msg：" + e.getMessage());
                    } else {
                        logger.info("queryByRequestIds获取流程失败 requestid：" + id + "  msg：" + e.getMessage(), e);
                        logger.error("err", e);
                    }
                }
            }
            return requestBaseInfoEntityList;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    @Override
    public List<OperateEntity> queryCurrentNodeAllOperators(long requestId, SimpleEmployee user) {
        RequestShardingTableUtil.addSharingKey(requestId);
        logger.info("queryCurrentNodeAllOperators========requestId = " + requestId + " userid = " + user.getId() + "curreentMill = " + System.currentTimeMillis());
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        List<OperateEntity> result = requestInfoService.queryCurrentNodeAllOperators(requestId);
        // JSON logging sits in its own try block, so a serialization failure is only logged and
        // the operators are still returned.
        try {
            logger.info("queryCurrentNodeAllOperators========result = " + JSONArray.toJSONString(result));
        } catch (Exception e) {
            logger.error("err", e);
        }
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    public boolean isStartNode4RequestCurrentNode(long requestId, SimpleEmployee user) {
        // Asks the service whether the request's current node is its start node, under the
        // request's sharding key.
        RequestShardingTableUtil.addSharingKey(requestId);
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
        boolean result = requestInfoService.isStartNode4RequestCurrentNode(requestId);
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    public List<RequestBaseInfoEntity> queryRequestByModule(ModuleType moduleType, long moduleId, Date startDate, Date endDate, String tenantKey) {
        return new ArrayList<>();
    }

    public int searchCount(RequestBaseInfoEntity requestBaseInfoEntity, String tenantKey) {
        return 0;
    }

    /**
     * Resolves the optional mainline id to related workflow entity ids and uses the first of them
     * as the sharding key. The DAO then returns the request ids for the filter and order, and
     * queryByRequestIds loads them; test, missing or failing ids are dropped at that step. When id
     * is null, the DAO receives a null id list.
     */
    public List<RequestBaseInfoEntity> pageQueryByMainline(Filter filter, Long id, Order order, String tenantKey, SimpleEmployee employee) {
        logger.info("trace=============pageQueryByMainline=======id = {}, filter = {}, order = {}, tenantKey = {}, employeeid = {}", id, JSONObject.toJSONString(filter), JSONObject.toJSONString(order), tenantKey, employee.getId());
        Filter testFilter = new Filter();
        testFilter.setType(Filter.TypeFilter.finished);
        List<Long> mainlineRelEntityIds = null;
        if (id != null) {
            Long[] mainlineIds = {id};
            mainlineRelEntityIds = remoteMainlineService.queryByMainlines(mainlineIds, EntityType.workflow, tenantKey);
        }
        logger.info("trace=============pageQueryByMainline=======mainlineRelEntityIds = " + mainlineRelEntityIds);
        if (mainlineRelEntityIds != null && mainlineRelEntityIds.size() > 0) {
            logger.info("trace=============pageQueryByMainline=======addSharingKey = " + mainlineRelEntityIds.get(0));
            RequestShardingTableUtil.addSharingKey(mainlineRelEntityIds.get(0));
        }
        List<Long> requestIds = requestBaseDao.pageQueryByMainline(filter, mainlineRelEntityIds, order, tenantKey);
        logger.info("trace=============pageQueryByMainline=======requestIds = " + requestIds);
        logger.info("trace=============pageQueryByMainline=======filter.getType() = " + (filter == null ? null : filter.getType()));
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = queryByRequestIds(requestIds, employee);
        List<RequestBaseInfoEntity> result = new ArrayList<>();
        // Archived requests (normal or mandatory archive) are removed only when a filter type is
        // set and its name is not "finished". With no filter, no type, or type finished, every
        // loaded request is kept. For example, type finished with three loaded requests, one
        // archived, returns all three.
        if (filter != null && filter.getType() != null && !"finished".equals(filter.getType().name())) {
            // 不显示已归档的流程
            for (RequestBaseInfoEntity entity : requestBaseInfoEntityList) {
                if ((entity.getFlowStatus() != RequestFlowStatusEnum.NORMAL_ARCHIVE && entity.getFlowStatus() != RequestFlowStatusEnum.MANDATORY_ARCHIVE)) {
                    result.add(entity);
                }
            }
        } else {
            result = requestBaseInfoEntityList;
        }
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    /**
     * For each visible request, builds a simple entity with its creator, create time converted to
     * Date, an empty sharers list, and its form data id. The form data id takes two util lookups
     * per request, so cost grows with the number of ids.
     */
    public List<WfcSimpleRequestEntity> queryRelates(List<Long> ids, SimpleEmployee currentUser) {
        try {
            List<WfcSimpleRequestEntity> simpleRequestList = new ArrayList<>();
            // Ids that queryByRequestIds drops (missing, test or failing) produce no entry here.
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = this.queryByRequestIds(ids, currentUser);
            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
            for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntityList) {
                WfcSimpleRequestEntity simpleRequest = new WfcSimpleRequestEntity();
                simpleRequest.setId(requestBaseInfoEntity.getRequestId());
                simpleRequest.setName(requestBaseInfoEntity.getRequestName());
                simpleRequest.setCreator(OrgUtil.getSimpleEmployeeById(requestBaseInfoEntity.getCreator()));
                simpleRequest.setSharers(new ArrayList<>());
                simpleRequest.setCreateTime(DateTimeUtil.localDateTimeToDate(requestBaseInfoEntity.getCreateTime()));
                long relateFormId = this.relateFormDataUtil.getRelateFormIdByRequestId(requestBaseInfoEntity.getRequestId(), weaUser);
                long formDataId = this.relateFormDataUtil.getFormDataId(requestBaseInfoEntity.getRequestId(), relateFormId, weaUser);
                simpleRequest.setFormData(formDataId);
                simpleRequestList.add(simpleRequest);
            }
            return simpleRequestList;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Request levels in use, scoped to the tenant of the given user.
     */
    public List<Integer> findUsedRequestLevel(WeaUser currentUser) {
        return requestBaseDao.findUsedRequestLevel(currentUser.getTenantKey());
    }

    /**
     * Requests tied to one entity of the given module type and one workflow, looked up through the
     * service bound to the caller.
     */
    public List<RequestBaseInfoEntity> queryRequestDataByEntity(EntityType moduleType, long entityId, long workflowId, SimpleEmployee currentUser) {
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, user);
        return requestInfoService.queryRequestDataByEntity(moduleType, entityId, workflowId);
    }

    public int queryEmpCompletions(Long employeeId, String year, SimpleEmployee currentUser) {
        // The year string is turned into a timestamp by appending "-00-00 00:00:00", so year must
        // be the bare year text. The tenant comes from currentUser.
        return requestBaseDao.queryEmpCompletions(currentUser.getTenantKey(), employeeId, year + "-00-00 00:00:00");
    }

    /**
     * 未实现，返回空列表
     */
    public List<FlowConfiguration> createWeChartRemind(String configKey, String configValue, String tenantKey) {
        return new ArrayList<>();
    }

    public void cleanData(List<String> tenantKeys) {
    }

    /**
     * Returns only the view flag of verifyRequest for the given id, checked as the converted user.
     * The module argument plays no part in the answer.
     */
    public boolean isGranted(SimpleEmployee currentUser, Long id, EntityType module) {
        return requestAuthUtil.verifyRequest(id, OrgUtil.transSimpleEmployee2WeaUser(currentUser)).isCanView();
    }

    public boolean isFirstSubmit(Long requestId, Long employeeId) {
        // The user for the check is resolved from employeeId. The check runs under the request's
        // sharding key.
        RequestShardingTableUtil.addSharingKey(requestId);
        boolean result = requestCommonUtil.isFirstSubmit(requestId, OrgUtil.getUser(employeeId));
        RequestShardingTableUtil.removeSharingKey();
        return result;
    }

    /**
     * Maps base info to the RPC entity; null in gives null out. getWfpPath and getFlowStatus are
     * dereferenced without checks, so both must be non-null. The creator field takes the base
     * info's user id, and the flow status is sent as its toString form.
     */
    private WfcRequestRpcEntity trans2RpcRequestEntity(RequestBaseInfoEntity requestBaseInfoEntity) {
        if (requestBaseInfoEntity == null) {
            return null;
        }
        WfcRequestRpcEntity wfcRequestRpcEntity = new WfcRequestRpcEntity();
        wfcRequestRpcEntity.setRequestId(requestBaseInfoEntity.getRequestId());
        wfcRequestRpcEntity.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        wfcRequestRpcEntity.setWorkflowName(requestBaseInfoEntity.getWfpPath().getWorkflowName());
        wfcRequestRpcEntity.setWorkflowType(requestBaseInfoEntity.getWorkflowType());
        wfcRequestRpcEntity.setStatus(requestBaseInfoEntity.getStatus());
        wfcRequestRpcEntity.setRequestName(requestBaseInfoEntity.getRequestName());
        wfcRequestRpcEntity.setRequestNameHtml(requestBaseInfoEntity.getRequestNameHtml());
        wfcRequestRpcEntity.setRequestMark(requestBaseInfoEntity.getRequestMark());
        wfcRequestRpcEntity.setSecLevel(requestBaseInfoEntity.getSecLevel());
        wfcRequestRpcEntity.setTest(requestBaseInfoEntity.isTest());
        wfcRequestRpcEntity.setCreator(requestBaseInfoEntity.getUserId());
        wfcRequestRpcEntity.setFlowStatus(requestBaseInfoEntity.getFlowStatus().toString());
        wfcRequestRpcEntity.setCurrentNodeEntityList(requestBaseInfoEntity.getRequestCurrentNodes());
        wfcRequestRpcEntity.setCreateTime(requestBaseInfoEntity.getCreateTime());
        wfcRequestRpcEntity.setFormInfos(requestBaseInfoEntity.getFormInfos());
        return wfcRequestRpcEntity;
    }

    /**
     * Looks up base info by id and explicit tenant key, with a service not bound to any user. A
     * null id or a missing request is logged at error level and gives null. Unlike the list
     * overload, test requests are returned here.
     */
    public WfcRequestBaseDataEntity getRequestBaseData(Long requestId, String tenantKey) {
        try {
            RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class);
            if (requestId == null) {
                logger.error("requestId is null");
                return null;
            }
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestBaseInfoEntity requestBaseInfo = requestDataService.findByRequestId(requestId, tenantKey);
            if (requestBaseInfo == null) {
                logger.error("requestId:{},tenantKey:{} not exist", requestId, tenantKey);
                return null;
            }
            return copyPropUtils(requestBaseInfo);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * A null or empty id list, or an empty tenant key, gives an empty list. Null ids, missing
     * requests and test requests are skipped, and a failing id is logged without stopping the
     * loop.
     */
    public List<WfcRequestBaseDataEntity> getRequestBaseData(List<Long> requestIds, String tenantKey) {
        List<WfcRequestBaseDataEntity> requestBaseInfoList = new ArrayList<>();
        if (requestIds == null || requestIds.size() == 0 || StringUtils.isEmpty(tenantKey)) {
            return requestBaseInfoList;
        }

        RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class);
        for (Long requestId : requestIds) {
            if (requestId == null) {
                continue;
            }
            try {
                RequestShardingTableUtil.addSharingKey(requestId);
                RequestBaseInfoEntity requestBaseInfo = requestDataService.findByRequestId(requestId, tenantKey);
                if (requestBaseInfo == null || requestBaseInfo.isTest()) {
                    continue;
                }
                requestBaseInfoList.add(copyPropUtils(requestBaseInfo));
            } catch (Exception e) {
                logger.error("find request error requestId:{}", requestId, e);
            }
        }

        // The key is removed once after the loop, outside any finally block.
        RequestShardingTableUtil.removeSharingKey();

        return requestBaseInfoList;
    }

    /**
     * Builds one map per visible request, holding "resourceId" (the request id) and "secretLevel".
     * This happens only when moduleCode equals the workflow entity type name. String ids are
     * converted with DataTransUtil.getLongValue and loaded through the list overload of
     * getRequestBaseData. For example, ids "5" and "7", where 7 is a test request, give one map.
     */
    public List<Map<String, Object>> getRequestSecLevelData(String moduleCode, List<String> requestIds, String tenantKey) {
        List<Map<String, Object>> results = new ArrayList<>();
        logger.info("getRequestSecLevelData : moduleCode:"+moduleCode+" requestIds:" + JSONObject.toJSONString(requestIds)+" tenantKey:"+tenantKey);
        if (moduleCode.equals(EntityType.workflow.name()) && requestIds != null && requestIds.size() > 0) {
            List<WfcRequestBaseDataEntity> wfcRequestBaseDataEntities = getRequestBaseData(requestIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), tenantKey);
            for (WfcRequestBaseDataEntity requestBaseDataEntity : wfcRequestBaseDataEntities) {
                Map<String, Object> seclevelInfo = new HashMap<>();
                seclevelInfo.put("resourceId", requestBaseDataEntity.getRequestId());
                seclevelInfo.put("secretLevel", requestBaseDataEntity.getSecLevel());
                results.add(seclevelInfo);
            }
        }
        logger.info("getRequestSecLevelData : results:" + JSONObject.toJSONString(results));
        return results;
    }

    public List<Long> getRequestIdsByModule(TriggerSourceEnum triggerSourceEnum, Long moduleDataId, String tenantKey) {
        // The trigger source is passed to the DAO as its code, not as the enum.
        return requestBaseDao.getRequestIdsByModule(triggerSourceEnum.getCode(), moduleDataId, tenantKey);
    }

    /**
     * Copies base info into the transport entity. The creater field takes the user id. The flow
     * status code is set only when a flow status exists, otherwise it stays at its default.
     */
    private WfcRequestBaseDataEntity copyPropUtils(RequestBaseInfoEntity requestBaseInfo) {
        WfcRequestBaseDataEntity wfcRequestBaseData = new WfcRequestBaseDataEntity();
        wfcRequestBaseData.setRequestId(requestBaseInfo.getRequestId());
        wfcRequestBaseData.setWorkflowId(requestBaseInfo.getWorkflowId());
        wfcRequestBaseData.setRequestName(requestBaseInfo.getRequestName());
        wfcRequestBaseData.setRequestLevel(requestBaseInfo.getRequestLevel());
        wfcRequestBaseData.setRequestMark(requestBaseInfo.getRequestMark());
        wfcRequestBaseData.setCreateDateTime(requestBaseInfo.getCreateDateTime());
        wfcRequestBaseData.setFinishDateTime(requestBaseInfo.getFinishDateTime());
        wfcRequestBaseData.setCreater(requestBaseInfo.getUserId());
        wfcRequestBaseData.setModule(requestBaseInfo.getModule());
        wfcRequestBaseData.setSecLevel(requestBaseInfo.getSecLevel());
        wfcRequestBaseData.setSecValidity(requestBaseInfo.getSecValidity());
        if (requestBaseInfo.getFlowStatus() != null) {
            wfcRequestBaseData.setFlowStatusCode(requestBaseInfo.getFlowStatus().getCode());
        }
        return wfcRequestBaseData;
    }

    @Override
    public List<Long> queryCurrentNodeAllOperatorIds(long requestId, long employeeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            List<OperateEntity> operateEntities = queryCurrentNodeAllOperators(requestId, OrgUtil.getSimpleEmployeeById(employeeId));
            List<Long> operatorIds = new ArrayList<>();
            if (operateEntities == null) {
                return operatorIds;
            }
            for (OperateEntity operateEntity : operateEntities) {
                operatorIds.add(Long.valueOf(operateEntity.getUserId()));
            }
            return operatorIds;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    /**
     * Return codes: -2 for a non-positive id or a null user, -1 when no request is found,
     * otherwise the request's delete type. The lookup uses getByRequestId with true, the same call
     * getRequestContainsDelete makes.
     */
    public int getRequestDeleteType(long requestId, SimpleEmployee currentUser) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            if (requestId <= 0 || currentUser == null) {
                return -2;//参数异常返回-2
            }
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class,
                    OrgUtil.transSimpleEmployee2WeaUser(currentUser));
            RequestBaseInfoEntity baseInfo = requestInfoService.getByRequestId(requestId, true);
            return baseInfo == null ? -1 : baseInfo.getDeleteType(); //baseinfo为空 返回-1
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Gives null for a non-positive id, a null user, or a converted user without a positive user
     * id. Otherwise it loads the request with getByRequestId(requestId, true) and converts it.
     */
    public WfcRequestRpcEntity getRequestContainsDelete(long requestId, SimpleEmployee user) {
        try {
            if (requestId <= 0 || user == null) {
                return null;
            }
            RequestShardingTableUtil.addSharingKey(requestId);
            WeaUser targetUser = OrgUtil.transSimpleEmployee2WeaUser(user);

            if (targetUser == null || targetUser.getUserId() == null || targetUser.getUserId() <= 0) {
                return null;
            }
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, targetUser);
            RequestBaseInfoEntity requestEntity = requestInfoService.getByRequestId(requestId, true);
            return trans2RpcRequestEntity(requestEntity);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    public Page<RequestBaseInfoEntity> getRequestBaseByWorkflowIdPage(List<Long> workflowIds,
                                                                      String fromDate,
                                                                      String toDate,
                                                                      int size,
                                                                      int pageNo,
                                                                      boolean hasVersion,
                                                                      long employeeId) {

        // Paged query by workflow ids and a from/to date range, run by the service bound to the
        // user resolved from employeeId.
        RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, OrgUtil.getUser(employeeId));
        return requestDataService.getRequestBaseByWorkflowIdPage(workflowIds, fromDate, toDate, size, pageNo, hasVersion);
    }

    /**
     * 根据requestId 获取流程信息
     *
     * @param requestId 请求id
     * @return {@link RequestBaseInfoEntity}
     */
    public RequestBaseInfoEntity getRequestBaseInfoByRequestId(Long requestId, SimpleEmployee user) {
        // Only the caller's tenant key goes into the command, so no other field of the user
        // affects the lookup.
        return CommandExecutorUtil.execute(new GetRequestInfoCmd(requestId, user.getTenantKey()));
    }

    /**
     * Used only by getRequestFlowInfoByRequestIds, to load flow records for many requests in one
     * query.
     */
    @Autowired
    com.zalmevel.workflow.core.dao.flow.FlowInfoDao flowInfoDao;

    /**
     * The ids of the workflow's requests that are not deleted, in the current tenant. The search
     * conditions are not applied.
     */
    @Override
    public List<Long> getAllRequestByWorkflowId(Long workflowId, String searchMap) {
        // Delete type 0 is the single value passed as the filter. The tenant is the current one
        // from TenantUtil, not one passed by the caller.
        List<RequestBaseInfoEntity> requests = requestBaseDao.findFlowByWorkflowIdsAndDeleteType(
                java.util.Collections.singletonList(workflowId), java.util.Collections.singletonList(0), TenantUtil.getCurrentTenantKey());
        List<Long> requestIds = new ArrayList<>();
        // A null DAO result gives an empty list; otherwise the ids keep the DAO's order.
        if (requests != null) {
            requests.forEach(request -> requestIds.add(request.getRequestId()));
        }
        return requestIds;
    }

    /** One page (size rows, page pageNo) of the workflow's requests in the current tenant, as RPC entities. */
    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<WfcRequestRpcEntity> getRequestInfoByWorkflowIdPage(Long workflowId, int size, int pageNo, String searchMap) {
        // The DAO fills this page object in place with its rows and total count.
        com.zalmevel.teams.core.orm.mybatis.Page<RequestBaseInfoEntity> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, size);
        requestBaseDao.findFlowByWorkflowIds(page, java.util.Collections.singletonList(workflowId), null, null, TenantUtil.getCurrentTenantKey());
        // A separate page of RPC entities is built from the loaded page. It copies the total
        // count, and each row goes through trans2RpcRequestEntity.
        com.zalmevel.teams.core.orm.mybatis.Page<WfcRequestRpcEntity> result = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, size);
        List<WfcRequestRpcEntity> rows = new ArrayList<>();
        if (page.getResult() != null) {
            page.getResult().forEach(request -> rows.add(trans2RpcRequestEntity(request)));
        }
        result.setResult(rows);
        result.setTotalCount(page.getTotalCount());
        return result;
    }

    @Override
    public WfcRequestRpcEntity getRequestEntityByParams(WfcRequestDataParamDto paramDto) {
        // Unpacks the DTO and delegates to getRequestEntity, so it follows the same sharding key
        // and null rules.
        return getRequestEntity(paramDto.getRequestId(), paramDto.getUser());
    }

    /** Like getRequestBaseInfoByRequestId for each id (no permission check); ids without a request are left out. */
    @Override
    public List<RequestBaseInfoEntity> getRequestBaseInfoByRequestIds(List<Long> requestIds, SimpleEmployee user) {
        // A null id list gives an empty result. Each id runs its own command, and the results keep
        // the order of requestIds.
        List<RequestBaseInfoEntity> result = new ArrayList<>();
        if (requestIds == null) {
            return result;
        }
        for (Long requestId : requestIds) {
            RequestBaseInfoEntity requestBaseInfo = getRequestBaseInfoByRequestId(requestId, user);
            if (requestBaseInfo != null) {
                result.add(requestBaseInfo);
            }
        }
        return result;
    }

    @Override
    public int updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity) {
        try {
            // The sharding key is taken from the entity's own request id. The DAO's return value
            // is passed back unchanged.
            RequestShardingTableUtil.addSharingKey(requestBaseInfoEntity.getRequestId());
            return requestBaseDao.updateRequestBaseInfo(requestBaseInfoEntity);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<RequestBaseInfoEntity> getArchivistRequestBaseByWorkflowIdPage(List<Long> workflowIds, java.time.LocalDateTime startDate,
                                                                                java.time.LocalDateTime endDate, java.time.LocalDateTime time, int pageSize,
                                                                                boolean hasVersion, long employeeId) {
        // Delegates to the archivist command with the user resolved from employeeId. Paging is
        // driven by the time cursor and pageSize, both passed as given.
        return CommandExecutorUtil.execute(new com.zalmevel.workflow.core.cmd.flow.requestInfo.GetArchivistRequestBaseByWorkflowIdCmd(
                workflowIds, startDate, endDate, time, pageSize, hasVersion, OrgUtil.getUser(employeeId)));
    }

    /** Per request, its flow records; only those of the given operate types when types are given. */
    @Override
    public Map<Long, List<RequestFlowInfoEntity>> getRequestFlowInfoByRequestIds(List<Long> requestIds, List<RequestOperateTypeEnum> requestOperateTypeEnums, SimpleEmployee user) {
        // A null or empty id list gives an empty map. Otherwise all records are loaded in one DAO
        // call scoped to the user's tenant.
        Map<Long, List<RequestFlowInfoEntity>> result = new HashMap<>();
        if (requestIds == null || requestIds.isEmpty()) {
            return result;
        }
        List<RequestFlowInfoEntity> flowInfos = flowInfoDao.findAllFlowInfoByRequestIds(requestIds, user.getTenantKey());
        if (flowInfos == null) {
            return result;
        }
        for (RequestFlowInfoEntity flowInfo : flowInfos) {
            // A null or empty type list means no filtering. For example, with types [A] and
            // records r1 with type A, r1 with type B, and r2 with type B, the result is {r1: [the
            // type A record]}. Requests with no kept records do not appear in the map.
            if (requestOperateTypeEnums != null && !requestOperateTypeEnums.isEmpty() && !requestOperateTypeEnums.contains(flowInfo.getOperateType())) {
                continue;
            }
            result.computeIfAbsent(flowInfo.getRequestId(), k -> new ArrayList<>()).add(flowInfo);
        }
        return result;
    }
}
