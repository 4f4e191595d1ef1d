/*
 * Builds the selection form shown when adding, editing or removing default request shares for a
 * workflow. The request map's source value picks the form: add and edit get the same share-target
 * browser, and delete gets an organisation-type browser. Both forms use one layout: a single
 * required multi-select item keyed objValue inside the gshow group, seeded with an empty list. The
 * combinationParams map is created per command with showRole set, and it is passed to a browser
 * only in the delete form.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submitshare;

import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetTemplateFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Raw request parameters; only workflowId and source are read from it.
     */
    HashMap<String,Object> objectHashMap;
    /**
     * Browser options for the delete form; starts with showRole=true and receives two more keys
     * when that form is built.
     */
    HashMap<String,Object> combinationParams;
    public GetTemplateFormCmd(HashMap<String,Object> objectHashMap, WeaUser user){
        this.objectHashMap = objectHashMap;
        this.user = user;
        this.combinationParams = new HashMap<>();
        this.combinationParams.put("showRole", true);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        RequestParamsUtil.getStringByMap(objectHashMap, "workflowId");
        String source= RequestParamsUtil.getStringByMap(objectHashMap,"source");
        WeaForm weaForm=new WeaForm();
        // Switching on a String throws NullPointerException when source is null; any value not
        // listed falls through and returns the empty WeaForm made above.
        switch (source){
            case "addShare":
                weaForm=getAddShareForm();
                break;
            // Editing reuses the add form, so both actions present the same empty objValue
            // selection.
            case "editShare":
                weaForm=getAddShareForm();
                break;
            case "delShare":
                weaForm=getDelShareForm();
                break;
        }
        return weaForm;
    }

    /**
     * Uses the share-target browser from workflow/core; the item is required and starts with an
     * empty objValue list, so nothing is preselected, even for an edit.
     */
    private WeaForm getAddShareForm(){
        // 创建默认共享
        WeaForm weaForm = new WeaForm();
        WeaFormItem maintenanceItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean maintenanceBrowserBean = new WeaTypesBrowserBean("workflow/core","requestShareTargetBrowser");
        maintenanceBrowserBean.setMultiple(true);
        maintenanceItem.setTypesBrowserBean(maintenanceBrowserBean);
        maintenanceItem.setRequired(true);
        maintenanceItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaForm.getItems().put("objValue", maintenanceItem);

        weaForm.getGroups().add(new WeaFormGroup("gshow", SystemEnv.getHtmlLabelName(56359, "对象")));
        weaForm.getData().put("objValue",new ArrayList());

        List<WeaFormLayout> objValues = new ArrayList<>();
        // The row uses label span "4", places the item in the gshow group declared above, and
        // binds it to the objValue item by key.
        WeaFormLayout objValue = new WeaFormLayout(("4"), SystemEnv.getHtmlLabelName(56360, "共享对象"), "gshow",
                new String[]{"objValue"});
        objValues.add(objValue);
        weaForm.getLayout().add(objValues);
        return weaForm;
    }

    private WeaForm getDelShareForm(){
        WeaForm weaForm=new WeaForm();
        WeaFormItem maintenanceItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean maintenanceBrowserBean = new WeaTypesBrowserBean("workflow/pathdef","multiOrgTypesBrowser");
        maintenanceBrowserBean.setMultiple(true);
        // These puts change the field itself, so after this call the map holds showRole,
        // showSubcompany and needVirtualType, all true, and the browser receives that same map.
        this.combinationParams.put("showSubcompany",true);
        this.combinationParams.put("needVirtualType",true);
        maintenanceBrowserBean.setCombinationParams(this.combinationParams);
        maintenanceItem.setTypesBrowserBean(maintenanceBrowserBean);
        maintenanceItem.setRequired(true);
        weaForm.getItems().put("objValue", maintenanceItem);

        weaForm.getGroups().add(new WeaFormGroup("gshow", SystemEnv.getHtmlLabelName(56359, "对象")));
        weaForm.getData().put("objValue",new ArrayList());

        List<WeaFormLayout> objValues = new ArrayList<>();
        WeaFormLayout objValue = new WeaFormLayout(("4"), SystemEnv.getHtmlLabelName(56361, "选择需要删除的默认共享人"), "gshow",
                new String[]{"objValue"});
        objValues.add(objValue);
        weaForm.getLayout().add(objValues);

        return weaForm;
    }
}
