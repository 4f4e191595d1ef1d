/*
 * Builds the settings form for a workflow's forward configuration. execute declares three items: a
 * hidden, read-only workflowId input and two switches. It then loads the stored configuration by
 * workflow id and tenant. The form data is filled with the workflow id as a string and the two
 * switch values converted by BoolTransUtil, and one layout row is added per switch. Finally the
 * form is handed to LayoutFiterUtil for filtering by module type and the FUNSET_FORWARD card.
 */
package com.zalmevel.workflow.pathdef.path.cmd.forwardconfig;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.forwardconfig.ForwardConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取转发设置FORM数据
 */
public class GetForwardConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    private long workflowId;

    @Autowired
    private ForwardConfigDao forwardConfigDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;


    public GetForwardConfigFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    //操作日志处理
    public BizLogContext getLogContext() {
        return null;
    }

    //执行命令的内容，必须实现
    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        //workflowId
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The id is kept in the form but neither shown nor editable.
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        // Item keys must match the keys used in data and in the layout field arrays below;
        // renaming one side breaks the link between item, value and layout.
        items.put("workflowId", workflowIdItem);
        //允许转发人设置接收人权限
        WeaFormItem isopenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("allowChooseReceiver", isopenItem);
        //禁止批量转发
        WeaFormItem allowOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("forbidBatch", allowOperatorItem);

        WfpForwardConfigEntity forwardConfigEntity = forwardConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        // When no configuration is stored yet, an empty entity is used, so both switches are
        // filled from its unset fields instead of failing on null.
        if (forwardConfigEntity == null) {
            forwardConfigEntity = new WfpForwardConfigEntity();
        }
        //初始化form数据
        Map<String, Object> data = weaForm.getData();
        // Stored as a string, e.g. workflow 42 becomes "42".
        data.put("workflowId", workflowId + "");
        data.put("allowChooseReceiver", BoolTransUtil.toBool(forwardConfigEntity.getAllowChooseReceiver()));
        data.put("forbidBatch", BoolTransUtil.toBool(forwardConfigEntity.getForbidBatch()));

        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> isopenLayouts = new ArrayList<>();
        // Each switch gets its own layout row holding a single layout entry, whose field array
        // names the item key it displays.
        WeaFormLayout isopenLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(84763L, "允许转发人设置接收人权限"), new String[]{"allowChooseReceiver"});
        isopenLayouts.add(isopenLayout);
        layout.add(isopenLayouts);

        List<WeaFormLayout> allowOperatorLayouts = new ArrayList<>();
        WeaFormLayout allowOperatorLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(84764L, "禁止批量转发"), new String[]{"forbidBatch"});
        allowOperatorLayouts.add(allowOperatorLayout);
        layout.add(allowOperatorLayouts);

        //执行前端layout的过滤
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_FORWARD, weaForm);
    }
}
