package com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo.WfpNodeTurnTodoSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeTurnTodoSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeTurnTodoSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取节点转待办设置表单
 *
 */
public class GetNodeTurnTodoSetFormCmd extends AbstractCommonCommand<Map<String, Object>>{

	public GetNodeTurnTodoSetFormCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The node id comes from the request params under the key nodeId and is converted to a
		// long before the service lookup.
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		WfpNodeTurnTodoSetEntity nodeTurnTodoSetEntity = this.getService().getNodeTurnTodoSet(nodeId);
		
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("feedbackControl", nodeTurnTodoSetEntity.getFeedbackControl());
		List<WeaFormOption> options = new ArrayList<WeaFormOption>();
		for(WfpFeedBackControlEnum item : WfpFeedBackControlEnum.values()) {
			// Each option's value is the enum's type number converted to a string. Its label is
			// localized by label id, with the enum's own label as the fallback text.
			options.add(new WeaFormOption(item.getType()+"", SystemEnv.getHtmlLabelName(item.getLabelId(), item.getLabel())));
		}
		result.put("feedbackControlOption", options);
		return result;
	}

	/**
	 * The service is obtained on each call from ServiceUtil for the implementation class and the
	 * current user, then cast to the interface.
	 */
	private NodeTurnTodoSetService getService() {
        return (NodeTurnTodoSetService) ServiceUtil.getService(NodeTurnTodoSetServiceImpl.class, user); 
    }
}
