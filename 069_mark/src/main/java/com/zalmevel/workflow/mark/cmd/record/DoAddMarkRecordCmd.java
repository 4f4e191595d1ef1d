/*
 * Inserts one mark record. The constructor stamps the entity with a freshly generated id, and
 * execute hands the entity to MarkRecordDao.addMarkRecord and returns that call's result.
 */
package com.zalmevel.workflow.mark.cmd.record;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddMarkRecordCmd extends AbstractCommonCommand<Boolean> {
    private MarkRecordEntity markRecordEntity;

    private WeaUser user;

    @Autowired
    MarkRecordDao markRecordDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        return markRecordDao.addMarkRecord(markRecordEntity);
    }

    public DoAddMarkRecordCmd(MarkRecordEntity markRecordEntity, WeaUser user) {
        // The id is set on the caller's own entity object at construction, so the caller can read
        // the new id afterwards, and constructing a second command over the same entity overwrites
        // it.
        markRecordEntity.setId(IdGenerator.generate());
        this.markRecordEntity = markRecordEntity;
        this.user = user;
    }
    public DoAddMarkRecordCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
