package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class GetDraftListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * Non-null from construction, so the flow-center checks below depend only on its view type,
     * which it gets only when beforeExecute calls convertParams.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from params; a non-empty value makes beforeExecute load the portal
     * config and flag the ofs DTO as coming from a portal.
     */
    private String compId;

    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Set from the portal config and then, when the flow-center view is a portal tab, overwritten
     * by the flow-center view type, so flow-center wins when both apply.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Assigned only at the end of beforeExecute and dereferenced in getQueryWrapper and
     * findOneForExists, so beforeExecute must run before either of them.
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * Where-string rendered from ofsQueryWrapper, left empty unless ofs data is needed;
     * findOneForExists hands it to the count DTO and to the portal config.
     */
    private String ofsSqlStr = "";

    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * Filled in beforeExecute from portal or flow-center settings; handlePortalCondition turns it
     * into ofs conditions in getQueryWrapper.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;

    public GetDraftListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DRAFT;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
    }

    @Override
    public void beforeExecute() {
        // Built first because the steps below flag it as portal-origin and set its tab, and
        // judgeOfs reads it only after all of them.
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            // Single-workflow condition mode is on only when the portal config lists at least one
            // workflow condition; a null or empty list leaves it off.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        // Flow-center params are converted only when their view type maps to one of the portal
        // tabs.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(
            RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // Copies the portal config into the iut config so the ofs side filters the same view,
        // sources, sub-types and search fields, with the portal conditions joined by "and".
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            ofsDto.setPortalTabEnum(cusTabEnum);
            portalConfigEntity.setFromExistOne(true);
            // 是否需要强制添加强制部分
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
        }
        // Runs after the portal block, so for tab, sub-checks, source type and source ids a
        // flow-center portal tab replaces the portal values.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
            .contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Decided last so it sees the portal flags and tab set above; isNeedOfs on the result
        // gates all ofs work later.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // The global tab is requested unless needGlobalTab is exactly "false"; values such as
        // "False" or "0" still request it.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user,
            DataTransUtil.null2String(params.get("tabids")),
            !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),
            DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Base user query for the draft dimension on alias t1; portal and flow-center conditions
        // are then added to this same wrapper.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper =
            RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
            .contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        // The ofs wrapper gets search, shared sdk/iut and portal conditions and is rendered to SQL
        // only when ofs data is needed; the main wrapper is also handed to the shared-condition
        // step.
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // Adds the remaining search params to the main wrapper on alias t1 only; the ofs wrapper
        // is not touched here.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // 草稿箱没有默认条件
    }

    /**
     * Yields a non-empty list when a matching request exists; on the portal workflow-condition
     * path the only element is the marker -1 rather than a request id.
     */
    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab,
        QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // The ofs where-string is put on the config first so it is present when handleWfCondition
        // builds the final SQL from that config.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapperGlobalTab);
            if (!StringUtils.isEmpty(finalSql)) {
                List<Long> results = new ArrayList<>();
                // union all
                String[] sqls = finalSql.split("union all");
                // Each union piece runs on its own and the loop stops at the first that returns
                // rows; for "A union all B", rows from A give [-1] without running B, and no rows
                // from either give an empty list.
                for (String sql : sqls) {
                    List<Map<String, Object>> singleReqIds = requestIdListDao.selectSingleWfSql(sql, page);
                    if (!CollectionUtils.isEmpty(singleReqIds)) {
                        results.add(-1L);
                        break;
                    }
                }
                return results;
            }
        }
        RequestListCountQueryDto countQueryDto =
            new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
        // globalTab must be non-null on this path; its tab id and key travel with the count query.
        countQueryDto.setDimensionTabid(globalTab.getTabid());
        countQueryDto.setDimensionTabkey(globalTab.getTabkey());
        List<Long> draftReqIdList =
            requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
        if ((Objects.isNull(draftReqIdList) || draftReqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
            draftReqIdList =
                requestIdListDao.selectRequestIdFromIutTodoList(page, queryWrapperGlobalTab, countQueryDto);
        }
        return draftReqIdList;
    }
}
