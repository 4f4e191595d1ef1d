/*
 * Returns the flow-chart template list, which is loaded from the database into a static field
 * shared by every instance of this command. When the table is empty, the built-in templates are
 * written to it first and then read back. With a user, template names are replaced by their labels
 * in that user's language and tenant.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetChartTemplateDetailCmd extends AbstractCommonCommand<List<TemplateInfo>> {
    /**
     * The cached list lasts across commands and requests, and it is reloaded whenever it is null
     * or empty.
     */
    private static List<TemplateInfo> templateInfoList = null;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;
    public GetChartTemplateDetailCmd(WeaUser user) {
        this.user = user;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public List<TemplateInfo> execute(CommandContext commandContext) {
        if (templateInfoList == null || templateInfoList.size() == 0) {
            templateInfoList = workflowFlowChartDao.getTemplateInfoList();
            //如果数据库存有数据，直接取数据库的数据
            if (templateInfoList.size() == 0) {
                //若数据库无记录，则初始化内置的模板列表数据
                workflowFlowChartDao.initFlowChartTemplate();
                templateInfoList = workflowFlowChartDao.getTemplateInfoList();
            }
        }
        // Localized names are set on a list read for this request, so the shared list keeps the stored names.
        List<TemplateInfo> result = user == null ? templateInfoList : workflowFlowChartDao.getTemplateInfoList();
        result.forEach(templateInfo ->  {
            // The stored name is passed as the last argument to the label lookup, together with
            // the template's label id, language and tenant.
            if (user != null) templateInfo.setName(SystemEnv.getHtmlLabelName(templateInfo.getLabelId(), user.getLanguageId(), user.getTenantKey(), templateInfo.getName()));
        });
        return result;
    }
}
