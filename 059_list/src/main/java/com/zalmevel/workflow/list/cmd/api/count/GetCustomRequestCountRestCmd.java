/*
 * Counts workflow requests for a list tab that is either a built-in tab or a tenant's custom tab,
 * and returns the count as a Long. The constructor resolves the tab's dimension. The four-argument
 * form also runs OFS judgment to fill iutSettingEntity, which getCount reads. execute returns the
 * inherited getListCount result, and this class supplies two hooks for it: a soft-delete default
 * filter, and a getCount that dispatches on the dimension to the matching requestListRestDao count
 * query. Along the way getCount adds bound-request, subordinate, share-permission and OFS/SDK
 * parameters as each dimension needs.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.bindrequest.util.CustomBindRequestUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class GetCustomRequestCountRestCmd extends AbstractRequestCountRestCmd<Long> {

    /**
     * 带查询条件，并进行OFS判断设置
     */
    public GetCustomRequestCountRestCmd(int tabId, RequestCountParamApiEntity countParam, WeaUser user, RequestListConditionApiEntity conditionEntity) {
        // The dimension is resolved first because ofsDto4Api.setDimensionEnum below reads
        // this.dimension.
        this.initDimension(tabId, user.getTenantKey());
        this.tabId = tabId;
        this.countParam = countParam;
        this.user = user;
        this.ofsDto4Api.setTabEnum(RequestListInitDimensionTabEnum.getTabByTabId(this.tabId));
        this.ofsDto4Api.setDimensionEnum(this.dimension);
        this.ofsDto4Api.setNeedDimensionTabCondition(true);
        this.ofsDto4Api.setUser(this.user);
        // this.user must already be assigned here, because the SDK display setting is loaded for
        // that user.
        this.ofsDto4Api.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(this.user));
        this.ofsDto4Api.setCountApiEntity(countParam);
        this.ofsDto4Api.setConditionApiEntity(conditionEntity);
        // judgeOfs reads everything set on ofsDto4Api above, so it runs after those setters. Its
        // result gives the OFS, IUT and SDK flags that getCount copies into the DAO parameter.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto4Api);
        this.conditionEntity = conditionEntity;
    }

    /**
     * 不进行OFS判断
     */
    public GetCustomRequestCountRestCmd(int tabId, RequestCountParamApiEntity countParam, WeaUser user) {
        // This constructor does no OFS setup: it assigns none of ofsDto4Api, iutSettingEntity or
        // conditionEntity.
        this.initDimension(tabId, user.getTenantKey());
        this.tabId = tabId;
        this.countParam = countParam;
        this.user = user;
    }

    /**
     * A built-in tab is found through RequestListInitDimensionTabEnum and supplies both the
     * dimension and the tab enum. Any other tab id is looked up as a tenant-scoped dimension
     * entity, and in that branch dimensionTabEnum is left as it was.
     */
    private void initDimension(int tabId, String tenantKey) {
        RequestListInitDimensionTabEnum dimensionTab = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        if (dimensionTab != null) {
            this.dimension = dimensionTab.getDimension();
            this.dimensionTabEnum = dimensionTab;
        } else {
            RequestListDimensionEntity dimensionEntity = RequestListDimensionUtil.getDimensionByTabid(tabId, tenantKey);
            this.dimension = dimensionEntity.getDimension();
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<Long> queryWrapper, String alias) {
        // An alias of "t1" becomes the prefix "t1.", while an empty or null alias gives no prefix
        // and plain delete_type. Only deleted rows are excluded here; there is no flowstatus
        // filter.
        alias = StringUtils.isEmpty(alias) ? "" : alias + ".";
        queryWrapper.eq(alias + "delete_type", 0);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        return this.getListCount();
    }

    @Override
    protected Long getCount(QueryWrapper<Long> queryWrapper) {
        // A missing condition entity is replaced by an empty one so that getBindQueryDto can still
        // be called in the ALL branch.
        if (conditionEntity == null) {
            conditionEntity = new RequestListConditionApiEntity();
        }
        Long count = 0L;
        boolean hasBindRequest = false;
        // The bound-request filter is added to the wrapper under alias br for every dimension
        // except ALL, which builds its own bind SQL string below. Its result reaches the DAO as
        // hasBindRequest.
        if (conditionEntity != null && conditionEntity.getBindQueryDto() != null && this.dimension != RequestListDimensionEnum.ALL) {
            hasBindRequest = CustomBindRequestUtil.customBindRequest(queryWrapper, conditionEntity.getBindQueryDto(), "br", this.user.getTenantKey());
        }
        RequestIutDaoParam iutDaoParam = new RequestIutDaoParam();
        iutDaoParam.setNeedOfs(iutSettingEntity.isNeedOfs());
        iutDaoParam.setOfsSql(ofsSqlWhere);
        iutDaoParam.setNeedIut(iutSettingEntity.isNeedIut());
        iutDaoParam.setNeedSdk(iutSettingEntity.isNeedSdk());
        // SDK module ids are collected only when SDK data is needed; otherwise sdkModules stays
        // unset on the parameter.
        if (iutSettingEntity.isNeedSdk()) {
            iutDaoParam.setSdkModules(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
        }
        // Each dimension picks its own DAO query, and a dimension with no case here leaves count
        // at 0. SUBORDINATE, PARTICIPANT and MONITOR do not receive iutDaoParam.
        switch (this.dimension) {
            case TODO:
            case DRAFT:
                count = requestListRestDao.selectTodoCount(queryWrapper, hasBindRequest, iutDaoParam, countParam.getFormFilterSql());
                break;
            case SUBORDINATE:
                // Limits t1.userid to the user's subordinates before counting, or forces an empty
                // result when there are none.
                handleSubUserCondition(queryWrapper, "t1");
                count = requestListRestDao.selectSubTodoCount(queryWrapper, hasBindRequest, countParam.getFormFilterSql());
                break;
            case DONE:
                count = requestListRestDao.selectDoneCount(queryWrapper, hasBindRequest, iutDaoParam, countParam.getFormFilterSql());
                break;
            case ALL:
                List<Long> userIdList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
                // Copying the list into a set drops duplicate subordinate ids before they reach
                // the query.
                Set<Long> userIdSet = new HashSet<>(userIdList);
                boolean needOfs = iutDaoParam.isNeedOfs() && !StringUtils.isEmpty(countParam.getFormFilterSql());
                String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(this.tabId, queryWrapper, null, this.user);
                String customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                // When a custom bind clause is present, OFS is switched off on the DAO parameter
                // for this count.
                if (!StringUtils.isEmpty(customBindSql)) {
                    iutDaoParam.setNeedOfs(false);
                }
                count = requestListRestDao.selectAllCount(queryWrapper,
                        userIdSet,
                        user.getUserId(),
                        user.getTenantKey(),
                        shareTotalPermissionSql,
                        customBindSql,
                        iutDaoParam,
                        countParam.getFormFilterSql());
                break;
            case MINE:
                count = requestListRestDao.selectMineCount(queryWrapper, hasBindRequest, iutDaoParam, countParam.getFormFilterSql());
                break;
            case PARTICIPANT:
                count = requestListRestDao.selectParticipantCount(queryWrapper, hasBindRequest, countParam.getFormFilterSql());
                break;
            case MONITOR:
                count = requestListRestDao.selectTenantWorkflowRequestCount(queryWrapper, hasBindRequest, countParam.getFormFilterSql());
                break;
        }
        return count;
    }

    private void handleSubUserCondition(QueryWrapper<Long> queryWrapper, String alias) {
        // Unlike handleDefaultCondition, this only changes a non-empty alias: "t1" becomes "t1.",
        // and an empty alias passes through unchanged.
        alias = StringUtils.isEmpty(alias) ? alias : alias + ".";
        List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(this.user,
                SubordinateTypeEnum.ALL_SUBORDINATES, false);
        // Example: subordinates [5, 9] produce a t1.userid condition over those two ids through
        // WorkflowPageUtil.wrapperIn. No subordinates produce the always-false 1=2, so the count
        // is 0.
        if (userIdList.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, alias + "userid", userIdList, true);
        } else {
            queryWrapper.apply("1=2");
        }
    }
}
