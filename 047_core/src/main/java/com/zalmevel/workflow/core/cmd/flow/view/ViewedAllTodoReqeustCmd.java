package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.OperatorStatusDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ViewedAllTodoReqeustCmd extends AbstractCommand<WeaResult<Object>> {
    private static Logger log= LoggerFactory.getLogger(ViewedAllTodoReqeustCmd.class);

    @Autowired
    OperatorStatusDao operatorStatusMapper;

    public ViewedAllTodoReqeustCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        long userId=user.getUserId();
        String tenantKey = TenantUtil.getCurrentTenantKey();
        // One timestamp is shared by the three time updates; the remark updates read the clock
        // again, so their time can differ slightly.
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        try {
            // The updates run in order; if one throws, the later ones are skipped and a failure is
            // returned.
            operatorStatusMapper.updateUserOperateDateTime(userId,currentDateTime,tenantKey);
            operatorStatusMapper.updateUserFirstViewDateTime(userId,currentDateTime,tenantKey);
            operatorStatusMapper.updateUserViewDateTime(userId,currentDateTime,tenantKey);
            //未提交的待办改为已阅状态
            List<Integer> todoNoSubmitRemark = OperateRemarkEnum.getTodoNoSubmitRemark();
            operatorStatusMapper.updateUserIsremarks(userId, todoNoSubmitRemark, OperateRemarkEnum.NO_FEEDBACK_VIEWED.getCode(), tenantKey, DateTimeUtil.getCurrentDate());
            List<Integer> todoNoSubmitRemarkAgent = OperateRemarkEnum.getTodoNoSubmitRemarkAgent();
            // Agent remarks get a separate target code, so agent and direct items stay distinct
            // after the change.
            operatorStatusMapper.updateUserIsremarks(userId, todoNoSubmitRemarkAgent, OperateRemarkEnum.NO_FEEDBACK_VIEWED_AGENT.getCode(), tenantKey, DateTimeUtil.getCurrentDate());
        } catch (Exception e) {
            // Only the exception message is logged, at info level, and the user gets a localized
            // failure text.
            log.info("全部已读失败;"+e.getMessage());
            return WeaResult.fail(I18nUtil.getMsg(180892L,"全部已读失败",user));
        }
        return WeaResult.success(I18nUtil.getMsg(180893L,"全部已读成功",user));
    }
}
