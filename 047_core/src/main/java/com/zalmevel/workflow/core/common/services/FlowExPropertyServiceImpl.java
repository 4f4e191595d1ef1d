/*
 * Supplies comment-side base information for a target. For the workflow and ebuilderworkflow
 * modules it builds a CommentBaseDomainEntity from the request's stored name. For any other module
 * it defers to the inherited lookup. The request sharding key for targetId is set before any
 * lookup and cleared in a finally block.
 */
package com.zalmevel.workflow.core.common.services;

import com.zalmevel.basecommon.comment.entity.CommentBaseDomainEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.service.property.AbstractExPropertyServiceImpl;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * flowExPropertyService
 */
@Service("flowExPropertyService")
public class FlowExPropertyServiceImpl extends AbstractExPropertyServiceImpl<EntityType> {

	@Autowired
	RequestBaseDao requestBaseDao ;
	
	@Override
	public CommentBaseDomainEntity getBaseDomainEntity(Long targetId,
			EntityType module) {
		try {
			RequestShardingTableUtil.addSharingKey(targetId);
			if (null != targetId && null != module && (EntityType.workflow.equals(module) || EntityType.ebuilderworkflow.equals(module) )) {
				// The lookup is scoped to the current tenant and runs against whichever shard the
				// key set above selects.
				RequestBaseInfoEntity baseInfoEntity = requestBaseDao.findByRequestId(targetId, TenantUtil.getCurrentTenantKey());
				CommentBaseDomainEntity baseDomainEntity = new CommentBaseDomainEntity();
				baseDomainEntity.setId(targetId);
				baseDomainEntity.setName(baseInfoEntity.getRequestName());
				baseDomainEntity.setModule(module);
				return baseDomainEntity;
			}
			return super.getBaseDomainEntity(targetId, module);
		} finally {
			// Runs even when an exception is thrown, so the sharding key does not carry over into
			// later calls.
			RequestShardingTableUtil.removeSharingKey();
		}
	}

}
