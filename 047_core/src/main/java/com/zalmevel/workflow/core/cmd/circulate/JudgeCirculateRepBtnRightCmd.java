/*
 * Decides whether the current user gets the button for annotating a circulated request. Archived
 * history data is refused and logged. Otherwise the answer is true only when the user's current
 * remark type is CIRCULATE_OPERATOR or CIRCULATE_OPERATOR_AGENT. Unlike the plain circulate-button
 * check, this reads the current remark type rather than the previous one.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 判断传阅批示按钮的权限
 */
public class JudgeCirculateRepBtnRightCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(JudgeCirculateRepBtnRightCmd.class);

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    public JudgeCirculateRepBtnRightCmd(WfpNodeMenuEntity nodeMenu,
                                        RequestUserAuthorityDataEntity userAuth,
                                        RequestCommonEntity requestCommonEntity,
                                        Map<String, Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.params = params;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        //0.当前为历史归档数据时，不允许操作该功能
        if (RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo())) {
            // The log line records the user and request ids with the refusal.
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许传阅批示",userAuth.getUser().getUserId(),requestCommonEntity.getRequestBaseInfo().getRequestId());
            return false;
        }

        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // Plain == comparisons mean a null remark gives false rather than an exception.
        return isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR || isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT;
    }
}
