/*
 * Builds the default over-limit prompt for the receiver count limit in a chosen language. Type "0"
 * gives a text asking whether to continue, type "1" one telling the user to reselect people or
 * contact an administrator, and any other type gives an empty string. The limit code is placed in
 * square brackets so that strRegex can find it later.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 获取超出限制处理方式配置中接收人数量限制的默认提示语
 */
public class GetLimitReceiverPromptDefaultCmd extends AbstractCommonCommand<String> {
    /**
     * Matches a bracketed integer with optional leading hyphens, such as "[12]" or "[-1]"; group 1
     * holds the number without the brackets.
     */
    public static final String strRegex = "\\[(-*[0-9]+)\\]";
    private Integer langid = null;
    private String type = "";

    public GetLimitReceiverPromptDefaultCmd(WeaUser user) {
        this.user = user;
    }

    public GetLimitReceiverPromptDefaultCmd(int langid, String type, WeaUser user) {
        this.langid = langid;
        this.type = type;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The user-only constructor leaves langid null, so the user's language is used, and leaves
        // type empty, so the result is an empty string.
        int languageid = null == langid ? user.getLanguageId() : langid.intValue();
        String prompt = "";
        if ("0".equals(type)) {
            prompt = SystemEnv.getHtmlLabelName(217589L, languageid, "接收人数量限制为：") + "[" + SystemContext.RECEIVER_MAX_NUM.getCode() + "]" + SystemEnv.getHtmlLabelName(217590L, languageid, "，您已超过限制，确定要继续操作吗？");
        } else if ("1".equals(type)) {
            prompt = SystemEnv.getHtmlLabelName(217589L, languageid, "接收人数量限制为：") + "[" + SystemContext.RECEIVER_MAX_NUM.getCode() + "]" + SystemEnv.getHtmlLabelName(217591L, languageid, "，您已超过限制，请重新选择人员或联系管理员修改设置后再操作");
        }


        return prompt;
    }
}
