package com.zalmevel.workflow.list.cmd.nodisburb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The user's live no-disturb count row (tenant, module, main user id); null when the user has none.
 */
public class WflGetNoDisturbNumRUserCmd extends AbstractCommand<WflNoDisturbNumRUserEntity> {

    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    private final WeaUser weaUser;

    public WflGetNoDisturbNumRUserCmd(WeaUser weaUser) {
        this.weaUser = weaUser;
        this.user = weaUser;
    }

    @Override
    public WflNoDisturbNumRUserEntity execute(CommandContext commandContext) {
        if (weaUser == null || weaUser.getMainUserId() == null) {
            return null;
        }
        QueryWrapper<WflNoDisturbNumRUserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", weaUser.getTenantKey());
        queryWrapper.eq("module_type", ModuleUtil.getModule());
        queryWrapper.eq("user_id", weaUser.getMainUserId());
        queryWrapper.orderByDesc("update_time");
        List<WflNoDisturbNumRUserEntity> rows = wflNoDisturbNumRUserDao.selectList(queryWrapper);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
