/*
 * Looks up the widget data stored for one form record and one widget within the current user's
 * tenant, and returns a single entity, or null when nothing matches.
 */
package com.zalmevel.workflow.core.cmd.widgetdata;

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
 * @ClassName: SelectByRequestIdAndFieldIdCmd
 * @Description: 根据表单记录id、控件id查询数据
 */
public class SelectByRequestIdAndFieldIdCmd extends AbstractCommonCommand<WfcFormWidgetDataEntity> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private long requestId;
    private long widgetId;

    @Autowired
    private WfcFormWidgetDataDao formWidgetDataDao;

    public SelectByRequestIdAndFieldIdCmd(long requestId,long widgetId, WeaUser user) {
        this.requestId = requestId;
        this.widgetId = widgetId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfcFormWidgetDataEntity execute(CommandContext commandContext) {

        // The tenant key comes from the inherited user, so execute needs a non-null user, and the
        // DAO must return a list rather than null because isEmpty is called on it.
        List<WfcFormWidgetDataEntity> wfcFormWidgetDataEntities = formWidgetDataDao.selectByRequestIdAndFieldId(user.getTenantKey(),requestId,widgetId);
        if(!wfcFormWidgetDataEntities.isEmpty()){
            // If several rows match, the first element in the order the DAO returns them is used
            // and the rest are dropped.
            return wfcFormWidgetDataEntities.get(0);
        }else {
            return null;
        }
    }
}
