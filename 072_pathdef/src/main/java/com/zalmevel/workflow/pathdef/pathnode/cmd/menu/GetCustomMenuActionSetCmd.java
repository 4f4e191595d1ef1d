/*
 * Loads every action configured for a custom menu and attaches to each the detail setting that
 * matches its action type. FLOW actions get their submit setting, SELECT_FLOW actions get the list
 * of selectable flows, and INTERVENTION actions get their intervention setting. Other types are
 * left as loaded. The entities are filled in place and the same list is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuInterventionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSelectFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomMenuActionSetCmd extends AbstractCommonCommand<List<WfpCustomMenuActionEntity>> {
    @Autowired
    CustomMenuActionSetDao customMenuActionSetDao;
    @Autowired
    CustomMenuSubmitSetDao customMenuSubmitSetDao;
    @Autowired
    private CustomMenuInterventionSetDao menuInterventionSetDao;
    @Autowired
    private CustomMenuSelectFlowSetDao menuSelectFlowSetDao;

    private long menuid;

    public GetCustomMenuActionSetCmd(long menuid,WeaUser user){
        this.menuid = menuid;
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public List<WfpCustomMenuActionEntity> execute(CommandContext commandContext){
        List<WfpCustomMenuActionEntity> customMenuActionEntityList =
                customMenuActionSetDao.getMenuActionSetByMenuId(menuid,user.getTenantKey());
        // Each detail lookup is keyed by the action row's own id and the user's tenant, not by the
        // menu id.
        for (WfpCustomMenuActionEntity wfpCustomMenuActionEntity : customMenuActionEntityList){
            WfpMenuActionType actionType = wfpCustomMenuActionEntity.getActionType();
            // Switching on an enum throws NullPointerException when a row's action type is null.
            switch (actionType){
                case FLOW:
                    wfpCustomMenuActionEntity.setWfpCustomMenuSubmitEntity(
                            customMenuSubmitSetDao.getCustomMenuSubmitSet(wfpCustomMenuActionEntity.getId(),user.getTenantKey()));
                    break;
                case SELECT_FLOW:
                    wfpCustomMenuActionEntity.setCustomMenuSelectFLowEntities(
                            menuSelectFlowSetDao.getCustomMenuSelectFlowList(wfpCustomMenuActionEntity.getId(),user.getTenantKey()));
                    break;
                case INTERVENTION:
                    wfpCustomMenuActionEntity.setCustomMenuInterventionEntity(
                            menuInterventionSetDao.getCustomMenuInterventionSet(wfpCustomMenuActionEntity.getId(),user.getTenantKey()));
                    break;
                default:
                    break;
            }
        }

        return customMenuActionEntityList;
    }
}
