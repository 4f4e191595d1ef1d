/*
 * Decides whether the matters-forward or encrypt-forward menu is shown. Effect-evaluation report
 * and report viewers are refused before any remote call. For the two forward menu types, the
 * workflow's encrypt share config is fetched and can hide one of them. Every menu that passes
 * these checks, including other menu types that skip the encryption checks, is finally shown only
 * when the "im" module is purchased for the user.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.api.rest.encryptshare.WfpEncryptShareConfigRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 事项转发按钮权限
 */
public class JudgeMettersBtnRightCmd extends AbstractCommand<Boolean> {


    private RequestUserAuthorityDataEntity userAuth;
    private WfpNodeMenuEntity nodeMenu;
    private RequestCommonEntity requestCommonEntity;

    @RpcReference(group = "workflow_engine")
    WfpEncryptShareConfigRest encryptShareConfigRest;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    public JudgeMettersBtnRightCmd(RequestUserAuthorityDataEntity userAuth, WfpNodeMenuEntity nodeMenu, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.nodeMenu = nodeMenu;
        this.requestCommonEntity = requestCommonEntity;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //效果评价和报表权限不显示
        RequestViewAuthorityTypeEnum authorityType = userAuth.getAuthType();
        // Checked first so these viewers are refused without loading any configuration.
        if(authorityType ==RequestViewAuthorityTypeEnum.EFF_REPORT || authorityType ==RequestViewAuthorityTypeEnum.REPORT){
            return false;
        }
        //事项转发和加密转发菜单需判断加密配置
        if (nodeMenu.getMenutype() == WfpMenuType.MATTERS_FORWARD || nodeMenu.getMenutype() == WfpMenuType.ENCRYPT_FORWARD) {
            // Loaded per call using the workflow id from the request and the user id from the
            // authority data.
            WfpEncryptShareEntity encryptShareConfig = encryptShareConfigRest.getEncryptShareConfig(requestCommonEntity.getWorkflowId(), userAuth.getUser().getUserId());
            int enabledEncrypt = encryptShareConfig.getEnabledEncrypt();
            // Only the value 1 counts as encryption enabled; any other value takes the else
            // branch.
            if (enabledEncrypt == 1) {
                //开启加密还要判断加密范围
                int encryptRange = encryptShareConfig.getEncryptRange();
                //加密范围为0且菜单是事项转发的时候不显示菜单
                if (encryptRange == 0 && nodeMenu.getMenutype() == WfpMenuType.MATTERS_FORWARD) {
                    return false;
                }
            } else {
                //未开启加密不显示加密转发菜单
                if (nodeMenu.getMenutype() == WfpMenuType.ENCRYPT_FORWARD) {
                    return false;
                }
            }
        }
        // Final gate for every menu that reached this point; any state other than PURCHASED hides
        // the menu.
        boolean b = modulePurchasedUtil.isPurchasedModule("im", user) == ModulePurchasedEnum.PURCHASED;
        return b;
    }
}
