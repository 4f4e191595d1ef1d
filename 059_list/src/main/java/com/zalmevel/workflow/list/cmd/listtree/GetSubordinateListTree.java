/*
 * Builds the left-hand tree for the subordinate request list by assembling a query wrapper,
 * running it through the tree DAO and turning the rows into sorted tree nodes. beforeExecute
 * gathers portal, data-statistic and flow-center settings into shared fields, and also works out
 * whether heterogeneous-system (ofs) data must be merged. getQueryWrapper reads those fields to
 * add conditions, and when ofs data is needed it renders a separate ofs where-clause into
 * ofsSqlStr. getTreeDataFromDao then uses that string. So the methods rely on beforeExecute
 * running before getQueryWrapper, and getQueryWrapper running before getTreeDataFromDao.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 下属流程左侧树
 */
public class GetSubordinateListTree extends AbstractRequestListTreeCmd {

    @Autowired
    RequestListTreeDao listTreeDao;
    /**
     * Starts as a non-null instance and is never reassigned here, so the later null check on it
     * always passes and only its view type decides that branch; convertParams fills it in place.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;
    private RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
    /**
     * Stays empty until getQueryWrapper renders the ofs conditions, and is then handed to the DAO
     * as the extra ofs SQL.
     */
    private String ofsSqlStr = "";
    /**
     * Holds only the ofs-side conditions, kept apart from the main wrapper so they can be rendered
     * to their own where-string.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Collects portal or flow-center settings in beforeExecute for
     * OfsDataUtil.handlePortalCondition to apply to the ofs wrapper.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;

    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Reads the portal component id, the flow-center parameters and the data-statistic config (id,
     * type, source) out of the request params so beforeExecute can pick which portal configuration
     * applies.
     */
    public GetSubordinateListTree(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Writes subordinateId into the caller's params map itself, so later readers of the same map
     * see it. compId is not read here, so it stays null and the portal lookup by component is
     * skipped.
     */
    public GetSubordinateListTree(RequestListParamVoEntity listParamVoEntity, WeaUser user, long subordinateId) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.params.put("subordinateId", subordinateId);
        this.user = user;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;

        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }


    @Override
    public void beforeExecute() {
        // Built first because the blocks below set portal and selected-subordinate flags on this
        // dto before judgeOfs reads it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));

        // A non-empty component id loads the portal configuration and marks the ofs dto as coming
        // from the portal.
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }

        // A positive statistic config id converts the statistic search into portal parameters.
        // When that succeeds it replaces any configuration loaded by compId, resolved for the user
        // fetched again by the current user's id.
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Flow-center parameters are converted only when their view type maps to one of the portal
        // tabs; otherwise the pre-built entity keeps its default values.
        if (listParamVoEntity.getFlowCenterParam() != null &&
                RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // Copies the portal view, source, dimension and filter settings into the ofs config,
        // wrapping the portal conditions as one "and" group. The tab is also put on the ofs dto
        // along with whether single-workflow conditions exist.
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
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // Runs after the portal block, so a flow-center portal tab overrides the tab, sub-checks,
        // source type and source ids. Portal-only settings such as conditions and dimension
        // remain.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // For custom queries judgeOfs is skipped and iutSettingEntity stays the default instance
        // created with the field.
        if (!listParamVoEntity.isFromCustomQuery()) {
            iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        }
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Alias "t1" matches the alias used by the advanced-search and other-parameter parsing, so
        // all conditions refer to the same table.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, this.params, this.user, "t1", 0, false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        //流程中心
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        //异构系统(ofs)数据条件
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, this.params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 解析高级搜索相关条件
     *
     * @param queryWrapper
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1", true);
    }

    /**
     * 解析左右侧树及其各种特殊情况的其他条件
     *
     * @param queryWrapper
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Carries the ofs SQL and the need-ofs flag computed earlier; if getQueryWrapper has not
        // run, the SQL is still the empty initial string.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), user);
        // A portal config that needs workflow-condition SQL takes its own query. When the built
        // SQL is empty it falls back to the normal subordinate tree query.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }
        return listTreeDao.selectSubordinateLeftTree(queryWrapper, treeQueryDto);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Rows become tree nodes for this user first, and only the converted list is sorted.
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
