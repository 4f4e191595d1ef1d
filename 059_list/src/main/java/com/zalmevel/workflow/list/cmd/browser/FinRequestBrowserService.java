/*
 * Serves the workflow-list browser for done requests, querying through the inherited
 * requestBrowserDao instead of a list service. Each query method first adds a flowstatus in
 * (3,4,5) clause to the caller's QueryWrapper. All query methods except history also pass the DAO
 * a one-element user-id set holding the current user. Most methods then read the user's share
 * configuration. When sharing is enabled, a clone of the filtered wrapper is narrowed to included
 * or excluded workflow ids, expanded to all versions over RPC, and turned into share permission
 * SQL. That SQL goes to the DAO alongside the main query.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBrowserEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserBeanHandler;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程已办浏览按钮
 */
@Component("WorkflowFinRequestBrowserService")
@WeaBrowserTypeLink(module = "workflow/list", type = "wflFinRequest")
public class FinRequestBrowserService extends AbstractRequestBrowserService {

    private static final long serialVersionUID = -5228319855738120325L;

    /**
     * Browser type passed to RequestBrowserBeanHandler.initBrowserBean by init.
     */
    private static final RequestListBrowserEnum browserDimension = RequestListBrowserEnum.WFL_FIN;

    @Autowired
    private RequestBrowserBeanHandler requestBrowserBeanHandler;

    /**
     * Supplies the per-user share configuration that decides whether, and within which workflows,
     * share permission SQL is built.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * 流程通用接口
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 获取浏览按钮基础信息
     *
     * @param params 请求参数
     * @return {@link WeaBrowserBaseBean}
     * @throws Exception 异常
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // As in the other browsers, the user comes from OrgUtil.getCurrentUserAndCheckTenant
        // rather than from params.
        return requestBrowserBeanHandler.initBrowserBean(browserDimension, params, OrgUtil.getCurrentUserAndCheckTenant());
    }

    /**
     * Uses the general request-list search form with DONE dimension params, not the recycle form
     * used by the deleted-request browser.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {

        // 查询条件
        return browserServiceAssist.getRequestListSearchAd(
                browserServiceAssist.handleBrowserDimensionParams(RequestListDimensionEnum.DONE, params),
                params, OrgUtil.getCurrentUserAndCheckTenant());
    }

    /**
     * 搜索按钮自动补充数据
     *
     * @param queryWrapper     DAO层查询参数
     * @param orderList        排序规则
     * @param page             分页数据
     * @param user             用户信息
     * @param formFilterSql    行数据权限控制sql
     * @param params           请求参数
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectAutoCompleteData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                              List<RequestListOrderEntity> orderList,
                                                              Page<RequestListDataEntity> page, WeaUser user,
                                                              String formFilterSql, Map<String, Object> params) {
        // 已办条件
        queryWrapper.apply(" t1.flowstatus in (3,4,5) ");
        // The user-id set holds only the current user; the DAO receives it as well as the user id
        // itself.
        Set<Long> userIdSet = new HashSet<>();
        userIdSet.add(user.getUserId());
        // 处理流程分享配置查询相关
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        // Stays an empty string unless sharing is enabled, so the DAO then receives no share
        // condition.
        String sharePermissionSql = "";
        // Share permission SQL is built only when BoolTransUtil.toBool reports that shared
        // approvals may be selected in this user's configuration.
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect())) {
            // Cloned after the flowstatus clause is applied, so the share SQL inherits that
            // clause. The in/notIn ranges below narrow only the clone, never the caller's main
            // wrapper.
            QueryWrapper<RequestListDataEntity> queryWrapperShare = queryWrapper.clone();
            // 设置范围
            if (baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())) {
                // Mode 1 is an include list: browser entities are reduced to their ids, for
                // example entries with ids 7 and 9 give [7, 9]. wfpPathRest.getAllVersionWfId then
                // expands these, for this user id, to the ids of all versions of those workflows.
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                // Shared rows are limited to the expanded workflow ids.
                queryWrapperShare.in("t1.workflowid", createAllowAddShareSelectPathRange);
            } else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())) {
                // Mode 2 is an exclude list built the same way. Any other mode, or an empty list
                // for the chosen mode, falls through both branches and leaves the share query
                // unrestricted by workflow.
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                // Shared rows from any version of the excluded workflows are removed.
                queryWrapperShare.notIn("t1.workflowid", createAllowAddShareExcludePathRange);
            }
            // List variant of the share SQL for the ALL_FLOWALL tab, built from the narrowed clone
            // and carrying the row permission formFilterSql.
            sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapperShare, formFilterSql, user);
        }
        // The main wrapper, the optional share SQL and formFilterSql reach the DAO as separate
        // arguments, together with paging, ordering and tenant key.
        return requestBrowserDao.getAutoCompleteData(queryWrapper, orderList, page, userIdSet, user.getUserId(), user.getTenantKey(), sharePermissionSql, formFilterSql);
    }

    /**
     * 历史浏览值数据
     *
     * @param queryWrapper DAO层查询参数
     * @param page         分页数据
     * @param user         用户信息
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectHistoryBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                Page<RequestListDataEntity> page,
                                                                WeaUser user) {
        // 默认查询已办
        queryWrapper.apply(" t1.flowstatus in (3,4,5) ");
        // 处理流程分享配置查询相关
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        // History repeats the share steps of autocomplete. It builds its SQL through a
        // ShareSqlGenerateDto and gives the DAO neither a user-id set nor formFilterSql.
        String shareListSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect())) {
            QueryWrapper<RequestListDataEntity> queryWrapperShare = queryWrapper.clone();
            // 设置范围
            if (baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                //需展开多版本流程
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                queryWrapperShare.in("t1.workflowid", createAllowAddShareSelectPathRange);
            } else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                //需展开多版本流程
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                queryWrapperShare.notIn("t1.workflowid", createAllowAddShareExcludePathRange);
            }
            // The DTO is built from the global tab id of the ALL dimension, the user id as a
            // string, two empty strings, an explicit column list (request id, name, mark and
            // workflow id) and three false flags.
            ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapperShare,
                    DataTransUtil.null2String(user.getUserId()), "", "", "t1.requestid,t1.requestname,t1.requestmark,t1.workflowid", false, false, false);
            shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
        }
        // Only the flowstatus-filtered wrapper, page, user id, tenant key and the optional share
        // SQL reach the DAO.
        return requestBrowserDao.getHistoryBrowserData(queryWrapper, page, user.getUserId(), user.getTenantKey(), shareListSql);
    }

    /**
     * 过滤浏览按钮内容
     *
     * @param queryWrapper  DAO层查询参数
     * @param page          分页数据
     * @param orderList     排序规则
     * @param formFilterSql 行数据权限控制sql
     * @param user          用户信息
     * @param params        请求参数
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                         Page<RequestListDataEntity> page,
                                                         List<RequestListOrderEntity> orderList,
                                                         String formFilterSql, WeaUser user, Map<String, Object> params) {
        // 已办条件
        queryWrapper.apply(" t1.flowstatus in (3,4,5) ");
        // Same user scoping and share-range steps as autocomplete; only the final DAO call
        // differs.
        Set<Long> userIdSet = new HashSet<>();
        userIdSet.add(user.getUserId());
        // 处理流程分享配置查询相关
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String sharePermissionSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect())) {
            QueryWrapper<RequestListDataEntity> queryWrapperShare = queryWrapper.clone();
            // 设置范围
            if (baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                queryWrapperShare.in("t1.workflowid", createAllowAddShareSelectPathRange);
            } else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                queryWrapperShare.notIn("t1.workflowid", createAllowAddShareExcludePathRange);
            }
            // Same ALL_FLOWALL list share SQL as autocomplete, so both views apply identical share
            // rules.
            sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapperShare, formFilterSql, user);
        }
        // Beyond what autocomplete passes, the DAO also gets formFilterSql as its own argument,
        // the currentTab param converted with null2String, and the name of the current module
        // looked up from ModuleUtil.getModule.
        return requestBrowserDao.getBrowserData(queryWrapper, page, orderList, formFilterSql, userIdSet, user.getUserId(),
                user.getTenantKey(), sharePermissionSql, DataTransUtil.null2String(params.get("currentTab")), ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
    }

    /**
     * 加载已选框内容
     *
     * @param queryWrapper DAO层查询参数
     * @param orderList    排序规则
     * @param user         用户信息
     * @param destSelectIds 选中内容
     * @return {@link List<RequestListDataEntity>}
     */
    @Override
    public List<RequestListDataEntity> selectBrowserDestData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                             List<RequestListOrderEntity> orderList, WeaUser user,
                                                             String destSelectIds) {
        // 已办条件
        queryWrapper.apply(" t1.flowstatus in (3,4,5) ");
        // Scoped to the current user like the other queries.
        Set<Long> userIdSet = new HashSet<>();
        userIdSet.add(user.getUserId());
        // 分享权限sql
        String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapper, null, user);
        // The share SQL passed here is built unconditionally from the main wrapper itself, with
        // null formFilterSql. The share configuration and its workflow ranges are not read in this
        // method.
        return requestBrowserDao.getBrowserDestData(queryWrapper, orderList, userIdSet, user.getUserId(),
                user.getTenantKey(), sharePermissionSql);
    }

    /**
     * 总数
     *
     * @param queryWrapper     DAO层查询参数
     * @param user             用户信息
     * @param formFilterSql    行数据权限控制sql
     * @param params           请求参数
     * @return int
     */
    @Override
    public int selectTotal(QueryWrapper<RequestListDataEntity> queryWrapper, WeaUser user,
                           String formFilterSql, Map<String, Object> params) {
        // 已办条件
        queryWrapper.apply(" t1.flowstatus in (3,4,5) ");
        // Applies the same flowstatus filter, user scope and share-range steps as
        // selectBrowserData.
        Set<Long> userIdSet = new HashSet<>();
        userIdSet.add(user.getUserId());
        // 处理流程分享配置查询相关
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getShareConfig(user.getUserId());
        String sharePermissionSql = "";
        if (BoolTransUtil.toBool(baseSetConfig.getShareApprovalCanBeSelect())) {
            QueryWrapper<RequestListDataEntity> queryWrapperShare = queryWrapper.clone();
            // 设置范围
            if (baseSetConfig.getShareSelectValue() == 1 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareSelectPathRange())) {
                List<Long> createAllowAddShareSelectPathRange = baseSetConfig.getCreateAllowAddShareSelectPathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareSelectPathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareSelectPathRange, user.getUserId());
                queryWrapperShare.in("t1.workflowid", createAllowAddShareSelectPathRange);
            } else if (baseSetConfig.getShareSelectValue() == 2 && !CollectionUtils.isEmpty(baseSetConfig.getCreateAllowAddShareExcludePathRange())) {
                List<Long> createAllowAddShareExcludePathRange = baseSetConfig.getCreateAllowAddShareExcludePathRange().stream()
                        .map(BrowserEntity::getId).collect(Collectors.toList());
                // 需展开多版本流程
                createAllowAddShareExcludePathRange = wfpPathRest.getAllVersionWfId(createAllowAddShareExcludePathRange, user.getUserId());
                queryWrapperShare.notIn("t1.workflowid", createAllowAddShareExcludePathRange);
            }
            // Uses the total variant of the share SQL generator, to pair with the count query
            // below rather than the list query.
            sharePermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapperShare, formFilterSql, user);
        }
        // The count query gets the same currentTab and module arguments as selectBrowserData, but
        // no page or order list.
        return requestBrowserDao.getBrowserCount(queryWrapper, userIdSet, user.getUserId(), user.getTenantKey(), sharePermissionSql, formFilterSql, DataTransUtil.null2String(params.get("currentTab")), ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
    }

    @Override
    public Map<String, Object> selectAssociate(WeaUser user, boolean isMobile, List<Long> workflowIdList, Map<String, Object> params) {
        return null;
    }
}
