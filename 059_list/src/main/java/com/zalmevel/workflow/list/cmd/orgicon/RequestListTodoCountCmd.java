package com.zalmevel.workflow.list.cmd.orgicon;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeTransformer;
import com.zalmevel.workflow.common.dto.orgicon.DSAllResultEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonParamsEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonResultEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.orgicon.OrgIconDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 组织图标
 * 获取待办数据及总数
 */
public class RequestListTodoCountCmd extends AbstractCommand<DSAllResultEntity> {
    /**
     * Filters given at construction; execute reads the page values, dates, tenant key, both ranges
     * and typeForm from it.
     */
    private DSCommonParamsEntity params;

    /**
     * Injected by Spring; execute uses it for both the data and the count query.
     */
    @Autowired
    OrgIconDao orgIconDao;

    public RequestListTodoCountCmd(DSCommonParamsEntity params) {
        this.params = params;
    }

    @Override
    public DSAllResultEntity execute(CommandContext commandContext) {
        DSAllResultEntity result = new DSAllResultEntity();
        // Missing page values default to page 1 and size 10, with the int values widened to long,
        // so pageNo null and pageSize 20 gives Page(1, 20).
        Page page = new Page(params.getPageNo() != null? params.getPageNo().intValue() : 1L, params.getPageSize() != null? params.getPageSize().intValue() : 10L);
        // A blank start date, end date or tenant key returns an empty result, so no query runs
        // without both date bounds and a tenant.
        if ("".equals(DataTransUtil.null2String(params.getStartDate()))) {
            return new DSAllResultEntity();
        }
        if ("".equals(DataTransUtil.null2String(params.getEndDate()))) {
            return new DSAllResultEntity();
        }
        if ("".equals(DataTransUtil.null2String(params.getTenantKey()))) {
            return new DSAllResultEntity();
        }
        QueryWrapper queryWrapper = new QueryWrapper();
        DateRangeTransformer dateRangeTransformer = new DateRangeTransformer();
        // Creation time is bounded on both ends, and the transformer turns the raw start and end
        // strings into those bounds.
        queryWrapper.ge("todoData.createdatetime", dateRangeTransformer.getDateRangeAfter(DataTransUtil.null2String(params.getStartDate())));
        queryWrapper.le("todoData.createdatetime", dateRangeTransformer.getDateRangeBefore(DataTransUtil.null2String(params.getEndDate())));
        if (!"".equals(DataTransUtil.null2String(params.getItemRange()))) {
            List<Long> wfIds = convertRangeStr(params.getItemRange());
            WorkflowPageUtil.wrapperIn(
                    (!CollectionUtils.isEmpty(wfIds)),
                    queryWrapper, "todoData.workflowid", wfIds, true);
        }
        // The exclude list is parsed the same way and keeps only rows whose workflow id is not in
        // it.
        if (!"".equals(DataTransUtil.null2String(params.getExcludeRange()))) {
            List<Long> wfIds = convertRangeStr(params.getExcludeRange());
            WorkflowPageUtil.wrapperNotIn(
                    (!CollectionUtils.isEmpty(wfIds)),
                    queryWrapper, "todoData.workflowid", wfIds, true);
        }
        // Only typeForm "unread" adds the filter for rows never viewed; any other value, or null,
        // leaves read state unfiltered.
        if ("unread".equals(params.getTypeForm())) {
            queryWrapper.apply("todoData.viewdatetime is null");
        }
        // The page limits only this query; the count below takes the same wrapper without a page,
        // so total covers every matching row.
        List<DSCommonResultEntity> data = orgIconDao.selectAllTodoDataByTenantKey(page, params.getTenantKey(), queryWrapper);

        long total = orgIconDao.selectAllTodoCountByTenantKey(params.getTenantKey(), queryWrapper);

        result.setList(data);
        result.setCount(total);
        // Size and current echo the page actually used, including the defaults.
        result.setSize(DataTransUtil.getIntValue(page.getSize()));
        result.setCurrent(DataTransUtil.getIntValue(page.getCurrent()));

        return result;
    }

    /**
     * Splits on commas and converts each piece with DataTransUtil.getLongValue, keeping order and
     * duplicates; String.split drops trailing empty pieces.
     */
    private List<Long> convertRangeStr(String orginStr) {
        List<Long> results = new ArrayList<>();
        String[] arr = orginStr.split(",");
        for(String s : arr) {
            long longValue = DataTransUtil.getLongValue(s);
            results.add(longValue);
        }
        return results;
    }
}
