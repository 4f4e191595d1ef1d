package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converts the names of the tenant's external forms (wfp_external_form.form_name) into multilang data: each form
 * that has none yet gets its name as the value in every active language. The result holds the number of forms
 * converted under "converted".
 */
public class ConvertEtFormNameCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    public ConvertEtFormNameCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        WfpMultiLangTableFieldConfEnum confEnum = WfpMultiLangTableFieldConfEnum.wfp_external_form;
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(confEnum);
        List<Map<String, Object>> forms = wfpMultilangSetDao.selectExternalFormsWithoutMultiLang(WfpMultiLangTableUtil.getMultiLangTable(confEnum), tablefield, user.getTenantKey());
        List<Language> langs = (List<Language>) I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
        for (Map<String, Object> form : forms) {
            String formName = DataTransUtil.null2String(form.get("form_name"));
            Map<Integer, String> defaultValueMap = new HashMap<>();
            for (Language lang : langs) {
                defaultValueMap.put(lang.getLangid(), formName);
            }
            CommandExecutorUtil.execute(new InitDefaultMultilangByMapCmd(tablefield, DataTransUtil.getLongValue(form.get("id")), defaultValueMap, false, user));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("converted", forms.size());
        return result;
    }
}
