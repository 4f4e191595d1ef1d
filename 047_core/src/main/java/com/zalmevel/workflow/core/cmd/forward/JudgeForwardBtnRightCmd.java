package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 验证菜单权限:是否现实转发按钮
 * 转发权限验证顺序:1.流程归档 2.代办 3.已办
 * 其他菜单权限，集成父类验证，该方法验证需要复杂业务逻辑的
 */
public class JudgeForwardBtnRightCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(JudgeForwardBtnRightCmd.class);

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    /**
     * Forward switches for the user's node. When null, execute logs the context and returns false.
     */
    WfpNodeForwardSetEntity wfpNodeForwardConfig;


    public JudgeForwardBtnRightCmd(WfpNodeMenuEntity nodeMenu,
                                   RequestUserAuthorityDataEntity userAuth,
                                   RequestCommonEntity requestCommonEntity,
                                   WfpNodeForwardSetEntity wfpNodeForwardConfig,
                                   Map<String,Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.wfpNodeForwardConfig = wfpNodeForwardConfig;
        this.params = params;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = false;
        try {

            if (wfpNodeForwardConfig == null) {
                logger.error("~~~~VerifyForwardRightCmd-requestId:{},userCurrentNodeId:{},user:{}",
                        requestCommonEntity.getRequestId(), userAuth.getUserCurrentNodeId(), userAuth.getUser().getUserName());
                return result;
            }
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            // Forward receivers are recognised by the previous remark type, not the current one.
            boolean isForwardReceiver = OperateRemarkEnum.isForwardRecord(userAuth.getPreIsRemark());
            RequestFlowStatusEnum flowStatus = requestCommonEntity.getRequestBaseInfo().getFlowStatus();

            //指定干预人
            if (OperateRemarkEnum.isDesignatedIntervener(isRemark)) {
                // Designated interveners never get the button, whatever the node settings say.
                return false;
            }

            //1.流程归档
            //归档流程-转发权限配置
            if (RequestFlowStatusEnum.isArchive(flowStatus)) {
                // Archived requests held as history data are refused before any switch is read.
                if (RequestShardingTableUtil.isHistoryData(requestCommonEntity.getRequestBaseInfo().getRequestId())) {
                    logger.info("userId:{},requestId：{}，为历史归档数据，不允许转发", userAuth.getUser().getUserId(), requestCommonEntity.getRequestBaseInfo().getRequestId());
                    return false;
                }

                // The archived stage is closed unless endOpen converts to true.
                if (!BoolTransUtil.toBool(wfpNodeForwardConfig.getEndOpen())) {
                    return result;
                }
                if (isForwardReceiver) {
                    //获取已归档流程-转发权限配置
                    return BoolTransUtil.toBool(wfpNodeForwardConfig.getEndBeforward());
                }
            }

            //2.待办
            if (OperateRemarkEnum.isToDoRight(isRemark)) {
                if (!BoolTransUtil.toBool(wfpNodeForwardConfig.getTodoOpen())) {
                    return result;
                }
                if (isForwardReceiver) {
                    result = BoolTransUtil.toBool(wfpNodeForwardConfig.getTodoBeforward());
                } else {
                    //当前不是转发接受人
                    result = true;
                }
                return result;
            }

            //3.已办
            if (OperateRemarkEnum.isDoneRemark(isRemark)) {
                if (!BoolTransUtil.toBool(wfpNodeForwardConfig.getDoneOpen())) {
                    return result;
                }
                if (isForwardReceiver) {
                    result = BoolTransUtil.toBool(wfpNodeForwardConfig.getDoneBeforward());
                } else {
                    result = true;
                }
                return result;
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return result;
    }

    /**
     * Sets the title only when a menu is given and the title is non-empty. Otherwise the menu is
     * left as it is.
     */
    private void setMenuTitle(WfpNodeMenuEntity nodeMenu, String menuTitle) {
        if (nodeMenu == null) {
            return;
        }
        //设置标题
        if (!StringUtils.isEmpty(menuTitle)) {
            nodeMenu.setTitle(menuTitle);
        }
    }
}
