/*
 * Builds the form for one workflow's authority-responsibility setting. The form has a single
 * switch item, bound to the entity's allowViewTrend value, placed in one labelled layout row with
 * a help tip. The form then goes through the layout filter for the current module and is returned
 * under the key "authRespSetForm". The entity comes from the constructor, so the caller must read
 * it first; execute takes nothing from the command context.
 */
package com.zalmevel.workflow.engine.pathset.cmd.authresp;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:获取权责设置form表单</p>
 */
public class GetAuthRespSetFormCmd extends AbstractCommonCommand<Map<String,WeaForm>> {

    /**
     * Supplies the switch's current value; it must be non-null when execute runs because its
     * getter is called without a check.
     */
    private AuthRespSetEntity authRespSet;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetAuthRespSetFormCmd(AuthRespSetEntity authRespSet, WeaUser user) {
        this.authRespSet = authRespSet;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {

        Map<String,WeaForm> formMap = new HashMap<>();
        WeaForm authRespForm = new WeaForm();
        WeaFormItem allowViewTrendItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // The key "allowViewTrend" links the item, its data value and the layout's field list, so
        // renaming it in one place without the others breaks that link.
        authRespForm.getItems().put("allowViewTrend",allowViewTrendItem);

        authRespForm.getData().put("allowViewTrend",authRespSet.getAllowViewTrend());

        // The label is looked up by label id; the literal text is the fallback when no translation
        // is found.
        WeaFormLayout allowViewTrendLayout = new WeaFormLayout("allowViewTrendLayout", SystemEnv.getHtmlLabelName(211702L,"允许查看所有走向"), new String[]{"allowViewTrend"});

        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement","bottomLeft");
        // These props go to the help tip, which is set on the next step and opens toward the
        // bottom-left.
        allowViewTrendLayout.setHelpTipProps(helpTipProps);
        allowViewTrendLayout.setHelpTip(SystemEnv.getHtmlLabelName(211703L,"此开关针对权责表搭建的工作流有效，开启后前台可以查看所有走向；关闭后则无法查看所有走向，保存后仅查看符合条件的分支走向。"));

        allowViewTrendLayout.setLabelSpan(6);
        // The layout is a list of rows, and Arrays.asList turns this single layout into one row.
        authRespForm.getLayout().add(Arrays.asList(allowViewTrendLayout));
        // The filter may change the form by module type and form card, and only the filter's
        // result is returned, not authRespForm itself.
        formMap.put("authRespSetForm",layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.PATH_AUTHRESP_SET,authRespForm));
        return formMap;
    }
}
