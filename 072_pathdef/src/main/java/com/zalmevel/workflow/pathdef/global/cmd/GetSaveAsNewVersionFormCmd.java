/*
 * Builds the dialog form shown before a workflow is saved as a new version. It has read-only
 * fields for the next version number and the source version, a free-text remark, and a checkbox
 * group of settings to share with the source version instead of copying. execute loads the
 * workflow's base entity first and stops early when there is none. Otherwise it fills items and
 * data under matching keys, then adds one layout row per field. The application base settings
 * decide which checkbox options appear, and the type of the workflow's first related form decides
 * which of them can be ticked.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetInfoCmd;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link GetSaveAsNewVersionFormCmd}
 * 保存为新版本表单
 *
 */
public class GetSaveAsNewVersionFormCmd extends AbstractCommonCommand<WeaForm> {
    private static Logger log = LoggerFactory.getLogger(GetSaveAsNewVersionFormCmd.class);
    /**
     * Workflow the form is built for; it is also used to find the highest existing version and the
     * first related form.
     */
    private long workflowId;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * The user is stored on the inherited field and passed to every lookup in execute.
     */
    public GetSaveAsNewVersionFormCmd(long workflowId,WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> data = weaForm.getData();
        WfpBaseInfoEntity baseEntity = workflowPathUtil.getEntity(workflowId, user);
        // Without a base entity the caller gets the new form with no items, data or layout added.
        if(baseEntity == null){
            return weaForm;
        }

        //关联表单
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        // A null first related form counts as not using a bridge form, which later disables the
        // layout and linkage options.
        boolean useWfBridgeForm = firstRelateForm != null && WfpRelateFormType.useWfBridgeForm(firstRelateForm.getRelateType());

        //版本号
        WeaFormItem versionIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        versionIdItem.setReadOnly(true);
        items.put("versionId", versionIdItem);
        // Example: if the highest existing version is 3, the new version is shown as V4.
        int maxVersionId = workflowNewVersionUtil.getMaxVersionByWfIdAndDeleteType(workflowId, user, null);
        data.put("versionId", "V" + (maxVersionId + 1));

        //版本来源
        WeaFormItem versionSrcItem = new WeaFormItem(WeaFormItemType.INPUT);
        versionSrcItem.setReadOnly(true);
        items.put("versionSrc", versionSrcItem);
        int versionId = baseEntity.getVersionId();
        // A version id of 0 or below is shown as V1, so the source label never reads V0 or a
        // negative number.
        if(versionId <= 0){
            versionId = 1;
        }
        data.put("versionSrc", SystemEnv.getHtmlLabelName(61395L,"来自")+"V"+versionId);

        //版本备注
        WeaFormItem versionDescItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
        items.put("versionDesc", versionDescItem);
        data.put("versionDesc", "");

        // 版本属性
        WeaFormItem versionPublicSetItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<String> versionPublicSetValue = new ArrayList<>();
        // 应用基础设置中允许共用的设置项
        WfpApplyBaseSetEntity baseSetInfo = CommandExecutorUtil.execute(new GetBaseSetInfoCmd(user, false));
        // The base settings hold the allowed shared items as a comma-separated id list; for
        // example "1,3" allows only the copy items whose ids are 1 and 3.
        String versionPublicConfig =  DataTransUtil.null2String(baseSetInfo.getVersionPublicConfig());
        if(versionPublicConfig!= null) {
            versionPublicSetValue = Arrays.asList(versionPublicConfig.split(","));
        }
        List<WeaFormOption> options = new ArrayList<>();
        List<String> finalOptionValue = new ArrayList<>();
        // Options follow the declaration order of NewVersionCopyItem, and only items allowed in
        // the base settings are included.
        for(NewVersionCopyItem item : NewVersionCopyItem.values()){
            if(versionPublicSetValue.contains(item.getId()+"")) {
                WeaFormOption option = new WeaFormOption(item.getId() + "", SystemEnv.getHtmlLabelName(item.getLabelId(), item.getDesc()));
                // Layout and Linkage stay visible but are disabled and left unselected when no
                // bridge form is used; every other allowed option is added to the pre-selected
                // values.
                if(!useWfBridgeForm && (item == NewVersionCopyItem.Layout || item == NewVersionCopyItem.Linkage)){
                    //非智能表单，不允许选择布局、联动
                    option.setDisabled(true);
                }else{
                    finalOptionValue.add(item.getId()+"");
                }
                options.add(option);
            }
        }
        versionPublicSetItem.setOptions(options);
        items.put("versionPublicConfig", versionPublicSetItem);
        // The default value holds the enabled option ids, so the checkbox group starts with every
        // selectable option ticked.
        data.put("versionPublicConfig",  finalOptionValue);

        //设置布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        layout.add(Arrays.asList(new WeaFormLayout("versionId", SystemEnv.getHtmlLabelName(66089L,"版本号"), new String[]{"versionId"})));
        layout.add(Arrays.asList(new WeaFormLayout("versionSrc", SystemEnv.getHtmlLabelName(233345L, "版本来源"), new String[]{"versionSrc"})));
        layout.add(Arrays.asList(new WeaFormLayout("versionDesc", SystemEnv.getHtmlLabelName(66090L, "版本备注"), new String[]{"versionDesc"})));
        // The item and its data are always set, but the row and its help tip are laid out only
        // when at least one option is allowed, so an empty checkbox group is never shown.
        if(options.size() > 0){
            WeaFormLayout versionPublicConfigLayout = new WeaFormLayout("versionPublicConfig", SystemEnv.getHtmlLabelName(283075L, "不复制，多版本共用设置"), new String[]{"versionPublicConfig"});
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SystemEnv.getHtmlLabelName(283076L, "1、可选择哪些设置和来源版本共用；"));
            stringBuilder.append("\n");
            stringBuilder.append(SystemEnv.getHtmlLabelName(283077L, "2、允许勾选的设置项范围，受控于【应用设置-基础设置-工作流/版本共用联动/布局等设置】。"));
            versionPublicConfigLayout.setHelpTipPostion("afterLabel");
            versionPublicConfigLayout.setHelpTip(stringBuilder.toString());
            layout.add(Arrays.asList(versionPublicConfigLayout));
        }
        return weaForm;
    }
}
