/*
 * Rebuilds one user's timed no-disturb reminder job. It looks up the user's no-disturb setting by
 * main user id and tenant, cancels the scheduled task keyed from that setting, and schedules fresh
 * reminder tasks built from the setting when timed reminders are switched on. It returns false
 * when there is no user or no setting, and true otherwise.
 */
package com.zalmevel.workflow.list.cmd.nodisburb;

import com.google.common.collect.ImmutableList;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRemindDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.job.nodisturb.WflNoDisturbRemindTimerTask;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 定时任务变更命令
 */
public class WflUpdateNoDisturbRemindTaskCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflNoDisturbSetDao wflNoDisturbSetDao;

    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    private final static Logger logger = LoggerFactory.getLogger(WflUpdateNoDisturbRemindTaskCmd.class);

    private WeaUser weaUser;

    /**
     * The user supplies both the main user id used for the lookup and the tenant key that scopes
     * the cancelled task.
     */
    public WflUpdateNoDisturbRemindTaskCmd(WeaUser weaUser) {
        this.weaUser = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (weaUser == null) {
            return Boolean.FALSE;
        }
        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(ImmutableList.of(weaUser.getMainUserId()), weaUser.getTenantKey());
        if (wflNoDisturbSetEntities.isEmpty()) {
            logger.warn("对应用户: {}, 不存在免打扰设置，请先进行维护！", weaUser.getMainUserId());
            return Boolean.FALSE;
        }
        // Only the first setting returned is used, even if the lookup yields several.
        WflNoDisturbSetEntity setEntity = wflNoDisturbSetEntities.get(0);
        //取消定时任务
        WflScheduleTaskManager.cancelTask(weaUser.getTenantKey(), wflNoDisturbCommonUtil.getRemindTaskKey(setEntity));
        // The cancel above runs before this check. A setting whose remindByTimed is not 1
        // therefore ends with no task scheduled, and a value of 1 replaces the old task with new
        // ones.
        if (setEntity.getRemindByTimed() == 1) {
            //提醒-开启申请提醒
            List<WflNoDisturbRemindDto> wflNoDisturbRemindDtos = wflNoDisturbCommonUtil.applySet2RemindDto(setEntity);
            // An empty reminder list leaves the user with no task after the cancel, yet the
            // command still returns true.
            if (wflNoDisturbRemindDtos.size() > 0) {
                //添加申请任务
                WflScheduleTaskManager.addTask(wflNoDisturbRemindDtos, WflNoDisturbRemindTimerTask.class);
            }
        }
        return Boolean.TRUE;
    }
}
