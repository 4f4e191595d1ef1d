/*
 * Lists every place where a variable is used in operator settings, for one workflow and any public
 * nodes it refers to, as one reference-detail entry per distinct node and operator group. The
 * public node ids are loaded first and passed to every DAO query. Operator sets that refer to the
 * variable directly are merged with sets reached through group detail ids, which come from two
 * sources: matrix rules and the matrices they point to, and superior-cycle settings. The merged
 * list is then deduplicated by node and group, and node and group names are resolved through the
 * node utility and the operator-set service. Any failure is logged and rethrown unchecked.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetRefPublicNodesByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetVariableReferInfoDetailByVarIdAndWfIdCmd extends AbstractCommonCommand<List<WfpVariableDetailReferEntity>> {

    Logger logger = LoggerFactory.getLogger(GetVariableReferInfoDetailByVarIdAndWfIdCmd.class);
    protected long varId;
    protected long workflowId;
    protected WeaUser user;

    public GetVariableReferInfoDetailByVarIdAndWfIdCmd(long varId, long workflowId, WeaUser user) {
        this.varId = varId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    OperatorMatrixDao operatorMatrixDao;
    @Autowired
    OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpVariableDetailReferEntity> execute(CommandContext commandContext) {
        // Stays empty when nothing refers to the variable; the entries are added in the order of
        // the merged operator-set list.
        List<WfpVariableDetailReferEntity> result = new ArrayList<>();
        try {
            // The service is obtained for the current user and is only used to resolve group names
            // inside the loop.
            OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);

            //查询公共流程节点
            List<Long> pubNodeIds = null;
            // When workflowId is zero or negative, pubNodeIds stays null and null is what the DAO
            // queries below receive.
            if (workflowId > 0L) {
                pubNodeIds = CommandExecutorUtil.execute(new GetRefPublicNodesByWfIdCmd(workflowId, user));
            }

            // The variable id is passed twice, as a number and as its string form from
            // null2String.
            List<OperatorSetEntity> operatorSetByVarId = operatorSetDao.getOperatorSetByVarId(varId, DataTransUtil.null2String(varId), workflowId, pubNodeIds, user.getTenantKey());
            List<Long> groupDetailIds = new ArrayList<>();
            // The matrix path is two steps: first the matrix ids whose rules use the variable,
            // then the group detail ids of those matrices.
            List<Long> matrixIds = operatorMatrixRuleDao.getMatrixIdsByByVarId(varId, workflowId, pubNodeIds, user.getTenantKey());
            if (matrixIds != null && !matrixIds.isEmpty()) {
                List<Long> groupdtIds = operatorMatrixDao.getGroupDetailIdByMatrixIds(matrixIds, user.getTenantKey());
                if (groupdtIds != null && !groupdtIds.isEmpty()) {
                    groupDetailIds.addAll(groupdtIds);
                }
            }
            // Superior-cycle settings give group detail ids directly, and these are added to the
            // ones from the matrix path.
            List<Long> groupdtIds = operatorSupCycSetDao.getGroupDetailIdsByVarId(varId, workflowId, pubNodeIds, user.getTenantKey());
            if (groupdtIds != null && !groupdtIds.isEmpty()) {
                groupDetailIds.addAll(groupdtIds);
            }

            // The id-based query is skipped when neither source gave an id.
            if (!groupDetailIds.isEmpty()) {
                List<OperatorSetEntity> operatorSetListByIds = operatorSetDao.getOperatorSetListByIds(groupDetailIds, user.getTenantKey());
                // The indirect sets are appended only when both lists exist, so they go after the
                // directly referring sets.
                if (operatorSetByVarId != null && operatorSetListByIds != null) {
                    operatorSetByVarId.addAll(operatorSetListByIds);
                }
            }

            // Holds keys of the form nodeId_groupId, so a group reached by several paths produces
            // only one entry.
            Set<String> nodeIdGroupIdSet = new HashSet<>();
            for (OperatorSetEntity operatorSetEntity : operatorSetByVarId) {
                long nodeId = DataTransUtil.getLongValue(operatorSetEntity.getNodeId());
                long groupId = DataTransUtil.getLongValue(operatorSetEntity.getGroupId());
                // For example, nodeId 12 and groupId 3 give "12_3". A later set with the same pair
                // is skipped, so the entry's referTime comes from the first matching set in the
                // list.
                String nodeIdGroupId = String.format("%d_%d", nodeId, groupId);
                if (nodeIdGroupIdSet.contains(nodeIdGroupId)) {
                    continue;
                }
                nodeIdGroupIdSet.add(nodeIdGroupId);
                String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);
                String groupName = operatorSetService.getGroupName(nodeId, groupId, user);
                WfpVariableDetailReferEntity variableReferEntity = new WfpVariableDetailReferEntity();
                variableReferEntity.setId(nodeId);
                // The scene and field labels are looked up by label id, with the given text as the
                // default.
                variableReferEntity.setDetailSceneName(SystemEnv.getHtmlLabelName(57444L, "操作者"));
                // The name reads as "<node label>:<node name> <group label>:<group name>", and the
                // description below repeats it.
                variableReferEntity.setName(String.format("%s:%s %s:%s",
                        SystemEnv.getHtmlLabelName(57431L, "节点名称"), nodeName, SystemEnv.getHtmlLabelName(64691L, "操作组名称"), groupName));
                variableReferEntity.setDetailDesc(variableReferEntity.getName());
                variableReferEntity.setReferTime(operatorSetEntity.getCreateTime());
                result.add(variableReferEntity);
            }
        } catch (Exception e) {
            logger.error("GetVariableReferInfoByVarIdCmd ERROR:", e);
            // Checked exceptions are wrapped so they can leave execute, which declares none.
            throw new RuntimeException(e);
        }
        return result;
    }
}
