/*
 * Builds the settings form for approval exception handling of the user's tenant. It defines three
 * items: an on/off switch, a radio of handling ways taken from the enum, and a required
 * multi-select user browser. It then fills the form data from the stored exception entity, or from
 * defaults when none is stored. The layout shows all three items only for a private deployment;
 * otherwise the switch is left out of the layout, although its item and value are still set.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExceptionHandleSetFormCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfDeployUtil wfDeployUtil;

    public GetExceptionHandleSetFormCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // May be null when nothing is stored for this module and tenant; both later uses check for
        // that.
        WfpApplyBaseSetExceptionEntity exceptionHandleEntity = baseSetDao.getExceptionHandleEntity(ModuleUtil.getModule(), user.getTenantKey());

        // 是否开启异常处理
        WeaForm weaForm = new WeaForm();
        WeaFormItem exceptionHandleIsOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("exceptionHandleIsOpen", exceptionHandleIsOpenItem);

        // 异常处理方式
        WeaFormItem exceptionHandleWayItem = new WeaFormItem(WeaFormItemType.RADIO);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("canReversedChoose", false);
        exceptionHandleWayItem.setOtherParams(otherParams);
        List<WeaFormOption> exceptionHandleWayOptions = new ArrayList<>();
        // Adds one option per enum constant in declaration order; the option value is the type
        // number as a string, and the label is the localized text with the enum description as
        // fallback.
        for (ExceptionHandleWayEnum item : ExceptionHandleWayEnum.values()) {
            exceptionHandleWayOptions.add(new WeaFormOption(Integer.toString(item.getType()),
                    SystemEnv.getHtmlLabelName(item.getLabelid(), item.getDesc())));
        }
        exceptionHandleWayItem.setOptions(exceptionHandleWayOptions);
        weaForm.getItems().put("exceptionHandleWay", exceptionHandleWayItem);

        // 异常处理人
        WeaFormItem exceptionHandleUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        exceptionHandleUserItem.setRequired(true);
        WeaBrowserBean exceptionUserBean = new WeaBrowserBean();
        // Multi-select browser over the hrm module's resource type.
        exceptionUserBean.setMultiple(true);
        exceptionUserBean.setModule("hrm");
        exceptionUserBean.setType("resource");
        exceptionHandleUserItem.setBrowserBean(exceptionUserBean);

        // -1 stands for no stored handler and is kept when the entity is missing or its handler
        // value is null or empty; a non-numeric stored value makes Long.parseLong throw
        // NumberFormatException.
        long foreignKey = -1L;
        if (exceptionHandleEntity != null && !"".equals(DataTransUtil.null2String(exceptionHandleEntity.getExceptionHandleUser()))) {
            foreignKey = Long.parseLong(exceptionHandleEntity.getExceptionHandleUser());
        }
        weaForm.getItems().put("exceptionHandleUserBrowser", exceptionHandleUserItem);

        Map<String, Object> data = weaForm.getData();
        // Defaults for a tenant with no stored entity: switch on (1), the way set to the applicant
        // type, and no handlers.
        if (null == exceptionHandleEntity) {
            data.put("exceptionHandleIsOpen", 1);
            data.put("exceptionHandleWay", ExceptionHandleWayEnum.APPLICANT.getType() + "");
            data.put("exceptionHandleUserBrowser", null);
        } else {
            data.put("exceptionHandleIsOpen", exceptionHandleEntity.getExceptionHandleIsOpen());
            // The way is sent as a string so it matches the radio option values built above.
            data.put("exceptionHandleWay", exceptionHandleEntity.getExceptionHandleWay().getType() + "");
            // Handlers are resolved from the foreign key, which is -1 when the stored handler is
            // empty.
            data.put("exceptionHandleUserBrowser", multiOrgUtil.getData(foreignKey, user));
        }
        data.put("isPrivateDeply", wfDeployUtil.isPrivateDeploy(user.getTenantKey()));

        WeaFormLayout layout = null;
        // Both layouts use group id 1 and the same localized title; only the field list differs.
        if (wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            layout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57464L, "审批异常处理"),
                    new String[]{"exceptionHandleIsOpen", "exceptionHandleWay", "exceptionHandleUserBrowser" });
        }else{
            layout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57464L, "审批异常处理"),
                    new String[]{"exceptionHandleWay", "exceptionHandleUserBrowser" });
        }
        // getLayout holds lists of layouts, so the single group goes in as a one-element list.
        weaForm.getLayout().add(Arrays.asList(layout));

        return weaForm;
    }
}
