/*
 * Resolves the app id of a system custom action, initialising the action through the
 * approve-action flow service when it has none yet. The action is looked up by the numeric form of
 * actionId under the tenant of the current thread's user, while the stored user is handed to the
 * init call. The result is always a string, and it is empty when the action is missing or
 * initialisation throws.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.entity.addaction.SysCustomActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.SysCustomActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.browser.SysApproveActionFlowService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitCustomActionCmd extends AbstractCommand<String> {
    private static Logger log = LoggerFactory.getLogger(InitCustomActionCmd.class);
    private String actionId;
    private WeaUser user;

    @Autowired
    SysCustomActionDao sysCusDao;

    @Autowired
    SysApproveActionFlowService sysActionService;

    public InitCustomActionCmd(String actionId, WeaUser user) {
        this.actionId = actionId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        SysCustomActionEntity sysCustomAction = sysCusDao.getSysCustomAction(DataTransUtil.getLongValue(actionId),
            OrgUtil.getCurrentUser().getTenantKey());
        if (sysCustomAction == null) {
            return "";
        }
        // An appId of 0 or below triggers initialisation; a positive one is returned directly as
        // text, so an appId of 42 gives "42".
        if (sysCustomAction.getAppId() <= 0L) {
            try {
                return DataTransUtil.null2String(sysActionService.initCustomAction(sysCustomAction, user));
            } catch (Exception e) {
                // The exception is logged and swallowed, so the caller gets an empty string
                // instead of the exception.
                log.error("err", e);
            }
            return "";
        } else {
            return DataTransUtil.null2String(sysCustomAction.getAppId());
        }
    }
}
