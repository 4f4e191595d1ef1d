/*
 * Returns the ids of workflow records for the user's tenant, the current module and the
 * condition's delete type. The result can be narrowed further to company-owned records with a
 * given stop-flow flag. A null condition, or a null or empty tenant key, is logged and yields an
 * empty list without querying.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <P>
 * 查询满足条件的审批流ids
 * </P>
 */
public class GetBaseIdsByConditionCmd extends AbstractCommonCommand<List<Long>> {

    private static Logger log = LoggerFactory.getLogger(GetBaseIdsByConditionCmd.class);

    private WfpPathCondition condition;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public GetBaseIdsByConditionCmd(WfpPathCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> result = new ArrayList<>();
        // Only the user's tenant key is checked, and user must be non-null. Unlike
        // GetBaseInfoByConditionCmd, there is no fallback to a tenant key on the condition.
        if (condition == null || user.getTenantKey() == null || "".equals(user.getTenantKey())) {
            log.info("trace==GetBaseIdsByConditionCmd参数异常==user.getTenantKey()：" + user.getTenantKey() + "==userid:" + user.getUserId() + "==condition:" + condition);
            return result;
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", condition.getDeleteType());
        queryWrapper.eq("module", ModuleUtil.getModule());
        // A non-null stop-flow flag adds two filters together: belong type COMPANY and the flag
        // converted to an int by DataTransUtil.
        if (condition.getStopFlowData() != null) {
            queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
            queryWrapper.eq("stop_flow_data", DataTransUtil.getIntValue(condition.getStopFlowData()));
        }
        return baseInfoDao.getWorkflowIds(queryWrapper);
    }

}
