/*
 * Decides whether the operator settings of a node refer to variables, returning true or false.
 * execute first maps the node id to its published node id, then loads that node's operator sets
 * for the tenant. A set counts if its objectId or levelObj is below -1, or if any of its positive
 * condition keys has variables in the condition builder. Any exception is logged and the answer is
 * false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoCheckHasVariableByNodeIdCmd extends AbstractCommonCommand<Boolean> {

    Logger logger = LoggerFactory.getLogger(DoCheckHasVariableByNodeIdCmd.class);

    protected long nodeId;

    protected String tenantKey;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    @Autowired
    WfpConditionUtil wfpConditionUtil;

    public DoCheckHasVariableByNodeIdCmd(long nodeId, String tenantKey, WeaUser user) {
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // The field itself is overwritten with the published node id, so running execute again
            // maps from the already mapped id.
            this.nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);// 获取发布节点上的节点id
            List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetEntityByNodeId(nodeId, tenantKey);
            //提取出有conditionKey的oparatorSet
            List<Long> conditionKeys = operatorSetEntityList.stream().map(o -> DataTransUtil.getLongValue(o.getConditionKey())).filter(o -> o > 0).collect(Collectors.toList());
            //提取有objectId或者是levelObj为变量id的操作者设置
            List<Long> objectId = operatorSetEntityList.stream().filter(o ->  DataTransUtil.getLongValue(o.getObjectId()) < -1 || DataTransUtil.getLongValue(o.getLevelObj()) < -1).
                    map(o -> DataTransUtil.getLongValue(o.getObjectId()) < -1 ? DataTransUtil.getLongValue(o.getObjectId()): DataTransUtil.getLongValue(o.getLevelObj())).
                    collect(Collectors.toList());
            //从条件构建中查conditionKey下的变量
            Map<Long, List<Long>> varByConditionKey = wfpConditionUtil.getVarByConditionKey(conditionKeys, user);
            // Both checks are computed before this line. A null map from the variable lookup
            // counts as having no variables.
            return !objectId.isEmpty() || (varByConditionKey != null && !varByConditionKey.isEmpty());
        } catch (Exception e) {
            logger.error("DoCheckHasVariableByNodeIdCmd ERROR:", e);
        }
        // Reached only after an exception, so any failure reads as "no variables".
        return false;
    }
}
