/*
 * Rewrites the stored values of the multilingual email-approval title and content rows before they
 * are saved. Each row's "value" is passed through FieldContextUtil.formatContext, using a
 * bracketed-integer pattern and the mail-approval usage scene, when both the value and the
 * workflowId from otherParams are usable. Rows are changed in place, and the same list is handed
 * back to the caller.
 */
package com.zalmevel.workflow.engine.pathset.multilang.handler;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangBeforeSaveAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultilangBeforeSaveHandler;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 邮件审批 多语言 保存之前的钩子方法
 */
@WfpMultiLangBeforeSaveAnno({
        // Lists the title and content field constants. The handler body never branches on
        // tablefield, so both fields get identical treatment.
        WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title,
        WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content})
public class WfpEmailApproveMultiBeforeSaveHandler  implements WfpMultilangBeforeSaveHandler {

    // Injected helper that does the actual context formatting of each value. It is the only
    // collaborator this handler calls besides DataTransUtil.
    @Autowired
    private FieldContextUtil fieldContextUtil;
    /**
     * 多语言 保存之前的钩子方法
     *
     * @param tablefield 多语言表字段枚举配置信息
     * @param targetId   目标id
     * @param tableData  多语言数据
     * @param otherParams 其他参数，包含 workflowId
     * @param user       当前用户信息
     * @return 返回 前端传给我的 tableData
     */
    @Override
    public List<Map<String, Object>> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<Map<String, Object>> tableData,  Map<String, Object> otherParams, WeaUser user) {
        //固定格式
        if(tableData!=null && tableData.size()>0){
            // Each map in the list is mutated directly, so no new rows are created.
            for (Map<String, Object> data : tableData) {
                String value = DataTransUtil.null2String(data.get("value"));
                // workflowId is read again for every row even though it does not depend on the
                // row.
                Long workflowId = DataTransUtil.getLongValue(otherParams.get("workflowId"));
                // Both conditions must hold. A blank value or a workflowId of zero or below leaves
                // the row untouched.
                if(!"".equals(value) && workflowId > 0){
                    // The pattern matches a bracketed integer with any number of leading hyphens,
                    // for example "[12]" or "[-3]". The captured digits are group 1.
                    data.put("value",fieldContextUtil.formatContext(workflowId,value,"\\[(-*[0-9]+)\\]",user,ContextUsageScene.MAIL_APPROVAL));
                }
            }
        }
        // A null or empty input list skips the loop and is returned as it came in.
        return tableData;
    }
}
