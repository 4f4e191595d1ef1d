package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterTodoTabDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoTabRes;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.services.impl.RequestListCountServiceImpl;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Runs through the framework's execute(CommandContext); the user it works for is the inherited
 * field that the constructor sets.
 */
public class RequestListFlowCenterTodoTabCmd extends AbstractCommand<CenterTodoTabRes> {

	/**
	 * Request holding the time scope, element id and SDK module; after construction its time scope
	 * is never empty.
	 */
	private OverViewCountReq req;




	/**
	 * An empty or null time scope is replaced with the near-one-month date key by writing into the
	 * passed request itself, so the caller's object also sees the default.
	 */
	public RequestListFlowCenterTodoTabCmd(OverViewCountReq req,WeaUser weaUser) {
		this.req = req;
		if(StringUtils.isEmpty(req.getTimeScope())){
			this.req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
		}
		this.user = weaUser;
	}

	/**
	 * Tabs keep the display order from the user's setting, and a saved tab id that is not among
	 * the tabs supported for this user is dropped without notice.
	 */
	@Override
	public CenterTodoTabRes execute(CommandContext commandContext) {
		FlowCenterSettingDbDto userSetting = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.TODO, DataTransUtil.null2String(req.getEbCompId()), user);
		// A setting with no display tabs falls back to the default ids; otherwise only enabled
		// tabs are kept, in saved order, so a setting with every tab disabled yields an empty
		// list.
		List<String> displayTabIds =   CollectionUtils.isEmpty(userSetting.getDisplayTab()) ? RequestListCenterUtil.defDisplayTabIds : userSetting.getDisplayTab().stream().filter(FlowCenterSettingDbDto.DisplayTab::isEnable).map(FlowCenterSettingDbDto.DisplayTab::getTabId).collect(Collectors.toList());
		// The first displayed tab becomes the current tab and is sent as the tabid for counting.
		// With every saved tab disabled, the first default tab id is used, as in the todo data.
		String currentTab = displayTabIds.isEmpty() ? RequestListCenterUtil.defDisplayTabIds.get(0) : displayTabIds.get(0);
		List<RequestListDimensionEntity> allDisplayTabList = RequestListCenterUtil.getSupportDisplayTab(RequestListDimensionEnum.TODO, user);
		// Keys are tab ids as strings so they match the string ids from the setting; when two
		// entries share an id the first one wins.
		Map<String, RequestListDimensionEntity> allDisplayTabMap = allDisplayTabList.stream().collect(Collectors.toMap(item -> String.valueOf(item.getTabid()), item -> item, (item1, item2) -> item1));
		RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
		listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());
		listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());
		listParamVoEntity.setParams(new HashMap<>());
		// tabid carries the current tab, and receiveTimeScope carries the possibly defaulted time
		// scope into the count query.
		listParamVoEntity.getParams().put("tabid",currentTab);
		listParamVoEntity.getParams().put("dimension",RequestListDimensionEnum.TODO.getDimension());
		listParamVoEntity.getParams().put("src","todoCenterEle");
		listParamVoEntity.getParams().put("receiveTimeScope",req.getTimeScope());
		listParamVoEntity.getParams().put("ebCompId",req.getEbCompId());
		listParamVoEntity.getParams().put("sdkModule",req.getSdkModule());

		RequestListCountServiceImpl serviceImpl = ServiceUtil.getService(RequestListCountServiceImpl.class, user);
		Map<String, Object> todoListCount = serviceImpl.getTodoListCount(listParamVoEntity);
		// countAll maps each tab id to that tab's count; the unchecked cast relies on the service
		// storing a map under this key.
		Map<String, Object> countAll = (Map<String, Object>)todoListCount.get("countAll");
		List<FlowCenterTodoTabDto> tabDtoList = new ArrayList<>();
		for(String tabId : displayTabIds){
			if(allDisplayTabMap.containsKey(tabId)){
				RequestListDimensionEntity dimensionTab = allDisplayTabMap.get(tabId);
				boolean openReload =  tabId.equals(String.valueOf(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabid())) || tabId.equals(String.valueOf(RequestListInitDimensionTabEnum.TODO_FEEDBACK.getTabid())) ;
				// A missing or non-numeric count becomes 0; for example a stored count of 12 gives
				// the tab label followed by "(12)", and no entry gives "(0)".
				long count = DataTransUtil.getLongValue(DataTransUtil.null2String(countAll.get(tabId)), 0);
				tabDtoList.add(new FlowCenterTodoTabDto(tabId, SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), dimensionTab.getDefaultLabel()) + "("+count+")",false,false,openReload));
			}
		}
		// The tab list can be empty when no displayed id is supported, while currentTab still
		// names the first displayed or default id.
		CenterTodoTabRes centerTodoTabRes = new CenterTodoTabRes(req.getTimeScope(), RequestListCenterUtil.buildTimeOptions(user), currentTab, tabDtoList);
		RequestSdkConfigDto sdkModuleConfig = OfsDataUtil.getSdkListDisplayConfig(user);
		centerTodoTabRes.setSdkModuleConfig(sdkModuleConfig);
		return centerTodoTabRes;
	}
}
