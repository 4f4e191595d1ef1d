/*
 * Builds, for one menu, a map from each button operation's id to the pass entries of that
 * operation. execute loads the operations through FlowMenuDao and calls convertCustomMenuSubmit
 * for each one. convertCustomMenuSubmit runs a second query keyed by the operation id and maps
 * every FlowStepButtonPassEntity through doFlowCustommenuSubmitbiz. A menu with n operations
 * therefore costs n + 1 DAO calls, each using the schema from ConvertFlowNodeMenuCmd and the
 * user's tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FlowMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonOperationEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonPassEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class ConvertFlowNodeMenuSubmitCmd extends AbstractCommonCommand<Map<String,List<WfpCustomMenuSubmitEntity>>> {

   @Autowired
   FlowMenuDao flowMenuDao;

    private long menuid;

    public ConvertFlowNodeMenuSubmitCmd(long menuid,WeaUser user){
        this.menuid=menuid;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,List<WfpCustomMenuSubmitEntity>> execute(CommandContext commandContext) {
        Map<String,List<WfpCustomMenuSubmitEntity>> customMenuSubmitMap=new HashMap<>();

        List<FlowStepButtonOperationEntity> flowStepButtonOperationEntities=
           flowMenuDao.getFlowStepButtonOperation(ConvertFlowNodeMenuCmd.getFreeMenuSchema(),menuid,user.getTenantKey());


        // The key is the id as a string, so id 42 gives "42". An operation whose query returns no
        // pass rows still gets its key, mapped to an empty list. Two operations with the same id
        // leave only the later one's list, because HashMap.put replaces the earlier value.
        for(FlowStepButtonOperationEntity flowStepButtonOperationEntity:flowStepButtonOperationEntities){
            customMenuSubmitMap.put(flowStepButtonOperationEntity.getId()+"",
               convertCustomMenuSubmit(flowStepButtonOperationEntity.getId()));
        }


        return customMenuSubmitMap;
    }

    /**
     * actionid is an operation id, and each pass row's entityId is copied back as the actionId of
     * its result.
     */
    public List<WfpCustomMenuSubmitEntity> convertCustomMenuSubmit(long actionid){
        List<FlowStepButtonPassEntity> templateStepButtonPassEntities=
           flowMenuDao.getFlowStepButtonPassEntity(ConvertFlowNodeMenuCmd.getFreeMenuSchema(),actionid,user.getTenantKey());

        return templateStepButtonPassEntities.stream().map(this::doFlowCustommenuSubmitbiz).collect(Collectors.toList());

    }

    /**
     * Copies id and tenant key as they are, entityId into actionId and targetId into targetNodeid.
     */
    public WfpCustomMenuSubmitEntity doFlowCustommenuSubmitbiz(FlowStepButtonPassEntity e){
        WfpCustomMenuSubmitEntity customMenuSubmitEntity=new WfpCustomMenuSubmitEntity();
        customMenuSubmitEntity.setId(e.getId());
        customMenuSubmitEntity.setActionId(e.getEntityId());
        customMenuSubmitEntity.setTargetNodeid(e.getTargetId());
        customMenuSubmitEntity.setTenantKey(e.getTenantKey());
        return customMenuSubmitEntity;
    }
}
