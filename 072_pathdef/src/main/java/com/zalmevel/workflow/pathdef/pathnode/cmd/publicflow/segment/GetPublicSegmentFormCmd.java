/*
 * Builds the edit dialog form for one public flow segment by filling three parts of a WeaForm:
 * items, data and layout. Each field uses the same key in all three parts ("id", "segmentName",
 * "segmentDesc", "enable"), so renaming a field means changing it in every place. In create mode
 * the data holds blank defaults and id "-1". In edit mode the stored row is loaded and an extra
 * enable switch is added with its own layout row. That switch is read-only whenever segmentHasRef
 * returns true for the segment.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Read only in edit mode, to load the row and run the reference check; create mode ignores it
     * and writes id "-1".
     */
    private long segmentId;
    /**
     * Chooses between blank defaults and loading the row, and also decides whether the enable item
     * and its layout row are added at all.
     */
    private boolean isCreate;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private PublicFlowSegmentDao dao;

    public GetPublicSegmentFormCmd(long segmentId, boolean isCreate, WeaUser user) {
        this.segmentId = segmentId;
        this.isCreate = isCreate;
        // The inherited user supplies the tenant key for the lookup and the context for the
        // multi-language and reference calls.
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        // The id is hidden and read-only, so it travels with the form unchanged and tells a later
        // save which row it belongs to.
        items.put("id", idItem);
        // The name is a CUSTOM item rather than INPUT; in edit mode its otherParams are filled
        // from the multi-language settings of the loaded row.
        WeaFormItem segmentNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        segmentNameItem.setRequired(true);
        segmentNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("segmentName", segmentNameItem);
        WeaFormItem segmentDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Only the description gets the shared length limit; the name item is not passed to
        // limitItemLength.
        publicFlowUtil.limitItemLength(segmentDescItem);
        segmentDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("segmentDesc", segmentDescItem);
        Map<String, Object> data = weaForm.getData();
        if (isCreate) {
            data.put("id", "-1");
            data.put("segmentName", "");
            // The multi-language parameter uses the same "-1" key as the placeholder id, so
            // create-mode translations are tied to the not-yet-saved segment.
            data.put("segmentNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, "-1"));
            data.put("segmentDesc", "");
        }
        else {
            // The row is looked up by both id and the user's tenant key.
            WfpPublicFlowSegmentEntity entity = dao.selectById(segmentId, user.getTenantKey());
            data.put("id", entity.getId() + "");
            // The displayed name is passed through replaceMutiLangValue4Set, keyed by the name
            // field enum, the user and the row id.
            data.put("segmentName", wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getSegmentName(), WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, user, entity.getId()));
            segmentNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, entity.getId(), user));
            data.put("segmentNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, entity.getId() + ""));
            data.put("segmentDesc", DataTransUtil.null2String(entity.getSegmentDesc()));
            WeaFormItem enableItem = new WeaFormItem(WeaFormItemType.SWITCH);
            // A true result only locks the switch; the switch is still added and still shows the
            // stored value.
            boolean hasRef = publicFlowUtil.segmentHasRef(segmentId, user);
            if (hasRef) {
                enableItem.setReadOnly(true);
            }
            items.put("enable", enableItem);
            // The raw isEnable value is stored here, whereas the list command converts the same
            // field with BoolTransUtil.toBool.
            data.put("enable", entity.getIsEnable());
        }
        // Each inner list is one layout row, appended in this order: name, description, then
        // enable in edit mode only.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> nodeNameLayouts = new ArrayList<>();
        WeaFormLayout nodeNameLayout = new WeaFormLayout("segmentName", SystemEnv.getHtmlLabelName(182104, "流转片段名称"), new String[]{"segmentName"});
        nodeNameLayouts.add(nodeNameLayout);
        layout.add(nodeNameLayouts);
        List<WeaFormLayout> nodeTypeLayouts = new ArrayList<>();
        WeaFormLayout nodeTypeLayout = new WeaFormLayout("segmentDesc", SystemEnv.getHtmlLabelName(58828, "描述"), new String[]{"segmentDesc"});
        nodeTypeLayouts.add(nodeTypeLayout);
        layout.add(nodeTypeLayouts);
        // Uses the same condition as the enable item above, so a layout row never points at an
        // item that was not added.
        if (!isCreate) {
            List<WeaFormLayout> enableLayouts = new ArrayList<>();
            WeaFormLayout enableLayout = new WeaFormLayout("enable", SystemEnv.getHtmlLabelName(107, "启用"), new String[]{"enable"});
            enableLayouts.add(enableLayout);
            layout.add(enableLayouts);
        }
        return weaForm;
    }
}
