/*
 * Saves a node title setting as either an insert or an update. Execute first turns away free nodes
 * whose request id is 0. doUpdate then chooses insert or update from the entity id and routes each
 * to the free-node or regular DAO by NodeUtil.isFree.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.FreeNodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.NodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateNodeTitleCmd extends AbstractCommonCommand<Map<String, Object>> {

	@Autowired
	NodeTitleSetDao nodeTitleSetDao;

	@Autowired
	FreeNodeTitleSetDao freeNodeTitleSetDao;

	@Autowired
	WfpLogUtil wfpLogUtil;

	private WfpNodeTitleEntity wfpNodeTitleEntity;

	public UpdateNodeTitleCmd(WfpNodeTitleEntity wfpNodeTitleEntity, WeaUser user) {
		this.wfpNodeTitleEntity = wfpNodeTitleEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {

		boolean isFree = NodeUtil.isFree(wfpNodeTitleEntity.getNodeId());
		if (isFree) {
			// A free node with request id 0 is skipped entirely and the caller gets null instead
			// of a map, so callers must handle both results.
			if(wfpNodeTitleEntity.getRequestId() == 0) {
				return null;
			}
		}
		doUpdate();
		// A completed save always returns an empty map; the row count from doUpdate is not passed
		// on.
		return new HashMap<String, Object>();
	}

	/**
	 * A negative id marks a new record. For example, id -1 gets a generated id and a create time
	 * and is inserted, while id 0 or any positive id keeps its value, gets an update time and is
	 * updated.
	 */
	private long doUpdate() {
		long row = 0;
		if (wfpNodeTitleEntity.getId() < 0) {
			// The generated id replaces the negative marker on the caller's entity, so the caller
			// can read the stored id after execute.
			wfpNodeTitleEntity.setId(IdGenerator.generate());
			wfpNodeTitleEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			if(NodeUtil.isFree(wfpNodeTitleEntity.getNodeId())) {
				row = freeNodeTitleSetDao.addNodeTitleSet(wfpNodeTitleEntity);
			}else {
				row = nodeTitleSetDao.addNodeTitleSet(wfpNodeTitleEntity);
			}
		} else {
			wfpNodeTitleEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());

			if(NodeUtil.isFree(wfpNodeTitleEntity.getNodeId())) {
				row = freeNodeTitleSetDao.updateNodeTitleSet(wfpNodeTitleEntity);
			}else {
				row = nodeTitleSetDao.updateNodeTitleSet(wfpNodeTitleEntity);
			}
		}
		return row;
	}

}
