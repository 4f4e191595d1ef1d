/*
 * Deletes a set of custom queries together with their related-workflow, condition and
 * output-column rows, after checking that the user may maintain custom queries. Each of the four
 * DAO deletes gets the same id list, the current time and the module. The first gets the whole
 * user; the others get only the tenant key.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.setdetail;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>描述: 删除自定义查询及其关联数据
 *
 * </p>
 */
public class DelCustomQuerySetCmd extends AbstractCommand<Boolean> {
    // 待删除的自定义查询ids
    private List<Long> queryIds;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public DelCustomQuerySetCmd(List<Long> queryIds, WeaUser user) {
        this.queryIds = queryIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Without the maintenance right nothing is deleted and false is returned, which is the
        // same result as for an empty id list, so callers cannot tell the two cases apart.
        if (!customQuerySetUtil.hasSetRight(user)) {
            return false;
        }
        // A null or empty list skips all four deletes; otherwise true is returned once they have
        // run, without any check of how many rows each one removed.
        if (!CollectionUtils.isEmpty(queryIds)) {
            // 删除自定义查询维护表
            customQueryDao.delCustomQuerySetById(queryIds, user, LocalDateTime.now(), ModuleUtil.getModule());
            // 删除自定义查询关联流程表
            customQueryDao.delDetailSet(queryIds, user.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
            // 删除自定义查询条件设置表
            customQueryDao.delConditionSetById(queryIds, user.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
            // 删除自定义查询输出列表
            customQueryDao.delColumnSet(queryIds, user.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
            return true;
        } else {
            return false;
        }
    }
}
