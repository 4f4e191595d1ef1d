/*
 * Blanks the title and content of the email-approval settings of the given workflows during a form
 * unbind, and removes their multi-language texts. The configs are loaded by workflow id under the
 * user's tenant and changed in memory. They are then written back in one batch update, and their
 * ids are used to delete the title and content translations.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 切换表单清除关联的标题和内容
 */
@Component
public class CleanEmailApprovalImpl implements FormUnBindService {

    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        WeaUser user = params.getUser();
        // Nothing runs for a null or empty id list; the user is read for its tenant key only
        // inside this branch.
        if (null != workflowIds && !workflowIds.isEmpty()){
            List<WfpEmailApproveEntity> list = wfpEmailApproveCongfigDao.selectByWorkflowIds(workflowIds, user.getTenantKey());
            if (null != list && !list.isEmpty()) {
                for (WfpEmailApproveEntity entity : list) {
                    entity.setTitle("");
                    entity.setContent("");
                    // Before the batch write, each row gets the caller's tenant key and the
                    // current time as its update time.
                    entity.setTenantKey(user.getTenantKey());
                    entity.setUpdateTime(DateTimeUtil.getCurrentDate());
                }
                wfpEmailApproveCongfigDao.batchUpdateContentById(list);
                // Translations are keyed by the config row id, not the workflow id, so both
                // deletes use the ids of the loaded rows.
                List<Long> targetIds = list.stream().map(item -> item.getId()).collect(Collectors.toList());
                //清除对应的多语言
                wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title, targetIds, user);
                wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content, targetIds, user);
            }

        }
    }
}
