/*
 * Collects, for the user's tenant, the IDs of the nodes a request has been operated on together
 * with its current nodes. A request ID of -1 returns an empty set without any query. Otherwise the
 * DAO's set of operated nodes is extended with each current node ID. Because the result is a set,
 * a node that is both operated and current appears only once.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取请求已操作过的节点及当前节点
 */
public class GetRequestOperatedNodeCmd extends AbstractCommonCommand<Set<Long>>{
	static final Logger logger = LoggerFactory.getLogger(GetRequestOperatedNodeCmd.class);

	private long requestId;

	@Autowired
	SubRequestDao subRequestDao;
	@Autowired
	CurrentNodeDao currentNodeDao;

	/**
	 * Assigns user to an inherited field; execute reads the tenant key from it.
	 */
	public GetRequestOperatedNodeCmd(long requestId, WeaUser user) {
		this.requestId = requestId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Set<Long> execute(CommandContext commandContext) {

		// This empty set is returned only in the -1 case; otherwise the DAO result replaces it.
		Set<Long> operatedNodeIds = new HashSet<Long>(16);
		if(requestId==-1){
			//新建
			return operatedNodeIds;
		}
		operatedNodeIds = subRequestDao.getOperatedNodeIds(requestId, user.getTenantKey());
		
		List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
		for (CurrentNodeEntity nodeEntity : currentNodes) {
			operatedNodeIds.add(nodeEntity.getNodeId());
		}
		
		return operatedNodeIds;
	}
	
}
