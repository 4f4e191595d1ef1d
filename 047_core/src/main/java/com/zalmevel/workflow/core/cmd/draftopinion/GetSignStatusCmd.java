/*
 * Returns the current user's countersign status for one draft opinion as an int. The opinion is
 * either handed in ready by the second constructor or loaded by id in execute. getSignStatus then
 * resolves the user's org info, turns it into a dimension id through two other commands, and reads
 * the status from the first matching relation row. Every path that finds no opinion, no enabled
 * countersign or no relation row returns 0.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRelationDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRelationEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSignStatusCmd extends AbstractCommand<Integer> {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WfcDraftOpinionDao draftOpinionDao;
    
    @Autowired
    private WfcDraftOpinionRelationDao draftOpinionRelationDao;
    
    private long opinionId;
    private WfcDraftOpinionEntity draftOpinionEntity;
    
    public GetSignStatusCmd(long opinionId, WeaUser user) {
		this.opinionId = opinionId;
		this.user = user;
	}
	
    public GetSignStatusCmd( WfcDraftOpinionEntity draftOpinionEntity, WeaUser user) {
    	this.draftOpinionEntity = draftOpinionEntity;
    	this.user = user;
    }
	
	@Override
	public Integer execute(CommandContext commandContext) {
		// Loads by id only when no entity was given and the id is positive; with no entity and an
		// id of 0, execute returns 0.
		if(draftOpinionEntity == null && opinionId>0) {
			draftOpinionEntity = this.draftOpinionDao.selectOne(user.getTenantKey(),opinionId);
		}
		return getSignStatus(draftOpinionEntity,user.getTenantKey(),user.getUserId());
	}

	/** 拟稿意见记录 确认状态 */
    private int getSignStatus(WfcDraftOpinionEntity draftOpinionEntity, String tenantKey, long userId) {
    	  int signStatus = 0;
    	  if(draftOpinionEntity == null ) {
    		  return signStatus;
    	  }
          // Only the value 1 enables countersign; for any other value the status stays 0 and no
          // org, dimension or relation lookup runs.
          if (1 ==draftOpinionEntity.getEnableCountersign()){
              Map<String,Long>  orgInfoMap =CommandExecutorUtil.execute(new GetDeptIdAndCompanyIdCmd(userId));
              // The dimension id comes from the opinion's countersign type together with the dept
              // and company map returned for userId.
              long dimensionId= DataTransUtil.getLongValue((Object) CommandExecutorUtil.execute(new GetDimensionIdCmd(draftOpinionEntity.getConterSignType(),orgInfoMap,user)));
              List<WfcDraftOpinionRelationEntity> opinionRelations = draftOpinionRelationDao.selectByOpinionIdAndDimensionId(tenantKey, draftOpinionEntity.getId(), dimensionId);
              if(opinionRelations!=null && !opinionRelations.isEmpty()) {
            	  // When several relation rows match the opinion and dimension, only the first in
            	  // the DAO's order is used.
            	  signStatus = opinionRelations.get(0).getSignStatus();
              }
          }
          return signStatus;
    }

   
}
