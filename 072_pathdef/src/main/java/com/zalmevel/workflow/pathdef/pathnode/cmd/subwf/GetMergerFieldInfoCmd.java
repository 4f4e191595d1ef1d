/*
 * Returns the merge-field options for a sub-workflow setting, but only after checking that the
 * user may view the workflow's menu. The workflow id is read from the setting entity and checked
 * through PathAuthUtil. Only when that check passes does WfpSubWfSetUtil build the WeaFormOption
 * list for the entity and user.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMergerFieldInfoCmd extends AbstractCommonCommand<WeaResult> {
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    private SubWfSetEntity setEntity;


    public GetMergerFieldInfoCmd(SubWfSetEntity setEntity, WeaUser user) {
        // The user goes into the user field this class inherits, since no such field is declared
        // here. execute relies on it for both the auth check and the option lookup.
        this.user = user;
        this.setEntity = setEntity;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // The entity's workflow id is converted to a long because the menu-view check takes a
        // numeric workflow id.
        long workflowId = DataTransUtil.getLongValue(setEntity.getWorkflowId());
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user)) {
            // On denial the command returns a failed result carrying a localized message looked up
            // through SystemEnv, with the given text as fallback. The merge-field options are
            // never built.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }
        List<WeaFormOption> mergerFieldOptions = subWfSetUtil.getMergerFieldOptions(setEntity, user);
        // The options list is wrapped unchanged in a successful result.
        return WeaResult.success(mergerFieldOptions);
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
