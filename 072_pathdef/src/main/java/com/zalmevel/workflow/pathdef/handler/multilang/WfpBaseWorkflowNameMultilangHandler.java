/*
 * Multilingual after-save hook for the workflow-name field. When a language value is saved for the
 * given target id, it runs UpdateWorkflowNameForMultilangCmd to write the current language's field
 * value as that workflow's name. Any exception is logged and swallowed.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.path.cmd.base.UpdateWorkflowNameForMultilangCmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程名称处理器
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname)
public class WfpBaseWorkflowNameMultilangHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBaseWorkflowNameMultilangHandler.class);

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            // Any other field enum value skips the update and still reaches the return below.
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_base_workflowname) {
                //更新流程名称
                CommandExecutorUtil.execute(new UpdateWorkflowNameForMultilangCmd(targetId,currentLangEntity.getFieldvalue(),user));
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        // The result is true whether the command ran, was skipped or threw.
        return true;
    }

}
