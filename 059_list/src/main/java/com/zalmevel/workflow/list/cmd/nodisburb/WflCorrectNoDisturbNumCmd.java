package com.zalmevel.workflow.list.cmd.nodisburb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sets the user's no-disturb count to the given number (the former count becomes the previous one).
 */
public class WflCorrectNoDisturbNumCmd extends AbstractCommand<WflCommonRtnDTO<Boolean>> {

    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    private final Integer noDisturbNumber;

    public WflCorrectNoDisturbNumCmd(Integer noDisturbNumber, WeaUser user) {
        this.noDisturbNumber = noDisturbNumber;
        this.user = user;
    }

    @Override
    public WflCommonRtnDTO<Boolean> execute(CommandContext commandContext) {
        if (noDisturbNumber == null || noDisturbNumber < 0 || user == null || user.getMainUserId() == null) {
            return WflCommonRtnDTO.fail("noDisturbNumber");
        }
        QueryWrapper<WflNoDisturbNumRUserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module_type", ModuleUtil.getModule());
        queryWrapper.eq("user_id", user.getMainUserId());
        List<WflNoDisturbNumRUserEntity> rows = wflNoDisturbNumRUserDao.selectList(queryWrapper);
        if (rows.isEmpty()) {
            return WflCommonRtnDTO.success(Boolean.FALSE);
        }
        for (WflNoDisturbNumRUserEntity row : rows) {
            LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> update = new LambdaUpdateWrapper<>();
            update.eq(WflNoDisturbNumRUserEntity::getId, row.getId());
            update.set(WflNoDisturbNumRUserEntity::getPreRemindNum, row.getRemindNum());
            update.set(WflNoDisturbNumRUserEntity::getRemindNum, noDisturbNumber);
            update.set(WflNoDisturbNumRUserEntity::getUpdateTime, LocalDateTime.now());
            wflNoDisturbNumRUserDao.update(null, update);
        }
        return WflCommonRtnDTO.success(Boolean.TRUE);
    }
}
