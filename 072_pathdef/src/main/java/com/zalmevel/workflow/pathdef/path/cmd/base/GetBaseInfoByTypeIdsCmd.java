/*
 * Lists the undeleted base info records of belong type 1 in the current tenant and module whose
 * workflow type is among the given ids. A status filter can optionally admit invalid records. All
 * conditions are AND-ed into one MyBatis-Plus QueryWrapper and run through a single DAO call.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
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

public class GetBaseInfoByTypeIdsCmd extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetBaseInfoByTypeIdsCmd.class);

    @Autowired
    private BaseInfoDao baseInfoDao;

    private List<Long> typeIds;
    /**
     * When true, records with INVALID status are returned alongside those with VALID, HISTORY and
     * null status.
     */
    private boolean needInvalid;

    public GetBaseInfoByTypeIdsCmd(List<Long> typeIds, boolean needInvalid, WeaUser user) {
        this.typeIds = typeIds;
        this.needInvalid = needInvalid;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {

        // A null or empty id list returns an empty list without touching the database.
        if (typeIds == null || typeIds.size() == 0) {
            return new ArrayList<>();
        }

        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("belong_type", 1);
        // A -1 in the list widens the match to untyped records. For [3, -1] the condition is
        // workflowtype IN (3, -1) OR workflowtype IS NULL OR workflowtype <= 0, all in one
        // bracketed group so it stays AND-ed with the tenant and module filters.
        if (typeIds.contains(-1L)) {
            queryWrapper.and(wrapper -> {
                wrapper.in("workflowtype", typeIds)
                        .or().isNull("workflowtype")
                        .or().le("workflowtype", 0);
            });
        }else{
            queryWrapper.in("workflowtype", typeIds);
        }
        // Each status group is wrapped with and(...) so its ORs do not spill into the rest of the
        // WHERE clause; a null status is accepted in both branches.
        if(needInvalid) {
            queryWrapper.and(wrapper -> {
                wrapper.isNull("status").or().eq("status", WfpBaseStatus.VALID.getCode())
                        .or().eq("status", WfpBaseStatus.HISTORY.getCode())
                        .or().eq("status", WfpBaseStatus.INVALID.getCode());
            });
        }else{
            queryWrapper.and(wrapper -> {
                wrapper.isNull("status").or().eq("status", WfpBaseStatus.VALID.getCode())
                        .or().eq("status", WfpBaseStatus.HISTORY.getCode());
            });
        }

        return baseInfoDao.getByCusCondition(null, queryWrapper);
    }
}
