/*
 * Saves a batch of mark log entries as one command. execute gives each entry a fresh id from
 * IdGenerator, then passes the whole list to MarkLogDao in a single call and returns that call's
 * result. An empty list skips the DAO and reports true.
 */
package com.zalmevel.workflow.mark.cmd.log;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkLogDao;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddMarkLogListCmd extends AbstractCommonCommand<Boolean> {

    private WeaUser user;

    private List<MarkLogEntity> markLogEntities = new ArrayList<>();

    @Autowired
    private MarkLogDao markLogDao;

    @Override
    public Boolean execute(CommandContext commandContext){
        if(markLogEntities.size()>0) {
            // Ids are assigned here, just before the insert, so any id the caller already set on
            // an entry is overwritten.
            markLogEntities.forEach(item -> item.setId(IdGenerator.generate()));
            return markLogDao.addMarkLogList(markLogEntities);
        }
        return true;
    }


    public DoAddMarkLogListCmd(List<MarkLogEntity> markLogEntities,WeaUser user) {
        this.markLogEntities = markLogEntities;
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }
}
