/*
 * Looks up the forms attached to one workflow through WfFormService, filtered by workflow id under
 * the command's user. It returns their names joined by commas, so forms "A" and "B" give "A,B". No
 * forms give an empty string.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetTableNameByWorkflowIdCmd extends PubConformanceCmd<String> {

    Logger logger = LoggerFactory.getLogger(GetTableNameByWorkflowIdCmd.class);

    private long workflowId;

    @Autowired
    WfFormService wfFormService;

    public GetTableNameByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        StringBuffer tableName = new StringBuffer();
        // Any exception is logged and not rethrown, so the caller gets whatever names were
        // appended before the failure, possibly an empty string.
        try {
            WfFormCondition wfFormCondition = new WfFormCondition();
            wfFormCondition.setWorkflowId(workflowId);
            List<WfFormEntity> wfFormEntityList = wfFormService.getFormListByCondition(wfFormCondition, user);
            if (wfFormEntityList != null && wfFormEntityList.size() > 0) {
                int i = 0;
                for (WfFormEntity wfFormEntity : wfFormEntityList) {
                    tableName.append(DataTransUtil.null2String(wfFormEntity.getName()));
                    // Comparing the counter with the last index puts a comma after every name
                    // except the final one.
                    if (i != (wfFormEntityList.size() - 1)) {
                        tableName.append(",");
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            logger.error("智能审批获取表单名称:", e);
        }
        return tableName.toString();
    }
}
