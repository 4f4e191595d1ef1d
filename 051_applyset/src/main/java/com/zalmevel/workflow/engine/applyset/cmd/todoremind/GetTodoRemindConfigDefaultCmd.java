/*
 * Builds an unsaved default to-do reminder configuration for the current module. Reminders are
 * off, weekday-only is off, message alerts are on, flow scope is 0 and the workflow id list is
 * empty. The message and mail content both come from the same localized label, with {0} replaced
 * by "#[-1]". The single-language text uses the user's language, and the translation lists hold
 * one entry per active language of the user's tenant. GetTodoRemindConfigDataCmd uses this result
 * as the fallback when nothing is stored.
 */
package com.zalmevel.workflow.engine.applyset.cmd.todoremind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;

public class GetTodoRemindConfigDefaultCmd extends AbstractCommonCommand<WfpTodoRemindConfigEntity> {
	
	/**
	 * Default frequency as a JSON object with keys item1 to item6, each set to "1". A stored
	 * configuration with an empty frequency gets this value through the default entity.
	 */
	public static String DEFAULT_FREQUENCY = "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}";
	
    public GetTodoRemindConfigDefaultCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WfpTodoRemindConfigEntity execute(CommandContext commandContext) {
        WfpTodoRemindConfigEntity entity = new WfpTodoRemindConfigEntity();
        entity.setIsOpen(BoolTransUtil.toInt(false));
        entity.setFrequency(DEFAULT_FREQUENCY);
        entity.setWeekdayOnly(BoolTransUtil.toInt(false));
        entity.setMessageAlerts(BoolTransUtil.toInt(true));
        entity.setFlowScope(0);
        entity.setWfidList(new ArrayList());
        entity.setMsgContent(getDefaultMsgContent());
        entity.setMailContent(getDefaultEmailContent());
        entity.setBelongModule(ModuleUtil.getModule());
        List<WfpMultiLangSetDto> msgList = new ArrayList();
        List<WfpMultiLangSetDto> mailList = new ArrayList();

        // The active languages come from the map under the "activeLangs" key, cast without a
        // check.
        List<Language> langs = (List<Language>) I18nLanguageUtil.getActiveLangsInfo(this.user.getTenantKey()).get("activeLangs");

        // Adds one mail entry per active language, in the order the list is returned.
        for(Language lang : langs) {
            WfpMultiLangSetDto dto = new WfpMultiLangSetDto();
            dto.setLangid(lang.getLangid());
            dto.setFieldvalue(getDefaultEmailContent(lang.getLangid()));
            mailList.add(dto);
        }

        entity.setMailContentMultilangs(mailList);

        // A second loop builds new DTOs for the message list, so the message and mail lists share
        // no objects.
        for(Language lang : langs) {
            WfpMultiLangSetDto dto = new WfpMultiLangSetDto();
            dto.setLangid(lang.getLangid());
            dto.setFieldvalue(getDefaultMsgContent(lang.getLangid()));
            msgList.add(dto);
        }
        
        entity.setMsgContentMultilangs(msgList);
        return entity;
    }

    public String getDefaultMsgContent() {
        return this.getDefaultMsgContent(this.user.getLanguageId());
    }

    /**
     * Looks up label 105118 in the given language, using the inline text as the fallback. Every
     * {0} is then replaced with "#[-1]".
     */
    public String getDefaultMsgContent(int langid) {
        String content = SystemEnv.getHtmlLabelName(105118L, langid, "您有{0}条未处理审批，请及时进行处理！");
        content = content.replace("{0}", "#[-1]");
        return content;
    }

    public String getDefaultEmailContent() {
        return this.getDefaultEmailContent(this.user.getLanguageId());
    }

    /**
     * Uses the same label and replacement as the message version, so the default mail text equals
     * the default message text.
     */
    public String getDefaultEmailContent(int langid) {
        String content = SystemEnv.getHtmlLabelName(105118L, langid, "您有{0}条未处理审批，请及时进行处理！");
        content = content.replace("{0}", "#[-1]");
        return content;
    }

    /**
     * This command records no business log.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
