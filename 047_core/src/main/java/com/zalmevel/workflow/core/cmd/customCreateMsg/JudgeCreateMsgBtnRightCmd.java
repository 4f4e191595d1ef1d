/*
 * Permission check for the create-message menu button. execute returns true for every input
 * without consulting the stored menu, authority or request data.
 */
package com.zalmevel.workflow.core.cmd.customCreateMsg;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class JudgeCreateMsgBtnRightCmd extends AbstractCommand<Boolean> {
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    public JudgeCreateMsgBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Unlike the create-flow check, no operator or authority test is applied before answering.
        return true;
    }
}
