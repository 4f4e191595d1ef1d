package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 待办总数接口
 */
public class GetComingListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * 门户配置对象
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * 门户标识
     */
    private String compId;
    /**
     * tab页对应枚举
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * 流程中心应用配置对象
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * 流程中心应用关联配置对象
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

	@Autowired
	RequestListTotalDao requestListTotalDao;

	public GetComingListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();

		this.user = user;

		this.dimension = RequestListDimensionEnum.TODO;

		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));

		// A positive workflowId wins, otherwise searchAdWorkflowid is used. For example, 0 and 4
		// give 4.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
		this.compId = DataTransUtil.null2String(params.get("compId"));
		
		// beforeExecute reads the flow-center param from listParamVoEntity again instead of this
		// field.
		this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

		this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
	}

	@Override
	public void beforeExecute() {
		/*
		 * 门户相关处理
		 */
		if (StringUtils.isNotEmpty(compId)) {
			portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
		}

		/*
		 * 流程中心相关处理
		 */
		if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs()
				.contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
			FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
			// 待办关联等表别名为wrb
			flowCenterAppCfgEntity.setTableAlias("wrb");
		}

		// When both apply, the flow-center view type set below overrides the portal view type set
		// here.
		if (portalConfigEntity != null) {
			this.cusTabEnum = portalConfigEntity.getViewType();
		}
		
		// flowCenterAppCfgEntity is created at declaration, so the portal-tab test on its view
		// type is what decides this branch.
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
		}
	}

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // 获取公共部分sql
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getComingListQueryWrapper(params, user, true);
        
		// Portal conditions are added only if beforeExecute found a configuration for compId.
		if (portalConfigEntity != null) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}
        
		// This is the same test as in beforeExecute, so flow-center conditions are applied exactly
		// when the view-type override took place.
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
		}

        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // "wrb" is the alias set on the flow-center configuration, so advanced-search conditions
        // hit the same table as the flow-center conditions.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(),queryWrapper, user, dimension, "wrb");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
    	String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension,tableAlias, user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper,String formFilterSql) {

        // The DTO carries the form filter SQL and the current user into selectComingListTotal.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto();
		totalQueryDto.setFormFilterSql(formFilterSql);
		totalQueryDto.setCurrUser(user);
		return requestListTotalDao.selectComingListTotal(queryWrapper, totalQueryDto);
    }
	
}
