/*
 * Creates an add or minus operator setting for a workflow and records the creation in the workflow
 * log. execute fills in a generated id, the creator, create and update times, a delete type of 0
 * and the tenant key, then inserts the entity. Only when the insert reports success does it read
 * the row back by id and pass it to doWriteLog. doWriteLog builds a log entry that targets the
 * workflow, adds readable node names and operator type text to the stored entity, and writes that
 * entity as the new values.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;
import com.zalmevel.workflow.pathdef.path.util.WfpAddMinusOperatorUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddWfpAddMinusOperatorCmd extends AbstractCommonCommand<Boolean> {
	/**
	 * 添减签操作者配置实体
	 */
	private WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity;
	@Autowired
	private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;
	@Autowired
	private WfpComInfoUtil comInfoUtil;
	@Autowired
	private WfpAddMinusOperatorUtil wfpAddMinusOperatorUtil;
	@Autowired
	private WfpNodeUtil wfpNodeUtil;

	/**
	 * 构造方法
	 *
	 * @param wfpAddMinusOperatorEntity
	 * @param user
	 */
	public AddWfpAddMinusOperatorCmd(WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity, WeaUser user) {
		this.wfpAddMinusOperatorEntity = wfpAddMinusOperatorEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// The generated id is kept on the entity so that the stored row can be read back after the
		// insert.
		wfpAddMinusOperatorEntity.setId(IdGenerator.generate());
		wfpAddMinusOperatorEntity.setCreator(user.getUserId());
		wfpAddMinusOperatorEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		wfpAddMinusOperatorEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		wfpAddMinusOperatorEntity.setDeleteType(0);
		wfpAddMinusOperatorEntity.setTenantKey(user.getTenantKey());
		boolean result = wfpAddMinusOperatorDao.insert(wfpAddMinusOperatorEntity);
		if (result) {
			// Reading the row back gives the log the values as stored, not the caller's input.
			WfpAddMinusOperatorEntity newEntity = wfpAddMinusOperatorDao.selectById(wfpAddMinusOperatorEntity.getId(),
					user.getTenantKey());
			doWriteLog(newEntity);
		}
		return result;
	}

	private void doWriteLog(WfpAddMinusOperatorEntity newEntity) {
		long workflowId = newEntity.getWorkflowId();
		WfpLogEntity logEntity = new WfpLogEntity();
		// Any belong type other than MINUS_OPERATOR is logged as an add operator.
		WfpLogSmallType logSmallType = newEntity.getBelongType() == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ?
				WfpLogSmallType.WFP_MINUS_OPERATOR :
				WfpLogSmallType.WFP_ADD_OPERATOR;
		logEntity.setSmallType(logSmallType);
		// The target id is the workflow id as a string; for example, 1024 becomes "1024".
		logEntity.setTargetId(workflowId + "");
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
		logEntity.setTargetName(baseInfoEntity.getWorkflowName());
		logEntity.setOperateType(WfLogOperateType.ADD);
		// Node names are looked up only for a positive multi value; otherwise the log field is
		// left as it was.
		if (newEntity.getAllowNodeMulti() > 0) {
			String nodesName = wfpAddMinusOperatorUtil
					.getNodeNames(newEntity.getAllowNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE,
							user);
			newEntity.setAllowNodeLog(nodesName);
		}
		if (newEntity.getOperatorNodeMulti() > 0) {
			String nodesName = wfpAddMinusOperatorUtil
					.getNodeNames(newEntity.getOperatorNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
			newEntity.setOperatorNodeLog(nodesName);
		}
		// Operator type text is added only when a type is set.
		if (newEntity.getOperatorType() != null) {
			newEntity.setOperatorTypeLog(wfpAddMinusOperatorUtil.getOperatorTypeLog(newEntity.getOperatorType()));
		}
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);
	}
}
