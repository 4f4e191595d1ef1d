/*
 * Decides whether the current user gets the circulate button on a request. The answer depends on
 * the user's previous remark type from the authority data and on the circulate settings passed in.
 * CC receivers follow the ccAllowCirculate flag, and earlier circulation receivers follow
 * isCirculate. Node operators and users who already handled the node get the button whatever those
 * flags say, and every other remark type is refused. Archived history data is refused before any
 * of these rules apply.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 判断是否拥有传阅按钮权限
 */
public class JudgeCirculateBtnRightCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(JudgeCirculateBtnRightCmd.class);

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    /**
     * Node circulate settings supplied by the caller; a null value means no button.
     */
    WfpNodeCirculateSetEntity wfpNodeCirculateSet;


    public JudgeCirculateBtnRightCmd(WfpNodeMenuEntity nodeMenu,
                                     RequestUserAuthorityDataEntity userAuth,
                                     RequestCommonEntity requestCommonEntity,
                                     WfpNodeCirculateSetEntity wfpNodeCirculateSet,
                                     Map<String, Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.wfpNodeCirculateSet = wfpNodeCirculateSet;
        this.params = params;
    }


    /**
     * 判断传阅按钮权限规则
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        // 0.检查数据的合法性
        OperateRemarkEnum preIsRemark = userAuth.getPreIsRemark();
        // A null remark must stop here, because both switches below would throw a
        // NullPointerException on a null enum.
        if (preIsRemark == null) {
            return false;
        }

        if (wfpNodeCirculateSet == null) {
            return false;
        }


        //1.当前为历史归档数据时，不允许操作该功能
        if (RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo())) {
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许传阅", userAuth.getUser().getUserId(), requestCommonEntity.getRequestBaseInfo().getRequestId());
            return false;
        }


        // The CC check runs before the circulation-receiver check, so a CC receiver is judged only
        // by ccAllowCirculate.
        if (isCCReceiver(userAuth)) {
            // 2.判断抄送是否允许传阅
            return BoolTransUtil.toBool(wfpNodeCirculateSet.getCcAllowCirculate());
        }

        // 3.若非抄送的判断是否已流转过
        boolean isCirculateReceiver = OperateRemarkEnum.isCirculateReceiver(preIsRemark);
        if (isCirculateReceiver) {
            // 4.判断是否 允许传阅
            return BoolTransUtil.toBool(wfpNodeCirculateSet.getIsCirculate());
        }


        // 5. 判断其他情况是否拥有传阅权限
        switch (preIsRemark) {
            case NODE_OPERATOR:
            case NODE_OPERATOR_AGENT:
            case OPERATED:
            case OPERATED_AGENT:
            case OPERATED_BE_AGENT:
            case OPERATED_BY_WITHDRAW:
                return true;
            default:
                return false;
        }
    }

    /**
     * 抄送接收人
     */
    private boolean isCCReceiver(RequestUserAuthorityDataEntity userAuth) {
        OperateRemarkEnum preIsRemark = userAuth.getPreIsRemark();
        switch (preIsRemark) {
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
                return true;
            default:
                return false;
        }
    }
}
