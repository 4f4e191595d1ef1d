/*
 * Builds the left-hand tree for the pending, to-be-handled request list. The constructor stores
 * the request parameters and the component id. beforeExecute loads the portal configuration and,
 * for portal tabs, converts the flow-center parameters with the "wrb" table alias. getQueryWrapper
 * starts from the dedicated pending-list wrapper and adds portal and flow-center conditions.
 * getTreeDataFromDao passes the wrapper and the current user to the tree DAO, and convertTreeData
 * sorts the resulting nodes.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取待处理列表的左侧树
 */
public class GetComingListTreeCmd extends AbstractRequestListTreeCmd {

    /**
     * DAO that runs the pending-list tree query.
     */
    @Autowired
    RequestListTreeDao listTreeDao;

    /**
     * 流程中心应用配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Component id from the "compId" parameter; it decides whether portal conditions are loaded
     * and applied.
     */
    private String compId;

    private PortalConfigEntity portalConfigEntity;

    /**
     * 流程中心参数
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 任务中心、该页签查询类型
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * The dimension is COMING. It drives search and other-parameter parsing for this tree.
     */
    public GetComingListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.COMING;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
    }

    @Override
    public void beforeExecute() {

        // Loads the portal configuration only when a component id was supplied.
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }

        // Flow-center parameters are used only when their view type maps to a portal tab.
        if (listParamVoEntity.getFlowCenterParam() != null
            && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(RequestListInitDimensionTabEnum
                    .getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
            // Flow-center conditions are written against the "wrb" alias here, unlike the "t1"
            // alias used by the search parsing below.
            flowCenterAppCfgEntity.setTableAlias("wrb");
        }

        if (portalConfigEntity != null) {
            // This class never reads "tabid", so cusTabEnum comes only from the portal
            // configuration or the flow-center block below.
            this.cusTabEnum = portalConfigEntity.getViewType();
        }

        if (flowCenterAppCfgEntity != null) {
            // Runs after the portal block, so a flow-center portal tab overrides the portal view
            // type.
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
                this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            }
        }

    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Uses the pending-list wrapper from the factory instead of the generic base wrapper used
        // by other trees.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper =
            RequestListQueryWrapperFactory.getComingListQueryWrapper(params, user, false);

        //按门户配置查询
        if (!"".equals(compId)) {
            // Applies the portal configuration loaded in beforeExecute to this wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        // Re-checks the request's flow-center view type with the same portal-tab test that
        // beforeExecute used when filling flowCenterAppCfgEntity.
        if (listParamVoEntity.getFlowCenterParam() != null
            && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(RequestListInitDimensionTabEnum
                    .getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Advanced search conditions target alias "t1" and pass the trailing true flag.
        RequestListSearchAdUtil.parseSearchAdCondition(
            listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * Intentionally empty, so no default condition is added to the pending tree.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // 构造查询条件
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto();
        // The DTO carries only the current user; its other fields keep their default values.
        treeQueryDto.setCurrUser(user);
        return listTreeDao.selectComingLeftTree(queryWrapper, treeQueryDto);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Rows become tree nodes for the user and are sorted before being returned.
        List<WeaTreeNode> treeComponentList =
            RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
