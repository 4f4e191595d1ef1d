/*
 * Inserts a new archive setting: execute fills in the fields the caller does not supply on the
 * passed-in entity (a generated id, delete marker 0, the user's tenant key and the current time),
 * hands it to ArchiveSetDao, and returns the DAO's row count under the key "row".
 */
package com.zalmevel.workflow.pathdef.path.cmd.archive;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddArchiveSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    private WfpArchiveEntity wfpArchiveEntity;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;

    public AddArchiveSetCmd(WfpArchiveEntity wfpArchiveEntity, WeaUser user) {
        this.wfpArchiveEntity = wfpArchiveEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The entity given to the constructor is modified in place, so the caller's object carries
        // the generated id after execute returns.
        wfpArchiveEntity.setId(IdGenerator.generate());
        wfpArchiveEntity.setDeleteType(0);
        wfpArchiveEntity.setTenantKey(user.getTenantKey());
        wfpArchiveEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        // The count from the DAO is passed back unchanged; for example, if the DAO reports 1, the
        // result is {row=1}.
        long rows = archiveSetDao.addArchiveSet(wfpArchiveEntity);
        Map<String,Object> result = new HashMap<>();
        result.put("row", rows);
        return result;
    }
}
