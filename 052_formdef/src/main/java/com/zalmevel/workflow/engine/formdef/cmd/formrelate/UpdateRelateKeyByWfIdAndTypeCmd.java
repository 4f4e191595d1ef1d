/*
 * Command that points the relation of one workflow and relate type at a new relate key. It then
 * clears that workflow's related-form cache by running ClearRelateFormCacheCmd through
 * CommandExecutorUtil.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateRelateKeyByWfIdAndTypeCmd extends AbstractCommonCommand<Long> {
    private static Logger log = LoggerFactory.getLogger(UpdateRelateKeyByWfIdAndTypeCmd.class);

    private long workflowId;
    private long relateKey;
    private WfpRelateFormType wfpRelateFormType;

    @Autowired
    private FormRelateDao formRelateDao;

    public UpdateRelateKeyByWfIdAndTypeCmd(long workflowId, long relateKey, WfpRelateFormType wfpRelateFormType, WeaUser user) {
        this.workflowId = workflowId;
        this.relateKey = relateKey;
        this.wfpRelateFormType = wfpRelateFormType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // -1 is what the caller gets when the update itself throws.
        long row = -1;
        try {
            // The update time comes from DateTimeUtil.getCurrentDate, and the relate type is
            // stored by its code.
            row = formRelateDao.updateRelateKeyByWfIdAndRelateType(workflowId, relateKey, wfpRelateFormType.getCode(),
                    this.user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // Runs only after the update has returned, so the cache is not cleared when the update
            // throws.
            CommandExecutorUtil.execute(new ClearRelateFormCacheCmd(Arrays.asList(workflowId), this.user));
        } catch (Exception e) {
            // Errors are logged and swallowed; if the cache clear fails, the row count from the
            // update has already been set and is still returned.
            log.error("UpdateRelateKeyByWfIdAndTypeCmd==update relateKey error,workflowId:"
                    + workflowId + " relateType:" + wfpRelateFormType.getCode() + " relateKey:"
                    + relateKey, e);
        }

        return row;
    }
}
