/*
 * Builds the data table for the supervise center: it reads the user's supervise setting, picks the
 * tab, turns the user's enabled display fields into table columns, and asks the request list
 * service for supervise rows. The column list is passed to the service in the request parameters.
 * After the call its widths are set again to give the horizontal scroll width. The rows, the
 * columns, the time options and two personal settings are then returned in one CenterTodoDataRes.
 * The constructor must run first, since it stores the user and fills a missing time scope that
 * execute reads.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterColumnEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoDataRes;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * @description: 获取督办中心数据
 */
public class RequestListFlowCenterSuperviseDataCmd extends AbstractCommand<CenterTodoDataRes>
{

	/**
	 * Carries the eb component id and the time scope; the constructor writes a default time scope
	 * into this same object when it is empty.
	 */
	private OverViewCountReq req;

	/**
	 * Tab the caller asked for; an empty value makes execute fall back to the first supported
	 * supervise tab.
	 */
	private String tabId;

	@Override
	public CenterTodoDataRes execute(CommandContext commandContext) {

        //1.获取督办设置

		FlowCenterSettingDbDto superviseSetting = RequestListCenterUtil
				.getUserSetting(RequestListDimensionEnum.SUPERVISE, DataTransUtil.null2String(req.getEbCompId()), user);

        //2.获取督办TAB列表
		List<RequestListDimensionEntity> superviseTabs = RequestListCenterUtil.getSupportDisplayTab(RequestListDimensionEnum.SUPERVISE, user);

		// With no tab id given, this takes the first supported tab, so that path needs
		// getSupportDisplayTab to return at least one tab or get(0) throws
		// IndexOutOfBoundsException.
		String currentTab = StringUtils.isEmpty(tabId) ? String.valueOf(superviseTabs.get(0).getTabid()) : tabId;

		//3.获取督办显示字段列表
		List<String> displayFields = RequestListCenterUtil
				.getDisplayFieldFormDtos(superviseSetting.getDisplayField(), user, RequestListDimensionEnum.SUPERVISE)
				.stream().filter(FormDataDto::getEnable).map(FormDataDto::getId).collect(Collectors.toList());

        //4.构建督办列表表格
        //4.1获取字段枚举

		Map<String, RequestListCenterColumnEnum> columnEnumMap = new LinkedHashMap<>();

		//子系统
		columnEnumMap.put(RequestListCenterColumnEnum.SYATEM_NAME.getId(), RequestListCenterColumnEnum.SYATEM_NAME);

		//流程标题
		columnEnumMap.put(RequestListCenterColumnEnum.REQUEST_NAME.getId(), RequestListCenterColumnEnum.REQUEST_NAME);

		//当前节点
		columnEnumMap.put(RequestListCenterColumnEnum.CURRENTNODE.getId(), RequestListCenterColumnEnum.CURRENTNODE);

		//创建者
		columnEnumMap.put(RequestListCenterColumnEnum.CREATER.getId(), RequestListCenterColumnEnum.CREATER);

		//创建时间
		columnEnumMap.put(RequestListCenterColumnEnum.CREATE_TIME.getId(), RequestListCenterColumnEnum.CREATE_TIME);

		//未操作人
		columnEnumMap.put(RequestListCenterColumnEnum.UNOPERATOR.getId(), RequestListCenterColumnEnum.UNOPERATOR);

		//紧急程度
		columnEnumMap.put(RequestListCenterColumnEnum.REQUESTLEVEL.getId(), RequestListCenterColumnEnum.REQUESTLEVEL);

		//所属流程
		columnEnumMap.put(RequestListCenterColumnEnum.WORKFLOWNAME.getId(), RequestListCenterColumnEnum.WORKFLOWNAME);

		//流程标识
		columnEnumMap.put(RequestListCenterColumnEnum.REQUESTMARK.getId(), RequestListCenterColumnEnum.REQUESTMARK);

        //处理状态
		columnEnumMap.put(RequestListCenterColumnEnum.STATUS.getId(), RequestListCenterColumnEnum.STATUS);

        //协作
		columnEnumMap.put(RequestListCenterColumnEnum.SUBREQUEST.getId(), RequestListCenterColumnEnum.SUBREQUEST);

		//流程阶段
		columnEnumMap.put(RequestListCenterColumnEnum.FLOW_STAGE.getId(), RequestListCenterColumnEnum.FLOW_STAGE);

		//4.2遍历构建字段
		List<WeaTableColumnEntity> columns = new ArrayList<>();

		RequestListCenterColumnEnum columnEnum;

        WeaTableColumnEntity column;

		// Columns follow the order of displayFields, the user's enabled fields, not the insertion
		// order of columnEnumMap, and enabled ids with no map entry are skipped; for example,
		// enabled fields creator then request name give exactly those two columns in that order.
		for (String displayFieldId : displayFields) {

			if (columnEnumMap.containsKey(displayFieldId)) {

				columnEnum = columnEnumMap.get(displayFieldId);

                String columnId = columnEnum.getId();

				// The creator column's data index is creatername rather than the enum id, so its
				// cells read that key from each row.
				if(columnId.equals(RequestListCenterColumnEnum.CREATER.getId())){

					columnId = "creatername";

				}

                // The header is the localized label for the enum label id in the user's language
                // and tenant; the request-name column starts at 200px and every other column at
                // 100px.
                column = new WeaTableColumnEntity(
                        SystemEnv.getHtmlLabelName(columnEnum.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(),
								columnEnum.getTitle()), columnId,
                        (columnEnum == RequestListCenterColumnEnum.REQUEST_NAME) ? "200px" : "100px", "", false,
						RequestListColumnTypeEnum.SYSTEM_COLUMN,
                        RequestListCenterColumnEnum.getListColumnEnum(columnEnum));
				columns.add(column);

			}
			
		}
		// Sets an empty order type on every column before the columns go into the request
		// parameters.
		columns.forEach(item -> {
			item.setOrderType("");
		});

		//5.构建列表数据请求参数

		RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();

		// Only page 1 is fetched; the page size is the supervise setting's value, or 10 when that
		// is null.
		listParamVoEntity.setCustomDisplayPage(new Page(1, (long) Optional.ofNullable(superviseSetting.getPageSize()).orElse(10)));

		listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());

		listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());

		listParamVoEntity.setParams(new HashMap<>());

		listParamVoEntity.getParams().put("tabid", currentTab);
		listParamVoEntity.getParams().put("dimension",RequestListDimensionEnum.SUPERVISE.getDimension());
		listParamVoEntity.getParams().put("src","superviseEle");
		listParamVoEntity.getParams().put("createTimeScope",req.getTimeScope());
		listParamVoEntity.getParams().put("ebCompId",req.getEbCompId());
		listParamVoEntity.setCustomDisplayColumns(columns);
		//6.获取督办列表表格
		WeaTableEntity superviseListData = getRequestListDataService().getSuperviseListData(listParamVoEntity);
		// Widths are set again after the service call by matching the data index to the
		// request-name id, and scrollX sums them; three columns including request name give 200 +
		// 100 + 100 = 400.
		int scrollX = 0;
        for(WeaTableColumnEntity c : columns){
			boolean isSubject = c.getDataIndex().equals(RequestListCenterColumnEnum.REQUEST_NAME.getId());
			c.setWidth(isSubject?"200px":"100px");
			scrollX += isSubject?200:100;
		}
		
		//7.数据行
		List<HashMap> displayDataList = superviseListData.getDisplayData();

		//8.获取当前用户配置的打开方式
		String flowPageOpenType = ServiceUtil.getService(PersonalSetServiceImpl.class, user)
				.flowOpenType();
		// Passed unchanged into the response beside the page open type; both are read from
		// PersonalSetServiceImpl for this command's user.
		boolean showNoUnoperator = ServiceUtil.getService(PersonalSetServiceImpl.class, user)
				.showNoUnoperator();

		//9.封装返回对象
		CenterTodoDataRes rt = new CenterTodoDataRes(req.getTimeScope(),
		RequestListCenterUtil.buildTimeOptions(user),
		 displayDataList,
		 columns, flowPageOpenType,showNoUnoperator,scrollX);

		return rt;

	}

	/**
	 * Changes countReq in place: an empty time scope becomes the near-one-month key, and that
	 * value is later echoed back in the response.
	 */
	public RequestListFlowCenterSuperviseDataCmd(OverViewCountReq countReq, String tabId,WeaUser user) {

		this.req = countReq;

		if (StringUtils.isEmpty(countReq.getTimeScope())) {

			req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());

		}

		this.user = user;
		this.tabId = tabId;

	}

	/**
	 * 获取RequestListDataService服务
	 */
	private RequestListDataService getRequestListDataService(){

		// Looks the service up with OrgUtil.getCurrentUser(), not with the user stored on this
		// command.
		return ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());

	}

}
