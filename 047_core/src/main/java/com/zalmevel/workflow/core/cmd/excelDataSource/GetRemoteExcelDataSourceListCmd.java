/*
 * Lists the workflow requests that can serve as Excel data sources for one form, one page at a
 * time, with an optional title filter. execute turns the data source id into a form id and asks
 * the workflow engine for the workflows tied to that form. It then counts and fetches the matching
 * request rows and maps each row to a data id and title. The returned page always echoes the
 * requested page number, size and keyword, even when it returns early with no rows.
 */
package com.zalmevel.workflow.core.cmd.excelDataSource;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelPage;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaDataSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class GetRemoteExcelDataSourceListCmd extends AbstractCommonCommand<ExcelPage<FormulaDataSource>> {

    private String dataSourceId = null;

    private String keyWord = null;

    /**
     * These defaults are always replaced by whatever the constructor receives.
     */
    private int pageNumber = 1;

    private int pageSize = 10;

    private SimpleEmployee currentEmployee = null;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    public GetRemoteExcelDataSourceListCmd(String dataSourceId, String keyWord,
                                           int pageNumber, int pageSize, SimpleEmployee currentEmployee) {
        this.dataSourceId = dataSourceId;
        this.keyWord = keyWord;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.currentEmployee = currentEmployee;
    }

    @Override
    public ExcelPage<FormulaDataSource> execute(CommandContext commandContext) {
        this.user = OrgUtil.getUser(this.currentEmployee.getId());
        ExcelPage<FormulaDataSource> resultExcelPage = new ExcelPage<>();
        resultExcelPage.setPageNo(this.pageNumber);
        resultExcelPage.setPageSize(this.pageSize);
        resultExcelPage.setKeywords(this.keyWord);
        // With no data source id, or no related workflows, the page keeps its echoed settings but
        // gets no count and no rows.
        if (StringUtils.isEmpty(this.dataSourceId)) {
            return resultExcelPage;
        }
        long formId = DataTransUtil.getLongValue(this.dataSourceId);
        List<Long> workFlowIdList = wfpRelateFormRest.getWorkflowIdsByRelateKey(formId, null, this.user.getUserId());
        if (CollectionUtils.isEmpty(workFlowIdList)) {
            return resultExcelPage;
        }
        Page<Map<String, Object>> page = new Page<>(this.pageNumber, this.pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Only rows with delete_type "0" from the related workflows match. A non-empty keyword
        // adds a LIKE match on requestname.
        queryWrapper.eq("delete_type", "0");
        queryWrapper.in("workflowid", workFlowIdList);
        if (!StringUtils.isEmpty(this.keyWord)) {
            queryWrapper.like("requestname", this.keyWord);
        }
        // The count runs on the same conditions without the page object, so it is the total across
        // all pages, not the size of this page.
        int requestBaseListCount = requestBaseDao.getRequestBaseListCountByWorkflowIds(queryWrapper);
        resultExcelPage.setCount(requestBaseListCount);
        List<Map<String, Object>> requestBaseList = requestBaseDao.getRequestBaseListByWorkflowIds(page, queryWrapper);
        List<FormulaDataSource> formulaDataSourceList = new ArrayList<>();
        // The page result is set only when this page has rows; otherwise it stays unset rather
        // than empty.
        if (requestBaseList.size() > 0) {
            requestBaseList.forEach((item) -> {
                FormulaDataSource formulaDataSource = new FormulaDataSource();
                // Concatenation turns the request id into text, which the info command later
                // parses back as its data id.
                formulaDataSource.setDataId(item.get("requestid") + "");
                formulaDataSource.setTitle(item.get("requestname"));
                formulaDataSourceList.add(formulaDataSource);
            });
            resultExcelPage.setPageResult(formulaDataSourceList);
        }
        return resultExcelPage;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
