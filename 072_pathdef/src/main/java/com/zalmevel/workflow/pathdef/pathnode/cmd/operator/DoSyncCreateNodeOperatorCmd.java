/*
 * Copies one operator group definition onto the start node of every other workflow listed in
 * wfids, then returns the groups that exist on the original workflow and node. For each target
 * workflow, execute strips the id keys from the shared itemDatas rows. It looks up the target's
 * node, and continues only if getPubOperatorNodeId hands back that same node id. When isDelete is
 * "1", it first deletes every group already on that node, then saves a new group built from
 * itemDatas. The returned list is read from the source workflow and node, not from the targets.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSyncCreateNodeOperatorCmd extends AbstractCommonCommand<List<Map<String, String>>> {

    Logger logger = LoggerFactory.getLogger(DoSaveOrUpdateNodeOperatorCmd.class);
    private WeaUser user;
    private long workflowId;
    private long nodeId;
    private long groupId;
    private String groupName;
    /**
     * The same row list is saved into every target workflow, and execute removes keys from these
     * maps in place, so the caller's list is changed too.
     */
    List<Map<String, Object>> itemDatas;
    private List<String> wfids;
    /**
     * Only the exact string "1" turns on deletion. Null, empty or any other value leaves a
     * target's existing groups in place, and the new group is added beside them.
     */
    private String isDelete;
    @Autowired
    OperatorGroupDao operatorGroupDao;
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, String>> execute(CommandContext commandContext) {
        // The service is fetched once for this user and reused for every target workflow.
        OperatorConfigServiceImpl operatorConfigService = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        logger.info("要同步的操作组信息：operatorGroupList:" + itemDatas);
        for (String workflowid : wfids) {
            // Removing these keys means the saved rows carry no ids from the source group. After
            // the first outer pass the removal finds nothing left to remove.
            for (Map<String, Object> stringObjectMap : itemDatas) {
                stringObjectMap.remove("operatorSetId");
                stringObjectMap.remove("groupId");
                stringObjectMap.remove("matrixId");
            }
            // A non-numeric entry throws NumberFormatException, which ends the command, and the
            // remaining ids are not processed.
            long wfid = Long.parseLong(workflowid);
            // Negative ids are skipped, and so is the source workflow itself, so its own groups
            // are never overwritten by this loop.
            if (wfid >= 0 && wfid != workflowId) {
                WfpNodeBaseEntity wfpEntity = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getWfpCreateNodeBaseByWorkflowId(wfid);
                // Workflows for which no node is found are skipped silently.
                if (wfpEntity == null)
                    continue;
                long nid = wfpEntity.getId();
                long oldnId = nid;
                nid = wfpOperatorUtil.getPubOperatorNodeId(nid, user);
                // The sync goes ahead only when the mapping leaves the id unchanged. For example,
                // node 100 mapped to 100 proceeds, while 100 mapped to 200 skips this workflow
                // entirely, including any deletion.
                if (nid == oldnId) {
                    if (isDelete != null && !"".equals(isDelete) && "1".equals(isDelete)) {
                        //删除操作组
                        List<OperatorGroupEntity> operatorGroup_del = operatorGroupDao.getOperatorGroupByWorkfflowIdAndNodeId(wfid, nid, getTenantKey());
                        logger.info("xyz=====>审批流：" + wfid + " 需要删除的操作组： operatorGroup：" + operatorGroup_del);
                        for (OperatorGroupEntity operatorGroupEntity : operatorGroup_del) {
                            logger.info("xyz=====>审批流：" + wfid + " 正在删除：operatorGroupEntity：" + operatorGroupEntity);
                            long gid = operatorGroupEntity.getId();
                            // The group's current rows are loaded so they can be handed to the
                            // delete call.
                            List<Map<String, Object>> oldItemDatas = operatorConfigService.getOperatorGroupList(gid, "1", nid);
                            operatorConfigService.deleteOperatorGroup(gid, "1", oldItemDatas);
                        }
                        logger.info("xyz=====>审批流：" + wfid + " 全部删除成功！");
                    }
                    logger.info("xyz=====>审批流：" + wfid + " 开始同步操作组");
                    // Runs whether or not the deletion above ran. Each target gets a freshly
                    // generated id string, so repeated runs without isDelete add further groups.
                    operatorConfigService.saveOrUpdateOperatorGroup(wfid, nid, -1, groupName, itemDatas, null, "1", "1", null, String.valueOf(IdGenerator.generate()), "", new ArrayList<>());
                }
            }
        }
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        // Uses workflowId and nodeId, so the result lists the source node's groups as id and name
        // strings; an empty lookup gives an empty list.
        List<OperatorGroupEntity> operatorGroup = operatorGroupDao.getOperatorGroupByWorkfflowIdAndNodeId(workflowId, nodeId, getTenantKey());
        for (OperatorGroupEntity operatorGroupEntity : operatorGroup) {
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("id", String.valueOf(operatorGroupEntity.getId()));
            resultMap.put("name", String.valueOf(operatorGroupEntity.getGroupName()));
            result.add(resultMap);
        }
        return result;
    }

    public DoSyncCreateNodeOperatorCmd() {
    }

    public DoSyncCreateNodeOperatorCmd(WeaUser user, long workflowId, long nodeId, long groupId, String groupName, List<Map<String, Object>> itemDatas, List<String> wfids, String isDelete) {
        this.user = user;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.itemDatas = itemDatas;
        this.wfids = wfids;
        this.isDelete = isDelete;
    }

    /**
     * Prefers the user's tenant and falls back to the tenant of the current context when no user
     * was given.
     */
    private String getTenantKey() {
        if (user != null)
            return user.getTenantKey();
        return TenantUtil.getCurrentTenantKey();
    }

}
