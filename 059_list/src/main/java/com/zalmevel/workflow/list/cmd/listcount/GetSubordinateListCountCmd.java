/*
 * Counts the workflow requests in the subordinate dimension, per dimension tab and for the global
 * tab, narrowed by optional portal, data-statistic and flow-center settings. Setup happens in
 * beforeExecute, which resolves the portal or flow-center configuration, copies it into the OFS
 * settings and decides through judgeOfs whether external OFS data takes part. getQueryWrapper then
 * builds the main condition and, when OFS is needed, renders a separate OFS where-clause into
 * ofsSqlStr. getTabCount and handleGlobalTabCount pass that string and the OFS flag to the count
 * DAO, so they depend on beforeExecute and getQueryWrapper having run first. The global tab can
 * instead reuse the rows already counted in countList.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSubordinateListCountCmd extends AbstractRequestListCountCmd {

	@Autowired
	RequestListCountDao listCountDao;

	/**
	 * Starts as an empty entity, and beforeExecute fills it through
	 * FlowCenterAppUtil.convertParams only when the flow-center view type is one of the portal
	 * tabs.
	 */
	private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
	
	// portal 组件id
	private String compId;

	private PortalConfigEntity portalConfigEntity;

	private FlowCenterRequestListParamEntity flowCenterAppParams;

	/**
	 * Holds the tab from the portal config, or from the flow-center config when both apply,
	 * because the flow-center branch runs later and overwrites it.
	 */
	private RequestListInitDimensionTabEnum cusTabEnum;
	private RequestIutSettingEntity iutSettingEntity;
	/**
	 * Stays empty until getQueryWrapper renders ofsQueryWrapper into it; the count queries receive
	 * whatever value it holds when they are built.
	 */
	private String ofsSqlStr = "";
	// OFS 数据的 SearchAd、portal 等条件
	private QueryWrapper ofsQueryWrapper = new QueryWrapper();

	/**
	 * Collects the tab, sub-checks, source type and source ids from the portal or flow-center
	 * config, and getQueryWrapper turns them into the OFS portal condition.
	 */
	private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

	private RequestJudgeOfsDto ofsDto;

	/**
	 * The constructors read this from params. A value above zero makes beforeExecute build a
	 * portal config from the data-statistic settings, which may replace the one found through
	 * compId.
	 */
	private long dataStatisticCfgId;
	private int cfgType;
	private String dataSource;

	/**
	 * Fixes the dimension to SUBORDINATE and reads from the request params the portal component
	 * id, the flow-center params and the data-statistic settings.
	 */
	public GetSubordinateListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
		super();
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();
		this.user = user;
		this.dimension = RequestListDimensionEnum.SUBORDINATE;
		this.compId = DataTransUtil.null2String(params.get("compId"));
		this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
		this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
		this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
		this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
	}
	
	/**
	 * Counts for one given subordinate. compId and flowCenterAppParams are left unset, so
	 * beforeExecute skips the compId portal lookup; the id is put into params, which the
	 * query-building calls receive.
	 */
	public GetSubordinateListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, long subordinateId) {
		super();
		this.listParamVoEntity = listParamVoEntity;
		this.params = listParamVoEntity.getParams();
		// 指定下级人员ID
		params.put("subordinateId", subordinateId);
		this.user = user;
		this.dimension = RequestListDimensionEnum.SUBORDINATE;
		this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
		this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
		this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
	}

	@Override
	public void beforeExecute() {
		// The OFS DTO must exist before the steps below, which set its selected subordinate,
		// portal flag and portal tab; judgeOfs at the end reads the finished DTO.
		ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null,this.dimension,false);
		ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));
		if (StringUtils.isNotEmpty(compId)) {
			portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
			ofsDto.setFromPortal(true);
		}
		// With a data-statistic config, a portal config is built from a DataSearchDto for the
		// current user. If the conversion returns null, any config already found through compId is
		// kept.
		if (dataStatisticCfgId > 0) {
			DataSearchDto dataSearchDto = new DataSearchDto();
			dataSearchDto.setDataSource(dataSource);
			dataSearchDto.setCfgType(cfgType);
			dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
			dataSearchDto.setUserId(user.getUserId());
			PortalRequestListParamEntity paramEntity = PortalRequestListUtil
					.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
			if (paramEntity != null) {
				portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
			}
		}
		// 流程中心--流程入口
		if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs()
				.contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
			FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);

		}
		// Portal settings are copied into the OFS config first. The flow-center block below runs
		// afterwards and overwrites the same fields when its view type is a portal tab.
		if (portalConfigEntity != null) {
			// 公共配置转换
			cusTabEnum = portalConfigEntity.getViewType();
			iutConfigParamsEntity.setTabEnum(cusTabEnum);
			iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
			iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
			iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
			ofsDto.setPortalTabEnum(cusTabEnum);
		}
		// 流程中心
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
				.contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
			iutConfigParamsEntity.setTabEnum(cusTabEnum);
			iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
			iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
			iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
			ofsDto.setPortalTabEnum(cusTabEnum);
		}
		// Decides from the assembled DTO whether OFS data is needed. getQueryWrapper and the count
		// methods call isNeedOfs on this result, so beforeExecute must run before them.
		iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
	}

	@Override
	public List<RequestListDimensionEntity> getDimensionTabList() {
		// The global tab is requested unless needGlobalTab is exactly the string false; pageUid is
		// passed through to the tab lookup.
		return RequestListDimensionUtil.getDimensionTabList(dimension, user,
				DataTransUtil.null2String(params.get("tabids")),
				!"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),
				DataTransUtil.null2String(params.get("pageUid")));
	}

	@Override
	public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
		// Starts from the user-list condition for the subordinate dimension on alias t1, then adds
		// portal and flow-center restrictions when they are configured.
		QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory
				.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
		if (portalConfigEntity != null) {
			PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
		}
		// 流程中心--流程入口
		if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs()
				.contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
			FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
		}
		// OFS conditions go into the separate ofsQueryWrapper, and handleSdkAndIutCommonCondition
		// also receives the main wrapper. The result is rendered to SQL text because the count DTO
		// carries OFS conditions as a string. ofsQueryWrapper is a field, so each call adds to the
		// conditions it already holds.
		if (iutSettingEntity.isNeedOfs()) {
			// searchAd
			OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
			OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
			OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
			ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
		}
		return queryWrapper;
	}

	@Override
	public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

		RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1",user);

	}

	/**
	 * No default condition is added for this dimension.
	 */
	@Override
	protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

	}

	@Override
	protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab,
			QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
		// Every tab count carries the same OFS SQL and flag; only the tab id and key change from
		// call to call.
		RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(),
				"", user);
		countQueryDto.setDimensionTabid(dimensionTab.getTabid());
	    countQueryDto.setDimensionTabkey(dimensionTab.getTabkey());

		return listCountDao.selectSubordinateListCount(queryWrapperTab, countQueryDto);
	}

	// 只有自动生成的全局Tab时，直接复用已统计的数量
	@Override
	protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab,
																	boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
		List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
		if (dimensionTabList.size() <= 1 && isAutoGlobalTab) {
			for(RequestListTreeCountEntity count : countList) {
				countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(),
						count.getWorkflowid(), count.getCount(), globalTab.getTabkey(),
						globalTab.getTabid()));
			}
			// The copies are appended to countList as well as returned.
			countList.addAll(countAllTabList);
		} else {
			// Otherwise the global tab is counted with its own query, using the same OFS settings
			// as the per-tab counts.
			RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr,iutSettingEntity.isNeedOfs(),"",user);
			countQueryDto.setDimensionTabid(globalTab.getTabid());
			countQueryDto.setDimensionTabkey(globalTab.getTabkey());
			countAllTabList = listCountDao.selectSubordinateListCount(queryWrapperGlobalTab, countQueryDto);
		}

		return countAllTabList;
	}

	@Override
	protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
		// The subordinate dimension returns no count-property entries.
		List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();

		return countProps;
	}

}
