/*
 * Looks up the create-flow setting bound to a custom menu for the current user. It copies the
 * button name, the target workflow id and the field mapping id onto the caller's entity. The same
 * entity object is changed in place and returned.
 */
package com.zalmevel.workflow.core.cmd.customCreateFlow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.customCreateFlow.CustomCreateFlowEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeCreateflowAndMsgRest;

public class GetCreateFlowConfigCmd extends AbstractCommand<CustomCreateFlowEntity> {

    private CustomCreateFlowEntity createFlowEntity;
    @RpcReference(group = "workflow_engine")
    WfpNodeCreateflowAndMsgRest createFlowAndMsgRest;
    public GetCreateFlowConfigCmd(CustomCreateFlowEntity createFlowEntity, WeaUser user) {
        this.createFlowEntity = createFlowEntity;
        this.user = user;
    }

    @Override
    public CustomCreateFlowEntity execute(CommandContext commandContext) {
        WfpCustomMenuCreateFlowEntity customMenuCreateFlow = createFlowAndMsgRest.getCusCreateFlowSetByMenuId(createFlowEntity.getMenuId(), user.getUserId());
        // When the menu has no create-flow setting, the entity comes back exactly as passed in,
        // with no button name, workflow id or mapping id added.
        if(customMenuCreateFlow==null )return createFlowEntity;
        createFlowEntity.setButtonName(customMenuCreateFlow.getCusName());
        // The workflow id is turned into a string by concatenation, and CreateCustomFlowCmd
        // converts it back to a long.
        createFlowEntity.setCreateWorkflowId(customMenuCreateFlow.getTriWfid()+"");
        createFlowEntity.setFieldMappingId(customMenuCreateFlow.getFieldMappingId());
        return createFlowEntity;
    }

}
