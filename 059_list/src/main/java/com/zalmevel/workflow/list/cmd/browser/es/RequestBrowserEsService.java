/*
 * Serves the workflow request picker registered under the wflRequestEs type, answering its list,
 * autocomplete, selected-item and count queries through the remote search service. The history
 * query and the search-form setup are the exceptions. Each search query method takes the MUST
 * conditions already on the DocSearchSearchEntity and may narrow them for the import-workflow
 * entry. It then replaces the whole filter with a SHOULD over three nested branches: pending work
 * for any of the user's identities, handled work for the user's own id, and a share branch that
 * stays a bare entity unless sharing applies. Because the original MUST list is edited and then
 * dropped from the filter, each entity serves one call only. Hits are turned into rows by
 * RequestBrowserServiceEsAssist.transferBrowserData. The history query instead builds SQL through
 * a cloned QueryWrapper and the dao.
 */
package com.zalmevel.workflow.list.cmd.browser.es;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBrowserEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserBeanHandler;
import com.zalmevel.workflow.list.cmd.share.esgenerate.ShareEsConditionGenerateManager;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程列表es浏览按钮service
 *
 */
@Component("WorkflowRequestBrowserEsService")
@WeaBrowserTypeLink(module = "workflow/list", type = "wflRequestEs")
public class RequestBrowserEsService extends AbstractRequestBrowserEsService implements Browser {

    private static final long serialVersionUID = -5283386411454442424L;

    /**
     * Static and shared by every instance; init passes it to the bean handler so the initial bean
     * is built for the WFL_REQUEST browser and not for a list dimension.
     */
    private final static RequestListBrowserEnum browserDimension = RequestListBrowserEnum.WFL_REQUEST;

    /**
     * Used to expand workflow ids into the ids of all their versions, and to look up the imported
     * workflow's display name in setOtherParams.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Used only by setOtherParams, to find the first form related to the imported workflow; its
     * relate key becomes the formIds filter.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Supplies the per-user share configuration that decides whether a share branch is built and
     * which path range it is limited to.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Supplies the import approval settings; their importSource decides whether the import entry
     * also limits results to requests the user created.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Builds the initial picker bean in init.
     */
    @Autowired
    private RequestBrowserBeanHandler requestBrowserBeanHandler;

    /**
     * Its first-page simple-query switch decides which SQL path selectHistoryBrowserData takes on
     * page 1.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Each search-backed method makes exactly one quickSearch call on this client, after its
     * filter is fully rebuilt.
     */
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;

    private final Logger logger = LoggerFactory.getLogger(RequestBrowserEsService.class);

    /**
     * 流程搜索浏览框列表初始化
     *
     * @param param
     * @return
     * @throws Exception
     */
    @Override
    public WeaBrowserBean init(Map<String, Object> param) throws Exception {
        // The current user is fetched and the tenant checked before the map is touched. The flag
        // is then written into the caller's own map, so the handler and anyone holding the map
        // afterwards see isFromEs set to true.
        WeaUser user = OrgUtil.getCurrentUserAndCheckTenant();
        param.put("isFromEs", true);
        return requestBrowserBeanHandler.initBrowserBean(browserDimension, param, user);
    }

    /**
     * 流程搜索浏览框筛选条件获取
     *
     * @param param
     * @return
     * @throws Exception
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> param) throws Exception {
        // The dimension parameters are derived for ALL from the raw params, and the advanced
        // search form is built from them.
        WeaUser user = OrgUtil.getCurrentUserAndCheckTenant();
        WeaSearchCondition requestListSearchAd = browserServiceAssist.getRequestListSearchAd(
            browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.ALL, param), param, user);
        // Must run after the form is built, because it reads the WORKFLOW items out of the
        // returned condition and edits them in place. It only changes anything when the request
        // comes from the import-workflow entry.
        setOtherParams(param, user, requestListSearchAd);
        return requestListSearchAd;

    }

    /**
     * 流程浏览框高级搜索接口
     *
     * @param param
     * @return
     * @throws Exception
     */
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> param) throws Exception {
        WeaUser user = OrgUtil.getCurrentUserAndCheckTenant();
        // Overwrites any dimension the caller sent, so the layout is always resolved for the ALL
        // dimension.
        param.put("dimension", RequestListDimensionEnum.ALL.getDimension());
        // Logs the full parameter map as JSON together with the current user id before the layout
        // is resolved.
        logger.info("浏览数据定义入参-RequestBrowserService：params：{},currentUserId:{}", JSONObject.toJSONString(param), user.getUserId());
        return browserServiceAssist.getAdvancedSearchLayoutSet(param, user);
    }

    /**
     * 从引入流程触发,设置其他参数
     *
     * @param params
     * @param user
     * @param requestListSearch
     */
    public void setOtherParams(Map<String, Object> params, WeaUser user, WeaSearchCondition requestListSearch) {
        // 处理从流程设计器-从引入流程入口发起，直接过滤条件流程路径
        String importWfId = String.valueOf(params.get("importWfId"));
        // String.valueOf turns a missing importWfId into the text "null", which passes isNotEmpty,
        // so only an empty string value is filtered here. The list and count queries gate their
        // import branch the same way.
        if ("1".equals(String.valueOf(params.get("importWf"))) && StringUtils.isNotEmpty(importWfId)) {
            // Stays null when the id cannot be parsed as a number: the NumberFormatException is
            // logged and the method carries on instead of failing.
            WfpRelateFormEntity relateForm = null;
            try {
                relateForm = wfpRelateFormRest.getFirstRelateForm(DataTransUtil.getLongValue(importWfId), user.getUserId());
            } catch (NumberFormatException e) {
                logger.error("err", e);
            }
            // Both the WORKFLOW browser item and its operator item must exist in the built form; a
            // missing item would make the calls below throw.
            WeaSearchConditionItem searchConditionItem = requestListSearch.getItems().get(RequestListSearchAdItemEnum.WORKFLOW.getItemid());
            WeaSearchConditionItem optConditionItem = requestListSearch.getItems().get(RequestListSearchAdItemEnum.WORKFLOW.getOptItemid());
            // 如果是存流程引用的触发，禁用流程选项框不可选状态
            optConditionItem.setReadOnly(true);
            // 设置浏览框条件
            WeaBrowserBean weaBrowserBean = searchConditionItem.getBrowserBean();
            // One map instance is handed to every parameter setter below, so a later change to it
            // shows up in all of them. It pairs the related form key with the in operator.
            Map<String, String> formIdParam = new HashMap<>();
            formIdParam.put("formIds",
                String.valueOf(Optional.ofNullable(relateForm).orElse(new WfpRelateFormEntity()).getRelateKey()));
            formIdParam.put("formIdsCondition", "in");
            weaBrowserBean.setConditionDataParams(formIdParam);
            weaBrowserBean.setCommonParams(formIdParam);
            weaBrowserBean.setCompleteParams(formIdParam);
            weaBrowserBean.setPropParams(formIdParam);
            weaBrowserBean.setHistoryParams(formIdParam);
            weaBrowserBean.setSearchParams(formIdParam);
            weaBrowserBean.setLeftDataParams(formIdParam);
            weaBrowserBean.setCardDetailDialogParams(formIdParam);
            weaBrowserBean.setPropParams(formIdParam);

            // 合并条件动态筛选
            searchConditionItem.setOtherParams(Optional.ofNullable(searchConditionItem.getOtherParams()).orElse(new HashMap<>()));
            searchConditionItem.getOtherParams().putAll(formIdParam);

            // 设置选择引用流程默认值
            String workflowName = null;
            // A failed parse leaves the name null, but the entry below is still added using the
            // raw id string.
            try {
                workflowName = wfpPathRest.getWorkflowName(DataTransUtil.getLongValue(importWfId), user.getUserId());
            } catch (NumberFormatException e) {
                logger.error("err", e);
            }
            // The default value is a one-element list holding one id/name map for the imported
            // path, e.g. [{id: "10", name: <looked-up name>}].
            List<HashMap<String, Object>> importPathInfo = new ArrayList<>();
            HashMap<String, Object> pathInfo = new HashMap<>();
            pathInfo.put("id", importWfId);
            pathInfo.put("name", workflowName);
            importPathInfo.add(pathInfo);
            // Creates the data map when the form has none, then stores the default under the
            // WORKFLOW item id so the field opens with the imported path already chosen.
            requestListSearch.setData(Optional.ofNullable(requestListSearch.getData()).orElse(new HashMap<>()));
            requestListSearch.getData().put(RequestListSearchAdItemEnum.WORKFLOW.getItemid(), importPathInfo);
        }
    }

    /**
     * 流程浏览框自动补全接口
     *
     * @param searchEntity
     * @param orderList
     * @param requestListDataEntityPage
     * @param user
     * @param formFilterSql
     * @param params
     * @return
     */
    @Override
    public List<RequestListDataEntity> selectAutoCompleteData(DocSearchSearchEntity searchEntity,
        List<RequestListOrderEntity> orderList, Page<RequestListDataEntity> requestListDataEntityPage, WeaUser user,
        String formFilterSql, Map<String, Object> params) {
        // Receives either just the user's own id (import entry) or every identity returned by
        // getAllUserId; the pending-work branch matches on all of them.
        Set<Long> allUserId;
        // 处理从流程设计器-从引入流程入口发起，直接过滤条件流程路径
        boolean importWf = "1".equals(String.valueOf(params.get("importWf")));
        // Read with null2String here, while the list and count queries read it with
        // String.valueOf.
        String importWfId = DataTransUtil.null2String(params.get("importWfId"));

        // 流程浏览框主查询条件
        List<BaseConditionEntity> mainCondition =
            searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        // 定义最终结果集
        WeaResult<DocSearchResultEntity> esResponse = null;
        List<RequestListDataEntity> allFlowData = new ArrayList<>();
        // 如果是引用工作流模板，需要查询该工作流路径数据信息
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            // Loaded before the version lookup; only its importSource is read, to decide the
            // creator filter.
            WfpImportApprovalSetEntity importWfApprovalSet = wfpLoadPathConfigRest
                .getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            // 取版本
            List<Long> allVerWorkflowIds = wfpPathRest
                .getAllVersionWfId(Collections.singletonList(DataTransUtil.getLongValue(importWfId)), user.getUserId());
            // 组装主条件,需要过滤路径
            if (!CollectionUtils.isEmpty(allVerWorkflowIds)) {
                mainCondition.add(
                    new BaseConditionEntity("workflowId", allVerWorkflowIds, QueryOpertorEnum.IN)
                );
            }

            // 如果谁可引用为：“本人”, 则追加主条件
            if (importWfApprovalSet.getImportSource() == 0) {
                // With importSource 0, only requests whose creator equals the current user id stay
                // in every branch.
                mainCondition.add(new BaseConditionEntity("creator",Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            }
            // In import mode the pending branch matches only the user's own id, not the other
            // identities.
            allUserId = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            // 获取当前登录人兼岗主身份的集合
            allUserId = RequestBrowserServiceAssist.getAllUserId(user);
        }

        // 处理排序信息
        orderList.forEach(
            orderItem -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(orderItem.getOrderKey()),
                orderItem.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));

        // 获取共享配置信息
        WfpApplyBaseSetEntity shareConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());

        String shareListSql = "";
        // Stays an entity with no nested condition unless sharing is enabled and the import entry
        // is not in use; it still takes its place in the root SHOULD list.
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        // 如果开启共享
        if (BoolTransUtil.toBool(shareConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))) {
            // 共享权限条件生成请求参数
            ShareEsConditionGenerateDto shareConditionGenerateDto = new ShareEsConditionGenerateDto(
                DataTransUtil.getIntValue(params.get("tabid")), mainCondition, DataTransUtil.null2String(user.getUserId()),
                formFilterSql,
                "", "", true, StringUtils.isEmpty(formFilterSql), true
            );
            // 追加排序条件
            shareConditionGenerateDto.setOrderList(orderList);
            // 获取共享权限条件集合
            List<BaseConditionEntity> sharePermissionConditionList =
                ShareEsConditionGenerateManager.getShareListPermissionEsCondition(
                shareConditionGenerateDto, user);
            // Putting the permission conditions under SHOULD lets any one of them grant access to
            // a shared request.
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
            sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, sharePermissionConditionList);

            // 共享路径配置条件
            List<BaseConditionEntity> shareConditionList = new ArrayList<>(mainCondition);

            // 路径设置是否生效
            if (shareConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.IN));

            } else if (shareConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.NOTIN));
            }

            // 追加共享查询权限条件
            shareConditionList.add(new BaseConditionEntity("", null, null, sharePermissionCondition));

            // 共享查询条件
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> shareCondition = new HashMap<>();
            // Every entry of the share branch is required: main conditions, optional path filter
            // and the permission group.
            shareCondition.put(QueryConditionRelationEnum.MUST, shareConditionList);

            shareConditionEntity.setNestingCondition(shareCondition);
        }

        // Converted from the set for the IN condition; the set's iteration order does not matter
        // there.
        List<Long> allUserIdList = new ArrayList<>(allUserId);

        // Both lists start from the same main conditions but are separate lists, so the entries
        // added to one are not seen by the other.
        List<BaseConditionEntity> todoConditionList = new ArrayList<>(mainCondition);
        List<BaseConditionEntity> doneConditionList = new ArrayList<>(mainCondition);
        // 待办过滤条件：1、流程操作人，2、未完成流程
        todoConditionList.add(new BaseConditionEntity("operateLogData.employeeId", allUserIdList, QueryOpertorEnum.IN));
        todoConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.LT));
        // Handled work matches only the user's own master id, even when other identities were
        // collected. Its isRemark bound of 100 or more is the complement of the pending bound.
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()),
                QueryOpertorEnum.EQ));
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.GTE));

        // 流程待办条件
        BaseConditionEntity todoCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> todoConditionMapWrapper = new HashMap<>();
        todoConditionMapWrapper.put(QueryConditionRelationEnum.MUST, todoConditionList);
        todoCondition.setNestingCondition(todoConditionMapWrapper);

        // 流程已办条件
        BaseConditionEntity doneCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> doneConditionMapWrapper = new HashMap<>();
        doneConditionMapWrapper.put(QueryConditionRelationEnum.MUST, doneConditionList);
        doneCondition.setNestingCondition(doneConditionMapWrapper);

        // The root filter holds three alternatives, so a request is returned if it matches
        // pending, handled or shared.
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> rootConditionMapWrapper = new HashMap<>();
        rootConditionMapWrapper.put(QueryConditionRelationEnum.SHOULD, Arrays.asList(todoCondition, doneCondition, shareConditionEntity));

        // Replaces the whole filter map, dropping the original MUST key; the main conditions now
        // live only inside the nested branches.
        searchEntity.setFilterCondition(rootConditionMapWrapper);

        // 发起搜素请求
        esResponse = esRemoteSearchRest.quickSearch(searchEntity);

        // 判断查询状态
        if (esResponse.isStatus()) {
            allFlowData = RequestBrowserServiceEsAssist.transferBrowserData(esResponse.getData(), user);
        } else if (esResponse.getCode() == 500 || !esResponse.isStatus() || esResponse.isFail()) {
            // 切换回sql搜索，不成功
            logger.warn("微搜浏览按钮查询数据失败-切换回sql搜索-esErrMsg:{},searchEntity:{}", esResponse.getMsg(), JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
            return null;
        }

        // Empty when the search succeeded but returned no hits.
        return allFlowData;
    }

    /**
     * 查询我的流程
     *
     * @param queryWrapper
     * @param page
     * @param user
     * @return
     */
    @Override
    public List<RequestListDataEntity> selectHistoryBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper, Page<RequestListDataEntity> page, WeaUser user) {
        // 获取共享配置信息
        WfpApplyBaseSetEntity shareConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        // Stays empty when sharing is off, so both SQL paths below get an empty share clause.
        String shareListSql = "";
        // 如果开启共享
        if (BoolTransUtil.toBool(shareConfig.getShareApprovalCanBeSelect())) {
            // The wrapper is cloned so the path range filters shape only the share SQL; the
            // wrapper handed to the query paths below keeps none of them.
            QueryWrapper<RequestListDataEntity> queryWrapperShare = (QueryWrapper)queryWrapper.clone();
            if (shareConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                // Value 1 with a non-empty select range keeps only those paths and all their
                // versions; value 2 with a non-empty exclude range drops them; other cases add
                // nothing.
                queryWrapperShare.in("t1.workflowid", collectIds);
            } else if (shareConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                queryWrapperShare.notIn("t1.workflowid", collectIds);
            }
            // 共享权限条件生成请求参数
            ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(RequestListDimensionEnum.ALL
                    .getGlobalTabid(), queryWrapperShare, DataTransUtil.null2String(user.getUserId()), "", "",
                "", true, false, false);
            // The generated SQL string goes unchanged to whichever query path runs below.
            shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
        }


        // Only page 1, and only with the config switch on, takes the simple query; every later
        // page, or page 1 with the switch off, goes to the dao query.
        if (page.getCurrent() == 1L && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())) {
            // 切换经过优化的查询
            return RequestBrowserServiceAssist.getHistoryBrowserDataForSimpleQuery(queryWrapper, page, user.getUserId(),
                user.getTenantKey(), shareListSql);
        }

        // Receives the original wrapper, the page, the user and tenant keys, and the share SQL.
        return requestBrowserDao.getHistoryBrowserData(queryWrapper, page, user.getUserId(), user.getTenantKey(), shareListSql);
    }

    /**
     * 查询全部分组流程
     *
     * @param searchEntity
     * @param page
     * @param orderList
     * @param saveFormFilterSql
     * @param user
     * @return
     */
    @Override
    public List<RequestListDataEntity> selectBrowserData(DocSearchSearchEntity searchEntity,
        Page<RequestListDataEntity> page, List<RequestListOrderEntity> orderList, String saveFormFilterSql, WeaUser user,
        Map<String, Object> params) {
        // The initial empty set is always replaced by one of the two branches below.
        Set<Long> allUserId = new HashSet<>();
        // 处理从流程设计器-从引入流程入口发起，直接过滤条件流程路径
        boolean importWf = "1".equals(String.valueOf(params.get("importWf")));
        // A missing importWfId becomes the text "null" here, unlike the null2String read in the
        // autocomplete query.
        String importWfId = String.valueOf(params.get("importWfId"));

        // 根据微搜调试模式是否开启，如果开启需要打印TraceCode字段
        boolean openDebug = "1".equals(DataTransUtil.null2String(params.get("isDebug")));
        String traceCode = openDebug ? DataTransUtil.null2String(params.get("traceCode")) : "";

        // 流程浏览框主查询条件
        List<BaseConditionEntity> mainCondition =
            searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        // 定义最终结果集
        WeaResult<DocSearchResultEntity> esResponse = null;
        // Stays an empty list when the search fails, so callers get no rows rather than null from
        // this method.
        List<RequestListDataEntity> allFlowData = new ArrayList<>();
        // 如果是引用工作流模板，需要查询该工作流路径数据信息
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            // Same narrowing as the autocomplete query: all versions of the imported path, plus a
            // creator filter when importSource is 0.
            WfpImportApprovalSetEntity importWfApprovalSet = wfpLoadPathConfigRest
                .getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            // 取版本
            List<Long> allVerWorkflowIds = wfpPathRest
                .getAllVersionWfId(Collections.singletonList(DataTransUtil.getLongValue(importWfId)), user.getUserId());
            // 组装主条件,需要过滤路径
            if (!CollectionUtils.isEmpty(allVerWorkflowIds)) {
                mainCondition.add(
                    new BaseConditionEntity("workflowId", allVerWorkflowIds, QueryOpertorEnum.IN)
                );
            }

            // 如果谁可引用为：“本人”, 则追加主条件
            if (importWfApprovalSet.getImportSource() == 0) {
                mainCondition.add(new BaseConditionEntity("creator", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            }
            // In import mode only the user's own id is used for pending work.
            allUserId = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            // 获取当前登录人兼岗主身份的集合
            allUserId = RequestBrowserServiceAssist.getAllUserId(user);
        }

        // 处理排序信息
        orderList.forEach(
            orderItem -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(orderItem.getOrderKey()),
                orderItem.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));

        // 获取共享配置信息
        WfpApplyBaseSetEntity shareConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());

        String shareListSql = "";
        // Remains a bare entity when sharing is off or the import entry is in use.
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        // 如果开启共享
        if (BoolTransUtil.toBool(shareConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))) {
            // 共享权限条件生成请求参数
            ShareEsConditionGenerateDto shareConditionGenerateDto = new ShareEsConditionGenerateDto(
                DataTransUtil.getIntValue(params.get("tabid")), mainCondition, DataTransUtil.null2String(user.getUserId()),
                saveFormFilterSql,
                "", "", true, StringUtils.isEmpty(saveFormFilterSql), true
            );
            // 追加排序条件
            shareConditionGenerateDto.setOrderList(orderList);
            // 获取共享权限条件集合
            List<BaseConditionEntity> sharePermissionConditionList =
                ShareEsConditionGenerateManager.getShareListPermissionEsCondition(
                    shareConditionGenerateDto, user);
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
            sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, sharePermissionConditionList);

            // 共享路径配置条件
            List<BaseConditionEntity> shareConditionList = new ArrayList<>(mainCondition);

            // 路径设置是否生效
            if (shareConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.IN));
            } else if (shareConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.NOTIN));
            }

            // 追加共享查询权限条件
            shareConditionList.add(new BaseConditionEntity("", null, null, sharePermissionCondition));

            // 共享查询条件
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> shareCondition = new HashMap<>();
            shareCondition.put(QueryConditionRelationEnum.MUST, shareConditionList);

            shareConditionEntity.setNestingCondition(shareCondition);

            // 日志打印，目标：打印出来的数据，能够直接在es界面上进行查询，不需要在入参进行修改。
            if (openDebug) {
                // Logged only in debug mode, with circular-reference detection off, so the JSON
                // holds full copies instead of reference markers.
                logger.info("浏览按钮-微搜-{}，获取到的共享条件为：{}", traceCode, JSONObject.toJSONString(shareConditionEntity, SerializerFeature.DisableCircularReferenceDetect));
            }
        }

        // Turns the identity set into the list the pending-work IN condition needs.
        List<Long> allUserIdList = new ArrayList<>(allUserId);

        // Each branch gets its own copy of the main conditions, including any import narrowing
        // added above.
        List<BaseConditionEntity> todoConditionList = new ArrayList<>(mainCondition);
        List<BaseConditionEntity> doneConditionList = new ArrayList<>(mainCondition);
        // 待办过滤条件：1、流程操作人，2、未完成流程
        todoConditionList.add(new BaseConditionEntity("operateLogData.employeeId", allUserIdList, QueryOpertorEnum.IN));
        todoConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.LT));
        // Handled work matches the user's master id alone, with isRemark 100 or above.
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()),
                QueryOpertorEnum.EQ));
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.GTE));

        // 流程待办条件
        BaseConditionEntity todoCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> todoConditionMapWrapper = new HashMap<>();
        todoConditionMapWrapper.put(QueryConditionRelationEnum.MUST, todoConditionList);
        todoCondition.setNestingCondition(todoConditionMapWrapper);

        // 流程已办条件
        BaseConditionEntity doneCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> doneConditionMapWrapper = new HashMap<>();
        doneConditionMapWrapper.put(QueryConditionRelationEnum.MUST, doneConditionList);
        doneCondition.setNestingCondition(doneConditionMapWrapper);

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> rootConditionMapWrapper = new HashMap<>();
        // A match on any of the three nested branches is enough; the share entity may be empty.
        rootConditionMapWrapper.put(QueryConditionRelationEnum.SHOULD, Arrays.asList(todoCondition, doneCondition, shareConditionEntity));

        // After this the main conditions exist only inside the nested branches.
        searchEntity.setFilterCondition(rootConditionMapWrapper);

        // 处理智能推荐tab搜索条件
        if (params.containsKey("currentTab") && "smartRec".equals(params.get("currentTab"))) {
            // 获取智能推荐tab搜索条件
            RequestBrowserServiceEsAssist.buildBrowserSuggestSearchEntity(searchEntity, params, user);
            // 日志打印，目标：打印出来的数据，能够直接在es界面上进行查询，不需要在入参进行修改。
            if (openDebug) {
                logger.info("浏览按钮-微搜-{}，当前tab为智能推荐tab,查询条件SearchCondition：{}", traceCode, JSONObject.toJSONString(searchEntity.getSearchCondition(), SerializerFeature.DisableCircularReferenceDetect));
            }
        }

        // Started before the debug dump, so the logged elapsed time includes JSON serialization
        // when debug is on.
        long startTime = System.currentTimeMillis();
        // 日志打印，目标：打印出来的数据，能够直接在es界面上进行查询，不需要在入参进行修改。
        if (openDebug) {
            logger.info("浏览按钮-微搜-{}，微搜查询条件searchEntity：{}", traceCode, JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
        }
        // 发起搜素请求
        esResponse = esRemoteSearchRest.quickSearch(searchEntity);
        // 日志打印，检查返回的数据，能否直接在es界面上进行查询出来。
        if (openDebug) {
            logger.info("浏览按钮-微搜-{}，微搜查询结果searchEntity：{}", traceCode, esResponse);
        }
        // Logged on every call, debug or not, together with the search time.
        logger.info("微搜浏览按钮查询数据browserData耗时：{}", (System.currentTimeMillis() - startTime));
        // 判断查询状态
        if (esResponse.isStatus()) {
            // A separate timer measures only the conversion of hits into rows.
            long startTransTime = System.currentTimeMillis();
            allFlowData = RequestBrowserServiceEsAssist.transferBrowserData(esResponse.getData(), user);
            // 日志打印转化后的结果数据，便于与搜索返回的结果比对排查
            if (openDebug) {
                logger.info("浏览按钮-微搜-{}，微搜浏览按钮查询结果转化结果browserDataList：{}", traceCode, JSONObject.toJSONString(allFlowData));
            }
            logger.info("微搜浏览按钮查询结果转化browserData耗时：{}", (System.currentTimeMillis() - startTransTime));
        }

        return allFlowData;
    }

    /**
     * 查询流程浏览框选中选项
     *
     * @param searchEntity
     * @param orderList
     * @param user
     * @return
     */
    @Override
    public List<RequestListDataEntity> selectBrowserDestData(DocSearchSearchEntity searchEntity,
        List<RequestListOrderEntity> orderList, WeaUser user, String selectIds) {
        // 获取当前登录人兼岗主身份的集合
        Set<Long> allUserId = RequestBrowserServiceAssist.getAllUserId(user);

        // 流程浏览框主查询条件
        List<BaseConditionEntity> mainCondition =
                searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        // 定义最终结果集
        WeaResult<DocSearchResultEntity> esResponse = null;
        List<RequestListDataEntity> allFlowData = new ArrayList<>();

        // 流程浏览框共享搜索条件
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();

        // 处理排序信息
        orderList.forEach(
                orderItem -> searchEntity.putOrderByFileds(FlowListEsFieldEnum.getByFlowField(orderItem.getOrderKey()),
                        orderItem.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));

        // 共享权限条件生成请求参数
        ShareEsConditionGenerateDto shareConditionGenerateDto = new ShareEsConditionGenerateDto(
                0, mainCondition, DataTransUtil.null2String(user.getUserId()),
                "",
                "", "", true, true, true
        );
        // 追加排序条件
        shareConditionGenerateDto.setOrderList(orderList);
        // 获取共享权限条件集合
        List<BaseConditionEntity> sharePermissionConditionList =
                ShareEsConditionGenerateManager.getShareListPermissionEsCondition(
                        shareConditionGenerateDto, user);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
        sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, sharePermissionConditionList);

        // 共享路径配置条件
        List<BaseConditionEntity> shareConditionList = new ArrayList<>(mainCondition);

        // 追加共享查询权限条件
        shareConditionList.add(new BaseConditionEntity("", null, null, sharePermissionCondition));

        // 共享查询条件
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> shareCondition = new HashMap<>();
        shareCondition.put(QueryConditionRelationEnum.MUST, shareConditionList);

        shareConditionEntity.setNestingCondition(shareCondition);


        // All of the user's identities take part in the pending branch here, since there is no
        // import mode.
        List<Long> allUserIdList = new ArrayList<>(allUserId);

        List<BaseConditionEntity> todoConditionList = new ArrayList<>(mainCondition);
        List<BaseConditionEntity> doneConditionList = new ArrayList<>(mainCondition);

        // 待办过滤条件：1、流程操作人，2、未完成流程
        todoConditionList.add(new BaseConditionEntity("operateLogData.employeeId", allUserIdList, QueryOpertorEnum.IN));
        todoConditionList.add(
                new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                        QueryOpertorEnum.LT));
        doneConditionList.add(
                new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()),
                        QueryOpertorEnum.EQ));
        doneConditionList.add(
                new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                        QueryOpertorEnum.GTE));

        // 流程待办条件
        BaseConditionEntity todoCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> todoConditionMapWrapper = new HashMap<>();
        todoConditionMapWrapper.put(QueryConditionRelationEnum.MUST, todoConditionList);
        todoCondition.setNestingCondition(todoConditionMapWrapper);

        // 流程已办条件
        BaseConditionEntity doneCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> doneConditionMapWrapper = new HashMap<>();
        doneConditionMapWrapper.put(QueryConditionRelationEnum.MUST, doneConditionList);
        doneCondition.setNestingCondition(doneConditionMapWrapper);

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> rootConditionMapWrapper = new HashMap<>();
        // A selected request is returned if it matches pending, handled or shared access.
        rootConditionMapWrapper.put(QueryConditionRelationEnum.SHOULD, Arrays.asList(todoCondition, doneCondition, shareConditionEntity));

        searchEntity.setFilterCondition(rootConditionMapWrapper);

        // 发起搜素请求
        esResponse = esRemoteSearchRest.quickSearch(searchEntity);

        // 判断查询状态
        if (esResponse.isStatus()) {
            allFlowData = RequestBrowserServiceEsAssist.transferBrowserData(esResponse.getData(), user);
        } else if (esResponse.getCode() == 500 || !esResponse.isStatus() || esResponse.isFail()) {
            // 切换回sql搜索，不成功
            logger.warn("微搜浏览按钮查询数据失败-切换回sql搜索-esErrMsg:{},searchEntity:{}", esResponse.getMsg(), JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
            return null;
        }

        return allFlowData;
    }

    /**
     * 流程浏览框选择之后返回流程信息接口
     *
     * @param user
     * @param isResDate
     * @param workflowIds
     * @param searchAssociatedObj
     * @return
     */
    @Override
    public Map<String, Object> selectAssociate(WeaUser user, boolean isResDate, List<Long> workflowIds,
        Map<String, Object> searchAssociatedObj) {
        // Returns a new empty map regardless of its inputs.
        return new HashMap<>();
    }

    /**
     * 查询全部分组流程total
     *
     * @param searchEntity
     * @param user
     * @param saveFormFilterSql
     * @return
     */
    @Override
    public int selectTotal(DocSearchSearchEntity searchEntity, WeaUser user, String saveFormFilterSql, Map<String, Object> params) {
        // 如果当前tab为智能推荐tab，总数不需总数total信息
        if (params.containsKey("currentTab") && "smartRec".equals(params.get("currentTab"))) {
            return 0;
        }
        Set<Long> allUserId;
        // 处理从流程设计器-从引入流程入口发起，直接过滤条件流程路径
        boolean importWf = "1".equals(String.valueOf(params.get("importWf")));
        // Read with String.valueOf, matching the list query, so both reach the same import
        // decision for the same params.
        String importWfId = String.valueOf(params.get("importWfId"));

        // 根据微搜调试模式是否开启，如果开启需要打印TraceCode字段
        boolean openDebug = "1".equals(DataTransUtil.null2String(params.get("isDebug")));
        // The trace code is read only in debug mode, where it tags the count query's log lines.
        String traceCode = openDebug ? DataTransUtil.null2String(params.get("traceCode")) : "";

        // 流程浏览框主查询条件
        List<BaseConditionEntity> mainCondition =
            searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        // 定义最终结果集
        WeaResult<DocSearchResultEntity> esResponse = null;
        int allTotal = 0;
        // 如果是引用工作流模板，需要查询该工作流路径数据信息
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            WfpImportApprovalSetEntity importWfApprovalSet = wfpLoadPathConfigRest
                .getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            // 取版本
            List<Long> allVerWorkflowIds = wfpPathRest
                .getAllVersionWfId(Collections.singletonList(DataTransUtil.getLongValue(importWfId)), user.getUserId());
            // 组装主条件,需要过滤路径
            if (!CollectionUtils.isEmpty(allVerWorkflowIds)) {
                mainCondition.add(
                    new BaseConditionEntity("workflowId", allVerWorkflowIds, QueryOpertorEnum.IN)
                );
            }

            // 如果谁可引用为：“本人”, 则追加主条件
            if (importWfApprovalSet.getImportSource() == 0) {
                mainCondition.add(new BaseConditionEntity("creator", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            }
            allUserId = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            // 获取当前登录人兼岗主身份的集合
            allUserId = RequestBrowserServiceAssist.getAllUserId(user);
        }

        // 获取共享配置信息
        WfpApplyBaseSetEntity shareConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());

        String shareListSql = "";
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        // 如果开启共享
        if (BoolTransUtil.toBool(shareConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))) {
            // 共享权限条件生成请求参数
            ShareEsConditionGenerateDto shareConditionGenerateDto = new ShareEsConditionGenerateDto(
                DataTransUtil.getIntValue(params.get("tabid")), mainCondition, DataTransUtil.null2String(user.getUserId()),
                saveFormFilterSql,
                "", "", true, StringUtils.isEmpty(saveFormFilterSql), true
            );
            // 获取共享权限条件集合
            List<BaseConditionEntity> sharePermissionConditionList =
                ShareEsConditionGenerateManager.getShareListPermissionEsCondition(
                    shareConditionGenerateDto, user);
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
            sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD, sharePermissionConditionList);

            // 共享路径配置条件
            List<BaseConditionEntity> shareConditionList = new ArrayList<>(mainCondition);

            // 路径设置是否生效
            if (shareConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.IN));
            } else if (shareConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(shareConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> collectIds = shareConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue)
                        .collect(Collectors.toList());
                collectIds = wfpPathRest.getAllVersionWfId(collectIds, user.getUserId());
                shareConditionList.add(
                        new BaseConditionEntity("workflowId", collectIds, QueryOpertorEnum.NOTIN));
            }

            // 追加共享查询权限条件
            shareConditionList.add(new BaseConditionEntity("", null, null, sharePermissionCondition));

            // 共享查询条件
            Map<QueryConditionRelationEnum, List<BaseConditionEntity>> shareCondition = new HashMap<>();
            shareCondition.put(QueryConditionRelationEnum.MUST, shareConditionList);

            shareConditionEntity.setNestingCondition(shareCondition);
        }

        List<Long> allUserIdList = new ArrayList<>(allUserId);

        // Separate copies of the main conditions for the pending and handled branches, as in the
        // list query.
        List<BaseConditionEntity> todoConditionList = new ArrayList<>(mainCondition);
        List<BaseConditionEntity> doneConditionList = new ArrayList<>(mainCondition);
        // 待办过滤条件：1、流程操作人，2、未完成流程
        todoConditionList.add(new BaseConditionEntity("operateLogData.employeeId", allUserIdList, QueryOpertorEnum.IN));
        todoConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.LT));
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.userMasterId", Collections.singletonList(user.getUserId()),
                QueryOpertorEnum.EQ));
        doneConditionList.add(
            new BaseConditionEntity("operateLogData.isRemark", Collections.singletonList(100),
                QueryOpertorEnum.GTE));

        // 流程待办条件
        BaseConditionEntity todoCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> todoConditionMapWrapper = new HashMap<>();
        todoConditionMapWrapper.put(QueryConditionRelationEnum.MUST, todoConditionList);
        todoCondition.setNestingCondition(todoConditionMapWrapper);

        // 流程已办条件
        BaseConditionEntity doneCondition = new BaseConditionEntity();
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> doneConditionMapWrapper = new HashMap<>();
        doneConditionMapWrapper.put(QueryConditionRelationEnum.MUST, doneConditionList);
        doneCondition.setNestingCondition(doneConditionMapWrapper);

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> rootConditionMapWrapper = new HashMap<>();
        rootConditionMapWrapper.put(QueryConditionRelationEnum.SHOULD, Arrays.asList(todoCondition, doneCondition, shareConditionEntity));

        // Rebuilt the same way as the list query's filter, so the total counts the same matches
        // the rows come from.
        searchEntity.setFilterCondition(rootConditionMapWrapper);

        // The timer starts before the debug dump, so serialization time is part of the logged
        // figure when debug is on.
        long startTime = System.currentTimeMillis();
        // 日志打印，目标：打印出来的数据，能够直接在es界面上进行查询，不需要在入参进行修改。
        if (openDebug) {
            logger.info("浏览按钮-微搜-{}，微搜查询条件total-searchEntity：{}", traceCode, JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
        }

        esResponse = esRemoteSearchRest.quickSearch(searchEntity);

        // 日志打印，目标：关键在于打印出来的数据，能够直接在es界面上进行查询，不需要在入参进行修改。
        if (openDebug) {
            logger.info("浏览按钮-微搜-{}，微搜查询结果searchEntity：{}", traceCode, esResponse);
        }

        logger.info("微搜查询浏览按钮browserTotal耗时：{}", (System.currentTimeMillis() - startTime));
        // 判断查询状态
        if (esResponse.isStatus()) {
            // The search returns a Long total; intValue keeps only the low 32 bits, so a total
            // above Integer.MAX_VALUE would come out wrong.
            Long total = esResponse.getData().getTotal();
            allTotal = total.intValue();
        } else if (esResponse.getCode() == 500 || !esResponse.isStatus() || esResponse.isFail()) {
            // 切换回sql搜索，不成功
            logger.warn("微搜浏览按钮查询数据失败-切换回sql搜索-esErrMsg:{},searchEntity:{}", esResponse.getMsg(), JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
            // A failed search logs the query and reports 0, the same value an empty result gives.
            return 0;
        }

        return allTotal;
    }

}
