/*
 * Builds one page of a user's pending ("coming", `RequestListDimensionEnum.COMING`) request list
 * as hooks filled in for `AbstractRequestListDataCmd`. The constructor reads paging, workflow id,
 * component id, flow-center params and query id from the request. `beforeExecute` loads the portal
 * and flow-center configs and settles `orderList`. `getQueryWrapper` and
 * `getListOriginDataFromDao` then read that shared state, so `beforeExecute` has to run before
 * them. `generatePage` and `getRequestListColumns` read the inherited `weaTable`, so
 * `generateWeaTable`'s result must already be assigned to it.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.component.util.CommonPageUtil;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestComingListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListColumnConvertDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取待办列表数据CMD
 *
 */
public class GetComingListDataCmd extends AbstractRequestListDataCmd<RequestComingListDataVoEntity> {

	/**
	 * 待办流程中心配置
	 */
	private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

	/**
	 * 流程中心参数
	 */
	private FlowCenterRequestListParamEntity flowCenterAppParams;

	/**
	 * 门户组件配置
	 */
	private PortalConfigEntity portalConfigEntity;

	/**
	 * Portal component id; when empty, `beforeExecute` loads no portal config and the portal
	 * branches stay off.
	 */
	private String compId;

	/**
	 * 门户自定义的tab
	 */
	private RequestListInitDimensionTabEnum cusTabEnum;

	/**
	 * A missing page number defaults to 1 and a missing page size defaults to 10.
	 */
	public GetComingListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		params = listParamVoEntity.getParams();
		this.user = user;
		dimension = RequestListDimensionEnum.COMING;
		current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
		pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
		// 优先使用workflowId，否则使用高级搜索中的workflowid
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
		// A positive `workflowId` wins; otherwise the advanced-search value is used, so workflowId
		// 0 with searchAdWorkflowid 42 gives 42.
		workflowid = (workflowId > 0) ? workflowId : searchAdWorkflowid;
		compId = DataTransUtil.null2String(params.get("compId"));
		flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

		// Read by `getQueryWrapper`, which applies it only while `workflowid` is not positive.
		queryId = DataTransUtil.getLongValue(params.get("queryId"));
	}

	/**
	 * Variant used for batch operations; `batchOptType` changes the page uid in
	 * `generateWeaTable`, and through that the stored page size looked up in `generatePage`.
	 */
	public GetComingListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity, user);
		this.batchOptType = batchOptType;
		// Applies the same null-to-10 rule as the delegated constructor.
		this.pageSize = (listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize());
	}

	/**
	 * Field-injected; only `getListOriginDataFromDao` uses it.
	 */
	@Autowired
	RequestListDataDao requestListDataDao;

	/**
	 * 获取个人设置服务
	 *
	 * @return
	 */
	private PersonalSetServiceImpl getPersonSetService() {
		return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
	}

	@Override
	public void beforeExecute() {
		// The portal config is looked up only when a component id was passed.
		if (StringUtils.isNotEmpty(compId)) {
			this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
		}

		// The flow-center config is filled only when a flow-center param exists and its view type
		// maps to one of the portal tabs.
		if (null != listParamVoEntity.getFlowCenterParam() && RequestListInitDimensionTabEnum.getPortalTabs().contains(
				RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
			FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
			// Alias "wrb" matches the alias passed to the advanced-search parser and to the
			// special order string.
			flowCenterAppCfgEntity.setTableAlias("wrb");
		}
		if (null != portalConfigEntity) {
			cusTabEnum = portalConfigEntity.getViewType();
			orderList = portalConfigEntity.getOrderSets();
		}
		// This runs after the portal branch, so when both apply, the flow-center view type and
		// order list replace the portal ones.
		if (null != flowCenterAppCfgEntity && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
			orderList = flowCenterAppCfgEntity.getOrderParams();
		}
		// Falls back to the user's order settings when no config supplied an order, or whenever
		// the caller sent sort params; an empty tabid uses the global tab id for this dimension.
		if (CollectionUtils.isEmpty(orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
			// Cleared and refilled in place rather than reassigned.
			this.orderList.clear();
			this.orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil
					.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil
					.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
		}
	}

	@Override
	public WeaTableEntity<Map<String, Object>> generateWeaTable() {

		WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
		// The page uid depends on the batch type and is later the key for the stored page size.
		weaTable.setPageUid(RequestListUtil.getRequestListPageUid(dimension, batchOptType));
		weaTable.setShowCheck(true);
		weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
		weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
		return weaTable;
	}


	/**
	 * 生成分页信息
	 *
	 * @return
	 */
	@Override
	public Page<Map<String, Object>> generatePage() {

		// With fromSapi equal to 1, the constructor's paging is returned unchanged, `listView` is
		// not set, and no stored page size is consulted.
		if (1 == DataTransUtil.getIntValue(params.get("fromSapi"))) {
			return new Page<>(current, pageSize);
		}

		listView = ListViewEnum.LISTVIEW_LIST;
		// A stored page size overrides the request only when positive, so a stored 20 and a
		// requested 10 give 20, while a stored 0 keeps 10.
		int pagesize = CommonPageUtil.getPageSize(weaTable.getPageUid());
		if (pagesize > 0) {
			pageSize = pagesize;
		}

		return new Page<>(current, pageSize);
	}

	/**
	 * 生成待办列表列
	 */
	@Override
	public List<WeaTableColumnEntity> getRequestListColumns() {
		return RequestListColumnUtil.getRequestUserListColumns(dimension, ListViewEnum.LISTVIEW_LIST, false,
				weaTable.isEllipsis(), user, listParamVoEntity.isMobile());
	}

	/**
	 * 获取主要查询条件
	 * @return QueryWrapper
	 */
	@Override
	public QueryWrapper<RequestComingListDataVoEntity> getQueryWrapper() {
		// Starts from the factory's pending-list conditions, then appends portal, flow-center and
		// custom-query filters on the same wrapper.
		QueryWrapper<RequestComingListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getComingListQueryWrapper(params, user, true);
		// 门户的自定义设置处理
		if (null != portalConfigEntity) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}
		//待办流程中心自定义配置处理
		if (null != flowCenterAppCfgEntity && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			// Uses the same view-type check as `beforeExecute`, so the condition is added only
			// when the flow-center config was actually applied.
			FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
		}
		//自定义查询处理
		if (workflowid <= 0 && queryId > 0) {
			List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
			// An empty workflow list from the custom query adds no filter, because the `in` clause
			// is guarded by its condition flag.
			queryWrapper.in(!CollectionUtils.isEmpty(setWfIdsByQueryId), "t1.workflowid", setWfIdsByQueryId);
		}

		return queryWrapper;
	}

	/**
	 * 添加查询条件
	 *
	 * @param queryWrapper
	 */
	@Override
	public void parseSearchAdCondition(QueryWrapper<RequestComingListDataVoEntity> queryWrapper) {
		// Search conditions are aliased "wrb", unlike the "t1" alias used for the other params.
		RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "wrb");
	}

	/**
	 * 根据传递的参数添加查询条件
	 *
	 * @param queryWrapper
	 */
	@Override
	public void parseOtherParmas(QueryWrapper<RequestComingListDataVoEntity> queryWrapper) {
		String tableAlias = "t1";
		// "t1" is the same alias the custom-query filter uses for the workflowid column.
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

	}

	/**
	 * 执行查询获取未处理的原始数据
	 *
	 * @param page
	 * @param queryWrapper
	 * @param formFilterSql
	 * @return
	 */
	@Override
	public List<RequestComingListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page,
																		   QueryWrapper<RequestComingListDataVoEntity> queryWrapper, String formFilterSql) {

		RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto();
		queryDataDto.setOrderList(orderList);
		queryDataDto.setFormFilterSql(formFilterSql);
		// The special order string is derived from the same `orderList` and the "wrb" alias, so
		// both order inputs stay consistent.
		queryDataDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "wrb"));
		queryDataDto.setCurrUser(user);

		return requestListDataDao.selectComingListData(page, queryWrapper, queryDataDto);
	}

	@Override
	public List<RequestComingListDataVoEntity> getListDisplayData(List<RequestComingListDataVoEntity> requestListOriginData,
																	 List<WeaTableColumnEntity> listColumns) {

		// Conversion works on the list returned by `deepCopyList`, not on `requestListOriginData`
		// itself.
		List<RequestComingListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

		RequestListColumnConvertDto<RequestComingListDataVoEntity> columnConvertDto = new RequestListColumnConvertDto<>();
		columnConvertDto.setListColumns(listColumns);
		columnConvertDto.setRequestListDataVoList(requestListDisplayData);
		columnConvertDto.setDimension(dimension);
		columnConvertDto.setUser(user);

		// Fills the display values in `requestListDisplayData` through the DTO, using the given
		// columns.
		RequestListDataUtil.transferRequestListData4ComingList(columnConvertDto);
		return requestListDisplayData;
	}
}
