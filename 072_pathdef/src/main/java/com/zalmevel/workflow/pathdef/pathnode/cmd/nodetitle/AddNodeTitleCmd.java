/*
 * Inserts one node title setting. Execute gives the caller's entity a fresh id, a delete type of 0
 * and the current tenant key. It then passes the entity to one of two DAOs, chosen by whether
 * NodeUtil.isFree accepts its node id, and reports that DAO's row count.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.FreeNodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.NodeTitleSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddNodeTitleCmd extends AbstractCommonCommand<Map<String, Object>> {

	@Autowired
	NodeTitleSetDao nodeTitleSetDao;

	@Autowired
	FreeNodeTitleSetDao freeNodeTitleSetDao;

	/**
	 * Entity supplied by the caller; execute changes it in place, so the caller sees the generated
	 * id afterwards.
	 */
	private WfpNodeTitleEntity wfpNodeTitleEntity;

	public AddNodeTitleCmd(WfpNodeTitleEntity wfpNodeTitleEntity, WeaUser user) {
		this.wfpNodeTitleEntity = wfpNodeTitleEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		wfpNodeTitleEntity.setId(IdGenerator.generate());
		wfpNodeTitleEntity.setDeleteType(0);
		// The tenant comes from the current tenant context, not from the user passed to the
		// constructor.
		wfpNodeTitleEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
		long row = 0;
		if(NodeUtil.isFree(wfpNodeTitleEntity.getNodeId())) {
			row = freeNodeTitleSetDao.addNodeTitleSet(wfpNodeTitleEntity);	
		}else {
			row = nodeTitleSetDao.addNodeTitleSet(wfpNodeTitleEntity);
		}
		// The map carries only the DAO's return value, under the key row.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		return result;
	}
}
