/*
 * Deletes add and minus operator settings of a workflow by id and writes one log entry for each
 * deleted row. execute returns false for an empty id list. It reads the rows before deleting them,
 * so their values are still available, then calls the batch delete with the workflow id, tenant
 * key and current time. It logs only when that delete reports success. doWriteLog resolves the
 * workflow once and, for each old row, adds readable node names and operator type text before
 * logging the row as the old values.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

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

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteWfpAddMinusOperatorCmd extends AbstractCommonCommand<Boolean> {
	/**
	 * 主键id集合
	 */
	private List<Long> deleteIds;
	/**
	 * 流程id
	 */
	private long workflowId;
	@Autowired
	private WfpComInfoUtil comInfoUtil;
	@Autowired
	private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;
	@Autowired
	private WfpAddMinusOperatorUtil wfpAddMinusOperatorUtil;

	/**
	 * 构造方法
	 *
	 * @param deleteIds
	 * @param workflowId
	 * @param user
	 */
	public DeleteWfpAddMinusOperatorCmd(List<Long> deleteIds, long workflowId, WeaUser user) {
		// Both the ids and the workflow id go to the batch delete; only the ids drive the lookup
		// used for logging.
		this.deleteIds = deleteIds;
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// An empty id list skips both DAO calls and reports false.
		if (deleteIds.size() == 0) {
			return false;
		}
		// The rows are read first because their values are needed for the log after the delete.
		List<WfpAddMinusOperatorEntity> logList = wfpAddMinusOperatorDao.selectByIds(deleteIds, user.getTenantKey());
		boolean result = wfpAddMinusOperatorDao
				.batchDelete(deleteIds, workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
		if (result) {
			doWriteLog(logList);
		}
		return result;
	}

	private void doWriteLog(List<WfpAddMinusOperatorEntity> logList) {
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
		// Without the workflow's base info no entries are written, though the delete has already
		// happened.
		if (baseInfoEntity == null) {
			return;
		}
		for (WfpAddMinusOperatorEntity oldEntity : logList) {
			WfpLogEntity logEntity = new WfpLogEntity();
			WfpLogSmallType logSmallType = oldEntity.getBelongType() == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ?
					WfpLogSmallType.WFP_MINUS_OPERATOR :
					WfpLogSmallType.WFP_ADD_OPERATOR;
			logEntity.setSmallType(logSmallType);
			// Here the target id comes from the base info rather than from the stored row.
			logEntity.setTargetId(baseInfoEntity.getId() + "");
			logEntity.setTargetName(baseInfoEntity.getWorkflowName());
			logEntity.setOperateType(WfLogOperateType.DELETE);
			// Node names are looked up only for positive multi values, as in the add command.
			if (oldEntity.getAllowNodeMulti() > 0) {
				String nodesName = wfpAddMinusOperatorUtil
						.getNodeNames(oldEntity.getAllowNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE,
								user);
				oldEntity.setAllowNodeLog(nodesName);
			}
			if (oldEntity.getOperatorNodeMulti() > 0) {
				String nodesName = wfpAddMinusOperatorUtil.getNodeNames(oldEntity.getOperatorNodeMulti(),
						MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
				oldEntity.setOperatorNodeLog(nodesName);
			}
			if (oldEntity.getOperatorType() != null) {
				oldEntity.setOperatorTypeLog(wfpAddMinusOperatorUtil.getOperatorTypeLog(oldEntity.getOperatorType()));
			}
			logEntity.setOldValues(oldEntity);
			// Each entry pairs the old row with a blank entity whose allowNodeType is -1, which
			// serves as its new values.
			WfpAddMinusOperatorEntity newEntity = new WfpAddMinusOperatorEntity();
			newEntity.setAllowNodeType(-1);
			logEntity.setNewValues(newEntity);
			WfpLogUtil.writeLog(logEntity);
		}
	}
}
