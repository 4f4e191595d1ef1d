/*
 * Loads workflow base records for the current module and the condition's delete type, scoped to
 * one tenant. Optional status and belong-type filters come from the condition. Invalid input is
 * logged and answered with an empty list instead of a query.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <P>
 * 查询满足条件的审批流基础信息
 * </P>
 */
public class GetBaseInfoByConditionCmd extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetBaseInfoByConditionCmd.class);

    private WfpPathCondition condition;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public GetBaseInfoByConditionCmd(WfpPathCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        List<WfpBaseInfoEntity> result = new ArrayList<>();
        // && binds tighter than ||, so this rejects a null condition or the case where both tenant
        // keys are null. Example: a null user key with condition key "t1" passes, and the filter
        // below then uses "t1". The user object itself must be non-null.
        if (condition == null || condition.getTenantKey() == null && user.getTenantKey() == null) {
            log.info("trace==GetBaseInfoByConditionCmd参数异常==user.getTenantKey()：" + user.getTenantKey() + "==userid:" + user.getUserId() + "==condition:" + condition);
            return result;
        }
        QueryWrapper<WfpBaseInfoEntity> wrapper = new QueryWrapper<>();
        // The filter uses the user's tenant key, falling back to the condition's when the user has none.
        wrapper.eq("tenant_key", user.getTenantKey() != null ? user.getTenantKey() : condition.getTenantKey());
        // The delete type is always filtered, using whatever value the condition holds.
        wrapper.eq("delete_type", condition.getDeleteType());
        wrapper.eq("module", ModuleUtil.getModule());
        if (condition.getStatus() != null && !condition.getStatus().isEmpty()) {
            // One value uses eq and any other count uses in. A null or empty list
            // adds no status filter.
            if (condition.getStatus().size() == 1) {
                wrapper.eq("status", condition.getStatus().get(0));
            } else {
                wrapper.in("status", condition.getStatus());
            }
        }
        if (condition.getBelongType() != null && !condition.getBelongType().isEmpty()) {
            // Same rule as status: one value uses eq, otherwise in, and null or empty skips the filter.
            if (condition.getBelongType().size() == 1) {
                wrapper.eq("belong_type", condition.getBelongType().get(0));
            } else {
                wrapper.in("belong_type", condition.getBelongType());
            }
        }
        // Returns the DAO list directly. The empty list created above is returned only on invalid
        // input.
        return baseInfoDao.getByCusCondition(null, wrapper);
    }

}
