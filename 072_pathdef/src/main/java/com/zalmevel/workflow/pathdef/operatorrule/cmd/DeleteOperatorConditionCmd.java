/*
 * Deletes the conditions attached to shared operator rules, issuing one DeleteConditionsCmd per
 * condition id. For each id in deleteIds, isPubGroup picks where the condition comes from. It is
 * either the shared rule itself, through the explicit conditionKeyParam or the key stored on the
 * rule, or every operator set that uses the rule. All work runs in one try block, so an exception
 * is logged and skips the remaining ids while deletions already issued are kept. execute returns
 * true in every case.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除操作人规则条件
 */
public class DeleteOperatorConditionCmd extends AbstractCommonCommand<Boolean> {

    Logger logger = LoggerFactory.getLogger(DeleteOperatorConditionCmd.class);

    /**
     * Rule ids as strings; each is converted with DataTransUtil.getLongValue before any lookup.
     */
    private List<String> deleteIds;

    private WeaUser user;

    /**
     * True deletes the rule's own condition; false deletes the conditions of operator sets that
     * use the rule.
     */
    boolean isPubGroup;

    /**
     * Above zero, this one condition id is deleted again for every id in deleteIds. At zero, each
     * rule's stored condition key is used. Below zero with isPubGroup set, nothing is deleted.
     */
    long conditionKeyParam;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    public DeleteOperatorConditionCmd(List<String> deleteIds, WeaUser user, boolean isPubGroup, long conditionKey) {
        this.deleteIds = deleteIds;
        this.user = user;
        this.isPubGroup = isPubGroup;
        this.conditionKeyParam = conditionKey;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            String tenantKey = user.getTenantKey();
            for (String deleteId : deleteIds) {
                //获取操作人规则ID
                long operatorPublicGroupId = DataTransUtil.getLongValue(deleteId);
                if(isPubGroup){
                	//删除条件
                    if(conditionKeyParam > 0) {
                    	List<Long> conditionIdList = new ArrayList<Long>();
                    	conditionIdList.add(conditionKeyParam);
                    	CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionIdList, user));
                    }else if(conditionKeyParam == 0) {
                    	// The rule is read here, so this command must run while the rule row still
                    	// exists. A key of zero or less means no condition is attached and is
                    	// skipped.
                    	OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(operatorPublicGroupId, tenantKey);
                        long conditionKey = operatorRuleEntity.getConditionKey();
                        if(conditionKey > 0) {
                        	List<Long> conditionIdList = new ArrayList<Long>();
                        	conditionIdList.add(conditionKey);
                        	CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionIdList, user));
                        }
                    }
                }else{
                	//获取使用该规则的操作人
                    List<OperatorSetEntity> operatorSetList = operatorSetDao.getOperatorSetEntityByGroupId(operatorPublicGroupId, tenantKey);
                    // A null or empty list means no operator set uses the rule, and nothing is
                    // deleted for this id. Set keys are converted to long, and only positive keys
                    // are deleted.
                    if(operatorSetList != null && operatorSetList.size() > 0){
                    	for (OperatorSetEntity operatorSet : operatorSetList) {
                            long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
                            if(conditionKey > 0) {
                            	List<Long> conditionIdList = new ArrayList<Long>();
                            	conditionIdList.add(conditionKey);
                            	CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionIdList, user));
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            logger.error("err",e);
        }
        // Callers cannot learn of a failure from the return value; failures appear only in the
        // error log.
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
