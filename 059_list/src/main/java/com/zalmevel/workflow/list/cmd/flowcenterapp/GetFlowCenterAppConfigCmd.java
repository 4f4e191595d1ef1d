/*
 * Assembles the flow-center app configuration for one user: a view type for each portal-dimension
 * tab the user's purchases allow, plus the operation menu. Each view type gets freshly built lists
 * of count types, order columns and source types from the three private helpers. Its sub-checks
 * come from the sub-type enum, looked up by the tab id. Display names go through the label lookup
 * for the user's language and tenant, and the command keeps no state beyond the user set in the
 * constructor.
 */
package com.zalmevel.workflow.list.cmd.flowcenterapp;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterAppOptMenuEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCommonEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppConfigEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppOptMenusEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppViewTypeEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalSubTypeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class GetFlowCenterAppConfigCmd extends AbstractCommand<FlowCenterAppConfigEntity> {

	/**
	 * Stores the user from which every label lookup below reads its language and tenant.
	 */
	public GetFlowCenterAppConfigCmd(WeaUser user) {
		this.user = user;
	}


	/**
	 * 获取流程中心 的配置
	 *
	 * @param commandContext 命令上下文
	 * @return {@link FlowCenterAppConfigEntity}
	 */
	@Override
	public FlowCenterAppConfigEntity execute(CommandContext commandContext) {
		FlowCenterAppConfigEntity configEntity = new FlowCenterAppConfigEntity();
		List<FlowCenterAppViewTypeEntity> viewType = new ArrayList<>();
		List<RequestListDimensionEntity> allTabListByDimension = RequestListInitDimensionTabEnum.getAllTabListByDimension(RequestListDimensionEnum.PORTAL.getDimension(),user);
		// Matching below is exact on tabkey, and the kept tabs retain the order returned for the
		// portal dimension.
		List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(user);
		// 过滤掉 未购买的
		List<RequestListDimensionEntity> unPurchaseTabEntity = allTabListByDimension.stream().filter(child -> !unPurchaseTabList.contains(child.getTabkey())).collect(Collectors.toList());
		for(RequestListDimensionEntity dimensionEntity : unPurchaseTabEntity){
			FlowCenterAppViewTypeEntity flowCenterViewTypeEntity = new FlowCenterAppViewTypeEntity();
			// The numeric id becomes a string, and that same string selects the sub-types below; a
			// tab with id 3, for example, gets id "3".
			flowCenterViewTypeEntity.setId(dimensionEntity.getId() + "");
			flowCenterViewTypeEntity.setName(dimensionEntity.getContent());
			// Each helper call builds new lists, so no two view types share a list instance.
			flowCenterViewTypeEntity.setCountTypes(getCountTypes());
			flowCenterViewTypeEntity.setOrderColumns(getOrderColumns());
			flowCenterViewTypeEntity.setSourceTypes(getSourceTypes());
			// Sub-checks start empty and stay empty when the enum has no sub-types for this id.
			flowCenterViewTypeEntity.setSubChecks(new ArrayList<>());
			List<PorDimensionSubEnum> subTypeList = PorDimensionSubEnum.getSubTypeList(dimensionEntity.getId() + "");
			if(!CollectionUtils.isEmpty(subTypeList)){
				for(PorDimensionSubEnum porDimensionSubEnum : subTypeList){
					PortalSubTypeEntity subTypeEntity = new PortalSubTypeEntity();
					subTypeEntity.setId(porDimensionSubEnum.getId());
					// Sub-type names use the enum's default name directly, without the label
					// lookup used for the other entries.
					subTypeEntity.setName(porDimensionSubEnum.getDefaultName());
					// A tip equal to the empty string is set as empty, and any other value, null
					// included, is passed through unchanged.
					subTypeEntity.setHelpTips("".equalsIgnoreCase(porDimensionSubEnum.getTipDefaultName())?"":porDimensionSubEnum.getTipDefaultName());
					subTypeEntity.setDefaultShow(porDimensionSubEnum.isDefaultShow());
					flowCenterViewTypeEntity.getSubChecks().add(subTypeEntity);
				}
			}
			viewType.add(flowCenterViewTypeEntity);
			// The same list object is set on each pass, so later additions stay visible; when
			// every tab is filtered out this never runs and viewTypes keeps whatever value the
			// entity starts with.
			configEntity.setViewTypes(viewType);
		}
		//组装 操作按钮
		List<FlowCenterAppOptMenusEntity> optMenus = new ArrayList<>();
		List<FlowCenterAppOptMenuEnum> flowCenterOpts = FlowCenterAppOptMenuEnum.getFlowCenterOpts();
		for(FlowCenterAppOptMenuEnum opt : flowCenterOpts){
			// The menu's source type starts as null, and its label is looked up by label id with
			// the enum's default name passed along.
			FlowCenterAppOptMenusEntity optMenusEntity = new FlowCenterAppOptMenusEntity(opt.getId(),SystemEnv.getHtmlLabelName(opt.getLabelId(), user.getLanguageId(), user.getTenantKey(),opt.getDefaultName()),null);
			// Only the new-flow menu carries source types, built again here as a separate list.
			if(opt == FlowCenterAppOptMenuEnum.FLOWCENTER_NEWFLOW){
				optMenusEntity.setSourceType(getSourceTypes());
			}
			optMenus.add(optMenusEntity);
		}
		// Menu order follows the order returned by getFlowCenterOpts.
		configEntity.setOperateMenus(optMenus);
		return configEntity;
	}

	/**
	 * Produces one entry per count type: its id plus its label, resolved with the enum's default
	 * name passed along.
	 */
	private List<FlowCenterAppCommonEntity> getCountTypes(){
		List<FlowCenterAppCommonEntity> results = new ArrayList<>();
		List<FlowCenterCountTypeEnum> allCountTypes = FlowCenterCountTypeEnum.getAllCountTypes();
		for(FlowCenterCountTypeEnum countTypeEnum : allCountTypes){
			FlowCenterAppCommonEntity countType = new FlowCenterAppCommonEntity(countTypeEnum.getId(), SystemEnv.getHtmlLabelName(countTypeEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(),countTypeEnum.getDefaultname()));
			results.add(countType);
		}
		return results;
	}

	/**
	 * Source types come from the flow-center subset of the portal select types, with each enum's
	 * name passed as the default label.
	 */
	private List<FlowCenterAppCommonEntity> getSourceTypes(){
		List<FlowCenterAppCommonEntity> results = new ArrayList<>();
		List<PortalSelectTypeEnum> allSourceTypes = PortalSelectTypeEnum.getFlowCenterSourceTypes();
		for(PortalSelectTypeEnum sourceTypeEnum : allSourceTypes){
			FlowCenterAppCommonEntity sourceType = new FlowCenterAppCommonEntity(sourceTypeEnum.getId(), SystemEnv.getHtmlLabelName(sourceTypeEnum.getLabeId(), user.getLanguageId(), user.getTenantKey(),sourceTypeEnum.getName()));
			results.add(sourceType);
		}
		return results;
	}

	/**
	 * The entry id is the column's data index rather than an enum id, and the column name is
	 * passed as the default label.
	 */
	private List<FlowCenterAppCommonEntity> getOrderColumns(){
		List<FlowCenterAppCommonEntity> results = new ArrayList<>();
		List<RequestListSystemColumnEnum> allOrderColumns = RequestListSystemColumnEnum.getFlowCenterAppSupOrderColumns();
		for(RequestListSystemColumnEnum orderEnum : allOrderColumns){
			FlowCenterAppCommonEntity orderColumn = new FlowCenterAppCommonEntity(orderEnum.getDataIndex(), SystemEnv.getHtmlLabelName(orderEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(),orderEnum.getColumnName()));
			results.add(orderColumn);
		}
		return results;
	}
}
