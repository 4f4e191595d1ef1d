package com.zalmevel.workflow.list.cmd.nodisburb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;

import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Turns on the summary approval of the user's no-disturb requests: once the setting asks for it
 * and the user's no-disturb count has reached the setting's quantity, the count row shows the
 * summary flow (and leaves any temporary hidden state).
 */
public class WflOpenSummaryNoDisturbCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    @Autowired
    private com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao wflNoDisturbSetDao;

    public WflOpenSummaryNoDisturbCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (user == null || user.getMainUserId() == null) {
            return Boolean.FALSE;
        }
        QueryWrapper<WflNoDisturbSetEntity> setWrapper = new QueryWrapper<>();
        setWrapper.eq("delete_type", 0);
        setWrapper.eq("module_type", ModuleUtil.getModule());
        setWrapper.eq("tenant_key", user.getTenantKey());
        setWrapper.eq("user_id", user.getMainUserId());
        List<WflNoDisturbSetEntity> sets = wflNoDisturbSetDao.selectList(setWrapper);
        if (sets.size() != 1 || !Objects.equals(sets.get(0).getOpenSummaryFlow(), 1)) {
            return Boolean.FALSE;
        }
        WflNoDisturbSetEntity set = sets.get(0);
        QueryWrapper<WflNoDisturbNumRUserEntity> numWrapper = new QueryWrapper<>();
        numWrapper.eq("delete_type", 0);
        numWrapper.eq("tenant_key", user.getTenantKey());
        numWrapper.eq("module_type", ModuleUtil.getModule());
        numWrapper.eq("user_id", user.getMainUserId());
        for (WflNoDisturbNumRUserEntity row : wflNoDisturbNumRUserDao.selectList(numWrapper)) {
            boolean reached = set.getRemindByQuantitive() == 1 && row.getRemindNum() >= set.getQuantitiveNum();
            LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> update = new LambdaUpdateWrapper<>();
            update.eq(WflNoDisturbNumRUserEntity::getId, row.getId());
            update.set(WflNoDisturbNumRUserEntity::getUpdateTime, LocalDateTime.now());
            update.set(WflNoDisturbNumRUserEntity::getShowSummaryFlow, reached ? 1 : 0);
            update.set(WflNoDisturbNumRUserEntity::getOpenSummaryTempStatus, 0);
            wflNoDisturbNumRUserDao.update(null, update);
        }
        return Boolean.TRUE;
    }
}
