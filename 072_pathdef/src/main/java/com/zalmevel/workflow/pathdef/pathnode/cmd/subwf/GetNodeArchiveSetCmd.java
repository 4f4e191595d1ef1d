/*
 * Loads the sub-workflow archive setting of one node for a tenant and returns it only when its
 * main-submit flag is on. The data source value chooses between the ET lookup and the regular
 * lookup, and both take the workflow and node ids as strings.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeArchiveSetCmd extends AbstractCommonCommand<WeaResult<SubWfArchiveSetEntity>> {
    private long workflowId;
    private long nodeId;
    private String tenantKey;
    private int dataSrc;

    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    public GetNodeArchiveSetCmd(long workflowId, long nodeId, String tenantKey, int dataSrc){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.dataSrc = dataSrc;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<SubWfArchiveSetEntity> execute(CommandContext commandContext) {
        SubWfArchiveSetEntity archiveSet = null;
        // dataSrc equal to DataSrcEnum.ET's value selects getArchiveSet4ET; any other value uses
        // getArchiveSet.
        if(DataSrcEnum.ET.getValue() == dataSrc){
            archiveSet = archiveSetDao.getArchiveSet4ET(DataTransUtil.null2String(workflowId), DataTransUtil.null2String(nodeId), tenantKey);
        }else{
            archiveSet = archiveSetDao.getArchiveSet(DataTransUtil.null2String(workflowId), DataTransUtil.null2String(nodeId), tenantKey);
        }
        // A missing setting and one whose isMainSubmit is false both come back as a successful
        // result holding null, so callers cannot tell the two apart.
        if (archiveSet == null || !archiveSet.isMainSubmit() ) {
            return WeaResult.success(null);
        }
        return WeaResult.success(archiveSet);
    }
}
