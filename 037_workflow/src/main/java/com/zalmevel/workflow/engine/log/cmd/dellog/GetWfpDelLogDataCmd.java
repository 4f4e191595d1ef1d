/*
 * Command that pages through delete-log records: execute normalises the page number and size on
 * the search condition, getQueryWrapper turns each filled-in field into a column filter, and
 * DelLogDao runs the paged query. Every query is also restricted to delete_type 0 and the current
 * user's tenant key.
 */
package com.zalmevel.workflow.engine.log.cmd.dellog;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogSearchCondition;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除日志查询接口
 */
public class GetWfpDelLogDataCmd extends AbstractCommonCommand<List<WfpDelLogEntity>> {

    @Autowired
    DelLogDao delLogDao;

    /**
     * Changed in place by execute when the paging values are out of range.
     */
    private WfpDelLogSearchCondition wfpDelLogSearchCondition;

    /**
     * 构造函数
     *
     * @param wfpDelLogSearchCondition
     */
    public GetWfpDelLogDataCmd(WfpDelLogSearchCondition wfpDelLogSearchCondition, WeaUser user) {
        this.wfpDelLogSearchCondition = wfpDelLogSearchCondition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpDelLogEntity> execute(CommandContext commandContext) {

        // A null condition gives null rather than an empty list.
        if (null == wfpDelLogSearchCondition) {
            return null;
        }

        // Non-positive paging values fall back to defaults: current 0 becomes page 1 and pageSize
        // -5 becomes 10, giving Page(1, 10).
        if (wfpDelLogSearchCondition.getCurrent() <= 0) {
            wfpDelLogSearchCondition.setCurrent(1);
        }

        if (wfpDelLogSearchCondition.getPageSize() <= 0) {
            wfpDelLogSearchCondition.setPageSize(10);
        }

        // The Page carries only the paging bounds; all filtering lives in the wrapper built below.
        Page<Map<String,Object>> page = new Page<>(wfpDelLogSearchCondition.getCurrent(), wfpDelLogSearchCondition.getPageSize());
        QueryWrapper<Map<String,Object>> queryWrapper = getQueryWrapper(wfpDelLogSearchCondition);

        return delLogDao.getWfpDelLogData(page, queryWrapper);
    }

    /**
     * 构造查询条件
     *
     * @param wfpDelLogSearchCondition
     * @return
     */
    private QueryWrapper<Map<String,Object>> getQueryWrapper(WfpDelLogSearchCondition wfpDelLogSearchCondition) {
        // Each filter is added only when its value is present, so an empty condition matches every
        // delete_type 0 record of the tenant.
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();

        Long id = wfpDelLogSearchCondition.getId();
        Long workflowId = wfpDelLogSearchCondition.getWorkflowId();
        String deleteName = wfpDelLogSearchCondition.getDeleteName();
        Long deleteOperator = wfpDelLogSearchCondition.getDeleteOperator();
        String deleteOperatorName = wfpDelLogSearchCondition.getDeleteOperatorName();
        String clientip = wfpDelLogSearchCondition.getClientip();
        Integer scene = wfpDelLogSearchCondition.getScene();

        // Null numbers and blank strings (null, empty or whitespace) are skipped rather than
        // matched.
        if (ObjectUtil.isNotNull(id)) {
            queryWrapper.eq("id", id);
        }

        if (ObjectUtil.isNotNull(workflowId)) {
            queryWrapper.eq("workflowid", workflowId);
        }

        // The name is the only substring match: like wraps the value in % on both sides, so abc
        // matches any name containing abc.
        if (StrUtil.isNotBlank(deleteName)) {
            queryWrapper.like("delete_name", deleteName);
        }

        if (ObjectUtil.isNotNull(deleteOperator)) {
            queryWrapper.eq("delete_operator", deleteOperator);
        }

        if (StrUtil.isNotBlank(deleteOperatorName)) {
            queryWrapper.eq("deleteOperatorName", deleteOperatorName);
        }

        if (StrUtil.isNotBlank(clientip)) {
            queryWrapper.eq("clientip", clientip);
        }

        if (ObjectUtil.isNotNull(scene)) {
            queryWrapper.eq("scene", scene);
        }

        // Dates arrive as day strings; appending 00:00:00 here and 23:59:59 below makes both ends
        // inclusive, so equal start and end days cover that whole day. The day string must fit the
        // format DateTimeUtil.parse expects once the time is appended.
        String startTime = wfpDelLogSearchCondition.getStartTime();
        if (StrUtil.isNotBlank(startTime)) {
            LocalDateTime startDate = DateTimeUtil.parse(startTime + " 00:00:00");
            queryWrapper.ge("delete_time", startDate);
        }

        String endTime = wfpDelLogSearchCondition.getEndTime();
        if (StrUtil.isNotBlank(endTime)) {
            LocalDateTime endDate = DateTimeUtil.parse(endTime + " 23:59:59");
            queryWrapper.le("delete_time", endDate);
        }

        // Added whatever the condition holds: only delete_type 0 rows of the current user's tenant
        // are returned.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());

        return queryWrapper;
    }
}
