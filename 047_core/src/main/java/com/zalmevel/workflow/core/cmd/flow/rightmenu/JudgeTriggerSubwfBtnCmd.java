/*
 * Decides whether the trigger-subworkflow button is shown for a node menu. It refuses while
 * processing, on a LOOK_UP node, for non-operators and when there is no node menu. Otherwise it
 * asks RequestAuthenticationService for the user's operate remarks by node and reads the remark
 * for the menu's node. A remark with submit right shows the button. A done remark reads the
 * subworkflow menu settings over RPC and uses the archive flag for archived requests and the done
 * flag for the rest. Only the constructor that takes a node menu sets nodeMenu, so commands built
 * from a menu type always return false.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeTriggerSubwfBtnCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;

    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;
    private RequestCommonEntity requestCommonEntity;
	@Autowired
	RequestCommonUtil commonUtil;
	@Autowired
	RequestConsulUtil requestConsulUtil;
	private WfpNodeMenuEntity nodeMenu;


    public JudgeTriggerSubwfBtnCmd(RequestUserAuthorityDataEntity userAuth, WfpMenuType menuType, RequestCommonEntity requestCommonEntity){
        this.userAuth = userAuth;
        // This constructor ignores menuType and leaves nodeMenu null.
        this.user = userAuth.getUser();
        this.requestCommonEntity = requestCommonEntity;
    }
    public JudgeTriggerSubwfBtnCmd(RequestUserAuthorityDataEntity userAuth, WfpNodeMenuEntity nodeMenu, RequestCommonEntity requestCommonEntity){
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.nodeMenu = nodeMenu;
        this.requestCommonEntity = requestCommonEntity;
    }




    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();

        // Processing hides the button no matter what the remark is.
        if (userAuth.isProcessing()) {
            return false;
        }
        if(userAuth.getUserCurrentNode().getNodeType()==WfpNodeType.LOOK_UP){//当前节点为传阅节点，直接return false
            return false;
        }

        //页面显示顺序按钮显示的条件
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR ) {
            return false;
        }

        // Without a node menu there is no node to check, so the button stays hidden.
        if (nodeMenu == null) {
            return false;
        }
        //是否允许显示
        Map<Long, OperateRemarkEnum> operateAuth =  isOperateAuth(userAuth.getRequestId(),nodeMenu.getNodeId(),user);
        // An empty map means the user has no operate authority on that node.
        if(operateAuth.isEmpty()){
            return false;
        }
        OperateRemarkEnum isRemark = operateAuth.get(nodeMenu.getNodeId());

        // A missing entry for the menu's node hides the button just as an empty map does.
        if(isRemark == null){
            return false;
        }else{
            if(OperateRemarkEnum.isSubmitRight(isRemark)){
                return true;
            }else if(OperateRemarkEnum.isDoneRemark(isRemark)){
                //已办情况下 查询触发子流程菜单设置 需要根据已办已归档情况判断是否显示

                WfpTriSubMenuEntity setData = subWfSetRest.getTriSubWfMenuSetData(nodeMenu, user).getData();
                if(setData == null){
                    return false;
                }
                RequestBaseInfoEntity requestBaseInfoEntity = requestCommonEntity.getRequestBaseInfo();
                // A request counts as archived under either NORMAL_ARCHIVE or MANDATORY_ARCHIVE.
                boolean isArchive = requestBaseInfoEntity.getFlowStatus() ==  RequestFlowStatusEnum.NORMAL_ARCHIVE || requestBaseInfoEntity.getFlowStatus() ==  RequestFlowStatusEnum.MANDATORY_ARCHIVE; //是否已归档
                if(isArchive){ //已归档
                    // On archived requests only the archive flag counts: a value of 0 hides the
                    // button even when the done flag is 1.
                    return setData.getArchiveTriSubWf()==1; //是否归档模式下启用触发子流程
                }else{
                    // Any done-flag value other than 1 falls through to the final false.
                    if(setData.getDoneTriSubWf()==1) return true; //是否已办模式下启用触发子流程
                }
            }
        }

        // Remarks with neither submit right nor done status end here as well.
        return false;
    }

    /**
     * Gets the authentication service for this user through ServiceUtil, then returns its per-node
     * operate remarks for the given request and node.
     */
    private Map<Long, OperateRemarkEnum> isOperateAuth(long requestId, long currentNodeId, WeaUser user) {
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return authService.verifyUserOperateAuthority(requestId, currentNodeId, user);
    }

}
