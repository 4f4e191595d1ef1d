/*
 * Removes the archive setting of one workflow within the user's tenant and returns the DAO's
 * affected-row count under the key "status", which is a count rather than a success flag.
 */
package com.zalmevel.workflow.pathdef.path.cmd.archive;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteArchiveSetCmd extends AbstractCommonCommand<Map<String, Object>>{

    private long workflowId;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;

    public DeleteArchiveSetCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The delete is scoped by workflow id and tenant key together, so the same workflow id
        // under another tenant is not touched.
        long influenceLine = archiveSetDao.deleteArchiveSet(workflowId, user.getTenantKey());
        Map<String,Object> result = new HashMap<>();
        result.put("status", influenceLine);
        return result;
    }
}
