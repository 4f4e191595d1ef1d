/*
 * Fills open-API request-list rows with form data, a form id and a coarse status bucket, and turns
 * open-API search conditions into the internal request-list search parameter object.
 * generateFormDataAndId loads form data for every row's request id in one batch call. It then
 * resolves each row's form id through the remote relate-form service, caching the answer per
 * workflow id for the rest of the call. The static helpers build a form filter SQL fragment by
 * delegating to RequestListDataUtil, expand a date condition into a date-range search entry, and
 * map flow status codes to search keys. handleReceiveConditionToVoParam reports bad input by
 * writing a code and message into the passed paramCheck and returning null.
 */
package com.zalmevel.workflow.list.util.openapi;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.api.DateTimeConditionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListFormFilterApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.list.cmd.api.handler.RequestSearchConditionHandler;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListOpenApiUtil {
    private static final Logger logger = LoggerFactory.getLogger(RequestListOpenApiUtil.class);
    /**
     * Remote relate-form service in the workflow_engine group, asked for the relate form of a
     * row's form data to obtain the form id it puts on the row.
     */
    @RpcReference(group="workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    /**
     * Injected helper that batch-loads the form data entities for a list of request ids on behalf
     * of a user.
     */
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;


    /**
     * These three values are the only statusType values generateFormDataAndId writes; every row it
     * processes gets exactly one of them.
     */
    public static final String UN_SUBMIT="unSubmit";
    public static final String IN_PROCESS="inProcess";
    public static final String FINISH="finish";

    /**
     * Delegates to the three-argument overload with needStatusType set to false.
     */
    public void generateFormDataAndId(List<RequestListDataApiEntity> listDataApiEntityList, WeaUser user){
        generateFormDataAndId(listDataApiEntityList, user, false);
    }

    /**
     * Changes the given entities in place and returns nothing. A null or empty list, or a null
     * user, returns at once and leaves the rows untouched, so no remote call is made.
     */
    public void generateFormDataAndId(List<RequestListDataApiEntity> listDataApiEntityList, WeaUser user,boolean needStatusType){
        if (listDataApiEntityList==null||listDataApiEntityList.size()==0||user==null){
            return;
        }
        // Request ids are taken in list order with duplicates kept; the batch lookup receives them
        // all in one call.
        List<Long> requestIdList = listDataApiEntityList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        List<FormDataEntity> formDataEntityList = wfcRelateFormDataUtil.getFormDataEntities(requestIdList, user);
        // Indexes form data by request id. If two entities share a request id, the merge function
        // keeps the one that came first.
        Map<Long, FormDataEntity> formDataMap = formDataEntityList.stream().collect(Collectors.toMap(FormDataEntity::getRequestId, formData -> formData, (k1, k2) -> k1));
        // form id cached per workflow id
        Map<Long, Long> formIdMap = new HashMap<>(16);
        // A row with no matching form data gets neither formData nor formId, but it still receives
        // a statusType and a flowSequence below.
        for (RequestListDataApiEntity dataApiEntity : listDataApiEntityList) {
            FormDataEntity formDataEntity = formDataMap.get(dataApiEntity.getRequestid());
            if (formDataEntity!=null) {
                dataApiEntity.setFormData(formDataEntity.getDataId());

                // A cache hit reuses the form id resolved for an earlier row of the same workflow,
                // so the first row resolved decides it for the rest. When the remote call returns
                // null, nothing is cached, and the next row of that workflow calls the service
                // again.
                if (formIdMap.containsKey(dataApiEntity.getWorkflowid())) {
                    dataApiEntity.setFormId(formIdMap.get(dataApiEntity.getWorkflowid()));
                } else {
                    WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(formDataEntity.getRelateFormId(), user);
                    if (relateForm!=null) {
                        dataApiEntity.setFormId(relateForm.getRelateKey());
                        formIdMap.put(dataApiEntity.getWorkflowid(), relateForm.getRelateKey());
                    }
                }
            }
            int flowstatus = dataApiEntity.getFlowstatus();
            // Archive statuses are checked first and map straight to finish, so the enum switch
            // below only sees non-archived codes.
            if (RequestFlowStatusEnum.isArchive(flowstatus)){
                dataApiEntity.setStatusType(FINISH);
            }else{
                RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(flowstatus);
                // Draft and pending-approve become unSubmit, and approval and reject become
                // inProcess. Any other status, including one getFlowStatus cannot match, falls
                // through to finish; for example, a stop status yields finish.
                if (RequestFlowStatusEnum.PENDING_APPROVE==flowStatus||RequestFlowStatusEnum.DRAFT==flowStatus){
                    dataApiEntity.setStatusType(UN_SUBMIT);
                }else if (RequestFlowStatusEnum.APPROVAL==flowStatus||RequestFlowStatusEnum.REJECT==flowStatus){
                    dataApiEntity.setStatusType(IN_PROCESS);
                }else{
                    dataApiEntity.setStatusType(FINISH);
                }
            }

            // flowSequence is always set to the row's workflow id, whether or not form data was
            // found.
            dataApiEntity.setFlowSequence(dataApiEntity.getWorkflowid());
        }

    }

    /**
     * Returns an empty string when the entity is null, when its filter list is null or empty, or
     * when neither workflowid nor fromid is positive. When both ids are positive, workflowid wins
     * and the form id path is never used. The delegated builder joins conditions with "and", and
     * the order list is passed along unchanged.
     */
    public static String getFormFilterSql(RequestListFormFilterApiEntity requestListFormFilterApiEntity, WeaUser user){
        String formFilterSql = "";
        if (requestListFormFilterApiEntity == null)
            return formFilterSql;
        List<FilterFormDataParam> filterFormDataParamList = requestListFormFilterApiEntity.getFilterFormDataParamList();
        List<FilterFormDataParam> orderFormDataList=requestListFormFilterApiEntity.getOrderFormDataList();
        // Logs the whole incoming filter entity as JSON on every call, including the order list.
        logger.info("RequestListOpenApiUtil.getFormFilterSql获取到的RequestListFormFilterApiEntity为:{}", JSONObject.toJSONString(requestListFormFilterApiEntity));
        if (!CollectionUtils.isEmpty(filterFormDataParamList)) {
            if (requestListFormFilterApiEntity.getWorkflowid() > 0) {
                formFilterSql = RequestListDataUtil.getFormFilterSql(filterFormDataParamList, orderFormDataList,requestListFormFilterApiEntity.getWorkflowid(), "and", user);
            } else if (requestListFormFilterApiEntity.getFromid() > 0) {
                formFilterSql = RequestListDataUtil.getFormFilterSqlByFormId(filterFormDataParamList, orderFormDataList, requestListFormFilterApiEntity.getFromid(), "and", user);
            }
        }
        return formFilterSql;
    }


    public static RequestListParamVoEntity handleReceiveConditionToVoParam(RequestListConditionApiEntity conditionApiEntity, RequestListOpenPlatformParamCheck paramCheck, RequestListDimensionEnum dimension) {
        return null;
    }
    /**
     * Builds a fresh parameter object from the open-API condition. Each condition that is present
     * becomes a one-element list of search params on formDatas, and absent conditions leave their
     * field unset. A null return means paramCheck holds code 1200020 and a message, so callers
     * must test for null before use.
     */
    public static RequestListParamVoEntity handleReceiveConditionToVoParam(RequestListConditionApiEntity conditionApiEntity, RequestListOpenPlatformParamCheck paramCheck, RequestListDimensionEnum dimension, WeaUser user)
    {
        RequestListParamVoEntity paramVoEntity = new RequestListParamVoEntity();
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        RequestListSearchParams formDatas = new RequestListSearchParams();
        // The dimension code and its global tab id travel in the params map under the keys
        // "dimension" and "tabid"; this is done before any condition check.
        Map<String, Object> dimensionParams = new HashMap();
        dimensionParams.put("dimension", dimension.getDimension());
        dimensionParams.put("tabid", dimension.getGlobalTabid());
        paramVoEntity.setParams(dimensionParams);
        if (conditionApiEntity.getCreatedate() != null) {
            DateTimeConditionEnum createDateEnum = conditionApiEntity.getCreatedate();
            if (createDateEnum == null) {
                paramCheck.setReturnMsg("创建日期条件传参异常,请检查传参信息");
                paramCheck.setReturnCode("1200020");
                return null;
            }
            // The date condition becomes a one-entry list whose dateContent is the computed range;
            // the create, operate, finish and receive dates below follow the same pattern.
            List<RequestListSystemSearchParams> searchParamsList = getTimeSearchParamsList(createDateEnum);
            formDatas.setCreatedatetime(searchParamsList);
        }
        if (conditionApiEntity.getOperatedate() != null) {
            DateTimeConditionEnum operateDateEnum = conditionApiEntity.getOperatedate();
            if (operateDateEnum == null) {
                paramCheck.setReturnMsg("操作日期条件传参异常,请检查传参信息");
                paramCheck.setReturnCode("1200020");
                return null;
            }
            List<RequestListSystemSearchParams> searchParamsList = getTimeSearchParamsList(operateDateEnum);
            formDatas.setOperateDateTime(searchParamsList);

        }
        if (conditionApiEntity.getFinishDate() != null) {
            DateTimeConditionEnum finishDateEnum = conditionApiEntity.getFinishDate();
            if (finishDateEnum == null) {
                paramCheck.setReturnMsg("结束日期条件传参异常,请检查传参信息");
                paramCheck.setReturnCode("1200020");
                return null;
            }
            List<RequestListSystemSearchParams> searchParamsList = getTimeSearchParamsList(finishDateEnum);
            formDatas.setFinishdatetime(searchParamsList);
        }

        if (conditionApiEntity.getReceivedate() != null) {
            DateTimeConditionEnum receiveDateEnum = conditionApiEntity.getReceivedate();
            if (receiveDateEnum == null) {
                paramCheck.setReturnMsg("接收日期条件传参异常,请检查传参信息");
                paramCheck.setReturnCode("1200020");
                return null;
            }
            List<RequestListSystemSearchParams> searchParamsList = getTimeSearchParamsList(receiveDateEnum);
            formDatas.setReceivedatetime(searchParamsList);
        }
        // A creator id of zero or below means no creator filter. A positive id, for example 42,
        // becomes one browser entry with id "42", using term "in" and hrmOpt "targetUser".
        if (conditionApiEntity.getCreater() > 0L) {
            long creater = conditionApiEntity.getCreater();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            searchParams.setHrmOpt("targetUser");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();

            RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
            browserData.setId(DataTransUtil.null2String(creater));
            browserDatas.add(browserData);
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setCreatorBase(searchParamsList);
        }

        // The creator code filter carries only the raw code as content, with no term set, unlike
        // the other text filters below.
        if (!StringUtils.isEmpty(conditionApiEntity.getCreatorcode())) {
            String creatorCode = conditionApiEntity.getCreatorcode();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setContent(creatorCode);
            searchParamsList.add(searchParams);
            formDatas.setCreatorcode(searchParamsList);
        }

        // The department filter is built like the creator filter (term "in", one browser id) but
        // without hrmOpt. Values of zero or below are ignored.
        if (conditionApiEntity.getCreatorDepartment() > 0L) {
            long creatorDepartment = conditionApiEntity.getCreatorDepartment();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();

            RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
            browserData.setId(DataTransUtil.null2String(creatorDepartment));
            browserDatas.add(browserData);
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setCreatordept(searchParamsList);
        }

        // Same shape as the department filter, but for the creator's sub-company, written into
        // creatorsubcom.
        if (conditionApiEntity.getCreatorSubCompany() > 0L) {
            long creatorSubCompany = conditionApiEntity.getCreatorSubCompany();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();

            RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
            browserData.setId(DataTransUtil.null2String(creatorSubCompany));
            browserDatas.add(browserData);
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setCreatorsubcom(searchParamsList);
        }

        // The request level is sent as text content rather than a browser id; for example, level 2
        // becomes content "2" with term "in". Zero or negative levels are skipped.
        if (conditionApiEntity.getRequestlevel() > 0) {
            int requestlevel = conditionApiEntity.getRequestlevel();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            searchParams.setContent(DataTransUtil.null2String(requestlevel));
            searchParamsList.add(searchParams);
            formDatas.setRequestlevel(searchParamsList);
        }

        // The request mark and the request name below are passed as plain content with term "in".
        // A null or empty string adds no filter.
        if (!StringUtils.isEmpty(conditionApiEntity.getRequestmark())) {
            String requestMark = conditionApiEntity.getRequestmark();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            searchParams.setContent(requestMark);
            searchParamsList.add(searchParams);
            formDatas.setRequestmark(searchParamsList);
        }

        if (!StringUtils.isEmpty(conditionApiEntity.getRequestname())) {
            String requestName = conditionApiEntity.getRequestname();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            searchParams.setContent(requestName);
            searchParamsList.add(searchParams);
            formDatas.setRequestname(searchParamsList);
        }

        // Codes are translated through getFlowStatusList, which drops codes it has no key for. The
        // filter is therefore still set, even when every code was dropped and multiContent ends up
        // empty.
        if (!CollectionUtils.isEmpty(conditionApiEntity.getFlowStatusList())) {
            List<Integer> flowStatusEnumCodeList = conditionApiEntity.getFlowStatusList();
            List<String> flowStatusAdStrList = getFlowStatusList(flowStatusEnumCodeList);
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            searchParams.setMultiContent(flowStatusAdStrList);
            searchParamsList.add(searchParams);
            formDatas.setFlowstatus(searchParamsList);
        }

        // Each workflow id becomes its own browser entry in input order; for example, ids 3 and 7
        // give browser ids "3" and "7" under one "in" term.
        if (!CollectionUtils.isEmpty(conditionApiEntity.getWorkflowIdList())) {
            List<Long> workflowIdList = conditionApiEntity.getWorkflowIdList();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();
            for (Long workflowid : workflowIdList) {
                RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
                browserData.setId(DataTransUtil.null2String(workflowid));
                browserDatas.add(browserData);
            }
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setWorkflowid(searchParamsList);
        }

        // The current node ids are expanded one browser entry per id, just like the workflow ids,
        // and stored as the nodeid filter.
        if (!CollectionUtils.isEmpty(conditionApiEntity.getCurrentNodeIdList())) {
            List<Long> currentNodeIdList = conditionApiEntity.getCurrentNodeIdList();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();
            for (Long currentNodeId : currentNodeIdList) {
                RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
                browserData.setId(DataTransUtil.null2String(currentNodeId));
                browserDatas.add(browserData);
            }
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setNodeid(searchParamsList);
        }

        // Workflow type ids use the same one-entry-per-id expansion and go into the workflowtype
        // filter.
        if (!CollectionUtils.isEmpty(conditionApiEntity.getWorkflowTypeList())) {
            List<Long> workflowTypeList = conditionApiEntity.getWorkflowTypeList();
            List<RequestListSystemSearchParams> searchParamsList = new ArrayList();
            RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
            searchParams.setTerm("in");
            List<RequestListBrowserSearchData> browserDatas = new ArrayList();
            for (Long workflowType : workflowTypeList) {
                RequestListBrowserSearchData browserData = new RequestListBrowserSearchData();
                browserData.setId(DataTransUtil.null2String(workflowType));
                browserDatas.add(browserData);
            }
            searchParams.setBrowserDatas(browserDatas);
            searchParamsList.add(searchParams);
            formDatas.setWorkflowtype(searchParamsList);
        }

        // initSearch is false and type is "and", so every filter set above is combined
        // conjunctively in one search.
        searchConditionEntity.setFormDatas(formDatas);
        searchConditionEntity.setInitSearch(false);
        searchConditionEntity.setType("and");

        paramVoEntity.setSearchParams(searchConditionEntity);
        return paramVoEntity;
    }

    /**
     * The range comes from RequestSearchConditionHandler in yyyy-MM-dd form; the two trailing
     * nulls are passed as is. The result always holds exactly one search param, with
     * dateContent_selectedKeyPrior set to false.
     */
    public static List<RequestListSystemSearchParams> getTimeSearchParamsList(DateTimeConditionEnum createDateEnum){
        List<String> dateRangeStr = RequestSearchConditionHandler.getDatetimeRange(createDateEnum, "yyyy-MM-dd", null,
                null);
        List<RequestListSystemSearchParams> searchParamsList=new ArrayList<>();
        RequestListSystemSearchParams searchParams=new RequestListSystemSearchParams();
        searchParams.setDateContent(dateRangeStr);
        searchParams.setDateContent_selectedKeyPrior(false);
        searchParamsList.add(searchParams);
        return searchParamsList;
    }

    /**
     * Builds the search keys in input order. Approval maps to "notFinish" and the two archive
     * kinds map to "normalFinish" and "forceFinish". Statuses with no case, such as reject, add
     * nothing, so the output can be shorter than the input.
     */
    public static List<String> getFlowStatusList(List<Integer> flowStatusEnumCodeList){
        List<String> flowStatusStrList=new ArrayList<>();
        for (Integer flowStatusCode : flowStatusEnumCodeList) {
            RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(flowStatusCode);
            switch (flowStatus){
                case DRAFT:
                    flowStatusStrList.add("draft");
                    break;
                case PENDING_APPROVE:
                    flowStatusStrList.add("pendingApprove");
                    break;
                case APPROVAL:
                    flowStatusStrList.add("notFinish");
                    break;
                case STOP:
                    flowStatusStrList.add("stop");
                    break;
                case NORMAL_ARCHIVE:
                    flowStatusStrList.add("normalFinish");
                    break;
                case MANDATORY_ARCHIVE:
                    flowStatusStrList.add("forceFinish");
                    break;
                case CANCEL:
                    flowStatusStrList.add("undo");
                    break;
                default:
                    break;
            }
        }
        return flowStatusStrList;
    }
}
