/*
 * Reports whether any operator set in the user's tenant still references a shared operator rule
 * through the HRM_GENERAL_PUBLIC_GROUP item type. The answer comes from
 * OperatorSetDao.getOperatorReference. DoDeleteBatchByIdsCmd uses it to refuse deletion of rules
 * in use.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否被引用
 *
 */
public class DoIsOperatorReferenceCmd extends AbstractCommonCommand<Boolean> {
	
	/**
	 * Id of the shared rule, matched against operator sets with the public-group item type.
	 */
	private long operatorPublicGroupId;

    private WeaUser user;
    
    @Autowired
    OperatorSetDao operatorSetDao;
	
	public DoIsOperatorReferenceCmd(long operatorPublicGroupId, WeaUser user) {
        this.operatorPublicGroupId = operatorPublicGroupId;
        this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		String tenantKey = user.getTenantKey();
		List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorReference(operatorPublicGroupId, DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), tenantKey);
		// True only when the DAO returns a non-empty list; a null or empty list counts as
		// unreferenced.
		if(operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
			return true;
		}else {
			return false;
		}
	}

}
