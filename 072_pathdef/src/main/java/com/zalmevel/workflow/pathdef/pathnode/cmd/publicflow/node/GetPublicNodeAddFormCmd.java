/*
 * Builds the empty form for creating a public node: the field definitions, their default values
 * and a layout of one field per row. It has a hidden read-only node id and a required name field.
 * Description, type and attribute items come from the public-flow utility for the current user.
 * The defaults mark the node as new with id "-1" and empty values.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增公用节点表单项
 * 
 */
public class GetPublicNodeAddFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Supplies the description length limit and the user-specific node type and attribute items.
     */
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public GetPublicNodeAddFormCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The item, data and layout collections are taken from the form and filled in place; the
        // same form is returned.
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // nodeId
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Hidden and read-only, so the id travels with the form without being shown or edited.
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("nodeId", idItem);

        // nodeName
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Custom item type; it is the only field marked required.
        nodeNameItem.setRequired(true);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("nodeName", nodeNameItem);

        WeaFormItem nodeDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        // The description's length limit comes from the shared utility rather than being set here.
        publicFlowUtil.limitItemLength(nodeDescItem);
        items.put("nodeDesc", nodeDescItem);

        // Type and attribute items are built per user, so their options may depend on that user.
        items.put("nodeType", publicFlowUtil.getPublicNodeTypeItem(user));
        items.put("nodeAttr", publicFlowUtil.getPublicNodeAttrItem(user));

        // data
        Map<String, Object> data = weaForm.getData();
        // "-1" as the id marks a node not saved yet; the name's multi-language parameter uses the
        // same "-1".
        data.put("nodeId", "-1");
        data.put("nodeName", "");
        // Carries multi-language data for the node-name field of the node table; it has no item or
        // layout of its own.
        data.put("nodeNameMultiLang",
            new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_nodename, "-1"));
        data.put("nodeDesc", "");
        data.put("nodeType", "");
        data.put("nodeAttr", "");

        // layout
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // nodeName
        List<WeaFormLayout> nodeNameLayouts = new ArrayList<>();
        // Each layout row holds one entry. The rows are name, description, type and attribute, in
        // that order, and nodeId gets none because it is hidden.
        WeaFormLayout nodeNameLayout =
            new WeaFormLayout("nodeName", SystemEnv.getHtmlLabelName(57431L, "节点名称"), new String[] {"nodeName"});
        nodeNameLayouts.add(nodeNameLayout);
        layout.add(nodeNameLayouts);

        // nodeDesc
        List<WeaFormLayout> nodeDescLayouts = new ArrayList<>();
        WeaFormLayout nodeDescLayout =
            new WeaFormLayout("nodeDesc", SystemEnv.getHtmlLabelName(58828L, "描述"), new String[] {"nodeDesc"});
        nodeDescLayouts.add(nodeDescLayout);
        layout.add(nodeDescLayouts);

        // nodeType & nodeAttr
        List<WeaFormLayout> nodeTypeLayouts = new ArrayList<>();
        // Despite the shared comment above, type and attribute go in separate rows, each with its
        // own localized label.
        WeaFormLayout nodeTypeLayout =
            new WeaFormLayout("nodeType", SystemEnv.getHtmlLabelName(57432L, "节点类型"), new String[] {"nodeType"});
        nodeTypeLayouts.add(nodeTypeLayout);
        layout.add(nodeTypeLayouts);

        List<WeaFormLayout> nodeAttrLayouts = new ArrayList<>();
        WeaFormLayout nodeAttrLayout =
            new WeaFormLayout("nodeAttr", SystemEnv.getHtmlLabelName(57433L, "节点属性"), new String[] {"nodeAttr"});
        nodeAttrLayouts.add(nodeAttrLayout);
        layout.add(nodeAttrLayouts);

        return weaForm;
    }
}
