/*
 * Lists the tabs of the supervise center for the user together with the time-scope options. Each
 * supported supervise dimension tab becomes a tab DTO with a localized label. The first tab is
 * marked as current. The constructor stores the user and fills an empty time scope with the
 * near-one-month key before execute reads it.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterTodoTabDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoTabRes;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * @description: 获取督办中心TAB列表
 */
public class RequestListFlowCenterSuperviseTabCmd extends AbstractCommand<CenterTodoTabRes>
{

	private OverViewCountReq req;


	@Override
	public CenterTodoTabRes execute(CommandContext commandContext) {

		List<FlowCenterTodoTabDto> tabDtoList = new ArrayList<>();

		//1.获取督办TAB列表
		List<RequestListDimensionEntity> superviseTabs = RequestListCenterUtil.getSupportDisplayTab(RequestListDimensionEnum.SUPERVISE, user);

		// The first supported tab is always reported as current; an empty tab list makes get(0)
		// throw IndexOutOfBoundsException.
		String currentTab = String.valueOf(superviseTabs.get(0).getTabid());

		//2.构造tab对象
		for(RequestListDimensionEntity dimensionTab:superviseTabs){
			// Keeps the order of superviseTabs; the id becomes a string, the label is localized
			// from tablabel with the tab's default label passed in, and all three flags are false.
			tabDtoList.add(new FlowCenterTodoTabDto(String.valueOf(dimensionTab.getTabid()),
					SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(),user.getLanguageId(),user.getTenantKey(),dimensionTab.getDefaultLabel())
					,false,false,false)
			);
		}

		//3.封装返回对象
		CenterTodoTabRes rt = new CenterTodoTabRes(req.getTimeScope(),
				RequestListCenterUtil
						.buildTimeOptions(user),
				currentTab,tabDtoList);

		return rt;

	}

	public RequestListFlowCenterSuperviseTabCmd(OverViewCountReq countReq, WeaUser user) {

		this.req = countReq;

		if (StringUtils.isEmpty(countReq.getTimeScope())) {

			req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());

		}

		this.user = user;

	}

}
