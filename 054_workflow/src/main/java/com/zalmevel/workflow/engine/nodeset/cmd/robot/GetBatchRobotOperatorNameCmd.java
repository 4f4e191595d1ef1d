/*
 * Builds, for a batch of node ids, the robot handler name and handling-type name for each node,
 * returned in the same order as the input ids. execute loads the stored robot settings of all the
 * nodes in one DAO call and compares counts. When the counts match, each name comes from the
 * multi-language store keyed by the node id. Otherwise each node is matched to its own setting one
 * by one, and nodes without one fall back to the tenant's approval-handle defaults or to built-in
 * labels.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotSetDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:
 * 根据提供的节点id批量获取节点的机器人处理人
 */
public class GetBatchRobotOperatorNameCmd extends AbstractCommonCommand<List<WfpNodeRobotSetDTO>> {
    //节点id集合
    private List<Long> nodeIds;
    private String tenantKey;
    private int languageId;
    @Autowired
    private ApprovalHandleDao approvalHandleDao;
    @Autowired
    private NodeRobotSetDao nodeRobotSetDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    public GetBatchRobotOperatorNameCmd(List<Long> nodeIds, String tenantKey, int languageId) {
        this.nodeIds = nodeIds;
        this.tenantKey = tenantKey;
        this.languageId = languageId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeRobotSetDTO> execute(CommandContext commandContext) {
        // Null or empty input returns an empty, mutable list before any DAO call is made.
        if (null == nodeIds || nodeIds.size() == 0) {
            return new ArrayList<>();
        }
        List<WfpNodeRobotSetEntity> batchRobotSetInfo = nodeRobotSetDao.getBatchRobotSetInfo(nodeIds, tenantKey);
        // Equal sizes are taken to mean each requested node has a setting, so the matching step is
        // skipped; e.g. ids [10, 20] with settings for both go to allFindSituation, while settings
        // for only 20 go to notAllFindSituation.
        if (nodeIds.size() == batchRobotSetInfo.size()) {
            return allFindSituation(nodeIds);
        } else {
            return notAllFindSituation(nodeIds, batchRobotSetInfo);
        }
    }

    /**
     * 未全部找到
     *
     * @param nodeIds
     * @param batchRobotSetInfo
     */
    private List<WfpNodeRobotSetDTO> notAllFindSituation(List<Long> nodeIds, List<WfpNodeRobotSetEntity> batchRobotSetInfo) {
        List<WfpNodeRobotSetDTO> wfpNodeRobotSetDTOList = new ArrayList<>();
        // The tenant's default approval-handle setting is read once, outside the loop, and reused
        // for every node without its own robot setting; it may be null.
        WfpApprovalHandleSetEntity approvalHandleSetInfo = approvalHandleDao.getApprovalHandleSetInfo(ModuleUtil.getModule(), tenantKey);
        for (Long nodeId : nodeIds) {
            WfpNodeRobotSetDTO wfpNodeRobotSetDTO = new WfpNodeRobotSetDTO();
            wfpNodeRobotSetDTO.setNodeId(nodeId);
            boolean isSome = false;
            int location = -1;
            for (int i = 0; i < batchRobotSetInfo.size(); i++) {
                // Linear search by node id; the first matching index is kept so that entry can be
                // removed after use.
                if (batchRobotSetInfo.get(i).getNodeId() == nodeId.longValue()) {
                    location = i;
                    isSome = true;
                    break;
                }
            }
            if (isSome) {//已经找到机器人的设置
                wfpNodeRobotSetDTO.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId + "", languageId, tenantKey));
                wfpNodeRobotSetDTO.setRnsOperateTypeName(DataTransUtil.null2String(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId + "", languageId, tenantKey)));
                // Removing the matched entry shortens later scans, and a repeated id in nodeIds
                // cannot match the same setting twice; this mutates the list the DAO returned.
                batchRobotSetInfo.remove(location);
            } else {
                // With no default approval-handle setting the built-in labels are used; otherwise
                // both names are looked up in the multi-language store under the approval-handle
                // setting's id rather than the node id.
                if (null == approvalHandleSetInfo) {
                    wfpNodeRobotSetDTO.setRnsOperatorName(SystemEnv.getHtmlLabelName(67334L, "审批机器人"));
                    wfpNodeRobotSetDTO.setRnsOperateTypeName(SystemEnv.getHtmlLabelName(66525L, "机器人自动处理"));
                } else {
                    wfpNodeRobotSetDTO.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, approvalHandleSetInfo.getId() + "", languageId, tenantKey));
                    wfpNodeRobotSetDTO.setRnsOperateTypeName(DataTransUtil.null2String(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, approvalHandleSetInfo.getId() + "", languageId, tenantKey)));
                }
            }
            // Only the operator name is normalised here; e.g. if the lookup for node 10 returns
            // null, its name becomes an empty string.
            if (null == wfpNodeRobotSetDTO.getRnsOperatorName()) {
                wfpNodeRobotSetDTO.setRnsOperatorName("");
            }
            wfpNodeRobotSetDTOList.add(wfpNodeRobotSetDTO);
        }
        return wfpNodeRobotSetDTOList;
    }

    /**
     * 所有都已经找到
     *
     * @param nodeIds
     */
    private List<WfpNodeRobotSetDTO> allFindSituation(List<Long> nodeIds) {
        List<WfpNodeRobotSetDTO> wfpNodeRobotSetDTOList = new ArrayList<>();
        // Each name is resolved from the multi-language store with the node id as key; the
        // approval-handle defaults are not consulted on this path.
        for (Long nodeId : nodeIds) {
            WfpNodeRobotSetDTO wfpNodeRobotSetDTO = new WfpNodeRobotSetDTO();
            wfpNodeRobotSetDTO.setNodeId(nodeId);
            wfpNodeRobotSetDTO.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId + "", languageId, tenantKey));
            wfpNodeRobotSetDTO.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId + "", languageId, tenantKey));
            wfpNodeRobotSetDTOList.add(wfpNodeRobotSetDTO);
        }
        return wfpNodeRobotSetDTOList;
    }
}
