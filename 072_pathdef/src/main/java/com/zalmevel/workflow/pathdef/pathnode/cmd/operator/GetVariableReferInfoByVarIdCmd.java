/*
 * Lists the places where a variable is referenced by node operator groups. It collects operator
 * sets that use the variable directly, and also sets found through matrix rules and through the
 * variable's own group-detail lookup. It then keeps one entry per workflow, node and group and
 * labels each with localized workflow, node and group names. Any exception is logged and rethrown
 * wrapped in a RuntimeException.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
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

/**
 * 描述： 根据变量ID 查询引用信息
 */

public class GetVariableReferInfoByVarIdCmd extends AbstractCommonCommand<List<WfpVariableReferEntity>> {
    Logger logger = LoggerFactory.getLogger(GetVariableReferInfoByVarIdCmd.class);

    /**
     * Id of the variable whose references are looked up; the user supplies the tenant key for
     * every DAO call.
     */
    protected long varId;
    protected WeaUser user;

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
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    public GetVariableReferInfoByVarIdCmd(long varId, WeaUser user) {
        this.varId = varId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpVariableReferEntity> execute(CommandContext commandContext) {
        List<WfpVariableReferEntity> result = new ArrayList<>();
        try{
            // The operator set service is obtained for this user and later supplies the group
            // names.
            OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
            // 操作者结果集合
            List<OperatorSetEntity> operatorSetByVarId = operatorSetDao.getOperatorSetByVarId(varId,
                    DataTransUtil.null2String(varId), null, null,user.getTenantKey());

            List<Long> groupDetailIds = new ArrayList<>();
            // Second path: matrix rules that use the variable give matrix ids, and those give
            // group-detail ids.
            List<Long> matrixIds = operatorMatrixRuleDao.getMatrixIdsByByVarId(varId, null, null,user.getTenantKey());
            if (matrixIds != null && !matrixIds.isEmpty()) {
                List<Long> groupdtIds = operatorMatrixDao.getGroupDetailIdByMatrixIds(matrixIds,user.getTenantKey());
                if (groupdtIds != null && !groupdtIds.isEmpty()) {
                    groupDetailIds.addAll(groupdtIds);
                }
            }
            // Third path: group-detail ids found directly for the variable are added to the same
            // list.
            List<Long> groupdtIds = operatorSupCycSetDao.getGroupDetailIdsByVarId(varId, null, null,user.getTenantKey());
            if (groupdtIds != null && !groupdtIds.isEmpty()) {
                groupDetailIds.addAll(groupdtIds);
            }

            if (!groupDetailIds.isEmpty()) {
                List<OperatorSetEntity> operatorSetListByIds = operatorSetDao.getOperatorSetListByIds(groupDetailIds,user.getTenantKey());
                // Sets loaded by group-detail id are merged only when both lists are non-null.
                if (operatorSetByVarId != null && operatorSetListByIds != null) {
                    operatorSetByVarId.addAll(operatorSetListByIds);
                }
            }
            // 根据 工作流Id 、节点ID和组ID 去重

            Set<String> workflowIdNodeIdGroupIdSet = new HashSet<>();

            for (OperatorSetEntity operatorSetEntity : operatorSetByVarId) {
                long nodeId = DataTransUtil.getLongValue(operatorSetEntity.getNodeId());// 节点ID
                long workflowId = DataTransUtil.getLongValue(operatorSetEntity.getWorkflowId());// 工作流ID
                long groupId = DataTransUtil.getLongValue(operatorSetEntity.getGroupId());// 组ID
                // Ids are joined with separators, e.g. workflow 12, node 3, group 4 give
                // "12_3_4".
                String workflowIdNodeIdGroupId = String.format("%d_%d_%d", workflowId, nodeId, groupId);
                if (workflowIdNodeIdGroupIdSet.contains(workflowIdNodeIdGroupId)) continue;
                workflowIdNodeIdGroupIdSet.add(workflowIdNodeIdGroupId);

                String nodeName = wfpNodeUtil.getNodeNameById(nodeId, user);// 根据节点ID查询节点名称
                String workflowName = null;

                // A workflow id above zero gets a workflow-name prefix; otherwise the node is
                // treated as a public node with no workflow prefix.
                if(workflowId > 0){
                    WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
                    workflowName = String.format("%s:%s ", SystemEnv.getHtmlLabelName(22276, "工作流名称"),wfpBaseComInfo.getWorkflowName());
                }else{
                    workflowName = "";
                }


                String groupName = operatorSetService.getGroupName(nodeId, groupId, user);
                WfpVariableReferEntity variableReferEntity = new WfpVariableReferEntity();
                // The entry id is the node id, so two groups in one node give two entries with the
                // same id.
                variableReferEntity.setId(nodeId);
                // Example with labels in the source language: workflow "A", node "N", group "G"
                // give "工作流名称:A 节点名称:N 操作组名称:G"; a public node gives "公用节点名称:N 操作组名称:G".
                variableReferEntity.setName(String.format("%s%s:%s %s:%s",
                        workflowName,workflowId > 0 ?
                        SystemEnv.getHtmlLabelName(57431, "节点名称"):
                        SystemEnv.getHtmlLabelName(197038, "公用节点名称"),
                        nodeName,
                        SystemEnv.getHtmlLabelName(64691, "操作组名称"),
                        groupName
                ));

                variableReferEntity.setReferTime(operatorSetEntity.getCreateTime());
                result.add(variableReferEntity);
            }
        }catch (Exception e){
            // Any failure, including a null list from the direct lookup, is logged and then
            // rethrown, so callers never get a partial result.
            logger.error("GetVariableReferInfoByVarIdCmd ERROR:",e);
            throw new RuntimeException(e);
        }
        return result;
    }
}
