/*
 * Builds the settings form for a node's consultation options. It reads nodeId from the parameters
 * and loads the settings through NodeConsultSetService. It then fills a WeaForm with two switch
 * items, one group, boolean data values and one layout row per switch.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.consult;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeConsultSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeConsultSetServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取节点征询设置-表单对象
 */
public class GetNodeConsultSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * execute reads only the nodeId entry from params.
     */
    public GetNodeConsultSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The raw parameter is converted with DataTransUtil.getLongValue before it is used as the
        // node id.
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

        // The returned entity is dereferenced without a null check, so the service has to return
        // an entity even for a node with no stored settings.
        WfpNodeConsultSetEntity nodeConsultSetEntity = getNodeConsultSetService().getNodeConsultSet(nodeId);

        WeaForm weaForm = new WeaForm();
        // Item keys here must match the data keys and the view names in the layout rows, because
        // the layout finds each switch by its key.
        WeaFormItem weaForm1 = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowModify", weaForm1);
        WeaFormItem weaForm2 = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowMultiConsult", weaForm2);
        // Both layout rows refer to this group by its id g1.
        weaForm.getGroups().add(new WeaFormGroup("g1", ""));

        // Each stored setting flag is converted with BoolTransUtil.toBool, so every data value is
        // true or false.
        weaForm.getData().put("allowModify", BoolTransUtil.toBool(nodeConsultSetEntity.getAllowModify()));
        weaForm.getData().put("allowMultiConsult", BoolTransUtil.toBool(nodeConsultSetEntity.getAllowMultiConsult()));
        weaForm.getData().put("allowTranfer", BoolTransUtil.toBool(nodeConsultSetEntity.getAllowTranfer()));


        List<WeaFormLayout> allowModifyLayouts = new ArrayList<WeaFormLayout>();
        //注意view属性要灵魂对应组件元素name属性
        allowModifyLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(86039, "允许修改表单"), "g1", new String[]{"allowModify"}));
        List<WeaFormLayout> allowMultiConsultLayouts = new ArrayList<WeaFormLayout>();
        allowMultiConsultLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86040, "允许多级征询"), "g1", new String[]{"allowMultiConsult"}));

        // Each list added here becomes its own layout row, kept in the order added, with
        // allowModify first.
        weaForm.getLayout().add(allowModifyLayouts);
        weaForm.getLayout().add(allowMultiConsultLayouts);
        return weaForm;
    }

    /**
     * Looks up the service on each call and passes it the command's user.
     */
    private NodeConsultSetService getNodeConsultSetService() {
        return (NodeConsultSetService) ServiceUtil.getService(NodeConsultSetServiceImpl.class, this.user);
    }
}
