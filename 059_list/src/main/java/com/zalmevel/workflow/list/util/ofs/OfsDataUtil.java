/*
 * Adds MyBatis-Plus QueryWrapper conditions that limit list, count and search queries over the
 * iutdata, reqbase, iutwf and iutsys aliases, and decides for each list request whether those
 * rows, sdk-module rows or neither are shown. Spring builds one instance, and its @PostConstruct
 * stores it in a static field through which the static methods reach the injected DAOs, RPC
 * clients and config. A typical call runs generateIutDto, then judgeOfs (getIutInfoData plus
 * showSdkData), then handleSearchAdCondition and handleSdkAndIutCommonCondition on the wrapper.
 * Settings are read cache-first with an RPC fallback, and system, flow and node names are
 * localized through the language service.
 */
package com.zalmevel.workflow.list.util.ofs;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterCustomConverter;
import com.zalmevel.ebuilder.coms.sdk.dto.QueryFilterDto;
import com.zalmevel.ebuilder.coms.sdk.functional.ConditionTreeToSqlConverter;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.intunifytodo.server.engine.api.rest.language.IntunifytodoLanguageRest;
import com.zalmevel.intunifytodo.server.engine.api.rest.language.dto.WorkFlowMultiLanguageDTO;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestOfsTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.ModuleDataTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflConvertConditionParamDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.ConditionOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.DateTimeOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto4Api;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflIutSettingUtil;
import com.zalmevel.workflow.list.base.util.WflSdkSettingUtil;
import com.zalmevel.workflow.list.cmd.api.handler.RequestSearchConditionHandler;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.dao.msg.RequestFlowSendMsgDao;
import com.zalmevel.workflow.list.dao.ofs.OfsOperateDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutRequestBaseDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.list.util.portal.RequestListGenerateSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 异构系统工具类
 */
@Component
public class OfsDataUtil {


    /**
     * DAO that supplies the sys ids a tenant may see (getNeedSysIds, also keyed on mobile or not)
     * and system rows looked up by id (getSysInfoBySysIds).
     */
    @Autowired
    OfsOperateDao ofsOperateDao;

    /**
     * Used only by the scheduled cleanup job delHsitoryMsgRecord, the one instance method here,
     * which reaches it directly rather than through the static holder.
     */
    @Autowired
    RequestFlowSendMsgDao flowSendMsgDao;
    /**
     * RPC fallback that getOfsConfig calls with the user's original tenant key when the cached
     * setting is missing or the cache read throws.
     */
    @RpcReference
    IntunifytodoServerConfig intunifytodoServerConfig;
    /**
     * RPC client for the user's custom request levels; getDefaultRequestLevel takes the first
     * entry flagged as default.
     */
    @RpcReference(group = "workflow_engine")
    WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * RPC fallback that getSdkSetting calls with the user id when the cached sdk display setting
     * is null or its read throws.
     */
    @RpcReference(group = "workflow_engine")
    WfpSdkShowSetRest wfpSdkShowSetRest;

    /**
     * Language service RPC client; the getOfsMuli* lookups send it DTO lists built by
     * generateMuliDataDto and key the answers by system code, workflow id or request id.
     */
    @RpcReference(group = "intcenter")
    IntunifytodoLanguageRest intunifytodoLanguageRest;

    /**
     * Switch read from configuration with a default of "1"; only the exact string "1" lets
     * getIutInfoData and showOfs4PublicApi continue, so a value such as "true" or " 1" turns this
     * data off.
     */
    @Value("${weaver.workflow.ofs.needshowofs:1}")
    private String needshowofs;
    /**
     * DAOs queried with caller-built QueryWrappers plus a tenant key, used by the system, workflow
     * and node name lookups near the end of the class.
     */
    @Autowired
    RequestIutSysInfoDao iutSysInfoDao;
    @Autowired
    RequestIutWorkflowDao iutWorkflowDao;
    @Autowired
    RequestIutRequestBaseDao iutRequestBaseDao;

    /**
     * Supplies getBatchOperateSdkModule, the comma-separated sdk module ids that showSdkData
     * accepts for batch submit and batch forward.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Autowired
    private BaseCache baseCache;

    /**
     * Cache-backed readers for the sdk display setting (getSdkSetting) and the unified setting
     * (getOfsConfig); both are asked with a copy of the user whose tenant key is lowercased.
     */
    @Autowired
    private WflSdkSettingUtil wflSdkSettingUtil;

    @Autowired
    private WflIutSettingUtil wflIutSettingUtil;

    /**
     * Starts as a plain instance whose injected fields are null; init replaces it with the Spring
     * bean. Static methods that reach DAOs, RPC clients or config through this field need the bean
     * initialized first, otherwise those field reads give null and the calls throw
     * NullPointerException.
     */
    private static OfsDataUtil ofsDataUtil = new OfsDataUtil();

    @PostConstruct
    private void init() {
        // Swaps in the container-managed bean, whose injected fields are populated by the time
        // @PostConstruct runs; every static method that uses ofsDataUtil depends on this
        // assignment.
        ofsDataUtil = this;
    }


    private static Logger logger = LoggerFactory.getLogger(OfsDataUtil.class);

    /**
     * Restricts a join of iutdata and reqbase to the user's tenant, to rows with delete_type 0 and
     * to rows whose workflow_id, request_id and sys_id are all above zero; handleSearchAdCondition
     * uses it when the dimension tab condition is needed.
     */
    public static void handleBaseSqlWhere(QueryWrapper queryWrapper, WeaUser user) {
        queryWrapper.eq("iutdata.tenant_key", user.getTenantKey());
        queryWrapper.eq("iutdata.delete_type", 0);
        queryWrapper.gt("iutdata.workflow_id", 0);
        queryWrapper.gt("iutdata.request_id", 0);
        queryWrapper.gt("iutdata.sys_id", 0);

        queryWrapper.eq("reqbase.tenant_key", user.getTenantKey());
        queryWrapper.eq("reqbase.delete_type", 0);
        queryWrapper.gt("reqbase.workflow_id", 0);
        queryWrapper.gt("reqbase.request_id", 0);
        queryWrapper.gt("reqbase.sys_id", 0);
    }

    /**
     * Tree-query counterpart of handleBaseSqlWhere: the same tenant and delete_type 0 rule on the
     * iutdata, iutwf and iutsys aliases, with positive workflow, sys and request ids on iutdata,
     * positive workflow and sys ids on iutwf and a positive sys id on iutsys. It adds nothing on
     * reqbase.
     */
    public static void handleTreeBaseSqlWhere(QueryWrapper queryWrapper, WeaUser user) {

        queryWrapper.eq("iutdata.tenant_key", user.getTenantKey());
        queryWrapper.eq("iutwf.tenant_key", user.getTenantKey());
        queryWrapper.eq("iutsys.tenant_key", user.getTenantKey());

        queryWrapper.eq("iutdata.delete_type", 0);
        queryWrapper.eq("iutwf.delete_type", 0);
        queryWrapper.eq("iutsys.delete_type", 0);

        queryWrapper.gt("iutdata.workflow_id", 0);
        queryWrapper.gt("iutdata.sys_id", 0);
        queryWrapper.gt("iutdata.request_id", 0);

        queryWrapper.gt("iutwf.workflow_id", 0);
        queryWrapper.gt("iutwf.sys_id", 0);

        queryWrapper.gt("iutsys.sys_id", 0);
    }

    public static void handleDimensionSql(RequestListDimensionEnum dimensionEnum, WeaUser user, QueryWrapper queryWrapper) {
        switch (dimensionEnum) {
            case DRAFT:
                queryWrapper.eq("iutdata.user_master_id", user.getUserId());
                queryWrapper.eq("reqbase.flowstatus", 0);
                break;
            case TODO:
                // Stays empty when the custom-set lookup throws, which the condition below treats
                // the same as the setting being off.
                Map<String, Object> customSetMap = new HashMap<>();
                try {
                    customSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user)
                            .getCustomSet(new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.DRAFT_IN_TODO.getCode()), RequestListDimensionEnum.PERSONSET.getDimension(), ""));
                } catch (Exception e) {
                    logger.error("获取待办是否显示草稿设置异常", e);
                }
                queryWrapper.eq("iutdata.user_master_id", user.getUserId());
                queryWrapper.ne((CollectionUtils.isEmpty(customSetMap) || !"true".equals(DataTransUtil.null2String(customSetMap.get(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())))), "reqbase.flowstatus", 0);
                break;
            case DONE:
                queryWrapper.eq("iutdata.user_master_id", user.getUserId());
                break;
            case PARTICIPANT:
                queryWrapper.eq("iutdata.user_master_id", user.getUserId());
                break;
            case MINE:
                queryWrapper.eq("iutdata.user_master_id", user.getUserId());
                queryWrapper.eq("reqbase.creator_master_id", user.getUserId());
                break;
            case SUBORDINATE:
                queryWrapper.ne("reqbase.flowstatus", 0);
                break;

            default:
                break;
        }

    }

    /**
     * Applies the SQL fragment of the matching RequestOfsTabEnum after
     * RequestListDataUtil.convertSqlWhere adapts it for the user. A tab id with no enum entry adds
     * 1=2 so the query yields no rows, while a known tab with an empty fragment adds nothing.
     */
    public static void handleTabSqlWhere(int tabId, QueryWrapper queryWrapper, WeaUser user) {
        RequestOfsTabEnum curTab = RequestOfsTabEnum.getTabByTabid(tabId);
        if (curTab != null) {
            if (StringUtils.isNotEmpty(curTab.getSqlwhere())) {
                queryWrapper.apply(RequestListDataUtil.convertSqlWhere(curTab.getSqlwhere(), user));
            }
        } else {
            queryWrapper.apply(" 1=2 ");
        }
    }


    /**
     * Builds the whole list condition in a fixed order: base tenant and delete filters, dimension,
     * portal or flow-center tab, list tab, subordinate scope, allowed sys ids, extra request
     * params, unread count, then advanced search. Every step adds to the same wrapper with the
     * same user. Returns without touching the wrapper when the DTO or its user is null.
     */
    public static  <T> void handleSearchAdCondition(QueryWrapper<T> queryWrapper, RequestJudgeOfsDto ofsDto) {
        if (ofsDto == null || ofsDto.getUser() == null) {
            return;
        }
        WeaUser user = ofsDto.getUser();
        RequestListDimensionEnum dimensionEnum = ofsDto.getDimensionEnum();
        boolean needDimensionCondition = ofsDto.isNeedDimensionTabCondition();
        RequestListInitDimensionTabEnum tabEnum = ofsDto.getTabEnum();
        RequestListSearchConditionEntity searchParams = ofsDto.getSearchParams();

        // needDimensionTabCondition picks the base filters: true uses the iutdata and reqbase join
        // filters, false the tree filters over iutdata, iutwf and iutsys. The same flag later
        // decides whether the list tab's SQL is applied and how subordinates are scoped.
        if (needDimensionCondition) {
            handleBaseSqlWhere(queryWrapper, user);
        } else {
            handleTreeBaseSqlWhere(queryWrapper, user);
        }
        handleDimensionSql(dimensionEnum, user, queryWrapper);

        // The portal tab applies only for portal requests or the flow-center out type; a portal
        // tab with no RequestOfsTabEnum match empties the result through handleTabSqlWhere.
        if (ofsDto.getPortalTabEnum() != null && (ofsDto.isFromPortal() || RequestListOutTypeEnum.FLOWCENTER == ofsDto.getOutTypeEnum())) {
            handleTabSqlWhere(ofsDto.getPortalTabEnum().getTabid(), queryWrapper, user);
        }
        if (needDimensionCondition && tabEnum != null) {
            handleTabSqlWhere(tabEnum.getTabid(), queryWrapper, user);
        }
        // For the subordinate dimension with a known tab: a selected subordinate id above zero
        // limits rows to that person; otherwise subordinates are scoped by the current tab when
        // tab conditions are needed, or by ALL_FLOWALL when they are not. All three calls use the
        // iutdata. prefix.
        if (RequestListDimensionEnum.SUBORDINATE == dimensionEnum && tabEnum != null) {
            if (ofsDto.getSelectedSubId() > 0) {
                RequestListQueryWrapperFactory.handleTargetSubordinate(queryWrapper, user, "iutdata.", String.valueOf(tabEnum.getTabid()), ofsDto.getSelectedSubId());
            } else if (needDimensionCondition) {
                RequestListQueryWrapperFactory.handleSubordinate(queryWrapper, user, "iutdata.", String.valueOf(tabEnum.getTabid()));
            } else {
                // 当前子tab 为流程管理 只进行下属人员控制
                RequestListQueryWrapperFactory.handleSubordinate(queryWrapper, user, "iutdata.", String.valueOf(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid()));
            }
        }
        // Limits rows to the sys ids the DAO returns for the tenant and device type; an empty or
        // null list adds (1=2), so the query returns nothing rather than rows from every system.
        List<Long> needSysIds = ofsDataUtil.ofsOperateDao.getNeedSysIds(user.getTenantKey(), ofsDto.isMobile());
        if (!CollectionUtils.isEmpty(needSysIds)) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "iutdata.sys_id", needSysIds, true);
        } else {
            queryWrapper.apply(" (1=2) ");
        }


        // Loose request parameters (workflow, type, form, request id, quick search) are parsed
        // only when the map has entries.
        if (!CollectionUtils.isEmpty(ofsDto.getParams())) {
            parseOtherParams(queryWrapper, ofsDto.getParams());
        }

        // For the unread count type the ALL_UNREAD fragment is applied as is, without the
        // convertSqlWhere step that handleTabSqlWhere uses.
        if (ofsDto.getCountTypeEnum() != null && ofsDto.getCountTypeEnum() == FlowCenterCountTypeEnum.SHOW_UNREAD) {
            queryWrapper.apply(RequestOfsTabEnum.ALL_UNREAD.getSqlwhere());
        }

        // Advanced search runs last and only when search params were given.
        if(searchParams != null){
            handleAdSearchCondition(queryWrapper, searchParams, user);
        }
    }


    /**
     * Reads loose request parameters and turns them into conditions. Any exception while parsing
     * is logged and swallowed; conditions added before it stay on the wrapper, so a bad value does
     * not fail the whole query.
     */
    private static  <T> void parseOtherParams(QueryWrapper<T> queryWrapper, Map<String, Object> params) {
        try {
            String workflowId = DataTransUtil.null2String(params.get("workflowId"));
            // workflowId wins over workflowids. Example: workflowId "12" with workflowids "3,4"
            // gives reqbase.workflow_id IN (12); with no workflowId the list 3 and 4 is used.
            String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId : DataTransUtil.null2String(params.get("workflowids"));
            String workflowtypes = DataTransUtil.null2String(params.get("workflowtypes"));
            String formIds = DataTransUtil.null2String(params.get("formIds"));

            // Comma lists are split without trimming and each part goes through
            // DataTransUtil.getLongValue; workflowtypes are converted the same way a few lines
            // later and filter reqbase.sys_id, so "5,6" gives sys_id IN (5,6).
            List<Long> wfIdList = StringUtils.isEmpty(workflowids) ? new ArrayList<>() : Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<String> wfTypeList = StringUtils.isEmpty(workflowtypes) ? new ArrayList<>() : Arrays.asList(workflowtypes.split(","));

            // Both spellings of the request id are read and each is applied on its own when above
            // zero, so when both are positive both equality conditions must hold.
            long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
            long requestid = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestid")));

            // The quick search key passes through SecurityUtil.ecodeForSql before it reaches LIKE;
            // only the exact string "false" in filterQuickSearchKey switches the name and mark
            // search off.
            String quickSearchKey = SecurityUtil.ecodeForSql(DataTransUtil.null2String(params.get("quickSearchKey")));
            String filterQuickSearchKey = DataTransUtil.null2String(params.get("filterQuickSearchKey"));
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(wfIdList), queryWrapper, "reqbase.workflow_id", wfIdList, true);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(wfTypeList), queryWrapper, "reqbase.sys_id", wfTypeList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), true);
            // Any formIds value adds 1=2, so a form-restricted request lists none of these rows.
            if (StringUtils.isNotEmpty(formIds)) {
                queryWrapper.apply(" 1=2 ");
            }
            queryWrapper.eq(requestId > 0, "reqbase.request_id", requestId);
            queryWrapper.eq(requestid > 0, "reqbase.request_id", requestid);
            if (!"false".equals(filterQuickSearchKey)) {
                // The nested group is added only for a non-empty key and matches either request
                // name or request mark. Example: key "leave" gives (request_name LIKE '%leave%' OR
                // request_mark LIKE '%leave%'), since MyBatis-Plus like wraps the value in percent
                // signs.
                queryWrapper.nested(!StringUtils.isEmpty(quickSearchKey), child -> {
                    child.like("reqbase.request_name", quickSearchKey);
                    child.or();
                    child.like("reqbase.request_mark", quickSearchKey);
                });
            }


        } catch (Exception e) {
            logger.error("err", e);
        }

    }

    /**
     * Turns the advanced search form into conditions. Quick-search data becomes one nested group;
     * the form data becomes a second nested group in which each filter entry joins the previous
     * one with OR when the search type is "or" and with AND otherwise. Fields these rows cannot
     * support add 1=2, or 1=1 for negated terms. A null entity changes nothing.
     */
    public static <T> void handleAdSearchCondition(QueryWrapper<T> queryWrapper, RequestListSearchConditionEntity searchConditionEntity, WeaUser user) {
        if (searchConditionEntity == null) {
            return;
        }

        // Quick search matches the request name through handleRequestNameQuery4Ofs, with no alias,
        // or the request mark by LIKE; the or() and the mark condition are skipped when the mark
        // value is empty.
        if (!CollectionUtils.isEmpty(searchConditionEntity.getQuickSearchDatas())) {
            String requestnameValue = DataTransUtil.null2String(searchConditionEntity.getQuickSearchDatas().get("requestname"));
            String requestmarkValue = DataTransUtil.null2String(searchConditionEntity.getQuickSearchDatas().get("requestmark"));
            queryWrapper.nested(child -> {
                if (!StringUtils.isEmpty(requestnameValue)) {
                    handleRequestNameQuery4Ofs(requestnameValue, "like", child, user, "");
                }
                child.or(StringUtils.isNotEmpty(requestmarkValue));
                child.like(StringUtils.isNotEmpty(requestmarkValue), "reqbase.request_mark", requestmarkValue);
            });
        }
        // Only the exact value "or" switches the form filters to any-match; null or any other type
        // keeps all-match, since or(false) adds nothing.
        boolean anyMatch = "or".equals(searchConditionEntity.getType());
        RequestListSearchParams formDatas = searchConditionEntity.getFormDatas();
        if (formDatas != null) {
            queryWrapper.nested(child -> {
                // Each request name entry is matched with its own term through
                // handleRequestNameQuery4Ofs, which adds nothing for empty content.
                if (!CollectionUtils.isEmpty(formDatas.getRequestname()) && !CollectionUtils.isEmpty(formDatas.getRequestname())) {
                    for (RequestListSystemSearchParams requestnameParams : formDatas.getRequestname()) {
                        child.or(anyMatch);
                        handleRequestNameQuery4Ofs(requestnameParams.getContent(), requestnameParams.getTerm(), child, user, "");
                    }
                }
                if (!CollectionUtils.isEmpty(formDatas.getCreator())) {
                    for (RequestListSystemSearchParams creatorParams : formDatas.getCreator()) {
                        child.or(anyMatch);
                        List<Long> creatorIds;
                        if ("currentUser".equals(creatorParams.getHrmOpt())) {
                            creatorIds = Collections.singletonList(user.getUserId());
                        } else {
                            creatorIds = RequestListSearchAdUtil.getBrowserDataIds(creatorParams.getBrowserDatas());
                        }
                        // Creator term defaults to EQ when the entry's term is empty or
                        // unrecognised.
                        RequestListSearchAdTermTypeEnum curTerm = RequestListSearchAdTermTypeEnum.getTermType(creatorParams.getTerm(), RequestListSearchAdTermTypeEnum.EQ);
                        // The creator filter is applied only when ids are resolved. "currentUser"
                        // uses the logged-in user, and the default term is EQ. EQ and NE write
                        // only the first id; IN and NOT IN use every id.
                        if (!CollectionUtils.isEmpty(creatorIds)) {
                            switch (curTerm) {
                                case EQ:
                                    child.eq("iutdata.creater", creatorIds.get(0));
                                    break;
                                case NE:
                                    child.ne("iutdata.creater", creatorIds.get(0));
                                    break;
                                case IN:
                                    child.in("iutdata.creater", creatorIds);
                                    break;
                                case NOTIN:
                                    child.notIn("iutdata.creater", creatorIds);
                                    break;
                            }
                        }
                    }
                }
                // A date filter applies only when dateContent has exactly two entries;
                // RequestListTimeUtil.fillDate2DateTime expands them, and an empty start or end
                // drops that bound, so a range with only an end becomes a single upper bound on
                // reqbase.createdatetime. The receive, operate and finish filters below follow the
                // same pattern.
                if (!CollectionUtils.isEmpty(formDatas.getCreatedatetime())) {
                    for (RequestListSystemSearchParams createdatetimeParams : formDatas.getCreatedatetime()) {
                        child.or(anyMatch);
                        if (!CollectionUtils.isEmpty(createdatetimeParams.getDateContent()) && createdatetimeParams.getDateContent().size() == 2) {
                            List<String> createdatetime = RequestListTimeUtil.fillDate2DateTime(createdatetimeParams.getDateContent());
                            child.ge(!StringUtils.isEmpty(createdatetime.get(0)), "reqbase.createdatetime", RequestListUtil.convertTimeStr(createdatetime.get(0)));
                            child.le(!StringUtils.isEmpty(createdatetime.get(1)), "reqbase.createdatetime", RequestListUtil.convertTimeStr(createdatetime.get(1)));
                        }
                    }
                }

                // Node filters cannot be met by these rows: any selected node id adds 1=2, which
                // under any-match only removes this alternative and under all-match empties the
                // result.
                if (!CollectionUtils.isEmpty(formDatas.getNodeid())) {
                    for (RequestListSystemSearchParams nodeParam : formDatas.getNodeid()) {
                        child.or(anyMatch);
                        List<Long> nodeIds = RequestListSearchAdUtil.getBrowserDataIds(nodeParam.getBrowserDatas());
                        if (!CollectionUtils.isEmpty(nodeIds)) {
                            child.apply("1 = 2");
                        }
                    }
                }

                // Receive and operate times are read from iutdata, while create and finish times
                // come from reqbase.
                if (!CollectionUtils.isEmpty(formDatas.getReceivedatetime())) {
                    for (RequestListSystemSearchParams receivedatetimeParams : formDatas.getReceivedatetime()) {
                        child.or(anyMatch);
                        if (!CollectionUtils.isEmpty(receivedatetimeParams.getDateContent()) && receivedatetimeParams.getDateContent().size() == 2) {
                            List<String> receivedatetime = RequestListTimeUtil.fillDate2DateTime(receivedatetimeParams.getDateContent());
                            child.ge(!StringUtils.isEmpty(receivedatetime.get(0)), "iutdata.receivedatetime", RequestListUtil.convertTimeStr(receivedatetime.get(0)));
                            child.le(!StringUtils.isEmpty(receivedatetime.get(1)), "iutdata.receivedatetime", RequestListUtil.convertTimeStr(receivedatetime.get(1)));
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getOperateDateTime())) {
                    for (RequestListSystemSearchParams operatedatetimeParams : formDatas.getOperateDateTime()) {
                        child.or(anyMatch);
                        if (!CollectionUtils.isEmpty(operatedatetimeParams.getDateContent()) && operatedatetimeParams.getDateContent().size() == 2) {
                            List<String> operatedatetime = RequestListTimeUtil.fillDate2DateTime(operatedatetimeParams.getDateContent());
                            child.ge(!StringUtils.isEmpty(operatedatetime.get(0)), "iutdata.operatedatetime", RequestListUtil.convertTimeStr(operatedatetime.get(0)));
                            child.le(!StringUtils.isEmpty(operatedatetime.get(1)), "iutdata.operatedatetime", RequestListUtil.convertTimeStr(operatedatetime.get(1)));
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(formDatas.getFinishdatetime())) {
                    for (RequestListSystemSearchParams finishdatetimeParams : formDatas.getFinishdatetime()) {
                        child.or(anyMatch);
                        if (!CollectionUtils.isEmpty(finishdatetimeParams.getDateContent()) && finishdatetimeParams.getDateContent().size() == 2) {
                            List<String> finishdatetime = RequestListTimeUtil.fillDate2DateTime(finishdatetimeParams.getDateContent());
                            child.ge(!StringUtils.isEmpty(finishdatetime.get(0)), "reqbase.finishdatetime", RequestListUtil.convertTimeStr(finishdatetime.get(0)));
                            child.le(!StringUtils.isEmpty(finishdatetime.get(1)), "reqbase.finishdatetime", RequestListUtil.convertTimeStr(finishdatetime.get(1)));
                        }
                    }
                }

                // Creator code is matched by LIKE on reqbase.creatorcode; an entry whose content
                // is the empty string adds no condition.
                if (!CollectionUtils.isEmpty(formDatas.getCreatorcode())) {
                    for (RequestListSystemSearchParams creatorcodeParams : formDatas.getCreatorcode()) {
                        child.or(anyMatch);
                        if (!"".equals(creatorcodeParams.getContent())) {
                            child.like("reqbase.creatorcode", creatorcodeParams.getContent());
                        }
                    }
                }

                // Department term defaults to IN and is then adjusted by convertBrowserOptType
                // with the id list. One id is passed as a single value and several as the list, so
                // appendQueryCondition receives 7 for [7] and [7, 9] for two ids.
                if (!CollectionUtils.isEmpty(formDatas.getCreatordept())) {
                    for (RequestListSystemSearchParams creatordeptParams : formDatas.getCreatordept()) {
                        child.or(anyMatch);
                        List<Long> creatorDeptIds = RequestListSearchAdUtil.getBrowserDataIds(creatordeptParams.getBrowserDatas());
                        RequestListSearchAdTermTypeEnum curTerm = RequestListSearchAdTermTypeEnum.getTermType(creatordeptParams.getTerm(), RequestListSearchAdTermTypeEnum.IN);
                        curTerm = RequestListSearchAdUtil.convertBrowserOptType(curTerm, creatorDeptIds);
                        if (!CollectionUtils.isEmpty(creatorDeptIds)) {
                            RequestListSearchAdUtil.appendQueryCondition(child, "reqbase.creatordept", creatorDeptIds.size() > 1 ? creatorDeptIds : creatorDeptIds.get(0), curTerm);
                        }
                    }
                }

                // Subcompany uses IN only for the exact term "in"; any other term, including an
                // empty one, becomes NOT IN.
                if (!CollectionUtils.isEmpty(formDatas.getCreatorsubcom())) {
                    for (RequestListSystemSearchParams creatorsubcomParams : formDatas.getCreatorsubcom()) {
                        child.or(anyMatch);
                        List<Long> creatorDeptIds = RequestListSearchAdUtil.getBrowserDataIds(creatorsubcomParams.getBrowserDatas());
                        if (!CollectionUtils.isEmpty(creatorDeptIds)) {
                            RequestListSearchAdTermTypeEnum curTerm = "in".equals(creatorsubcomParams.getTerm()) ? RequestListSearchAdTermTypeEnum.IN : RequestListSearchAdTermTypeEnum.NOTIN;
                            RequestListSearchAdUtil.appendQueryCondition(child, "reqbase.creatorsubcom", creatorDeptIds, curTerm);
                        }
                    }
                }

                // Workflow ids compare against reqbase.workflow_id with the entry's term,
                // defaulting to IN when the term is empty or unknown.
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowid())) {
                    for (RequestListSystemSearchParams workflowParams : formDatas.getWorkflowid()) {
                        child.or(anyMatch);
                        List<Long> wfIDs = RequestListSearchAdUtil.getBrowserDataIds(workflowParams.getBrowserDatas());
                        if (!CollectionUtils.isEmpty(wfIDs)) {
                            RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(DataTransUtil.null2String(workflowParams.getTerm()), RequestListSearchAdTermTypeEnum.IN);
                            RequestListSearchAdUtil.appendQueryCondition(child, "reqbase.workflow_id", wfIDs, termType);
                        }
                    }
                }

                // Here or(anyMatch) is added only when type ids exist, and the IN or NOT IN on
                // reqbase.sys_id sits in its own nested group so the other-type alternative stays
                // inside it.
                if (!CollectionUtils.isEmpty(formDatas.getWorkflowtype())) {
                    for (RequestListSystemSearchParams workflowTypeParams : formDatas.getWorkflowtype()) {
                        List<Long> wfTypeIDs = RequestListSearchAdUtil.getBrowserDataIds(workflowTypeParams.getBrowserDatas());
                        RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(workflowTypeParams.getTerm(), RequestListSearchAdTermTypeEnum.IN);
                        if (!CollectionUtils.isEmpty(wfTypeIDs)) {
                            child.or(anyMatch);
                            child.nested(subChild -> {

                                WorkflowPageUtil.wrapperIn(termType == RequestListSearchAdTermTypeEnum.IN, subChild, "reqbase.sys_id", wfTypeIDs, true);
                                subChild.notIn(termType == RequestListSearchAdTermTypeEnum.NOTIN, "reqbase.sys_id", wfTypeIDs);
                                // Selecting the "other" system type also covers rows whose
                                // sys_code is "-1". For IN that is added as an OR alternative inside
                                // this nested group; for NOT IN those rows are excluded as well.
                                if (wfTypeIDs.contains(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID)) {
                                    subChild.or(termType == RequestListSearchAdTermTypeEnum.IN);
                                    subChild.eq(termType == RequestListSearchAdTermTypeEnum.IN, "reqbase.sys_code", "-1");
                                    subChild.ne(termType == RequestListSearchAdTermTypeEnum.NOTIN, "reqbase.sys_code", "-1");
                                }
                            });
                        }
                    }
                }

                // Only IN, EQ, NOT IN and NE terms are handled; other terms, and entries with no
                // selected statuses, add no condition.
                if (!CollectionUtils.isEmpty(formDatas.getFlowstatus())) {
                    for (RequestListSystemSearchParams flowstatusParams : formDatas.getFlowstatus()) {
                        child.or(anyMatch);
                        RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(flowstatusParams.getTerm(), RequestListSearchAdTermTypeEnum.IN);
                        if (!new ArrayList<>(Arrays.asList(RequestListSearchAdTermTypeEnum.IN, RequestListSearchAdTermTypeEnum.EQ, RequestListSearchAdTermTypeEnum.NOTIN, RequestListSearchAdTermTypeEnum.NE)).contains(termType)) {
                            continue;
                        }
                        if (CollectionUtils.isEmpty(flowstatusParams.getMultiContent())) {
                            continue;
                        }
                        // Each entry gets its own nested group. IN and EQ select the statuses as
                        // OR alternatives; NOT IN and NE negate each status and join them with
                        // AND, since or(isIn) adds nothing when isIn is false. Example: NOT IN for
                        // stop and cancel gives (flowstatus <> stop AND flowstatus <> cancel).
                        child.nested(subChild -> {
                            boolean isIn = false;
                            if (termType == RequestListSearchAdTermTypeEnum.IN || termType == RequestListSearchAdTermTypeEnum.EQ) {
                                isIn = true;
                            } else if (termType == RequestListSearchAdTermTypeEnum.NOTIN || termType == RequestListSearchAdTermTypeEnum.NE) {
                                isIn = false;
                            }
                            // Status codes without a matching
                            // RequestListFlowStatusSearchAdItemEnum are skipped.
                            for (String flowstatus : flowstatusParams.getMultiContent()) {
                                RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum.getFlowStatusItemByStatusCode(flowstatus);
                                if (flowStatusItem == null) {
                                    continue;
                                }
                                subChild.or(isIn);

                                // Columns in these cases carry no alias, so the surrounding query
                                // must expose flowstatus, isremark, preisremark and creater
                                // unambiguously.
                                switch (flowStatusItem) {
                                    // Finished means either archive code and not-finished is the
                                    // complement; the negated forms swap in and not in.
                                    case FINISH:
                                        subChild.in(isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                                        subChild.notIn(!isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                                        break;
                                    case NOTFINISH:
                                        subChild.notIn(isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                                        subChild.in(!isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                                        break;
                                    case STOP:
                                        subChild.eq(isIn, "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                                        subChild.ne(!isIn, "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                                        break;
                                    case CANCEL:
                                        subChild.in(isIn, "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                                        subChild.ne(!isIn, "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                                        break;
                                    case TODOANDTODOCC:
                                        subChild.apply(isIn ? " isremark < 100 " : " isremark >= 100 ");
                                        break;
                                    case TODO:
                                        subChild.lt(isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).and(subChild1 -> subChild1.notIn("isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode())));
                                        subChild.ge(!isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).or(!isIn, subChild1 -> {
                                            subChild1.lt("isremark", OperateRemarkEnum.OPERATED.getCode());
                                            subChild1.in("isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                    OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        });
                                        break;
                                    case TODOCC:
                                        subChild.in(isIn, "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        subChild.notIn(!isIn, "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        break;
                                    case DONEANDDONECC:
                                        subChild.apply(isIn ? " (isremark >= 100) " : " (isremark < 100) ");
                                        break;
                                    // Done means isremark at or above OPERATED with preisremark
                                    // outside the cc codes; negated, it is isremark below OPERATED
                                    // or preisremark within the cc codes. DONECC below tests only
                                    // preisremark.
                                    case DONE:
                                        subChild.ge(isIn, "isremark", OperateRemarkEnum.OPERATED.getCode());
                                        subChild.notIn(isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        subChild.lt(!isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).or(!isIn, subChild1 -> subChild1.in("preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode())));
                                        break;
                                    case DONECC:
                                        subChild.in(isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        subChild.notIn(!isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                                        break;
                                    // My-created compares the unaliased creater column with the
                                    // current user id.
                                    case MINECREATE:
                                        subChild.eq(isIn, "creater", user.getUserId());
                                        subChild.ne(!isIn, "creater", user.getUserId());
                                        break;
                                    // Draft and pending-approve states never match these rows:
                                    // selecting them adds 1=2 and excluding them adds 1=1.
                                    case DRAFT:
                                        subChild.apply(isIn ? " 1= 2 " : " 1=1 ");
                                        break;
                                    case PENDING_APPROVE_DRAFT:
                                        subChild.apply(isIn ? " 1= 2 " : " 1=1 ");
                                        break;
                                    case PENDING_APPROVE:
                                        subChild.apply(isIn ? " 1= 2 " : " 1=1 ");
                                        break;
                                    // Forced and normal finish each test one archive code, while
                                    // FINISH above covers both.
                                    case FORCEFINISH:
                                        subChild.in(isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                                        subChild.notIn(!isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                                        break;
                                    case NORMALFINISH:
                                        subChild.in(isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
                                        subChild.notIn(!isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
                                        break;
                                }
                            }
                        });
                    }
                }
                // Request level is compared by equality on the unaliased request_level column with
                // each entry's content.
                if (!CollectionUtils.isEmpty(formDatas.getRequestlevel())) {
                    for (RequestListSystemSearchParams requestLevelParams : formDatas.getRequestlevel()) {
                        child.or(anyMatch);
                        child.eq("request_level", requestLevelParams.getContent());
                    }
                }


                // Runs only if at least one entry has browser data. IN adds an EXISTS and NOT IN a
                // NOT EXISTS subquery on wfl_iut_todo_data for the same request, tenant and
                // delete_type 0 with userid among the selected ids; other terms add neither.
                // Example: ids 3 and 8 with IN keep requests where user 3 or 8 has a row.
                if (!CollectionUtils.isEmpty(formDatas.getUnoperator()) && !CollectionUtils.isEmpty(formDatas.getUnoperator().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    for (RequestListSystemSearchParams curSearchParam : formDatas.getUnoperator()) {
                        child.or(anyMatch);
                        RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(curSearchParam.getTerm(), RequestListSearchAdTermTypeEnum.IN);
                        if (!CollectionUtils.isEmpty(curSearchParam.getBrowserDatas())) {
                            // ids are converted to numbers before being written into the sql
                            List<Long> unoperators = curSearchParam.getBrowserDatas().stream().map(RequestListBrowserSearchData::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                            child.exists(RequestListSearchAdTermTypeEnum.IN == termType, " select request_id from wfl_iut_todo_data where userid in (" + StringUtils.join(unoperators, ",") + ") and tenant_key = '" + user.getTenantKey() + "' and request_id = iutdata.request_id and delete_type = 0 ");
                            child.notExists(RequestListSearchAdTermTypeEnum.NOTIN == termType, " select request_id from wfl_iut_todo_data where userid in ( " + StringUtils.join(unoperators, ",") + ") and tenant_key = '" + user.getTenantKey() + "' and request_id = iutdata.request_id and delete_type = 0 ");

                        }
                    }
                }

                // Entries with empty content are skipped. The default term is LIKE, IN becomes
                // LIKE and NOT IN becomes NOT LIKE, so those give substring matches; other terms
                // pass to appendQueryCondition unchanged.
                if (formDatas.getRequestmark() != null && !CollectionUtils.isEmpty(formDatas.getRequestmark().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    for (RequestListSystemSearchParams requestMarkarams : formDatas.getRequestmark()) {
                        if (StringUtils.isEmpty(requestMarkarams.getContent())) {
                            continue;
                        }
                        child.or(anyMatch);
                        RequestListSearchAdTermTypeEnum curTerm = RequestListSearchAdTermTypeEnum.getTermType(requestMarkarams.getTerm(), RequestListSearchAdTermTypeEnum.LIKE);
                        switch (curTerm) {
                            case IN:
                                curTerm = RequestListSearchAdTermTypeEnum.LIKE;
                                break;
                            case NOTIN:
                                curTerm = RequestListSearchAdTermTypeEnum.NOTLIKE;
                                break;
                        }
                        RequestListSearchAdUtil.appendQueryCondition(child, "reqbase.request_mark", requestMarkarams.getContent(), curTerm);
                    }
                }

                // Only the first sdk module entry is read; content that parses to zero or less
                // adds no filter.
                if (!CollectionUtils.isEmpty(formDatas.getSdkModule())) {
                    RequestListSystemSearchParams sdkModuleSearchParams = formDatas.getSdkModule().get(0);
                    if (sdkModuleSearchParams != null) {
                        int sdkModule = DataTransUtil.getIntValue(sdkModuleSearchParams.getContent());
                        child.eq(sdkModule > 0, "reqbase.sdk_module", sdkModule);
                    }
                }

                // From here to workflow status, each group covers a field these rows cannot
                // answer; handleUnSupportedSearchAD turns every entry into 1=1 or 1=2 joined by
                // AND regardless of anyMatch. A group is checked only when some entry has content,
                // or browser data for tag and relation fields.
                if (formDatas.getFlowSecLevel() != null && !CollectionUtils.isEmpty(formDatas.getFlowSecLevel().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getMultiContent())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getFlowSecLevel());
                }


                if (formDatas.getAttentionTime() != null && !CollectionUtils.isEmpty(formDatas.getAttentionTime().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getAttentionTime());
                }
                if (formDatas.getPersonaltag() != null && !CollectionUtils.isEmpty(formDatas.getPersonaltag().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getPersonaltag());
                }
                if (formDatas.getPublictag() != null && !CollectionUtils.isEmpty(formDatas.getPublictag().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getPublictag());
                }
                if (formDatas.getTodostatus() != null && !CollectionUtils.isEmpty(formDatas.getTodostatus().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getTodostatus());
                }
                if (formDatas.getFlowSecLevel() != null && !CollectionUtils.isEmpty(formDatas.getFlowSecLevel().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getFlowSecLevel());
                }
                if (formDatas.getNodetype() != null && !CollectionUtils.isEmpty(formDatas.getNodetype().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getNodetype());
                }
                if (formDatas.getRelateprj() != null && !CollectionUtils.isEmpty(formDatas.getRelateprj().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getRelateprj());
                }
                if (formDatas.getRelatecrm() != null && !CollectionUtils.isEmpty(formDatas.getRelatecrm().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getRelatecrm());
                }
                if (formDatas.getRelatehrm() != null && !CollectionUtils.isEmpty(formDatas.getRelatehrm().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getRelatehrm());
                }
                if (formDatas.getRelatedoc() != null && !CollectionUtils.isEmpty(formDatas.getRelatedoc().stream().filter(curChild -> !CollectionUtils.isEmpty(curChild.getBrowserDatas())).collect(Collectors.toList()))) {
                    handleUnSupportedSearchAD(child, formDatas.getRelatedoc());
                }

                // Workflow status entries are ANDed regardless of anyMatch: a value parsing to
                // WfpBaseStatus.INVALID adds 1=2, any other adds 1=1.
                if (formDatas.getWorkflowStatus() != null && !CollectionUtils.isEmpty(formDatas.getWorkflowStatus().stream().filter(curChild -> StringUtils.isNotEmpty(curChild.getContent())).collect(Collectors.toList()))) {
                    for (RequestListSystemSearchParams workflowStatus : formDatas.getWorkflowStatus()) {
                        String content = workflowStatus.getContent();
                        WfpBaseStatus baseStatus = WfpBaseStatus.getBaseStatus(DataTransUtil.getIntValue(content));
                        child.or(false);
                        if (WfpBaseStatus.INVALID == baseStatus) {
                            child.apply(" 1=2 ");
                        } else {
                            child.apply(" 1=1 ");
                        }
                    }
                }

                // Filter form data cannot be applied to these rows, so any entry adds 1=2.
                if (!CollectionUtils.isEmpty(formDatas.getFilterFormDatas())) {
                    child.apply(" 1=2 ");
                }
                // When no filter produced SQL, 1=1 gives the nested block content without
                // narrowing the result.
                if (StringUtils.isEmpty(child.getSqlSegment())) {
                    child.apply("1=1");
                }
            });
        }
    }

    /**
     * Stands in for a search field these rows lack: negated terms (NE, NOT LIKE, NOT IN, NOT
     * EXISTS) add 1=1, so excluding a value keeps all rows, and every other term, including the IN
     * default, adds 1=2, so requiring one keeps none. or(false) adds nothing, so each entry is
     * ANDed.
     */
    public static  <T> void handleUnSupportedSearchAD(QueryWrapper<T> queryWrapper, List<RequestListSystemSearchParams> searchAdParams) {
        for (RequestListSystemSearchParams searchAdParam : searchAdParams) {
            RequestListSearchAdTermTypeEnum termType = RequestListSearchAdTermTypeEnum.getTermType(searchAdParam.getTerm(), RequestListSearchAdTermTypeEnum.IN);
            queryWrapper.or(false);
            if (new ArrayList<>(Arrays.asList(RequestListSearchAdTermTypeEnum.NE, RequestListSearchAdTermTypeEnum.NOTLIKE, RequestListSearchAdTermTypeEnum.NOTIN, RequestListSearchAdTermTypeEnum.NOTEXISTS)).contains(termType)) {
                queryWrapper.apply(" 1=1 ");
            } else {
                queryWrapper.apply(" 1=2 ");
            }
        }
    }


    /**
     * Builds portal conditions in order: tab fragment, source type filter, dimension sub-checks,
     * advanced search, custom new conditions, count type. A tab with no enum match or an empty
     * fragment, or an unknown source type, adds 1=2 and returns at once, skipping every later
     * step.
     */
    public static  <T> void handlePortalCondition(QueryWrapper<T> queryWrapper, WeaUser user, RequestIutConfigParamEntity iutConfigParamEntity) {
        if (iutConfigParamEntity.getTabEnum() != null) {
            RequestOfsTabEnum ofsTab = RequestOfsTabEnum.getTabByTabid(iutConfigParamEntity.getTabEnum().getTabid());
            if (ofsTab == null || "".equals(DataTransUtil.null2String(ofsTab.getSqlwhere()))) {
                queryWrapper.apply(" 1=2 ");
                return;
            } else {
                // Unlike handleTabSqlWhere, the portal tab fragment is applied raw, without
                // RequestListDataUtil.convertSqlWhere.
                queryWrapper.apply(ofsTab.getSqlwhere());
            }
        }
        // Runs when a source type is set and numeric or string source ids exist. Numeric ids
        // become strings to compare with reqbase.workflow_code, while workflow type filters use
        // the string list against reqbase.sys_code; NOTIN_NODEID adds only 1=1 and so filters
        // nothing.
        if ((!CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIds()) || !CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIdsStr())) && iutConfigParamEntity.getSourceType() != null) {
            List<String> sourceValues = Optional.ofNullable(iutConfigParamEntity.getSourceIds()).orElse(new ArrayList<>()).stream().map(DataTransUtil::null2String).collect(Collectors.toList());
            switch (iutConfigParamEntity.getSourceType()) {
                case NOTIN_NODEID:
                    queryWrapper.apply(" 1=1 ");
                    break;
                case NOTIN_WORKFLOWTYPE:
                    queryWrapper.notIn(!CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIdsStr()), "reqbase.sys_code", iutConfigParamEntity.getSourceIdsStr());
                    break;
                case IN_WORKFLOWID:
                    WorkflowPageUtil.wrapperIn(queryWrapper, " reqbase.workflow_code ", sourceValues, true);
                    break;
                case NOTIN_WORKFLOWID:
                    queryWrapper.notIn(" reqbase.workflow_code ", sourceValues);
                    break;
                case IN_WORKFLOWTYPE:
                    WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIdsStr()), queryWrapper, "reqbase.sys_code", iutConfigParamEntity.getSourceIdsStr(), true);
                    // When only numeric type ids were given there is no sys_code to compare, so
                    // IN_WORKFLOWTYPE adds (1=2) and empties the result.
                    queryWrapper.apply(CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIdsStr()) && !CollectionUtils.isEmpty(iutConfigParamEntity.getSourceIds()), " (1=2) ");
                    break;
                default:
                    queryWrapper.apply(" 1=2 ");
                    return;

            }
        }
        // Each sub-check with a non-empty ofsSql adds that fragment after convertSqlWhere; null
        // entries are skipped.
        if (!CollectionUtils.isEmpty(iutConfigParamEntity.getSubChecks())) {
            for (PorDimensionSubEnum subEnum : iutConfigParamEntity.getSubChecks()) {
                if (subEnum != null && !StringUtils.isEmpty(subEnum.getOfsSql())) {
                    queryWrapper.apply(RequestListDataUtil.convertSqlWhere(subEnum.getOfsSql(), user));
                }
            }

        }
        // Advanced search applies only with a tab whose portal dimension is ALL, or when fromPage
        // is "bpm", and only if search params exist.
        if (iutConfigParamEntity.getTabEnum() != null && (RequestListDimensionEnum.ALL == RequestListInitDimensionTabEnum.getPortalDimension(iutConfigParamEntity.getTabEnum()) || "bpm".equals(iutConfigParamEntity.getFromPage())) && iutConfigParamEntity.getSearchParams() != null) {
            handleAdSearchCondition(queryWrapper, iutConfigParamEntity.getSearchParams(), user);
        }
        if (!CollectionUtils.isEmpty(iutConfigParamEntity.getNewConditions())) {
            handlePortalNewConditionOfs(queryWrapper, iutConfigParamEntity.getNewConditions(), iutConfigParamEntity.isFilterIsNull(), user, iutConfigParamEntity.getDimension());
        }

        // SHOW_NO empties the count, SHOW_UNREAD keeps rows with viewtype = 1, and other count
        // types add nothing.
        if (iutConfigParamEntity.getCountTypeEnum() != null) {
            switch (iutConfigParamEntity.getCountTypeEnum()) {

                case SHOW_NO:
                    queryWrapper.apply(" 1=2 ");
                    break;
                case SHOW_UNREAD:
                    queryWrapper.apply(" viewtype = 1 ");

                    break;
            }
        }
    }

    /**
     * Returns the sdk display setting, or an empty DTO outside the workflow module or on any
     * failure. The cached read uses a serialized clone with a lowercased tenant key, so the
     * caller's user is left unchanged; a null cache result or a cache exception falls back to the
     * RPC by user id.
     */
    public static WfpSdkShowSetRpcDTO getSdkSetting(WeaUser user) {
        //仅支持流程模块聚合显示
        int module = ModuleUtil.getModule();
        if (ModuleType.WORKFLOW.getType() != module) {
            logger.info("非流程模块不聚合显示,module:{}", module);
            return new WfpSdkShowSetRpcDTO();
        }
        try {
            try {
                WeaUser userBak = SerializationUtils.clone(user);
                userBak.setTenantKey(userBak.getTenantKeyLower());
                WfpSdkShowSetRpcDTO orginSdkShowSetting = ofsDataUtil.wflSdkSettingUtil.getOrginSdkShowSetting(userBak);
                if (orginSdkShowSetting != null) {
                    return orginSdkShowSetting;
                }
            } catch (Exception e) {
                logger.error("获取聚合设置，缓存优化异常");
            }
            return ofsDataUtil.wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
        } catch (Exception e) {
            logger.error("聚合设置获取异常：user:{}", JSONObject.toJSONString(user));
            return new WfpSdkShowSetRpcDTO();
        }
    }


    /**
     * Builds the sdk module dropdown. When showSdkData rejects the setting the config is empty;
     * otherwise showSdkModule is on, the selected value is empty, and the options are all modules
     * (value ""), workflow, then each module of the setting's range in order. Example: a range
     * with two modules gives four options.
     */
    public static RequestSdkConfigDto getSdkListDisplayConfig(WeaUser user) {
        RequestSdkConfigDto sdkConfigDto = new RequestSdkConfigDto();
        WfpSdkShowSetRpcDTO sdkSetting = getSdkSetting(user);
        if (sdkSetting == null) {
            return new RequestSdkConfigDto();
        }
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        judgeOfsDto.setUser(user);
        judgeOfsDto.setWfpSdkShowSetRpcDTO(sdkSetting);
        // The judge DTO carries only user and setting, so showSdkData sees no batch type, out
        // type, saved query or no-disturb flag and decides on module and setting alone.
        boolean showSdkModule = showSdkData(judgeOfsDto);
        if (!showSdkModule) {
            return new RequestSdkConfigDto();
        }
        sdkConfigDto.setShowSdkModule(showSdkModule);
        sdkConfigDto.setSdkModuleValue("");
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("", SystemEnv.getHtmlLabelName(153620L, user.getLanguageId(), user.getTenantKey(), "全部模块")));
        options.add(new WeaFormOption(String.valueOf(SdkModuleEnum.WORKFLOW.getId()), SdkModuleEnum.WORKFLOW.getModuleName(user)));

        sdkSetting.getRangeSdkModule().forEach(child -> {
            options.add(new WeaFormOption(String.valueOf(child.getId()), child.getModuleName(user)));
        });

        sdkConfigDto.setSdkModuleOptions(options);
        return sdkConfigDto;

    }

    /**
     * Older switch check driven by list params: returns needIut false at the first failing gate
     * (config switch, workflow module, filter form data, subordinate dimension, tab without SQL,
     * tab with no enum match, missing or disabled setting, done dimension hidden). combList 1
     * returns a fresh RequestIutSettingEntity(false) instead. needSysNameCol turns on when
     * showName is non-zero.
     */
    public static RequestIutSettingEntity getIutInfoData(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListDimensionEnum dimensionEnum, boolean isNeedDimension, RequestListInitDimensionTabEnum tabEnum) {
        RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
        iutSettingEntity.setNeedSysNameCol(false);
        iutSettingEntity.setNeedIut(true);
        logger.info("统一待办接收端开关：needshowofs：" + ofsDataUtil.needshowofs);
        if (!"1".equals(ofsDataUtil.needshowofs)) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }
        ModuleType moduleType = ModuleType.getModuleType(ModuleUtil.getModule());
        if (ModuleType.WORKFLOW != moduleType) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }
        if (listParamVoEntity != null && !CollectionUtils.isEmpty(listParamVoEntity.getParams()) && 1 == DataTransUtil.getIntValue(listParamVoEntity.getParams().get("combList"))) {
            return new RequestIutSettingEntity(false);
        }
        if (listParamVoEntity != null && listParamVoEntity.getSearchParams() != null && listParamVoEntity.getSearchParams().getFormDatas() != null && !CollectionUtils.isEmpty(listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas())) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }
        iutSettingEntity.setShowOtherUserFlowData(isShowOtherUserFlowData());
        // isShowOtherUserFlowData returns the constant false, so the subordinate dimension always
        // stops here with needIut false.
        if (dimensionEnum == RequestListDimensionEnum.SUBORDINATE && !iutSettingEntity.isShowOtherUserFlowData()) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }
        // tabid is checked only when dimension conditions are needed and params exist; a tab whose
        // RequestOfsTabEnum has no SQL turns the data off.
        if (isNeedDimension && listParamVoEntity != null && !CollectionUtils.isEmpty(listParamVoEntity.getParams())) {
            boolean needTab = isNeedOfsTab(DataTransUtil.getIntValue(listParamVoEntity.getParams().get("tabid")));
            if (!needTab) {
                iutSettingEntity.setNeedIut(false);
                return iutSettingEntity;
            }
        }
        if (tabEnum != null) {
            RequestOfsTabEnum ofsTabEnum = RequestOfsTabEnum.getTabByTabid(tabEnum.getTabid());
            if (ofsTabEnum == null) {
                iutSettingEntity.setNeedIut(false);
                return iutSettingEntity;
            }

        }

        IutSysSetting ofsInfo = getOfsConfig(user);
        if (ofsInfo == null) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }

        // isValid 0 turns the data off, and in the DONE dimension so does showDone 0 together with
        // isValid 1.
        if (ofsInfo.getIsValid() == 0 || (dimensionEnum == RequestListDimensionEnum.DONE && ofsInfo.getIsValid() == 1 && ofsInfo.getShowDone() == 0)) {
            iutSettingEntity.setNeedIut(false);
            return iutSettingEntity;
        }
        if (ofsInfo.getShowName() != 0) {
            iutSettingEntity.setNeedSysNameCol(true);
        }
        return iutSettingEntity;
    }


    /**
     * True only when the tab id maps to a RequestOfsTabEnum with a non-empty SQL fragment; an
     * unknown id gives false.
     */
    public static boolean isNeedOfsTab(int tabId) {
        RequestOfsTabEnum ofsTabEnum = RequestOfsTabEnum.getTabByTabid(tabId);
        return ofsTabEnum != null && StringUtils.isNotEmpty(ofsTabEnum.getSqlwhere());
    }

    /**
     * Returns false as soon as any listed search field has an entry with non-empty content; with
     * no search params or no form data it returns true.
     */
    public static boolean isNeedOfsByCondition(RequestListParamVoEntity listParamVoEntity) {
        if (listParamVoEntity.getSearchParams() != null && listParamVoEntity.getSearchParams().getFormDatas() != null) {
            RequestListSearchParams formDatas = listParamVoEntity.getSearchParams().getFormDatas();
            if (formDatas != null) {
                if (formDatas.getAttentionTime() != null && !CollectionUtils.isEmpty(formDatas.getAttentionTime().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getPersonaltag() != null && !CollectionUtils.isEmpty(formDatas.getPersonaltag().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getPublictag() != null && !CollectionUtils.isEmpty(formDatas.getPublictag().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getTodostatus() != null && !CollectionUtils.isEmpty(formDatas.getTodostatus().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getFlowSecLevel() != null && !CollectionUtils.isEmpty(formDatas.getFlowSecLevel().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getNodetype() != null && !CollectionUtils.isEmpty(formDatas.getNodetype().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getRelateprj() != null && !CollectionUtils.isEmpty(formDatas.getRelateprj().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getRequestmark() != null && !CollectionUtils.isEmpty(formDatas.getRequestmark().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
                if (formDatas.getWorkflowStatus() != null && !CollectionUtils.isEmpty(formDatas.getWorkflowStatus().stream().filter(child -> StringUtils.isNotEmpty(child.getContent())).collect(Collectors.toList()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the unified setting cache-first through a serialized clone with a lowercased tenant
     * key, then falls back to the RPC with the original tenant key. Each failure is logged and
     * swallowed, so the result is null when both reads fail or return null.
     */
    public static IutSysSetting getOfsConfig(WeaUser user) {
        IutSysSetting iutSysSetting = null;
        try {
            WeaUser userBak = SerializationUtils.clone(user);
            userBak.setTenantKey(userBak.getTenantKeyLower());
            iutSysSetting = ofsDataUtil.wflIutSettingUtil.getOrginIutCenterSetting(userBak);
            if (iutSysSetting != null) {
                return iutSysSetting;
            }
        } catch (Exception e) {
            logger.error("缓存集成配置异常：", e);
        }
        try {
            iutSysSetting = ofsDataUtil.intunifytodoServerConfig.getIntunifytodoIutSysSetting(user.getTenantKey());
        } catch (Exception e2) {
            logger.error("获取统一待办中心设置异常", e2);
        }
        return iutSysSetting;
    }


    /**
     * A missing setting or showName 0 gives 2; any other value is returned as is, so showName 1
     * gives 1.
     */
    public static int getOfsSysNameShowType(WeaUser user) {
        IutSysSetting ofsConfig = getOfsConfig(user);

        if (ofsConfig == null || ofsConfig.getShowName() == 0) {
            return 2;
        } else {
            return ofsConfig.getShowName();
        }
    }


    /**
     * Scheduled cleanup registered with cron "0 30 1 * * ?", which fires daily at 01:30; it passes
     * the DAO a window from ten days before now up to now.
     */
    @ESchedulerHandler(value = "delHsitoryMsgRecord", cron = "0 30 1 * * ?")
    public void delHsitoryMsgRecord() {
        logger.info("开始执行异构系统数据清理");
        // The route thread-local is set to "allDS" for the DAO call and removed in finally, so the
        // thread does not keep the value after the job even when the delete throws.
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        try {
            long start = System.currentTimeMillis();
            flowSendMsgDao.delHistoryMsgRecord(LocalDateTime.now().minusDays(10L), LocalDateTime.now());
            logger.info("执行结束：" + (System.currentTimeMillis() - start));
        } finally {
            RouteDSThreadLocal.getRouteThreadLocal().remove();
        }
    }

    /**
     * Prepares one row for display. For each request name system column it sets the read mark,
     * fills title and html, and sets the copy flag; other column types are left alone.
     */
    public static void transferOfsRequestListData(RequestListDataVoEntity voEntity, List<WeaTableColumnEntity> listColumns, WeaUser user) {
        for (WeaTableColumnEntity listColumn : listColumns) {
            if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                switch (listColumn.getSystemColumnType()) {
                    case REQUESTNAME:
                    case REQUESTNAME_BATCH:
                        //异构系统数据设置已读标记
                        voEntity.setReadMark(RequestListReadMarkUtil.getReadMark4Ofs
                                (voEntity.getModule(),
                                        voEntity.getViewType(), user, voEntity.getRequestid(), voEntity.getViewdatetime(), voEntity.getLastCommonDateTime(), voEntity.getLastfeedbackoperator(), voEntity.getNeedwfback(),
                                        voEntity.getIsprocessed(), voEntity.getIsremark(), voEntity.getUserid(), -1, voEntity.getMinOverDateTime()));

                        // Title uses requestnametitle when present, else requestname; html uses
                        // requestnamehtml when present, else requestname, wrapped in a span either
                        // way.
                        voEntity.setRequestnameTitle(StringUtils.isEmpty(voEntity.getRequestnametitle()) ? voEntity.getRequestname() : voEntity.getRequestnametitle());
                        voEntity.setRequestnamehtml(StringUtils.isEmpty(voEntity.getRequestnamehtml()) ? "<span>" + voEntity.getRequestname() + "</span>" : "<span>" + voEntity.getRequestnamehtml() + "</span>");
                        //流程抄送
                        int isremark = voEntity.getIsremark();
                        // Once isremark is at or above OPERATED, the earlier state in preisremark
                        // decides whether the row counts as a copy.
                        if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                            isremark = voEntity.getPreisremark();
                        }

                        voEntity.setCopy(OperateRemarkEnum.isCC(isremark));
                        break;
                }
            }

        }
    }


    /**
     * Returns the name of the first custom level flagged as default. An empty list or no default
     * makes get(0) throw; that is logged and the result is an empty string, as it also is on RPC
     * failure.
     */
    public static String getDefaultRequestLevel(WeaUser user) {

        try {
            return (ofsDataUtil.wfpCustomLevelRest.getCustomLevelList(user.getUserId()).stream().filter
                    (WfpCustomLevelRpcDto::getIsDefault).collect(Collectors.toList())).get(0).getDefaultName();
        } catch (Exception e) {
            logger.error("err", e);
        }
        return "";
    }


    /**
     * Maps sys id to full system name for the tenant, with null names turned into empty strings;
     * duplicate sys ids keep the first row, and empty input or no rows give an empty map.
     */
    public static Map<Long, String> getSysNameMap(List<Long> sysIds, WeaUser user) {
        if (CollectionUtils.isEmpty(sysIds)) {
            return new HashMap<>();
        }

        List<RequestIutSysInfoEntity> sysInfoBySysIds = ofsDataUtil.ofsOperateDao.getSysInfoBySysIds(sysIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(sysInfoBySysIds)) {
            return new HashMap<>();
        }
        return sysInfoBySysIds.stream().collect(Collectors.toMap(RequestIutSysInfoEntity::getSysId,
                item -> DataTransUtil.null2String(item.getSysFullName()), (child1, child2) -> child1));


    }

    /**
     * Constant false; every subordinate check in this class depends on it.
     */
    public static boolean isShowOtherUserFlowData() {
        //流程管理中接收端暂时不支持显示下属流程
        return false;
    }

    /**
     * 集成获取数据接口，是否显示异构系统相关数据
     */
    @Deprecated
    public static boolean showOfs4PublicApi(WeaUser user, RequestListDimensionEnum dimensionEnum, int tabId) {
        logger.info("统一待办接收端开关：needshowofs：" + ofsDataUtil.needshowofs);
        if (!"1".equals(ofsDataUtil.needshowofs)) {
            return false;
        }
        ModuleType moduleType = ModuleType.getModuleType(ModuleUtil.getModule());
        if (ModuleType.WORKFLOW != moduleType) {
            return false;
        }
        IutSysSetting ofsInfo = getOfsConfig(user);
        if (ofsInfo == null) {
            return false;
        }
        if (ofsInfo.getIsValid() == 0) {
            return false;
        }
        // Same gates as getIutInfoData except batch, portal and saved-query checks, then the tab
        // must pass isNeedOfsTab.
        if (dimensionEnum == RequestListDimensionEnum.DONE && ofsInfo.getIsValid() == 1 && ofsInfo.getShowDone() == 0) {
            return false;
        }
        //判断tab是否需要显示
        boolean needTab = isNeedOfsTab(tabId);
        if (!needTab) {
            return false;
        }
        return true;
    }

    /**
     * 处理集成接口默认参数
     *
     * @return void
     */
    public static  <T> void handleApiOfsCondition(QueryWrapper<T> queryWrapper, RequestJudgeOfsDto4Api judgeOfsDto4Api) {
        if (judgeOfsDto4Api == null || judgeOfsDto4Api.getUser() == null) {
            return;
        }
        // The list, count and condition parts are independent and each applies only when present,
        // so one API DTO may add all three.
        if (judgeOfsDto4Api.getApiEntity() != null) {
            handleRestParams4PublicApi(queryWrapper, judgeOfsDto4Api.getUser(), judgeOfsDto4Api.getApiEntity());
        }

        if (judgeOfsDto4Api.getCountApiEntity() != null) {
            handleCountRestParams4PublicApi(queryWrapper, judgeOfsDto4Api.getUser(), judgeOfsDto4Api.getCountApiEntity());
        }

        if (judgeOfsDto4Api.getConditionApiEntity() != null) {
            handleSearchCondition(queryWrapper, judgeOfsDto4Api.getConditionApiEntity());
        }
    }

    private static  <T> void handleRestParams4PublicApi(QueryWrapper<T> queryWrapper, WeaUser user, RequestListParamApiEntity listParam) {
        if (listParam == null) {
            return;
        }
        // Form filters cannot match these rows, so a form id above zero or any form id list adds
        // 1=2 and skips every other condition here.
        if ((listParam.getFormId() != null && listParam.getFormId() > 0) || !CollectionUtils.isEmpty(listParam.getFormIds())) {
            queryWrapper.apply(" 1=2 ");
            return;
        }
        // A single user id takes precedence over the user id list; an empty list adds nothing.
        if (listParam.getUserId() != null) {
            queryWrapper.eq("iutdata.userid", listParam.getUserId());
        } else if (listParam.getUserIds() != null) {
            WorkflowPageUtil.wrapperIn(listParam.getUserIds().size() > 0,queryWrapper,"iutdata.userid",listParam.getUserIds());
        }

        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(listParam.getWorkflowIds()), queryWrapper, "iutdata.workflow_id", listParam.getWorkflowIds(), true);

        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(listParam.getRequestIdList()), queryWrapper, "iutdata.request_id", listParam.getRequestIdList(), true);

        handleConditionOpenApiParam(queryWrapper, listParam.getConditionOpenApiEntity(), user);

    }

    /**
     * Count version of the list params: same form rule, then user id, workflow ids and one
     * positive request id on iutdata; it reads no user id list and no open API conditions.
     */
    private static  <T> void handleCountRestParams4PublicApi(QueryWrapper<T> queryWrapper, WeaUser user, RequestCountParamApiEntity countParam) {
        if (countParam == null) {
            return;
        }
        if ((countParam.getFormId() != null && countParam.getFormId() > 0) || !CollectionUtils.isEmpty(countParam.getFormIds())) {
            queryWrapper.apply(" 1=2 ");
            return;
        }
        if (countParam.getUserId() != null) {
            queryWrapper.eq("iutdata.userid", countParam.getUserId());
        }

        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(countParam.getWorkflowIds()), queryWrapper, "iutdata.workflow_id", countParam.getWorkflowIds(), true);
        if (countParam.getRequestId() != null && countParam.getRequestId() > 0) {
            queryWrapper.eq("iutdata.request_id", countParam.getRequestId());
        }


    }

    /**
     * Converts open API conditions. "finish" maps to the two archive codes and "notfinish" to
     * approval, reject and pending-approve; other strings add nothing. Example:
     * ["finish","notfinish"] gives flowstatus IN with five codes, while ["x"] gives no condition.
     */
    public static  <T> void handleConditionOpenApiParam(QueryWrapper<T> queryWrapper, ConditionOpenApiEntity conditionOpenApiEntity, WeaUser user) {
        if (conditionOpenApiEntity == null) {
            return;
        }

        List<String> flowStatus = conditionOpenApiEntity.getFlowStatus();

        if (flowStatus != null && flowStatus.size() > 0) {
            List<Integer> flowStatusCodeList = new ArrayList<>();
            if (flowStatus.contains("finish")) {
                flowStatusCodeList.addAll(Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(), RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
            }
            if (flowStatus.contains("notfinish")) {
                flowStatusCodeList.addAll(Arrays.asList(RequestFlowStatusEnum.APPROVAL.getCode(), RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode()));
            }
            queryWrapper.in(flowStatusCodeList.size() > 0, "reqbase.flowstatus", flowStatusCodeList);
        }

        List<Long> flowCreator = conditionOpenApiEntity.getFlowCreator();
        WorkflowPageUtil.wrapperIn((flowCreator != null && flowCreator.size() > 0), queryWrapper, "t1.creater", flowCreator, true);

        List<Long> flowCreatorDepartment = conditionOpenApiEntity.getFlowCreatorDepartment();
        WorkflowPageUtil.wrapperIn((flowCreatorDepartment != null && flowCreatorDepartment.size() > 0), queryWrapper, "t1.creatordept", flowCreatorDepartment, true);


        DateTimeOpenApiEntity flowSubmitTime = conditionOpenApiEntity.getFlowSubmitTime();
        if (flowSubmitTime != null) {
            // On Oracle each bound is a {0} parameter inside TO_DATE with the 'yyyy/MM/dd
            // HH24:mi:ss' mask; other databases compare the formatted string directly. A bound
            // whose formatted value is empty is skipped, so either end may stay open.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime())), "reqbase.createdatetime >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime()));
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime())), "reqbase.createdatetime <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime()));

            } else {
                queryWrapper.ge(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime())), "reqbase.createdatetime", RequestListTimeUtil.formaDateTime(flowSubmitTime.getStartTime()));
                queryWrapper.le(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime())), "reqbase.createdatetime", RequestListTimeUtil.formaDateTime(flowSubmitTime.getEndTime()));

            }
        }

        DateTimeOpenApiEntity flowFinishTime = conditionOpenApiEntity.getFlowFinishTime();
        if (flowFinishTime != null) {
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime())), "reqbase.finishdatetime >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime()));
                queryWrapper.apply(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime())), "reqbase.finishdatetime <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime()));

            } else {
                queryWrapper.ge(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime())), "reqbase.finishdatetime", RequestListTimeUtil.formaDateTime(flowFinishTime.getStartTime()));
                queryWrapper.le(StringUtils.isNotEmpty(RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime())), "reqbase.finishdatetime", RequestListTimeUtil.formaDateTime(flowFinishTime.getEndTime()));
            }

        }

        // Names are ORed inside one nested group and matched by LIKE through
        // RequestListSearchAdUtil.handleRequestNameQuery with the reqbase alias; empty names are
        // skipped.
        List<String> flowNameList = conditionOpenApiEntity.getFlowName();
        if (!CollectionUtils.isEmpty(flowNameList)) {
            queryWrapper.nested(queryWrapper1 -> {
                for (String flowName : flowNameList) {
                    if (StringUtils.isNotEmpty(flowName)) {
                        queryWrapper1.or();
                        RequestListSearchAdUtil.handleRequestNameQuery(flowName, "like", queryWrapper1, user, "reqbase");
                    }

                }
            });
        }
    }

    /**
     * Applies simple API filters, each only when set (non-empty string, positive number or
     * non-empty list); the entity itself must not be null. The name is matched by LIKE, but mark
     * and creator code by equality, and any current node id adds 1=2.
     */
    public static <T> void handleSearchCondition(QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity) {
        String requestname = conditionEntity.getRequestname();
        queryWrapper.like(StringUtils.isNotEmpty(requestname), "reqbase.request_name", requestname);

        int requestLevel = conditionEntity.getRequestlevel();
        queryWrapper.eq(requestLevel > 0, "reqbase.request_level", requestLevel);

        long ownerdepartmentid = conditionEntity.getCreatorDepartment();
        queryWrapper.eq(ownerdepartmentid > 0, "reqbase.creatordept", ownerdepartmentid);

        long ownersubcompanyid = conditionEntity.getCreatorSubCompany();
        queryWrapper.eq(ownersubcompanyid > 0, "reqbase.creatorsubcom", ownersubcompanyid);

        if (conditionEntity.getCreatedate() != null) {
            RequestSearchConditionHandler.handleDatetime(conditionEntity.getCreatedate(), "reqbase.createdatetime", queryWrapper, conditionEntity.getCusCreateDateStart(), conditionEntity.getCusCreateDateEnd());
        }
        if (conditionEntity.getOperatedate() != null) {
            RequestSearchConditionHandler.handleDatetime(conditionEntity.getOperatedate(), "iutdata.operatedatetime", queryWrapper, conditionEntity.getCusOperateDateStart(), conditionEntity.getCusOperateDateEnd());
        }
        if (conditionEntity.getReceivedate() != null) {
            RequestSearchConditionHandler.handleDatetime(conditionEntity.getReceivedate(), "iutdata.receivedatetime", queryWrapper, conditionEntity.getCusReceiveDateStart(), conditionEntity.getCusReceiveDateEnd());
        }

        String workcode = conditionEntity.getCreatorcode();
        queryWrapper.eq(StringUtils.isNotEmpty(workcode), "reqbase.creatorcode", workcode);

        String requestmark = conditionEntity.getRequestmark();
        queryWrapper.eq(StringUtils.isNotEmpty(requestmark), "reqbase.request_mark", requestmark);

        // The creator id is compared with reqbase.userid.
        long creater = conditionEntity.getCreater();
        queryWrapper.eq(creater > 0, "reqbase.userid", creater);

        List<Long> workflowIdList = conditionEntity.getWorkflowIdList();
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "reqbase.workflow_id", workflowIdList, true);
        }

        List<Long> workflowTypeList = conditionEntity.getWorkflowTypeList();
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(workflowTypeList), queryWrapper, "reqbase.sys_id", workflowTypeList, true);


        List<Integer> flowStatusList = conditionEntity.getFlowStatusList();
        queryWrapper.in(!CollectionUtils.isEmpty(flowStatusList), "reqbase.flowstatus", flowStatusList);

        List<Long> excludeRequestIdList = conditionEntity.getExcludeRequestIdList();
        queryWrapper.notIn(!CollectionUtils.isEmpty(excludeRequestIdList), "reqbase.request_id", excludeRequestIdList);

        List<Long> excludeWorkflowIdList = conditionEntity.getExcludeWorkflowIdList();
        queryWrapper.notIn(!CollectionUtils.isEmpty(excludeWorkflowIdList), "reqbase.workflow_id", excludeWorkflowIdList);

        List<Long> excludeWorkflowTypeList = conditionEntity.getExcludeWorkflowTypeList();
        queryWrapper.notIn(!CollectionUtils.isEmpty(excludeWorkflowTypeList), "reqbase.sys_id", excludeWorkflowTypeList);

        if(conditionEntity.getFinishDate() != null){
            RequestSearchConditionHandler.handleDatetime(conditionEntity.getFinishDate(), "reqbase.finishdatetime", queryWrapper, conditionEntity.getCusFinishDateStart(), conditionEntity.getCusFinishDateEnd());
        }

        if (!CollectionUtils.isEmpty(conditionEntity.getCurrentNodeIdList())) {
            queryWrapper.apply("1=2");
        }

    }

    /**
     * True only with a setting whose isValid is 1 and whose showName is non-zero; any exception
     * gives false.
     */
    public static boolean showOfsData(WeaUser user) {
        try {
            IutSysSetting ofsInfo = getOfsConfig(user);
            return ofsInfo != null && ofsInfo.getIsValid() == 1 && ofsInfo.getShowName() != 0;
        } catch (Exception e) {
            logger.error("获取异构系统开关失败err:{}", e);
        }
        return false;
    }

    /**
     * 默认根据配置获取对应模式的系统名称
     *
     * @return java.util.Map<java.lang.String, java.lang.String>
     */
    public static Map<String, String> getOfsMuliSysName(List<String> sysCodes, WeaUser user) {
        // A missing setting gives an empty map without calling the language service.
        IutSysSetting ofsConfig = getOfsConfig(user);
        if (ofsConfig == null) {
            return new HashMap<>();
        }
        return getOfsMuliSysName(sysCodes, user, ofsConfig.getShowName());
    }

    /**
     * Fetches localized names for the system codes. showType 2 picks full names and any other
     * value short names; null names become empty strings and duplicate codes keep the first
     * answer. A service failure is logged and an empty map returned.
     */
    public static Map<String, String> getOfsMuliSysName(List<String> sysCodes, WeaUser user, int showType) {
        if (CollectionUtils.isEmpty(sysCodes)) {
            return new HashMap<>();
        }
        Map<String, String> sysNameMap = new HashMap<>();
        try {
            sysNameMap.putAll(ofsDataUtil.intunifytodoLanguageRest.getMultiLanguageBySysCode(generateMuliDataDto(sysCodes, user, 0)).stream().collect(Collectors.toMap(WorkFlowMultiLanguageDTO::getSysCode,
                    item -> showType == 2 ? DataTransUtil.null2String(item.getFullName()) : DataTransUtil.null2String(item.getShortName()), (map1, map2) -> map1)));
        } catch (Exception e) {
            logger.error("集成接口获取系统名称多语言数据异常：", e);
        }
        return sysNameMap;
    }
    /**
     * Converts a custom condition filter into SQL and ANDs it in parentheses. The map must hold a
     * List under "datas"; a missing or empty list returns early. Each condition tree node becomes
     * SQL through getSingleDsConditionSql4OS with the reqbase alias, the user and the dimension,
     * and an empty result adds nothing.
     */
    public static <T> void handlePortalNewConditionOfs(QueryWrapper<T> queryWrapper, Map<String, Object> newConditions, boolean filterIsNull, WeaUser user, RequestListDimensionEnum dimension) {
        String newConditionsSqlOfs = "";
        if (CollectionUtils.isEmpty(newConditions)) {
            return;
        }

        QueryFilterDto queryFilterDto = new QueryFilterDto();
        queryFilterDto.setFilter(newConditions);
        queryFilterDto.setFilterIsNull(filterIsNull);
        List newConditionsList = Optional.ofNullable((List) newConditions.get("datas")).orElse(new ArrayList<>());
        if (0 == newConditionsList.size()) {
            return;
        }
        newConditionsSqlOfs = QueryFilterCustomConverter.convertCustomFilterToSql(queryFilterDto, new ConditionTreeToSqlConverter() {
            @Override
            public String convert(ConditionTreeDto conditionTreeDto) {
                WflConvertConditionParamDto wflConvertConditionParamDto = new WflConvertConditionParamDto();
                wflConvertConditionParamDto.setConditionTreeDto(conditionTreeDto);
                wflConvertConditionParamDto.setUser(user);
                wflConvertConditionParamDto.setDimension(dimension);
                wflConvertConditionParamDto.setAlias("reqbase");
                return RequestListGenerateSqlUtil.getSingleDsConditionSql4OS(wflConvertConditionParamDto);
            }


        });
        queryWrapper.apply(!StringUtils.isEmpty(newConditionsSqlOfs), "(" + newConditionsSqlOfs + ")");
    }

    /**
     * Single-status counterpart of the flow status block in handleAdSearchCondition, applied
     * straight to the wrapper. eq and in select, ne and notIn negate; isNull adds 1=2, isNotNull
     * 1=1, and any other ship adds 1=2. An unknown status code returns with no change unless the
     * ship is isNull or isNotNull.
     */
    public static  <T> void handleOfsFlowStatusCondition(QueryWrapper<T> queryWrapper, WeaUser user, String flowStatusStr, String conditionShip){
        RequestListFlowStatusSearchAdItemEnum flowStatusItem = RequestListFlowStatusSearchAdItemEnum.getFlowStatusItemByStatusCode(flowStatusStr);
        if (flowStatusItem == null && !(conditionShip.equals("isNull") || conditionShip.equals("isNotNull") )) {
            return;
        }
        boolean isIn = false;
        switch (conditionShip) {
            case "eq":
                isIn = true;
                break;
            case "ne":
                isIn = false;
                break;
            case "in":
                isIn = true;
                break;
            case "notIn":
                isIn = false;
                break;
            case "isNull":
                queryWrapper.apply("1=2");
                return;
            case "isNotNull":
                queryWrapper.apply("1=1");
                return;
            default:
                queryWrapper.apply("1=2");
                return;
        }
        switch (flowStatusItem) {
            case FINISH:
                queryWrapper.in(isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                queryWrapper.notIn(!isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                break;
            case NOTFINISH:
                queryWrapper.notIn(isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                queryWrapper.in(!isIn, " flowstatus ", new ArrayList(Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())));
                break;
            case STOP:
                queryWrapper.eq(isIn, "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                queryWrapper.ne(!isIn, "flowstatus", RequestFlowStatusEnum.STOP.getCode());
                break;
            case CANCEL:
                queryWrapper.in(isIn, "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                queryWrapper.ne(!isIn, "flowstatus", RequestFlowStatusEnum.CANCEL.getCode());
                break;
            case TODOANDTODOCC:
                queryWrapper.apply(isIn ? " isremark < 100 " : " isremark >= 100 ");
                break;
            case TODO:
                queryWrapper.lt(isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).and(queryWrapper1 -> queryWrapper1.notIn("isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode())));
                queryWrapper.ge(!isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).or(!isIn, queryWrapper1 -> {
                    queryWrapper1.lt("isremark", OperateRemarkEnum.OPERATED.getCode());
                    queryWrapper1.in("isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                            OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                });
                break;
            case TODOCC:
                queryWrapper.in(isIn, "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                queryWrapper.notIn(!isIn, "isremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                break;
            case DONEANDDONECC:
                queryWrapper.apply(isIn ? " (isremark >= 100) " : " (isremark < 100) ");
                break;
            case DONE:
                queryWrapper.ge(isIn, "isremark", OperateRemarkEnum.OPERATED.getCode());
                queryWrapper.notIn(isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                queryWrapper.lt(!isIn, "isremark", OperateRemarkEnum.OPERATED.getCode()).or(!isIn, queryWrapper1 ->
                        queryWrapper1.in("preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode())));
                break;
            case DONECC:
                queryWrapper.in(isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                queryWrapper.notIn(!isIn, "preisremark", Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(),
                        OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()));
                break;

            case MINECREATE:
                queryWrapper.eq(isIn, "creater", user.getUserId());
                queryWrapper.ne(!isIn, "creater", user.getUserId());
                break;
            case DRAFT:
                queryWrapper.apply(isIn ? " 1= 2 " : " 1=1 ");
                break;
            case PENDING_APPROVE_DRAFT:
                queryWrapper.apply(isIn ? " 1= 2 " : " 1=1 ");
                break;
            case PENDING_APPROVE:
                queryWrapper.apply(isIn ? " 1= 2 " : " 1=1 ");
                break;
            case FORCEFINISH:
                queryWrapper.in(isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                queryWrapper.notIn(!isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()));
                break;
            case NORMALFINISH:
                queryWrapper.in(isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
                queryWrapper.notIn(!isIn, "flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()));
                break;
        }
    }

    /**
     * Matches a name against each search column of RequestListSearchAdItemEnum.REQUESTNAME: a row
     * whose column is null is tested on request_name, otherwise on that column, and all
     * alternatives are ORed in one nested group. The term defaults to IN and goes through
     * convertInputOptType; empty names add nothing.
     */
    public static  <T> void handleRequestNameQuery4Ofs(String requestname, String term, QueryWrapper<T> queryWrapper,WeaUser user, String tableAlias) {
        if(StringUtils.isEmpty(requestname)){
            return ;
        }

        // An empty alias stays empty and any other alias gets a dot, so "reqbase" gives
        // "reqbase.request_name".
        String tableAliasName = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        RequestListSearchAdTermTypeEnum optType = RequestListSearchAdUtil.convertInputOptType(RequestListSearchAdTermTypeEnum.getTermType(term, RequestListSearchAdTermTypeEnum.IN));
        queryWrapper.nested(!StringUtils.isEmpty(requestname), child->{
            for(String searchColumn : RequestListSearchAdItemEnum.REQUESTNAME.getSearchColumns()){
                child.or();
                child.nested(child1-> {
                    child1.isNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child1, tableAliasName + "request_name", requestname, optType);
                });
                child.or();
                child.nested(child1-> {
                    child1.isNotNull(tableAliasName + searchColumn);
                    RequestListSearchAdUtil.appendQueryCondition(child1, tableAliasName + searchColumn, requestname, optType);
                });
            }

        });

    }

    /**
     * Loads system rows by id for the tenant with delete_type 0, optionally only those whose
     * sdk_module is the workflow type. For rows with module 0 both full and short name are
     * replaced by one localized name chosen by getOfsSysNameShowType, so with showName 1 both
     * fields get the short name.
     */
    public static List<RequestIutSysInfoEntity> getOfsMuliSysNameBySysId(List<Long> sysIds, WeaUser user, boolean onlyNeedOfsData) {
        if (CollectionUtils.isEmpty(sysIds)) {
            return new ArrayList<>();
        }
        QueryWrapper<RequestIutSysInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0).in("sys_id", sysIds);
        //仅要求异构系统数据时，设置为OA系统流程， 否则取所有数据
        queryWrapper.eq(onlyNeedOfsData, "sdk_module", ModuleType.WORKFLOW.getType());
        List<RequestIutSysInfoEntity> sysInfoEntity = ofsDataUtil.iutSysInfoDao.getSysInfoByCusQW(queryWrapper, user.getTenantKey());
        int ofsSysNameShowType = getOfsSysNameShowType(user);
        // Only module 0 rows are localized, and their codes are de-duplicated before the call.
        List<String> ofsSysCodes = sysInfoEntity.stream().filter(child -> child.getModule() == 0).map(RequestIutSysInfoEntity::getSysCode).distinct().collect(Collectors.toList());
        Map<String, String> ofsMuliSysName = getOfsMuliSysName(ofsSysCodes, user, ofsSysNameShowType);
        sysInfoEntity.forEach(child -> {
            if (ofsMuliSysName.containsKey(child.getSysCode())) {
                String ofsMuliSysNameStr = DataTransUtil.null2String(ofsMuliSysName.get(child.getSysCode()));
                child.setSysFullName(ofsMuliSysNameStr);
                child.setSysShortName(ofsMuliSysNameStr);
            }
        });
        return sysInfoEntity;
    }

    /**
     * Same lookup without the sdk_module restriction.
     */
    public static List<RequestIutSysInfoEntity> getOfsMuliSysNameBySysId(List<Long> sysIds, WeaUser user) {
        return getOfsMuliSysNameBySysId(sysIds, user, false);
    }

    /**
     * Loads workflow rows by id for the tenant and replaces a name only when the language service
     * returns a non-empty name for its workflow code; only codes of module 0 rows are sent, parsed
     * to long.
     */
    public static List<RequestIutWorkflowEntity> getOfsMuliFlowNameByWfIds(List<Long> wfIds, WeaUser user) {
        if (CollectionUtils.isEmpty(wfIds)) {
            return new ArrayList<>();
        }
        QueryWrapper<RequestIutWorkflowEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0).in("workflow_id",wfIds);
        List<RequestIutWorkflowEntity> iutSysWorkflowEntity = ofsDataUtil.iutWorkflowDao.getIutSysWorkflowByCusQW(queryWrapper, user.getTenantKey());
        List<Long> ofsWorkflowCodes = iutSysWorkflowEntity.stream().filter(child -> child.getModule() == 0).map(RequestIutWorkflowEntity::getWorkflowCode).collect(Collectors.toList())
                .stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        Map<Long, String> ofsMuliFlowNameMap = getOfsMuliFlowName(ofsWorkflowCodes, user);
        iutSysWorkflowEntity.forEach(child -> child.setWorkflowName(StringUtils.isEmpty(ofsMuliFlowNameMap.get(DataTransUtil.getLongValue(child.getWorkflowCode()))) ? child.getWorkflowName() : ofsMuliFlowNameMap.get(DataTransUtil.getLongValue(child.getWorkflowCode()))));
        return iutSysWorkflowEntity;
    }

    /**
     * Localized workflow names keyed by workflow id; duplicates keep the first, null names become
     * empty, and a failure logs the id list and returns an empty map.
     */
    public static Map<Long, String> getOfsMuliFlowName(List<Long> ofsFlowIds, WeaUser user) {
        if (CollectionUtils.isEmpty(ofsFlowIds)) {
            return new HashMap<>();
        }
        Map<Long, String> flowNameMap = new HashMap<>();
        try {
            List<WorkFlowMultiLanguageDTO> multiLanguageFlowNameList = ofsDataUtil.intunifytodoLanguageRest.getMultiLanguageByWorkFlow(generateMuliDataDto(ofsFlowIds, user, 1));
            if (!CollectionUtils.isEmpty(multiLanguageFlowNameList)) {
                flowNameMap.putAll(multiLanguageFlowNameList.stream().collect(Collectors.toMap(WorkFlowMultiLanguageDTO::getWorkFlowId,
                        item ->  DataTransUtil.null2String(item.getWorkFlowName()), (map1, map2) -> map1)));
            }
        } catch (Exception e) {
            logger.info("集成接口获取审批流名称多语言数据异常："+JSONObject.toJSONString(ofsFlowIds));
            logger.error("集成接口获取审批流名称多语言数据异常：", e);
        }
        return flowNameMap;
    }

    /**
     * Node names keyed by request id. Rows with module above 0 use their stored current node name
     * when it is non-empty; module 0 rows are localized by request code and mapped back to request
     * ids. Empty ids, a null user or an empty tenant key give an empty map.
     */
    public static Map<Long, String> getOfsMuliNodeNameByReqId(List<Long> requestIds, WeaUser user) {
        Map<Long, String> result = new HashMap<>();
        if (CollectionUtils.isEmpty(requestIds) || user == null || StringUtils.isEmpty(user.getTenantKey())) {
            return new HashMap<>();
        }

        QueryWrapper queryWrapper = new QueryWrapper<>();
        queryWrapper.in("request_id", requestIds);
        List<RequestIutRequestBaseEntity> iutRequestBases = ofsDataUtil.iutRequestBaseDao.getIutRequestBaseByCusQW(queryWrapper, user.getTenantKey());
        if (!CollectionUtils.isEmpty(iutRequestBases)) {
            // Maps request code to request id so the localized answers, keyed by numbers parsed
            // from the codes, can be turned back into request ids; duplicate codes keep the first.
            // Example: code "42" for request 1007 lets a node name for key 42 be stored under
            // 1007.
            Map<String, Long> reqCodeAndIdMap = iutRequestBases.stream().collect(Collectors.toMap(child -> DataTransUtil.null2String(child.getRequestCode()), child -> DataTransUtil.getLongValue(child.getRequestId()), (map1, map2) -> map1));
            //sdk流程节点名称
            List<RequestIutRequestBaseEntity> sdkRequestInfo = iutRequestBases.stream().filter(child -> (child.getModule() > 0 && !StringUtils.isEmpty(child.getCurrentNodeName()))).collect(Collectors.toList());
            //集成中心流程数据
            List<RequestIutRequestBaseEntity> iutRequestInfo = iutRequestBases.stream().filter(child -> (child.getModule() == 0)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(sdkRequestInfo)) {
                result.putAll(sdkRequestInfo.stream().collect(Collectors.toMap(RequestIutRequestBaseEntity::getRequestId, item -> DataTransUtil.null2String(item.getCurrentNodeName()), (map1, map2) -> map1)));
            }

            if(!CollectionUtils.isEmpty(iutRequestInfo)){
                Map<Long, String> ofsMuliNodeName = getOfsMuliNodeName(iutRequestInfo.stream().map(RequestIutRequestBaseEntity::getRequestCode)
                        .distinct().collect(Collectors.toList()), user);
                if(!CollectionUtils.isEmpty(ofsMuliNodeName)){
                    ofsMuliNodeName.forEach((key, value) ->{
                        // Only request ids above zero are stored; a localized name replaces any
                        // stored name already put for the same id.
                        long requestId = DataTransUtil.getLongValue(reqCodeAndIdMap.get(String.valueOf(key)));
                        if(requestId > 0){
                            result.put(requestId, value);
                        }
                    } );
                }

            }
        }
       return result;

    }
    /**
     * Localized node names keyed by the request code parsed to long; a null answer counts as empty
     * and a failure returns an empty map.
     */
    public static Map<Long, String> getOfsMuliNodeName(List<String> requestCodes, WeaUser user) {
        if (CollectionUtils.isEmpty(requestCodes)) {
            return new HashMap<>();
        }
        Map<Long, String> nodeNameMap = new HashMap<>();
        try {
            nodeNameMap.putAll(Optional.ofNullable(ofsDataUtil.intunifytodoLanguageRest.getMultiLanguageByRequestId(generateMuliDataDto(requestCodes, user, 2))).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WorkFlowMultiLanguageDTO::getRequestId,
                    item ->  DataTransUtil.null2String(item.getNodeName()), (map1, map2) -> map1)));
        } catch (Exception e) {
            logger.error("集成接口获取节点名称名称多语言数据异常：", e);
        }
        return nodeNameMap;
    }

    /**
     * @param orginCodes
     * @param user
     * @param codeType 0:sysCodes 中心系统编码  1:工作流编码  2 流程编码
     * @return java.util.List<com.zalmevel.intunifytodo.server.engine.api.rest.language.dto.WorkFlowMultiLanguageDTO>
     */
    private static List<WorkFlowMultiLanguageDTO> generateMuliDataDto(List orginCodes, WeaUser user, int codeType) {
        // Returns null, not an empty list, for empty input; each caller in this class checks
        // emptiness before calling.
        if (CollectionUtils.isEmpty(orginCodes)) {
            return null;
        }
        List<WorkFlowMultiLanguageDTO> codeDtoList = new ArrayList<>();
        orginCodes.forEach(child -> {
            WorkFlowMultiLanguageDTO languageDTO = new WorkFlowMultiLanguageDTO();
            languageDTO.setTenantKey(user.getTenantKey());
            // Each DTO carries the tenant key and the language type mapped from the user's
            // language id; codeType 0 fills sysCode, 1 workFlowId and 2 requestId (both parsed to
            // long), and any other value leaves all three unset.
            languageDTO.setLangType(I18nLanguageUtil.getLangId2TypeMap().get(user.getLanguageId()));

            switch (codeType){
                case 0:
                    languageDTO.setSysCode(DataTransUtil.null2String(child));
                    break;
                case 1:
                    languageDTO.setWorkFlowId(DataTransUtil.getLongValue(DataTransUtil.null2String(child)));
                    break;
                case 2:
                    languageDTO.setRequestId(DataTransUtil.getLongValue(DataTransUtil.null2String(child)));
                    break;
            }
            codeDtoList.add(languageDTO);
        });
        return codeDtoList;
    }


    /****************************************sdk**********************************************************************/

    //新增sdk模块支持时再这里写入
    public static List<Integer> getSupportedSdkModule() {
        // Returns a new mutable list on each call, so callers may add to it without affecting
        // others; it holds the ODOC module type.
        return new ArrayList<>(Arrays.asList(ModuleType.ODOC.getType()));
    }

    /**
     * Turns the switch result into sdk_module filters. With a selected sdkModule, needSdk and an
     * OA wrapper, EBUILDER, ODOC, FNA and FORMDATAREPORT empty the OA side and pick that module
     * here; WORKFLOW keeps those rows only when needIut, else empties this side; any other module
     * empties both. Otherwise the range branch below runs.
     */
    public static void handleSdkAndIutCommonCondition(QueryWrapper ofsWrapper, QueryWrapper oaWrapper, RequestIutSettingEntity iutSettingEntity, Map<String, Object> params) {
        params = Optional.ofNullable(params).orElse(new HashMap<>());
        // A missing map becomes empty, so an absent sdkModule key sends the call to the range
        // branch.
        ModuleType sdkModule = ModuleType.getModuleType(DataTransUtil.getIntValue(params.get("sdkModule")));
        if (iutSettingEntity.isNeedSdk() && (sdkModule != null) && oaWrapper!=null) {
            switch (sdkModule) {
                case EBUILDER:
                case ODOC:
                case FNA:
                case FORMDATAREPORT:
                    oaWrapper.apply(" 1=2 ");
                    ofsWrapper.eq("reqbase.sdk_module", sdkModule.getType());
                    break;
                case WORKFLOW:
                    ofsWrapper.eq(iutSettingEntity.isNeedIut(), "reqbase.sdk_module", sdkModule.getType());
                    ofsWrapper.apply(!iutSettingEntity.isNeedIut(), " (1=2) ");
                    break;
                default:
                    oaWrapper.apply(" 1= 2");
                    ofsWrapper.apply(" 1= 2");
                    break;
            }
        } else {
            // Example: needSdk with range ids 3 and 5 plus needIut gives sdk_module IN (3, 5, 0);
            // with neither flag no IN is added and needOfs is set false. With needSdk the entity
            // must carry the sdk setting DTO.
            List<Long> setModules = new ArrayList<>();
            if (iutSettingEntity.isNeedSdk() && !CollectionUtils.isEmpty(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule())) {
                setModules.addAll(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
            }
            if (iutSettingEntity.isNeedIut()) {
                setModules.add(0L);
            }
            if (!iutSettingEntity.isNeedIut() && !iutSettingEntity.isNeedSdk()) {
                iutSettingEntity.setNeedOfs(false);
            }
            ofsWrapper.in(!CollectionUtils.isEmpty(setModules), "reqbase.sdk_module", setModules);
        }
    }

    /**
     * Single-wrapper form: with no OA wrapper only the range branch runs.
     */
    public static void handleSdkAndIutCommonCondition(QueryWrapper ofsWrapper, RequestIutSettingEntity iutSettingEntity) {
        handleSdkAndIutCommonCondition(ofsWrapper, null, iutSettingEntity, null);
    }


    /**
     * Polls the futures while RequestListNewFlowUtil.verifyTimeOut(start) returns true, sleeping
     * before each check; each finished future has its map merged into nameMaps, with failures
     * logged, and is removed. Futures still pending when the loop stops stay in the list and add
     * nothing.
     */
    private static void joinModuleWf(Map<Long, String> nameMaps, List<Future<Map<Long, String>>> futures){
        long start = System.currentTimeMillis();
        while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(start)) {
            Iterator<Future<Map<Long, String>>> iterator = futures.iterator();
            while (iterator.hasNext()) {
                RequestListNewFlowUtil.sleep();
                Future<Map<Long, String>> next = iterator.next();
                if (next.isDone()) {
                    try {
                        nameMaps.putAll(next.get());
                    } catch (Exception e) {
                        logger.error("sdkname获取异常:err:{}", e);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Combines both switches: needOfs is true when the unified data or the sdk data applies,
     * except that CURMODULE forces it false. When filter form data exists or needOfs is off,
     * sorting by the system name column is removed from the order list.
     */
    public static RequestIutSettingEntity judgeOfs(RequestJudgeOfsDto judgeOfsDto) {
        RequestIutSettingEntity iutInfoData = getIutInfoData(judgeOfsDto);
        // The sdk DTO is attached before showSdkData runs; since showSdkData may narrow that same
        // DTO's module range for batch operations, the returned entity sees the narrowed range.
        iutInfoData.setWfpSdkShowSetRpcDTO(judgeOfsDto.getWfpSdkShowSetRpcDTO());
        iutInfoData.setNeedSdk(showSdkData(judgeOfsDto));

        if (iutInfoData.isNeedIut() || iutInfoData.isNeedSdk()) {
            iutInfoData.setNeedOfs(true);
        }
        //内部流程直接走OA流程逻辑
        if (judgeOfsDto.getModuleDataTypeEnum() == ModuleDataTypeEnum.CURMODULE) {
            iutInfoData.setNeedOfs(false);
        }

        iutInfoData.setOrderList(judgeOfsDto.getOrderList());
        if ((judgeOfsDto.getSearchParams() != null && judgeOfsDto.getSearchParams().getFormDatas() != null && !CollectionUtils.isEmpty(judgeOfsDto.getSearchParams().getFormDatas().getFilterFormDatas()))
                || !iutInfoData.isNeedOfs()) {
            logger.info("统一待办开关判断：组合列表不支持显示");
            if (!CollectionUtils.isEmpty(judgeOfsDto.getOrderList()) && !CollectionUtils.isEmpty(judgeOfsDto.getOrderList().stream().filter(child -> RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey())).collect(Collectors.toList()))) {
                iutInfoData.setOrderList(judgeOfsDto.getOrderList().stream().filter(child -> !RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey())).collect(Collectors.toList()));
            }
        }

        return iutInfoData;
    }

    /**
     * 复合判断异构系统开关
     * @param judgeOfsDto
     * @return
     */
    public static RequestIutSettingEntity getIutInfoData(RequestJudgeOfsDto judgeOfsDto) {
        Map<String, Object> dtoParams = judgeOfsDto.getParams();
        if (judgeOfsDto == null || judgeOfsDto.getUser() == null) {
            return new RequestIutSettingEntity(false);
        }

        // CURMODULE_AND_SDK skips the unified data entirely.
        if(judgeOfsDto.getModuleDataTypeEnum() == ModuleDataTypeEnum.CURMODULE_AND_SDK){
            return new RequestIutSettingEntity(false);
        }

        if (ModuleType.WORKFLOW != ModuleType.getModuleType(ModuleUtil.getModule())) {
            logger.info("统一待办开关判断：非流程模块：module:{}", ModuleUtil.getModule());
            return new RequestIutSettingEntity();
        }

        if (!"1".equals(ofsDataUtil.needshowofs)) {
            logger.info("统一待办开关判断：配置未开启:needshowofs:{}", ofsDataUtil.needshowofs);
            return new RequestIutSettingEntity();
        }

        if (judgeOfsDto.getBatchOptTypeEnum() != null && RequestListBatchOptTypeEnum.BATCH_READ != judgeOfsDto.getBatchOptTypeEnum()
                && RequestListBatchOptTypeEnum.BATCH_SUBMIT != judgeOfsDto.getBatchOptTypeEnum() && RequestListBatchOptTypeEnum.BATCH_DELETE_TODO != judgeOfsDto.getBatchOptTypeEnum()
                && RequestListBatchOptTypeEnum.BATCH_DELETE_DRAFT != judgeOfsDto.getBatchOptTypeEnum()) {
            logger.info("统一待办开关判断：批量已读,待办批量删除，待办批量提交，全部批量提交，草稿批量提交，草稿批量删除,以外的批量操作类型不支持");
            return new RequestIutSettingEntity();
        }
        if (judgeOfsDto.getOutTypeEnum() != null && RequestListOutTypeEnum.CUSTOM_APP == judgeOfsDto.getOutTypeEnum()) {
            logger.info("统一待办开关判断：组合列表不支持显示");
            return new RequestIutSettingEntity();
        }

        if (judgeOfsDto.isFromNoDistrubModel()) {
            logger.info("统一待办开关判断：免打扰列表不支持");
            return new RequestIutSettingEntity();
        }

        // needIutData present and parsed false by WflCommonUtil.parseBoolean opts out; an absent
        // key leaves the data on.
        if (dtoParams != null && dtoParams.containsKey("needIutData") && !WflCommonUtil.parseBoolean(dtoParams.get("needIutData"))) {
            logger.info("统一待办开关判断：参数控制不需要异构系统数据");
            return new RequestIutSettingEntity(false);
        }

        if (judgeOfsDto.getDimensionEnum() == RequestListDimensionEnum.SUBORDINATE) {
            //流程管理中接收端暂时不支持显示下属流程
            boolean showOtherUserFlowData = isShowOtherUserFlowData();
            if (!showOtherUserFlowData) {
                logger.info("统一待办开关判断：下属待办不支持显示异构系统数据");
                return new RequestIutSettingEntity();
            }
        }

        // Portal and flow-center requests need a portal tab known to RequestOfsTabEnum.
        if (judgeOfsDto.getPortalTabEnum() != null && (judgeOfsDto.isFromPortal() || (judgeOfsDto.getOutTypeEnum() != null && RequestListOutTypeEnum.FLOWCENTER == judgeOfsDto.getOutTypeEnum()))) {
            RequestOfsTabEnum ofsTabEnum = RequestOfsTabEnum.getTabByTabid(judgeOfsDto.getPortalTabEnum().getTabid());
            if (ofsTabEnum == null) {
                logger.info("统一待办开关判断：门户请求：当前tab不支持异构系统：tabId:{}", judgeOfsDto.getPortalTabEnum().getTabid());
                return new RequestIutSettingEntity();
            }
        }

        // A saved query id above zero disables this data.
        if (judgeOfsDto.getQueryId() != null && judgeOfsDto.getQueryId() > 0) {
            return new RequestIutSettingEntity();
        }

        IutSysSetting ofsInfo = getOfsConfig(judgeOfsDto.getUser());
        // The setting must exist with isValid non-zero; in the DONE dimension showDone must also
        // be non-zero.
        if (ofsInfo == null || ofsInfo.getIsValid() == 0 || (RequestListDimensionEnum.DONE == judgeOfsDto.getDimensionEnum() && ofsInfo.getShowDone() == 0)) {
            logger.info("统一待办开关判断：集成开关判断不通过：ofsInfo：{}", JSONObject.toJSONString(ofsInfo));
            return new RequestIutSettingEntity();
        }
        RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
        iutSettingEntity.setNeedIut(true);
        iutSettingEntity.setNeedOfs(true);

        if (ofsInfo.getShowName() != 0) {
            iutSettingEntity.setNeedSysNameCol(true);
        }
        // showDone is true only when the setting value is exactly 1.
        iutSettingEntity.setShowDone(ofsInfo.getShowDone() == 1);

        return iutSettingEntity;
    }

    /**
     * Decides whether sdk module rows join the list: false for CURMODULE_AND_IUT, missing inputs,
     * a non-workflow module, unsupported batch types, the custom-app out type, the no-disturb list
     * or a saved query; otherwise true only when the setting has enableShow 1 and a non-empty
     * module range.
     */
    public static boolean showSdkData(RequestJudgeOfsDto judgeOfsDto) {
        if (judgeOfsDto.getModuleDataTypeEnum() == ModuleDataTypeEnum.CURMODULE_AND_IUT) {
            return false;
        }

        if (judgeOfsDto == null || judgeOfsDto.getWfpSdkShowSetRpcDTO() == null || judgeOfsDto.getUser() == null) {
            logger.info("sdk开关判断：前置参数判断不通过");
            return false;
        }

        if (ModuleType.WORKFLOW != ModuleType.getModuleType(ModuleUtil.getModule())) {
            logger.info("sdk开关判断：非流程模块：module:{}", ModuleUtil.getModule());
            return false;
        }

        if (judgeOfsDto.getBatchOptTypeEnum() != null) {
            //允许对sdk批量设置已读
            boolean supportBatch = false;
            if (judgeOfsDto.getBatchOptTypeEnum() == RequestListBatchOptTypeEnum.BATCH_READ) {
                supportBatch = true;
            }

            // 允许对sdk 待办批量提交的数据批量操作
            String batchOperateSdkModule = ofsDataUtil.wflCommonConfig.getBatchOperateSdkModule();
            // Batch submit and batch forward are allowed when the configured module list is set
            // and the setting shows sdk modules; the range is narrowed to modules whose id appears
            // in that comma list. Example: config "5,9" with range ids 5 and 7 keeps only 5 and
            // allows the batch; config "9" keeps none and the batch stays unsupported.
            if (ObjectUtil.isNotEmpty(batchOperateSdkModule) && (RequestListBatchOptTypeEnum.BATCH_SUBMIT == judgeOfsDto.getBatchOptTypeEnum() || RequestListBatchOptTypeEnum.BATCH_FORWARD == judgeOfsDto.getBatchOptTypeEnum())
                    && judgeOfsDto.getWfpSdkShowSetRpcDTO() != null && judgeOfsDto.getWfpSdkShowSetRpcDTO().getEnableShow() == 1 && !CollectionUtils.isEmpty(judgeOfsDto.getWfpSdkShowSetRpcDTO().getRangeSdkModule())) {
                List<String> batchModules = Arrays.stream(StringUtils.split(batchOperateSdkModule, ",")).collect(Collectors.toList());
                List<SdkModuleEnum> rangeSdkModule = judgeOfsDto.getWfpSdkShowSetRpcDTO().getRangeSdkModule();
                rangeSdkModule = rangeSdkModule.stream().filter(item -> batchModules.contains(ObjectUtil.toString(item.getId()))).collect(Collectors.toList());
                if (ObjectUtil.isNotEmpty(rangeSdkModule)) {
                    logger.info(">>> 批量操作支持的SDK 模块为：{}", JSONUtil.toJsonStr(rangeSdkModule));
                    // This replaces the range on the shared DTO, so later readers of it, such as
                    // handleSdkAndIutCommonCondition, see only the batch modules.
                    judgeOfsDto.getWfpSdkShowSetRpcDTO().setRangeSdkModule(rangeSdkModule);
                    supportBatch = true;
                }
            }

            if (!supportBatch) {
                logger.info("sdk开关判断：批量已读/批量提交以外的批量操作类型不支持");
                return false;
            }
        }


        if (judgeOfsDto.getOutTypeEnum() != null && RequestListOutTypeEnum.CUSTOM_APP == judgeOfsDto.getOutTypeEnum()) {
            logger.info("sdk开关判断：组合列表不支持显示");
            return false;
        }

        if (judgeOfsDto.isFromNoDistrubModel()) {
            logger.info("统一待办开关判断：免打扰列表不支持");
            return false;
        }

        if (judgeOfsDto.getQueryId() != null && judgeOfsDto.getQueryId() > 0) {
            logger.info("统一待办开关判断：自定义查询不支持sdk数据");
            return false;
        }

        if (judgeOfsDto.getWfpSdkShowSetRpcDTO() == null || judgeOfsDto.getWfpSdkShowSetRpcDTO().getEnableShow() != 1 || CollectionUtils.isEmpty(judgeOfsDto.getWfpSdkShowSetRpcDTO().getRangeSdkModule())) {
            return false;
        }
        return true;
    }


    /**
     * Builds the judge DTO from list parameters: outType and tabid are read only when params has
     * entries, queryId goes through getLongValue (with null when params is null), the sdk setting
     * is fetched through getSdkSetting, and the module data type comes from
     * ModuleDataTypeEnum.getEnumByKey. A null listParamVoEntity gives an empty DTO with no user.
     */
    public static RequestJudgeOfsDto generateIutDto(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptTypeEnum, RequestListDimensionEnum dimensionEnum, boolean needDimensionTabCondition) {
        if (listParamVoEntity == null) {
            return new RequestJudgeOfsDto();
        }
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        judgeOfsDto.setDimensionEnum(dimensionEnum);
        judgeOfsDto.setBatchOptTypeEnum(batchOptTypeEnum);

        judgeOfsDto.setOutTypeEnum(CollectionUtils.isEmpty(listParamVoEntity.getParams()) ? null : RequestListOutTypeEnum.getOutType(DataTransUtil.getIntValue(listParamVoEntity.getParams().get("outType"))));
        // A null noDistrubModel counts as false.
        judgeOfsDto.setFromNoDistrubModel(listParamVoEntity.getNoDistrubModel() != null && listParamVoEntity.getNoDistrubModel());
        judgeOfsDto.setTabEnum(CollectionUtils.isEmpty(listParamVoEntity.getParams()) ? null : RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(listParamVoEntity.getParams().get("tabid"))));
        judgeOfsDto.setNeedDimensionTabCondition(needDimensionTabCondition);
        judgeOfsDto.setWfpSdkShowSetRpcDTO(getSdkSetting(user));
        judgeOfsDto.setSearchParams(listParamVoEntity.getSearchParams());
        judgeOfsDto.setUser(user);
        judgeOfsDto.setQueryId(DataTransUtil.getLongValue(listParamVoEntity.getParams() == null ? null : listParamVoEntity.getParams().get("queryId")));
        judgeOfsDto.setModuleDataTypeEnum(ModuleDataTypeEnum.getEnumByKey(listParamVoEntity.getModuleDataType()));
        judgeOfsDto.setParams(listParamVoEntity.getParams());
        judgeOfsDto.setMobile(listParamVoEntity.isMobile());
        return judgeOfsDto;
    }

    /**
     * Returns the OA system name by showName: 1 gives the short name, 2 the full name, anything
     * else an empty string. A missing or disabled setting, or an exception, also gives an empty
     * string.
     */
    public static String getOaSysName(WeaUser user){

        String oaSysName = "";
        try {
            IutSysSetting ofsConfig = getOfsConfig(user);
            if(ofsConfig == null || ofsConfig.getIsValid() == 0){
                return oaSysName;
            }
            switch (ofsConfig.getShowName()){


                case 1:
                    oaSysName = ofsConfig.getOaShortName();
                    break;
                case 2:
                    oaSysName = ofsConfig.getOaFullName();
                    break;
            }

        }catch (Exception e){
            logger.error("获取OA系统名称异常", e);
        }
        return oaSysName;

    }

}
