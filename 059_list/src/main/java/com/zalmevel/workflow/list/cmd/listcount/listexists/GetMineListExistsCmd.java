/*
 * Answers whether the MINE dimension of the request list holds at least one request for the
 * current user. Besides portal and flow-center settings, it can take its filter from a
 * data-statistics config, and it narrows both the main and the ofs query by a create-time scope.
 * beforeExecute prepares portal settings and decides on ofs data. getQueryWrapper builds the main
 * query and the ofs where-string, and parseOtherParams adds the time range and renders that string
 * again. findOneForExists then probes tables in turn until one returns request ids.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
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

public class GetMineListExistsCmd extends AbstractRequestListExistsCmd {

    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    private String compId;

    /**
     * Loaded from compId, then replaced when a data-statistics config yields portal params; stays
     * null when neither applies.
     */
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    private RequestListInitDimensionTabEnum cusTabEnum;

    private RequestIutSettingEntity iutSettingEntity;

    /**
     * Handed to the count DTO and the portal config in findOneForExists, so it must hold its final
     * rendering, including any time range, by then.
     */
    private String ofsSqlStr = "";

    /**
     * Accumulates ofs conditions from getQueryWrapper and the create-time range from
     * parseOtherParams; ofsSqlStr is its rendered form.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;


    /**
     * Read from params; only a value above zero makes beforeExecute build a portal config from
     * data-statistics settings.
     */
    private long dataStatisticCfgId;

    private int cfgType;

    /**
     * Passed both into the DataSearchDto and separately to convertBpmParamsToPortalBydsDto.
     */
    private String dataSource;

    public GetMineListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        // selectedSubId from params is set on the ofs DTO here, before judgeOfs reads the DTO at
        // the end of this method.
        ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        // A data-statistics config replaces any portal config loaded from compId, but the
        // fromPortal flag set above stays on the ofs DTO when compId was present.
        if (dataStatisticCfgId > 0) {
            //转为数据统计的高级搜索条件对象传参--注意这里是be的类 非requestListSearch的
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The config is built for the user looked up by the id just stored in
                // dataSearchDto, which is the current user's id; a null paramEntity keeps the
                // earlier config.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }
        // Flow-center params are converted only when their view type maps to one of the portal
        // tabs.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(
            RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // Copies whichever portal config survived into the iut config so the ofs side filters the
        // same view, sources, sub-types and search fields, with the conditions joined by "and".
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
            // 是否需要强制添加强制部分
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(cusTabEnum);
            portalConfigEntity.setFromExistOne(true);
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
        // Decided last so it sees the portal flags, sub id and tab set above; isNeedOfs on the
        // result gates all ofs work later.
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
        // Base user query for the MINE dimension on alias t1; portal and flow-center conditions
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
        // ofsSqlStr stays "" when ofs data is not needed and is rendered here. parseOtherParams
        // renders it again after it adds the create-time range to ofsQueryWrapper.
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
        // Main-table columns use alias t1 and ofs columns use reqbase, so the same time range is
        // written twice with different prefixes.
        String tableAlias = "t1";
        String iutDataTableAlias = "reqbase";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        // When the key maps to no enum value, the result is null and no time range is added to
        // either wrapper.
        DateKeyEnum createTimeScope =
            DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        if (createTimeScope != null) {
            // Index 0 is the start and index 1 the end of the range; both bounds are inclusive in
            // the conditions below.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // Oracle compares through TO_DATE with a bound placeholder, so the range strings must
            // match 'YYYY-MM-DD HH24:MI:SS'; other databases compare the column with the string
            // directly via ge and le.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                    dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                    dateList.get(1));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                    dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                    dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime",
                    dateList.get(1));
                ofsQueryWrapper.ge(iutDataTableAlias + ".createdatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".createdatetime", dateList.get(1));
            }
            // The range is always added to the ofs wrapper, but it reaches ofsSqlStr only when ofs
            // data is needed, the same rule getQueryWrapper follows.
            if (iutSettingEntity.isNeedOfs()) {
                this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            }
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // 默认条件为空
    }

    /**
     * Yields a non-empty list when a matching request exists; on the portal workflow-condition
     * path the only element is the marker -1 rather than a request id.
     */
    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab,
        QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // The ofs where-string, by now including any create-time range, is put on the config so it
        // is present when handleWfCondition builds the final SQL.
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
        // This path returns real request ids, taken from the first table that yields any.
        RequestListCountQueryDto countQueryDto =
            new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
        List<Long> reqIdList =
            requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
        if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
            reqIdList =
                requestIdListDao.selectRequestIdFromOperateDoneList(page, queryWrapperGlobalTab, countQueryDto);
            if ((Objects.isNull(reqIdList) || reqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
                reqIdList =
                    requestIdListDao.selectRequestIdFromIutTodoList(page, queryWrapperGlobalTab, countQueryDto);
            }
            if ((Objects.isNull(reqIdList) || reqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
                reqIdList =
                    requestIdListDao.selectRequestIdFromIutDoneList(page, queryWrapperGlobalTab, countQueryDto);
            }
        }
        return reqIdList;
    }
}
