/*
 * Decides whether the current user gets the button that takes back a circulation. Only flow
 * operators on request data that is not archived history can qualify. The answer is true when
 * CirculateDao counts at least one circulate record for this request, tenant and user in the to-do
 * data. If there is none, the same count is tried against the agent data.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.operate.CirculateDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断 收回传阅按钮的权限
 */
public class JudgeCirculateBackBtnRightCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(JudgeCirculateBackBtnRightCmd.class);

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    /**
     * Runs the two count queries; it is injected by Spring, so the command needs that wiring
     * before execute.
     */
    @Autowired
    CirculateDao circulateDao;
    public JudgeCirculateBackBtnRightCmd(
            WfpNodeMenuEntity nodeMenu,
            RequestUserAuthorityDataEntity userAuth,
            RequestCommonEntity requestCommonEntity,
            Map<String, Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        // params is not declared here, so it is an inherited field of AbstractCommand.
        this.params = params;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        // 1.非操作者不允许操作
        if (!userAuth.isFlowOperator()) {
            return false;
        }

        //1.当前为历史归档数据时，不允许操作该功能
        if(RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo())){
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许传阅收回",userAuth.getUser().getUserId(),requestCommonEntity.getRequestBaseInfo().getRequestId());
            return false;
        }

        // 2.判断待办代办是否存在 收回传阅的待办数据
        WeaUser user = userAuth.getUser();
        // Counts to-do records of operate type CIRCULATE for this request, tenant and user, with
        // no value for the last filter.
        int count = circulateDao.countCirculateBackDataTodo(
                requestCommonEntity.getRequestId(),
                user.getTenantKey(), user.getUserId(),
                RequestOperateTypeEnum.CIRCULATE.getSrc(),
                null);


        // A hit in the to-do data answers the question, so the agent query is skipped.
        if (count > 0) {
            return true;
        }

        // Same filters against the agent data, covering circulations handled as an agent.
        count = circulateDao.countCirculateBackDataAgent(
                requestCommonEntity.getRequestId(),
                user.getTenantKey(), user.getUserId(),
                RequestOperateTypeEnum.CIRCULATE.getSrc(),
                null);

        return count > 0;
    }
}
