/*
 * Builds a form prefilled from an existing node so that it can be saved as a copy. execute loads
 * the source node by id within the user's tenant and returns an empty form when nothing is found.
 * Otherwise it defines five items: a hidden nodeId, a required nodeName, a length-limited
 * nodeDesc, and type and attribute items taken from WfpPublicFlowUtil. It fills the data from the
 * old node, leaving the description blank. It then adds four layout rows, each showing one item.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicNodeCopyAsFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Id of the source node being copied; the constructor sets it and execute only reads it.
     */
    private long nodeId;

    @Autowired
    private PublicFlowNodeDao nodeDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public GetPublicNodeCopyAsFormCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // The lookup is scoped to the user's tenant, so an id from another tenant comes back null
        // and yields an empty form.
        WfpNodeBaseEntity oldEntity = nodeDao.selectById(nodeId, user.getTenantKey());
        if (oldEntity == null) {
            return weaForm;
        }
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Hidden and read-only, so the form keeps the source id in its data without the user
        // seeing or editing it.
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("nodeId",idItem);

        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        nodeNameItem.setRequired(true);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        items.put("nodeName", nodeNameItem);
        WeaFormItem nodeDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        publicFlowUtil.limitItemLength(nodeDescItem);
        items.put("nodeDesc", nodeDescItem);
        items.put("nodeType", publicFlowUtil.getPublicNodeTypeItem(user));
        items.put("nodeAttr", publicFlowUtil.getPublicNodeAttrItem(user));
        Map<String, Object> data = weaForm.getData();
        data.put("nodeId",nodeId + "");
        data.put("nodeName", oldEntity.getNodeName());
        // Only the name is carried over from the old node; the description below is reset to an
        // empty string.
        data.put("nodeNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_nodename, "-1"));
        data.put("nodeDesc", "");
        String nodeType = "";
        WfpNodeAttr nodeAttr = oldEntity.getNodeAttr();
        // Fork start and fork end nodes get the fixed codes "forkstart" and "forkend" instead of a
        // number. Every other node uses the numeric type as a string, so such a node must have a
        // non-null type or getType fails.
        if (nodeAttr == WfpNodeAttr.FORK_START) {
            nodeType ="forkstart";
        } else if (nodeAttr == WfpNodeAttr.FORK_END) {
            nodeType ="forkend";
        } else {
            nodeType = oldEntity.getNodeType().getType() + "";
        }
        data.put("nodeType", nodeType);
        // Assumes the node has an attribute; a null nodeAttr passes the comparisons above but
        // fails here on getCode.
        data.put("nodeAttr", nodeAttr.getCode() + "");
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> nodeNameLayouts = new ArrayList<>();
        // Each row names its layout key, label and item keys, and the item keys must match entries
        // put into items above for the field to render.
        WeaFormLayout nodeNameLayout = new WeaFormLayout("nodeName", SystemEnv.getHtmlLabelName(57431L, "节点名称"), new String[]{"nodeName"});
        nodeNameLayouts.add(nodeNameLayout);
        layout.add(nodeNameLayouts);

        List<WeaFormLayout> nodeDescLayouts = new ArrayList<>();
        WeaFormLayout nodeDescLayout = new WeaFormLayout("nodeDesc", SystemEnv.getHtmlLabelName(58828L, "描述"), new String[]{"nodeDesc"});
        nodeDescLayouts.add(nodeDescLayout);
        layout.add(nodeDescLayouts);

        List<WeaFormLayout> nodeTypeLayouts = new ArrayList<>();
        WeaFormLayout nodeTypeLayout = new WeaFormLayout("nodeType", SystemEnv.getHtmlLabelName(57432L, "节点类型"), new String[]{"nodeType"});
        nodeTypeLayouts.add(nodeTypeLayout);
        layout.add(nodeTypeLayouts);

        List<WeaFormLayout> nodeAttrLayouts = new ArrayList<>();
        WeaFormLayout nodeAttrLayout = new WeaFormLayout("nodeAttr", SystemEnv.getHtmlLabelName(57433L, "节点属性"), new String[]{"nodeAttr"});
        nodeAttrLayouts.add(nodeAttrLayout);
        layout.add(nodeAttrLayouts);

        return weaForm;
    }
}
