/*
 * Inserts a whole list of form widget data rows in one DAO call and returns the integer that
 * WfcFormWidgetDataDao.insertForBatch yields; the list and user come in through the constructor,
 * and formWidgetDataDao is injected before execute runs.
 */
package com.zalmevel.workflow.core.cmd.widgetdata;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveFormWidgetDataForBatchCmd extends AbstractCommonCommand<Integer> {
    private List<WfcFormWidgetDataEntity> formWidgetDataEntityList;

    @Autowired
    private WfcFormWidgetDataDao formWidgetDataDao;

    public SaveFormWidgetDataForBatchCmd(List<WfcFormWidgetDataEntity> formWidgetDataEntityList, WeaUser user) {
        this.formWidgetDataEntityList = formWidgetDataEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // The list goes to the DAO as given, and no id, tenant or timestamp is filled in here, so
        // each entity must be populated before the command is built.
        return formWidgetDataDao.insertForBatch(formWidgetDataEntityList);
    }
}
