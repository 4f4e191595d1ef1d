/*
 * Decides whether a workflow request list query, or a request browser query, may be answered by
 * the remote quick-search service. The two public entry points, searchByEs and searchBrowserByEs,
 * each first reject cases specific to their source. They then pass the search conditions, params
 * and sort order to checkSearchConditionEntity, which applies the shared checks and ends with a
 * tenant setting lookup and a remote health probe. The static methods reach Spring-injected beans
 * through a static instance that init sets, so the bean must be initialized before any of them can
 * pass. Each check answers false when a rule fails or an exception is caught.
 */
package com.zalmevel.workflow.list.util.es;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.esearch.search.api.rest.ESQuickSearchRemoteSearchRest;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListEsUtil {

    @Value("${weaver.workflow.list.esearch.tenantkey}")
    private String esTenantKey;
    /**
     * Supplies the beta-test switch, the beta tenant and role lists, and the tenant list that
     * gates the done dimension, all read by searchByEs.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * description: < br>默认构造函数
     */
    public RequestListEsUtil() {
    }

    /**
     * Static handle to the container-managed bean, set in init. The static methods reach every
     * injected field through it; before init runs, those dereferences throw and the surrounding
     * catch blocks return false.
     */
    private static RequestListEsUtil requestListEsUtil;

    @PostConstruct
    public void init() {
        // Publishes this bean so the static entry points can use its injected dependencies.
        requestListEsUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListEsUtil.class);

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * Provides the share-path configuration read by bindingShare and the base settings whose
     * enableEsearch flag tenantEnableEs checks.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Resolves the form-filter search parameters that searchBrowserByEs inspects when a formParam
     * is present.
     */
    @Autowired
    protected FilterFormDataService filterFormDataService;
    @Autowired
    private RequestBrowserServiceAssist browserServiceAssist;

    /**
     * Remote client used only for the health probe in eSearchHealthy.
     */
    @RpcReference
    private ESQuickSearchRemoteSearchRest remoteSearchRest;

    /**
     * description: <br>全部列表走微搜的逻辑主入口
     *
     * @param voEntity  前端参数
     * @param user
     * @return {@link boolean }
     */
    public static boolean searchByEs(RequestListParamVoEntity voEntity, WeaUser user,List<RequestListOrderEntity> orderList) {
        // Gates run from cheapest to costliest: config switches, then tenant and role membership,
        // then tab and batch type, then portal and custom query, and last the shared checks.
        try {
            // Only the exact string "1" turns the beta switch on; any other value returns false
            // before any other lookup.
            boolean openListEsBetaTest = "1".equals(DataTransUtil.null2String(requestListEsUtil.wflCommonConfig.getOpenListEsBetaTest()));
            if (!openListEsBetaTest) {
                return false;
            }
            // The done dimension needs one more switch: the user's tenant must also appear in the
            // controlOpenEs list.
            if (!CollectionUtils.isEmpty(voEntity.getParams()) && voEntity.getParams().containsKey("dimension")
                    && "done".equals(voEntity.getParams().get("dimension"))) { // 已办需要开关
                String tenantKey = user.getTenantKey();
                boolean openEs = requestListEsUtil.wflCommonConfig.getControlOpenEs().contains(tenantKey); // 已办等开关
                if (!openEs) {
                    logger.info("未开启微搜走已办开关-不走微搜");
                    return false;
                }
            }

            // 是否开启微搜 配置的租户
            List<String> listEsBetaTestTenantKeys = Stream.of(DataTransUtil.null2String(requestListEsUtil.wflCommonConfig.getListEsBetaTestTenantKeys()).split(",")).collect(Collectors.toList());
            // The tenant must match one comma-separated entry exactly; entries are not trimmed, so
            // "t1, t2" yields " t2", which does not match "t2".
            if (CollectionUtils.isEmpty(listEsBetaTestTenantKeys) || !listEsBetaTestTenantKeys.contains(user.getTenantKey())) {
                return false;
            }
            // Collects the ids of the user's roles so they can be intersected with the configured
            // beta roles.
            List<Long> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey()).stream().map(WeaRole::getRoleId).collect(Collectors.toList());
            List<Long> listEsBetaTestRoles = Stream.of(DataTransUtil.null2String(requestListEsUtil.wflCommonConfig.getListEsBetaTestRoles()).
                    split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(listEsBetaTestRoles) || CollectionUtils.isEmpty(userRoles)) {
                return false;
            }
            // After retainAll, userRoles holds only the roles that are also configured. For
            // example, user roles [5, 7] and configured [7, 9] leave [7], so the check continues;
            // configured [9] alone leaves an empty list and returns false.
            userRoles.retainAll(listEsBetaTestRoles);
            if (CollectionUtils.isEmpty(userRoles)) {
                return false;
            }
            // 高级搜索条件
            RequestListSearchConditionEntity searchConditionEntity = voEntity.getSearchParams();
            // 维度参数
            Map<String, Object> params = voEntity.getParams();
            // Both the tab fallback and the sort order below depend on this dimension.
            RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(voEntity.getParams().get("dimension")));
            // tab
            int tabId = "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid"));

            // When "tabid" is missing or blank, tabId falls back to the dimension's global tab id.
            // The resulting tab must be in the search-supported tab list.
            RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
            if (!RequestListInitDimensionTabEnum.getEsSupportTabList().contains(tabEnum)) {
                logger.info("当前tab{}-不走微搜", tabId);
                return false;
            }

            // 当前批量操作类型
            RequestListBatchOptTypeEnum batchOptType = null;

            // 先查询出排序参数
            orderList = RequestListOrderUtil.getOrderList(dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), voEntity.getSortParams());
            // The sort order loaded just above uses the same tab fallback and is passed to
            // checkSearchConditionEntity. A batch operation is allowed only when it is
            // BATCH_ATTENTION.
            if (params.containsKey("batchOptType")) {
                List<RequestListBatchOptTypeEnum> supportBatchOptTypeList = Arrays.asList(RequestListBatchOptTypeEnum.BATCH_ATTENTION);
                batchOptType = RequestListBatchOptTypeEnum.getBatchType(DataTransUtil.null2String(params.get("batchOptType")));
                if (!supportBatchOptTypeList.contains(batchOptType)) {
                    logger.info("当前批量操作类型{}-不走微搜", batchOptType.getBatchType());
                    return false;
                }
            }

            long workflowIdParam = DataTransUtil.getLongValue(params.get("workflowId"));
            long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
            long queryId = DataTransUtil.getLongValue(params.get("queryId"));
            // A positive workflowId wins over searchAdWorkflowid. For example, workflowId 0 with
            // searchAdWorkflowid 12 gives 12. This value only feeds the custom-query test below.
            long workflowid = workflowIdParam > 0 ? workflowIdParam : searchAdWorkflowid;
            String compId = DataTransUtil.null2String(params.get("compId"));
            long dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
            String dataSource = DataTransUtil.null2String(params.get("dataSource"));
            int cfgType = DataTransUtil.getIntValue(params.get("cfgType"));

            // A portal component id resolves a portal configuration; any portal configuration
            // found here or below routes the request away from search.
            PortalConfigEntity portalConfigEntity = null;
            if (StringUtils.isNotEmpty(compId)) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            }

            // A positive data statistic config id builds a DataSearchDto and converts it into
            // portal parameters. When that works, the resulting portal config replaces any config
            // found through compId.
            if (dataStatisticCfgId > 0) {
                DataSearchDto dataSearchDto = new DataSearchDto();
                dataSearchDto.setDataSource(dataSource);
                dataSearchDto.setCfgType(cfgType);
                dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
                dataSearchDto.setUserId(user.getUserId());
                PortalRequestListParamEntity paramEntity =
                        PortalRequestListUtil.convertBpmParamsToPortalBydsDto(
                                dataSearchDto, user, dataSource);
                if (paramEntity != null) {
                    portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, (OrgUtil.getUser(dataSearchDto.getUserId())));
                }
            }

            // Portal-driven lists are never answered through search.
            if (portalConfigEntity != null) {
                return false;
            } else if (workflowid <= 0L && queryId > 0L && batchOptType == null && CustomQuerySetUtil.getSupportedModule().contains(DataTransUtil.getIntValue(params.get("outType")))) {
                // Reached for a custom query: no positive workflow id, a positive queryId, no
                // batch operation, and an outType in the supported module list.
                logger.info("自定义查询-不走微搜SupportedModule():{},workflowid:{},queryid:{}", CustomQuerySetUtil.getSupportedModule(), workflowid, queryId);
                return false;
            }

            // Returns true only when every shared check in checkSearchConditionEntity also passes.
            boolean canSearchByEs = checkSearchConditionEntity(searchConditionEntity, params, user, orderList);
            if (canSearchByEs) return true;
        } catch (Exception e) {
            // Any exception during the decision counts as "not by search".
            logger.error("全部列表判断是否走微搜报错-不走微搜", e);
            logger.error("err", e);
            return false;
        }
        return false;
    }

    /**
     * description: <br>流程浏览按钮走微搜
     *
     * @param user
     * @return {@link boolean }
     */
    public static boolean searchBrowserByEs(Map<String, Object> params, WeaUser user) {
        // The formParam check happens before any order list or condition is built, so form-bound
        // browsers are rejected early.
        try {
            // A form-bound browser is rejected when it has a related form id, field-based
            // ordering, or any form search parameters. A null search param, or one without
            // formParam, lets the flow continue.
            if (params.containsKey("formParam")) {
                SimpleEmployee currentEmployee = requestListEsUtil.browserServiceAssist.getCurrentEmployee(user);
                FilterFormDataSearchParam filterFormDataStatParam = requestListEsUtil.filterFormDataService.findFilterFormDataSearchParam(params, currentEmployee);
                if (filterFormDataStatParam != null && filterFormDataStatParam.getFormParam() != null) {
                    Long relatedFormId = filterFormDataStatParam.getFormId();
                    if (relatedFormId != null) {
                        logger.info("关联了流程表单且sformid存在，不走微搜-filterFormDataStatParam:{}", JSONObject.toJSONString(filterFormDataStatParam));
                        return false;
                    }
                    List<FilterFormDataParam> orderFormDatas = filterFormDataStatParam.getOrderFormDataList();
                    if (!CollectionUtils.isEmpty(orderFormDatas)) {
                        logger.info("设置了表单字段排序，不走微搜-filterFormDataStatParam:{}", JSONObject.toJSONString(filterFormDataStatParam));
                        return false;
                    }
                    Map<String, Object> filterDataParam = filterFormDataStatParam.getParams();
                    // 设置了表单的搜索条件
                    if (!CollectionUtils.isEmpty(filterDataParam)) {
                        logger.info("设置了表单搜索条件，不走微搜-filterFormDataStatParam:{}", JSONObject.toJSONString(filterFormDataStatParam));
                        return false;
                    }
                }
            }

            // The browser has no advanced-search entity of its own, so one is built here; it
            // carries only the formDatas taken from the params.
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            if (params.containsKey("formDatas")) {
                // Converts the raw formDatas value to a JSON string and parses it back as
                // RequestListSearchParams. Its conditions are joined with "and".
                RequestListSearchParams searchParams = JSON.parseJsonStringToObject(JSON.parseObjectToString(params.get("formDatas")), RequestListSearchParams.class);
                searchConditionEntity.setFormDatas(searchParams);
                searchConditionEntity.setType("and");
            }

            // Browser sorting comes from the user's browser order settings, not from tab or
            // dimension as in searchByEs.
            List<RequestListOrderEntity> requestBrowserOrderList = RequestListOrderUtil.getRequestBrowserOrderList(user);
            // The attention tab ("atten") is rejected even when everything else would pass.
            boolean isAteenTab = params.containsKey("currentTab") && "atten".equals(params.get("currentTab"));
            if (isAteenTab) { // 关注tab不支持走微搜
                logger.info("浏览按钮关注tab不支持微搜");
                return false;
            }
            // Both entry points converge here with their own order lists.
            boolean canSearchByEs = checkSearchConditionEntity(searchConditionEntity, params, user, requestBrowserOrderList);
            if (canSearchByEs) {
                return true;
            }
        } catch (Exception e) {
            logger.error("浏览按钮判断是否走微搜报错-不走微搜", e);
            return false;
        }
        return false;
    }


    /**
     * Runs the checks shared by both entry points. Local checks come first; the tenant setting
     * lookup and the remote health probe run last, so remote calls happen only when all other
     * checks pass.
     */
    private static  boolean checkSearchConditionEntity(RequestListSearchConditionEntity searchConditionEntity, Map<String, Object> params, WeaUser user, List<RequestListOrderEntity> orderList) {
        try {
            // 是否是oa模块
            if (ModuleUtil.getModule() != 0 || BridgeServiceUtil.getBridgeServiceEnum() != null) {
                // Reached when the module is not 0 or a bridge service is active.
                return false;
            }
            // A searchBySQL value of "1" explicitly forces the non-search path.
            if (params.containsKey("searchBySQL") && "1".equals(DataTransUtil.null2String(params.get("searchBySQL")))) {
                return false;
            }
            // An empty or null order list also fails here, so every search query must carry at
            // least one sort key.
            boolean esAllSupportOrder = checkEsListOrder(orderList);
            if (!esAllSupportOrder) {
                logger.info("排序字段存在未推送给微搜的字段-不走微搜-orderList:{}", JSONObject.toJSONString(orderList));
                return false;
            }
            // 微搜不支持排序的字段
            List<FlowListEsFieldEnum> unSupportOrderFiled = Arrays.asList(FlowListEsFieldEnum.REQUESTNAME, FlowListEsFieldEnum.RECEIVEDATETIME, FlowListEsFieldEnum.UN_KNOWN
            );
            // Even keys that map to a search field are rejected when they map to REQUESTNAME,
            // RECEIVEDATETIME or UN_KNOWN.
            for (RequestListOrderEntity orderEntity : orderList) {
                if (unSupportOrderFiled.contains(FlowListEsFieldEnum.getByFlowFieldEnum(orderEntity.getOrderKey()))) {
                    logger.info("排序字段存在微搜不支持排序的字段-不走微搜-orderEntity:{}", JSONObject.toJSONString(orderEntity));
                    return false;
                }
            }

            // 包含表单字段过滤条件时不走微搜
            if (searchConditionEntity.getFormDatas() != null) {
                // A null filterFormDatas list is treated as empty, so only actual form field
                // filters block search.
                boolean containFormFilter = !CollectionUtils.isEmpty(Optional.ofNullable(searchConditionEntity.getFormDatas().getFilterFormDatas()).orElse(new ArrayList<>()));
                if (containFormFilter) {
                    logger.info("包含表单字段不走微搜-FormDatas:{}", JSONObject.toJSONString(searchConditionEntity.getFormDatas()));
                    return false;
                }
            }

            // 分析高级搜索条件
            boolean esAllSupportSearchAd = RequestListSearchAdEsUtil.checkSearchAdCondition(searchConditionEntity, user);
            // Each advanced-search condition must be one that RequestListSearchAdEsUtil can
            // express for this user.
            if (!esAllSupportSearchAd) {
                logger.info("高级搜索条件存在微搜不支持的条件-不走微搜,searchConditionEntity:{}", JSONObject.toJSONString(searchConditionEntity));
                return false;
            }
            // 未开启微搜
            boolean tenantEnableEs = tenantEnableEs(user);
            // A failed settings lookup also yields false here, because tenantEnableEs returns
            // false on exceptions.
            if (!tenantEnableEs) {
                logger.info("当前租户未开启微搜功能或者获取应用设置开关失败 不走微搜");
                return false;
            }
            // 微搜服务不健康
            boolean eSearchHealthy = eSearchHealthy(user);
            // A failed health probe call yields false, the same as an unhealthy result.
            if (!eSearchHealthy) {
                logger.info("微搜服务状态异常 不走微搜");
                return false;
            }
            // Every shared check passed.
            return true;
        } catch (Exception e) {
            // Exceptions are logged, and control then reaches the final return false.
            logger.error("判断是否走微搜公共逻辑报错",e);
        }
        return false;
    }

    /**
     * description: <br>获取异构是否开启
     *
     * @param user
     * @return {@link boolean }
     */
    private static boolean showOfsOrSDK(WeaUser user) {
        // Returns true only when the OFS judgement reports that OFS data is needed; any exception
        // gives false.
        try {
            RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
            judgeOfsDto.setUser(user);
            RequestIutSettingEntity iutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
            if (iutSettingEntity.isNeedOfs()) {
                return true;
            }
        } catch (Exception e) {
            logger.error("获取异构系统开关失败err:{}", e);
            return false;
        }
        return false;
    }

    /**
     * description: <br>是否设置了共享路径范围
     *
     * @param user
     * @return {@link boolean }
     */
    private static boolean bindingShare(WeaUser user) {
        // 是否开启共享
        WfpApplyBaseSetEntity baseSetConfig = requestListEsUtil.wflPathDefCommonUtil.getShareConfig(user.getUserId());
        // Sharing counts as bound when mode 1 has a non-empty select range or mode 2 has a
        // non-empty exclude range. For example, mode 2 with one excluded path gives true, and mode
        // 1 with an empty select range gives false.
        if ((baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())) ||
                (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange()))) {
            return true;
        }
        return false;
    }

    /**
     * description: <br> 判断查询服务是否符合微搜条件，排除存在服务问题或不可用
     *
     * @param user
     * @return {@link boolean }
     */
    public static boolean eSearchHealthy(WeaUser user) {
        WeaResult<Boolean> booleanWeaResult = null;
        try {
            // Asks the search service to validate the "workflow" module for the user's tenant; a
            // call that throws counts as unhealthy.
            booleanWeaResult = requestListEsUtil.remoteSearchRest.quickSearchValidate("workflow", user.getTenantKey());
        } catch (Exception e) {
            logger.error("微搜心跳检测异常 e:{}", e);
            return false;
        }
        // Otherwise the service's own boolean answer is returned as is.
        return booleanWeaResult.getData();
    }


    /**
     * description: <br>判断当前租户是否启用微搜功能
     *
     * @param user
     * @return {@link boolean }
     */
    public static boolean tenantEnableEs(WeaUser user) {
        // The default entity is replaced by the loaded settings; an exception during loading
        // returns false at once.
        WfpApplyBaseSetEntity baseSetSimpleConfig = new WfpApplyBaseSetEntity();
        try {
            baseSetSimpleConfig = requestListEsUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        } catch (Exception e) {
            logger.error("验证当前租户是否启用微搜功能异常，状态未知，不走微搜 e :{}", e);
            return false;
        }
        // Search is enabled only when enableEsearch equals exactly 1.
        return baseSetSimpleConfig.getEnableEsearch() == 1;
    }

    /**
     * description: <br>判断排序条件微搜是否支持
     *
     * @param orderList orderList
     * @return {@link boolean }
     */
    public static boolean checkEsListOrder(List<RequestListOrderEntity> orderList) {
        // 为空不走微搜
        if (orderList == null || orderList.isEmpty()) {
            // A query with no sort key is never sent to search.
            return false;
        }
        // Maps each order key to its search field name; the map size then shows whether keys
        // collapsed or failed to map.
        Map<String, Object> convertOrderMap = new HashMap<>();
        for (RequestListOrderEntity orderEntity : orderList) { // 接收的排序字段必须包含在推微搜的字段里
            // Looks up the search field name that this flow order key maps to.
            String byFlowField = FlowListEsFieldEnum.getByFlowField(orderEntity.getOrderKey());
            // 排序字段映射为requestId但并非其本身时不走微搜
            if (FlowListEsFieldEnum.REQUEST_ID.getEsFieldName().equals(byFlowField)
                    && !byFlowField.equalsIgnoreCase(orderEntity.getOrderKey())) {
                // A key that is the request id field name itself, in any letter case, passes. Any
                // other key that maps to the request id field is rejected.
                return false;
            }
            // Putting the same mapped field twice keeps the map smaller than the order list, which
            // the check below detects.
            convertOrderMap.put(FlowListEsFieldEnum.getByFlowField(orderEntity.getOrderKey()), orderEntity.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC);
        }
        // 因为微搜只有固定的排序字段
        if (convertOrderMap.containsKey("") || convertOrderMap.size() != orderList.size()) {
            // Fails when a key mapped to an empty field name, or when two keys mapped to the same
            // field. For example, three order keys that map to two fields give size 2 against 3,
            // so the result is false.
            return false;
        }
        return true;
    }
}
