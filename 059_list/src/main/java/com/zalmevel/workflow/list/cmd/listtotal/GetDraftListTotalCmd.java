/*
 * Counts a user's drafts, narrowed by portal, flow-center, stored-query and advanced-search
 * settings, and can add external (OFS) data. The caller must run beforeExecute first: it resolves
 * the portal and flow-center config, fills the shared ofsDto and iutConfigParamsEntity, and
 * decides through iutSettingEntity whether OFS data is needed. getQueryWrapper then builds the
 * main condition and, when OFS is needed, renders ofsSqlStr. getListTotalFromDao reads ofsSqlStr,
 * so it must come after getQueryWrapper. It counts either through a portal workflow-condition SQL
 * or through the plain draft count.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 草稿数据统计cmd
 *
 */
public class GetDraftListTotalCmd extends AbstractRequestListTotalCmd {
	
	/**
	 * Created at construction, so the later null checks on it always pass, and only its view type
	 * decides whether flow-center conditions apply.
	 */
	private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
	
	private String compId;
	
	private PortalConfigEntity portalConfigEntity;
	
	private FlowCenterRequestListParamEntity flowCenterAppParams;
	
	private RequestListInitDimensionTabEnum cusTabEnum;
	
	private RequestIutSettingEntity iutSettingEntity;
	
	/**
	 * Stays empty unless getQueryWrapper finds OFS is needed, then holds the WHERE text rendered
	 * from ofsQueryWrapper.
	 */
	private String ofsSqlStr = "";
	
	private QueryWrapper ofsQueryWrapper = new QueryWrapper();
	
	/**
	 * Collects portal or flow-center settings in beforeExecute; getQueryWrapper passes it to the
	 * OFS portal condition.
	 */
	private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
	
	private RequestJudgeOfsDto ofsDto;
	
	private long dataStatisticCfgId;
	
	private int cfgType;
	
	private String dataSource;
	
	@Autowired
	RequestListTotalDao requestListTotalDao;
	
	public GetDraftListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();
		this.user = user;
		this.dimension = RequestListDimensionEnum.DRAFT;
		// An explicit workflowId wins over the advanced-search one, e.g. workflowId 0 and
		// searchAdWorkflowid 12 give 12; both at or below zero leave a non-positive id, which
		// getQueryWrapper treats as no workflow.
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
		this.compId = DataTransUtil.null2String(params.get("compId"));
		this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
		this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
		
		this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
		this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
		this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
	}
	
	public GetDraftListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity,user);
		this.batchOptType = batchOptType;
	}

	@Override
	public void beforeExecute() {
        // The OFS dto must exist first because the portal and flow-center branches below set flags
        // on it.
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity,user, batchOptType, dimension, true);
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
           
            // 门户入口标识
            this.ofsDto.setFromPortal(true);
            // Marks a single-workflow portal condition only when the portal config carries at
            // least one workflow condition.
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
        }
        
        // A data-statistic config replaces any portal config found through compId above, but only
        // when a parameter entity can be derived from it.
        if (dataStatisticCfgId > 0) {
        	// 根据数据统计配置获取门户配置
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
            	this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // 流程中心数据参数
        if (listParamVoEntity.getFlowCenterParam()!= null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            // 门户配置参数
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
			iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            // Portal form conditions are combined with "and".
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Runs after the portal block, so when both apply, the flow-center tab, sub checks, source
        // type and source ids replace the portal ones.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
		// Must come last, because the OFS decision reads the portal tab set on ofsDto above.
		this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
	}

	/**
	 * 获取列表的查询条件
	 */
	@Override
	public QueryWrapper<Long> getQueryWrapper() {
		// Reads iutSettingEntity, which is only set in beforeExecute, so this method depends on
		// that call having run.
		QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
		if (portalConfigEntity != null) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
		    FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
		}
		// 查询设置累加流程范围
		if (workflowid <= 0 && queryId > 0) {
			List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
			WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId),queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
			iutSettingEntity.setNeedOfs(false);
		}
		// The OFS conditions go into a separate wrapper. Only its rendered WHERE string is kept,
		// for getListTotalFromDao.
		if (iutSettingEntity.isNeedOfs()) {
			// 注入高级搜索条件
			OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
			// 注入批量操作条件
			RequestListBatchOptConditionUtil.handleOfsBatchOptCondition(ofsQueryWrapper, ofsDto, iutSettingEntity);
			// 拼接参数条件
			OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
			// 注入门户条件
			OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
			ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
		}
		return queryWrapper;
	}

	/**
	 * 处理高级搜索条件
	 */
	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user, this.dimension, "t1");
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
	}
	
	/**
	 * 调用数据库获取草稿个数
	 */
	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
		// Captures the OFS flag and ofsSqlStr as they stand now, which is why getQueryWrapper has
		// to run before this method.
		RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, iutSettingEntity.isNeedOfs(), ofsSqlStr, user);
		
		if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
			if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
				boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, this.workflowid, portalConfigEntity.getWfConditions());
				// When the form filter does not fit the portal's workflow conditions, the count is
				// 0 and no query runs.
				if (!formFilterSqlIsValid) {
					return 0L;
				}
				// The portal config carries the form filter, workflow id and OFS WHERE text into
				// handleWfCondition.
				portalConfigEntity.setMoreFormFilterSql(formFilterSql);
				portalConfigEntity.setMoreWfId(this.workflowid);
		        portalConfigEntity.setCustomOfsSqlWhere(this.ofsSqlStr);
				String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
				if(!StringUtils.isEmpty(finalSql)) {
					// A non-empty combined SQL is counted directly instead of going through the
					// draft count.
					return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
				}
			}
	        // Reached only when the first combined SQL came back empty. It builds the SQL again,
	        // and only a non-empty result replaces the plain draft count below.
	        String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
			if(!StringUtils.isEmpty(finalSql)) {
				return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
			}
		}
		
		return requestListTotalDao.selectDraftListTotal(queryWrapper, totalQueryDto);
	}
}
