/*
 * Maps each requested workflow id to the ids of all its versions. It loads the requested records
 * for the user's tenant. Records with a positive activeWfId are mapped to every non-deleted record
 * sharing that activeWfId, found by a second query. Records with activeWfId zero or below, and
 * requested ids with no record, map to a list holding just themselves. Empty input returns an
 * empty map without any query.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <P>
 * 根据id属于自由流还是版本化流程，获取 自由流为本身Id，版本化流程为:所有历史版本和当前版本的Id
 * </P>
 */
public class GetAllVersionWfIdMapCmd extends AbstractCommonCommand<Map<Long, List<Long>>> {

    private List<Long> workflowIds;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    public GetAllVersionWfIdMapCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<Long>> execute(CommandContext commandContext) {
        if (workflowIds.size() == 0) {
            return new HashMap<>();
        }
        Map<Long, List<Long>> result = new HashMap<>();
        // 1、 查询审批流基础信息
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        workflowPathUtil.wrapperIn(queryWrapper, "id", workflowIds);
        List<WfpBaseInfoEntity> entityList = baseInfoDao.getByCusCondition(null, queryWrapper);

        // 获取具有活动版本的
        List<Long> activeWfIds = entityList.stream().filter(item -> item.getActiveWfId() > 0).map(item -> item.getActiveWfId()).distinct().collect(Collectors.toList());
        if (activeWfIds.size() > 0) {
            QueryWrapper<WfpBaseInfoEntity> queryWrapper1 = new QueryWrapper<>();
            // Only delete_type 0 rows count as versions here, but the first query has no such
            // filter, so a requested record that is itself deleted is left out of its own list.
            // Example: 10 and 12 share activeWfId 5 and 12 is deleted; requesting 12 gives 12 ->
            // [10].
            queryWrapper1.eq("delete_type", 0);
            queryWrapper1.eq("tenant_key", user.getTenantKey());
            workflowPathUtil.wrapperIn(queryWrapper1, "activewfid", activeWfIds);
            List<WfpBaseInfoEntity> allVersionList = baseInfoDao.getByCusCondition(null, queryWrapper1);
            for (WfpBaseInfoEntity baseInfoEntity : entityList) {
                List<Long> allVersionIds = new ArrayList<>();
                // Each requested record gets its own list, even when several records share an
                // active id, so requesting both 10 and 11 under activeWfId 5 gives two equal
                // lists.
                List<Long> collectIds = allVersionList.stream().filter(item -> item.getActiveWfId() == baseInfoEntity.getActiveWfId()).map(item -> item.getId()).collect(Collectors.toList());
                allVersionIds.addAll(collectIds);
                result.put(baseInfoEntity.getId(), allVersionIds);
            }
        }

        List<Long> noActiveWfIds = entityList.stream().filter(item -> item.getActiveWfId() <= 0).map(item -> item.getId()).distinct().collect(Collectors.toList());

        List<Long> dbIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
        // Ids the first query did not return still get an entry: requesting [10, 99] where 99 has
        // no row yields 99 -> [99].
        List<Long> notExistIds = workflowIds.stream().filter(item -> !dbIds.contains(item)).collect(Collectors.toList());
        noActiveWfIds.addAll(notExistIds);
        for (Long noActiveWfId : noActiveWfIds) {
            List<Long> allVersionIds = new ArrayList<>();
            allVersionIds.add(noActiveWfId);
            result.put(noActiveWfId, allVersionIds);
        }

        return result;
    }

}
