/*
 * Builds the settings form for manually triggering sub-workflows from a node menu and pairs it
 * with the stored settings record. execute assembles a WeaForm from two switch items and two
 * layout rows, then loads the record through TriSubMenuDao by node id, sub-workflow set id and the
 * user's tenant key. The result map carries the form under "form" and the record under "formData",
 * with the record's creation and update times cleared.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 获取子流程触发menu 设置信息
 *
 */
public class GetTriSubWfMenuSetCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Label column span applied to every layout created by buildFormLayout.
     */
    private final int LAYOUT_LABEL_SPAN = 8;

    /**
     * Keys shared by the layout rows and the items map; each layout row lists its item under the
     * same key that getFormItems registers.
     */
    private final String ID = "id";
    private final String DONE_TRI_SUBWF = "doneTriSubWf";
    private final String ARCHIVE_TRI_SUBWF = "archiveTriSubWf";

    @Autowired    private TriSubMenuDao triSubMenuDao;

    /**
     * Query input: only its node id and sub-workflow set id are read.
     */
    private WfpTriSubMenuEntity subMenuEntity;
    private WeaUser user;

    public GetTriSubWfMenuSetCmd(WfpTriSubMenuEntity subMenuEntity, WeaUser user) {
        this.subMenuEntity = subMenuEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> results = new HashMap<>(16);

        WeaForm weaForm = new WeaForm();
        weaForm.setLayout(getFormLayouts());
        weaForm.setItems(getFormItems());

        // The DAO result is used directly on the next line, so this step expects a record to exist
        // for the node, set and tenant.
        WfpTriSubMenuEntity data = triSubMenuDao.getTriSubMenu(subMenuEntity.getNodeId(),
                subMenuEntity.getSubwfsetid(), user.getTenantKey());
        // Both timestamps are cleared before the record is returned as form data, so only the
        // settings fields travel with it.
        data.setCreateTime(null);
        data.setUpdateTime(null);
        results.put("form", weaForm);
        results.put("formData", data);
        return results;
    }

    /**
     * 获取表单Items
     */
    private Map<String, WeaFormItem> getFormItems() {
        // Only the two switches are registered here; their keys match the layout rows built in
        // getFormLayouts.
        Map<String, WeaFormItem> formItems = new HashMap<>(16);

        WeaFormItem doneTriSubWf = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem archiveTriSubWf = new WeaFormItem(WeaFormItemType.SWITCH);

        formItems.put(DONE_TRI_SUBWF, doneTriSubWf);
        formItems.put(ARCHIVE_TRI_SUBWF, archiveTriSubWf);

        return formItems;
    }

    /**
     * 获取表单布局
     */
    private List<List<WeaFormLayout>> getFormLayouts() {
        // Each tip sends a label id and a fallback literal to SystemEnv.getHtmlLabelName; the tips
        // are then joined in pairs into one help text per switch.
        String tip1 = "开启时，节点操作者可在已办中手动触发子流程；";
        tip1 = SystemEnv.getHtmlLabelName(211564L, tip1);
        String tip2 = "不开启时，节点操作者在已办中不可手动触发子流程。";
        tip2 = SystemEnv.getHtmlLabelName(211565L, tip2);
        String tip3 = "开启时，流程结束后也可以手动触发子流程；";
        tip3 = SystemEnv.getHtmlLabelName(211566L, tip3);
        String tip4 = "不开启时，节点操作者在已办中不可手动触发子流程。";
        tip4 = SystemEnv.getHtmlLabelName(211567L, tip4);

        List<List<WeaFormLayout>> formLayout = new ArrayList<>();

        List<WeaFormLayout> id = new ArrayList<>();
        WeaFormLayout layout = buildFormLayout(ID, "", new String[]{ID});
        layout.setHide(true);
        id.add(layout);

        List<WeaFormLayout> doneTriSubWf = new ArrayList<>();
        WeaFormLayout doneTriSubWfLayout = buildFormLayout(DONE_TRI_SUBWF,
                SystemEnv.getHtmlLabelName(211562L, "已办中允许手动触发"), new String[]{DONE_TRI_SUBWF});
        // The two tips are joined with a newline, giving tip1 and tip2 on separate lines of one
        // help text.
        doneTriSubWfLayout.setHelpTip(String.format("%s\n%s", tip1, tip2));
        doneTriSubWf.add(doneTriSubWfLayout);

        List<WeaFormLayout> archiveTriSubWf = new ArrayList<>();
        WeaFormLayout archiveTriSubWfLayout = buildFormLayout(ARCHIVE_TRI_SUBWF,
                SystemEnv.getHtmlLabelName(211563L, "结束后允许手动触发"), new String[]{ARCHIVE_TRI_SUBWF});
        archiveTriSubWfLayout.setHelpTip(String.format("%s\n%s", tip3, tip4));
        archiveTriSubWf.add(archiveTriSubWfLayout);

        // Rows are added in this order, the done-list switch first and then the after-finish
        // switch, and each row holds a single layout.
        formLayout.add(doneTriSubWf);
        formLayout.add(archiveTriSubWf);

        return formLayout;
    }

    /**
     * Creates a layout from the given key, label and item keys, passing null as the third
     * constructor argument, and applies the shared label span.
     */
    private WeaFormLayout buildFormLayout(String id, String label, String[] items) {
        WeaFormLayout formLayout = new WeaFormLayout(id, label, null, items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }
}
