/*
 * Looks up the signature-display config for one component of a layout in the current tenant,
 * returning the first matching row or null when none match.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据layoutId和componentKey获取签章显示配置
 */
public class GetLayoutSignShowCmd extends AbstractCommonCommand<WfpLayoutSignShowConfigEntity> {
    private long layoutId;
    /**
     * Component key within the layout; passed to the DAO together with layoutId and the tenant.
     */
    private String componentKey;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public GetLayoutSignShowCmd(long layoutId, String componentKey, WeaUser user) {
        this.layoutId = layoutId;
        this.componentKey = componentKey;
        this.user = user;
    }

    @Override
    public WfpLayoutSignShowConfigEntity execute(CommandContext commandContext) {

        // When several rows match, only the first in the DAO's returned order is used; the rest
        // are ignored.
        List<WfpLayoutSignShowConfigEntity> entityList = layoutSignShowDao.selectConfig(layoutId, componentKey, user.getTenantKey());

        if(entityList.size() > 0){
            return entityList.get(0);
        }

        // Callers must handle null, which signals that no config exists for this layout and
        // component key.
        return null;
    }


}
