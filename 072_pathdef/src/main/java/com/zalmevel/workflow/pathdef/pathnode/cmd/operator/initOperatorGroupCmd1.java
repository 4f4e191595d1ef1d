/*
 * Creates or replaces the operator group of a node and returns whatever
 * DoSaveOrUpdateNodeOperatorCmd returns, with optional overrides passed in otherParam. execute
 * first calls init to reset each setting to its sentinel and apply the overrides. It then
 * optionally deletes the node's existing operator sets and loads the node. Finally it works out
 * the workflow id, the create flag and the group id before delegating. The operator settings come
 * in as OperatorSetEntity objects and are converted to maps in the constructor.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.util.JsonUtil;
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

public class initOperatorGroupCmd1 extends AbstractCommonCommand<List<Map<String, String>>> {
    Logger logger = LoggerFactory.getLogger(initOperatorGroupCmd1.class);
    private long nodeId;

    /**
     * init resets these six settings on every execute; -1, an empty string or false means no
     * override was supplied.
     */
    private long workflowId;

    private long reserveGroupId;

    private int isCreate;

    private int isPub;

    private String groupName;

    private boolean needDelOldGroup;

    private List<Map<String, Object>> operatorsSetMap;

    private WeaUser user;

    /**
     * Optional keys are isPub, isCreate, reserveGroupId, workflowId, groupName and
     * needDelOldGroup; a null map leaves every setting at its sentinel.
     */
    private Map<String, Object> otherParam;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public initOperatorGroupCmd1(List<OperatorSetEntity> operatorSetList, long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.operatorsSetMap = new ArrayList<>();
        WfpOperatorUtil.transEntity2Map(this.operatorsSetMap, operatorSetList, user);
        this.user = user;
    }

    /**
     * Same as the three-argument constructor, plus the overrides that init reads.
     */
    public initOperatorGroupCmd1(List<OperatorSetEntity> operatorSetList, long nodeId, WeaUser user, Map<String, Object> otherParam) {
        this.nodeId = nodeId;
        this.operatorsSetMap = new ArrayList<>();
        WfpOperatorUtil.transEntity2Map(this.operatorsSetMap, operatorSetList, user);
        this.user = user;
        this.otherParam = otherParam;
    }

    /**
     * Only positive numbers and a non-empty group name replace the sentinels, so passing 0 or a
     * negative value has the same effect as leaving the key out.
     */
    public void init() {
        this.isPub = -1;
        this.isCreate = -1;
        this.reserveGroupId = -1L;
        this.workflowId = -1L;
        this.groupName = "";
        this.needDelOldGroup = false;
        if (otherParam != null) {
            int isPubTemp = DataTransUtil.getIntValue(otherParam.get("isPub"));
            if (isPubTemp > 0) {
                this.isPub = isPubTemp;
            }

            int isCreateTemp = DataTransUtil.getIntValue(otherParam.get("isCreate"));
            if (isCreateTemp > 0) {
                this.isCreate = isCreateTemp;
            }

            long reserveGroupIdTemp = DataTransUtil.getLongValue(otherParam.get("reserveGroupId"));
            if (reserveGroupIdTemp > 0) {
                this.reserveGroupId = reserveGroupIdTemp;
            }

            long workflowIdTemp = DataTransUtil.getLongValue(otherParam.get("workflowId"));
            if (workflowIdTemp > 0) {
                this.workflowId = workflowIdTemp;
            }

            String groupNameTemp = DataTransUtil.null2String(otherParam.get("groupName"));
            if (!"".equals(groupNameTemp)) {
                this.groupName = groupNameTemp;
            }
            String needDelOldGroupTemp = DataTransUtil.null2String(otherParam.get("needDelOldGroup"));
            // Only the text true, after trimming, turns deletion on; the match is case-sensitive,
            // so TRUE leaves it off.
            if ("true".equals(needDelOldGroupTemp.trim())) {
                this.needDelOldGroup = true;
            }
        }
    }

    @Override
    public List<Map<String, String>> execute(CommandContext commandContext) {
        init();
        if (this.needDelOldGroup) {
            // Deletion runs before the node lookup and outside the try, so if it fails the command
            // ends with an exception and nothing is saved.
            delGroupByNodeId();
        }
        WfpNodeBaseEntity nodeBase = nodeBaseDao.getNodeBaseInfoById(this.nodeId, getTenantKey(), user.getLanguageId());
        // The public-group value is used only when isPub is 1 and no workflow id was supplied.
        // Otherwise a found node's workflow id replaces any supplied one, and if no node is found
        // the supplied value, or -1, stays. For example, isPub 1 with workflowId 0 gives
        // -99999999, while isPub 1 with workflowId 500 and a found node gives the node's workflow
        // id.
        if (this.isPub == 1 && this.workflowId < 0) {
            //公共组
            this.workflowId = -99999999L;
        } else {
            if (nodeBase != null) {
                this.workflowId = nodeBase.getWorkflowId();
            }
        }

        String isCreateStr = "";
        // Without an isCreate override, start nodes get "1" and all other nodes, including a
        // missing node, get "0"; an override such as 2 is passed as "2".
        if (this.isCreate < 0) {
            if (nodeBase != null && nodeBase.getNodeType() == WfpNodeType.START) {
                isCreateStr = "1";
            } else {
                isCreateStr = "0";
            }
        } else {
            isCreateStr = DataTransUtil.null2String(this.isCreate);
        }
        // A supplied reserve group id is reused, otherwise a new one is generated; in both cases
        // it is passed to the save command as a string.
        if (this.reserveGroupId <= 0) {
            this.reserveGroupId = IdGenerator.generate();
        }


        // Logs the final values and the operator maps as JSON before saving.
        logger.info("workflowId:" + workflowId + " nodeId:" + nodeId + " needDelOldGroup:" + needDelOldGroup + " isCreate:" + isCreateStr + " groupName:" + groupName + " reserveGroupId:" + reserveGroupId + " operatorsSetMap:" + JsonUtil.toJsonString(operatorsSetMap));
        try {
            // Any exception from the save command is logged and turned into an empty list.
            return CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, -1L, this.groupName, operatorsSetMap, null, isCreateStr, "1", null, DataTransUtil.null2String(this.reserveGroupId), user));
        } catch (Exception e) {
            logger.error("err", e);
            return new ArrayList<>();
        }
    }


    /**
     * Removes every operator set of this node through DoDeleteOperatorSetByNodeIdCmd.
     */
    public void delGroupByNodeId() {
        CommandExecutorUtil.execute(new DoDeleteOperatorSetByNodeIdCmd(this.nodeId, this.user));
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
