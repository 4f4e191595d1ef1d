/*
 * Fills derived properties on the request runtime data before a flow command uses it. These are
 * the related form data, the creating user, the acting user and employee, the submit-confirm flag,
 * and free-node properties for the user's current node. The constructor assigns a fresh
 * operate-log id, so each new command instance gives the runtime data a new id. execute changes
 * the runtime data passed in and returns that same object.
 */
package com.zalmevel.workflow.core.cmd.flow.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class InitRuntimeDataPropCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

	private boolean isSubmitConfirm;



	@Autowired
	FreeNodePropDao freeNodePropDao;


	public InitRuntimeDataPropCmd(RequestRuntimeDataEntity runtimeData, boolean isSubmitConfirm) {

		super(runtimeData);
		// The id is generated when the command is constructed, not when execute runs.
		runtimeData.setOperateLogId(IdGenerator.generate());

		this.isSubmitConfirm = isSubmitConfirm;
	}

	@Override
	public RequestRuntimeDataEntity execute(CommandContext commandContext) {
		DataRelateServiceImpl service = ServiceUtil.getService(DataRelateServiceImpl.class);
		List<FormDataEntity> formDataRelates = service.getFormDataRelateByRequestId(runtimeData.getRequestId(), user);
		runtimeData.setFormDataRelates(formDataRelates);
		RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
		// Without base info, the creating user is left unset.
		if(requestBaseInfo!=null){
			long creater = requestBaseInfo.getUserId();
			WeaUser createUser = OrgUtil.getUser(creater);
			runtimeData.setCreateUser(createUser);
		}
		WeaUser currentUser = user;
		// user id 0 is handled as the robot user
		if (user.getUserId().longValue() == 0L) {
			// The robot user for the tenant stands in for the caller. A non-empty incoming user
			// name overrides the robot's name. No current employee is set on this path.
			currentUser = RobotUtil.getRoboter(user.getTenantKey());
			if (user.getUserName() != null && !"".equals(user.getUserName())) {
				currentUser.setUserName(user.getUserName());
			}
		}else{
			SimpleEmployee currentEmployee = OrgUtil.transWeaUser2Employee(user);
			runtimeData.setCurrentEmployee(currentEmployee);
		}
		runtimeData.setSubmitConfirm(isSubmitConfirm);
		// currentUser is either the robot or the caller. The command's own user field is not
		// changed.
		runtimeData.setCurrentUser(currentUser);

		WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
		// Free-node properties are loaded only when the current node is a new free node. Otherwise
		// the existing value is left as it was.
		if(userCurrentNode!=null&& FreePathUtil.isNewFreeNode(userCurrentNode.getBaseInfo())){
			WfcFreeNodePropEntity freeNodeProp = null;
			// Fork-end nodes are looked up by fork-end node id and all other nodes by node id.
			// Both lookups are scoped by request id and the user's tenant.
			if (userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
				freeNodeProp = freeNodePropDao.findByForkEndNodeId(runtimeData.getRequestId(), userCurrentNode.getId(), user.getTenantKey());
			} else {
				freeNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(), userCurrentNode.getId(), user.getTenantKey());
			}
			runtimeData.setFreeNodeProp(freeNodeProp);
		}
		return runtimeData;
	}


}
