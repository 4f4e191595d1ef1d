/*
 * Copies one node's external-form display settings, loaded by row id, onto other nodes of the same
 * workflow. WfpNodeSyncUtil.getNodeRange picks the target nodes from syncType and nodeIdStr, and
 * the source node is then removed from that list. A target with no row gets a new one; a target
 * with a row has it overwritten with the source's properties but keeps its own id. Results are the
 * shared result maps from WfGlobalUtil, and a SYNC log naming the source and target nodes is
 * written at the end.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步外部表单展示区域
 */
public class SyncExternalFormDisplayCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SyncExternalFormDisplayCmd.class);

    private long workflowId;

    /**
     * Id of the display row that is the source of the copy.
     */
    private long id;

    /**
     * 变更的节点
     */
    private String nodeIdStr;

    /**
     * 变更类型
     */
    private int syncType;


    @Autowired
    private ExternalFormDisplayDao displayDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private WfpNodeSyncUtil wfpNodeSyncUtil;

    /**
     * user is the inherited AbstractCommonCommand field and also provides the tenant key.
     */
    public SyncExternalFormDisplayCmd(long workflowId, long id,String nodeIdStr, int syncType, WeaUser user) {
        this.workflowId = workflowId;
        this.id = id;
        this.nodeIdStr=nodeIdStr;
        this.syncType=syncType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        WfpExternalFormDisplayEntity srcEntity = displayDao.selectById(id, user.getTenantKey());
        // The source row is read before the workflow id is checked; either failure gives the
        // parameter-exception result.
        if(workflowId <= 0 || srcEntity == null){
            log.error("数据为空=id:"+id+"=租户key:"+user.getTenantKey());
            return WfGlobalUtil.getParamsExceptionResult();
        }
        List<Long> syncNodeIds = wfpNodeSyncUtil.getNodeRange(workflowId, srcEntity.getNodeId(), syncType, nodeIdStr, user);
        /*排除本身*/
        syncNodeIds.remove(Long.valueOf(srcEntity.getNodeId()));
        // If nothing is left, for example when the range held only the source node, the
        // save-failed result is returned and nothing is written or logged.
        if(syncNodeIds.size() == 0){
            return WfGlobalUtil.getSaveFailedResult();
        }

        for (Long nodeId : syncNodeIds) {
            WfpExternalFormDisplayEntity oldEntity = displayDao.selectByWfAndNodeId(workflowId, nodeId, user.getTenantKey());

            if (oldEntity == null) {
                WfpExternalFormDisplayEntity newEntity = new WfpExternalFormDisplayEntity();
                // The copy also brings over the source's id, node and audit fields, so id, node,
                // workflow, tenant, creator and times are set again right after it.
                BeanUtils.copyProperties(srcEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setCreator(user.getUserId());
                newEntity.setNodeId(nodeId);
                newEntity.setWorkflowId(workflowId);
                displayDao.insert(newEntity);

            } else {
                long oldId = oldEntity.getId();
                BeanUtils.copyProperties(srcEntity, oldEntity);
                //只同步属性值，保留原有id
                oldEntity.setId(oldId);
                oldEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                oldEntity.setNodeId(nodeId);
                oldEntity.setWorkflowId(workflowId);
                displayDao.updateById(oldEntity);
            }
        }
        // syncNodeIds no longer contains the source node at this point.
        doWriteLog(srcEntity.getNodeId(), syncNodeIds);

        return WfGlobalUtil.getSaveSuccessResult();
    }

    private void doWriteLog(long srcNodeId, List<Long> syncNodeIds) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        // Without base info no log is written, but the synced rows are already saved.
        if (baseInfoEntity == null) {
            return;
        }

        logEntity.setTargetName(baseInfoEntity.getWorkflowName());

        logEntity.setOperateType(WfLogOperateType.SYNC);

        Map<String, Object> logInfo = new HashMap<>();
        WfpNodeBaseEntity nodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(srcNodeId, user);
        // Target node names are joined with commas into one entry; source A synced to B and C is
        // logged as "节点:A同步到:B,C".
        List<WfpNodeBaseEntity> nodeList = wfpComInfoUtil.getWfpNodeBaseComInfoList(Arrays.asList(syncNodeIds.toArray()), user);
        String collect = nodeList.stream().map(item -> item.getNodeName()).collect(Collectors.joining(","));
        logInfo.put("日志信息", "节点:" + nodeBaseEntity.getNodeName() + "同步到:" + collect);
        logEntity.setNewValues(logInfo);

        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
