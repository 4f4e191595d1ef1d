/*
 * Deletes the subflow detail settings with the given ids through the DAO, passing the current time
 * and the current tenant key, and reports whether any row was affected.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteDetailSetCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    SubWfSetDao setDao;

    private List<Long> detailSetIds;


    public DeleteDetailSetCmd( List<Long> detailSetIds) {

        this.detailSetIds = detailSetIds;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty list returns false without calling the DAO, the same answer as a delete
        // that touched no rows.
        if(detailSetIds == null || detailSetIds.isEmpty()) return false;
        // The DAO result is read as a row count: any non-zero value, such as 3 for three rows,
        // gives true.
        return  setDao.deleteDetailSetById(detailSetIds, Timestamp.valueOf(LocalDateTime.now()), TenantUtil.getCurrentTenantKey()) != 0;
    }

    @Override
    public BizLogContext getLogContext(){
        return null;
    }
}
