/*
 * Builds the settings form for reject reasons on one workflow path from a settings entity that has
 * already been loaded. It declares six items by key, fills the data map under the same keys from
 * the entity, and groups the keys into three layout sections. The form then goes through
 * layoutFiterUtil for the workflow module and the reject-reason card, and that result is returned.
 * Keys must agree across items, data and layout field arrays, or a section will point at an item
 * that has no definition or no value.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.pathdef.WeaFormBuildUtil;
import com.zalmevel.workflow.engine.pathset.util.WfpRejectReasonSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * description:退回原因设置表单构建的cmd
 **/
public class GetPathRejectReasonFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Only read in execute, which dereferences it with no null check, so it must not be null.
     */
    private WfpRejectReasonSetEntity rejectReasonSetInfo;

    @Autowired
    private WeaFormBuildUtil weaFormBuildUtil;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfpRejectReasonSetUtil wfpRejectReasonSetUtil;
    public GetPathRejectReasonFormCmd(WfpRejectReasonSetEntity rejectReasonSetInfo, WeaUser user) {
        this.rejectReasonSetInfo = rejectReasonSetInfo;

        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WeaForm execute(CommandContext commandContext) {

        //1. 构建WeaForm
        WeaForm rejectReasonForm = new WeaForm();
        //2. 构建表单项内容
        WeaFormItem enableSetItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // This key must match the data key and the enableSetLayout field array.
        rejectReasonForm.getItems().put("enableSet", enableSetItem);

        // tipItem and maintainOption are CUSTOM items and get no data here; only their placement
        // is set by the layout.
        WeaFormItem tipCustomItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        rejectReasonForm.getItems().put("tipItem", tipCustomItem);

        WeaFormItem reasonRangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The select's options come from weaFormBuildUtil; its current value is the string form of
        // reasonRangeType, set below.
        reasonRangeTypeItem.setOptions(weaFormBuildUtil.getOptionList(true));
        rejectReasonForm.getItems().put("reasonRangeType", reasonRangeTypeItem);

        WeaFormItem reasonRangeValueItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean bean = new WeaBrowserBean();
        // A multi-select browser over reject-reason options; its value is the option DTO list put
        // in the data map.
        bean.setType("workflowRejectReasonBrowser");
        bean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        bean.setMultiple(true);
        reasonRangeValueItem.setBrowserBean(bean);
        rejectReasonForm.getItems().put("reasonRangeBrowserData", reasonRangeValueItem);

        WeaFormItem maintainOptionItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        rejectReasonForm.getItems().put("maintainOption", maintainOptionItem);

        WeaFormItem viewInSignItem = new WeaFormItem(WeaFormItemType.SWITCH);
        rejectReasonForm.getItems().put("viewInSign", viewInSignItem);

        //3. 构建数据内容
        rejectReasonForm.getData().put("enableSet", BoolTransUtil.toBool(rejectReasonSetInfo.getEnableSet()));
        // The range type goes in as a string through null2String.
        rejectReasonForm.getData().put("reasonRangeType",
                DataTransUtil.null2String(rejectReasonSetInfo.getReasonRangeType()));

        // Starts empty so transToRejectReasonOption is still called and the browser value is an
        // empty list when nothing is selected.
        List<Long> idList = new ArrayList<>();

        // A positive range value is the key that MultiDataUtilNew resolves to the selected option
        // ids; the default of -1 skips this.
        if (rejectReasonSetInfo.getReasonRangeValue()>0){
            idList = MultiDataUtilNew.getData(rejectReasonSetInfo.getReasonRangeValue(),
                    MultiDataSceneEnum.WFP_REJECT_REASON_OPTION,user);
        }
        // Turns the selected ids into option DTOs, which the browser item needs for display.
        List<WfpRejectReasonOptionDTO>  optionDTOS = wfpRejectReasonSetUtil.transToRejectReasonOption(idList,user);
        rejectReasonForm.getData().put("reasonRangeBrowserData",optionDTOS );
        rejectReasonForm.getData().put("viewInSign", BoolTransUtil.toBool(rejectReasonSetInfo.getViewInSign()));

        //4. 构建FormLayout
        WeaFormLayout enableSetLayout = new WeaFormLayout("enableSetLayout",
                SystemEnv.getHtmlLabelName(148298,"退回时需选择退回原因"),
                new String[]{"enableSet", "tipItem"});

        // Keeps the range type, the selected options and the maintain-option item in one section,
        // in that order.
        WeaFormLayout reasonRangeLayout = new WeaFormLayout("reasonRangeLayout",
                SystemEnv.getHtmlLabelName(148299,"退回原因选项设置"),
                new String[]{"reasonRangeType", "reasonRangeBrowserData", "maintainOption"});

        WeaFormLayout viewInSignLayout = new WeaFormLayout("viewInSignLayout",
                SystemEnv.getHtmlLabelName(148300,"退回原因显示在意见中"),
                new String[]{"viewInSign"});

        // All three sections use the same label span of 6, so their labels line up.
        enableSetLayout.setLabelSpan(6);
        reasonRangeLayout.setLabelSpan(6);
        viewInSignLayout.setLabelSpan(6);

        // Each section is added as its own one-element list, which gives three separate rows.
        rejectReasonForm.getLayout().add(Arrays.asList(enableSetLayout));
        rejectReasonForm.getLayout().add(Arrays.asList(reasonRangeLayout));
        rejectReasonForm.getLayout().add(Arrays.asList(viewInSignLayout));
        // The returned form is whatever the layout filter hands back, which may differ from the
        // form built above.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.PATH_SET_REJECTREASON, rejectReasonForm);
    }


}
