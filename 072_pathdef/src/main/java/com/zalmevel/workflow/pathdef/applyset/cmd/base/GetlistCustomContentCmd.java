/*
 * Returns the stored custom list content template for the user's tenant in the current module,
 * fetched straight from the base set DAO with no defaults.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自定义列表内容
 */
public class GetlistCustomContentCmd extends AbstractCommonCommand<String> {

    @Autowired
    BaseSetDao baseSetDao;

    public GetlistCustomContentCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The DAO result is returned as is, so a missing template comes back as whatever the DAO
        // returns for it.
        return baseSetDao.getDefCusTitletemplate(ModuleUtil.getModule(), user.getTenantKey());
    }

}
