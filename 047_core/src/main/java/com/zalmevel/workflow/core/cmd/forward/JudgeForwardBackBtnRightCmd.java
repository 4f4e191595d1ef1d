package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.operate.CirculateDao;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 验证菜单权限:是否现实转发撤回按钮
 * 其他菜单权限，集成父类验证，该方法验证需要复杂业务逻辑的
 */
public class JudgeForwardBackBtnRightCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(JudgeForwardBackBtnRightCmd.class);

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    @Autowired
    ForwardDao forwardDao;
    @Autowired
    CirculateDao circulateDao;

    public JudgeForwardBackBtnRightCmd(WfpNodeMenuEntity nodeMenu,
                                       RequestUserAuthorityDataEntity userAuth,
                                       RequestCommonEntity requestCommonEntity,
                                       Map<String, Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.params = params;
    }


    /**
     * The checks run cheapest first: the operator flag and the archive test return false before
     * either database count is made.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        //非操作者
        if (!userAuth.isFlowOperator()) {
            return false;
        }

        // Archived history requests never show the button. The user and request ids are logged for
        // tracing.
        if (RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo())) {
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许转发", userAuth.getUser().getUserId(), requestCommonEntity.getRequestBaseInfo().getRequestId());
            return false;
        }

        WeaUser user = userAuth.getUser();
        // 判断转发记录是否存在
        int count = circulateDao.countCirculateBackDataTodo(requestCommonEntity.getRequestId(), user.getTenantKey(), user.getUserId(), RequestOperateTypeEnum.FORWARD.getSrc(), null);
        if (count > 0) {
            return true;
        }

        // 判断代办是否存在
        count = circulateDao.countCirculateBackDataAgent(requestCommonEntity.getRequestId(), user.getTenantKey(), user.getUserId(), RequestOperateTypeEnum.FORWARD.getSrc(), null);
        if (count > 0) {
            return true;
        }

        return false;
    }
}
