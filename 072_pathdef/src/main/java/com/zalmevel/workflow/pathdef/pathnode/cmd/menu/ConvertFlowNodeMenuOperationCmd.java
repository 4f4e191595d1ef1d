/*
 * Converts the button operations stored for one menu into WfpCustomMenuActionEntity objects.
 * execute hands the menu id to convertCustomMenuAction. That method loads
 * FlowStepButtonOperationEntity rows through FlowMenuDao, using the schema from
 * ConvertFlowNodeMenuCmd, the menu id and the user's tenant key. It then maps each row with the
 * static doWorkFlowCustommenuActionBizFree, so the result keeps the DAO's order and size.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FlowMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonOperationEntity;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class ConvertFlowNodeMenuOperationCmd extends AbstractCommonCommand<List<WfpCustomMenuActionEntity>>{

   /**
    * Filled by Spring injection and used only inside execute, so the command must pass through
    * injection before execute runs.
    */
   @Autowired
   FlowMenuDao flowMenuDao;

    private long menuid;

    /**
     * The user goes into the field inherited from AbstractCommonCommand and supplies the tenant
     * key for the DAO query.
     */
    public ConvertFlowNodeMenuOperationCmd(long menuid,WeaUser user){
        this.menuid=menuid;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpCustomMenuActionEntity> execute(CommandContext commandContext) {
        new HashMap<>();

        List<WfpCustomMenuActionEntity> customMenuActionEntityList=
           convertCustomMenuAction(menuid);


        return customMenuActionEntityList;
    }

    /**
     * The menuid parameter shadows the field of the same name; execute passes the field value in.
     */
    public  List<WfpCustomMenuActionEntity> convertCustomMenuAction(long menuid){
        List<FlowStepButtonOperationEntity> templateStepButtonOperationEntities=
           flowMenuDao.getFlowStepButtonOperation(ConvertFlowNodeMenuCmd.getFreeMenuSchema(),menuid,user.getTenantKey());

        List<WfpCustomMenuActionEntity> customMenuActionEntityList=
           templateStepButtonOperationEntities.stream()
                   .map(ConvertFlowNodeMenuOperationCmd::doWorkFlowCustommenuActionBizFree).collect(Collectors.toList());

        return customMenuActionEntityList;

    }

    /**
     * The sort value becomes orderid and entityId becomes menuId. The operation type is turned
     * into an action type by WfpMenuActionType.getActionType. The method is static, so it works as
     * a method reference without any command state.
     */
    public static WfpCustomMenuActionEntity doWorkFlowCustommenuActionBizFree(FlowStepButtonOperationEntity e){
        WfpCustomMenuActionEntity customMenuActionEntity=new WfpCustomMenuActionEntity();

        customMenuActionEntity.setOrderid(e.getSort());
        customMenuActionEntity.setId(e.getId());
        customMenuActionEntity.setActionType(WfpMenuActionType.getActionType(e.getOperationType()));

        customMenuActionEntity.setTenantKey(e.getTenantKey());
        customMenuActionEntity.setMenuId(e.getEntityId());

        return customMenuActionEntity;
    }

}
