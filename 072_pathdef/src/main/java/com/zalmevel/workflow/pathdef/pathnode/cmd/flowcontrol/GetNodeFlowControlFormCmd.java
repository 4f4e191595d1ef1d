/*
 * Builds the takeback-condition form card for one node. It loads the node's stored setting from
 * the free-node or regular DAO depending on NodeUtil.isFree, falling back to a default that allows
 * only before-view takeback. The two flags become the checked values of a single checkbox item,
 * which one layout row places in group g1. The form is returned after LayoutFiterUtil has filtered
 * it for the current module type and the NODESET_TAKEBACK card.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点收回设置Cmd
 */
public class GetNodeFlowControlFormCmd extends AbstractCommonCommand<WeaForm>
{
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;

    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;

    private long workflowId;
    private long nodeId;
    private WeaUser user;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetNodeFlowControlFormCmd(long workflowId, long nodeId, WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext)
    {
        WfpNodeFlowControlEntity wfpNodeFlowControlEntity;
        boolean isFree = NodeUtil.isFree(nodeId);
        if (isFree) {
            wfpNodeFlowControlEntity = freeNodeFlowControlSetDao.getFlowControlSet(workflowId,nodeId,user.getTenantKey());
        }else{
            wfpNodeFlowControlEntity = nodeFlowControlSetDao.getFlowControlSet(workflowId,nodeId,user.getTenantKey());
        }

        // With no stored row, the default allows before-view takeback and not after-view takeback,
        // so the form opens with option 1 checked.
        if(wfpNodeFlowControlEntity==null)
        {
            //默认收回设置信息处理
            wfpNodeFlowControlEntity = new WfpNodeFlowControlEntity();
            wfpNodeFlowControlEntity.setBeforeTakeback(1);
            wfpNodeFlowControlEntity.setAfterTackback(0);
        }

        WeaForm weaForm = new WeaForm();

        // Option value 1 stands for before-view takeback and 2 for after-view takeback; the form
        // data below uses these same strings.
        WeaFormItem takebackTypeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> takebackOptions = new ArrayList<>();
        takebackOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(62886,"查看前收回")));
        takebackOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(62887,"查看后收回")));
        takebackTypeItem.setOptions(takebackOptions);
        weaForm.getItems().put("takebackType",takebackTypeItem);

        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(62887,"查看后收回")));

        // Example: before=1, after=0 gives [1]; before=0, after=1 gives [1, 2]; before=1, after=1
        // also gives [1, 2].
        List<String> takebackTypeValue = new ArrayList<>();
        if (BoolTransUtil.toBool(wfpNodeFlowControlEntity.getBeforeTakeback())) {
            takebackTypeValue.add("1");
        }
        // After-view takeback implies before-view, so both boxes are checked. When both flags are
        // set, "1" is added only once.
        if (BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAfterTackback())) {
            if (!takebackTypeValue.contains("1")) {
                takebackTypeValue.add("1");
            }
            takebackTypeValue.add("2");
        }
        weaForm.getData().put("takebackType",takebackTypeValue);
        // The id goes out with the form data; for the default entity it is whatever a new
        // WfpNodeFlowControlEntity holds.
        weaForm.getData().put("id",wfpNodeFlowControlEntity.getId());

        List<WeaFormLayout> layouts = new ArrayList<>();
        // This layout row ties group g1 to the takebackType item, so the checkbox appears under
        // that group's title.
        layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(64767,"收回条件"), "g1", new String[]{ "takebackType" } ));

        weaForm.getLayout().add(layouts);

        // The filter may change the form for the module type, and its result, not weaForm itself,
        // is what the command returns.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_TAKEBACK,weaForm);
    }
}
