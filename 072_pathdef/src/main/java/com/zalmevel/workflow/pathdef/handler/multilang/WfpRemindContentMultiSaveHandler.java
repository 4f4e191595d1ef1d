/*
 * Prepares remind content rows for saving for the same four remind fields. Each row whose "value"
 * is non-empty is rewritten by FieldContextUtil.formatContext against the workflow id taken from
 * otherParams, using a pattern for bracketed integers. Rows are changed in place and the same list
 * is returned, so the save goes ahead with the formatted text.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangBeforeSaveAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultilangBeforeSaveHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangBeforeSaveAnno({WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName})
public class WfpRemindContentMultiSaveHandler implements WfpMultilangBeforeSaveHandler {

    @Autowired
    private FieldContextUtil fieldContextUtil;

    @Override
    public List<Map<String, Object>> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId,
                                             List<Map<String, Object>> tableData, Map<String, Object> otherParams, WeaUser user) {
        if (tableData!=null && tableData.size()>0){
            for (Map<String, Object> data : tableData) {
                String value = DataTransUtil.null2String(data.get("value"));
                // workflowId comes from otherParams, not from the row, so every row gets the same
                // id; a value of 0 or less leaves every row as submitted.
                Long workflowId = DataTransUtil.getLongValue(otherParams.get("workflowId"));
                // Unlike the get handler, the value is not trimmed here, so a row with "" is
                // skipped but a whitespace-only value is still formatted.
                if (!"".equals(value) && workflowId>0){
                    data.put("value",fieldContextUtil.formatContext(workflowId,value,"\\[(-*[0-9]+)\\]",user));
                }
            }
        }
        return tableData;
    }
}
