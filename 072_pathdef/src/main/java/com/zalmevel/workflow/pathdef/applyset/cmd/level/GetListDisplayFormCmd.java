/*
 * Builds the form for editing how a custom level is shown in lists. Three hidden, read-only inputs
 * carry the level id, workflow id and belong type. Two color pickers hold the font and background
 * colors, and a custom item shows the level's name as a preview. The stored display setting is
 * looked up by belong type, and a default fills any blank color. The preview name comes from the
 * level record, or from a default name built from its code, and each item gets its own labelled
 * layout row.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListDisplayDao;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *获取列表展示设置表单的命令
 */
public class GetListDisplayFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * 自定义等级id
     **/
    private long levelId;
    /**
     * 流程id
     **/
    private long workflowId;
    /**
     * 归属类型
     **/
    private CustomLevelBelongTypeEnum belongType;

    @Autowired
    private CustomLevelListDisplayDao displayDao;

    @Autowired
    private CustomLevelDao customLevelDao;
    @Autowired
    private CustomLevelUtil customLevelUtil;

    /**
     * The user is kept in the inherited field, and its tenant key scopes every lookup. belongType
     * must be non-null, since execute calls getCode on it.
     */
    public GetListDisplayFormCmd(long levelId, long workflowId, CustomLevelBelongTypeEnum belongType,
        WeaUser user) {
        this.levelId = levelId;
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        //表单
        WeaForm weaForm = new WeaForm();
        // The items map is filled in place. Its keys must match the keys put into data and the
        // field names given to the layouts below.
        Map<String, WeaFormItem> items = weaForm.getItems();
        //自定义等级id
        WeaFormItem levelIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        levelIdItem.setVisible(false);
        levelIdItem.setReadOnly(true);
        items.put("levelId", levelIdItem);

        //流程id
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        //归属类型
        WeaFormItem belongTypeItem = new WeaFormItem(WeaFormItemType.INPUT);
        belongTypeItem.setVisible(false);
        belongTypeItem.setReadOnly(true);
        items.put("belongType", belongTypeItem);

        WeaFormItem fontColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("fontColor", fontColorItem);

        WeaFormItem bgColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("bgColor", bgColorItem);

        WeaFormItem previewItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("preview", previewItem);

        //查出列表展示设置
        WfpCustomLevelListDisplayEntity displayEntity = null;
        //申请设置的
        if (belongType == CustomLevelBelongTypeEnum.APPLY_SET) {
            // For APPLY_SET the lookup goes by level id alone.
            displayEntity = displayDao.getApplySetByLevelId(levelId, user.getTenantKey());
            //路径设置的
        } else if (belongType == CustomLevelBelongTypeEnum.PATH_SET) {
            // For PATH_SET the lookup uses both the level id and the workflow id.
            displayEntity = displayDao.getPathSetByWorkflowId(levelId, workflowId, user.getTenantKey());
        }
        // With no stored row, or a belong type matching neither branch, an empty entity is used.
        // Its color getters then feed the defaults below.
        if (displayEntity == null) {
            displayEntity = new WfpCustomLevelListDisplayEntity();
        }

        Map<String, Object> data = weaForm.getData();
        // Ids are sent as strings, so 42 becomes "42".
        data.put("levelId", levelId + "");
        data.put("workflowId", workflowId + "");
        data.put("belongType", belongType.getCode());

        // null2String makes a null color an empty string, so a null or empty color both fall back
        // to the grey default.
        String fontColor = DataTransUtil.null2String(displayEntity.getFontColor());
        if ("".equals(fontColor)) {
            fontColor = "#666666";
        }
        data.put("fontColor", fontColor);

        // A blank background color falls back to transparent.
        String bgColor = DataTransUtil.null2String(displayEntity.getBgColor());
        if ("".equals(bgColor)) {
            bgColor = "transparent";
        }
        data.put("bgColor", bgColor);

        // The level is loaded by id within the tenant and current module, and appendMultiLang is
        // applied to it before its custom name is read.
        WfpCustomLevelEntity levelEntity =
            customLevelDao.selectById(levelId, user.getTenantKey(), ModuleUtil.getModule());
        customLevelUtil.appendMultiLang(levelEntity, user);

        String customName = DataTransUtil.null2String(levelEntity.getCustomName());
        // A blank custom name is replaced by the default name that getDefaultName derives from the
        // level code for this user.
        if ("".equals(customName)) {
            customName = customLevelUtil.getDefaultName(levelEntity.getCode(), user);
        }
        data.put("preview", customName);

        // Each row is its own inner list, so the rows stack in order: font color, background
        // color, preview. The label text is looked up by id, with the given text as fallback.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> fontColorLayouts = new ArrayList<>();
        WeaFormLayout fontColorLayout =
            new WeaFormLayout("0", SystemEnv.getHtmlLabelName(86363L, "字体颜色"), new String[] {"fontColor"});
        fontColorLayouts.add(fontColorLayout);
        layout.add(fontColorLayouts);

        List<WeaFormLayout> bgColorLayouts = new ArrayList<>();
        WeaFormLayout bgColorLayout =
            new WeaFormLayout("1", SystemEnv.getHtmlLabelName(86364L, "背景颜色"), new String[] {"bgColor"});
        bgColorLayouts.add(bgColorLayout);
        layout.add(bgColorLayouts);

        List<WeaFormLayout> previewLayouts = new ArrayList<>();
        WeaFormLayout previewLayout =
            new WeaFormLayout("2", SystemEnv.getHtmlLabelName(83953L, "预览效果"), new String[] {"preview"});
        previewLayouts.add(previewLayout);
        layout.add(previewLayouts);

        // The form returned holds items, data and layout together.
        return weaForm;
    }
}
