package com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Whether a request log has add-action execute log rows, i.e. whether the log detail shows the
 * add-action tab. It checks the same rows the detail view of GetExecuteLogListCmd lists.
 */
public class HasAddActionExecuteLogCmd extends AbstractCommonCommand<Boolean> {

    private final long logId;

    @Autowired
    private AddActionExecuteLogDao addActionExecuteLogDao;

    public HasAddActionExecuteLogCmd(long logId, WeaUser user) {
        this.logId = logId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        QueryWrapper<AddActionExecuteLogEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", user.getTenantKey());
        wrapper.eq("delete_type", 0);
        wrapper.isNotNull("async");
        wrapper.eq("log_id", logId);
        Page<AddActionExecuteLogEntity> page = new Page<>(1, 1);
        page.setSearchCount(false);
        List<AddActionExecuteLogEntity> rows = addActionExecuteLogDao.selectExecuteListPage(page, wrapper);
        return rows != null && !rows.isEmpty();
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
