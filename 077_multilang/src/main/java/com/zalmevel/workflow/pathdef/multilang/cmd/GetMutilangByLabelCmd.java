/*
 * Lists the text of one label in every language that I18nLanguageUtil.getAllLangs returns, whether
 * active or not. The result is one DTO per language, carrying the language id and the label text
 * from SystemEnv.getHtmlLabelName. Nothing is read from or written to the multilingual tables.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class GetMutilangByLabelCmd extends AbstractCommonCommand<List<WfpMultiLangSetDto>> {
    private long labelId;

    public GetMutilangByLabelCmd(long labelId,WeaUser user) {
        this.labelId=labelId;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpMultiLangSetDto> execute(CommandContext commandContext) {
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        List<WfpMultiLangSetDto> wfpMultiLangSetDtos = new ArrayList<>();
        for (Language language : langs) {
            WfpMultiLangSetDto wfpMultiLangSetDto = new WfpMultiLangSetDto();
            int langid = language.getLangid();
            wfpMultiLangSetDto.setLangid(langid);
            // The empty string is the last argument to every lookup, and the returned text is
            // stored unchanged.
            wfpMultiLangSetDto.setFieldvalue(SystemEnv.getHtmlLabelName(this.labelId, langid, ""));
            wfpMultiLangSetDtos.add(wfpMultiLangSetDto);
        }
        // Order follows getAllLangs, and an empty language list yields an empty result.
        return wfpMultiLangSetDtos;
    }
}
