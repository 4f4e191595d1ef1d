package com.zalmevel.workflow.pathdef.pathnode.cmd.forward;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForwardSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForwardSetServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点的转发设置
 * 
 */

public class GetNodeForwardSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {

	/**
	 * Used both to rewrite the custom names and to fetch the extra locale parameters for each DTO.
	 */
	@Autowired
	WfpMultiLangUtil wfpMultiLangUtil;
	/**
	 * Expects params to hold "nodeId"; the user goes to the service lookup and to every
	 * multi-language call.
	 */
	public GetNodeForwardSetFormCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The same id is used as a long for the service and multi-language calls and as its
		// decimal text, e.g. "1001", inside each DTO.
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

		// The returned entity is changed in place by the six setters below; a null return would
		// fail with a NullPointerException at the first setter.
		WfpNodeForwardSetEntity nodeForwardSetEntity = getNodeForwardSetService().getNodeForwardSet(nodeId);

		//多语言支持
		nodeForwardSetEntity.setDoneBeforwardCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward, Long.valueOf(nodeId), user));
		nodeForwardSetEntity.setDoneRemarkCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark, Long.valueOf(nodeId), user));
		nodeForwardSetEntity.setTodoBeforwardCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward, Long.valueOf(nodeId), user));
		nodeForwardSetEntity.setTodoRemarkCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark, Long.valueOf(nodeId), user));
		nodeForwardSetEntity.setEndBeforwardCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward, Long.valueOf(nodeId), user));
		nodeForwardSetEntity.setEndRemarkCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark, Long.valueOf(nodeId), user));

		Map<String, Object> result = new HashMap<>();
		Map<String, Object> done = new HashMap<>();
		Map<String, Object> todo = new HashMap<>();
		Map<String, Object> end = new HashMap<>();
		

		// Field mapping per stage: isForward reads the Open flag, allowSubOpt the Remark flag and
		// allowForward the Beforward flag, each turned into a boolean by BoolTransUtil.
		todo.put("isForward", BoolTransUtil.toBool(nodeForwardSetEntity.getTodoOpen()));
		todo.put("allowSubOpt", BoolTransUtil.toBool(nodeForwardSetEntity.getTodoRemark()));
		todo.put("allowForward", BoolTransUtil.toBool(nodeForwardSetEntity.getTodoBeforward()));
		todo.put("key", "todo");
		// The title is a label looked up by numeric id in SystemEnv, with the Chinese text passed
		// next to it; done and end use their own ids.
		todo.put("title",SystemEnv.getHtmlLabelName(84003L, "待办审批转发"));

		

		//增加多语言需要展示的参数
		Map<String, Object> todoAllowSubOptCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark, nodeId, user);
		Map<String, Object> todoAllowForwardCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward, nodeId, user);
		
		// The name DTOs follow the same pairing as the flags: allowSubOptCusName uses the remark
		// field enum and allowForwardCusName the beforward enum, each with the node id text, the
		// name set above, false, and the extra locale parameters fetched for that same enum.
		todo.put("allowSubOptCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark, nodeId + "", nodeForwardSetEntity.getTodoRemarkCusName(), false, todoAllowSubOptCusNameOtherParams));
		todo.put("allowForwardCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward, nodeId + "", nodeForwardSetEntity.getTodoBeforwardCusName(), false, todoAllowForwardCusNameOtherParams));


		done.put("isForward", BoolTransUtil.toBool(nodeForwardSetEntity.getDoneOpen()));
		done.put("allowSubOpt", BoolTransUtil.toBool(nodeForwardSetEntity.getDoneRemark()));
		done.put("allowForward", BoolTransUtil.toBool(nodeForwardSetEntity.getDoneBeforward()));
		done.put("key", "done");
		done.put("title",SystemEnv.getHtmlLabelName(84004L, "已办审批转发"));

		Map<String, Object> doneAllowSubOptCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark, nodeId, user);
		Map<String, Object> doneAllowForwardCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward, nodeId, user);
		
		done.put("allowSubOptCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark, nodeId + "", nodeForwardSetEntity.getDoneRemarkCusName(), false, doneAllowSubOptCusNameOtherParams));
		done.put("allowForwardCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward, nodeId + "", nodeForwardSetEntity.getDoneBeforwardCusName(), false, doneAllowForwardCusNameOtherParams));


		// The end stage likewise uses the End flags and the end_* enums.
		end.put("isForward", BoolTransUtil.toBool(nodeForwardSetEntity.getEndOpen()));
		end.put("allowSubOpt", BoolTransUtil.toBool(nodeForwardSetEntity.getEndRemark()));
		end.put("allowForward", BoolTransUtil.toBool(nodeForwardSetEntity.getEndBeforward()));
		end.put("key", "end");
		end.put("title",SystemEnv.getHtmlLabelName(84005L, "结束审批转发"));

		Map<String, Object> endAllowSubOptCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark, nodeId, user);
		Map<String, Object> endAllowForwardCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward, nodeId, user);
		
		end.put("allowSubOptCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark, nodeId + "", nodeForwardSetEntity.getEndRemarkCusName(), false, endAllowSubOptCusNameOtherParams));
		end.put("allowForwardCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward, nodeId + "", nodeForwardSetEntity.getEndBeforwardCusName(), false, endAllowForwardCusNameOtherParams));

		// HashMap keeps no insertion order, so consumers must find the stages by key, not by
		// position.
		result.put("done", done);
		result.put("todo", todo);
		result.put("end", end);
		return result;
	}

	/**
	 * Resolves the service implementation through ServiceUtil for the current user each time it is
	 * called; execute calls it once.
	 */
	NodeForwardSetService getNodeForwardSetService() {
		return ServiceUtil.getService(NodeForwardSetServiceImpl.class, user);
	}
}
