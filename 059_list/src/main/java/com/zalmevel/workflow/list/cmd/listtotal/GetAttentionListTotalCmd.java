/*
 * Counts the requests the current user follows, for the ATTENTION dimension, by filling in the
 * hooks of AbstractRequestListTotalCmd. The constructor reads workflow, query, portal, tab and
 * data-statistic settings from the request params. beforeExecute may resolve a portal
 * configuration from compId or from a data-statistic config. getQueryWrapper,
 * parseSearchAdCondition and parseOtherParams add conditions to a MyBatis-Plus wrapper aliased
 * "t1". getListTotalFromDao then returns 0, runs a portal workflow-condition SQL, or runs the old
 * or new attention count. Portal conditions only take effect if beforeExecute has run before the
 * wrapper and total methods.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.dao.attentionlist.RequestAttentionListDao;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 关注流程总数接口
 * 
 */
public class GetAttentionListTotalCmd extends AbstractRequestListTotalCmd {

	/**
	 * Stays null unless beforeExecute finds a portal configuration. getQueryWrapper and
	 * getListTotalFromDao read it to add portal conditions or to take a separate counting path.
	 */
	private PortalConfigEntity portalConfigEntity;
	
	private String compId;
	
	/**
	 * Set from tabid in the constructor and replaced by the portal view type once a portal
	 * configuration is found.
	 */
	private RequestListInitDimensionTabEnum cusTabEnum;

	/**
	 * 门户 数据统计案例
	 */
	private long dataStatisticCfgId;
	/**
	 * cfgType and dataSource are only used to build the DataSearchDto in beforeExecute, and only
	 * when dataStatisticCfgId is positive.
	 */
	private int cfgType;
	private String dataSource;

	@Autowired
	RequestAttentionListDao requestAttentionListDao;
	@Autowired
    RequestListTotalDao requestListTotalDao;

	public GetAttentionListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();

		this.user = user;

		this.dimension = RequestListDimensionEnum.ATTENTION;
		
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));

		// An explicit workflowId wins over the advanced-search one. For example, workflowId=0 and
		// searchAdWorkflowid=12 give 12, while workflowId=5 and searchAdWorkflowid=12 give 5. A
		// non-positive result means no single workflow, which turns on the queryId filtering
		// below.
		this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

		this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
		this.compId = DataTransUtil.null2String(params.get("compId"));
		// The old-versus-new query choice in getListTotalFromDao re-reads tabid from params
		// instead of using this field, so a portal view type does not change that choice.
		this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));

		this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
		this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
		this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
	}
	
	public GetAttentionListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user,RequestListBatchOptTypeEnum batchOptType) {
		this(listParamVoEntity,user);
		this.batchOptType = batchOptType;
	}

	@Override
	public void beforeExecute() {
		/*
		 * 门户相关处理
		 */
		if (!(compId == null || "".equals(compId))) {
			portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
		}

		// This runs after the compId lookup, so a data-statistic config overwrites a compId config
		// when both are present. If the conversion returns null, the compId result (or null) is
		// kept.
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

		if (portalConfigEntity != null) {
			this.cusTabEnum = portalConfigEntity.getViewType();
			// Only reached when a configuration was found, so a request without portal or
			// data-statistic settings keeps the tab derived from tabid.
			portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
		}
	}

	@Override
	public QueryWrapper<Long> getQueryWrapper() {
		// 获取公共部分sql
		QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user,
				"t1", 0);
		
		if (portalConfigEntity != null) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}

		// The workflow set of a saved custom query narrows the result only when no single workflow
		// was chosen. The boolean passed is false for a null or empty set.
		if (workflowid <= 0 && this.queryId > 0) {
			// set查询该流程对应的流程 按钮
			List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
			WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
		}

		return queryWrapper;
	}

	@Override
	public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
		RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user,
				dimension, "t1");
	}

	@Override
	public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
		String tableAlias = "t1";
		String watchTableAlias = "watch";
		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

		// An unrecognised attenTimeScope key yields null, and no time filter is added. The filter
		// is on the watch record's add_time, so it limits when a request was followed, not when it
		// was created.
		DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("attenTimeScope")));	
		if(attenTimeScope!=null){
			// Element 0 is used as the lower bound and element 1 as the upper bound, both
			// inclusive.
			List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, attenTimeScope);

			// On Oracle the date strings must be turned into DATE values with TO_DATE in that
			// format before comparing with add_time. Other databases get the strings compared
			// directly through ge/le.
			if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
				queryWrapper.apply(watchTableAlias + ".add_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",dateList.get(0));
				queryWrapper.apply(watchTableAlias + ".add_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",dateList.get(1));
			} else {
				queryWrapper.ge(watchTableAlias + ".add_time", dateList.get(0)).le(watchTableAlias + ".add_time", dateList.get(1));
			}
		}

	}

	@Override
	public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
		// 关注添加的流程，只需要按流程搜索
		if ("watch".equals(DataTransUtil.null2String(params.get("subDimensionId")))) {
			if (workflowid <= 0 && this.queryId > 0) {
				// set查询该流程对应的流程 按钮
				List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
				WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
			}
		}

		// A workflow-condition portal first checks the form filter against the workflow and the
		// portal's conditions. If it fails, no row can match, so 0 is returned without a query.
		// Otherwise the filter and workflow id are stored on the configuration, and a non-empty
		// SQL is counted directly. An empty SQL falls through to the attention queries.
		if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
			boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
			if (!formFilterSqlIsValid) {// formFilterSql已经被用，此条数据必不满足条件，这里直接不处理
				return 0;
			}
			portalConfigEntity.setMoreFormFilterSql(formFilterSql);
			portalConfigEntity.setMoreWfId(workflowid);

			String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
			if (!StringUtils.isEmpty(finalSql)) {
				return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
			}
		}

		 
		// Batch forward and batch submit always use the new attention query, whatever the tab.
		boolean batchForward = batchOptType == RequestListBatchOptTypeEnum.BATCH_FORWARD || RequestListBatchOptTypeEnum.BATCH_SUBMIT == batchOptType;
		RequestListTotalQueryDto totalQueryDto=new RequestListTotalQueryDto(formFilterSql,user);
		// The old query runs only for a non-batch request whose tabid is not ATTENTION_NEW. It
		// filters the watch table by the current module name.
		if(!batchForward && RequestListInitDimensionTabEnum.ATTENTION_NEW != RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")))){
			//旧的关注查询逻辑
				queryWrapper.eq("watch.module", ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
				// The portal workflow-condition step runs again, now with the module condition on
				// the wrapper. A non-empty SQL replaces the old attention query.
				if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
					String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
					if (!StringUtils.isEmpty(finalSql)) {
						return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
					}
				}
				return requestAttentionListDao.selectAttentionListTotal(queryWrapper,totalQueryDto);
		}
		// The new query takes the module from alias t2 instead of the watch table.
		queryWrapper.eq("t2.module", ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
		return requestAttentionListDao.selectNewAttentionListTotal(queryWrapper,totalQueryDto);
		
	}

}
