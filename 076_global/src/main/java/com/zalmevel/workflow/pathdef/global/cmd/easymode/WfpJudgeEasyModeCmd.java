package com.zalmevel.workflow.pathdef.global.cmd.easymode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.dao.easymode.WfpUserConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Whether the current user has chosen easy mode (see WfpChangeDisplayTypeCmd).
 */
public class WfpJudgeEasyModeCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private WfpUserConfigDao userConfigDao;

    public WfpJudgeEasyModeCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String value = userConfigDao.selectConfigValue(user.getUserId(), WfpChangeDisplayTypeCmd.CONFIG_KEY, ModuleUtil.getModule(), user.getTenantKey());
        return WfpChangeDisplayTypeCmd.EASY.equals(value);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
