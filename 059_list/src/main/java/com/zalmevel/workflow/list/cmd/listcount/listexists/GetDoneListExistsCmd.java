/*
 * Checks whether the done list holds any request for the current user, including the ofs/iut data
 * path when it is needed. beforeExecute builds ofsDto, takes a portal config from compId or from a
 * data-statistic config, and copies the portal or flow-center settings into iutConfigParamsEntity.
 * It then asks OfsDataUtil.judgeOfs whether ofs data is needed. getQueryWrapper builds the
 * done-list conditions and, when ofs is needed, renders a separate ofs where clause into
 * ofsSqlStr. findOneForExists either runs the portal's single-workflow SQL parts one at a time, or
 * queries the operate-done list and falls back to the iut done list. beforeExecute must run first,
 * because getQueryWrapper dereferences iutSettingEntity.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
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

/**
 * 获取已办是否存在数据 Cmd
 */

public class GetDoneListExistsCmd extends AbstractRequestListExistsCmd {
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Starts empty and is filled only when ofs is needed, so findOneForExists otherwise passes an
     * empty ofs where string.
     */
    private String ofsSqlStr = "";
    /**
     * Collects the ofs conditions apart from the done-list wrapper. They are turned into SQL text
     * instead of being run as a wrapper.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Gathers the portal or flow-center settings that handlePortalCondition turns into ofs
     * conditions.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;
    /**
     * A value above zero makes beforeExecute derive a portal config from the data-statistic
     * configuration.
     */
    private long dataStatisticCfgId;

    private int cfgType;
    private String dataSource;

    public GetDoneListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DONE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // dataStatisticCfgId, cfgType and dataSource are used only when dataStatisticCfgId is
        // positive.
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));

    }

    /**
     * 在执行命令前做的一些初始化工作
     */

    @Override
    public void beforeExecute() {
        // ofsDto is built first because the portal branches below set flags and the tab enum on
        // it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            // Marks ofsDto as restricted to single workflows when the portal's wfConditions list
            // is non-empty.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // When the data-statistic parameters convert to portal parameters, the config loaded here
        // replaces any config loaded from compId. If the conversion returns null, the compId
        // config stays.
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The config is loaded for the user found by dataSearchDto's user id, which was
                // set from the current user above.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }

        if (listParamVoEntity.getFlowCenterParam() != null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // Copies the portal's view type, sub types, sources, dimension and conditions into the iut
        // config. The portal's form conditions are wrapped as one search combined with "and".
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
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
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
        }
        // When it applies, the flow-center config overwrites only the tab, sub checks, source type
        // and source ids. Other iut fields keep any values the portal branch set.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // The result decides both whether getQueryWrapper builds ofs conditions and whether
        // findOneForExists may fall back to the iut done list.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    /**
     * 获取维度tab
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    /**
     * 获取查询的queryWrapper
     */

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // The done-list base conditions use the alias t1. Portal and flow-center conditions are
        // then added in that order.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory
                .getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity,user,queryWrapper);
        }

        // The ofs clause is assembled from the advanced-search, shared SDK/iut and portal
        // conditions. The shared step also receives the main wrapper. The result is kept as a
        // where string for findOneForExists.
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper,queryWrapper,iutSettingEntity,params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,user,iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 拼接额外的查询条件
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * 处理门户以及高级查询单独拼接默认条件
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    /**
     * 查询逻辑
     */
    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity
            globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // 如果门户关联了单个流程,单独处理已办查询条件
        if (portalConfigEntity!=null&&portalConfigEntity.isNeedWfConditionSql()) {
            // Passes the ofs where string to the portal config before the single-workflow SQL is
            // built. That string is empty when getQueryWrapper did not need ofs.
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,user,queryWrapperGlobalTab);
            // An empty combined SQL falls through to the normal operate-done query below.
            if (!StringUtils.isEmpty(finalSql)) {
                List<Long> results = new ArrayList<>();
                // Each "union all" part is queried on its own and the loop stops at the first part
                // with rows. For example, with three parts where the second returns rows, two
                // queries run and the result is [-1].
                String[] sqls = finalSql.split("union all");
                for (String sql : sqls) {
                    List<Map<String, Object>> singleReqIds = requestIdListDao.selectSingleWfSql(sql,page);
                    if (!CollectionUtils.isEmpty(singleReqIds)) {
                        // -1 only marks that a row exists, since the caller needs existence, not
                        // an id. When no part returns rows, the list stays empty.
                        results.add(-1L);
                        break;
                    }
                }
                return results;
            }
        }
        // Builds the DTO from the ofs where string, the needOfs flag, an empty third argument and
        // the user.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr,iutSettingEntity.isNeedOfs(),"",user);
        List<Long> doneReqIdList = requestIdListDao.selectRequestIdFromOperateDoneList(page, queryWrapperGlobalTab, countQueryDto);
        // The iut done list is queried only when the operate-done query found nothing (null or
        // empty) and ofs data is needed.
        if ((Objects.isNull(doneReqIdList) || doneReqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
            doneReqIdList = requestIdListDao.selectRequestIdFromIutDoneList(page,queryWrapperGlobalTab,countQueryDto);
        }
        return doneReqIdList;
    }
}
