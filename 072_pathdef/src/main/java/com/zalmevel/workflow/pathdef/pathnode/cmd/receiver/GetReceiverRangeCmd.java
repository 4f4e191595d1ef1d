/*
 * Looks up the receiver-range configuration of one workflow node for one scene through
 * ReceiverRangeDao, filtered by the tenant key of the user given at construction. When the
 * workflow id or node id is not positive, or the scene is missing, it returns null without
 * querying.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程节点收单范围配置
 */
public class GetReceiverRangeCmd extends AbstractCommonCommand<WfpReceiverRangeEntity> {

    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 流程节点id
     */
    private long nodeId;
    /**
     * 场景
     */
    private ReceiverRangeSceneEnum scene;

    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    /**
     * The user is stored in the inherited field. It must be non-null once the ids and scene pass
     * the check, because execute then reads its tenant key.
     */
    public GetReceiverRangeCmd(long workflowId, long nodeId, ReceiverRangeSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.scene = scene;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpReceiverRangeEntity execute(CommandContext commandContext) {
        // Both ids must be above zero. For example, a workflowId of 0 skips the DAO call and
        // yields null.
        if(workflowId > 0 && nodeId > 0 && scene != null) {
            return receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
        }
        return null;
    }

}
