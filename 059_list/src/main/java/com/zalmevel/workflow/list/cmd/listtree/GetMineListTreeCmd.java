/*
 * Builds the left-hand tree of the user's own request list. beforeExecute merges portal,
 * data-statistics and flow-center settings into shared fields and decides through OfsDataUtil
 * whether an OFS query is needed. getQueryWrapper puts portal and flow-center conditions on the
 * main wrapper and, when OFS is needed, renders the OFS where-clause into ofsSqlStr.
 * parseOtherParams can add creation-time bounds to both the main wrapper and the OFS wrapper.
 * getTreeDataFromDao then runs either a portal single-workflow SQL or the mine-tree query, and
 * convertTreeData sorts the resulting nodes. Each step reads fields set by the earlier ones, so
 * beforeExecute has to come first for the OFS and portal parts to apply.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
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
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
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

/**
 * <p>我的左树</p>
 *
 */
public class GetMineListTreeCmd extends AbstractRequestListTreeCmd {

    /**
     * Used only in getTreeDataFromDao. It is field-injected, so it is null unless Spring wires
     * this command instance.
     */
    @Autowired
    RequestListTreeDao listTreeDao;

    // cmd运行所需要的变量
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    // compId存在 则代表为门户调用
    private String compId;

    /**
     * Set from compId or from a data-statistics config in beforeExecute, with the later load
     * winning. Null means no portal filtering or workflow-condition SQL.
     */
    private PortalConfigEntity portalConfigEntity;
    // 流程中心门户专属数据
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Holds the portal tab, replaced by the flow-center tab when that tab is one of the portal
     * tabs.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    // 是否需走ofs
    private RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();

    /**
     * Read by getTreeDataFromDao both for the tree query DTO and as the portal config's custom OFS
     * where-clause.
     */
    private String ofsSqlStr = "";
    /**
     * Shared by getQueryWrapper and parseOtherParams. Conditions added by either stay in it, which
     * is why the time bounds can be appended after the first render.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    // 处理门户ofs条件所用的参数
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    /**
     * Null until beforeExecute builds it. It feeds OfsDataUtil.judgeOfs and the OFS search
     * condition in getQueryWrapper.
     */
    private RequestJudgeOfsDto ofsDto;
    /**
     * Zero or less means beforeExecute does no data-statistics lookup.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Pulls the portal id and data-statistics values out of the request's params map. That map
     * must be non-null, since every read calls params.get.
     */
    public GetMineListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;
        // 解析参数
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {
        // dto转换
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, null, dimension, false);
        // A non-empty compId marks a portal call, and the DTO is flagged so the OFS decision knows
        // the request came from a portal.
        if (StringUtils.isNotEmpty(compId)) {
            // 门户列表
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            this.ofsDto.setFromPortal(true);
        }

        //bpm数据统计场景
        if (this.dataStatisticCfgId > 0) {
            // For a positive config id, builds a search DTO for the current user. If it converts
            // to portal params, the resulting config replaces one loaded from compId.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, dataSource);
            if (paramEntity != null) {
                // The config is resolved for the user looked up again by the current user's id.
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Only a flow-center view type that maps to a portal tab fills flowCenterAppCfgEntity
        // through convertParams. Otherwise it keeps its default values.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // 流程中心-自定义应用列表的代码
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // Mirrors the portal settings into the OFS config params so that OFS rows are filtered by
        // the same sources, sub-types and conditions as the main query.
        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(this.portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(this.portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(this.portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(this.portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(this.portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(this.portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(this.portalConfigEntity.getConditions());
            // The portal form conditions are joined with "and", so an OFS row has to satisfy all
            // of them.
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Runs after the portal block, so a flow-center portal tab overrides the tab, sub-checks,
        // source type and source ids. The dimension and condition fields copied from the portal
        // are kept.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Custom queries never call judgeOfs and keep the default-constructed setting entity.
        if (!listParamVoEntity.isFromCustomQuery()) {
            this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
        }
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Alias "t1" is the same alias used in parseSearchAdCondition and parseOtherParams, so all
        // conditions land on one table.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
        // 门户查询条件
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, this.user, queryWrapper);
        }
        // 流程中心应用的预定义条件以及预置参数
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Uses the portal-tab test from beforeExecute, so the entity used here is the one
            // convertParams filled.
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, this.user, queryWrapper);
        }
        // 先处理是否需要走OFS，需要组装完整的OFS对象传递
        if (this.iutSettingEntity.isNeedOfs()) {
            // 处理外部查询条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, this.ofsDto);
            // 处理高级异构化和统一流程中心的公共条件
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, this.iutSettingEntity, this.params);
            // 处理门户公参
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, this.user, this.iutConfigParamsEntity);
            // The OFS where-clause is rendered here, and again by parseOtherParams after it adds
            // time bounds. ofsSqlStr stays empty when OFS is not needed.
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // "t1" names the main table and "reqbase" the table in the OFS query, so each time bound
        // is written once for each query.
        String tableAlias = "t1";
        String iutDataTableAlias = "reqbase";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, tableAlias, this.user);
        // 获取创建时间区间
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(this.params.get("createTimeScope")));
        if (createTimeScope != null) {
            // Index 0 is the lower bound and index 1 the upper bound, and both comparisons include
            // the bound itself.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the bound strings are wrapped in TO_DATE with the pattern 'YYYY-MM-DD
            // HH24:MI:SS', so they must be in that format. On other databases the column is
            // compared with the strings through ge and le.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
                ofsQueryWrapper.ge(iutDataTableAlias + ".createdatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".createdatetime", dateList.get(1));
            }
            // Only done when OFS is needed. Otherwise the bounds sit in ofsQueryWrapper but no OFS
            // query uses them.
            if (this.iutSettingEntity.isNeedOfs()) {
                ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            }
        }
    }

    /**
     * The mine tree adds no default condition of its own.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Created before the branch so the fallback mine-tree query gets the latest OFS string,
        // including any time bounds.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto(ofsSqlStr, this.iutSettingEntity.isNeedOfs(), this.user);
        // For a portal config that needs workflow-condition SQL, its OFS clause and left-tree flag
        // are set before handleWfCondition builds the SQL from it.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, this.user, queryWrapper);
            // A non-empty SQL runs as the whole query, and treeQueryDto is not used. An empty SQL
            // falls through to selectMineLeftTree.
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }

        return listTreeDao.selectMineLeftTree(queryWrapper, treeQueryDto);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Converts the rows to tree nodes for this user, and sortLeftTree fixes their order before
        // they are returned.
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
