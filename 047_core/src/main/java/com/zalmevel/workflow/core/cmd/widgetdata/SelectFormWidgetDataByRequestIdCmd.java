/*
 * Fetches every form widget data row that belongs to one form record in the current user's tenant,
 * keeping only rows whose delete_type is 0.
 */
package com.zalmevel.workflow.core.cmd.widgetdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: SelectFormWidgetDataByRequestIdCmd
 */
public class SelectFormWidgetDataByRequestIdCmd extends AbstractCommonCommand<List<WfcFormWidgetDataEntity>> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private long requestId;

    @Autowired
    private WfcFormWidgetDataDao formWidgetDataDao;

    public SelectFormWidgetDataByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfcFormWidgetDataEntity> execute(CommandContext commandContext) {

        QueryWrapper<WfcFormWidgetDataEntity> queryWrapper = new QueryWrapper();
        // Column names here are raw strings and must match the table exactly; tenant_key limits
        // the result to the user's tenant, and delete_type = 0 excludes rows marked with any other
        // delete type.
        queryWrapper.eq("tenant_key", user.getTenantKey()).
                eq("requestid", requestId).
                eq("delete_type", 0);
        // MyBatis-Plus selectList gives an empty list rather than null when no row matches.
        return formWidgetDataDao.selectList(queryWrapper);
    }
}
