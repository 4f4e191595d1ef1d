/*
 * Builds the settings form for aggregated display from a given entity. It declares four items: an
 * on/off switch, a range select, a multi-select SDK module browser and a custom update-data item.
 * It then fills the first three from the entity, turning the stored module ids into module entries
 * through SdkUtil. Three single-row layouts with label span 6 are added, and the form is passed
 * through the layout filter for the current module type and the sdk show card.
 */
package com.zalmevel.workflow.engine.applyset.cmd.sdkshow;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.pathdef.WeaFormBuildUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSdkShowSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Label span applied to every one of the three layouts.
     */
    private static final int LABELSPAN=6;
    private WfpSdkShowSetEntity wfpSdkShowSetEntity;
    @Autowired
    private WeaFormBuildUtil weaFormBuildUtil;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private SdkUtil sdkUtil;
    public GetSdkShowSetFormCmd(WfpSdkShowSetEntity wfpSdkShowSetEntity, WeaUser user) {
        this.wfpSdkShowSetEntity=wfpSdkShowSetEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm sdkShowForm=new WeaForm();
        WeaFormItem enableShowItem= new WeaFormItem(WeaFormItemType.SWITCH);
        sdkShowForm.getItems().put("enableShow",enableShowItem);

        WeaFormItem rangeSelectItem= new WeaFormItem(WeaFormItemType.SELECT);
        // Select options come from weaFormBuildUtil.getOptionList(false).
        rangeSelectItem.setOptions(weaFormBuildUtil.getOptionList(false));
        sdkShowForm.getItems().put("rangeSelect",rangeSelectItem);

        WeaFormItem rangeValueItem= new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // Multiple selection is enabled, so the browser value is a list of modules.
        browserBean.setMultiple(true);
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setType("workflowSDKModule");
        rangeValueItem.setBrowserBean(browserBean);

        sdkShowForm.getItems().put("rangeValue",rangeValueItem);
        // The custom item gets no data value; only its layout label is set.
        WeaFormItem updateDataItem=new WeaFormItem(WeaFormItemType.CUSTOM);
        sdkShowForm.getItems().put("updateData",updateDataItem);


        // The int flag becomes a boolean for the switch, and rangeSelect is sent as a string.
        sdkShowForm.getData().put("enableShow", BoolTransUtil.toBool(wfpSdkShowSetEntity.getEnableShow()));
        sdkShowForm.getData().put("rangeSelect",DataTransUtil.null2String(wfpSdkShowSetEntity.getRangeSelect()));
        // The stored range is split on commas and each part converted to a long, e.g. "5,9" gives
        // [5, 9].
        List<Long> ids = Arrays.stream(DataTransUtil.null2String(wfpSdkShowSetEntity.getRangeValue()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        //默认显示加上启用的模块信息
        sdkShowForm.getData().put("rangeValue",sdkUtil.entity2Map(sdkUtil.getSdkModuleListFilterPayByModuleIds(ids, user)));

        //布局
        WeaFormLayout enableShowLayout=new WeaFormLayout("enableShowLayout", SystemEnv.getHtmlLabelName(155081L, "启用聚合展示"),new String[]{"enableShow"});
        // Range select and range value share one layout row under a single label.
        WeaFormLayout sdkModuleShowLayout=new WeaFormLayout("sdkModuleShowLayout", SystemEnv.getHtmlLabelName(155082L, "聚合展示的模块"),new String[]{"rangeSelect","rangeValue"});
        WeaFormLayout updateDataLayout=new WeaFormLayout("updateDataLayout", SystemEnv.getHtmlLabelName(166598L, "更新历史数据"),new String[]{"updateData"});
        enableShowLayout.setLabelSpan(LABELSPAN);
        sdkModuleShowLayout.setLabelSpan(LABELSPAN);
        updateDataLayout.setLabelSpan(LABELSPAN);
        // Each layout is added as its own one-element list, giving three rows in the order enable,
        // modules, update data.
        sdkShowForm.getLayout().add(Arrays.asList(enableShowLayout));
        sdkShowForm.getLayout().add(Arrays.asList(sdkModuleShowLayout));
        sdkShowForm.getLayout().add(Arrays.asList(updateDataLayout));

        // The filter gets the module type, the card id and the built form, and its result is what
        // the command returns.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SDKSHOW,sdkShowForm);
    }


}
