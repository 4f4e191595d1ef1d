/*
 * Declares the contract for robot-driven form filling: listing robot tasks, checking whether a
 * task may run, and running the robot flow for a request at a node.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 智能填单
 */
public interface RobotService {

	List<RobotTaskEntity> getAllRobotTaskList();

	/**
	 * Returns a boxed Boolean, so a null return would throw NullPointerException if a caller
	 * unboxes it.
	 */
	Boolean validateRobotFlow(RobotTaskEntity robotTaskEntity);

	/**
	 * Both task lookups are scoped by system id, tenant id and employee id; this one also narrows
	 * the result by request id.
	 */
	List<RobotTaskEntity> getRobotTaskByRequestid(long systemId, long tenantId, long requestId, String employeeId);

	List<RobotTaskEntity> getRobotTaskyNodeid(long systemId, long tenantId, String employeeId);

	/**
	 * Three robotFlow overloads exist: by request and node with the acting user, by a prepared
	 * task entity, or by request and node with an extra test parameter entity.
	 */
	RequestOperationResultEntity robotFlow(long requestId, long nodeid, WeaUser weaUser);

	RequestOperationResultEntity robotFlow(RobotTaskEntity robotTaskEntity);

	RequestOperationResultEntity robotFlow(long requestId, long nodeId, WeaUser roboter, WfcTestParamEntity testParam);
}
