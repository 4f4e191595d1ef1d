package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取已办列表
 * com.zalmevel.workflow.list.cmd.listdata.GetDoneListDataCmd
 */
public class GetDoneListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

	private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
	private FlowCenterRequestListParamEntity flowCenterAppParams;
	private PortalConfigEntity portalConfigEntity;
	private String compId;
	private RequestListInitDimensionTabEnum cusTabEnum;
	private RequestIutSettingEntity iutSettingEntity;
	private String ofsSqlStr = "";
	/**
	 * Conditions accumulate on this instance across getQueryWrapper, and ofsSqlStr is rendered
	 * from it.
	 */
	private QueryWrapper ofsQueryWrapper = new QueryWrapper();
	private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
	private RequestJudgeOfsDto ofsDto;

	private FlowCenterSettingDbDto todoSettingDto;

	private long dataStatisticCfgId;
	private int cfgType;
	private String dataSource;

	@Autowired
	RequestListDataDao requestListDataDao;


	public GetDoneListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();
		this.user = user;
		this.dimension = RequestListDimensionEnum.DONE;
		// Missing paging values default to page 1 with 10 rows.
		this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
		this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();

		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
		// An explicit workflowId wins. The advanced-search workflow id is used only when
		// workflowId is zero or negative.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
		this.compId = DataTransUtil.null2String(params.get("compId"));
		this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
		this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

		this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
		this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
		this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
	}


	public GetDoneListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity, user);
		this.batchOptType = batchOptType;
		this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
	}

	private PersonalSetServiceImpl getPersonSetService() {
		return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
	}
	@Override
	public void beforeExecute() {
		// The external-data DTO is created first because the portal and flow-center steps below
		// set flags and the tab on it.
		this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, batchOptType, dimension, true);
		if (StringUtils.isNotEmpty(compId)) {
			this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
			this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
			this.ofsDto.setFromPortal(true);
		}
		if (dataStatisticCfgId > 0) {
			DataSearchDto dataSearchDto = new DataSearchDto();
			dataSearchDto.setDataSource(dataSource);
			dataSearchDto.setCfgType(cfgType);
			dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
			dataSearchDto.setUserId(user.getUserId());
			PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
			if (paramEntity != null) {
				// This config replaces any config loaded from compId, so a data statistic
				// configuration takes precedence over the portal component.
				this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
			}
		}
		// 我的已办仪表盘
		if (listParamVoEntity.getFlowCenterParam() != null
				&& RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
			this.flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
			FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
		}
		if ("todoCenterEle".equals(params.get("src"))) {
			this.todoSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
			// A missing element order list is treated as empty.
			List<RequestListSortParamEntity> eleOrderList = Optional.ofNullable(RequestListCenterUtil.getEleOrderList(todoSettingDto, dimension)).orElse(
					new ArrayList<>());
			this.orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user,
					"".equals(DataTransUtil.null2String(params.get("tabid")))
							? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension()))
							: DataTransUtil.getIntValue(params.get("tabid")), eleOrderList));
		}
		if (portalConfigEntity != null) {
			this.cusTabEnum = portalConfigEntity.getViewType();
			this.orderList = portalConfigEntity.getOrderSets();

			this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
			this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
			this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
			this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
			this.iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
			this.iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
			this.iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
			this.iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
			this.iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
			RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
			searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
			searchConditionEntity.setType("and");
			this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
			this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());

			this.ofsDto.setPortalTabEnum(cusTabEnum);
		}
		// flowCenterAppCfgEntity is never reassigned in this class, so it is never null here and
		// only its view type decides. Because this block runs after the portal block, a
		// flow-center view overwrites the tab, order list and source settings the portal set.
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
			this.orderList = flowCenterAppCfgEntity.getOrderParams();

			this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
			this.iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
			this.iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
			this.iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());

			this.ofsDto.setPortalTabEnum(cusTabEnum);
		}

		if (CollectionUtils.isEmpty(this.orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
			this.orderList.clear();
			this.orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user,
					"".equals(DataTransUtil.null2String(params.get("tabid")))
							? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension()))
							: DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams(), iutSettingEntity));
		}

		// The order list is handed to judgeOfs before it runs. A non-empty order list in its
		// result then replaces ours below, so that result has the final say on ordering.
		this.ofsDto.setOrderList(this.orderList);
		this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
		if (iutSettingEntity != null && !CollectionUtils.isEmpty(iutSettingEntity.getOrderList())) {
			this.orderList = iutSettingEntity.getOrderList();
		}
	}

	@Override
	public WeaTableEntity<Map<String, Object>> generateWeaTable() {
		WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
		RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
		pageUidBuildDto.setDimension(this.dimension);
		pageUidBuildDto.setNoDistrubList(WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel()));
		// cusMenuId enters the page uid only for a flow-center view; otherwise -1 is used.
		pageUidBuildDto.setFlowCenterAppId((flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null) ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
		pageUidBuildDto.setCustomQueryId(queryId);
		pageUidBuildDto.setBatchOptType(this.batchOptType);
		weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
		weaTable.setShowCheck(true);
		weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
		weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
		return weaTable;
	}

	@Override
	public Page<Map<String, Object>> generatePage() {
		RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
		pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
		pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
		pageSizeBuildDto.setPageUid(weaTable.getPageUid());
		pageSizeBuildDto.setDimension(dimension);
		// Batch operations and the no-disturb list always size pages as the plain list view.
		pageSizeBuildDto.setListView(batchOptType == null && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel()) ? listView : ListViewEnum.LISTVIEW_LIST);
		pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
		return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
	}

	@Override
	public List<WeaTableColumnEntity> getRequestListColumns() {
		List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(dimension, listView, batchOptType != null || WflCommonUtil
				.parseBoolean(listParamVoEntity.getNoDistrubModel()), weaTable.isEllipsis(), user);
		// The system name column is kept only when the external-data setting asks for it. The
		// module name column is kept only when SDK data is included.
		if (iutSettingEntity == null || !iutSettingEntity.isNeedSysNameCol()) {
			requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getDataIndex().equals(child.getDataIndex()));
		}
		if (iutSettingEntity == null || !iutSettingEntity.isNeedSdk()) {
			requestUserListColumns.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getDataIndex().equals(child.getDataIndex()));
		}
		return requestUserListColumns;
	}

	@Override
	public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
		QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
		if (portalConfigEntity != null) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}
		if (flowCenterAppCfgEntity != null &&
				RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
		}
		// 自定义查询处理
		if (workflowid <= 0 && queryId > 0) {
			List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
			WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
			iutSettingEntity.setNeedOfs(false);
		}
		if (iutSettingEntity.isNeedOfs()) {
			OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
			RequestListBatchOptConditionUtil.handleOfsBatchOptCondition(ofsQueryWrapper, ofsDto, iutSettingEntity);
			OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
			OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
			this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
		}
		return queryWrapper;
	}

	@Override
	public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
		RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1");
	}

	@Override
	public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
		String tableAlias = "t1";
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, tableAlias, this.user);
		if (listParamVoEntity.isSelectAllModel() && listParamVoEntity.getSelectMinValue() != null) {
			// Select-all mode continues from the last seen request id, returning only rows
			// strictly above it.
			queryWrapper.gt(tableAlias + ".requestid", listParamVoEntity.getSelectMinValue());
		}
	}

	@Override
	public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
		RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto(formFilterSql, this.ofsSqlStr,
				this.orderList, iutSettingEntity.isNeedOfs(), this.user, RequestOfsDefOrderEnum.DONE_OPERATEDATETIME.getOrderKey(), RequestListOrderUtil.getSpecialOrderStrByOrderParams(this.orderList, this.user, "t1"));
		if (this.portalConfigEntity != null && this.portalConfigEntity.isNeedWfConditionSql()) {
			boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
			if (!formFilterSqlIsValid) {
				return new ArrayList<>();
			}
			// 有单个流程的条件
			portalConfigEntity.setMoreFormFilterSql(formFilterSql);
			portalConfigEntity.setMoreWfId(workflowid);
			portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
			String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
			if (!StringUtils.isEmpty(finalSql)) {
				return requestListDataDao.getListBySingleWfCondition(page, this.orderList, finalSql);
			}
		}
		return requestListDataDao.selectDoneListData(page, queryWrapper, queryDataDto);
	}

	@Override
	public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
		// Display conversions work on a deep copy, so the rows returned by the DAO stay unchanged.
		List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
		RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, user, resolveTime, dimension);
		RequestListDataUtil.handleJobRequestListData(requestListDisplayData);
		// Every row carries the continue key when one is set.
		if (!StringUtils.isEmpty(continueKey)) {
			requestListDisplayData.forEach(item -> item.setContinueKey(continueKey));
		}
		RequestListDataUtil.handleRejectApplyMark(requestListDisplayData, user, resolveTime);
		return requestListDisplayData;
	}
}
