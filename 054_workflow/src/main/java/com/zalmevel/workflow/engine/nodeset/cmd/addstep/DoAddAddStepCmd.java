/*
 * Inserts a new add-step setting for one node, puts it in the module cache and writes an add entry
 * to the path-definition log. Before the insert, the caller's entity is filled in place with a
 * generated id, delete type 0, the user's tenant and creator, and the current time. The node id
 * then chooses between the free-node DAO and the standard DAO. The result map holds the DAO's
 * return value under "row".
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.FreeNodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddAddStepCmd extends AbstractCommonCommand<Map<String, Object>> {

	/**
	 * The setting to insert; execute mutates it, so the caller's object ends up carrying the
	 * generated id and audit fields.
	 */
	private WfpNodeAddStepEntity wfpNodeAddStepEntity;

	@Autowired
	NodeAddStepSetDao addStepSetDao;
	@Autowired
	FreeNodeAddStepSetDao freeNodeAddStepSetDao;

	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	BaseCache baseCache;

	public DoAddAddStepCmd(WfpNodeAddStepEntity wfpNodeAddStepEntity, WeaUser user) {
		this.wfpNodeAddStepEntity = wfpNodeAddStepEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {


		wfpNodeAddStepEntity.setId(IdGenerator.generate());
		// Delete type 0 marks the row as live, the same value the update command's query wrapper
		// filters on.
		wfpNodeAddStepEntity.setDeleteType(0);
		wfpNodeAddStepEntity.setTenantKey(user.getTenantKey());
		wfpNodeAddStepEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		wfpNodeAddStepEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		wfpNodeAddStepEntity.setCreator(user.getUserId());

		long row ;
		// Nodes that NodeUtil reports as free go to FreeNodeAddStepSetDao, and all other nodes go
		// to NodeAddStepSetDao.
		if (NodeUtil.isFree(wfpNodeAddStepEntity.getNodeId())) {
			 row = freeNodeAddStepSetDao.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
		} else {
			 row = addStepSetDao.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
		}

		// 放到缓存 中
		baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP", DataTransUtil.null2String(wfpNodeAddStepEntity.getNodeId()), wfpNodeAddStepEntity, WfpCacheKey.getTableName("NODE_ADDSTEP"));

		// Passing null as the old value makes the log record a pure addition with no prior state.
		writeLog(null, wfpNodeAddStepEntity);

		Map<String, Object> result = new HashMap<>();
		result.put("row", row);


		return result;
	}

	/**
	 * Looks the node up by the id in the inherited params map, not the entity's node id, and uses
	 * its name as both target name and operation description; the target id still comes from the
	 * entity.
	 */
	private void writeLog(WfpNodeAddStepEntity oldValue, WfpNodeAddStepEntity newValue) {

		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.NODE_ADDSTEP);
		logEntity.setTargetId(newValue.getNodeId()+"");
		logEntity.setTargetName(nodeBaseEntity.getNodeName());
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);

	}
}
