/*
 * Collects the condition keys attached to a workflow's operator settings. execute first asks
 * GetRefPublicNodesByWfIdCmd for the public nodes the workflow references. It then passes those
 * ids to the settings query so that their settings are included, and keeps each positive key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetRefPublicNodesByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOperatorConditionKeyByWorkflowIdCmd extends AbstractCommonCommand<List<Long>>{
	private Logger logger = LoggerFactory.getLogger(getClass());
	private long workflowId;
	/**
	 * Only the three-argument constructor sets this; when it is true the public-node lookup is
	 * skipped.
	 */
	private boolean isDelete;
	private WeaUser user;
	@Autowired
	OperatorSetDao operatorSetDao;
	/*
	 * 获取流程权限设置关联的条件
	 */
	@Override
	public List<Long> execute(CommandContext commandContext) {
		String tenantKey = getTenantKey();
		List<Long> operatorConditionList = new ArrayList<Long>();
		List<Long> pubNodeIds = null;
        //未删除时才查询引用的公共节点
        if(!isDelete && workflowId>0){
            try {
                pubNodeIds = CommandExecutorUtil.execute(new GetRefPublicNodesByWfIdCmd(workflowId, user));
            }catch (Exception e){
                logger.error("GetOperatorConditionKeyByWorkflowIdCmd GetRefPublicNodesByWfIdCmd ERROR:", e);
            }
        }
		List<OperatorSetEntity> operatorSetList = operatorSetDao.getOperatorSetListByWorkflowId(workflowId, pubNodeIds, tenantKey);
		if(operatorSetList != null && operatorSetList.size()>0){
			for(OperatorSetEntity operatorSet:operatorSetList){
				// Keys that convert to zero or below are dropped; duplicates are kept, in the
				// order the settings are returned.
				long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
				if(conditionKey>0){
					 operatorConditionList.add(conditionKey);
				}
			}
		}
		return operatorConditionList;
	}

	public GetOperatorConditionKeyByWorkflowIdCmd(long workflowId, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
	}

	public GetOperatorConditionKeyByWorkflowIdCmd(long workflowId, boolean isdelete, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
		this.isDelete = isdelete;
	}

	public BizLogContext getLogContext() {
		return null;
	}

    /**
     * Fills user from the current user when none was given, then uses its tenant before falling
     * back to the current tenant.
     */
    private String getTenantKey() {
        if(user == null) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
