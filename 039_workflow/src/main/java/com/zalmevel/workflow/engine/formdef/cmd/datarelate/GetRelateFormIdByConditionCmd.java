/*
 * A command that turns a query DTO into a MyBatis-Plus condition on the form-data relation table
 * and returns the relate form ids that match. It requires non-empty workflow ids, relate form ids
 * and delete types, and filters on all three plus the user's tenant.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFormIdByConditionCmd extends AbstractCommonCommand<List<Long>> {
    private WfcFormRelateDataQueryDto queryDto;
    @Autowired
    private DataRelateDao dataRelateDao;
    public BizLogContext getLogContext() {
        return null;
    }

    public GetRelateFormIdByConditionCmd(WfcFormRelateDataQueryDto queryDto,WeaUser user){
        this.queryDto = queryDto;
        this.user = user;
    }
    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> workflowIds = queryDto.getWorkflowIds();
        List<Long> relateFormIds = queryDto.getRelateFormIds();
        List<Integer> deleteTypes = queryDto.getDeleteTypes();
        // If any of the three lists is null or empty, it returns an empty list and builds no
        // query.
        if(workflowIds == null || workflowIds.size() == 0 || relateFormIds == null || relateFormIds.size() == 0 ||deleteTypes == null || deleteTypes.size() == 0){
            return new ArrayList<>();
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        // QueryWrapper conditions chained this way are joined with AND, so every filter below
        // narrows the tenant-scoped result.
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // A one-element list uses equality and a longer list uses IN. For example, [5] gives
        // workflowid = 5, while [5, 6] gives workflowid IN (5, 6); the two checks below follow the
        // same rule.
        if (workflowIds.size() == 1) {
            queryWrapper.eq("workflowid", workflowIds.get(0));
        } else {
            queryWrapper.in("workflowid", workflowIds);
        }
        if (relateFormIds.size() == 1) {
            queryWrapper.eq("relate_formid", relateFormIds.get(0));
        } else {
            queryWrapper.in("relate_formid", relateFormIds);
        }
        if(deleteTypes.size() == 1){
            queryWrapper.eq("delete_type", deleteTypes.get(0));
        }else {
            queryWrapper.in("delete_type", deleteTypes);
        }
        return dataRelateDao.selectRelateFormIdByCondition(queryWrapper);
    }
}
