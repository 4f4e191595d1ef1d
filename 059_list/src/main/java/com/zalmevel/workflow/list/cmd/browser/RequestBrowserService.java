/*
 * Serves the workflow request picker ("wflRequest" browser): it builds the picker bean and search
 * form, and it runs the data, history, selected-item, count and associate-button queries. init
 * sends the call to the ES-backed service when RequestListEsUtil says the params call for it, and
 * otherwise builds the bean in the database path. Most query methods share one shape. They narrow
 * the caller's QueryWrapper in place, for an import workflow if one is set. They build
 * share-permission SQL from a clone of that wrapper, let a bridge service append conditions, and
 * then run either a first-page simple query or the DAO. The import flags in params ("importWf",
 * "importWfId") change the search form, the filters and the user-id set together.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBrowserEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserBeanHandler;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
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
 * Registered as a Spring bean under an explicit name and bound to the "workflow/list" module with
 * browser type "wflRequest". browserEsService, browserServiceAssist and requestBrowserDao are used
 * here without being declared in this class, so they come from AbstractRequestBrowserService.
 */
@Component("WorkflowRequestBrowserService")
@WeaBrowserTypeLink(module = "workflow/list", type = "wflRequest")
public class RequestBrowserService extends AbstractRequestBrowserService implements Browser {

    private static final long serialVersionUID = -5283386411454442421L;

    /**
     * Dimension handed to the bean handler when init takes the database path.
     */
    private static final RequestListBrowserEnum browserDimension = RequestListBrowserEnum.WFL_REQUEST;

    /**
     * RPC client in the "workflow_engine" group. It looks up the import workflow's name and
     * expands workflow ids to the ids of all their versions before IN / NOT IN filters are built.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Used only by setOtherParams, to find the first form related to the import workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Supplies the per-user share settings that decide whether share-permission SQL is built at
     * all.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Supplies the import approval settings; their import source decides whether results are
     * limited to requests the current user created.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    private RequestBrowserBeanHandler requestBrowserBeanHandler;

    /**
     * Read for the flag that switches page 1 of the data queries to the simple-query path.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Routes bridge-specific conditions to the service named by "sourceBridgeService".
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    private final Logger logger = LoggerFactory.getLogger(RequestBrowserService.class);

    /**
     * Resolves the current user, which also checks the tenant, before anything else. When the ES
     * check is true, browserEsService builds the whole bean and the handler below is never called.
     */
    @Override
    public WeaBrowserBean init(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
        //根据查询条件判断走es还是db
        boolean searchBrowserByEs = RequestListEsUtil.searchBrowserByEs(params, currentUser);
        if (searchBrowserByEs) {
            return browserEsService.init(params);
        }

        return requestBrowserBeanHandler.initBrowserBean(browserDimension, params, currentUser);
    }

    /**
     * Builds the advanced search form for the ALL dimension. The order matters: the import
     * pre-fill runs on the finished form before any bridge conditions, so a bridge service sees
     * and can change the import-restricted items.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
        // 构造条件信息
        WeaSearchCondition requestListSearchAd = browserServiceAssist
            .getRequestListSearchAd(browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.ALL,
                    params), params, currentUser);

        //设置自定义参数
        setOtherParams(params, currentUser, requestListSearchAd);

        // 桥接流程条件
        BridgeServiceEnum bridgeServiceEnum = null;
        // Bridge conditions are added only when the key is present. Its value is read as an int
        // and mapped to a BridgeServiceEnum. The DTO carries both params and the form, and the
        // form is also passed on its own to be extended in place.
        if (params.containsKey("sourceBridgeService")) {
            int bridgeServiceType = DataTransUtil.getIntValue(params.get("sourceBridgeService"));
            bridgeServiceEnum = BridgeServiceEnum.getBridgeServiceEnum(bridgeServiceType);

            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            browserParamDto.setWeaSearchCondition(requestListSearchAd);
            bridgeWfEngineServiceDispatchUtil
                .appendRequestBrowserCondition(bridgeServiceEnum, browserParamDto, requestListSearchAd);
        }
        return requestListSearchAd;
    }

    /**
     * Writes the ALL dimension into the caller's params map, overwriting any dimension given,
     * before the map is logged and passed to the assist.
     */
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();

        params.put("dimension", RequestListDimensionEnum.ALL.getDimension());
        logger.info("浏览数据定义入参-RequestBrowserService：params：{},currentUserId:{}",
            JSONObject.toJSONString(params), currentUser.getUserId());

        return browserServiceAssist.getAdvancedSearchLayoutSet(params, currentUser);
    }

    /**
     * 设置自定义参数
     *
     * @param params
     * @param currentUser
     * @param requestListSearchAd
     */
    public void setOtherParams(Map<String, Object> params, WeaUser currentUser,
                               WeaSearchCondition requestListSearchAd) {
        // 集成导入条件 importWf
        String importWfId = DataTransUtil.null2String(params.get("importWfId"));

        // Import mode needs both the flag equal to "1" and a non-empty id. String.valueOf turns a
        // missing flag into "null", so no flag means no import. Example: importWf=1 with
        // importWfId="" leaves the form untouched.
        boolean importWf =
                "1".equals(String.valueOf(params.get("importWf")))
                        && StringUtils.isNotEmpty(importWfId);
        if (importWf) { // 集成导入跳转
            WfpRelateFormEntity relateForm = null;
            try {
                // If the id cannot be parsed, the NumberFormatException is logged and relateForm
                // stays null; the form is still restricted below.
                relateForm = wfpRelateFormRest.getFirstRelateForm(DataTransUtil.getLongValue(importWfId),
                        currentUser.getUserId());
            } catch (NumberFormatException e) {
                logger.error("err", e);
            }

            // The form must already hold both the workflow item and its option item under the
            // WORKFLOW enum ids. The option item is made read-only so the user cannot change the
            // pre-selected workflow.
            WeaSearchConditionItem item = requestListSearchAd.getItems()
                    .get(RequestListSearchAdItemEnum.WORKFLOW.getItemid());
            WeaSearchConditionItem optItem = requestListSearchAd.getItems()
                    .get(RequestListSearchAdItemEnum.WORKFLOW.getOptItemid());
            //置灰 流程选择框
            optItem.setReadOnly(true);

            // One formIdMap instance is put into every parameter slot of the workflow picker bean
            // (condition, common, complete, prop, history, search, left data, card detail). That
            // way every request the nested picker sends filters forms with "in" on the import
            // workflow's related form key.
            WeaBrowserBean browserBean = item.getBrowserBean();
            Map<String, String> formIdMap = new HashMap<>();
            // With no related form, the key of a new empty WfpRelateFormEntity is used, turned
            // into text by String.valueOf.
            formIdMap.put("formIds", String.valueOf(Optional.ofNullable(relateForm).orElse(new WfpRelateFormEntity()).getRelateKey()));
            formIdMap.put("formIdsCondition", "in");


            // 查询条件参数
            browserBean.setConditionDataParams(formIdMap);
            // 查询条件已选数据参数（弹框入参）
            browserBean.setCommonParams(formIdMap);
            // 查询条件已选数据参数（刷新选择框入参）
            browserBean.setCompleteParams(formIdMap);
            browserBean.setPropParams(formIdMap);
            browserBean.setHistoryParams(formIdMap);
            browserBean.setSearchParams(formIdMap);
            // 查询条件已选数据参数（分页数据入参 通过组件内部调用该接口）
            browserBean.setLeftDataParams(formIdMap);
            browserBean.setCardDetailDialogParams(formIdMap);
            browserBean.setPropParams(formIdMap);

            // 查询条件组件名参数（弹框入参）
            item.setOtherParams(Optional.ofNullable(item.getOtherParams()).orElse(new HashMap<>()));
            item.getOtherParams().putAll(formIdMap);
            String workflowName = null;
            try {
                // Parse failures are handled as for the related form. The name may stay null, and
                // the entry below is still written with it.
                workflowName = wfpPathRest.getWorkflowName(
                        DataTransUtil.getLongValue(importWfId),
                        currentUser.getUserId());
            } catch (NumberFormatException e) {
                logger.error("err", e);
            }
            // The pre-selected value is a one-element list holding the import workflow's id and
            // name. It is stored in the form data under the workflow item id, so the field opens
            // with that workflow already chosen.
            List<HashMap<String, Object>> pathInfo = new ArrayList<>();
            HashMap<String, Object> pathInfoMap = new HashMap();
            pathInfoMap.put("id", importWfId);
            pathInfoMap.put("name", workflowName);
            pathInfo.add(pathInfoMap);
            requestListSearchAd.setData(Optional.ofNullable(requestListSearchAd.getData()).orElse(new HashMap<>()));
            requestListSearchAd.getData().put(RequestListSearchAdItemEnum.WORKFLOW.getItemid(), pathInfo);
        }
    }

    /**
     * Import mode limits rows to every version of the import workflow. It may also limit them to
     * the current user as creator, and it shrinks the user-id set to that user alone. Outside
     * import mode the assist's user-id set is used and share SQL may be added. The queryWrapper
     * passed in is changed in place.
     */
    @Override
    public List<RequestListDataEntity> selectAutoCompleteData(
        QueryWrapper<RequestListDataEntity> queryWrapper,
        List<RequestListOrderEntity> orderList,
        Page<RequestListDataEntity> page,
        WeaUser user,
        String formFilterSql,
        Map<String, Object> params
    ) {
        Set<Long> userIdSet = new HashSet<>();
        boolean importWf =
            "1".equals(String.valueOf(params.get("importWf")));
        String importWfId = DataTransUtil.null2String(params.get("importWfId"));
        // Same import test as setOtherParams: flag "1" plus a non-empty id. Both branches replace
        // the initial empty userIdSet.
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            WfpImportApprovalSetEntity wfpImportApprovalSetData = wfpLoadPathConfigRest.getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(
                Collections.singletonList(DataTransUtil.getLongValue(importWfId)),
                user.getUserId());
            WorkflowPageUtil.wrapperIn(
                queryWrapper,
                "t1.workflowid",
                workflowIdList,
                true);
            // MyBatis-Plus adds this creator equality only when the boolean is true, that is, when
            // the import source is 0.
            queryWrapper.eq(wfpImportApprovalSetData.getImportSource() == 0, "t1.creater", user.getUserId());
            userIdSet = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            userIdSet = RequestBrowserServiceAssist.getAllUserId(user);
        }


        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String shareListSql = "";
        // The extra condition is the exact negation of the import test, so share SQL is never
        // built in import mode and shareListSql stays "".
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))){
            // The clone takes the caller's current conditions. The path range filters below go
            // only into the share SQL, not into the main query.
            QueryWrapper<RequestListDataEntity> queryWrapperShare =  queryWrapper.clone();
            // Share select value 1 with a non-empty select range adds IN, and 2 with a non-empty
            // exclude range adds NOT IN. Any other value, or an empty list, adds no path filter.
            // Example: if the range holds id 10 and getAllVersionWfId returns 10 and 11, the share
            // SQL is limited to workflowid in (10, 11).
            if(baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())){
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                WorkflowPageUtil.wrapperIn(queryWrapperShare, "t1.workflowid", createAllowAddShareSelectPathRange, true);
            }else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())){
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                WorkflowPageUtil.wrapperNotIn(queryWrapperShare, "t1.workflowid", createAllowAddShareExcludePathRange, true);
            }
            // Uses the ALL dimension's global tab id, the cloned wrapper, the user id as a string
            // and the caller's formFilterSql.
            ShareSqlGenerateDto shareSqlGenerateDto =  new ShareSqlGenerateDto(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapperShare, DataTransUtil.null2String(user.getUserId()), formFilterSql, "", "", true, false, false);
            shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto,user);
        }

        // 桥接流程自动化
        BridgeServiceEnum bridgeServiceEnum = null;
        // Bridge conditions go on the main wrapper after it was cloned, so they affect the main
        // query but not the share SQL.
        if (params.containsKey("sourceBridgeService")) {
            int bridgeServiceType = DataTransUtil.getIntValue(params.get("sourceBridgeService"));
            bridgeServiceEnum = BridgeServiceEnum.getBridgeServiceEnum(bridgeServiceType);

            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            browserParamDto.setQueryWrapper(queryWrapper);
            bridgeWfEngineServiceDispatchUtil
                    .appendRequestBrowserBasicQW(bridgeServiceEnum, browserParamDto, queryWrapper);
        }

        // The simple query is used only on page 1 and only when the config flag parses as true.
        // Every other page uses the DAO with the same arguments.
        if (page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())){
            return RequestBrowserServiceAssist.getAutoCompleteDataForSimpleQuery(queryWrapper,orderList,page,userIdSet,user.getUserId(),user.getTenantKey(),shareListSql,formFilterSql);
        }
        return requestBrowserDao.getAutoCompleteData(
            queryWrapper,
            orderList,
            page,
            userIdSet,
            user.getUserId(),
            user.getTenantKey(),
            shareListSql,
            formFilterSql
        );
    }


    /**
     * History has no import mode and no bridge step. Share SQL depends only on the share config,
     * uses an empty form filter, and comes from the same clone and path range logic as the other
     * queries.
     */
    @Override
    public List<RequestListDataEntity> selectHistoryBrowserData(
        QueryWrapper<RequestListDataEntity> queryWrapper,
        Page<RequestListDataEntity> page,
        WeaUser user
    ) {
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String shareListSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect())){
            QueryWrapper<RequestListDataEntity> queryWrapperShare =  queryWrapper.clone();
            if(baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())){
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                WorkflowPageUtil.wrapperIn(queryWrapperShare, "t1.workflowid", createAllowAddShareSelectPathRange, true);
            }else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())){
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                WorkflowPageUtil.wrapperNotIn(queryWrapperShare, "t1.workflowid", createAllowAddShareExcludePathRange, true);
            }
            ShareSqlGenerateDto shareSqlGenerateDto =  new ShareSqlGenerateDto(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapperShare, DataTransUtil.null2String(user.getUserId()), "", "", "", true, false, false);
            shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto,user);
        }

        // Same first-page switch as the other data queries: page 1 with the flag on uses the
        // simple query, and every other page uses the DAO.
        if (page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())){
            return RequestBrowserServiceAssist.getHistoryBrowserDataForSimpleQuery(queryWrapper,page,user.getUserId(),user.getTenantKey(),shareListSql);
        }
        return requestBrowserDao.getHistoryBrowserData(queryWrapper, page, user.getUserId(), user.getTenantKey(),shareListSql);
    }

    /**
     * Same import, share and bridge steps as selectAutoCompleteData, in the same order. Both the
     * simple query and the DAO also get the "currentTab" param (empty text when missing) and the
     * current module's name.
     */
    @Override
    public List<RequestListDataEntity> selectBrowserData(
        QueryWrapper<RequestListDataEntity> queryWrapper,
        Page<RequestListDataEntity> page,
        List<RequestListOrderEntity> orderList,
        String formFilterSql,
        WeaUser user,
        Map<String, Object> params
    ) {
        Set<Long> userIdSet = new HashSet<>();
        boolean importWf =
                "1".equals(String.valueOf(params.get("importWf")));
        String importWfId = DataTransUtil.null2String(params.get("importWfId"));
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            WfpImportApprovalSetEntity wfpImportApprovalSetData = wfpLoadPathConfigRest.getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(
                    Collections.singletonList(DataTransUtil.getLongValue(importWfId)),
                    user.getUserId());
            WorkflowPageUtil.wrapperIn(
                    queryWrapper,
                    "t1.workflowid",
                    workflowIdList,
                    true);
            queryWrapper.eq(wfpImportApprovalSetData.getImportSource() == 0, "t1.creater", user.getUserId());
            userIdSet = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            userIdSet = RequestBrowserServiceAssist.getAllUserId(user);
        }

        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String shareListSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))){
            QueryWrapper<RequestListDataEntity> queryWrapperShare =  queryWrapper.clone();
            if(baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())){
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                WorkflowPageUtil.wrapperIn(queryWrapperShare, "t1.workflowid", createAllowAddShareSelectPathRange, true);
            }else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())){
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                WorkflowPageUtil.wrapperNotIn(queryWrapperShare, "t1.workflowid", createAllowAddShareExcludePathRange, true);
            }
            ShareSqlGenerateDto shareSqlGenerateDto =  new ShareSqlGenerateDto(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapperShare, DataTransUtil.null2String(user.getUserId()), formFilterSql, "", "", true, false, false);
            shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto,user);
        }

        // Logged before the bridge step, so the logged segment shows the import filters but none
        // that a bridge service adds.
        logger.info("--RequestBrowserService--sqlWhere:{}", queryWrapper.getCustomSqlSegment());

        // 桥接流程自动化
        BridgeServiceEnum bridgeServiceEnum = null;
        if (params.containsKey("sourceBridgeService")) {
            int bridgeServiceType = DataTransUtil.getIntValue(params.get("sourceBridgeService"));
            bridgeServiceEnum = BridgeServiceEnum.getBridgeServiceEnum(bridgeServiceType);

            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            browserParamDto.setQueryWrapper(queryWrapper);
            bridgeWfEngineServiceDispatchUtil
                    .appendRequestBrowserBasicQW(bridgeServiceEnum, browserParamDto, queryWrapper);
        }

        // The module name comes from the ModuleStrEnum entry that matches the module ModuleUtil
        // reports.
        if (page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())){
            return RequestBrowserServiceAssist.getBrowserDataForSimpleQuery(queryWrapper,page,orderList,formFilterSql,userIdSet,user.getUserId(),user.getTenantKey(),shareListSql,
                    DataTransUtil.null2String(params.get("currentTab")),
                    ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
        }

        return requestBrowserDao.getBrowserData(
            queryWrapper,
            page,
            orderList,
            formFilterSql,
            userIdSet,
            user.getUserId(),
            user.getTenantKey(),
            shareListSql,
            DataTransUtil.null2String(params.get("currentTab")),
            ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName()
        );
    }

    /**
     * Share SQL here is always built. It does not read the share config, does not clone the
     * wrapper, passes a null form filter and has no import or bridge step. The assist's full
     * user-id set is always used.
     */
    @Override
    public List<RequestListDataEntity> selectBrowserDestData(
        QueryWrapper<RequestListDataEntity> queryWrapper,
        List<RequestListOrderEntity> orderList,
        WeaUser user,
        String destSelectIds
    ) {
        Set<Long> userIdSet = RequestBrowserServiceAssist.getAllUserId(user);

        ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(
            RequestListDimensionEnum.ALL.getGlobalTabid(),
            queryWrapper,
            DataTransUtil.null2String(user.getUserId()),
            null,
            "", "",
            true,
            false,
            false
        );
        String shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
        return requestBrowserDao
            .getBrowserDestData(queryWrapper, orderList, userIdSet, user.getUserId(), user.getTenantKey(), shareListSql);
    }

    /**
     * 获取关联新建的流程的按钮信息
     * @param user              当前用户
     * @param isMobile          是否是移动端
     * @param workflowIdList    当前页面包含的流程的集合
     * @param params            提交的参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    @Override
    public Map<String, Object> selectAssociate(
            WeaUser user,
            boolean isMobile,
            List<Long> workflowIdList,
            Map<String, Object> params) {
        // Holds the single "addButton" entry, created with an initial capacity of 16.
        Map<String, Object> extendButton = new HashMap<>(16);
        // 获取按钮的详细信息
        Map<String, Object> buttonParam = RequestBrowserBeanHandler.selectAssociate(user, isMobile, workflowIdList, params);
        // A null from the handler is returned as null, not as an empty map, so callers must check
        // for it.
        if(buttonParam == null){
            return null;
        }
        extendButton.put("addButton", buttonParam);
        return extendButton;
    }

    /**
     *
     * @param queryWrapper
     * @param user
     * @param formFilterSql 表单表过滤
     * @return
     */
    @Override
    public int selectTotal(
        QueryWrapper<RequestListDataEntity> queryWrapper,
        WeaUser user,
        String formFilterSql, Map<String, Object> params
    ) {
        Set<Long> userIdSet = new HashSet<>();
        boolean importWf =
                "1".equals(String.valueOf(params.get("importWf")));
        String importWfId = DataTransUtil.null2String(params.get("importWfId"));
        if (importWf && StringUtils.isNotEmpty(importWfId)) {
            WfpImportApprovalSetEntity wfpImportApprovalSetData = wfpLoadPathConfigRest.getWfpImportApprovalSetData(DataTransUtil.getLongValue(importWfId), user);
            List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(
                    Collections.singletonList(DataTransUtil.getLongValue(importWfId)),
                    user.getUserId());
            WorkflowPageUtil.wrapperIn(
                    queryWrapper,
                    "t1.workflowid",
                    workflowIdList,
                    true);
            queryWrapper.eq(wfpImportApprovalSetData.getImportSource() == 0, "t1.creater", user.getUserId());
            userIdSet = new HashSet<>(Collections.singletonList(user.getUserId()));
        } else {
            userIdSet = RequestBrowserServiceAssist.getAllUserId(user);
        }

        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String shareListSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect()) && (!importWf || StringUtils.isEmpty(importWfId))){
            QueryWrapper<RequestListDataEntity> queryWrapperShare =  queryWrapper.clone();
            if(baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())){
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                WorkflowPageUtil.wrapperIn(queryWrapperShare, "t1.workflowid", createAllowAddShareSelectPathRange, true);
            }else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())){
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                WorkflowPageUtil.wrapperNotIn(queryWrapperShare, "t1.workflowid", createAllowAddShareExcludePathRange, true);
            }
            // The total variant takes the tab id, the cloned wrapper, formFilterSql and the user
            // directly, not a ShareSqlGenerateDto.
            shareListSql =  ShareSqlGenerateManager.getShareTotalPermissionSql(RequestListDimensionEnum.ALL.getGlobalTabid(),queryWrapperShare,formFilterSql,user);
        }

        // 桥接流程自动化
        BridgeServiceEnum bridgeServiceEnum = null;
        // As in the data queries, bridge conditions go on the main wrapper after the share clone,
        // so they narrow the count but not the share SQL.
        if (params.containsKey("sourceBridgeService")) {
            int bridgeServiceType = DataTransUtil.getIntValue(params.get("sourceBridgeService"));
            bridgeServiceEnum = BridgeServiceEnum.getBridgeServiceEnum(bridgeServiceType);

            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            browserParamDto.setQueryWrapper(queryWrapper);
            bridgeWfEngineServiceDispatchUtil
                    .appendRequestBrowserBasicQW(bridgeServiceEnum, browserParamDto, queryWrapper);
        }

        return requestBrowserDao.getBrowserCount(
            queryWrapper,
            userIdSet,
            user.getUserId(),
            user.getTenantKey(),
            shareListSql,
            formFilterSql,
            DataTransUtil.null2String(params.get("currentTab")),
            ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName()
        );
    }
}
