/*
 * Decides whether the add-step menu on a node is available and, when it is, records which
 * selection mode the menu should use. It fetches the node's add-step settings over RPC and falls
 * back to list mode when the settings or the mode are missing. It then rejects chart mode on
 * mobile, and list mode when the request utility disallows adding nodes. On success it writes the
 * mode's type into the menu entity passed in, so callers read the result from both the return
 * value and the menu.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;

import javax.annotation.Resource;

public class JudgeCreateNodeAddStepRightCmd extends AbstractCommand<Boolean> {
    private WfpNodeMenuEntity nodeMenu;
    private RequestViewParamEntity viewParam;
    @RpcReference(group = "workflow_engine")
    WfpNodeAddStepSetRest wfpNodeAddStepSetRest;
    @Resource
    private RequestCommonUtil commonUtil;

    /**
     * The user goes into the inherited field, which execute reads for both the RPC lookup and the
     * add-node check.
     */
    public JudgeCreateNodeAddStepRightCmd(WfpNodeMenuEntity nodeMenu ,RequestViewParamEntity viewParam, WeaUser user) {
        this.nodeMenu = nodeMenu;
        this.viewParam = viewParam;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpNodeAddStepEntity wfpNodeAddStepEntity =
                wfpNodeAddStepSetRest.getNodeAddStepSetInfo(nodeMenu.getWorkflowId(),nodeMenu.getNodeId(),user.getUserId());
        //设置为空则默认为列表
        if (wfpNodeAddStepEntity == null) {
            wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
        }
        WfpAddStepSelectModeEnum  selectMode = wfpNodeAddStepEntity.getSelectMode();
        if(selectMode == null) {
            selectMode = WfpAddStepSelectModeEnum.LIST_MODE;
        }
        if (selectMode == WfpAddStepSelectModeEnum.WORKFLOW_CHART_MODE && viewParam.isMobile()) {
            return false;
        }else if(selectMode == WfpAddStepSelectModeEnum.LIST_MODE) {
            boolean isAllowAddNode = commonUtil.isAllowAddNode(nodeMenu.getWorkflowId(),
                    user, DataSrcEnum.NEW, 0L);
            if (!isAllowAddNode) {
                return false;
            }
        }
        // The mode is stored on the menu only on the true path, so a false result leaves
        // addStepMode untouched.
        nodeMenu.setAddStepMode(selectMode.getType());
        return true;
    }
}
