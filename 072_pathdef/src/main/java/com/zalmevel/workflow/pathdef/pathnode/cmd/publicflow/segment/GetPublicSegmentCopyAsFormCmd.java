/*
 * Prepares the form shown when copying a public flow segment: a hidden id field, a required name
 * field and a description field, prefilled from the source segment. execute returns an empty form
 * when the segment is not found for the tenant. It also copies the source name's multi-language
 * entries to a newly generated target id, and the form's segmentNameMultiLang parameter points to
 * that new id rather than to the source. The layout places the name and the description on
 * separate rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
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

/**
 * 流转片段复制操作生成表单
 */
public class GetPublicSegmentCopyAsFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Id of the segment being copied. It is placed in the hidden id field, not replaced by a new
     * id.
     */
    private long segmentId;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private PublicFlowSegmentDao dao;

    public GetPublicSegmentCopyAsFormCmd(long segmentId, WeaUser user) {
        this.segmentId = segmentId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        WfpPublicFlowSegmentEntity oldEntity = dao.selectById(segmentId, user.getTenantKey());
        if (oldEntity == null) {
            // Returning before the multi-language copy means no target id is generated and nothing
            // is copied for a missing segment.
            return weaForm;
        }

        Map<String, WeaFormItem> items = weaForm.getItems();

        // 第一行id隐藏
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id", idItem);

        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        nodeNameItem.setRequired(true);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("segmentName", nodeNameItem);

        WeaFormItem segmentDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        segmentDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        publicFlowUtil.limitItemLength(segmentDescItem);

        items.put("segmentDesc", segmentDescItem);

        Map<String, Object> data = weaForm.getData();
        // 设置数据
        data.put("id", segmentId + "");
        data.put("segmentName", oldEntity.getSegmentName());

        // Every call to execute generates a new target id and copies the name translations again,
        // so each opening of the form works with a different target id.
        long newTargetId = IdGenerator.generate();
        // Copies only the entries of the segment-name field, from the source id to the new id.
        wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, segmentId, newTargetId, user);
        data.put("segmentNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, newTargetId + ""));

        data.put("segmentDesc", oldEntity.getSegmentDesc());

        // 布局：名称一行，描述一行
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // 添加流转片段名称
        List<WeaFormLayout> nodeNameLayouts = new ArrayList<>();
        // Layout rows refer to items by key, matching the segmentName and segmentDesc entries in
        // items and data above.
        WeaFormLayout nodeNameLayout = new WeaFormLayout("segmentName", SystemEnv.getHtmlLabelName(182104L, "流转片段名称"), new String[]{"segmentName"});
        nodeNameLayouts.add(nodeNameLayout);
        layout.add(nodeNameLayouts);

        // 添加流转片段描述
        List<WeaFormLayout> segmentDescLayouts = new ArrayList<>();
        WeaFormLayout segmentDescLayout = new WeaFormLayout("segmentDesc", SystemEnv.getHtmlLabelName(58828L, "描述"), new String[]{"segmentDesc"});
        segmentDescLayouts.add(segmentDescLayout);
        layout.add(segmentDescLayouts);

        return weaForm;
    }
}
