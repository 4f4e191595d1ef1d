/*
 * Removes a layout's signature-display configs whose component key is not in the given list,
 * scoped to the current tenant and stamped with the current time.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除签章显示配置
 */
public class DeleteLayoutSignShowCompCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(DeleteLayoutSignShowCompCmd.class);
    private long layoutId;
    /**
     * Component keys still present in the layout; configs for these keys are the ones kept.
     */
    private List<String> allComponentKeys;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    public DeleteLayoutSignShowCompCmd(long layoutId, List<String> allComponentKeys, WeaUser user) {
        this.layoutId = layoutId;
        this.allComponentKeys = allComponentKeys;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty key list is normalized to null, so the DAO receives a single form for
        // the case of no keys to keep.
        if (allComponentKeys == null || allComponentKeys.isEmpty()) {
            allComponentKeys = null;
        }

        // The DAO's outcome is not inspected; execute returns true whenever this call completes
        // without throwing.
        layoutSignShowDao.deleteByLayoutIdAndNotInCompKey(layoutId, allComponentKeys, user.getTenantKey(), DateTimeUtil.getCurrentDate());

        return true;
    }


}
