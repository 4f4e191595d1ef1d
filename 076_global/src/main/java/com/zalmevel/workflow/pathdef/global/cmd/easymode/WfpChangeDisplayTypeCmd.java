package com.zalmevel.workflow.pathdef.global.cmd.easymode;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.dao.easymode.WfpUserConfigDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stores the current user's display mode of the definition pages (param displayType:
 * "easy" = easy mode, anything else = advanced mode).
 */
public class WfpChangeDisplayTypeCmd extends AbstractCommonCommand<Boolean> {

    public static final String CONFIG_KEY = "displayType";
    public static final String EASY = "easy";

    @Autowired
    private WfpUserConfigDao userConfigDao;

    private Map<String, Object> params;

    public WfpChangeDisplayTypeCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String displayType = DataTransUtil.null2String(params.get(CONFIG_KEY));
        int module = ModuleUtil.getModule();
        int updated = userConfigDao.updateConfig(user.getUserId(), CONFIG_KEY, displayType, module, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        if (updated == 0) {
            updated = userConfigDao.insertConfig(IdGenerator.generate(), user.getUserId(), CONFIG_KEY, displayType, module, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        return updated > 0;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
