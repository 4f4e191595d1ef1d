/*
 * Abstract Spring component that answers a workflow-request browser (picker) from the search
 * index: autocomplete suggestions, a paged list, the details of selected ids, and a total count.
 * The four query entries each remove any incoming "searchBySQL" flag and build a
 * DocSearchSearchEntity for the current user through RequestListEsFactory. They then apply
 * form-filter conditions, plus fna conditions in most entries, and call an abstract select method
 * that a subclass implements. When the ES form-filter handler reports filter-form data params, or
 * a select method returns null, the entry puts "searchBySQL" = 1 into the same params map and
 * hands that map to the qualified RequestBrowserService. Otherwise rows become maps with id, name
 * or richContent, status, secret level and a "custom" map, plus a display template, and the
 * response is flagged isFromEs.
 */
package com.zalmevel.workflow.list.cmd.browser.es;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.browser.BrowserService;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.browser.RequestBrowserFormFilterVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserService;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.cmd.browser.es.handler.RequestBrowserEsFilterFormHandler;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserFilterFormHandler;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserDao;
import com.zalmevel.workflow.list.services.impl.RemoteRequestBrowserServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程列表搜索浏览按钮-基于es
 *
 */
@Component
public abstract class AbstractRequestBrowserEsService extends AbstractWeaBrowserBaseService {
    private static final long serialVersionUID = 7034291111924275956L;

    /**
     * ES-side helper. fnaUtils adds conditions to the search entity, and browserSqlHandler both
     * adds conditions and returns the formFilterSql string that is handed to the subclass select
     * methods.
     */
    @Autowired
    protected RequestBrowserServiceEsAssist browserServiceEsAssist;

    /**
     * SQL-side helper. Here it reads the rich-content and only-name flags, batch-parses titles,
     * and writes the name fields of each row. In autocomplete it also fills the QueryWrapper used
     * by the history lookup.
     */
    @Autowired
    protected RequestBrowserServiceAssist browserServiceAssist;

    @Autowired
    protected RequestBrowserDao requestBrowserDao;

    @Autowired
    protected BrowserService browserService;

    @Autowired
    protected FilterFormDataService filterFormDataService;

    /**
     * Turns form filter params into conditions on the search entity and returns a VO with the form
     * id, an optional order list, table columns, form-field columns and any filter-form data
     * params. A non-empty params list sends the request down the SQL path.
     */
    @Autowired
    private RequestBrowserEsFilterFormHandler requestBrowserEsFilterFormHandler;

    /**
     * SQL-side form filter handler. Autocomplete applies it to the QueryWrapper, and
     * getBrowserData uses it after the row loop to add form field column values.
     */
    @Autowired
    private RequestBrowserFilterFormHandler requestBrowserFilterFormHandler;

    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    WflCommonConfig wflCommonConfig;

    /**
     * Fallback implementation chosen by bean qualifier. It receives the caller's own params map
     * after "searchBySQL" has been set to 1.
     */
    @Autowired
    @Qualifier("WorkflowRequestBrowserService")
    RequestBrowserService requestBrowserService;

    private final Logger logger = LoggerFactory.getLogger(AbstractRequestBrowserEsService.class);

    /**
     * Returns up to 10 suggestions. With no search text, no form search and no import id, it takes
     * history rows first and tops them up from the index while excluding ids already taken.
     * Otherwise it runs one indexed search with the form filter SQL.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) {
        Map<String, Object> apidatas = new HashMap<String, Object>();
        // Any incoming flag is dropped, so the only way searchBySQL reaches the fallback is
        // through this method's own branches below.
        params.remove("searchBySQL");
        try {
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);

            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);

            // The QueryWrapper is built alongside the search entity. It feeds only
            // selectHistoryBrowserData and the timing log, while searchEntity drives the indexed
            // query.
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
            DocSearchSearchEntity searchEntity =
                RequestListEsFactory.getUserListSearchEntity(RequestListDimensionEnum.ALL, params, currentUser, 0);

            // fna conditions go onto both query forms: the wrapper for the history lookup and the
            // entity for the indexed lookup.
            browserServiceAssist.fnaUtils(params, currentUser, queryWrapper);
            browserServiceEsAssist.fnaUtils(params, currentUser, searchEntity);

            String searchValue = DataTransUtil.null2String(params.get("searchValue"));
            List<RequestListOrderEntity> orderList = RequestListOrderUtil.getRequestBrowserOrderList(currentUser);

            // The SQL handler's return value is discarded here. Only the ES handler's VO below
            // decides the order list and whether to fall back.
            requestBrowserFilterFormHandler.handleFormFilterData(params, queryWrapper, currentUser, "t1", true, false);
            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity =
                requestBrowserEsFilterFormHandler.handleFormFilterData(params, searchEntity, currentUser, "t1", true, true);
            browserFormFilterVoEntity.getFormId();
            // A non-empty order list from the form filter replaces the user's default browser
            // order for the indexed query.
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getOrderList())) {
                orderList = browserFormFilterVoEntity.getOrderList();
            }
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getFilterFormDataParamList())) {
                params.put("searchBySQL", 1);
                return requestBrowserService.browserAutoComplete(params);
            }

            // Only the ES call's return value is kept as formFilterSql. It is passed to the select
            // in the search branch, while the history top-up passes null instead.
            browserServiceAssist.browserSqlHandler(params, currentUser, queryWrapper, null, null);
            String formFilterSql =
                browserServiceEsAssist.browserSqlHandler(params, currentUser, searchEntity, null, null);

            long startTime = System.currentTimeMillis();
            // Page 1 of size 10 caps the suggestion count. parsePageParams copies these values
            // onto the search entity before any select call.
            Page<RequestListDataEntity> page = new Page<>(1, 10);
            parsePageParams(searchEntity, page);
            List<RequestListDataEntity> autoCompleteData = new ArrayList<>();

            // 是否按表单搜索
            boolean filterForm = params.containsKey("formParam");

            // 是否导入流程
            boolean importWf = "1".equals(String.valueOf(params.get("importWf")));

            String importWfId = DataTransUtil.null2String(params.get("importWfId"));
            // History is used only when the search text is empty, there is no formParam key, and
            // this is not an import with an id. Example: importWf "1" with importWfId "" still
            // goes to history, while importWf "1" with importWfId "42" goes to the indexed search.
            if (StringUtils.isEmpty(searchValue) && !filterForm && (!importWf || StringUtils.isEmpty(importWfId))) {
                autoCompleteData = selectHistoryBrowserData(queryWrapper, page, currentUser);
                // size counts rows collected so far and drives both whether a top-up is needed and
                // when the loop below stops.
                int size = autoCompleteData.size();
                if (size < 10) {
                    List<Long> requestIdList =
                        autoCompleteData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
                    List<BaseConditionEntity> mustList =
                        searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
                    // The MUST list of the entity's filter condition is changed in place, so the
                    // NOTIN exclusion of history ids goes with searchEntity into the select call
                    // and prevents duplicates.
                    mustList.add(new BaseConditionEntity("requestId", requestIdList, QueryOpertorEnum.NOTIN));
                    List<RequestListDataEntity> dataEntityList = selectAutoCompleteData(searchEntity, orderList, page, currentUser, null, params);
                    // A null result, unlike an empty list, sends the whole request to the SQL
                    // service, and any history rows gathered here are discarded.
                    if (dataEntityList == null) {
                        params.put("searchBySQL", 1);
                        return requestBrowserService.browserAutoComplete(params);
                    }
                    // Rows are appended until size reaches 10. Example: 7 history rows leave room
                    // for 3, so the fourth indexed row is never added. With 10 history rows this
                    // block is skipped entirely.
                    for (RequestListDataEntity dataEntity : dataEntityList) {
                        autoCompleteData.add(dataEntity);
                        if (++size == 10) {
                            break;
                        }
                    }
                }
            } else {
                autoCompleteData = selectAutoCompleteData(searchEntity, orderList, page, currentUser, formFilterSql, params);
                if (autoCompleteData == null) {
                    params.put("searchBySQL", 1);
                    return requestBrowserService.browserAutoComplete(params);
                }
            }
            // The log shows the QueryWrapper's SQL segment, not the index conditions, together
            // with the time since the page was built.
            logger.info("--autoComplete---sql条件:{},耗时:{}ms", queryWrapper.getCustomSqlSegment(),
                System.currentTimeMillis() - startTime);
            // Titles for all rows are parsed in one batch keyed by request id, and the per-row
            // name handling below looks them up in that result map.
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = autoCompleteData.stream().map(item -> new RequestNameHtmlParseDto(item.getRequestid(), item.getWorkflowId())).collect(Collectors.toList());
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults =
                browserServiceAssist.getBrowserNameHtmlResults(params, needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);
            List<Map<String, Object>> dataList = new ArrayList<>();
            // Read once. It becomes the secret level of any row whose own level is zero or
            // negative.
            int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();
            for (RequestListDataEntity dataEntity : autoCompleteData) {
                HashMap<String, Object> dataMap = new HashMap<>(2);
                dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                // IS_COMPLATE and the "finished" status are written only when rich content is not
                // requested. An archived row without rich content gets both.
                if (!needRichContent) {
                    dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(),
                        RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                }
                if (!needRichContent && RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                    dataMap.put("status", "finished");
                }
                // The secret level is written only when the level flag holds for the current user,
                // which is fetched again for each row. Example: row level 0 with public level 3 is
                // shown as "3". The entity itself is updated too.
                if (RequestListSecLevelUtil.secLevelFlag(OrgUtil.getCurrentUserAndCheckTenant())) {
                    if(dataEntity.getSeclevel() <= 0){
                        dataEntity.setSeclevel(publicSecretLevel);
                    }
                    dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                }
                Map<String, Object> custom = new HashMap<>();
                custom.put("srcType", dataEntity.getModule());
                // Only rows with datasrc 3 carry requestCode in their custom map. Every row
                // carries srcType from its module.
                if(dataEntity.getDatasrc()==3){
                    custom.put("requestCode", dataEntity.getRequestCode());
                }
                dataMap.put("custom",custom);
                dataList.add(dataMap);
            }
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);

            // The template shows name, or richContent when requested, together with createdatetime
            // in the col1_row2 theme, and marks createdatetime as a local data key.
            Map<String, Object> defaultMap = new HashMap<String, Object>(2);
            HashMap<String, Object> baseMap = new HashMap<>();
            List<String> dataKeys = new ArrayList<>(2);
            dataKeys.add(needRichContent ? "richContent" : "name");
            dataKeys.add("createdatetime");

            defaultMap.put("theme", "col1_row2");
            defaultMap.put("dataKeys", dataKeys);
            defaultMap.put("isLocalDataKeys", new String[]{"createdatetime"});
            baseMap.put("default", defaultMap);
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
            apidatas.put("isFromEs", true);
            return apidatas;
        } catch (Exception e) {
            logger.error("error", e);
            return apidatas;
        }
    }

    /**
     * Returns one page of browser rows with creator, department, current node, status, workflow
     * type and optional form field columns. Desktop requests with filter columns get table data;
     * other requests get a list template.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) {
        Map<String, Object> apidatas = new HashMap<String, Object>();
        params.remove("searchBySQL");
        try {
            // isMobile stays false unless the key is present, and only then is its value parsed.
            boolean isMobile = false;
            if (params.containsKey("isMobile")) {
                isMobile = WflCommonUtil.parseBoolean(params.get("isMobile"));
            }

            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);

            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);

            // The trace code is read only in debug mode, and the timing log below is written only
            // in debug mode.
            boolean isDebug = "1".equals(DataTransUtil.null2String(params.get("isDebug")));
            String traceCode = isDebug ? DataTransUtil.null2String(params.get("traceCode")) : "";
            DocSearchSearchEntity searchEntity =
                RequestListEsFactory.getUserListSearchEntity(RequestListDimensionEnum.ALL, params, currentUser, 0);

            // Only the ES fna conditions are applied; this method builds no QueryWrapper.
            browserServiceEsAssist.fnaUtils(params, currentUser, searchEntity);

            List<RequestListOrderEntity> orderList = RequestListOrderUtil.getRequestBrowserOrderList(currentUser);
            // 解析表单过滤参数
            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity =
                requestBrowserEsFilterFormHandler.handleFormFilterData(params, searchEntity, currentUser, "t1", true, true);

            // The form id is kept for the form-field column step after the row loop.
            Long formId = browserFormFilterVoEntity.getFormId();
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getOrderList())) {
                orderList = browserFormFilterVoEntity.getOrderList();
            }
            // When non-empty and not mobile, these columns switch the response to table data
            // instead of the list template.
            List<WeaTableColumn> weaTableColumns = browserFormFilterVoEntity.getWeaTableColumnList();
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getFilterFormDataParamList())) {
                params.put("searchBySQL", 1);
                return requestBrowserService.getBrowserData(params);
            }
            String formFilterSql =
                    browserServiceEsAssist.browserSqlHandler(params, currentUser, searchEntity, null, null);

            long startTime = System.currentTimeMillis();
            // current and pageSize come straight from params and set both the Page object and,
            // through parsePageParams, the entity's paging.
            int currentPage = DataTransUtil.getIntValue(params.get("current")), pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
            Page<RequestListDataEntity> page = new Page<>(currentPage, pageSize);
            parsePageParams(searchEntity, page);
            // A null result falls back to the SQL service with the same params map.
            List<RequestListDataEntity> browserData = selectBrowserData(searchEntity, page, orderList, formFilterSql, currentUser, params);
            if (browserData == null) {
                params.put("searchBySQL", 1);
                return requestBrowserService.getBrowserData(params);
            }
            if (isDebug) {
                logger.info("浏览按钮-微搜-{}，getBrowserData---条件:{}, 耗时:{}ms", traceCode, JSONObject.toJSONString(searchEntity),System.currentTimeMillis() - startTime);
            }

            DepartMentService depService = OrgConfig.getDepService();
            List<Map<String, Object>> browserDatalist = new ArrayList<>(browserData.size());
            // The id lists follow browserData order and feed batch lookups, so the per-row loop
            // does map reads instead of per-row queries.
            List<Long> creatorIdList = browserData.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList());
            List<Long> requestIdList = browserData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = browserData.stream().map(item -> new RequestNameHtmlParseDto(item.getRequestid(), item.getWorkflowId())).collect(Collectors.toList());
            // 批量解析标题
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults =
                browserServiceAssist.getBrowserNameHtmlResults(params, needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);
            int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();

            // 批量查询creator用户名信息
            Map<Long, String> userNameMap = RequestListDataUtil.getUserNameMap(creatorIdList);
            // Current node names are keyed by request id. Rows without an entry get a null
            // CURRENT_NODE value.
            Map<Long, String> currentNodeNameMap = RequestListDataUtil.getCurrentNodeNameMap(requestIdList, currentUser);
            // 浏览按钮展示流程类型参数
            Map<Long, String> workflowTypeMap = new HashMap<>();
            // Workflow type names are filled only when resultDataParams is present and its
            // showWorkflowType is 1. Otherwise every WORKFLOWTYPENAME lookup below misses.
            if (params.containsKey("resultDataParams")) {
                // 1、解析参数
                try {
                    // An unchecked cast. A non-map value throws, the catch below logs it, and the
                    // list is still built without type names.
                    Map<String, Object> resultDataParams = (Map<String, Object>) params.get("resultDataParams");
                    int showWorkflowType = WflCommonUtil.parseInt(resultDataParams.get("showWorkflowType"));
                    // 过滤掉类型id不大于0的流程及异构系统（datasrc为3）的数据
                    List<Long> typeIds = Optional.ofNullable(
                        browserData.stream().filter(data -> data.getWorkflowtype() > 0L && data.getDatasrc() != 3)
                            .map(RequestListDataEntity::getWorkflowtype)
                            .collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
                    List<Long> sysIds = Optional.ofNullable(
                         browserData.stream().filter(data -> 3 == data.getDatasrc() && data.getSysId() > 0L)
                                .map(RequestListDataEntity::getSysId)
                                .collect(Collectors.toList()))
                         .orElse(new ArrayList<>());

                    // 2、处理流程类型名称
                    if (1 == showWorkflowType) {
                        // Type names are keyed by type id. The system names added next share the
                        // same map, keyed by sysCode parsed to long, so a system code equal to a
                        // type id replaces that type name.
                        workflowTypeMap.putAll(RequestListDataUtil.getWorkflowTypeNameMap(typeIds, currentUser));
                        List<RequestIutSysInfoEntity> iutSysInfoList = Optional.ofNullable(OfsDataUtil.getOfsMuliSysNameBySysId(sysIds, currentUser)).orElse(new ArrayList<>());
                        // When two systems have the same sysCode, the first full name is kept by
                        // the merge function.
                        workflowTypeMap.putAll(Optional.ofNullable(
                                iutSysInfoList.stream().collect(Collectors.toMap(data ->
                                                DataTransUtil.getLongValue(data.getSysCode()),
                                        RequestIutSysInfoEntity::getSysFullName,
                                        (map1, map2) -> map1)))
                                .orElse(new HashMap<>()));
                        // Every workflowtype still missing from the map, including 0 and unmatched
                        // types, is mapped to the localized "other" label 57628. Example: rows
                        // typed 5, 7 and 0 with a name found only for 5 leave 7 and 0 showing that
                        // label.
                        List<Long> otherTypeIds = Optional.ofNullable(browserData.stream()
                                .filter(data -> !workflowTypeMap.keySet().contains(data.getWorkflowtype()))
                                .map(RequestListDataEntity::getWorkflowtype)
                                .distinct()
                                .collect(Collectors.toList()))
                            .orElse(new ArrayList<>());
                        String title = SystemEnv.getHtmlLabelName(57628L,"其他");
                        otherTypeIds.stream().forEach(data -> {
                            workflowTypeMap.put(data, title);
                        });

                    }
                } catch (Exception e) {
                    // A failure in type-name resolution is logged with the params and does not
                    // stop the list from being built.
                    logger.error("workflowTypeMapEs resolve error!----params:" + params);
                    logger.error("err", e);
                }
            }

            // Rows are built in browserData order, so the page order set by the select method is
            // kept.
            for (RequestListDataEntity dataEntity : browserData) {
                Map<String, Object> dataMap = new HashMap<>(16);
                dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_NAME.getColumnName(), browserServiceAssist.handlePanelRequestNameShow(dataEntity));
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_SUBMIT_TIME.getColumnName(),
                    DataTransUtil.null2String(DateTimeUtil.format(dataEntity.getCreatedatetime())));
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_FINISH_TIME.getColumnName(),
                    DataTransUtil.null2String(DateTimeUtil.format(dataEntity.getFinishdatetime())));
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_STATUS_CODE.getColumnName(), dataEntity.getFlowstatus());
                // The status text uses the user's language and tenant: label 57686 for archived
                // rows and label 14333 otherwise, each with its given default text.
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_STATUS.getColumnName(),
                    RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()) ? SystemEnv.getHtmlLabelName(57686L,
                        currentUser.getLanguageId(), currentUser.getTenantKey(), "已结束")
                        : SystemEnv.getHtmlLabelName(14333L, currentUser.getLanguageId(), currentUser.getTenantKey(),
                        "审批中"));
                if (!needRichContent) {
                    dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(),
                        RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                }
                if (!needRichContent && RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                    dataMap.put("status", "finished");
                }
                // 创建人
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_OPERATOR.getColumnName(), userNameMap.get(dataEntity.getCreater()));
                dataMap.put(RequestBrowserSystemFieldEnum.CREATERID.getColumnName(),
                    DataTransUtil.null2String(dataEntity.getCreater()));
                // FLOW_OPERATOR_DEPT is written only when the creator's department is found;
                // otherwise the key is absent from the row.
                if (depService.getDepartMentById(dataEntity.getCreatordept()) != null) {
                    dataMap.put(RequestBrowserSystemFieldEnum.FLOW_OPERATOR_DEPT.getColumnName(),
                        depService.getDepartMentById(dataEntity.getCreatordept()).getDepartMentName());
                }
                dataMap.put(RequestBrowserSystemFieldEnum.CURRENT_NODE.getColumnName(),
                        currentNodeNameMap.get(dataEntity.getRequestid()));
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOW_ID.getColumnName(),
                    DataTransUtil.null2String(dataEntity.getWorkflowId()));
                dataMap.put(RequestBrowserSystemFieldEnum.MODULE.getColumnName(), dataEntity.getModule());
                // 数据来源
                dataMap.put(RequestBrowserSystemFieldEnum.DATA_SRC.getColumnName(), dataEntity.getDatasrc());

                // Same secret-level rule as autocomplete: levels of zero or below become the
                // public level, and the value is written only when the flag holds for the current
                // user.
                if (RequestListSecLevelUtil.secLevelFlag(OrgUtil.getCurrentUserAndCheckTenant())) {
                    if(dataEntity.getSeclevel() <= 0){
                        dataEntity.setSeclevel(publicSecretLevel);
                    }
                    dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                }
                Map<String, Object> custom = new HashMap<>();
                custom.put("srcType", dataEntity.getModule());
                if(dataEntity.getDatasrc()==3){
                    custom.put("requestCode", dataEntity.getRequestCode());
                }
                dataMap.put("custom",custom);
                // 流程类型
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOWTYPE.getColumnName(), DataTransUtil.null2String(dataEntity.getWorkflowtype()));
                // 流程类型名称
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOWTYPENAME.getColumnName()
                        , DataTransUtil.null2String(workflowTypeMap.get(DataTransUtil.getLongValue(dataEntity.getWorkflowtype())))
                );
                browserDatalist.add(dataMap);

            }
            // 处理表单字段列数据
            requestBrowserFilterFormHandler.handleFormFieldColumn(requestIdList, browserDatalist, browserFormFilterVoEntity.getFormFieldWeaTableColumnList(), currentUser, formId);
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDatalist);

            HashMap<String, Object> templateMap = new HashMap<>(2), baseMap = new HashMap<>();
            // The list template adds creater to the name and createdatetime keys that autocomplete
            // uses.
            List<String> dataKeys = new ArrayList<>(Arrays.asList(needRichContent ? "richContent" : "name",
                "creater", // 创建人
                "createdatetime" // 创建时间
            ));
            // Desktop requests with filter columns get the column list and LIST_TABLE_DATA with no
            // template. Mobile requests, or requests without columns, get the list template and
            // LIST_DATA.
            if (!CollectionUtils.isEmpty(weaTableColumns) && !isMobile) {
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
            } else {
                templateMap.put("theme", "col1_row2");
                templateMap.put("dataKeys", dataKeys);
                templateMap.put("isLocalDataKeys", new String[] {"createdatetime"});
                baseMap.put("default", templateMap);
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);

                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
            }
            apidatas.put("isFromEs",true);
            return apidatas;
        } catch (Exception e) {
            logger.error("error", e);
            return apidatas;
        }
    }

    /**
     * Resolves the comma-separated selected ids into display rows. Ids found in the index come
     * first in selection order, then ids resolved through the remote SDK service, then
     * selectedData entries from params whose ids are still not listed.
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) {
        Map<String, Object> apidatas = new HashMap<>(16);
        params.remove("searchBySQL");
        try {
            String destSelectIds = DataTransUtil.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS)),
                destSelectIdSeparator = ",";
            List<RequestListDataEntity> browserDestData = new ArrayList<>();

            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);

            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);
            // With an empty id string the indexed lookup is skipped, and browserDestData stays an
            // empty list.
            if (!"".equals(destSelectIds)) {
                List<String> resourceIdList = Arrays.asList(destSelectIds.split(destSelectIdSeparator));
                DocSearchSearchEntity searchEntity =
                    RequestListEsFactory.getUserListSearchEntity(RequestListDimensionEnum.ALL, params, currentUser, 0);
                // The IN condition on requestId is added only when the split yields ids. The ids
                // are passed as strings.
                if (!CollectionUtils.isEmpty(resourceIdList)) {
                    List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
                    mustList.add(new BaseConditionEntity("requestId", resourceIdList, QueryOpertorEnum.IN));
                }
                // No fna conditions are applied in this method; only the form filter can redirect
                // to the SQL service.
                RequestBrowserFormFilterVoEntity browserFormFilterVoEntity =
                    requestBrowserEsFilterFormHandler.handleFormFilterData(params, searchEntity, currentUser, "t1", true, true);
                if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getFilterFormDataParamList())) {
                    params.put("searchBySQL", 1);
                    return requestBrowserService.getMultBrowserDestData(params);
                }
                long startTime = System.currentTimeMillis();
                // A page of 100 is copied onto the entity. The select method gets no Page object
                // and an empty order list, so the entity carries the paging.
                Page<RequestListDataEntity> page = new Page<>(1, 100);
                parsePageParams(searchEntity, page);
                browserDestData = selectBrowserDestData(searchEntity, new ArrayList<>(), currentUser, destSelectIds);
                if (browserDestData == null) {
                    params.put("searchBySQL", 1);
                    return requestBrowserService.getMultBrowserDestData(params);
                }
                logger.info("getDestData--条件:{},耗时:{}ms", JSONObject.toJSONString(searchEntity), System.currentTimeMillis() - startTime);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> idList = new ArrayList<>();
            int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();
            if (!CollectionUtils.isEmpty(browserDestData)) {
                List<RequestNameHtmlParseDto> nameHtmlParseDtoList = browserDestData.stream().map(item -> new RequestNameHtmlParseDto(item.getRequestid(), item.getWorkflowId())).collect(Collectors.toList());
                // 批量解析标题
                Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults =
                        browserServiceAssist.getBrowserNameHtmlResults(params, needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);
                // Rows are keyed by request id. When an id appears twice in the result, the later
                // row is kept.
                Map<Long, RequestListDataEntity> browserDestDataMap = browserDestData
                    .stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, item -> item, (key1, key2) -> key2));
                // Iterating the original id string keeps the user's selection order. Ids missing
                // from the result are skipped here and retried through the SDK step, and an id
                // listed twice yields two rows.
                for (String requestid : destSelectIds.split(destSelectIdSeparator)) {
                    RequestListDataEntity dataEntity = browserDestDataMap.get(DataTransUtil.getLongValue(requestid));
                    if (dataEntity != null) {
                        Map<String, Object> dataMap = new HashMap<>(4);
                        idList.add(DataTransUtil.null2String(dataEntity.getRequestid()));
                        dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                        // Unlike the other entries, IS_COMPLATE and the "finished" status are
                        // written here whether or not rich content is requested.
                        dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(),
                            RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                        if (RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                            dataMap.put("status", "finished");
                        }
                        browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                        // createtime and createdatetime carry the same formatted creation time.
                        dataMap.put("createtime", DateTimeUtil.format(dataEntity.getCreatedatetime()));
                        dataMap.put("createdatetime", DateTimeUtil.format(dataEntity.getCreatedatetime()));
                        if (RequestListSecLevelUtil.secLevelFlag(OrgUtil.getCurrentUserAndCheckTenant())) {
                            if(dataEntity.getSeclevel() <= 0){
                                dataEntity.setSeclevel(publicSecretLevel);
                            }
                            dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                        }
                        Map<String, Object> custom = new HashMap<>();
                        custom.put("srcType", dataEntity.getModule());
                        if(dataEntity.getDatasrc()==3){
                            custom.put("requestCode", dataEntity.getRequestCode());
                        }
                        dataMap.put("custom",custom);
                        list.add(dataMap);
                    }
                }
            }
            if (!"".equals(destSelectIds)) {
                // A copy is taken because the list from Arrays.asList is fixed-size and cannot
                // removeAll. Example: selected "1,2,3" with index rows for 1 and 3 leaves ["2"]
                // for the SDK query.
                List<String> resourceIdList = new ArrayList<>(Arrays.asList(destSelectIds.split(destSelectIdSeparator)));
                resourceIdList.removeAll(idList);
                List<BrowserEntity> sdkBrowserEntityList =
                    ServiceUtil.getService(RemoteRequestBrowserServiceImpl.class)
                        .querySdkWflRequestBrowserByIds(resourceIdList, "wflRequest", params, currentUser);
                // SDK rows use their content as name and title, and also as richContent when it is
                // requested. Their ids are added to idList so selectedData entries with the same
                // id are skipped.
                for (BrowserEntity sdkBrowserEntity : sdkBrowserEntityList) {
                    Map<String, Object> dataMap = new HashMap<>(4);
                    idList.add(DataTransUtil.null2String(sdkBrowserEntity.getId()));
                    dataMap.put("id", DataTransUtil.null2String(sdkBrowserEntity.getId()));
                    dataMap.put("name", sdkBrowserEntity.getContent());
                    dataMap.put("title", sdkBrowserEntity.getContent());
                    if (needRichContent) {
                        dataMap.put("richContent", sdkBrowserEntity.getContent());
                    }
                    // createDateTime is read from the SDK entry's custom map. A null map yields a
                    // null time.
                    dataMap.put("createtime", Optional.ofNullable(sdkBrowserEntity.getCustom()).orElse(new HashMap<>()).get("createDateTime"));
                    dataMap.put("createdatetime", dataMap.get("createtime"));
                    dataMap.put("custom", sdkBrowserEntity.getCustom());
                    list.add(dataMap);
                }
            }
            // selectedData is cast without checks. Only entries whose id is not yet in idList are
            // appended, as rows built from the caller's own fields.
            List<Map<String, String>> selectedDatas = params.containsKey("selectedData")
                ? (List<Map<String, String>>)params.get("selectedData") : new ArrayList<Map<String, String>>();
            if (!CollectionUtils.isEmpty(selectedDatas)) {
                for (Map<String, String> selectedData : selectedDatas) {
                    String selectdReqId = selectedData.get("id");
                    if (!idList.contains(selectdReqId)) {
                        Map<String, Object> userMapSel = new HashMap<>(4);
                        userMapSel.put("id", selectedData.get("id"));
                        // Later checks overwrite earlier ones. Without rich content, an entry
                        // holding name "A", targetName "B" and content "C" ends with name "C".
                        // With rich content, an explicit richContent value wins over content, and
                        // content is also copied under its own key.
                        if (selectedData.containsKey("name")) {
                            userMapSel.put(needRichContent ? "richContent" : "name", selectedData.get("name"));
                        }
                        if (selectedData.containsKey("content")) {
                            userMapSel.put(needRichContent ? "richContent" : "name", selectedData.get("content"));
                        }
                        if (selectedData.containsKey("richContent")) {
                            userMapSel.put("richContent", selectedData.get("richContent"));
                        }
                        if (selectedData.containsKey("targetName")) {
                            userMapSel.put(needRichContent ? "targetName" : "name", selectedData.get("targetName"));
                        }
                        if (selectedData.containsKey("content")) {
                            userMapSel.put(needRichContent ? "content" : "name", selectedData.get("content"));
                        }
                        list.add(userMapSel);
                    }
                }
            }
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);

            // The template matches autocomplete: name or richContent plus createdatetime in the
            // col1_row2 theme.
            Map<String, Object> defaultMap = new HashMap<>(4);
            HashMap<String, Object> baseMap = new HashMap<>(4);
            List<String> dataKeys = new ArrayList<>();
            dataKeys.add(needRichContent ? "richContent" : "name");
            dataKeys.add("createdatetime");
            defaultMap.put("theme", "col1_row2");
            defaultMap.put("dataKeys", dataKeys);
            defaultMap.put("isLocalDataKeys", new String[] {"createdatetime"});
            baseMap.put("default", defaultMap);
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
            apidatas.put("isFromEs",true);
            return apidatas;
        } catch (Exception e) {
            logger.error("error", e);
            return apidatas;
        }
    }

    /**
     * Counts matching requests through the index. The only fallback is the filter-form data check,
     * since selectTotal returns an int that cannot signal one.
     */
    public int getTotal(Map<String, Object> params) {
        int total = 0;
        params.remove("searchBySQL");
        try {
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            DocSearchSearchEntity searchEntity =
                RequestListEsFactory.getUserListSearchEntity(RequestListDimensionEnum.ALL, params, currentUser, 0);
            browserServiceEsAssist.fnaUtils(params, currentUser, searchEntity);

            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity =
                requestBrowserEsFilterFormHandler.handleFormFilterData(params, searchEntity, currentUser, "t1", true, true);
            browserFormFilterVoEntity.getFormId();
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getFilterFormDataParamList())) {
                params.put("searchBySQL", 1);
                return requestBrowserService.getTotal(params);
            }
            // A page of size 1 is set on the entity because only the total is used here.
            Page<RequestListDataEntity> page = new Page<>(1, 1);
            parsePageParams(searchEntity, page);
            String formFilterSql =
                    browserServiceEsAssist.browserSqlHandler(params, currentUser, searchEntity, null, null);
            total = selectTotal(searchEntity, currentUser, formFilterSql, params);
            return total;
        } catch (Exception e) {
            // Any failure is logged and 0 is returned, which callers cannot tell apart from an
            // empty result.
            logger.error("error", e);
            return total;
        }
    }

    /**
     * Nothing is stored on this path. The returned map is the shared immutable empty map, so
     * callers must not put into it.
     */
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return Collections.emptyMap();
    }

    public Map<String, Object> associate(Map<String, Object> mergeParams) {
        Map<String, Object> resultMap = new HashMap<>();
        return null;
    }
    /**
     * Contract seen from callers: the entity already holds all conditions and paging, and
     * returning null rather than an empty list triggers the SQL fallback. formFilterSql is null
     * when called to top up history rows.
     */
    public abstract List<RequestListDataEntity> selectAutoCompleteData(DocSearchSearchEntity searchEntity, List<RequestListOrderEntity> orderList, Page<RequestListDataEntity> page ,WeaUser currentUser, String formFilterSql, Map<String, Object> params);

    /**
     * Gets a QueryWrapper that already holds fna and browser conditions, along with the page of
     * 10. The number of rows returned decides whether the indexed top-up runs.
     */
    public abstract List<RequestListDataEntity> selectHistoryBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper, Page<RequestListDataEntity> page ,WeaUser currentUser);


    /**
     * Gets the page built from the request's current and pageSize. A null return makes
     * getBrowserData delegate to the SQL service.
     */
    public abstract  List<RequestListDataEntity> selectBrowserData(DocSearchSearchEntity searchEntity, Page<RequestListDataEntity> page, List<RequestListOrderEntity> orderList, String formFilterSql, WeaUser currentUser, Map<String, Object> params);

    /**
     * The entity already holds an IN condition on the selected ids and a page of 100.
     * destSelectIds is the raw comma-separated string, and a null return triggers the SQL
     * fallback.
     */
    public abstract List<RequestListDataEntity> selectBrowserDestData(DocSearchSearchEntity searchEntity, List<RequestListOrderEntity> orderList, WeaUser currentUser,String destSelectIds);

    /**
     * Its result is returned from getTotal unchanged.
     */
    public abstract int selectTotal(DocSearchSearchEntity searchEntity, WeaUser currentUser, String formFilterSql, Map<String, Object> params);


    public abstract  Map<String, Object> selectAssociate(WeaUser currentUser,
                                                 boolean needRichContent,List<Long>  requestIdList,Map<String, Object> params) ;


    /**
     * Copies the Page object's size and current page number onto the entity. The String round-trip
     * converts whatever numeric type Page returns to int. Every caller builds the Page from int
     * values, so the parse cannot overflow, and each entry calls this before its select call.
     */
    private void parsePageParams(DocSearchSearchEntity searchEntity,Page page){
        searchEntity.setPageSize(Integer.parseInt(String.valueOf(page.getSize())));
        searchEntity.setPageNo(Integer.parseInt(String.valueOf(page.getCurrent())));
    }
}
