/*
 * Builds the search conditions for the flow request list. packageSearchParams first turns a
 * time-scope shortcut in otherParams into date ranges. Then, if the caller asks to query by
 * condition id, it replaces the search params with a saved condition. That condition is looked up
 * in order: the flow menu's search JSON, then a common-search snapshot, then a FormDataQuery
 * record. Older AdSearchConditionOnEtEntity JSON is mapped field by field into
 * RequestListSearchParams by the handle* helpers, which also serve the public string converter
 * convertSearchCondition. The static methods reach the injected DAOs through a static instance
 * that init sets, so they depend on this bean having been constructed first.
 */
package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.dao.search.CommonConditionSearchDao;
import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.form.formdataquery.FormDataQuery;
import com.zalmevel.common.form.formdataquery.FormDataQueryDao;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.service.serarch.FilterFormDataSearchServiceImpl;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.formdef.FormJsonConvertKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.AdSearchConditionOnEtEntity;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.dao.searchconvert.ListAdvanceSearchConvertDao;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程待办已办组装参数
 */
@Component
public class RequestListSearchParamsUtil {
    //静态属性
    private static RequestListSearchParamsUtil requestListSearchParamsUtil;

    /**
     * Gives the flow menu record whose search JSON is the first source that getConditionByTargetId
     * tries.
     */
    @Resource
    private WorkFlowMenuDao workFlowMenuDao;

    /**
     * Loads the FormDataQuery record that serves as the last source when neither the menu nor a
     * snapshot gives a usable condition.
     */
    @Resource
    private FormDataQueryDao formDataQueryDao;
    /**
     * Returns the form ids mapped to a target id and tenant; it is used only when the query record
     * carries no form id of its own.
     */
    @Resource
    private ListAdvanceSearchConvertDao searchConvertDao;

    /**
     * Reads common-search snapshots, which are the second source tried for a saved condition.
     */
    @Resource
    private CommonConditionSearchDao commonConditionSearchDao;

    /**
     * Copies the Spring-managed instance into the static field so the static methods can reach the
     * injected DAOs. Until this runs, any static call that reaches a DAO finds the field null.
     */
    @PostConstruct
    public void init() {
        requestListSearchParamsUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListSearchParamsUtil.class);

    /**
     * 组装搜索条件的值
     *
     * @param paramVoEntity
     */
    synchronized public static void packageSearchParams(RequestListParamVoEntity paramVoEntity, Long conditionId) {
        // Runs before the condition-id lookup. A saved condition found below therefore replaces
        // the whole search params set here, time-scope dates included, rather than being merged
        // with them.
        buildOtherParams(paramVoEntity);
        // The lookup is enabled only when the params value's string form is exactly "true". A
        // missing params map counts as false.
        boolean queryByConditionId = paramVoEntity.getParams() != null &&
                "true".equals(DataTransUtil.null2String(paramVoEntity.getParams().get("queryByConditionId")));

        //接收targetId如果存在则进行转换并覆盖

        //为null查询条件扔然为当前的当前的查询条件
        if (conditionId != null && queryByConditionId) {
            // Any exception from the lookup, JSON parsing or conversion is logged and swallowed,
            // so the request keeps the search params built so far.
            try {
                RequestListSearchConditionEntity requestListSearchConditionEntity = getConditionByTargetId(paramVoEntity, conditionId);

                logger.info("转换后的搜索条件:{}", JSON.toJSONString(requestListSearchConditionEntity));
                if (requestListSearchConditionEntity != null) {
                    // A null result leaves the current search params untouched. A found condition
                    // has initSearch set to false and then replaces them entirely.
                    requestListSearchConditionEntity.setInitSearch(false);
                    paramVoEntity.setSearchParams(requestListSearchConditionEntity);
                }
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
    }

    /**
     * 组装其他的前端复参
     *
     * @param paramVoEntity
     */
    private static void buildOtherParams(RequestListParamVoEntity paramVoEntity) {
        // Both otherParams and dimension must be present. otherParams must be a HashMap holding
        // timeScope; any other Map implementation is skipped without error.
        Map<String, Object> params = paramVoEntity.getParams();
        if (params == null || !params.containsKey("otherParams") || !params.containsKey("dimension")) {
            return;
        }

        Object otherParamsObj = params.get("otherParams");
        if (!(otherParamsObj instanceof HashMap)) {
            return;
        }
        HashMap otherParams = (HashMap) otherParamsObj;
        if (!otherParams.containsKey("timeScope")) {
            return;
        }
        String timeScope = String.valueOf(otherParams.get("timeScope"));
        // A timeScope that matches no DateKeyEnum key returns null here, and the params are left
        // as they were.
        DateKeyEnum dateKeyEnum = DateKeyEnum.getDateKeyEnumByKey(timeScope);
        if (dateKeyEnum == null) {
            return;
        }
        // The range is requested with the flag true, whereas saved conditions in
        // transferDateContentObj use false.
        List<String> date = RequestListTimeUtil.getEnumDateRange(true, dateKeyEnum);
        RequestListSystemSearchParams searchParams = new RequestListSystemSearchParams();
        searchParams.setDateContent(date);
        // One immutable single-entry list is built and shared by both date fields set below.
        List<RequestListSystemSearchParams> dateParams = Collections.singletonList(searchParams);
        String dimensionStr = String.valueOf(params.get("dimension"));
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(dimensionStr);
        paramVoEntity.setSearchParams(Optional.ofNullable(paramVoEntity.getSearchParams()).orElse(new RequestListSearchConditionEntity()));
        paramVoEntity.getSearchParams().setFormDatas(Optional.ofNullable(paramVoEntity.getSearchParams().getFormDatas()).orElse(new RequestListSearchParams()));
        switch (dimension) {
            case MINE:
                //处理一下我创建的
                paramVoEntity.getSearchParams().getFormDatas().setCreatedatetime(dateParams);
                break;
            case TODO:
                break;
            default:
                return;
        }
        //我创建的和待办都默认设置receivedatetime字段
        paramVoEntity.getSearchParams().getFormDatas().setReceivedatetime(dateParams);
    }

    /**
     * 根据模板id获取搜索的条件
     *
     * @param targetId
     * @return
     */
    private static RequestListSearchConditionEntity getConditionByTargetId(RequestListParamVoEntity paramVoEntity, Long targetId) {
        // The menu entry is looked up for the target id together with the current user.
        FlowMenu flowMenu = requestListSearchParamsUtil.workFlowMenuDao.getSearchJsonByTargetId(targetId, OrgUtil.getCurrentUser());
        // A missing menu is handled like one with empty JSON, so control falls through to the
        // snapshot lookup.
        String searchJson = Optional.ofNullable(flowMenu).orElse(new FlowMenu()).getSearchJson();
        logger.info("flowmenu中的值targetId：{}，searchJson:{};user:{};user:{}", targetId, searchJson,
                OrgUtil.getCurrentUser().getUserId(), OrgUtil.getCurrentUser().getUserName());
        //如果Flowmenu不为空则可以继续转换
        if (StringUtils.isNotEmpty(searchJson)) {
            //要对json中的内容进行加工，当选择了日期选项的时候，转换成开始结束时间
            RequestListSearchConditionEntity conditionEntity = JSON.parseObject(searchJson, RequestListSearchConditionEntity.class);
            // The stored JSON must contain formDatas, because its getters are called directly.
            // Each of the five date lists then has preset keys expanded into concrete dates.
            transferDateContentObj(conditionEntity.getFormDatas().getCreatedatetime());
            transferDateContentObj(conditionEntity.getFormDatas().getReceivedatetime());
            transferDateContentObj(conditionEntity.getFormDatas().getOperateDateTime());
            transferDateContentObj(conditionEntity.getFormDatas().getFinishdatetime());
            transferDateContentObj(conditionEntity.getFormDatas().getDeleteDateTime());
            return conditionEntity;
        }
        //走一遍常用搜索
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The snapshot is looked up by target id within the current user's tenant key and user id.
        SnapsEntity snapsEntity = requestListSearchParamsUtil.commonConditionSearchDao.querySnapsDetail(targetId, currentUser.getTenantKey(), currentUser.getUserId());

        logger.info("--------targetId:{},snapsEntity:{}", targetId, JSON.toJSONString(snapsEntity));
        //如果常用搜索里面有数据则读取
        if (snapsEntity.getIsOld() != 1 && StringUtils.isNotEmpty(snapsEntity.getSearchValue())) {
            // Reached only for a snapshot whose isOld is not 1 and whose search value is
            // non-empty. The creation time defaults to a day after the fixed cutoff, so if reading
            // the real time fails, the snapshot is treated as new-format.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            LocalDateTime yunUpTime = LocalDateTime.parse("2021-09-19 00:00:00", formatter);
            LocalDateTime snapCreateTime = LocalDateTime.parse("2021-09-20 00:00:00", formatter);
            try {
                // Replaces the default with the time derived from the snapshot's
                // getCreateTime().getTime() value.
                snapCreateTime = DateTimeUtil.parse(snapsEntity.getCreateTime().getTime());
            } catch (Exception e) {
                logger.error("error", e);
            }

            // Old-format text is recognised by the substring "names" together with a creation time
            // at or before the cutoff. A snapshot created exactly at the cutoff counts as old,
            // because isBefore is false for equal times.
            if (snapsEntity.getSearchValue().contains("names") && !yunUpTime.isBefore(snapCreateTime)) {
                // 兼容老et的数据
                if (!"wfcl-searchad-all".equals(snapsEntity.getConditionId())) {
                    // Wraps the snapshot as a FormDataQuery so the same converter as the last
                    // fallback applies. With conditionId "wfcl-searchad-all" this is skipped, and
                    // control drops to the FormDataQuery lookup below.
                    FormDataQuery formDataQuery = new FormDataQuery();
                    formDataQuery.setId(snapsEntity.getId());
                    formDataQuery.setContent(snapsEntity.getSearchValue());
                    formDataQuery.setFormId(snapsEntity.getFormId());
                    logger.info("老et数据转换:{}", JSON.toJSONString(snapsEntity));
                    return transferEtConditionToE10(formDataQuery, targetId);
                }
            } else {
                // A new-format snapshot deserializes directly. The preset date keys in its five
                // date fields are then expanded in place before it is returned.
                RequestListSearchConditionEntity searchCondition = JSON.parseObject(snapsEntity.getSearchValue(), RequestListSearchConditionEntity.class);
                RequestListSearchParams formDatas = searchCondition.getFormDatas();
                transferDateContentObj(formDatas.getDeleteDateTime());
                transferDateContentObj(formDatas.getCreatedatetime());
                transferDateContentObj(formDatas.getFinishdatetime());
                transferDateContentObj(formDatas.getOperateDateTime());
                transferDateContentObj(formDatas.getReceivedatetime());
                //新常用搜索适配日期配置，把日期配置变成开始时间和截至时间
                return searchCondition;
            }
        }

        // 兼容老et的数据
        FormDataQuery formDataQuery = requestListSearchParamsUtil.formDataQueryDao.getById(targetId);
        // Reached when the snapshot has isOld 1, has an empty value, or is old-format with the
        // "wfcl-searchad-all" condition id. The target id is used directly as the query record id.
        logger.info("flormdata_query中的content:{}", JSON.toJSONString(formDataQuery));
        //老数据转换
        return transferEtConditionToE10(formDataQuery, targetId);
    }

    /**
     * 要对json中的内容进行加工，当选择了日期选项的时候，转换成开始结束时间
     */
    private static void transferDateContentObj(List<RequestListSystemSearchParams> deleteDateTime) {
        // A null or empty list is skipped. Entries are changed in place, so the caller's condition
        // object itself is updated.
        if (CollectionUtils.isEmpty(deleteDateTime)) {
            return;
        }
        for (RequestListSystemSearchParams params : deleteDateTime) {
            // Only entries flagged to prefer the selected key are rewritten, with dateContent
            // replaced by that key's range. A key that DateKeyEnum does not know leaves the stored
            // dateContent unchanged.
            if (params.isDateContent_selectedKeyPrior()) {
                DateKeyEnum dateKeyEnumByKey = DateKeyEnum.getDateKeyEnumByKey(params.getDateContent_obj().getSelectedKey());
                Optional.ofNullable(dateKeyEnumByKey).ifPresent(
                        item -> params.setDateContent(RequestListTimeUtil.getEnumDateRange(false, dateKeyEnumByKey)));
            }
        }
    }

    /**
     * 将et列表查询的查询条件转换成e10列表查询的格式
     * ET列表查询高级搜索明细
     *
     * @param formDataQuery
     * @return
     */
    private static RequestListSearchConditionEntity transferEtConditionToE10(FormDataQuery formDataQuery, Long targetId) {
        // A null record yields an empty condition with no formDatas and no type.
        if (formDataQuery == null) {
            return new RequestListSearchConditionEntity();
        }
        // 最终结果集合
        RequestListSearchConditionEntity resEntity = new RequestListSearchConditionEntity();
        String content = formDataQuery.getContent();
        // Empty content likewise returns a condition with no formDatas and no type set.
        if (StringUtils.isNotEmpty(content)) {
            AdSearchConditionOnEtEntity adSearchCondition = JSON.parseObject(content, AdSearchConditionOnEtEntity.class);
            RequestListSearchParams formDatas = resEntity.getFormDatas() == null ? new RequestListSearchParams() : resEntity.getFormDatas();
            // The content must include names and operators, because handleRequestName and
            // handleCreator iterate their lists without a null check.
            formDatas.setRequestname(handleRequestName(adSearchCondition));
            formDatas.setCreatedatetime(handleDateTime(adSearchCondition.getCreateTimes()));
            formDatas.setFinishdatetime(handleDateTime(adSearchCondition.getFinishTimes()));
            //ET数据的创建者判断要区分一下
            formDatas.setCreator(handleCreator(adSearchCondition.getOperators()));
            formDatas.setCreatordept(handleBrowserData(adSearchCondition.getDepartments()));
            formDatas.setPublictag(handleBrowserData(adSearchCondition.getPublicTags()));
            formDatas.setPersonaltag(handleBrowserData(adSearchCondition.getPersonalTags()));
            // 单独处理流程状态
            formDatas.setFlowstatus(handleFlowStatus(adSearchCondition.getTypes()));
            // Workflow status is always the single VALID code, whatever the content says.
            formDatas.setWorkflowStatus(handleWorkFlowStatus());
            // Filter conditions are read again from the raw content string, not from the parsed
            // entity.
            formDatas.setFilterFormDatas(handleFilterFormData(content));
            //节点id单独处理
            formDatas.setNodeid(handleBrowserData(adSearchCondition.getFlowCurrentSteps()));
            // 流程id单独处理：优先用formId，其次查询转换表，最后用条件中的formIds
            if (formDataQuery.getFormId() != null) {
                // Workflow ids come from the record's own form id first, then the conversion table
                // for this target and tenant, then formIds in the content. For example, form id 12
                // gives one "in" entry with browser id "12".
                formDatas.setWorkflowid(handleWorkflowId(Collections.singletonList(String.valueOf(formDataQuery.getFormId()))));
            } else {
                List<Long> formIds = requestListSearchParamsUtil.searchConvertDao.queryFormIdsById(targetId, OrgUtil.getCurrentUser().getTenantKey());
                if (!CollectionUtils.isEmpty(formIds)) {
                    formDatas.setWorkflowid(handleWorkflowId(formIds.stream().map(String::valueOf).collect(Collectors.toList())));
                } else {
                    formDatas.setWorkflowid(handleWorkflowId(adSearchCondition.getFormIds()));
                }
            }
            resEntity.setFormDatas(formDatas);
            resEntity.setType("and");
        }
        return resEntity;
    }

    /**
     * 兼容处理，将列表查询的json转换成web端的json
     *
     * @param sourceJson
     * @return
     */
    public static String convertSearchCondition(String sourceJson) {
        // Null or empty input throws a RuntimeException rather than returning an empty result.
        if (StringUtils.isEmpty(sourceJson)) {
            throw new RuntimeException("传入的json错误");
        }
        // 最终搜索条件
        JSONObject jsonObject = JSON.parseObject(sourceJson);
        JSONObject resJson = new JSONObject();
        AdSearchConditionOnEtEntity etEntity = new AdSearchConditionOnEtEntity();
        // Each known old key is read as an array, and a missing key is treated as empty. Its
        // converted value goes under the new key. Names pass through an entity because
        // handleRequestName takes the whole condition.
        etEntity.setNames(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.REQUEST_NAME.getOldKey())).orElse(new JSONArray()).
                toJavaList(AdSearchConditionOnEtEntity.NamesCondition.class));
        resJson.put(
                FormJsonConvertKeyEnum.REQUEST_NAME.getNewKey(),
                handleRequestName(etEntity)
        );
        // 创建时间
        resJson.put(
                FormJsonConvertKeyEnum.CREATE_DATE_TIME.getNewKey(),
                handleDateTime(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.CREATE_DATE_TIME.getOldKey())).orElse(new JSONArray()).
                        toJavaList(AdSearchConditionOnEtEntity.TimeCondition.class)));
        // 审批完结时间
        resJson.put(
                FormJsonConvertKeyEnum.FINISH_DATE_TIME.getNewKey(),
                handleDateTime(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.FINISH_DATE_TIME.getOldKey())).orElse(new JSONArray()).
                        toJavaList(AdSearchConditionOnEtEntity.TimeCondition.class)));
        // 处理流程状态
        try {
            // Flow status is first read as conditions whose ids are objects. If that mapping
            // throws, the same array is read again as conditions whose ids are plain value lists.
            resJson.put(
                    FormJsonConvertKeyEnum.FLOW_STATUS.getNewKey(),
                    handleListIdsToForm(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.FLOW_STATUS.getOldKey())).orElse(new JSONArray()).
                            toJavaList(AdSearchConditionOnEtEntity.JsonCondition.class)));
        } catch (Exception e) {
            logger.error("FLOW_STATUS转换失败，走第二种格式转换");
            resJson.put(
                    FormJsonConvertKeyEnum.FLOW_STATUS.getNewKey(),
                    handleIdsToForm(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.FLOW_STATUS.getOldKey())).orElse(new JSONArray()).
                            toJavaList(AdSearchConditionOnEtEntity.IdsListEntity.class)));
        }
        // Creator ids keep both their numeric idLong and their name. Every id is parsed as a Long
        // here, with no special case for currentUser.
        resJson.put(
                FormJsonConvertKeyEnum.CREATOR.getNewKey(),
                handleCreatorToForm(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.CREATOR.getOldKey())).orElse(new JSONArray()).
                        toJavaList(AdSearchConditionOnEtEntity.JsonCondition.class)));
        // 处理创建部门
        resJson.put(
                FormJsonConvertKeyEnum.CREATE_DEPT.getNewKey(),
                handleBrowserDataToForm(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.CREATE_DEPT.getOldKey())).orElse(new JSONArray()).
                        toJavaList(AdSearchConditionOnEtEntity.JsonCondition.class)));
        // 个人标签
        resJson.put(
                FormJsonConvertKeyEnum.PERSONAL_TAG.getNewKey(),
                handleBrowserDataToForm(Optional.ofNullable(jsonObject.getJSONArray(FormJsonConvertKeyEnum.PERSONAL_TAG.getOldKey())).orElse(new JSONArray())
                        .toJavaList(AdSearchConditionOnEtEntity.JsonCondition.class)));
        // 单独处理filterFormData
        resJson.put(
                FormJsonConvertKeyEnum.FILTER_FORM_DATA.getNewKey(),
                handleFilterFormData(sourceJson)
        );
        //补全其他未转换的字段
        for (String s : jsonObject.keySet()) {
            // Keys with no old-key mapping are copied unchanged. Known old keys are left out,
            // since their converted values already sit under the new keys.
            if (!FormJsonConvertKeyEnum.containsOldKey(s)) {
                resJson.put(s, jsonObject.get(s));
            }
        }
        return resJson.toJSONString();
    }

    /**
     * 单独处理formids->workflowid字段
     *
     * @return
     */
    private static List<RequestListSystemSearchParams> handleWorkflowId(List<String> formIds) {
        // Null or empty input returns null rather than an empty list, so the workflowid field ends
        // up null.
        if (CollectionUtils.isEmpty(formIds)) {
            return null;
        }
        // 封装浏览框数据
        List<RequestListBrowserSearchData> searchDataList = new ArrayList<>();
        RequestListSystemSearchParams params = new RequestListSystemSearchParams();
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        // All ids go into one "in" parameter, and each must be numeric for Long.parseLong. For
        // example, ["5","7"] gives one entry holding browser ids 5 and 7.
        for (String formId : formIds) {
            RequestListBrowserSearchData browserSearchData = new RequestListBrowserSearchData();
            browserSearchData.setId(formId);
            browserSearchData.setIdLong(Long.parseLong(formId));
            searchDataList.add(browserSearchData);
        }
        params.setTerm("in");
        params.setBrowserDatas(searchDataList);
        result.add(params);
        return result;
    }

    /**
     * 处理创建者
     *
     * @param operators
     * @return
     */
    private static List<RequestListSystemSearchParams> handleCreator(List<AdSearchConditionOnEtEntity.JsonCondition> operators) {
        // Builds one parameter per operator condition and keeps its term as given, without
        // translation. A "currentUser" id sets hrmOpt instead of adding browser data. For example,
        // ids [currentUser, 42] give hrmOpt "currentUser" and one browser entry 42.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        RequestListSystemSearchParams systemSearchParams;
        for (AdSearchConditionOnEtEntity.JsonCondition operator : operators) {
            systemSearchParams = new RequestListSystemSearchParams();
            systemSearchParams.setTerm(operator.getTerm());
            List<RequestListBrowserSearchData> searchDataList = new ArrayList<>();
            for (AdSearchConditionOnEtEntity.IdsJsonEntity id : operator.getIds()) {
                // et的currentUser是特殊的逻辑
                if ("currentUser".equals(id.getId())) {
                    systemSearchParams.setHrmOpt("currentUser");
                    continue;
                }
                RequestListBrowserSearchData searchData = new RequestListBrowserSearchData();
                searchData.setIdLong(Long.parseLong(id.getId()));
                searchData.setId(id.getId());
                searchData.setName(id.getText());
                searchDataList.add(searchData);
            }
            systemSearchParams.setBrowserDatas(searchDataList);
            result.add(systemSearchParams);
        }
        return result;
    }

    /**
     * Same mapping as handleCreator, but every id is added as numeric browser data. It is used by
     * convertSearchCondition.
     */
    private static List<RequestListSystemSearchParams> handleCreatorToForm(List<AdSearchConditionOnEtEntity.JsonCondition> operators) {
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        RequestListSystemSearchParams systemSearchParams;
        for (AdSearchConditionOnEtEntity.JsonCondition operator : operators) {
            systemSearchParams = new RequestListSystemSearchParams();
            systemSearchParams.setTerm(operator.getTerm());
            List<RequestListBrowserSearchData> searchDataList = new ArrayList<>();
            for (AdSearchConditionOnEtEntity.IdsJsonEntity id : operator.getIds()) {
                RequestListBrowserSearchData searchData = new RequestListBrowserSearchData();
                searchData.setIdLong(Long.parseLong(id.getId()));
                searchData.setId(id.getId());
                searchData.setName(id.getText());
                searchDataList.add(searchData);
            }
            systemSearchParams.setBrowserDatas(searchDataList);
            result.add(systemSearchParams);
        }
        return result;
    }

    /**
     * 处理filterFormData
     *
     * @param content
     * @return
     */
    private static List<FilterFormDataParam> handleFilterFormData(String content) {
        // A missing key gives a null array, which is serialized before conversion. A null result
        // from the converter becomes an empty list.
        JSONObject contentJson = JSONObject.parseObject(content);
        JSONArray filterFormDatas = contentJson.getJSONArray(FormJsonConvertKeyEnum.FILTER_FORM_DATA.getOldKey());
        logger.info("条件转换前的json为：{}", JSON.toJSONString(filterFormDatas));
        // 转换条件json
        FilterFormDataSearchServiceImpl filterFormDataSearchService = new FilterFormDataSearchServiceImpl();
        List<FilterFormDataParam> filterFormDataParams = filterFormDataSearchService.conversionOldFilterFormDataToNew(JSON.toJSONString(filterFormDatas), null);
        logger.info("条件转换后的json为：{}", JSON.toJSONString(filterFormDataParams));
        return Optional.ofNullable(filterFormDataParams).orElse(new ArrayList<>());
    }

    /**
     * 处理流程状态查询条件
     *
     * @param conditions
     * @return
     */
    private static List<RequestListSystemSearchParams> handleFlowStatus(List<AdSearchConditionOnEtEntity.JsonCondition> conditions) {
        // Each condition becomes one parameter whose multiContent lists its id strings, with the
        // term mapped by transferIn. Null input gives an empty list.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (conditions == null) {
            return result;
        }
        for (AdSearchConditionOnEtEntity.JsonCondition type : conditions) {
            RequestListSystemSearchParams params = new RequestListSystemSearchParams();
            params.setMultiContent(type.getIds().stream().map(AdSearchConditionOnEtEntity.IdsJsonEntity::getId).collect(Collectors.toList()));
            params.setTerm(transferIn(type.getTerm()));
            result.add(params);
        }
        return result;
    }

    /**
     * 处理流程状态查询条件
     *
     * @param conditions
     * @return
     */
    private static List<RequestListSystemSearchParams> handleListIdsToForm(List<AdSearchConditionOnEtEntity.JsonCondition> conditions) {
        // Same mapping as handleFlowStatus. It is the first format convertSearchCondition tries
        // for flow status.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (conditions == null) {
            return result;
        }
        for (AdSearchConditionOnEtEntity.JsonCondition type : conditions) {
            RequestListSystemSearchParams params = new RequestListSystemSearchParams();
            params.setMultiContent(type.getIds().stream().map(AdSearchConditionOnEtEntity.IdsJsonEntity::getId).collect(Collectors.toList()));
            params.setTerm(transferIn(type.getTerm()));
            result.add(params);
        }
        return result;
    }

    /**
     * 处理流程状态查询条件
     *
     * @param conditions
     * @return
     */
    private static List<RequestListSystemSearchParams> handleIdsToForm(List<AdSearchConditionOnEtEntity.IdsListEntity> conditions) {
        // Fallback for conditions whose ids are already a list of values. That list is used
        // directly as multiContent.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (conditions == null) {
            return result;
        }
        for (AdSearchConditionOnEtEntity.IdsListEntity type : conditions) {
            RequestListSystemSearchParams params = new RequestListSystemSearchParams();
            params.setMultiContent(type.getIds());
            params.setTerm(transferIn(type.getTerm()));
            result.add(params);
        }
        return result;
    }

    private static List<RequestListSystemSearchParams> handleBrowserDataToForm(List<AdSearchConditionOnEtEntity.JsonCondition> datas) {
        // Unlike handleBrowserData, this also sets idLong and name, so every id must parse as a
        // Long.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (datas == null) {
            return result;
        }
        for (AdSearchConditionOnEtEntity.JsonCondition data : datas) {
            RequestListSystemSearchParams params = new RequestListSystemSearchParams();
            params.setTerm(transferIn(data.getTerm()));
            List<RequestListBrowserSearchData> browserData = new ArrayList<>();
            RequestListBrowserSearchData searchData;
            for (AdSearchConditionOnEtEntity.IdsJsonEntity id : data.getIds()) {
                searchData = new RequestListBrowserSearchData();
                searchData.setId(id.getId());
                searchData.setIdLong(Long.parseLong(id.getId()));
                searchData.setName(id.getText());
                browserData.add(searchData);
            }
            params.setBrowserDatas(browserData);
            result.add(params);
        }
        return result;
    }

    /**
     * 硬编码流程状态为有效。
     *
     * @return
     */
    private static List<RequestListSystemSearchParams> handleWorkFlowStatus() {
        // The VALID code is stored as a string in content.
        RequestListSystemSearchParams params = new RequestListSystemSearchParams();
        params.setContent(String.valueOf(WfpBaseStatus.VALID.getCode()));
        return Collections.singletonList(params);
    }


    /**
     * Keeps only the id string of each entry, with no idLong or name, so ids are not required to
     * be numeric. The term is mapped by transferIn.
     */
    private static List<RequestListSystemSearchParams> handleBrowserData(List<AdSearchConditionOnEtEntity.Condition> operators) {
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (operators == null) {
            return result;
        }
        RequestListSystemSearchParams params;
        for (AdSearchConditionOnEtEntity.Condition operator : operators) {
            params = new RequestListSystemSearchParams();
            params.setTerm(transferIn(operator.getTerm()));
            List<RequestListBrowserSearchData> browserData = new ArrayList<>();
            RequestListBrowserSearchData searchData;
            for (AdSearchConditionOnEtEntity.IdsJsonEntity id : operator.getIds()) {
                searchData = new RequestListBrowserSearchData();
                searchData.setId(id.getId());
                browserData.add(searchData);
            }
            params.setBrowserDatas(browserData);
            result.add(params);
        }
        return result;
    }

    /**
     * 处理dateTime的几个新参数
     *
     * @param timeConditions
     * @return
     */
    private static List<RequestListSystemSearchParams> handleDateTime(List<AdSearchConditionOnEtEntity.TimeCondition> timeConditions) {
        // Each time condition becomes a two-item dateContent list holding its start and end values
        // in that order. Either value may be null.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        if (timeConditions == null) {
            return result;
        }
        RequestListSystemSearchParams params;
        for (AdSearchConditionOnEtEntity.TimeCondition createTime : timeConditions) {
            params = new RequestListSystemSearchParams();
            List<String> dateContent = new ArrayList<>();
            dateContent.add(createTime.getContent());
            dateContent.add(createTime.getEndContent());
            params.setDateContent(dateContent);
            result.add(params);
        }
        return result;
    }

    /**
     * 处理标题的搜索
     *
     * @param adSearchCondition
     * @return
     */
    private static List<RequestListSystemSearchParams> handleRequestName(AdSearchConditionOnEtEntity adSearchCondition) {
        // Builds one content parameter per name condition, with the term mapped by transferEq.
        List<RequestListSystemSearchParams> result = new ArrayList<>();
        RequestListSystemSearchParams params;
        for (AdSearchConditionOnEtEntity.NamesCondition name : adSearchCondition.getNames()) {
            params = new RequestListSystemSearchParams();
            params.setContent(name.getContent());
            params.setTerm(transferEq(name.getTerm()));
            result.add(params);
        }
        return result;
    }

    /**
     * Maps name terms: like becomes in, eq stays eq, neq becomes ne. An empty or unknown term
     * becomes an empty string.
     */
    private static String transferEq(String term) {
        if (StringUtils.isEmpty(term)) {
            return "";
        }
        switch (term) {
            case "like":
                return "in";
            case "eq":
                return "eq";
            case "neq":
                return "ne";
            default:
                return "";
        }
    }

    /**
     * Maps list terms: eq becomes in, neq becomes notin. Anything else, including like, becomes an
     * empty string.
     */
    private static String transferIn(String term) {
        if (StringUtils.isEmpty(term)) {
            return "";
        }
        switch (term) {
            case "eq":
                return "in";
            case "neq":
                return "notin";
            default:
                return "";
        }
    }
}
