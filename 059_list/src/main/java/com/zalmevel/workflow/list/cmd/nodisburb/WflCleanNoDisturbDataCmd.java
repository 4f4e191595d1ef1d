package com.zalmevel.workflow.list.cmd.nodisburb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;

import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Clears the no-disturb data of the users: their request rows and their count rows are marked
 * deleted (tenant and module of the given user).
 */
public class WflCleanNoDisturbDataCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    private final List<Long> userIds;

    public WflCleanNoDisturbDataCmd(List<Long> userIds, WeaUser user) {
        this.userIds = userIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(userIds) || user == null) {
            return Boolean.FALSE;
        }
        LocalDateTime now = LocalDateTime.now();
        LambdaUpdateWrapper<WflNoDisturbUserRRequestEntity> requestUpdate = new LambdaUpdateWrapper<>();
        requestUpdate.eq(WflNoDisturbUserRRequestEntity::getDeleteType, 0);
        requestUpdate.eq(WflNoDisturbUserRRequestEntity::getTenantKey, user.getTenantKey());
        requestUpdate.eq(WflNoDisturbUserRRequestEntity::getModuleType, ModuleUtil.getModule());
        requestUpdate.in(WflNoDisturbUserRRequestEntity::getUserId, userIds);
        requestUpdate.set(WflNoDisturbUserRRequestEntity::getDeleteType, 1);
        requestUpdate.set(WflNoDisturbUserRRequestEntity::getUpdateTime, now);
        wflNoDisturbUserRRequestDao.update(null, requestUpdate);

        LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> numUpdate = new LambdaUpdateWrapper<>();
        numUpdate.eq(WflNoDisturbNumRUserEntity::getDeleteType, 0);
        numUpdate.eq(WflNoDisturbNumRUserEntity::getTenantKey, user.getTenantKey());
        numUpdate.eq(WflNoDisturbNumRUserEntity::getModuleType, ModuleUtil.getModule());
        numUpdate.in(WflNoDisturbNumRUserEntity::getUserId, userIds);
        numUpdate.set(WflNoDisturbNumRUserEntity::getDeleteType, 1);
        numUpdate.set(WflNoDisturbNumRUserEntity::getUpdateTime, now);
        wflNoDisturbNumRUserDao.update(null, numUpdate);
        return Boolean.TRUE;
    }
}
