/*
 * Holds a list of reservation entries given at construction, together with an injected reservation
 * DAO. Unlike the other commands here, it implements Command directly, so it has no user field and
 * no log context method.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchUpdateMarkReservedCmd implements Command<Boolean> {
    private List<MarkReservedEntity> markReservedEntityList;
    @Autowired
	MarkReservedDao markReservedDao;


    public DoBatchUpdateMarkReservedCmd(final List<MarkReservedEntity> markReservedEntityList) {
        this.markReservedEntityList = markReservedEntityList;
    }
    /**
     * With this constructor the entry list stays null.
     */
    public DoBatchUpdateMarkReservedCmd() {
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        return null;
    }
}
