/*
 * Reports whether the main-submit option is set for a workflow node, reading the stored value
 * through SubWfArchiveSetDao. The data source chooses which DAO query runs. The outcome is always
 * wrapped as a successful WeaResult holding a Boolean, so this command never returns a failed
 * result itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMainSubmitCmd extends AbstractCommonCommand<WeaResult<Boolean>> {

    private long             workflowId;

    private long             nodeId;

    private int              dataSrc;

    private String           tenantKey;

    @Autowired
    SubWfArchiveSetDao       archiveSetDao;

    public GetMainSubmitCmd(long workflowId, long nodeId, String tenantKey, int dataSrc) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.dataSrc = dataSrc;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        String mainSubmit = "";
        // Only a dataSrc equal to DataSrcEnum.ET's value uses the 4ET query. Every other value,
        // including unknown ones, falls through to the standard query.
        if (DataSrcEnum.ET.getValue() == dataSrc) {
            mainSubmit = archiveSetDao.getMainSubmitSet4ET(workflowId, nodeId, tenantKey);
        } else {
            mainSubmit = archiveSetDao.getMainSubmitSet(workflowId, nodeId, tenantKey);
        }

        // Only the exact string "1" counts as set. For example, "1" gives true, while "0", "" or
        // null give false, because calling equals on the literal accepts null.
        return WeaResult.success("1".equals(mainSubmit));
    }

}
