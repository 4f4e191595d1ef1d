/*
 * Builds the left-hand workflow tree for the share list, with the dimension fixed to SHARE and
 * optional narrowing by a portal configuration or a flow-center app configuration. The constructor
 * reads the raw request parameters, and beforeExecute turns them into portalConfigEntity and
 * flowCenterAppCfgEntity. getQueryWrapper and getTreeDataFromDao read those fields, so
 * beforeExecute has to run first or the portal conditions are skipped. Data come either from a
 * single SQL built from the portal configuration or from RequestShareDao for the current user, and
 * convertTreeData sorts the converted nodes.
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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetShareListTreeCmd extends AbstractRequestListTreeCmd {

    /**
     * Created at declaration so FlowCenterAppUtil.convertParams can fill it in place; it is never
     * reassigned.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    /**
     * Portal configuration taken from either compId or a data-statistic config. When it is null,
     * no portal conditions are added and the SQL-only path in getTreeDataFromDao is skipped.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    @Autowired
    RequestShareDao requestShareDao;

    @Autowired
    RequestListTreeDao listTreeDao;

    public GetShareListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;

        // Parameters are read once here from the request's params map; tabid, dataStatisticCfgId
        // and cfgType are converted to numbers through DataTransUtil.
        this.compId = DataTransUtil.null2String(this.params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")));

        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));
    }

    /**
     * Resolves the portal configuration in order: compId first, then the data-statistic config,
     * which replaces the compId one whenever a parameter entity is produced. Flow-center
     * parameters are converted only when their viewType maps to a portal tab. cusTabEnum is then
     * taken from the portal configuration, and a flow-center view type that is a portal tab
     * overrides it.
     */
    @Override
    public void beforeExecute() {
        //处理门户有compId的情况
        if (StringUtils.isNotEmpty(this.compId)) {
            //如果配置了门户tab页，根据门户tab页参数构建查询条件
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
        }
        //处理工作台数据统计表单
        if (dataStatisticCfgId > 0) {
            // A search DTO is assembled from the data source, config type, config id and current
            // user, so the portal utility can convert it into portal list parameters.
            DataSearchDto dataSearchDto = new DataSearchDto();

            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());

            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, this.dataSource);

            if (paramEntity != null) {
                // The user passed here is looked up again by id through OrgUtil.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        //flowcenter 流程门户 body里的flowCenterParam参数解析
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }

        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            portalConfigEntity.setTabId(DataTransUtil.null2String(this.params.get("tabid")));
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Portal and flow-center conditions are appended after the base SHARE conditions on the
        // same wrapper.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
        if (portalConfigEntity != null) {
            // 增加门户配置的查询条件
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, this.user, queryWrapper);
        }
        // This is the same test as in beforeExecute, so flow-center conditions are added only when
        // convertParams has filled flowCenterAppCfgEntity.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // 增加流程门户的查询条件
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, this.user, queryWrapper);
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

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // 如果只有sql的形式，需要走这个逻辑
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // Marks the configuration as used for the tree before the SQL is built from it.
            portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);

            // A non-empty SQL string is queried on its own and the share DAO is skipped. An empty
            // string falls through to the normal share query.
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }

        List<RequestListTreeDataEntity> requestListTreeDataEntityList = new ArrayList<>();

        String currentUserId = String.valueOf(this.user.getUserId());

        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto("", false, this.user);

        // The test condition on alias "t1" is added only on the share-DAO path, not on the
        // SQL-only path.
        RequestListSearchAdUtil.handleTestCondition("t1", queryWrapper, false);

        // The current user's id is passed as a string, alongside the wrapper and a per-call DTO.
        requestListTreeDataEntityList = requestShareDao.selectShareLeftTree(queryWrapper, treeQueryDto, currentUserId);

        return requestListTreeDataEntityList;
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // The two-argument converter is used, so no dimension or query DTO reaches conversion
        // before the nodes are sorted.
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, this.user);

        List<WeaTreeNode> weaTreeNodes = RequestListTreeUtil.sortLeftTree(treeComponentList);

        return weaTreeNodes;
    }


}
