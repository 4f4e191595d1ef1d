/*
 * Builds the editable form for a custom level's detail-page style settings. It first declares the
 * form items: three hidden, read-only inputs holding the level id, workflow id and belong type, a
 * switch for enabling the style, and two color pickers. It then loads any stored settings for the
 * chosen belong type and fills the form data, substituting default colors when none are stored.
 * Finally it lays out three single-item rows. The two color rows are hidden when the stored
 * setting is disabled.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelDetailPageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDetailPageDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDetailPageFormCmd extends AbstractCommonCommand<WeaForm> {

    private long levelId;
    private long workflowId;
    private CustomLevelBelongTypeEnum belongType;

    @Autowired
    private CustomLevelDetailPageDao detailPageDao;

    public GetDetailPageFormCmd(long levelId, long workflowId, CustomLevelBelongTypeEnum belongType, WeaUser user) {

        this.levelId = levelId;
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // The three identifier items get no layout row below. They exist only to carry their
        // values in the form data alongside the visible fields.
        WeaFormItem levelIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        levelIdItem.setVisible(false);
        levelIdItem.setReadOnly(true);
        items.put("levelId", levelIdItem);

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        WeaFormItem belongTypeItem = new WeaFormItem(WeaFormItemType.INPUT);
        belongTypeItem.setVisible(false);
        belongTypeItem.setReadOnly(true);
        items.put("belongType", belongTypeItem);

        WeaFormItem enableItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("enable", enableItem);

        WeaFormItem fontColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("fontColor", fontColorItem);

        WeaFormItem bgColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("bgColor", bgColorItem);

        // Unlike the lookup commands, there is no guard here. belongType must be non-null, because
        // belongType.getCode() is called below whatever the lookup returns.
        WfpCustomLevelDetailPageEntity detailPageEntity = null;
        if (belongType == CustomLevelBelongTypeEnum.APPLY_SET) {

            detailPageEntity = detailPageDao.getApplySetByLevelId(levelId, user.getTenantKey());
        } else if (belongType == CustomLevelBelongTypeEnum.PATH_SET) {

            detailPageEntity = detailPageDao.getPathSetByWorkflowId(levelId, workflowId, user.getTenantKey());
        }

        // With no stored record, an empty entity is used so that the enable flag and both colors
        // resolve to their defaults below.
        if (detailPageEntity == null) {
            detailPageEntity = new WfpCustomLevelDetailPageEntity();
        }
        Map<String, Object> data = weaForm.getData();
        // The ids are sent as strings built by concatenation; for example, levelId 15 becomes
        // "15".
        data.put("levelId", levelId + "");
        data.put("workflowId", workflowId + "");
        data.put("belongType", belongType.getCode());

        // This single flag sets the switch value and also decides, at build time, whether the two
        // color rows below are hidden.
        boolean enable = BoolTransUtil.toBool(detailPageEntity.getEnable());
        data.put("enable", enable);

        String fontColor = DataTransUtil.null2String(detailPageEntity.getFontColor());
        // An empty converted value selects the defaults: "#111111" for the text color and
        // "transparent" for the background.
        data.put("fontColor", "".equals(fontColor) ? "#111111" : fontColor);
        String bgColor = DataTransUtil.null2String(detailPageEntity.getBgColor());
        data.put("bgColor", "".equals(bgColor) ? "transparent" : bgColor);

        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // Each row is its own list holding one layout entry. The layout ids "0" to "2" and the
        // item keys in the string arrays must match the keys used in items and data above.
        List<WeaFormLayout> enableLayouts = new ArrayList<>();
        WeaFormLayout enableLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(86360L, "启用紧急程度字段特殊样式设置")
                , new String[]{"enable"});
        // The label gets 12 columns of the row width. The same span is used on all three rows.
        enableLayout.setLabelSpan(12);
        enableLayouts.add(enableLayout);
        layout.add(enableLayouts);

        List<WeaFormLayout> fontColorLayouts = new ArrayList<>();
        WeaFormLayout fontColorLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(86361L, "文字颜色"), new String[]{"fontColor"});
        fontColorLayout.setLabelSpan(12);
        // The hidden state is fixed from the stored value when the form is built. Toggling the
        // switch afterwards does not change this returned layout.
        if (!enable) {
            fontColorLayout.setHide(true);
        }
        fontColorLayouts.add(fontColorLayout);
        layout.add(fontColorLayouts);

        List<WeaFormLayout> bgColorLayouts = new ArrayList<>();
        WeaFormLayout bgColorLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86362L, "文字背景颜色"), new String[]{"bgColor"});
        bgColorLayout.setLabelSpan(12);
        if (!enable) {
            bgColorLayout.setHide(true);
        }
        bgColorLayouts.add(bgColorLayout);
        layout.add(bgColorLayouts);

        return weaForm;
    }
}
