package com.zalmevel.workflow.engine.maintain.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.dao.BatchMaintainDao;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 批量维护公共服务：按维护适用范围（0 所有审批流、1 指定审批流、2 排除审批流）
 * 和是否包含历史版本算出要维护的审批流 id。返回的列表可修改。
 */
@Service
public class BatchMaintainUtilService {

    /**
     * 维护适用范围：所有审批流
     */
    public static final int RANGE_ALL = 0;
    /**
     * 维护适用范围：指定审批流
     */
    public static final int RANGE_SELECT = 1;
    /**
     * 维护适用范围：排除审批流
     */
    public static final int RANGE_EXCLUDE = 2;

    @Autowired
    private BatchMaintainDao batchMaintainDao;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private WfpBatchMaintainUtil batchMaintainUtil;

    public List<Long> getWorkflowIds(WfpMaintainLayoutDataEntity layoutDataEntity, WeaUser user) {
        return getWorkflowIds(layoutDataEntity.getRangeType(), layoutDataEntity.getContainHistory(),
                layoutDataEntity.getWorkflowIds(), user);
    }

    public List<Long> getWorkflowIds(int rangeType, boolean containHistory, List<Long> workflowIds, WeaUser user) {
        List<Long> chosen = withVersions(workflowIds, containHistory, user);
        if (rangeType == RANGE_SELECT) {
            return chosen;
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey())
                .eq("delete_type", 0)
                .eq("module", ModuleUtil.getModule())
                .eq("belong_type", WfpBelongType.COMPANY.getCode());
        if (!containHistory) {
            // 只取当前生效版本：activewfid 未设置或指向自身
            queryWrapper.and(w -> w.le("activewfid", 0).or().apply("activewfid = id"));
        }
        if (rangeType == RANGE_EXCLUDE && !chosen.isEmpty()) {
            queryWrapper.notIn("id", chosen);
        }
        queryWrapper.orderByAsc("id");
        List<Long> ids = batchMaintainDao.selectWfIdsByCusCondition(queryWrapper);
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    /**
     * 同上，再去掉该卡片不适用的审批流（WfpBatchMaintainUtil.filterNoWeaFormWfIds）
     */
    public List<Long> getWorkflowIds(int rangeType, boolean containHistory, List<Long> workflowIds, WeaUser user,
                                     WfpBatchMaintainCardEnum cardEnum) {
        List<Long> ids = getWorkflowIds(rangeType, containHistory, workflowIds, user);
        List<Long> excluded = batchMaintainUtil.filterNoWeaFormWfIds(cardEnum, user);
        if (excluded != null && !excluded.isEmpty()) {
            ids.removeAll(excluded);
        }
        return ids;
    }

    private List<Long> withVersions(List<Long> workflowIds, boolean containHistory, WeaUser user) {
        LinkedHashSet<Long> result = new LinkedHashSet<>();
        if (workflowIds == null) {
            return new ArrayList<>();
        }
        for (Long workflowId : workflowIds) {
            if (workflowId == null) {
                continue;
            }
            result.add(workflowId);
            if (containHistory) {
                result.addAll(workflowNewVersionUtil.getAllVersionWfId(workflowId, user));
            }
        }
        return new ArrayList<>(result);
    }
}
