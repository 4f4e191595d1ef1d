/*
 * Asks the IM service over RPC whether a group chat exists for the request under module
 * "workflow", for the current user and tenant, and returns its id as a string under groupId. Any
 * exception is logged and an empty map is returned, so callers must treat a missing groupId as no
 * answer.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.im.EntityGroupCheck;
import com.zalmevel.mc.api.rest.ImSyncRest;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询流程对应的事项群聊，返回群组id
 */
public class JudgeMattersGroupIsExistCmd extends AbstractCommand<Map<String,Object>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@RpcReference
	ImSyncRest imSyncRest;

	/**
	 * The request id is read from requestParam under the key "requestId" when execute runs.
	 */
	public JudgeMattersGroupIsExistCmd(Map<String, Object> requestParam, WeaUser user) {
		this.params = requestParam;
		this.user=user;
	}

	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		Map<String,Object> resultMap=new HashMap<>();
		long requestId = DataTransUtil.getLongValue(params.get("requestId"));
		try{
			EntityGroupCheck entityGroupCheck=new EntityGroupCheck();
			entityGroupCheck.setEmployeeId(user.getUserId());
			entityGroupCheck.setEntityId(requestId);
			entityGroupCheck.setModule("workflow");
			entityGroupCheck.setTenantKey(user.getTenantKey());
			WeaResult<Long> result=imSyncRest.checkEntityGroup(entityGroupCheck);
			// The returned id is stored through null2String, so the value is always a string.
			resultMap.put("groupId", DataTransUtil.null2String(result.getData()));
		} catch (Exception e) {
			logger.error("err", e);
		}

		return resultMap;
	}
}
