/*
 * Checks whether the template name and type in the given parameter are already used by a free-flow
 * template of the current user and tenant. execute asks FreeFlowTemplateDao for a repeating
 * template id. A found id gives a result with status false and a localized message. No match gives
 * null instead of a result object.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;

import javax.annotation.Resource;

/**
 * 判断模板名称是否已经存在
 */
public class JudgeTemplateNameCmd extends AbstractCommand<WfcSaveFreePathResultEntity> {

    private WfcFreePathDataParamEntity param;
    @Resource
    private FreeFlowTemplateDao freeFlowTemplateDao;

    public JudgeTemplateNameCmd(WfcFreePathDataParamEntity param, WeaUser user){
        this.param = param;
        this.user = user;
    }

    @Override
    public WfcSaveFreePathResultEntity execute(CommandContext commandContext) {
        /** 判断模板名称是否已经存在 */
        Long repeatTemplateId = freeFlowTemplateDao.getRepeatFreeFlowTemplate(param.getTemplateName(),
                0L, user.getUserId(), param.getTemplateType(), user.getTenantKey());
        // Only a non-null id counts as a duplicate. The id itself is not passed back, only the
        // failure status and the message.
        if (repeatTemplateId != null) {
            WfcSaveFreePathResultEntity result = new WfcSaveFreePathResultEntity();
            result.setStatus(false);
            result.setMessage(SystemEnv.getHtmlLabelName(101757L,
                    I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "该模板名称已存在!"));
            return result;
        }
        return null;
    }
}
