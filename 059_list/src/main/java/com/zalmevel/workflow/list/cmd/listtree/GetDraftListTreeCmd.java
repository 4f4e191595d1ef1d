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
 * <p>草稿左树</p>
 *
 */
public class GetDraftListTreeCmd extends AbstractRequestListTreeCmd {

    @Autowired
    RequestListTreeDao listTreeDao;
    // cmd运行所需要的变量
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    // compId存在 则代表为门户调用
    private String compId;

    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;

    // 是否需走ofs
    private RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();

    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    // 处理门户ofs条件所用的参数
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Reads all request parameters once. params comes from listParamVoEntity, so the entity must
     * carry a parameter map. The dimension is fixed to DRAFT, which picks the draft-tree conditions
     * and the draft DAO query below.
     */
    public GetDraftListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DRAFT;
        // 解析参数
        this.compId = DataTransUtil.null2String(params.get("compId"));

        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // A value above zero turns on the data-statistic branch in beforeExecute. Zero or below
        // skips it.
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Builds the OFS judge DTO and the portal or flow center settings, then decides whether OFS
     * data is needed. The DTO is created first and judgeOfs runs last, so every flag set on it in
     * between is part of the judgement.
     */
    @Override
    public void beforeExecute() {
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, null, dimension, false);
        if (StringUtils.isNotEmpty(compId)) {
            // 门户列表代码
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            this.ofsDto.setFromPortal(true);
            // 单流程考虑逻辑，wfCondition不为空
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
        }

        //数据统计场景
        if (this.dataStatisticCfgId > 0) {
            // Runs after the compId branch. When it yields a parameter entity, its portal config
            // replaces the one loaded by compId. The user is resolved again from the current
            // user's id.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, dataSource);
            if (paramEntity != null) {
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Only flow center views whose tab is a portal tab are converted; getQueryWrapper uses the
        // same check. cusMenuId is set on the config entity before convertParams fills in the
        // rest.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            // 流程中心-自定义应用列表的代码
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // ofs对应逻辑处理
        if (this.portalConfigEntity != null) {
            // Copies the portal settings into the OFS parameter entity so handlePortalCondition
            // can build the same filter on the OFS query.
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
            // Portal conditions are combined with AND.
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Runs after the portal block. For a flow center portal tab, its tab, sub checks, source
        // type and source ids replace the portal's. The other portal-derived fields stay as set
        // above.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Custom queries skip judgeOfs, so iutSettingEntity keeps its default-constructed value.
        if (!listParamVoEntity.isFromCustomQuery()) {
            this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
        }
    }

    /**
     * Builds the main wrapper on alias t1, which every condition builder in this class also uses.
     * When OFS is needed, it also renders ofsSqlStr from a separate wrapper.
     */
    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
        // 门户查询条件
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, this.user, queryWrapper);
        }
        // 流程中心应用的预定义条件以及预置参数
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, this.user, queryWrapper);
        }
        // 先处理是否需要走OFS，需要组装完整的OFS对象传递
        if (iutSettingEntity.isNeedOfs()) {
            // 处理外部查询条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, this.ofsDto);
            // 处理高级异构化和统一流程中心的公共条件
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, this.iutSettingEntity, this.params);
            // 处理门户公参
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, this.user, this.iutConfigParamsEntity);
            // The OFS where-clause is rendered once, here. ofsQueryWrapper conditions added after
            // this call are not in ofsSqlStr, which stays empty when OFS is not needed.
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
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }
    /**
     * Adds no default condition for the draft tree.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }
    /**
     * ofsSqlStr is set in getQueryWrapper, so that must run first for OFS rows to be filtered.
     * Portal configs that need a workflow condition get a complete SQL from handleWfCondition. An
     * empty result falls back to the regular draft tree query.
     */
    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto(ofsSqlStr, this.iutSettingEntity.isNeedOfs(), this.user);
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // Set before handleWfCondition so it builds the left-tree variant that includes the
            // OFS where-clause.
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, this.user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }
        return listTreeDao.selectDraftLeftTree(queryWrapper, treeQueryDto);
    }

    /**
     * Converts rows to tree nodes for this user, then returns them in sorted order.
     */
    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
