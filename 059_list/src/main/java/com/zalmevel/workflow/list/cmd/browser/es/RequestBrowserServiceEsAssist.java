/*
 * Turns request-browser inputs into filter conditions and turns search hits back into ordered
 * request rows. Filters are built either as search conditions appended to a
 * DocSearchSearchEntity's MUST list or as calls on a MyBatis-Plus QueryWrapper.
 * handleFormDataFilter routes each filter key to a private per-field helper, and the search-side
 * helpers all end in appendFilterDataCondition, which maps a term string to a search operator.
 * Static helpers reach the injected DAOs and the date transformer through a singleton captured in
 * init, so they work only after Spring has built this component. Display helpers format request
 * titles as name(mark) and wrap parsed title HTML for list rows.
 */
package com.zalmevel.workflow.list.cmd.browser.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.browser.BrowserService;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeConstant;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeTransformer;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserOrderFieldEnum;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.constant.list.browser.WflReqBrowserSuggestMatchEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserForSimpleQueryDao;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.list.util.browser.RequestBrowserUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestBrowserServiceEsAssist {
    
    @Autowired
    protected BrowserService browserService;
    @Autowired
    protected FilterFormDataService filterFormDataService;
    
    /**
     * Key whose presence in the request params switches getRequestListSearchAd to the form-filter
     * view, where the filter form's fields are merged into the advanced search layout.
     */
    private static final String FORM_PARAM_NAME = "formParam";
    
    private static final String secretLevel = "secretLevel";
    
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    /**
     * Remote path service used to expand workflow ids to every version of each workflow and to
     * list the workflows a user may see.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    /**
     * Read from the static buildBrowserSuggestSearchEntity through the singleton to get this
     * month's date range.
     */
    @Autowired
    DateRangeTransformer dateRangeTransformer;
    private static final String TERM_N_LIKE = "nlike";
    private final Logger logger = LoggerFactory.getLogger(RequestBrowserServiceEsAssist.class);
    /**
     * Holds the Spring-managed instance once init runs. Static methods below that touch the DAOs
     * or the date transformer read them through this field; before init it is null and those reads
     * throw NullPointerException.
     */
    private static RequestBrowserServiceEsAssist browserEsAssist;
    
    
    /**
     * Runs after injection and publishes this bean to the static field, so static callers see the
     * injected dependencies.
     */
    @PostConstruct
    public void init() {
        browserEsAssist = this;
    }
    
    /**
     * Returns null until init has run.
     */
    public static RequestBrowserServiceEsAssist getBrowserServiceEsAssist() {
        return browserEsAssist;
    }
    
    
    /**
     * Used by the static transferBrowserData, through the singleton, to load full request rows for
     * a batch of ids.
     */
    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @Autowired
    private RequestBrowserForSimpleQueryDao requestBrowserForSimpleQueryDao;
    
    /**
     * Each block below is optional and runs only when its parameter key is present, so an empty
     * params map adds no condition. Blocks append in a fixed order: custom search, keyword,
     * quick-search panel, secret level, workflow ids, workflow types, then the related form.
     */
    public String browserSqlHandler(Map<String, Object> params, WeaUser user, DocSearchSearchEntity searchEntity, Long formId, List<FilterFormDataParam> filterFormDataParamList) {
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        String formFilterSql = null;
        String quickSearchKey = "";
        RequestListSearchParams searchParams;
        
        // The filter map must already hold a mutable MUST list under
        // QueryConditionRelationEnum.MUST, because every condition below is added to it in place.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        
        List<BaseConditionEntity> shouldList = new ArrayList<>();
        
        // formDatas is round-tripped through JSON to bind the loose map into
        // RequestListSearchParams. Two utilities then write their conditions into mustList from
        // searchConditionEntity, using the ALL dimension and table alias t1.
        if (params.containsKey("formDatas")) {
            // 自定义查询参数
            searchParams = JSON.parseJsonStringToObject(JSON.parseObjectToString(params.get("formDatas")), RequestListSearchParams.class);
            searchConditionEntity.setFormDatas(searchParams);
            searchConditionEntity.setType("and");
            // 根据自定义查询构造es查询条件
            RequestListSearchAdEsUtil.parseSearchAdCondition(searchConditionEntity, mustList, user, RequestListDimensionEnum.ALL, "t1");
            // 传递快速搜索里面的 requestmark
            RequestListSearchAdEsUtil.parseQuickSearchCondition(searchConditionEntity, searchEntity, mustList, user);
            
            if (CollectionUtils.isEmpty(searchParams.getWorkflowStatus())) {
            }
            
            
        }
        // 快速搜索处理条件
        String alis = "t1.";
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // The keyword block runs only when the converted searchValue is non-empty.
        if (!StringUtils.isEmpty(searchValue)) {
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchValueConditions = new HashMap<>();
            List<BaseConditionEntity> searchValueCondition = new ArrayList<>();
            searchValueCondition.add(new BaseConditionEntity("title", Collections.singletonList(searchValue), QueryOpertorEnum.LIKE));
            searchValueCondition.add(new BaseConditionEntity("requestMark", Collections.singletonList(searchValue), QueryOpertorEnum.WILDCARD_ALL));
            searchValueConditions.put(QueryConditionRelationEnum.SHOULD, searchValueCondition);
            // Putting both conditions into a SHOULD map under an unnamed entry makes a single MUST
            // clause. It matches when the title is like the keyword or the request mark matches it
            // as a wildcard; adding the two directly to mustList would require both to match.
            mustList.add(new BaseConditionEntity("", null, null, searchValueConditions));
        }
        
        if (params.containsKey("quickSearchDatas")) {
            Map<String, Object> quickSearchDatas = (Map) params.get("quickSearchDatas");
            if (!CollectionUtils.isEmpty(quickSearchDatas)) {
                // The request name is read once here and used by both branches below; an absent
                // key gives an empty string.
                String reqNameQuickSearchKey = quickSearchDatas.containsKey("requestname") ? DataTransUtil.null2String(quickSearchDatas.get("requestname")) : "";
                
                // 左侧面板快速搜索
                if (quickSearchDatas.size() > 1) {
                    Map<QueryConditionRelationEnum, List<BaseConditionEntity>> quickSearchDataConditions = new HashMap<>();
                    List<BaseConditionEntity> quickSearchDataCondition = new ArrayList<>();
                    // 点击左侧快速搜索符合时 title 或者 requestMark 包含搜索
                    quickSearchDataCondition.add(new BaseConditionEntity("title", Collections.singletonList(reqNameQuickSearchKey), QueryOpertorEnum.LIKE));
                    quickSearchDataCondition.add(new BaseConditionEntity("requestMark", Collections.singletonList(reqNameQuickSearchKey), QueryOpertorEnum.WILDCARD_ALL));
                    quickSearchDataConditions.put(QueryConditionRelationEnum.SHOULD, quickSearchDataCondition);
                    // With two or more quick-search keys only requestname is used, as one
                    // title-or-mark group. For example {requestname: abc, requestmark: x} yields
                    // title LIKE abc OR requestMark wildcard abc, and x is ignored. The group is
                    // added even when requestname is empty.
                    mustList.add(new BaseConditionEntity("", null, null, quickSearchDataConditions));
                } else if (quickSearchDatas.size() == 1) {
                    // With exactly one key, title and request mark become separate MUST
                    // conditions, each added only when its value is non-empty. A lone requestmark
                    // key therefore filters on the mark alone.
                    if (!StringUtils.isEmpty(reqNameQuickSearchKey)) {
                        mustList.add(new BaseConditionEntity("title", Collections.singletonList(reqNameQuickSearchKey), QueryOpertorEnum.LIKE));
                    }
                    String reqMarkQuickSearchKey = quickSearchDatas.containsKey("requestmark") ? DataTransUtil.null2String(quickSearchDatas.get("requestmark")) : "";
                    if (!StringUtils.isEmpty(reqMarkQuickSearchKey)) {
                        mustList.add(new BaseConditionEntity("requestMark", Collections.singletonList(reqMarkQuickSearchKey), QueryOpertorEnum.WILDCARD_ALL));
                    }
                }
            }
        }
        
        // Example: secretLevel 2 gives secLevel EQ 0 OR secLevel GTE 2, so requests at level 0, 2
        // or above pass and level 1 is excluded.
        if (params.containsKey("secretLevel")) {
            int browserSecretLevel = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("secretLevel")));
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> browserSecretLevelMap = new HashMap<>();
            List<BaseConditionEntity> secLevelList = new ArrayList<>();
            // 流程密级为0或不低于浏览密级
            secLevelList.add(new BaseConditionEntity("secLevel", Collections.singletonList(0), QueryOpertorEnum.EQ));
            secLevelList.add(new BaseConditionEntity("secLevel", Collections.singletonList(browserSecretLevel), QueryOpertorEnum.GTE));
            browserSecretLevelMap.put(QueryConditionRelationEnum.SHOULD, secLevelList);
            mustList.add(new BaseConditionEntity("", null, null, browserSecretLevelMap));
        }
        
        if (params.containsKey("workflowIds")) {
            // 根据流程id过滤,需要兼容版本
            String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
            if (!StringUtils.isEmpty(workflowIds)) {
                // Ids arrive comma-separated, e.g. "12,15" becomes [12, 15]. The path service
                // expands them to all versions for this user, so requests created under older
                // workflow versions still match the IN filter.
                List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(Stream.of(workflowIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()), user.getUserId());
                mustList.add(new BaseConditionEntity("workflowId", allVersionWfId, QueryOpertorEnum.IN));
            }
        }
        if (params.containsKey("workflowTypes")) {
            String workflowTypes = DataTransUtil.null2String(params.get("workflowTypes"));
            if (!StringUtils.isEmpty(workflowTypes)) {
                // Workflow types are matched as given, with no version expansion.
                List<Long> workflowTypeList = Stream.of(workflowTypes.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                mustList.add(new BaseConditionEntity("workflowType", workflowTypeList, QueryOpertorEnum.IN));
            }
        }
        
        if (params.containsKey("defaultFormId")) {
            // 关联请求
            List<Long> workflowIdList4form = wfcRelateFormUtil.getWorkflowIdsByRelateKey(DataTransUtil.getLongValue(params.get("defaultFormId")), WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
            // When the related form has linked workflows, they are expanded to all versions, as
            // with workflowIds.
            if (!CollectionUtils.isEmpty(workflowIdList4form)) {
                List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(workflowIdList4form, user.getUserId());
                mustList.add(new BaseConditionEntity("workflowId", allVersionWfId, QueryOpertorEnum.IN));
            } else {
                // With no linked workflow, an IN filter on one fixed id is still added. A
                // defaultFormId parameter therefore always constrains workflowId rather than being
                // dropped.
                mustList.add(new BaseConditionEntity("workflowId", Collections.singletonList(-9999999999999L), QueryOpertorEnum.IN));
            }
        }
        
        return formFilterSql;
    }
    
    /**
     * search_es的业务工具类
     *
     * @param params
     * @param user
     * @param searchEntity
     */
    public void fnaUtils(Map<String, Object> params, WeaUser user, DocSearchSearchEntity searchEntity) {
    }
    
    /**
     * 处理下列表的拓展参数
     *
     * @param dimensionEnum
     * @param params
     * @return
     */
    public Map<String, Object> handleBrowserDimensionParams(RequestListDimensionEnum dimensionEnum, Map<String, Object> params) {
        // Builds a fresh map for the advanced-search service. It holds the dimension code, the
        // mobile flag copied from isMobile into the lowercase key ismobile, and secretLevel only
        // when the caller sent it. No other params are passed on.
        Map<String, Object> searchAdParam = new HashMap<>(16);
        searchAdParam.put("dimension", dimensionEnum.getDimension());
        searchAdParam.put("ismobile", params.get("isMobile"));
        if (params.containsKey("secretLevel")) {
            searchAdParam.put("secretLevel", params.get("secretLevel"));
        }
        return searchAdParam;
    }
    
    /**
     * 处理分页的公共逻辑
     *
     * @param params
     */
    public void handleBrowserPageParams(RequestListParamVoEntity listParamVoEntity, Map<String, Object> params) {
        // Both current and pageSize must be present; otherwise the entity's custom display page is
        // left untouched.
        if (params.containsKey("current") && params.containsKey("pageSize")) {
            // 设置自定义分页信息
            listParamVoEntity.setCustomDisplayPage(new Page(DataTransUtil.getLongValue(params.get("current")), DataTransUtil.getLongValue(params.get("pageSize"))));
        }
    }
    
    /**
     * 删除查询构造器
     *
     * @param params
     * @return
     */
    public RequestListSearchConditionEntity delBrowserSqlConditionGenerator(Map<String, Object> params, WeaUser user) {
        // Returns an empty condition entity when formDatas is absent. quickSearchDatas is read
        // only inside the formDatas branch and is reduced to its recycleItemName entry; other keys
        // are dropped.
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        if (params.containsKey("formDatas")) {
            // 自定义查询参数
            RequestListSearchParams searchParams = JSON.parseJsonStringToObject(JSON.parseObjectToString(params.get("formDatas")), RequestListSearchParams.class);
            
            // 自定义查询中，有左侧面板快速搜索参数（删除器内独有）
            if (params.containsKey("quickSearchDatas")) {
                Map quickSearchDatas = (Map) params.get("quickSearchDatas");
                if (!CollectionUtils.isEmpty(quickSearchDatas)) {
                    searchConditionEntity.setQuickSearchDatas(Collections.singletonMap("recycleItemName", DataTransUtil.null2String(quickSearchDatas.get("recycleItemName"))));
                }
            }
            
            
            searchConditionEntity.setFormDatas(searchParams);
            searchConditionEntity.setType("and");
        }
        return searchConditionEntity;
    }
    
    /**
     * In the form-filter view, the related form id selects which advanced-search layout to load,
     * with 0 passed when no form id is found. The filter form's fields are then merged in through
     * the browser service. Without formParam, the plain layout for searchAdParam is returned.
     */
    public WeaSearchCondition getRequestListSearchAd(Map<String, Object> searchAdParam, Map<String, Object> params, WeaUser user) {
        // 加载高级搜索设置界面
        // 如果当前是在表单过滤视图下，单独处理
        if (params.containsKey(FORM_PARAM_NAME)) {
            // A throwaway raw ArrayList selects the List overload of handleFormId. The workflowId
            // condition it builds is discarded, and only the returned form id is used.
            Long relatedFormId = handleFormId(params, new ArrayList(), user);
            WeaSearchCondition listSearchAd = getRequestListSearchAdService(user).getListSearchAd(relatedFormId == null ? 0L : relatedFormId, searchAdParam);
            FilterFormDataSearchParam formDataSearchParam = filterFormDataService.findSimpleFilterFormDataSearchParam(params, getCurrentEmployee(user));
            // When no filter form resolves, the layout from the service is returned without form
            // fields.
            if (formDataSearchParam == null || formDataSearchParam.getFormId() == null) {
                return listSearchAd;
            }
            FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
            formFieldSearchEntity.setContainsComplexAndPanel(Boolean.FALSE);
            formFieldSearchEntity.setFormId(formDataSearchParam.getFormId());
            List<FormField> formFields = wfcWeaFormUtil.listFormFieldBySearchEntity(formFieldSearchEntity, user);
            BrowserCustomerFieldParam fieldParam = new BrowserCustomerFieldParam();
            Map<String, Object> customParams = new HashMap<>();
            Map<String, Object> virtualTypeParams = new HashMap<>();
            // Department and subcompany fields share this one map, which asks for virtual type
            // ALL; changing it affects both.
            virtualTypeParams.put("virtualType", "ALL");
            customParams.put(ComponentType.Department.name(), virtualTypeParams);
            customParams.put(ComponentType.Subcompany.name(), virtualTypeParams);
            fieldParam.setCustomParams(customParams);
            listSearchAd = browserService.initFormFieldItem(listSearchAd, formFields, ModuleSource.workflow, fieldParam, getCurrentEmployee(user));
            
            return listSearchAd;
        }
        return getRequestListSearchAdService(user).getListSearchAd(searchAdParam);
    }
    
    /**
     * searchAdParam and params are ignored, and user serves only to look up the service. The
     * layout always comes from getRecycleRequestListSearchAd(false).
     */
    public WeaSearchCondition getRecycleRequestListSearchAd(Map<String, Object> searchAdParam, Map<String, Object> params, WeaUser user) {
        // 加载高级搜索设置界面
        return getRequestListSearchAdService(user).getRecycleRequestListSearchAd(false);
    }
    
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params, WeaUser user) {
        // 获取高级搜索布局设置弹框字段
        return getRequestListSearchAdService(user).getListDataDefSearchAd(params);
    }
    
    /**
     * 获得表单过滤参数的排序字段
     *
     * @param orderFormDatas
     * @return
     */
    public List<RequestListOrderEntity> getFormParamOrder(List<FilterFormDataParam> orderFormDatas, String alias) {
        // Only the first entry of orderFormDatas is used: its content is matched by description
        // against RequestBrowserOrderFieldEnum to get a column. Example: alias t1 and column c
        // give the order t1.c then t1.requestid. The requestid entry breaks ties between rows with
        // equal sort values. A null or empty list returns an empty order list.
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        if (orderFormDatas == null || orderFormDatas.size() == 0) {
            return orderList;
        } else {
            FilterFormDataParam filterFormDataParam = orderFormDatas.get(0);
            String content = filterFormDataParam.getContent();
            RequestBrowserOrderFieldEnum orderFieldEnum = RequestBrowserOrderFieldEnum.getRequestBrowserOrderFieldByDesc(content);
            alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
            orderList.add(new RequestListOrderEntity(alias + orderFieldEnum.getColumnName(), false, 0));
            
            //以防排序字段相同的情况，
            orderList.add(new RequestListOrderEntity(alias + "requestid", false, 0));
            
            return orderList;
        }
    }
    
    
    /**
     * Keys of the form-filter parameter map; each value is a List of FilterFormData handled by one
     * helper below.
     */
    private static final String flowFinishTime = "flowFinishTime";
    private static final String flowStatuss = "flowStatuss";
    private static final String flowNames = "flowNames";
    private static final String flowSubmitTimes = "flowSubmitTimes";
    private static final String flowOperators = "flowOperators";
    
    /**
     * 处理过滤数据条件
     *
     * @param queryWrapper
     * @param filterFormParam
     * @param <T>
     */
    public <T> void handleFormDataFilter(QueryWrapper<T> queryWrapper, Map<String, Object> filterFormParam, String alias) {
        // QueryWrapper variant: each present key's value is cast to List of FilterFormData and
        // handed to its helper. Date keys use column names from RequestBrowserSystemFieldEnum. A
        // null or empty map does nothing.
        if (CollectionUtils.isEmpty(filterFormParam)) {
            return;
        }
        
        // 流程完成时间
        if (filterFormParam.containsKey(flowFinishTime)) {
            handleDateTimeCondition(queryWrapper, (List<FilterFormData>) filterFormParam.get(flowFinishTime), RequestBrowserSystemFieldEnum.FLOW_FINISH_TIME, alias);
        }
        // 流程状态
        if (filterFormParam.containsKey(flowStatuss)) {
            handleFlowStatusCondition(queryWrapper, (List<FilterFormData>) filterFormParam.get(flowStatuss), alias);
        }
        // 流程名称
        if (filterFormParam.containsKey(flowNames)) {
            handleFlowNameCondition(queryWrapper, (List<FilterFormData>) filterFormParam.get(flowNames), alias);
        }
        // 流程创建时间
        if (filterFormParam.containsKey(flowSubmitTimes)) {
            handleDateTimeCondition(queryWrapper, (List<FilterFormData>) filterFormParam.get(flowSubmitTimes), RequestBrowserSystemFieldEnum.FLOW_SUBMIT_TIME, alias);
        }
        
        // 流程创建人
        if (filterFormParam.containsKey(flowOperators)) {
            handleFlowOperatorCondition(queryWrapper, (List<FilterFormData>) filterFormParam.get(flowOperators), alias);
        }
    }
    
    
    /**
     * 处理es过滤数据条件
     *
     * @param searchEntity
     * @param filterFormParam
     * @param <T>
     */
    public <T> void handleFormDataFilter(DocSearchSearchEntity searchEntity, Map<String, Object> filterFormParam, String alias) {
        // Search variant: conditions are collected in a local list and appended to MUST at the
        // end, in the order finish time, status, name, submit time, creator, so all of them must
        // hold together. Date keys map to the search fields finishDateTime and createTime. The
        // MUST list must already exist in searchEntity's filter map.
        if (CollectionUtils.isEmpty(filterFormParam)) {
            return;
        }
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        List<BaseConditionEntity> conditionList = new ArrayList<>();
        // 流程完成时间
        if (filterFormParam.containsKey(flowFinishTime)) {
            handleDateTimeCondition(conditionList, (List<FilterFormData>) filterFormParam.get(flowFinishTime), "finishDateTime", alias);
        }
        // 流程状态
        if (filterFormParam.containsKey(flowStatuss)) {
            handleFlowStatusCondition(conditionList, (List<FilterFormData>) filterFormParam.get(flowStatuss), alias);
        }
        // 流程名称
        if (filterFormParam.containsKey(flowNames)) {
            handleFlowNameCondition(conditionList, (List<FilterFormData>) filterFormParam.get(flowNames), alias);
        }
        // 流程创建时间
        if (filterFormParam.containsKey(flowSubmitTimes)) {
            handleDateTimeCondition(conditionList, (List<FilterFormData>) filterFormParam.get(flowSubmitTimes), "createTime", alias);
        }
        
        // 流程创建人
        if (filterFormParam.containsKey(flowOperators)) {
            handleFlowOperatorCondition(conditionList, (List<FilterFormData>) filterFormParam.get(flowOperators), alias);
        }
        mustList.addAll(conditionList);
    }
    
    /**
     * 处理请求单标题变化
     *
     * @param dataEntity
     * @return
     */
    public String handlePanelRequestNameShow(RequestListDataEntity dataEntity) {
        // Shows the request name followed by the mark in parentheses, e.g. name Leave and mark
        // L-01 give Leave(L-01). A null or empty mark returns the name alone.
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            return dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        }
        return dataEntity.getRequestname();
    }
    
    /**
     * 处理待办等标签页中目标节点的请求标题
     *
     * @param dataEntity
     * @return
     */
    public String handlePanelDestRequestNameShow(RequestListDataEntity dataEntity) {
        
        // Same name(mark) formatting as handlePanelRequestNameShow, used for the title at the
        // destination node.
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            return dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        }
        return dataEntity.getRequestname();
    }
    
    /**
     * 处理自动匹配简要信息
     *
     * @param dataEntity
     * @return
     */
    public String handlePanelAutoCompleteRequestNameShow(RequestListDataEntity dataEntity) {
        // Builds the same name(mark) text as the panel helpers above.
        String requestNameShow = "";
        if (!StringUtils.isEmpty(dataEntity.getRequestmark())) {
            requestNameShow = dataEntity.getRequestname() + "(" + dataEntity.getRequestmark() + ")";
        } else {
            requestNameShow = dataEntity.getRequestname();
        }
        // The result is HTML-encoded before it is returned, unlike the two panel variants, so
        // markup in a name or mark is shown as text.
        requestNameShow = SecurityUtil.encodeForHtml(requestNameShow);
        return requestNameShow;
        
    }
    
    /**
     * 处理流状态条件
     *
     * @param queryWrapper
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowStatusCondition(QueryWrapper<T> queryWrapper, List<FilterFormData> filterFormDataList, String alias) {
        // An alias such as t1 becomes t1.; an empty alias stays empty, so bare column names are
        // used.
        String tableAlias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        boolean hasFlowStatus = false;
        for (FilterFormData filterFormData : filterFormDataList) {
            List<String> flowStatusList = filterFormData.getIds();
            // 取不到依旧采用之前的逻辑
            String term = DataTransUtil.null2String(filterFormData.getTerm());
            if (!CollectionUtils.isEmpty(flowStatusList)) {
                hasFlowStatus = true;
                // Each FilterFormData entry with ids adds its own nested group, and the lambda
                // captures that entry's status list and term.
                queryWrapper.nested(queryWrapper1 -> {
                    for (String flowStatus : flowStatusList) {
                        // or(condition) adds an OR connector only when the term is eq. With eq,
                        // the per-status conditions become alternatives; with any other term, the
                        // wrapper's default AND joins them.
                        queryWrapper1.or(term.equals("eq"));
                        List<Integer> flowStatusCodeList = convertFlowStatus(flowStatus);
                        appendFilterDataCondition(queryWrapper1, flowStatusCodeList, term, tableAlias + RequestBrowserSystemFieldEnum.FLOW_STATUS.getColumnName());
                    }
                    
                });
                
            }
        }
        // 增加不能显示流程状态为未提交的条件和触发流程的条件
        if (hasFlowStatus) {
            // Added once after all entries, and only when some entry had ids. With alias t1 it
            // appends the raw SQL (t1.flowstatus <> 0 or t1.trigger_source <> 0).
            queryWrapper.apply("(" + tableAlias + "flowstatus <> 0 or " + tableAlias + "trigger_source <> 0)");
        }
        
    }
    
    /**
     * 处理流状态条件
     *
     * @param conditionList
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowStatusCondition(List<BaseConditionEntity> conditionList, List<FilterFormData> filterFormDataList, String alias) {
        String tableAlias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        boolean hasFlowStatus = false;
        for (FilterFormData filterFormData : filterFormDataList) {
            List<String> flowStatusList = filterFormData.getIds();
            // 取不到依旧采用之前的逻辑
            String term = DataTransUtil.null2String(filterFormData.getTerm());
            if (!CollectionUtils.isEmpty(flowStatusList)) {
                hasFlowStatus = true;
                // Codes from every id of one entry are merged into one list. For example, ids
                // [finish, other] give both archive codes plus the four in-progress codes, and
                // term eq turns them into a single IN condition.
                List<Integer> flowStatusCodeList = new ArrayList<>();
                for (String flowStatus : flowStatusList) {
                    flowStatusCodeList.addAll(convertFlowStatus(flowStatus));
                }
                appendFilterDataCondition(conditionList, flowStatusCodeList, term, "flowStatus");
            }
        }
        // 增加不能显示流程状态为未提交的条件
        if (hasFlowStatus) {
            // Added once after the loop whenever any entry had ids, even if that entry's term
            // produced no condition.
            conditionList.add(new BaseConditionEntity("flowStatus", Collections.singletonList("0"), QueryOpertorEnum.NOTEQ));
        }
        
    }
    
    /**
     * 处理开始结束时间
     *
     * @param queryWrapper
     * @param fieldDataList
     * @param sysField
     * @param <T>
     */
    private <T> void handleDateTimeCondition(QueryWrapper<T> queryWrapper, List<FilterFormData> fieldDataList, RequestBrowserSystemFieldEnum sysField, String alias) {
        // Day values are widened to whole-day bounds: 00:00:00 is appended to the start and
        // 23:59:59 to the end, while an empty bound stays empty. Both bounds go to
        // appendFilterDataCondition with the ge and le terms on sysField's column.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData fieldData : fieldDataList) {
            String startTime = DataTransUtil.null2String(fieldData.getContent());
            String endTime = DataTransUtil.null2String(fieldData.getEndContent());
            if (!StringUtils.isEmpty(startTime)) {
                startTime = startTime + " 00:00:00";
            }
            if (!StringUtils.isEmpty(endTime)) {
                endTime = endTime + " 23:59:59";
            }
            appendFilterDataCondition(queryWrapper, startTime, "ge", alias + sysField.getColumnName());
            appendFilterDataCondition(queryWrapper, endTime, "le", alias + sysField.getColumnName());
        }
    }
    
    /**
     * 处理开始结束时间
     *
     * @param conditionList
     * @param fieldDataList
     * @param esField
     * @param alias
     */
    private <T> void handleDateTimeCondition(List<BaseConditionEntity> conditionList, List<FilterFormData> fieldDataList, String esField, String alias) {
        // Each entry gives up to two conditions on esField, both as strings: GTE on its start day
        // at 00:00:00 and LTE on its end day at 23:59:59.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData fieldData : fieldDataList) {
            String startTime = DataTransUtil.null2String(fieldData.getContent());
            String endTime = DataTransUtil.null2String(fieldData.getEndContent());
            if (!StringUtils.isEmpty(startTime)) {
                startTime = startTime + " 00:00:00";
            }
            if (!StringUtils.isEmpty(endTime)) {
                endTime = endTime + " 23:59:59";
            }
            // An empty bound becomes an empty list, which appendFilterDataCondition skips, so a
            // start-only range yields just the GTE condition. Conditions from several entries all
            // go to MUST and so must all hold.
            appendFilterDataCondition(conditionList, StringUtils.isEmpty(startTime) ? Collections.emptyList() : Collections.singletonList(startTime), "ge", esField);
            appendFilterDataCondition(conditionList, StringUtils.isEmpty(endTime) ? Collections.emptyList() : Collections.singletonList(endTime), "le", esField);
        }
        
    }
    
    /**
     * 处理流程创建人
     *
     * @param queryWrapper
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowOperatorCondition(QueryWrapper<T> queryWrapper, List<FilterFormData> filterFormDataList, String alias) {
        // A single id is passed as a bare String and several ids as the list. The column is the
        // alias plus creater.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData formData : filterFormDataList) {
            String term = formData.getTerm();
            List<String> ids = formData.getIds();
            if (!CollectionUtils.isEmpty(ids)) {
                appendFilterDataCondition(queryWrapper, ids.size() == 1 ? ids.get(0) : ids, term, alias + "creater");
            }
        }
    }
    
    /**
     * 处理流程创建人
     *
     * @param conditionList
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowOperatorCondition(List<BaseConditionEntity> conditionList, List<FilterFormData> filterFormDataList, String alias) {
        // Ids always go as a list on the search field creator, with the entry's own term. Entries
        // without ids add nothing.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData formData : filterFormDataList) {
            String term = formData.getTerm();
            List<String> ids = formData.getIds();
            if (!CollectionUtils.isEmpty(ids)) {
                appendFilterDataCondition(conditionList, ids, term, "creator");
            }
        }
    }
    
    /**
     * 处理流程名称
     *
     * @param queryWrapper
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowNameCondition(QueryWrapper<T> queryWrapper, List<FilterFormData> filterFormDataList, String alias) {
        
        // Content and term are passed as given, on the FLOW_NAME column with the alias prefix.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData filterFormData : filterFormDataList) {
            String content = DataTransUtil.null2String(filterFormData.getContent());
            String term = DataTransUtil.null2String(filterFormData.getTerm());
            appendFilterDataCondition(queryWrapper, content, term, alias + RequestBrowserSystemFieldEnum.FLOW_NAME.getColumnName());
        }
    }
    
    
    /**
     * 处理流程名称
     *
     * @param conditionList
     * @param filterFormDataList
     * @param <T>
     */
    private <T> void handleFlowNameCondition(List<BaseConditionEntity> conditionList, List<FilterFormData> filterFormDataList, String alias) {
        
        // The title is matched on the search field title. eq and neq are first rewritten to like
        // and nlike, so "equal" here means a text match rather than an exact IN.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        for (FilterFormData filterFormData : filterFormDataList) {
            String content = DataTransUtil.null2String(filterFormData.getContent());
            String term = convertStringTerm(DataTransUtil.null2String(filterFormData.getTerm()));
            appendFilterDataCondition(conditionList, Collections.singletonList(content), term, "title");
        }
    }
    
    /**
     * Maps exact-match terms to text-match terms for string fields, eq to like and neq to nlike.
     * Any other term passes through unchanged.
     */
    private String convertStringTerm(String term) {
        switch (term) {
            case "eq":
                return "like";
            case "neq":
                return "nlike";
            default:
                return term;
        }
    }
    
    /**
     * 追加查询条件
     *
     * @param queryWrapper
     * @param value
     * @param columnName
     * @param <T>
     */
    private <T> void appendFilterDataCondition(QueryWrapper<T> queryWrapper, Object value, String term, String columnName) {
    }
    
    /**
     * Central mapping from filter term strings to search operators, each applied to the value list
     * as given. ge and beq become GTE, le and seq LTE, eq IN, neq NOTIN, like LIKE, nlike
     * NOT_MATCH, gt GT, lt LT, and notnull EXIST. The term string "null" and any unknown term add
     * nothing.
     */
    private <T> void appendFilterDataCondition(List<BaseConditionEntity> conditionList, List value, String term, String columnName) {
        // A null or empty value list adds nothing, whatever the term; the date helpers rely on
        // this to drop absent bounds.
        if (CollectionUtils.isEmpty(value)) {
            return;
        }
        
        switch (term) {
            case "beq":
            case "ge":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.GTE));
                break;
            case "seq":
            case "le":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.LTE));
                break;
            case "null":
                break;
            case "eq":
                if (value instanceof List) {
                    conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.IN));
                } else {
                    conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.EQ));
                }
                break;
            case "neq":
                
                if (value instanceof List) {
                    
                    conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.NOTIN));
                } else {
                    
                    conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.NOTEQ));
                }
                break;
            case "like":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.LIKE));
                break;
            case "nlike":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.NOT_MATCH));
                break;
            case "gt":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.GT));
                break;
            case "lt":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.LT));
                break;
            case "notnull":
                conditionList.add(new BaseConditionEntity(columnName, value, QueryOpertorEnum.EXIST));
                break;
            default:
                break;
        }
    }
    
    /**
     * 转换流程状态
     *
     * @param flowStatus
     * @return
     */
    private List<Integer> convertFlowStatus(String flowStatus) {
        // "finish" maps to the two archive codes, mandatory and normal. Any other value, null
        // included, maps to four codes: pending approve, reject, approval and draft.
        if ("finish".equals(flowStatus)) {
            return Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(),
                    RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode());
        }
        return Arrays.asList(RequestFlowStatusEnum.PENDING_APPROVE.getCode(),
                RequestFlowStatusEnum.REJECT.getCode(),
                RequestFlowStatusEnum.APPROVAL.getCode(),
                RequestFlowStatusEnum.DRAFT.getCode());
    }
    
    /**
     * 获取高级搜索
     *
     * @param user
     * @return
     */
    public RequestListSearchAdService getRequestListSearchAdService(WeaUser user) {
        // Looks the implementation up through ServiceUtil for the given user on every call and
        // casts it to the interface; nothing is cached here.
        return (RequestListSearchAdService) ServiceUtil.getService(RequestListSearchAdServiceImpl.class, user);
    }
    
    /**
     * 处理表单ID
     *
     * @param params
     * @param queryWrapper
     * @param currentUser
     * @param <T>
     * @return
     */
    public <T> Long handleFormId(Map<String, Object> params, QueryWrapper<T> queryWrapper, WeaUser currentUser) {
        // Resolves the filter form for the params and the current employee. When it has a form id,
        // the linked workflows restrict t1.workflowid with IN, and the condition flag of in skips
        // the restriction when the list is null or empty. Returns the form id, or null when no
        // filter param is found or it carries no id.
        FilterFormDataSearchParam formDataSearchParam = filterFormDataService.findSimpleFilterFormDataSearchParam(params, getCurrentEmployee(currentUser));
        if (formDataSearchParam != null) {
            Long sFormId = formDataSearchParam.getFormId();
            if (sFormId != null) {
                List<Long> workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKey(sFormId, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
                queryWrapper.in(workflowIdList != null && workflowIdList.size() > 0, "t1.workflowid", workflowIdList);
            }
            return sFormId;
        }
        return null;
        
    }
    
    /**
     * 处理表单ID
     *
     * @param params
     * @param conditionList
     * @param currentUser
     * @param <T>
     * @return
     */
    public <T> Long handleFormId(Map<String, Object> params, List<BaseConditionEntity> conditionList, WeaUser currentUser) {
        // Same lookup for the search path, but the workflowId IN condition is added whenever a
        // form id exists, even when the linked list is empty or null. Returns the form id, or null
        // as in the overload above.
        FilterFormDataSearchParam formDataSearchParam = filterFormDataService.findSimpleFilterFormDataSearchParam(params, getCurrentEmployee(currentUser));
        if (formDataSearchParam != null) {
            Long sFormId = formDataSearchParam.getFormId();
            if (sFormId != null) {
                List<Long> workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKey(sFormId, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
                conditionList.add(new BaseConditionEntity("workflowId", workflowIdList, QueryOpertorEnum.IN));
            }
            return sFormId;
        }
        return null;
        
    }
    
    /**
     * Copies id, user id, username, pinyin, both IM ids, tenant key and department from the org
     * lookup into a new SimpleEmployee. Any other field of the new object keeps its default.
     */
    public SimpleEmployee getCurrentEmployee(WeaUser user) {
        SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());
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
    
    /**
     * 获取可见流程id
     *
     * @param user
     * @return
     */
    private List<Long> getCanAuthWorkflowIdList(WeaUser user) {
        // Starts with an empty list so an exception from the path service still leaves a list to
        // return. The result is empty if the first call fails, or the unexpanded ids if only the
        // version expansion fails. Errors are only logged.
        List<Long> canAuthWorkflowIdList = new ArrayList<>();
        try {
            canAuthWorkflowIdList = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
            if (!CollectionUtils.isEmpty(canAuthWorkflowIdList)) {
                canAuthWorkflowIdList = wfpPathRest.getAllVersionWfId(canAuthWorkflowIdList, user.getUserId());
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        
        return canAuthWorkflowIdList;
    }
    
    /**
     * 处理html
     *
     * @param requestNameHtml
     * @return
     */
    public String handleBrowserRequestNameHtmlShow(String requestNameHtml) {
        // Wraps the parsed title HTML in fixed div and span layers whose inline styles give
        // single-line ellipsis; the input is inserted as given, without encoding. A null or empty
        // input returns an empty string rather than an empty wrapper.
        StringBuilder requestNameHtmlBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(requestNameHtml)) {
            // 根据格式 分String 处理
            requestNameHtmlBuilder.append("<div class=\"wfl-request-name  haveTagName\" style = \"align-items: center;\n" + "    display: inline-block;\n" + "    width: 100%;\">\n" + "<span class=\"wfl-request-name-content \" style = \"    display: inline-flex;\n" + "    flex-wrap: wrap;\n" + "    align-items: center;\n" + "    width: 100%;\n" + "    height: 100%;\n" + "    color: #333;\">\n" + "<span class=\"wfl-request-name-content-requestname ellipsis   \" style=\"max-width: 100%; overflow: hidden;\n" + "    white-space: nowrap;\n" + "    text-overflow: ellipsis;\">\n" + "<span class=\"wfl-request-name-content-requestname-text \" style = \"display: flex;\n" + "    cursor: pointer;\n" + "    align-items: center;\n" + "    height: 100%;\">\n");
            
            requestNameHtmlBuilder.append(requestNameHtml);
            requestNameHtmlBuilder.append("\n </span>\n  </span>\n" + "</span></div>");
            return requestNameHtmlBuilder.toString();
        }
        return "";
    }
    
    /**
     * Writes richContent and title into dataMap only when the map has a non-null entry for this
     * request with non-empty HTML; otherwise dataMap is left as it was. The primitive id is boxed
     * to Long for the lookup, matching the map's key type.
     */
    public void handleBrowserRequestNameShow(Map<Long, RequestTitleParseResultVoEntity> requestNameHtmlMap, RequestListDataEntity dataEntity, Map<String, Object> dataMap) {
        long requestid = dataEntity.getRequestid();
        if (requestNameHtmlMap != null && requestNameHtmlMap.containsKey(requestid) && requestNameHtmlMap.get(requestid) != null && !StringUtils.isEmpty(requestNameHtmlMap.get(requestid).getRequestNameHtml())) {
            RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = requestNameHtmlMap.get(requestid);
            
            dataMap.put("richContent", handleBrowserRequestNameHtmlShow(requestTitleParseResultVoEntity.getRequestNameHtml()));
            dataMap.put("title", requestTitleParseResultVoEntity.getRequestNameTitle());
            
        }
    }
    
    /**
     * Wraps the accessible subordinate ids in a HashSet, which drops duplicates and any order.
     */
    public static Set<Long> getAllUserId(WeaUser user) {
        return new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));
    }
    
    public static List<RequestListDataEntity> getAutoCompleteDataForSimpleQuery(QueryWrapper<RequestListDataEntity> queryWrapper, List<RequestListOrderEntity> orderList, Page<RequestListDataEntity> page, Set<Long> userIdSet, Long userId, String tenantKey, String shareListSql, String formFilterSql) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();
        if (StringUtils.isNotEmpty(formFilterSql)) {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForFormFilterAndTodo(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql));
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForFormFilterAndDone(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql));
        } else {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForTodo(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql));
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForDone(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql));
        }
        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getAutoCompleteDataForShare(queryWrapper, orderList, page, userIdSet, userId, tenantKey, shareListSql, formFilterSql));
        }
        // Rows from the separate queries are only concatenated above; orderByRequestListData
        // receives them with the page size and orderList to produce the returned list.
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }
    
    public static List<RequestListDataEntity> getHistoryBrowserDataForSimpleQuery(QueryWrapper<RequestListDataEntity> queryWrapper, Page<RequestListDataEntity> page, Long userId, String tenantKey, String shareListSql) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();
        
        requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForTodo(queryWrapper, page, userId, tenantKey, shareListSql));
        requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForDone(queryWrapper, page, userId, tenantKey, shareListSql));
        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getHistoryBrowserDataForShare(queryWrapper, page, userId, tenantKey, shareListSql));
        }
        
        // The caller supplies no order list here, so a single updateTime entry is built for the
        // final ordering.
        List<RequestListOrderEntity> orderList = new ArrayList<>();
        orderList.add(new RequestListOrderEntity("updateTime", false, 1));
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }
    
    /**
     * Same union as getAutoCompleteDataForSimpleQuery, with currentTab and name forwarded to every
     * DAO query.
     */
    public static List<RequestListDataEntity> getBrowserDataForSimpleQuery(QueryWrapper<RequestListDataEntity> queryWrapper, Page<RequestListDataEntity> page, List<RequestListOrderEntity> orderList, String formFilterSql, Set<Long> userIdSet, Long userId, String tenantKey, String shareListSql, String currentTab, String name) {
        List<RequestListDataEntity> requestListDataEntityList = new ArrayList<>();
        if (StringUtils.isNotEmpty(formFilterSql)) {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getBrowserDataForFormFilterAndTodo(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name));
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getBrowserDataForFormFilterAndDone(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name));
        } else {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getBrowserDataForTodo(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name));
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getBrowserDataForDone(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name));
        }
        if (StringUtils.isNotEmpty(shareListSql)) {
            requestListDataEntityList.addAll(browserEsAssist.requestBrowserForSimpleQueryDao.getBrowserDataForShare(queryWrapper, page, orderList, formFilterSql, userIdSet, userId, tenantKey, shareListSql, currentTab, name));
        }
        return WflCommonUtil.orderByRequestListData(requestListDataEntityList, WflCommonUtil.parseInt(page.getSize()), orderList);
    }
    
    /**
     * 对结果集处理 需要排好序
     *
     * @param originEsRe
     * @param user
     * @return
     */
    public static List<RequestListDataEntity> transferBrowserData(DocSearchResultEntity originEsRe, WeaUser user) {
        // Rebuilds full rows for the ids the search returned, keeping the search's order. Each hit
        // is read as a long id, and rows are loaded in one batch for the user's tenant.
        List<RequestListDataEntity> originDataList = new ArrayList<>();
        String tableAlias = "t1.";
        List<Long> requestIdList = new ArrayList<>();
        
        // 转换es查询结果集
        if (CollectionUtils.isEmpty(originEsRe.getResult())) {
            // A null or empty result returns a new empty list with no database call.
            return new ArrayList<>();
        }
        // The same parsed id is set as id, requestId and requestid; the ordering step below
        // matches on getRequestId.
        originEsRe.getResult().forEach(singleRes -> {
            RequestListDataVoEntity voEntity = new RequestListDataVoEntity();
            voEntity.setId(DataTransUtil.getLongValue(singleRes));
            voEntity.setRequestId(DataTransUtil.getLongValue(singleRes));
            voEntity.setRequestid(DataTransUtil.getLongValue(singleRes));
            
            originDataList.add(voEntity);
        });
        
        originDataList.forEach(item -> requestIdList.add(item.getRequestId()));
        
        // 为空时放入占位id
        if (CollectionUtils.isEmpty(requestIdList)) {
            requestIdList.add(-1111111L);
        }
        // 查询
        List<String> requestIdStrList = requestIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
        // One batch query loads all ids under the user's tenant key.
        List<RequestListDataEntity> browserDataList = browserEsAssist.baseInfoDao.getRequestDataBatchIncludeIut(requestIdList, user.getTenantKey());
        
        // 需要特殊处理的requestCode 类型的 数据处理转换一点点数据。
        for (RequestListDataEntity listData : browserDataList) {
            // Some rows come from the OFS data source with a non-zero module and a requestCode
            // that parses to one of the searched ids. For these, requestId, workflowId and
            // workflowtype are replaced by the parsed codes, so the ordering step matches them by
            // requestCode rather than by their own id.
            if (!StringUtils.isEmpty(listData.getRequestCode()) && listData.getDatasrc() == DataSrcEnum.OFS.getValue() && requestIdList.contains(DataTransUtil.getLongValue(listData.getRequestCode())) && listData.getModule() != 0) {
                // ofs 数据特殊替换数据
                listData.setRequestId(DataTransUtil.getLongValue(listData.getRequestCode()));
                listData.setWorkflowId(DataTransUtil.getLongValue(listData.getWorkflowCode()));
                listData.setWorkflowtype(DataTransUtil.getLongValue(listData.getSysCode()));
            }
        }
        
        // 按 es 结果集 originDataList 的顺序排列
        List<RequestListDataEntity> transResultWithOrder = new ArrayList<>();
        // Nested loops keep the search order: for each hit, every loaded row with an equal
        // requestId is appended. A hit with no row is dropped, and a row matching two hits appears
        // twice. The work grows with hits times rows.
        originDataList.forEach(item -> {
            browserDataList.forEach(browserItem -> {
                if (item.getRequestId().equals(browserItem.getRequestId())) {
                    transResultWithOrder.add(browserItem);
                }
            });
        });
        
        return transResultWithOrder;
    }
    
    /**
     * 构建全息建议的搜索条件（弹框 + 下拉）
     * 就是 条件间是 should 关系。
     *
     * @param searchEntity
     * @param params
     * @param user
     * @return
     */
    public static DocSearchSearchEntity buildBrowserSuggestSearchEntity(DocSearchSearchEntity searchEntity, Map<String, Object> params, WeaUser user) {
        // Builds SHOULD conditions from the suggestion cache for the field id taken from params,
        // each boosted by its suggestion percent. When none qualify, searchEntity is returned
        // without a search condition or ordering set.
        long fieldIdByParam = RequestBrowserUtil.getFieldIdByParam(params, user);
        List<String> searchFieldValue = new ArrayList<>();
        // Defaults here are overwritten at the start of every loop pass.
        QueryOpertorEnum operatorEnum = QueryOpertorEnum.EQ;
        // 组织查询条件、权重、匹配行为
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        List<BaseConditionEntity> conditions = new ArrayList<>();
        // 全息库浏览按钮适用，只有下拉框等情况是可以不传的
        List<WflReqBrowserSuggestMatchDto> suggestCacheDtoList = RequestBrowserUtil.getSuggestCacheDtoList(user, fieldIdByParam);
        // 查询条件数据/权重、条件间的关系 (条件间关系 都是 or关系)
        for (WflReqBrowserSuggestMatchDto suggestMatchDto : suggestCacheDtoList) {
            // Value and operator are reset for each entry, so a match type with no case below
            // leaves an empty list and is skipped.
            searchFieldValue = new ArrayList<>();
            operatorEnum = QueryOpertorEnum.EQ;
            WflReqBrowserSuggestMatchEnum suggestMatchEnum = suggestMatchDto.getSuggestMatchEnum();
            switch (suggestMatchEnum) {
                // 只有eq的字段
                case REQUEST_ID:
                case CREATER:
                case WORKFLOW_ID:
                case FLOW_STATUS:
                case DATA_MODULE:
                    // These match types carry a single cached value and are matched with EQ.
                    searchFieldValue = Collections.singletonList(suggestMatchDto.getMatchValue());
                    break;
                case CREATE_MONTH:
                    // The cached value is a 1-based month: it is compared with Calendar.MONTH plus
                    // one and set as createMonth minus one. Each date of this month's range is
                    // moved into that month.
                    int createMonth = DataTransUtil.getIntValue(suggestMatchDto.getMatchValue());
                    List<Date> dateRange = new ArrayList<>();
                    // 获取当年本月时间的范围。
                    for (Date date : browserEsAssist.dateRangeTransformer.getDateRange_Date(DateRangeConstant.THISMONTH)) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // 条件中的月份晚于当前月份时取上一年
                        if (cal.get(Calendar.MONTH) + 1 < createMonth) {
                            // Example: in month 3 with createMonth 11, 3 < 11, so the year drops
                            // by one and the range lands in month 11 of the previous year; with
                            // createMonth 2 the year stays.
                            cal.add(Calendar.YEAR, -1);
                        }
                        // 查询范围的月数替换成 条件中的月数
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        // A date on the last day of its month stays on the last day of the target
                        // month, so an end date on day 31 of month 3 becomes day 30 for
                        // createMonth 11.
                        boolean monthEnd = day == cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // Setting day 1 before changing the month stops a lenient Calendar from
                        // rolling over; otherwise setting month 2 while the day is 31 would carry
                        // the date into month 3.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.MONTH, createMonth - 1);
                        // Other days are clamped to the target month's length, e.g. day 30 moved
                        // to month 2 becomes its last day, 28 or 29. The time of day is kept from
                        // the source date.
                        cal.set(Calendar.DAY_OF_MONTH, monthEnd ? cal.getActualMaximum(Calendar.DAY_OF_MONTH) : Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        dateRange.add(cal.getTime());
                    }
                    // 格式化为范围查询的起止时间
                    if (dateRange.size() == 2) {
                        // Values are produced only when the range has exactly two dates, formatted
                        // as yyyy-MM-dd HH:mm:ss. Otherwise the list stays empty and this
                        // suggestion is dropped below.
                        searchFieldValue.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateRange.get(0)));
                        searchFieldValue.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateRange.get(1)));
                    }
                    // RANGE takes the two formatted values as start and end.
                    operatorEnum = QueryOpertorEnum.RANGE;
                    break;
                case IS_LAST_MONTH:
                    // The last-month range comes already formatted from RequestListTimeUtil.
                    searchFieldValue = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.LAST_MONTH);
                    operatorEnum = QueryOpertorEnum.RANGE;
                    break;
                default:
                    break;
            }
            // 匹配关键字和匹配值在 查询条件列表中依次循环加入 条件列表
            if (!CollectionUtils.isEmpty(searchFieldValue)) {
                // The field key comes from the match enum, so each suggestion targets its own
                // search field.
                BaseConditionEntity baseConditionEntity = new BaseConditionEntity(suggestMatchEnum.getKey(), searchFieldValue, operatorEnum);
                // The cast to int truncates a fractional percent toward zero.
                baseConditionEntity.setBoost((int) suggestMatchDto.getSuggestPercent());
                conditions.add(baseConditionEntity);
            }
        }
        // 放入查询条件，条件间为 SHOULD 关系
        if (!CollectionUtils.isEmpty(conditions)) {
            // Under SHOULD any one suggestion can match, while the boosts decide how much each
            // adds to the score.
            searchCondition.put(QueryConditionRelationEnum.SHOULD, conditions);
            searchEntity.setSearchCondition(searchCondition);
            // 按 _score 分数降序排序
            Map<String, OrderbyOptEnum> orderByFields = new HashMap<>();
            // Sorting by relevance score descending puts documents that match more heavily boosted
            // suggestions first.
            orderByFields.put("_score", OrderbyOptEnum.DESC);
            searchEntity.setOrderByFileds(orderByFields);
        }
        return searchEntity;
    }
    
    
}
