/*
 * Builds the form used to edit the content format of opinion display for one workflow and target.
 * The items are hidden workflowId and targetId inputs, a default/custom format radio, and a
 * required content item supplied by WfpSignShowUtil. The data map is filled from the stored config
 * for the scene, or from the system default, and two layout rows show only the format and content
 * fields. Label lists for the client are gathered by WfpSignShowUtil into customParameters.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSignShowContentFormCmd extends AbstractCommonCommand<WeaForm> {

    private long workflowId;

    private String targetId;

    /**
     * Selects which stored config row is read. COMPONENT never triggers a lookup here.
     */
    private WfpSignShowSceneEnum scene;

    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;

    @Autowired
    private SignShowDao signShowDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetSignShowContentFormCmd(long workflowId, String targetId, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.scene = scene;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // 表单项
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        // Hidden and read-only, so the id travels with the form data without being editable. The
        // targetId item below is set up the same way.
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(Boolean.FALSE);
        nodeIdItem.setReadOnly(Boolean.TRUE);
        items.put("targetId", nodeIdItem);

        // 选择格式
        WeaFormItem selectFormatItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> formatOptions = new ArrayList<>();
        // Option values "0" and "1" are matched against the string form of selectFormat written
        // into data further down. A value outside these leaves no radio selected.
        WeaFormOption defaultFormatOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(56880L, user.getLanguageId(), "默认格式"));
        formatOptions.add(defaultFormatOption);
        WeaFormOption customFormatOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(63630L, user.getLanguageId(), "自定义格式"));
        formatOptions.add(customFormatOption);
        selectFormatItem.setOptions(formatOptions);

        items.put("selectFormat", selectFormatItem);

        WeaFormItem viewContentItem = wfpSignShowUtil.getViewContentItem(user);
        viewContentItem.setRequired(true);
        items.put("viewContents", viewContentItem);

        // 表单值
        Map<String, Object> data = weaForm.getData();
        data.put("workflowId", workflowId + "");
        data.put("targetId", targetId + "");
        data.put("scene", scene);

        WfpSignShowConfigEntity signShowConfig = null;
        // For COMPONENT the lookup is skipped, so the form always starts from the system default
        // for that scene.
        if (scene != WfpSignShowSceneEnum.COMPONENT) {
            signShowConfig = signShowDao.selectConfig(workflowId, targetId + "", scene.getCode(), user.getTenantKey());
        }
        // 为空，则使用系统默认值
        if (signShowConfig == null) {
            signShowConfig = wfpSignShowUtil.getSignShowDefaultValue();
        }

        // Concatenation turns the stored format into a string so it can be compared with the radio
        // option values.
        data.put("selectFormat", signShowConfig.getSelectFormat() + "");
        data.put("viewContents", DataTransUtil.null2String(signShowConfig.getViewContents()));
        data.put("showDesc", DataTransUtil.null2String(signShowConfig.getShowDesc()));
        // showDesc and signShowDesc have no form item or layout row here. They reach the client
        // only through the data map.
        data.put("signShowDesc", DataTransUtil.null2String(signShowConfig.getSignShowDesc()));


        Map<String, Object> customParameters = new HashMap<>();
        // The passed map is filled in place for the given user, then attached to the form as its
        // custom parameters.
        wfpSignShowUtil.getSignShowLableList(customParameters, user);

        weaForm.setCustomParameters(customParameters);

        // 布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");
        List<WeaFormLayout> viewTypeLayouts = new ArrayList<>();
        // Layout ids "0" and "1" give the row order, and each row lists the item keys it renders.
        WeaFormLayout viewTypeLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(103555L, "选择格式"), new String[]{"selectFormat"});
        viewTypeLayouts.add(viewTypeLayout);
        layout.add(viewTypeLayouts);

        List<WeaFormLayout> viewContentsLayouts = new ArrayList<>();
        WeaFormLayout viewContentsLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(59223L, "显示内容"), new String[]{"viewContents"});
        viewContentsLayouts.add(viewContentsLayout);
        layout.add(viewContentsLayouts);

        return weaForm;
    }
}
