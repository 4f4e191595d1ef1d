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
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @description: 获取待办中心数据
 */
public class RequestListFlowCenterTodoDataCmd extends AbstractCommand<CenterTodoDataRes>
{

	/**
	 * Supplies the eb component id, SDK module and time scope; an empty time scope is replaced in
	 * this object by the constructor.
	 */
	private OverViewCountReq req;
	
	/**
	 * Tab the caller asked for; when empty, execute uses the first enabled configured tab.
	 */
	private String todoTabId;

	private Logger logger = LoggerFactory.getLogger(RequestListFlowCenterTodoDataCmd.class);

	@Override
	public CenterTodoDataRes execute(CommandContext commandContext) {

        //1.获取待办设置

		FlowCenterSettingDbDto todoSetting = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.TODO,
				DataTransUtil.null2String(req.getEbCompId()), user);

        //根据用户配置信息获取展示的tab
		List<String> displayTabIds;

		// A null or empty displayTab setting means the default tab ids apply; otherwise only
		// enabled entries are kept in configured order, so tabs A enabled, B disabled, C enabled
		// give [A, C].
		if (CollectionUtils.isEmpty(todoSetting.getDisplayTab())) {

			displayTabIds = RequestListCenterUtil.defDisplayTabIds;

		} else {

			displayTabIds = todoSetting.getDisplayTab().stream().filter(FlowCenterSettingDbDto.DisplayTab::isEnable)
					.map(FlowCenterSettingDbDto.DisplayTab::getTabId).collect(Collectors.toList());

		}

		// If every configured tab is disabled, displayTabIds is empty, and the first default tab
		// id is used when no tab id was passed.
		String currentTab = StringUtils.isEmpty(todoTabId)
				? (displayTabIds.isEmpty() ? RequestListCenterUtil.defDisplayTabIds.get(0) : displayTabIds.get(0))
				: todoTabId;

		//3.获取待办显示字段列表
		List<String> displayFields = RequestListCenterUtil
				.getDisplayFieldFormDtos(todoSetting.getDisplayField(), user, RequestListDimensionEnum.TODO).stream()
				.filter(FormDataDto::getEnable).map(FormDataDto::getId).collect(Collectors.toList());

		//4.构建待办列表表格
        //4.1获取字段枚举

		Map<String, RequestListCenterColumnEnum> columnEnumMap = new LinkedHashMap<>();

        //模块名称

		RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
		// The SDK check gets both the user and that user's SDK setting; the module-name column
		// exists only when it passes, and even then appears only if the user enabled that field.
		judgeOfsDto.setUser(user);
		judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
		if (OfsDataUtil.showSdkData(judgeOfsDto)) {
			columnEnumMap.put(RequestListCenterColumnEnum.MODULE_NAME.getId(), RequestListCenterColumnEnum.MODULE_NAME);
		}

		// Likewise, the subsystem column can appear only when showOfsData is true for this user.
		if(OfsDataUtil.showOfsData(user)){
			//子系统
			columnEnumMap.put(RequestListCenterColumnEnum.SYATEM_NAME.getId(), RequestListCenterColumnEnum.SYATEM_NAME);
		}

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

		//接收时间
		columnEnumMap.put(RequestListCenterColumnEnum.RECEIVEDATETIME.getId(), RequestListCenterColumnEnum.RECEIVEDATETIME);

		//流程状态
		columnEnumMap.put(RequestListCenterColumnEnum.SUBREQUEST_STATUS.getId(), RequestListCenterColumnEnum.SUBREQUEST_STATUS);

		//流程阶段
		columnEnumMap.put(RequestListCenterColumnEnum.FLOW_STAGE.getId(), RequestListCenterColumnEnum.FLOW_STAGE);

		//4.2遍历构建字段
		List<WeaTableColumnEntity> columns = new ArrayList<>();

		RequestListCenterColumnEnum columnEnum;

        WeaTableColumnEntity column;

		// Columns follow the enabled display fields in order; ids missing from columnEnumMap are
		// dropped, creator reads the creatername key, and request name starts at 200px, others at
		// 100px.
		for (String displayFieldId : displayFields) {

			if (columnEnumMap.containsKey(displayFieldId)) {

				columnEnum = columnEnumMap.get(displayFieldId);

                String columnId = columnEnum.getId();

				if(columnId.equals(RequestListCenterColumnEnum.CREATER.getId())){

					columnId = "creatername";

				}

                column = new WeaTableColumnEntity(
                        SystemEnv.getHtmlLabelName(columnEnum.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(),
								columnEnum.getTitle()), columnId,
                        (columnEnum == RequestListCenterColumnEnum.REQUEST_NAME) ? "200px" : "100px", "", false,
						RequestListColumnTypeEnum.SYSTEM_COLUMN,
                        RequestListCenterColumnEnum.getListColumnEnum(columnEnum));
				columns.add(column);
			}
			
		}
		columns.forEach(item -> {
			item.setOrderType("");
		});
		//5.构建列表数据请求参数

		RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();

		listParamVoEntity.setCustomDisplayPage(new Page(1, (long) Optional.ofNullable(todoSetting.getPageSize()).orElse(10)));

		listParamVoEntity.setSearchParams(new RequestListSearchConditionEntity());

		listParamVoEntity.getSearchParams().setFormDatas(new RequestListSearchParams());

		listParamVoEntity.setParams(new HashMap<>());

		listParamVoEntity.getParams().put("tabid", currentTab);
		listParamVoEntity.getParams().put("dimension",RequestListDimensionEnum.TODO.getDimension());
		listParamVoEntity.getParams().put("src","todoCenterEle");
		listParamVoEntity.getParams().put("receiveTimeScope",req.getTimeScope());
		listParamVoEntity.getParams().put("ebCompId",req.getEbCompId());
		listParamVoEntity.getParams().put("sdkModule",req.getSdkModule());
		listParamVoEntity.getParams().put("continueDimension","todo");
		listParamVoEntity.getParams().put("element",req.getEbCompId());
		listParamVoEntity.setDisturbType(1);
		listParamVoEntity.setCustomDisplayColumns(columns);

		//6.获取待办列表表格
		WeaTableEntity todoListData = getRequestListDataService().getTodoListData(listParamVoEntity);

		// Widths are reset after the service call and summed into scrollX; four columns including
		// request name give 200 + 3 × 100 = 500.
		int scrollX = 0;
		for(WeaTableColumnEntity c : columns){
			boolean isSubject = c.getDataIndex().equals(RequestListCenterColumnEnum.REQUEST_NAME.getId());
			c.setWidth(isSubject?"200px":"100px");
			scrollX += isSubject?200:100;
		}

		//7.数据行
		List<HashMap> displayDataList = todoListData.getDisplayData();
		// Adds stayTime to each row from receivedatetime, parsed with
		// RequestListTimeUtil.YYYY_MM_DD_H_M_S; a null value becomes the string "null" and fails
		// to parse, and any parse failure is logged while that row is left without stayTime and
		// the loop continues.
		for(HashMap displayData:displayDataList){

			try {

				displayData.put("stayTime",RequestListCenterUtil.getStayTime(RequestListTimeUtil.YYYY_MM_DD_H_M_S.get().
												parse(String.valueOf(displayData.get("receivedatetime"))),
						user));

			} catch (ParseException e) {
				logger.error("err",e);
			}

		}

		//8.获取当前用户配置的打开方式
		String flowPageOpenType = ServiceUtil.getService(PersonalSetServiceImpl.class, user)
				.flowOpenType();
		// Read through a second PersonalSetServiceImpl lookup and passed unchanged into the
		// response.
		boolean showUnoperator = ServiceUtil.getService(PersonalSetServiceImpl.class, user).showNoUnoperator();

		//9.封装返回对象
		CenterTodoDataRes rt = new CenterTodoDataRes(req.getTimeScope(),
				RequestListCenterUtil.buildTimeOptions(user),
				 displayDataList,
				 columns, flowPageOpenType,showUnoperator,scrollX);

		return rt;

	}

	/**
	 * Changes countReq in place: an empty time scope becomes the near-one-month key, which execute
	 * sends as receiveTimeScope and echoes back.
	 */
	public RequestListFlowCenterTodoDataCmd(OverViewCountReq countReq, String todoTabId,WeaUser user) {

		this.req = countReq;

		if (StringUtils.isEmpty(countReq.getTimeScope())) {

			req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());

		}

		this.user = user;
		this.todoTabId = todoTabId;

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
