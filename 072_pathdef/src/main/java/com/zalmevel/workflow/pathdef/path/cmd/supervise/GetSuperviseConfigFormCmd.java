/*
 * Builds the supervisor settings form card for one workflow's advanced settings. It adds two
 * custom items, fills the supervisor item's data from the operator-set service, and lays each item
 * out on its own row. It then hands the form to the layout filter for the supervise-set card, and
 * the filter's output is what callers receive.
 */
package com.zalmevel.workflow.pathdef.path.cmd.supervise;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程设置-高级设置-督办人设置
 */
public class GetSuperviseConfigFormCmd extends AbstractCommonCommand<WeaForm> {
    private static final int LABELSPAN = 4;
    /**
     * Label width used for both rows of this form.
     */
    private static final int LABELSPAN_OUT = 6;
    /**
     * Workflow whose supervisor operator settings are requested.
     */
    private long workflowId;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetSuperviseConfigFormCmd(long workflowId, WeaUser user){
        this.workflowId=workflowId;
        this.user=user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        //督办人设置
        WeaFormItem supervisorSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("supervisorSet", supervisorSetItem);

        // The service is fetched on each call with the command's user and asked for the supervisor
        // operator source type; the map it returns becomes the supervisorSet item's data as is.
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        Map<String,Object> groupParams = operatorSetService.getExtendCheckShow(workflowId, OperatorSourceType.SUPERVISOR_OPERATOR,user);
        weaForm.getData().put("supervisorSet",groupParams);

        //权限重构
        WeaFormItem permissionRefactoringItem = new WeaFormItem(WeaFormItemType.CUSTOM);

        // The permission refactoring item gets no data entry; only its custom item and layout row
        // are added.
        weaForm.getItems().put("permissionRefactoring", permissionRefactoringItem);

        // 是否点亮
        weaForm.getData().put("isPay",true);

        // Row ids come from id++, so the supervisor row gets "1" and the permission row gets "2";
        // reordering the two blocks swaps the ids.
        int id = 1;

        ArrayList<WeaFormLayout> supervisorSetArr = new ArrayList<>();
        WeaFormLayout supervisorSetLayout = new WeaFormLayout((id++ + ""), SystemEnv.getHtmlLabelName(100929,user.getLanguageId(), "督办者设置"), new String[]{"supervisorSet"});
        supervisorSetLayout.setLabelSpan(LABELSPAN_OUT);
        supervisorSetArr.add(supervisorSetLayout);
       weaForm.getLayout().add(supervisorSetArr);

        ArrayList<WeaFormLayout>permissionRefactoringItemArr=new ArrayList<>();
        WeaFormLayout permissionRefactoringItemLayout= new WeaFormLayout((id++ + ""), SystemEnv.getHtmlLabelName(100930, "权限重构"), new String[]{"permissionRefactoring"});
        permissionRefactoringItemLayout.setLabelSpan(LABELSPAN_OUT);
        permissionRefactoringItemArr.add(permissionRefactoringItemLayout);
        weaForm.getLayout().add(permissionRefactoringItemArr);

        // The filter runs last, so it receives both items and both rows, with the WORKFLOW module
        // and the ADVANCED_SUPERVISE_SET card.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.ADVANCED_SUPERVISE_SET, weaForm);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
