/*
 * Decides whether the add-step button is shown for the current user. As a side effect it writes
 * the chosen select mode into the node menu entry. The checks run in order: the user must not be
 * processing, must be an operator with submit right, and must not be on a look-up node. Then the
 * node's add-step settings are fetched, with free nodes resolved to their parent node, and the
 * select mode is resolved with list mode as the default. Mode-specific checks follow, and list
 * mode finally defers to RequestCommonUtil.isAllowAddNode.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.AddSignUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeAddStepRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;
    private WfpNodeMenuEntity nodeMenu;
    private RequestCommonEntity requestCommonEntity;
    private RequestViewParamEntity viewParam;

    @RpcReference(group = "workflow_engine")
    WfpNodeAddStepSetRest wfpNodeAddStepSetRest;
    @Autowired
    private AddSignUtil addSignUtil;
    @Autowired
    RequestCommonUtil commonUtil;

    /**
     * The user is taken from userAuth, so userAuth must be non-null when the command is built.
     */
    public JudgeAddStepRightCmd(RequestUserAuthorityDataEntity userAuth, WfpNodeMenuEntity nodeMenu, RequestCommonEntity requestCommonEntity, RequestViewParamEntity viewParam) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.nodeMenu = nodeMenu;
        this.requestCommonEntity = requestCommonEntity;
        this.viewParam = viewParam;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        if (userAuth.isProcessing()) {//正在处理中不能显示加签按钮
            return false;
        }
        // Only an OPERATOR whose isRemark counts as a submit right gets past this check; every
        // other case falls through to false at the end.
        if (authType == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
            if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {//监控节点不能显示
                return false;
            }
            //获取设置信息
            long tempNodeId = userAuth.getUserCurrentNode().getId();
            // Add-step settings for a free node are looked up under its parent node id, because
            // the settings are read per node id.
            if (NodeUtil.isFree(tempNodeId)) {
                tempNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
            }

            WfpNodeAddStepEntity wfpNodeAddStepEntity = wfpNodeAddStepSetRest.getNodeAddStepSetInfo(requestCommonEntity.getWorkflowId(), tempNodeId, user.getUserId());
            // Missing settings are treated as an empty settings object, whose null select mode
            // then becomes LIST_MODE.
            if (wfpNodeAddStepEntity == null) {
                wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
            }
            WfpAddStepSelectModeEnum selectMode = wfpNodeAddStepEntity.getSelectMode();
            if (selectMode == null) {
                selectMode = WfpAddStepSelectModeEnum.LIST_MODE;
            }

            // This override runs before the mobile check, so an Excel-imported request configured
            // for chart mode is never rejected for being on mobile.
            if (requestCommonEntity.getRequestBaseInfo().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {//Excel数据导入的数据，不支持流程图模式选择加签
                selectMode = WfpAddStepSelectModeEnum.LIST_MODE;
            }
            if (selectMode == WfpAddStepSelectModeEnum.WORKFLOW_CHART_MODE && viewParam.isMobile()) {//移动端不能显示流程图
                return false;
            }
            // All three conditions must hold to hide the button: a new free node, list mode, and a
            // failed creation-time check.
            if (FreePathUtil.isNewFreeNode(userAuth.getUserCurrentNode().getBaseInfo())&& selectMode == WfpAddStepSelectModeEnum.LIST_MODE && !addSignUtil.equalsRequestCreateDateTime(requestCommonEntity.getRequestBaseInfo(), user)) {//新自由节点的列表模式下，创建时间校验不通过时不能加签
                return false;
            }
            // The mode is written before the final list-mode check, so the menu entry carries it
            // even when isAllowAddNode later returns false.
            nodeMenu.setAddStepMode(selectMode.getType());
            if (selectMode == WfpAddStepSelectModeEnum.LIST_MODE) {//列表模式下判断是否允许添加节点

                DataSrcEnum dataSrc = requestCommonEntity.getRequestBaseInfo().getDataSrc();
                return commonUtil.isAllowAddNode(requestCommonEntity.getWorkflowId(), userAuth.getUser(), dataSrc,requestCommonEntity.getRequestId());
            }
            // Chart mode on a non-mobile view is allowed here without the add-node permission
            // check.
            return true;
        }
        return false;
    }
}
