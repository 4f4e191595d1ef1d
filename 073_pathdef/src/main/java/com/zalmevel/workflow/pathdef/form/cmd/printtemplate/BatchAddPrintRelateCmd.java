/*
 * Inserts a list of print-template relation rows in one DAO batch call and returns the same list
 * with the generated fields filled in. Before the insert, each element gets the user as creator,
 * delete type 0, the current date, the user's tenant key and a fresh generated id. A null or empty
 * list skips the DAO and is returned as is.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchAddPrintRelateCmd extends AbstractCommonCommand<List<WfpPrintTemplate>> {

    /**
     * Mutated in place, so the ids set in execute are the ones the caller gets back.
     */
    private List<WfpPrintTemplate> datas;

    @Autowired
    private WfPrintTemplateDao wfPrintTemplateDao;

    public BatchAddPrintRelateCmd(List<WfpPrintTemplate> datas, WeaUser user) {
        this.datas = datas;
        // user is not declared in this class, so this sets the field inherited from
        // AbstractCommonCommand.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPrintTemplate> execute(CommandContext commandContext) {
        if (datas != null && !datas.isEmpty()) {
            for (WfpPrintTemplate data : datas) {
                data.setCreator(user.getUserId());
                // Rows are written with delete type 0, the value GetPrintMoreSetFormCmd filters on
                // when it reads relations.
                data.setDeleteType(0);
                data.setCreateTime(DateTimeUtil.getCurrentDate());
                data.setTenantKey(user.getTenantKey());
                data.setId(IdGenerator.generate());
            }

            wfPrintTemplateDao.batchAddPrintRelate(datas);
        }
        return datas;
    }
}
