package com.zalmevel.workflow.list.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.browser.BrowserService;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserOrderFieldEnum;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserForSimpleQueryDao;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程浏览框查询公共类
 *
 */
@Component
public class RequestBrowserServiceAssist {

    /**
     * Used only by getRequestListSearchAd, to add the chosen form's fields to the advanced search
     * layout.
     */
    @Autowired
    protected BrowserService browserService;
    /**
     * Resolves the form search parameter from the raw request parameters. Both
     * getRequestListSearchAd and handleFormId depend on it.
     */
    @Autowired
    protected FilterFormDataService filterFormDataService;

    /**
     * Key whose presence marks a form-based picker in getRequestListSearchAd. getOnlyNeedName
     * tests the same literal "formParam" directly. The secretLevel key below is read from the
     * request parameters and also copied into the advanced search parameters.
     */
    private static final String FORM_PARAM_NAME = "formParam";
    //高级搜索条件-密级
    private static final String secretLevel = "secretLevel";

    /**
     * Shared by the static query methods, which need the injected DAO. It stays null until Spring
     * has built this bean and run init, so those methods must not be called earlier.
     */
    private static RequestBrowserServiceAssist browserAssist;
    
    /**
     * Runs once after injection and publishes this bean as the static instance that
     * getBrowserServiceAssist and the static query methods use.
     */
    @PostConstruct
    public void init(){
    	browserAssist = this;
    }

	/**
	 * Returns the bean instance that init stored, or null if init has not run yet.
	 */
	public static RequestBrowserServiceAssist getBrowserServiceAssist() {
        return browserAssist;
    }

    private final Logger logger = LoggerFactory.getLogger(RequestBrowserServiceAssist.class);

    /**
     * Supplies the comma-separated form id list and the show-title flag that getOnlyNeedName
     * reads.
     */
    @Autowired
    WflCommonConfig wflCommonConfig;
    /**
     * Maps a form id to the ids of the workflows linked to it. The defaultFormId branch and
     * handleFormId both use it.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;
    /**
     * Lists a form's fields for the advanced search layout in getRequestListSearchAd.
     */
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    /**
     * Lets the active bridge service add its own conditions at the end of browserSqlHandler.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Remote path service in the workflow_engine group. It expands workflow ids to all their
     * versions and lists the workflows a user is authorised for.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    /**
     * Negated-like term. convertStringTerm produces it and appendFilterDataCondition matches it,
     * so both must keep the same value.
     */
    private static final String TERM_N_LIKE = "nlike";
    
    @Autowired
    private RequestBrowserForSimpleQueryDao requestBrowserForSimpleQueryDao;

    //处理传递过来的参数，有的是关于搜索框或者高级搜索框
    public String browserSqlHandler(
            Map<String, Object> params,//流程浏览框查询参数
            WeaUser user,//当前用户
            QueryWrapper<RequestListDataEntity> queryWrapper,//查询条件
            Long formId,//表单
            List<FilterFormDataParam> filterFormDataParamList) {//分析好的表单搜索条件
        // Mutates queryWrapper in place and returns the form filter SQL, or null when there are no
        // form filters or formId is null. The combine type passed to the form SQL builder is "and"
        // only when formDatas came in; otherwise it is left unset on this entity.
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        //表单过滤SQL
        String formFilterSql = null;
        // Gathers form filters from two sources: first those inside formDatas, then the caller's
        // list. Either source may be absent.
        List<FilterFormDataParam> filterFormDataList = new ArrayList<>();
        //说明是搜索框条件
        if (params.containsKey("formDatas")) {
            // Serialises the formDatas value and parses it back, which turns a generic map into a
            // typed RequestListSearchParams.
            RequestListSearchParams searchParams = JSON.parseJsonStringToObject(
                    JSON.parseObjectToString(params.get("formDatas")), RequestListSearchParams.class);
            //设置表单数据
            searchConditionEntity.setFormDatas(searchParams);
            //设置and查询方式
            searchConditionEntity.setType("and");
            //搜索框中条件例如流程状态、表单搜索框中无关字段
            RequestListSearchAdUtil.parseSearchAdCondition(searchConditionEntity, queryWrapper, user, RequestListDimensionEnum.ALL, "t1");
           if (CollectionUtils.isEmpty(searchParams.getWorkflowStatus())) {
            }

            // Form field filters embedded in the search form are kept for the form SQL built below
            // and are not added to the wrapper here.
            List<FilterFormDataParam> searchFilterFormDataList = searchParams.getFilterFormDatas();
            if (!CollectionUtils.isEmpty(searchFilterFormDataList)) {
                filterFormDataList.addAll(searchFilterFormDataList);
            }
        }

        // Caller-supplied filters are appended after those taken from the search form.
        if (!CollectionUtils.isEmpty(filterFormDataParamList)) {
            filterFormDataList.addAll(filterFormDataParamList);
        }
        //处理表单搜索条件
        if (filterFormDataList.size() > 0 && formId != null) {
            // The form conditions come back as a raw SQL string rather than wrapper clauses, so
            // the DAO must splice them in. The caller passes the result on as formFilterSql.
            formFilterSql = RequestListDataUtil.getFormFilterSqlByFormId(filterFormDataList,
                    formId.longValue(), searchConditionEntity.getType(),user);
            logger.info("获取到的表单sql为:{}", formFilterSql);
        }
        // The nested group is added only when searchValue is non-empty. For "abc" it gives
        // ((t1.requestnametitle IS NULL AND t1.requestname LIKE '%abc%') OR t1.requestnametitle
        // LIKE '%abc%') OR t1.requestmark LIKE '%abc%'. The plain name is matched only for rows
        // without a title.
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        queryWrapper.nested(StringUtils.isNotEmpty(searchValue),queryWrapper1 ->{
            queryWrapper1.nested(queryWrapper2 -> {
                queryWrapper2
                        .nested(queryWrapper3 ->{
                            queryWrapper3.isNull("t1.requestnametitle").like("t1.requestname",searchValue);
                        }).or().like("t1.requestnametitle",searchValue);
            }).or().like("t1.requestmark",searchValue);
        });

        //快速搜索框
        if (params.containsKey("quickSearchDatas")) {
            // Unchecked cast: the value must be a Map, or a ClassCastException is thrown here.
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            if (!CollectionUtils.isEmpty(quickSearchDatas)) {
                queryWrapper.nested(child -> {
                    // Becomes "" when the requestname key is absent, and is then used by both
                    // branches below.
                    String reqNameQuickSearchKey = quickSearchDatas.containsKey("requestname") ? DataTransUtil.null2String(quickSearchDatas.get("requestname")) : "";
                    // With more than one key, only the requestname value is searched, in name,
                    // title and mark combined with OR. For example {requestname:"a",
                    // requestmark:"b"} searches "a" in all three and ignores "b".
                    if (quickSearchDatas.size() > 1) {
                        //空格分割搜索
                        child.nested(queryWrapper2 -> queryWrapper2
                                .nested(queryWrapper3 ->{
                                    queryWrapper3.isNull("t1.requestnametitle").like("t1.requestname",reqNameQuickSearchKey);
                                }).or().like("t1.requestnametitle",reqNameQuickSearchKey)).or().like("t1.requestmark",reqNameQuickSearchKey);
                    } else if(quickSearchDatas.size() == 1){
                        if(!StringUtils.isEmpty(reqNameQuickSearchKey)){
                            child.nested(queryWrapper2 -> queryWrapper2
                                    .nested(queryWrapper3 ->{
                                        queryWrapper3.isNull("t1.requestnametitle").like("t1.requestname",reqNameQuickSearchKey);
                                    }).or().like("t1.requestnametitle",reqNameQuickSearchKey));
                        }
                        String reqMarkQuickSearchKey = quickSearchDatas.containsKey("requestmark") ? DataTransUtil.null2String(quickSearchDatas.get("requestmark")) : "";
                        if(!StringUtils.isEmpty(reqMarkQuickSearchKey)){
                            child.like("t1.requestmark",reqMarkQuickSearchKey);
                        }
                    }
                });
            }
        }

        // The tenant, module and delete_type = 0 conditions are added on every call, whatever the
        // parameters.
        String tenantKey = user.getTenantKey();
        //租户id
        queryWrapper.eq("t1.tenant_key", tenantKey);
        //产品
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        //逻辑删除
        queryWrapper.eq("t1.delete_type", 0);
        // Column prefix used for every condition that follows. It must match the t1 alias the DAO
        // queries use.
        String alis = "t1.";
        // 密级过滤
        if (params.containsKey(secretLevel)) {
            // Keeps rows whose seclevel is 0 or at least the requested level. For secretLevel "3"
            // the group is (t1.seclevel = 0 OR t1.seclevel >= 3).
            int browserSecretLevel = DataTransUtil
                    .getIntValue(DataTransUtil.null2String(params.get(secretLevel)));
            queryWrapper.nested(child -> {
                	child.eq(alis + "seclevel", 0);
                	child.or();
                	child.ge(alis + "seclevel", browserSecretLevel);
            });
        }
        // Comma-separated ids are parsed to longs, expanded to all versions through the remote
        // service for this user, and then applied as an IN on t1.workflowid. The remote call is an
        // argument, so Java evaluates it before wrapperIn checks the non-empty flag.
        if (params.containsKey("workflowIds")) {
            String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
            WorkflowPageUtil.wrapperIn(
                    StringUtils.isNotEmpty(workflowIds),
                    queryWrapper,
                    alis + "workflowid",
                    wfpPathRest.getAllVersionWfId(Stream.of(workflowIds.split(
                            ",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()), user.getUserId().longValue()),
                    true);
        }
        // Workflow types are applied as an IN on t1.workflowtype directly, with no version
        // expansion.
        if (params.containsKey("workflowTypes")) {
            String workflowTypes = DataTransUtil.null2String(params.get("workflowTypes"));
            WorkflowPageUtil.wrapperIn(
                    StringUtils.isNotEmpty(workflowTypes),
                    queryWrapper,
                    alis + "workflowtype",
                    Stream.of(workflowTypes.split(","))
                            .map(DataTransUtil::getLongValue)
                            .collect(Collectors.toList()),
                    true);
        }
        // The form id becomes its linked workflow ids, expanded to all versions. The current user
        // comes from OrgUtil here rather than from the user argument. When the form has no linked
        // workflows, the raw 1=2 clause empties the result.
        if (params.containsKey("defaultFormId")) {
            //对应的为表单id
            List<Long> workflowIdList4form = wfcRelateFormUtil.getWorkflowIdsByRelateKey(DataTransUtil.getLongValue(params.get("defaultFormId")),
                    WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(workflowIdList4form),
                    queryWrapper, alis + "workflowid",
                    wfpPathRest.getAllVersionWfId(workflowIdList4form, user.getUserId().longValue()),
                    true);
            queryWrapper.apply(CollectionUtils.isEmpty(workflowIdList4form),
                    " 1=2 ");//没有关联流程时不返回数据
        }
        // Adds the per-user security level conditions through RequestListSecLevelUtil, with the
        // same t1. prefix.
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, alis, user);
        //桥接服务追加查询条件
        if (BridgeServiceUtil.getBridgeServiceEnum() != null) {
            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            browserParamDto.setQueryWrapper(queryWrapper);
            bridgeWfEngineServiceDispatchUtil.appendRequestBrowserSearchAdQW(BridgeServiceUtil.getBridgeServiceEnum(),
                    browserParamDto, queryWrapper);
        }
        // Null unless form filters and a formId were both present.
        return formFilterSql;
    }


    /**
     * 预留的其他参数处理，当前不做处理
     *
     * @param params       流程浏览框查询参数
     * @param user         当前用户
     * @param queryWrapper 查询条件
     */
    public void fnaUtils(Map<String, Object> params,
                         WeaUser user,
                         QueryWrapper<RequestListDataEntity> queryWrapper) {
    }


    //处理传递过来的参数，有的是关于维度或者其他
    public Map<String, Object> handleBrowserDimensionParams(RequestListDimensionEnum dimensionEnum,
                                                            Map<String, Object> params) {
        // Builds a fresh map for the advanced search service with a 16-slot initial capacity. The
        // incoming isMobile value is stored under the lowercase key ismobile, and is null when
        // absent. secretLevel is copied only if present.
        Map<String, Object> searchAdParam = new HashMap<>(16);
        searchAdParam.put("dimension", dimensionEnum.getDimension());
        searchAdParam.put("ismobile", params.get("isMobile"));
        if (params.containsKey(secretLevel)) {
            searchAdParam.put(secretLevel, params.get(secretLevel));
        }
        return searchAdParam;
    }


    //分页参数
    public void handleBrowserPageParams(RequestListParamVoEntity listParamVoEntity,
                                        Map<String, Object> params) {
        // Sets a custom page only when both current and pageSize are present. Otherwise
        // listParamVoEntity keeps whatever page it already has.
        if (params.containsKey("current") && params.containsKey("pageSize")) {
            listParamVoEntity.setCustomDisplayPage(new com.zalmevel.common.component.table.page.Page(
                            DataTransUtil.getLongValue(params.get("current")), DataTransUtil.getLongValue(
                    params.get("pageSize"))));
        }
    }

    public RequestListSearchConditionEntity delBrowserSqlConditionGenerator(Map<String, Object> params,
                                                                            WeaUser user) {
        // Returns an empty condition entity unless formDatas is present. quickSearchDatas is read
        // only inside that branch.
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        //说明是搜索框条件
        if (params.containsKey("formDatas")) {
            RequestListSearchParams searchParams = JSON.parseJsonStringToObject(
                    JSON.parseObjectToString(params.get("formDatas")), RequestListSearchParams.class);
            // Quick search is reduced to one entry, recycleItemName, held in an immutable
            // singleton map. For example {recycleItemName:"x", other:"y"} becomes
            // {recycleItemName:"x"}.
            if (params.containsKey("quickSearchDatas")) {
                Map quickSearchDatas = (Map) params.get("quickSearchDatas");
                if (!CollectionUtils.isEmpty(quickSearchDatas)) {
                    searchConditionEntity.setQuickSearchDatas(Collections.singletonMap("recycleItemName", DataTransUtil.null2String(quickSearchDatas.get("recycleItemName"))));
                }
            }
            //设置表单数据
            searchConditionEntity.setFormDatas(searchParams);
            //设置and查询方式
            searchConditionEntity.setType("and");
        }
        return searchConditionEntity;
    }

    public WeaSearchCondition getRequestListSearchAd(
            Map<String, Object> searchAdParam,
            Map<String, Object> params,
            WeaUser user) {
        //如果是表单查询
        if (params.containsKey(FORM_PARAM_NAME)) {
            // Throwaway wrapper: handleFormId is called only for the form id it returns, and the
            // workflow condition it adds here is discarded.
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
            Long relatedFormId = handleFormId(params, queryWrapper, user);
            // A missing form id is passed as 0L to the form-aware overload.
            WeaSearchCondition listSearchAd = getRequestListSearchAdService(user).getListSearchAd(
                                                                                relatedFormId == null ? 0L : relatedFormId,
                    searchAdParam);
            // Looks up the form search parameter again, because the field list below is built only
            // when it names a form.
            FilterFormDataSearchParam formDataSearchParam =
                    filterFormDataService.findSimpleFilterFormDataSearchParam(params, getCurrentEmployee(user));
            if (formDataSearchParam != null && formDataSearchParam.getFormId() != null) {
                //浏览框设计时
                FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
                // Leaves out complex and panel fields so that only simple form fields become
                // search items.
                formFieldSearchEntity.setContainsComplexAndPanel(false);
                formFieldSearchEntity.setFormId(formDataSearchParam.getFormId());
                List<FormField> formFields = wfcWeaFormUtil.listFormFieldBySearchEntity(formFieldSearchEntity,user);
                //流程浏览框使用这个
                BrowserCustomerFieldParam fieldParam = new BrowserCustomerFieldParam();
                // Department and Subcompany share one parameter map with virtualType ALL, so
                // changing one entry changes both.
                Map<String, Object> customParams = new HashMap<>();
                Map<String, Object> virtualTypeParams = new HashMap<>();
                virtualTypeParams.put("virtualType", "ALL");
                customParams.put(ComponentType.Department.name(), virtualTypeParams);
                customParams.put(ComponentType.Subcompany.name(), virtualTypeParams);
                fieldParam.setCustomParams(customParams);
                // The returned condition replaces listSearchAd, so the layout sent back includes
                // the form field items.
                listSearchAd = browserService.initFormFieldItem(listSearchAd, formFields,
                        ModuleUtil.getModuleType().getFormModuleSource(), fieldParam,
                        getCurrentEmployee(user));
            }
            return listSearchAd;
        }
        // Without formParam, the plain overload builds the layout from searchAdParam alone.
        return getRequestListSearchAdService(user).getListSearchAd(searchAdParam);
    }

    public WeaSearchCondition getRecycleRequestListSearchAd(
            Map<String, Object> searchAdParam,
            Map<String, Object> params,
            WeaUser user) {
        // Ignores both parameter maps and always requests the recycle layout with false.
        return getRequestListSearchAdService(user).getRecycleRequestListSearchAd(false);
    }

    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(
            Map<String, Object> params,
            WeaUser user) {
        // Returns the definition-based advanced search layout, built from the raw parameters.
        return getRequestListSearchAdService(user).getListDataDefSearchAd(params);
    }

    /**
     * 根据第一个排序条件生成排序，并按requestid倒序补充排序
     * @param orderFormDatas
     * @return
     */
    public List<RequestListOrderEntity> getFormParamOrder(List<FilterFormDataParam> orderFormDatas,String alias) {
        // Returns an empty list for null or empty input. Otherwise only the first entry is used:
        // its content is looked up in RequestBrowserOrderFieldEnum to pick the column. For alias
        // "t1" the order becomes t1.<column> and then t1.requestid, which breaks ties.
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        if (orderFormDatas == null || orderFormDatas.size() == 0) {
            return orderList;
        } else {
            FilterFormDataParam filterFormDataParam = orderFormDatas.get(0);
            String content = filterFormDataParam.getContent();
            RequestBrowserOrderFieldEnum orderFieldEnum = RequestBrowserOrderFieldEnum.getRequestBrowserOrderFieldByDesc(content);
            // An empty alias gets no dot, so the columns are left unprefixed.
            alias=StringUtils.isEmpty(alias)?alias:alias+".";
            orderList.add(new RequestListOrderEntity(alias + orderFieldEnum.getColumnName(), false, 0));
            orderList.add(new RequestListOrderEntity(alias + "requestid", false, 0));
            return orderList;
        }
    }

    //处理表单中系统字段的过滤条件
    public <T> void handleFormDataFilter(QueryWrapper<T> queryWrapper, Map<String,Object> filterFormParam,String alias) {
        // A null or empty map adds nothing. Each recognised key holds a List of FilterFormData and
        // gets its own handler; every handler ANDs its conditions onto the same wrapper. Keys not
        // listed below are ignored.
        if(CollectionUtils.isEmpty(filterFormParam)){
            return;
        }
        if (filterFormParam.containsKey("flowFinishTime")) {
            handleDateTimeCondition(
                    queryWrapper,
                    (List<FilterFormData>) filterFormParam.get("flowFinishTime"),
                    RequestBrowserSystemFieldEnum.FLOW_FINISH_TIME,
                    alias
            );
        }
        if (filterFormParam.containsKey("flowStatuss")) {
            handleFlowStatusCondition(
                    queryWrapper,
                    (List<FilterFormData>) filterFormParam.get("flowStatuss"),
                    alias
            );
        }
        if (filterFormParam.containsKey("flowNames")) {
            handleFlowNameCondition(
                    queryWrapper,
                    (List<FilterFormData>) filterFormParam.get("flowNames"),
                    alias
            );
        }
        if (filterFormParam.containsKey("flowSubmitTimes")) {
            handleDateTimeCondition(
                    queryWrapper,
                    (List<FilterFormData>) filterFormParam.get("flowSubmitTimes"),
                    RequestBrowserSystemFieldEnum.FLOW_SUBMIT_TIME,
                    alias
            );
        }
        if (filterFormParam.containsKey("flowOperators")) {
            handleFlowOperatorCondition(
                    queryWrapper,
                    (List<FilterFormData>) filterFormParam.get("flowOperators"),
                    alias
            );
        }

    }

    /**
     * Appends the request mark in parentheses when there is one: name "Leave" with mark "LV-7"
     * gives "Leave(LV-7)". Otherwise it returns the bare name.
     */
    public String handlePanelRequestNameShow(RequestListDataEntity dataEntity) {
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            return dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        }
        return dataEntity.getRequestname();
    }

    /**
     * Gives the same result as handlePanelRequestNameShow, for the destination panel.
     */
    public String handlePanelDestRequestNameShow(RequestListDataEntity dataEntity) {
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            return dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        }
        return dataEntity.getRequestname();
    }

    /**
     * Builds the same "name(mark)" text but HTML-encodes it through SecurityUtil, because
     * autocomplete entries are shown as markup.
     */
    public String handlePanelAutoCompleteRequestNameShow(RequestListDataEntity dataEntity) {
        String requestNameShow = "";
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            requestNameShow = dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        } else {
            requestNameShow = dataEntity.getRequestname();
        }
        requestNameShow = SecurityUtil.encodeForHtml(requestNameShow);
        return requestNameShow;
    }


    /**
     * 处理流程状态查询
     */
    private <T> void handleFlowStatusCondition(QueryWrapper<T> queryWrapper,
                                               List<FilterFormData> filterFormDataList,String alias) {
        // Each FilterFormData with status ids gets its own nested group. or(term.equals("eq")) ORs
        // the statuses together for eq and ANDs them otherwise. For ids ["finish","x"] with eq:
        // (flowstatus IN archive codes OR flowstatus IN the four open codes). With neq: NOT IN
        // each list, ANDed.
        String tableAlias=StringUtils.isEmpty(alias)?alias:alias+".";
        boolean hasFlowStatus = false;
        for (FilterFormData filterFormData : filterFormDataList) {
            List<String> flowStatusList = filterFormData.getIds();
            String term = DataTransUtil.null2String(filterFormData.getTerm());
            if (!CollectionUtils.isEmpty(flowStatusList)) {
                hasFlowStatus = true;
                //流程状态
                queryWrapper.nested(queryWrapper1 -> {
                        for (String flowStatus : flowStatusList) {
                            queryWrapper1.or(term.equals("eq"));
                            // A status id becomes a list of codes, so appendFilterDataCondition
                            // produces IN for eq and NOT IN for neq.
                            List<Integer> flowStatusCodeList = convertFlowStatus(flowStatus);
                            appendFilterDataCondition(queryWrapper1, flowStatusCodeList, term, tableAlias + RequestBrowserSystemFieldEnum.FLOW_STATUS.getColumnName());
                        }
                    });
                }
        }
        //添加默认状态
        if(hasFlowStatus){
            // Added once, after all status groups, only when at least one entry had ids. It is a
            // raw clause on the flowstatus and trigger_source columns.
            queryWrapper.apply("(" + tableAlias + "flowstatus <> 0 or " +
                    tableAlias + "trigger_source <> 0)");
        }
    }

    //处理时间类型的条件 (and)
    private <T> void handleDateTimeCondition(QueryWrapper<T> queryWrapper,
                                             List<FilterFormData> fieldDataList,
                                             RequestBrowserSystemFieldEnum sysField,String alias) {
        // content is the start date and endContent the end date. They are widened to whole days,
        // so "D1" to "D2" becomes >= "D1 00:00:00" and <= "D2 23:59:59". An empty side is skipped
        // by the empty-string check in appendFilterDataCondition.
        alias=StringUtils.isEmpty(alias)?alias:alias+".";
        for (FilterFormData fieldData : fieldDataList) {
            String startTime = DataTransUtil.null2String(fieldData.getContent());
            String endTime = DataTransUtil.null2String(fieldData.getEndContent());
            if (!StringUtils.isEmpty(startTime)) {
                startTime += " 00:00:00";
            }
            if (!StringUtils.isEmpty(endTime)) {
                endTime += " 23:59:59";
            }
            appendFilterDataCondition(queryWrapper, startTime, "ge", alias + sysField.getColumnName());
            appendFilterDataCondition(queryWrapper, endTime, "le", alias + sysField.getColumnName());
        }
    }
    //按创建人过滤
    private <T> void handleFlowOperatorCondition(QueryWrapper<T> queryWrapper,List<FilterFormData> filterFormDataList,String alias){
        // Entries without ids are skipped. A single id is passed as a scalar, so eq and neq become
        // = and <>. Several ids are passed as a list, which becomes IN or NOT IN on the creater
        // column.
        alias=StringUtils.isEmpty(alias)?alias:alias+".";
        for (FilterFormData formData : filterFormDataList) {
            String term = formData.getTerm();
            List<String> ids = formData.getIds();
            if (CollectionUtils.isEmpty(ids)) {
                continue;
            }
            appendFilterDataCondition(queryWrapper, ids.size() == 1 ? ids.get(0) : ids, term, alias + "creater");
        }
    }
    private <T> void handleFlowNameCondition(QueryWrapper<T> queryWrapper,
                                             List<FilterFormData> filterFormDataList,
                                             String alias) {
        // The name terms are first converted, so eq means contains and neq means does not contain.
        // An empty content adds no condition.
        alias=StringUtils.isEmpty(alias)?alias:alias+".";
        for (FilterFormData filterFormData : filterFormDataList) {
            String content = DataTransUtil.null2String(filterFormData.getContent());
            String term = convertStringTerm(DataTransUtil.null2String(filterFormData.getTerm()));
            appendFilterDataCondition(
                    queryWrapper,
                    content,
                    term,
                    alias + RequestBrowserSystemFieldEnum.FLOW_NAME.getColumnName()
            );
        }
    }
    /**
     * Only eq and neq are remapped, to like and the negated-like term. Every other term passes
     * through unchanged.
     */
    private String convertStringTerm(String term) {
        switch (term) {
            case "eq":
                return "like";
            case "neq":
                return TERM_N_LIKE;
            default:
                return term;
        }
    }

    //根据运算条件添加查询条件
    private <T> void appendFilterDataCondition(QueryWrapper<T> queryWrapper,
                                               Object value,
                                               String term,
                                               String columnName) {
        // Empty strings add nothing, but null and non-string values go on to the switch. Terms not
        // listed below also add nothing. beq and seq are synonyms for ge and le.
        if (value instanceof String && StringUtils.isEmpty((String) value)) {
            return;
        }
        switch (term) {
            //大于等于
            case "beq":
            case "ge":
                queryWrapper.ge(columnName, value);
                break;
            //小于等于
            case "seq":
            case "le":
                queryWrapper.le(columnName, value);
                break;
            //等于
            case "eq":
                // A List value becomes IN through WorkflowPageUtil, and a scalar becomes a plain
                // equality.
                if(value instanceof List){
                WorkflowPageUtil.wrapperIn(queryWrapper,columnName,(List) value,true);
                }else {
                queryWrapper.eq(columnName, value);
                }
                break;
            case "neq":
                // The negated form mirrors eq: a List gives NOT IN and a scalar gives <>.
                if(value instanceof List){
                    WorkflowPageUtil.wrapperNotIn(queryWrapper,columnName,(List) value,true);
                }else {
                    queryWrapper.ne(columnName, value);
                }
                break;
            //包含
            case "like":
                queryWrapper.like(columnName, value);
                break;
            case TERM_N_LIKE:
                queryWrapper.notLike(columnName, value);
                break;
            case "gt":
                queryWrapper.gt(columnName, value);
                break;
            case "lt":
                queryWrapper.lt(columnName, value);
                break;
            //不为空
            case "notnull":
                queryWrapper.isNotNull(columnName);
                break;
            case "null":
                queryWrapper.isNull(columnName);
                break;
        }
    }

    //流程状态
    private List<Integer> convertFlowStatus(String flowStatus) {
        // "finish" maps to the two archive codes. Any other value, including null, maps to the
        // four open status codes: pending, reject, approval and draft.
        if ("finish".equals(flowStatus)) {
            return Arrays.asList(
                    RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(),
                    RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()
            );
        } else {
            return Arrays.asList(
                    RequestFlowStatusEnum.PENDING_APPROVE.getCode(),
                    RequestFlowStatusEnum.REJECT.getCode(),
                    RequestFlowStatusEnum.APPROVAL.getCode(),
                    RequestFlowStatusEnum.DRAFT.getCode()
            );
        }
    }

    public RequestListSearchAdService getRequestListSearchAdService(WeaUser user) {
        // Gets the search service instance bound to this user through ServiceUtil.
        return ServiceUtil.getService(RequestListSearchAdServiceImpl.class, user);
    }

    public <T> Long handleFormId(Map<String, Object> params,
                                 QueryWrapper<T> queryWrapper, WeaUser currentUser) {
        // Returns the resolved form id, or null when the filter service finds no form parameter.
        // An IN on t1.workflowid is added only when the form has linked workflows. Unlike the
        // defaultFormId branch, no linked workflows means no restriction at all. The alias is
        // fixed to t1.
        FilterFormDataSearchParam formDataSearchParam =
                filterFormDataService.findSimpleFilterFormDataSearchParam(params, getCurrentEmployee(currentUser));
        if (formDataSearchParam != null) {
            Long sFormId = formDataSearchParam.getFormId();
            if (sFormId != null) {
                List<Long> workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKey(
                        sFormId, WfpRelateFormType.WEA_FORM,currentUser);
                if (CollectionUtils.isEmpty(workflowIdList)) {
                    logger.info("获取到的表单控件中关联表单:{},对应的工作流id为空", sFormId);
                } else {
                    logger.info("获取到的表单控件中关联表单:{},对应的工作流id为：{}",
                            sFormId, workflowIdList);
                }
                WorkflowPageUtil.wrapperIn(workflowIdList != null && workflowIdList.size() > 0, queryWrapper,
                        "t1.workflowid", workflowIdList, true);
            }
            return sFormId;
        }
        return null;
    }

    public SimpleEmployee getCurrentEmployee(WeaUser user) {
        // Copies only id, user ids, name, pinyin, IM ids, tenant and department into a new
        // SimpleEmployee. Only these fields are passed to the filter and browser services.
        SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        //过滤浏览框返回数据
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(simpleEmployee.getId());
        employee.setUserId(simpleEmployee.getUserId());
        employee.setUsername(simpleEmployee.getUsername());
        employee.setPinyin(simpleEmployee.getPinyin());
        employee.setImUid(simpleEmployee.getImUid());
        employee.setImCid(simpleEmployee.getImCid());
        employee.setTenantKey(simpleEmployee.getTenantKey());
        employee.setDepartment(simpleEmployee.getDepartment());
        return employee;
    }


    private List<Long> getCanAuthWorkflowIdList(WeaUser user) {
        List<Long> canAuthWorkflowIdList = new ArrayList<>();
        try {
            canAuthWorkflowIdList = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
            if (!CollectionUtils.isEmpty(canAuthWorkflowIdList)) {
                canAuthWorkflowIdList = wfpPathRest.getAllVersionWfId(canAuthWorkflowIdList, user.getUserId().longValue());
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return canAuthWorkflowIdList;
    }

    public String handleBrowserRequestNameHtmlShow(String requestNameHtml) {
        // With no parameters the archived tag and grey text are never added.
        return handleBrowserRequestNameHtmlShow(requestNameHtml, null);
    }

    public String handleBrowserRequestNameHtmlShow(String requestNameHtml,
                                                   Map<String, Object> browserNameParams) {
        // Returns "" for empty input. Otherwise it wraps the HTML in fixed style rules and a flex
        // row in reverse order, so the tag appended first shows after the name. requestNameHtml is
        // appended as given, so callers must pass ready-made markup.
        StringBuilder requestNameHtmlBuilder = new StringBuilder();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (!StringUtils.isEmpty(requestNameHtml)) {
            // Archived only when the parameters contain finished and it parses as true.
            boolean isArchive = browserNameParams != null && browserNameParams.containsKey("finished")
                    && WflCommonUtil.parseBoolean(browserNameParams.get("finished"));
            requestNameHtmlBuilder.append(
                    "<style>.wfl-request-name-content-requestname-text :last-child { overflow: hidden; text-overflow: ellipsis; white-space: nowrap; margin: 0; }</style>");
            requestNameHtmlBuilder.append(
                    "<style>.ui-browser-associative-selected .wfl-request-name-content-requestname-text:hover { text-decoration: underline; color: var(--primary); }</style>");
            requestNameHtmlBuilder.append(
                    "<div class=\"wfl-request-name  haveTagName\" style = \"align-items: center; display: flex; width: 100%; flex-direction: row-reverse; justify-content: flex-end; padding-right: 10px;\">");
            if (isArchive) {
                // The tag text is a localised label for the current user's language and tenant,
                // falling back to the supplied default text.
                String finishTips = SystemEnv.getHtmlLabelName(57686L, currentUser.getLanguageId(),
                        currentUser.getTenantKey(), "已结束");
                requestNameHtmlBuilder.append(
                        "<span style = \"margin-left: 6px; \" class=\"ui-tag ui-tag-small ui-tag-default wfl-request-name-tag-finish\" title=\"");
                requestNameHtmlBuilder.append(finishTips);
                requestNameHtmlBuilder.append("\"><div class=\"ui-tag-text\">");
                requestNameHtmlBuilder.append(finishTips);
                requestNameHtmlBuilder.append("</div></span>");
            }
            requestNameHtmlBuilder.append(
                    "<span class=\"wfl-request-name-content \" style = \" display: inline-flex; flex-wrap: wrap; align-items: center; overflow:hidden;");
            requestNameHtmlBuilder.append(" width: 100%; ");
            requestNameHtmlBuilder.append(" height: 100%; ").append("\">");
            requestNameHtmlBuilder.append(
                    "<span class=\"wfl-request-name-content-requestname ellipsis   \" style=\"max-width: 100%; overflow: hidden; white-space: nowrap; text-overflow: ellipsis;\" >");
            requestNameHtmlBuilder.append(
                    "<span class=\"wfl-request-name-content-requestname-text \" style = \"display: flex; ");
            // Archived names are greyed with an important colour rule. Otherwise only a space is
            // added.
            requestNameHtmlBuilder.append(isArchive ? " color: #999!important; " : " ");
            requestNameHtmlBuilder.append(" cursor: pointer; align-items: center; height: 100%;\" >");
            requestNameHtmlBuilder.append(requestNameHtml).append("</span>").append("</span></span>");
            requestNameHtmlBuilder.append("</div>");
            return requestNameHtmlBuilder.toString();
        }
        return "";
    }

    public void handleRequestBrowserNameShow(Map<String, Object> params,
                                             RequestListDataEntity dataEntity, Map<String, Object> dataMap,
                                             boolean needRichContent,
                                             Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults, boolean onlyNeedName) {
        // name is always set to the raw request name first. Rich content takes precedence over
        // name-only mode, and the title branch applies only when neither is set.
        String requestName = dataEntity.getRequestname();
        dataMap.put("name", requestName);
        if (needRichContent) {
            //流程驱动
            handleBrowserRequestNameShow(nameHtmlResults, dataEntity, dataMap, params);
        } else if (onlyNeedName) {
            dataMap.put("name", requestName);
            dataMap.put("title", requestName);
        } else {
            handleBrowserRequestNameTitleShow(nameHtmlResults, dataEntity, dataMap);
        }
    }

    public boolean getNeedRichContentParam(Map<String, Object> params, WeaUser user) {
        boolean needRichContent = false;
        boolean fromForm = false;
        return needRichContent;
    }

    /**
     * formId comes from the formId inside the formParam JSON, or else from businessId. A
     * form-based picker is name-only when its id is in the configured list: config "12,34" with
     * formId "34" gives true. A non-form picker is name-only unless unFormBrowserShowTitle is "1".
     */
    public boolean getOnlyNeedName(Map<String, Object> params, WeaUser user) {
        boolean onlyNeedName = false;
        boolean fromForm = false;
        if (params != null) {
            String formId = "";
            if (params.containsKey("formParam")) {
                String formParamsStr = DataTransUtil.null2String(params.get("formParam"));
                Map map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                formId = DataTransUtil.null2String(map.get("formId"));
            } else if (params.containsKey("businessId")) {
                formId = DataTransUtil.null2String(params.get("businessId"));
            }
            if (!StringUtils.isEmpty(formId)) {
                fromForm = true;
                // The configured comma list is parsed to longs on every call and is not cached.
                List<Long> onlyNeedNameBrowserFormIds =
                        Stream.of(DataTransUtil.null2String(wflCommonConfig.getOnlyNeedNameBrowserFormIds()).split(",")).map(DataTransUtil::getLongValue)
                                .collect(Collectors.toList());
                if (onlyNeedNameBrowserFormIds.contains(DataTransUtil.getLongValue(formId))) {
                    onlyNeedName = true;
                }
            }
        }

        // Reached when neither key gave a form id, including when params is null.
        if (!fromForm) {
            boolean showTitle = "1".equals(wflCommonConfig.getUnFormBrowserShowTitle());
            if (!showTitle) {
                onlyNeedName = true;
            }
        }
        return onlyNeedName;
    }

    public Map<Long, RequestTitleParseResultVoEntity> getBrowserNameHtmlResults(
            Map<String, Object> params,
            boolean needRichContent,
            boolean onlyNeedName,
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList,
            WeaUser user) {
        // Returns an empty map in name-only mode and skips the batch parse. Otherwise all rows are
        // parsed together, keyed by request id, as the two name-show methods expect.
        Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = new HashMap<>();
        if (!onlyNeedName) {
            RequestTitleParseHandler titleParseHandler = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
            nameHtmlResults = titleParseHandler.batchTitleParse(nameHtmlParseDtoList);
        }
        return nameHtmlResults;
    }

    public void handleBrowserRequestNameShow(
            Map<Long, RequestTitleParseResultVoEntity> requestNameHtmlMap,
            RequestListDataEntity dataEntity, Map<String, Object> dataMap,
            Map<String, Object> params) {
        // Fallback order: parsed HTML, wrapped by handleBrowserRequestNameHtmlShow; then the
        // stored requestnamehtml; then the plain name. If all are empty the map keeps only what
        // the caller set.
        long requestid = dataEntity.getRequestid();
        if (requestNameHtmlMap != null && requestNameHtmlMap.containsKey(requestid) &&
                requestNameHtmlMap.get(requestid) != null && !StringUtils.isEmpty(
                requestNameHtmlMap.get(requestid).getRequestNameHtml())) {
            RequestTitleParseResultVoEntity requestTitleParseResultVoEntity =
                    requestNameHtmlMap.get(requestid);
            boolean isArchive = RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus());
            Map<String, Object> browserNameParams = new HashMap<>();
            browserNameParams.put("finished", isArchive);
            // putAll runs after finished is set, so a finished entry in params overrides the value
            // computed from the flow status.
            browserNameParams.putAll(params);
            dataMap.put("richContent", handleBrowserRequestNameHtmlShow(requestTitleParseResultVoEntity.getRequestNameHtml(), browserNameParams));
            dataMap.put("title", requestTitleParseResultVoEntity.getRequestNameTitle());
        } else if (!StringUtils.isEmpty(dataEntity.getRequestnamehtml())) {
            dataMap.put("richContent", dataEntity.getRequestnamehtml());
            dataMap.put("title", dataEntity.getRequestnametitle());
        } else if (!StringUtils.isEmpty(dataEntity.getRequestname())) {
            dataMap.put("richContent", dataEntity.getRequestname());
            dataMap.put("title", dataEntity.getRequestname());
        }
    }

    public void handleBrowserRequestNameTitleShow(
            Map<Long, RequestTitleParseResultVoEntity> requestNameHtmlMap, RequestListDataEntity dataEntity,
            Map<String, Object> dataMap) {
        // Fallback order: parsed title; then the stored title, used only when stored HTML and
        // title are both non-empty; then the plain name. name and title always get the same value.
        long requestid = dataEntity.getRequestid();
        if (requestNameHtmlMap != null && requestNameHtmlMap.containsKey(requestid) &&
                requestNameHtmlMap.get(requestid) != null && !StringUtils.isEmpty(
                requestNameHtmlMap.get(requestid).getRequestNameTitle())) {
            RequestTitleParseResultVoEntity requestTitleParseResultVoEntity =
                    requestNameHtmlMap.get(requestid);
            dataMap.put("name", requestTitleParseResultVoEntity.getRequestNameTitle());
            dataMap.put("title", requestTitleParseResultVoEntity.getRequestNameTitle());
        } else if (!StringUtils.isEmpty(dataEntity.getRequestnamehtml()) && !StringUtils.isEmpty(dataEntity.getRequestnametitle())) {
            dataMap.put("name", dataEntity.getRequestnametitle());
            dataMap.put("title", dataEntity.getRequestnametitle());
        } else if (!StringUtils.isEmpty(dataEntity.getRequestname())) {
            dataMap.put("name", dataEntity.getRequestname());
            dataMap.put("title", dataEntity.getRequestname());
        }
    }

    /**
     * Collects into a HashSet the subordinate ids accessible to the user, as returned by
     * WflHrCommonUtil, so repeated ids appear once.
     */
    public static Set<Long> getAllUserId(WeaUser user) {
        return new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));
    }

    //分别查询待办、已办和共享数据后合并排序
    public static List<RequestListDataEntity> getAutoCompleteDataForSimpleQuery(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                                List<RequestListOrderEntity> orderList,
                                                                                Page<RequestListDataEntity> page, Set<Long> userIdSet, Long userId,
                                                                                String tenantKey, String shareListSql,
                                                                                String formFilterSql) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();

        if (StringUtils.isNotEmpty(formFilterSql)) {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForFormFilterAndTodo(queryWrapper,orderList,page,userIdSet,userId,tenantKey,shareListSql,formFilterSql)
            );
            requestListDataEntityList.addAll(
                   browserAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForFormFilterAndDone(queryWrapper,orderList,page,userIdSet,userId,tenantKey,shareListSql,formFilterSql));
        } else {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForTodo(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql)
            );
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForDone(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql)
            );
        }

        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForShare(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql)
            );
        }

        //根据排序规则进行排序并且取出最上面的几条数据
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }

    /**
     * 历史浏览框数据查询
     */
    public static List<RequestListDataEntity> getHistoryBrowserDataForSimpleQuery(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                                  Page<RequestListDataEntity> page, Long userId, String tenantKey,
                                                                                  String shareListSql) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();
        requestListDataEntityList.addAll(
                browserAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForTodo(queryWrapper, page, userId, tenantKey, shareListSql)
        );
        requestListDataEntityList.addAll(
                browserAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForDone(queryWrapper, page, userId, tenantKey, shareListSql)
        );
        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForShare(queryWrapper, page, userId, tenantKey, shareListSql)
            );
        }

        // The order is fixed to a single key, updateTime, whatever ordering the caller would use
        // elsewhere.
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        orderList.add(new RequestListOrderEntity("updateTime", false, 1));
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }

    public static List<RequestListDataEntity> getBrowserDataForSimpleQuery(
            QueryWrapper<RequestListDataEntity> queryWrapper,
            Page<RequestListDataEntity> page,
            List<RequestListOrderEntity> orderList,
            String formFilterSql, Set<Long> userIdSet, Long userId, String tenantKey,
            String shareListSql, String currentTab, String name) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();
        if (StringUtils.isNotEmpty(formFilterSql)) {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getBrowserDataForFormFilterAndTodo(queryWrapper,page,orderList,formFilterSql,userIdSet,userId,tenantKey,shareListSql,currentTab,name)
            );
            requestListDataEntityList.addAll(
                   browserAssist.requestBrowserForSimpleQueryDao.getBrowserDataForFormFilterAndDone(queryWrapper,page,orderList,formFilterSql,userIdSet,userId,tenantKey,shareListSql,currentTab,name)
            );
        } else {
            requestListDataEntityList.addAll(
                   browserAssist.requestBrowserForSimpleQueryDao.getBrowserDataForTodo(
                            queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey,
                            shareListSql, currentTab, name)
            );
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getBrowserDataForDone(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name)
            );
        }
        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(
                    browserAssist.requestBrowserForSimpleQueryDao.getBrowserDataForShare(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name)
            );
        }

        //根据排序规则进行排序并且取出最上面的几条数据
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }

}
