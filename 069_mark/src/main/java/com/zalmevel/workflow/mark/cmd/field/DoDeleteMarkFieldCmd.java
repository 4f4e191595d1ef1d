/*
 * Command that removes a mark field by handing the entity given at construction to the DAO's
 * delete method and returning its Boolean result.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteMarkFieldCmd implements Command<Boolean> {

    private MarkFieldEntity markFieldEntity;

    @Autowired
    private MarkFieldDao markFieldDao;

    public DoDeleteMarkFieldCmd(MarkFieldEntity markFieldEntity) {
        this.markFieldEntity = markFieldEntity;
    }

    /**
     * Leaves the entity null, so execute would pass null to the DAO.
     */
    public DoDeleteMarkFieldCmd() {
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return markFieldDao.deleteMarkField(markFieldEntity);
    }
}
