/*
 * Returns the sum settings of a node's sub-workflow archive setting, wrapped in a successful
 * WeaResult. The data source decides which identifiers are used. The ET branch resolves the node's
 * source node through the free-node DAO and queries by workflow and that source node. The other
 * branch queries by archiveSetId alone.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeSumSetCmd extends AbstractCommonCommand<WeaResult<List<SubWfSumSetEntity>>> {
    private long workflowId;
    private long nodeId;
    private long archiveSetId;
    private String tenantKey;
    private int datasrc;

    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    @Autowired
    FreeNodeBaseDao wfpFreeNodeBaseDao;

    public GetNodeSumSetCmd(long workflowId, long nodeId, long archiveSetId, String tenantKey, int datasrc){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.archiveSetId = archiveSetId;
        this.tenantKey = tenantKey;
        this.datasrc = datasrc;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<List<SubWfSumSetEntity>> execute(CommandContext commandContext) {
        List<SubWfSumSetEntity> archiveSet = null;
        // In the ET branch archiveSetId is ignored. The free-node lookup by nodeId is expected to
        // find the node, because its source node id is read without a check.
        if(DataSrcEnum.ET.getValue() == datasrc){
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpFreeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
            archiveSet = archiveSetDao.getAllSubWfSumSet4ET(workflowId, wfpNodeBaseEntity.getSourceNodeid(), tenantKey);
        }else{
            // Outside ET, workflowId and nodeId play no part; the DAO's list is returned as it is.
            archiveSet = archiveSetDao.getAllSubWfSumSet(archiveSetId, tenantKey);
        }
        return WeaResult.success(archiveSet);
    }
}
