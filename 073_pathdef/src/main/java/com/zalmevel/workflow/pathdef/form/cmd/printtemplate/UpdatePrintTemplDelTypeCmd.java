/*
 * Marks print-template associations with a delete state in one update. The given template entity
 * acts as the match condition: it is stamped with the user's tenant and the current time and then
 * passed with the delete state to the DAO. Success means at least one row changed.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量设置删除状态
 */
public class UpdatePrintTemplDelTypeCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(UpdatePrintTemplDelTypeCmd.class);

    private WfpPrintTemplate wfpPrintTemplate;

    private int deleteType;

    private WeaUser user;

    @Resource
    private WfPrintTemplateDao wfPrintTemplateDao;

    public UpdatePrintTemplDelTypeCmd(WfpPrintTemplate wfpPrintTemplate, int deleteType, WeaUser user) {
        this.wfpPrintTemplate = wfpPrintTemplate;
        this.deleteType = deleteType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Starts as true, so a null template counts as success and the DAO is never called.
        boolean res = true;
        if(wfpPrintTemplate != null){
            // This is written onto the caller's object before the key check, so even a refused
            // call leaves the tenant set. The user must be non-null here.
            wfpPrintTemplate.setTenantKey(user.getTenantKey());
            // The update is refused unless at least one of id, workflow id or template id is
            // given, so the condition always carries one of them besides the tenant.
            if(wfpPrintTemplate.getId() == null && wfpPrintTemplate.getWorkflowId() == null && wfpPrintTemplate.getTemplateId() == null){
                return false;
            }
            wfpPrintTemplate.setUpdateTime(LocalDateTime.now());
            int row = wfPrintTemplateDao.updateDeleteTypeWithCondition(wfpPrintTemplate, deleteType);
            res = row > 0;
        }
        return res;
    }


}
