/*
 * Creates the operator group for a single node by delegating to DoSaveOrUpdateNodeOperatorCmd. It
 * accepts operator settings either as ready-made maps or as OperatorSetEntity objects converted
 * through WfpOperatorUtil. It then looks up the node to get its workflow id and node type, and
 * passes a freshly generated id as a string. The command returns true when the save command runs
 * without throwing and false otherwise.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class initOperatorGroupCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(initOperatorGroupCmd.class);
    private long nodeId;
    private List<Map<String, Object>> operatorsSetMap;

    private WeaUser user;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public initOperatorGroupCmd(long nodeId, List<Map<String, Object>> operatorsSetMap, WeaUser user) {
        this.nodeId = nodeId;
        this.operatorsSetMap = operatorsSetMap;
        this.user = user;
    }

    /**
     * The entities are converted into the same map form that the other constructor takes directly,
     * and the user is passed to the conversion.
     */
    public initOperatorGroupCmd(List<OperatorSetEntity> operatorSetList, long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.operatorsSetMap = new ArrayList<>();
        WfpOperatorUtil.transEntity2Map(this.operatorsSetMap, operatorSetList, user);
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // This lookup runs outside the try and needs a non-null user, so a failure here propagates
        // to the caller instead of returning false.
        WfpNodeBaseEntity nodeBase = nodeBaseDao.getNodeBaseInfoById(nodeId, getTenantKey(), user.getLanguageId());
        long workflowId = nodeBase.getWorkflowId();
        try {
            // Start nodes pass "1" as the seventh argument and all other nodes pass "0". Every
            // other argument is the same in both calls, including the -1L third argument, the
            // empty name and a new id from IdGenerator.
            if (nodeBase.getNodeType() == WfpNodeType.START) {
                CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, -1L, "", operatorsSetMap, null, "1", "1",null, DataTransUtil.null2String(IdGenerator.generate()), user));
            } else {
                CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, -1L, "", operatorsSetMap, null, "0", "1",null, DataTransUtil.null2String(IdGenerator.generate()), user));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }

        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Uses the user's tenant when a user was given and falls back to the current tenant otherwise.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        } else {
            return TenantUtil.getCurrentTenantKey();
        }
    }

}
