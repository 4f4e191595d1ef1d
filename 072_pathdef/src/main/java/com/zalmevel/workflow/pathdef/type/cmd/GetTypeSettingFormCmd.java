/*
 * Builds the settings form (group, items, initial data and layout) for creating or editing a path
 * type. execute picks the builder from belongType: 0 goes to personalForm, 1 to companyForm, and
 * any other value returns an empty WeaForm. Both builders run the same steps. In edit mode they
 * load the stored type through TypeInfoDao and fill the name and description through the
 * multilingual helper. In create mode they leave the name empty, use the default icon and set the
 * display order to one above the current maximum.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A command that carries the target type, the mode and the acting user; execute returns the
 * finished WeaForm.
 */
public class GetTypeSettingFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Id of the type to edit; it is read only when isCreate is not 1 and the id is positive.
     */
    private long typeId;
    /**
     * A value of 1 selects create mode: empty name, default icon, next order id and "-1"
     * multilingual ids. Any other value means edit mode.
     */
    private int isCreate;
    /**
     * 0 selects the personal builder and 1 the company builder; the create branch also uses it to
     * choose which maximum order id to query.
     */
    private int belongType;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * The user is stored in the inherited field; it later supplies the tenant key and is passed to
     * the multilingual and browser helpers.
     */
    public GetTypeSettingFormCmd(long typeId,int isCreate,int belongType,WeaUser user){
        this.typeId = typeId;
        this.isCreate = isCreate;
        this.belongType = belongType;
        this.user = user;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        if(belongType == 0){
            return personalForm();
        }else if(belongType == 1){
            return companyForm();
        }else{
            // For an unrecognised belongType the form has no groups, items or data, and no DAO
            // call is made.
            return new WeaForm();
        }
    }

    private WeaForm companyForm(){
        WeaForm weaForm = new WeaForm();
        //group
        List<WeaFormGroup> groups = weaForm.getGroups();
        // Every layout row below refers to this single group by its key "g1".
        groups.add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(65913L, "路径类型设置")));
        //items
        Map<String, WeaFormItem> items = weaForm.getItems();
        //id
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The hidden, read-only id item lets the record id travel with the form without being
        // shown or edited.
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id",idItem);
        //类型名称
        WeaFormItem typeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The name item is the only required one; its otherParams are replaced further down with
        // the multilingual settings.
        typeNameItem.setRequired(true);
        items.put("typeName",typeNameItem);
        //图标
        items.put("iconId", new WeaFormItem(WeaFormItemType.CUSTOM));
        //描述
        WeaFormItem typeDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("typeDesc",typeDescItem);
        //显示顺序
        WeaFormItem orderIdItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> otherParams = new HashMap<>();
        // The order input gets hideOps set in its extra parameters and is limited to 5 characters.
        otherParams.put("hideOps",true);
        orderIdItem.setOtherParams(otherParams);
        orderIdItem.setMaxLength("5");
        items.put("orderId", orderIdItem);
        //data
        Map<String, Object> data = weaForm.getData();
        WfpTypeInfoEntity entity = new WfpTypeInfoEntity();
        // The stored type is loaded only in edit mode with a positive id. A null result is
        // replaced by a blank entity, so the getters below read an empty record instead of
        // failing.
        if(isCreate!= 1 && typeId > 0){
            entity = this.typeInfoDao.getTypeInfo(typeId, user.getTenantKey(), ModuleUtil.getModule());
            if(entity == null){
                entity = new WfpTypeInfoEntity();
            }
        }

        data.put("id", entity.getId()+"");
        // In edit mode the stored name (null becomes an empty string first) is passed with the
        // name field config and the entity id to replaceMutiLangValue4Set; create mode always
        // shows an empty name.
        String typeName = isCreate == 1 ? "" : this.wfpMultiLangUtil.replaceMutiLangValue4Set(DataTransUtil.null2String(entity.getTypeName()), WfpMultiLangTableFieldConfEnum.wfp_type_name, user, entity.getId());
        data.put("typeName",typeName);
        //多语言模板
        Map<String, Object> nameOtherParams = isCreate == 1 ? new HashMap<>() : this.wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_type_name, entity.getId(), user);
        typeNameItem.setOtherParams(nameOtherParams);
        int iconId = entity.getIconId();
        // A stored icon of 7 in edit mode stays 7, while a stored value of 0 or below, or any
        // create request, becomes 25.
        if(iconId <= 0 || isCreate == 1){
            iconId = 25;//默认图标
        }
        data.put("iconId", iconId);
        data.put("typeDesc", DataTransUtil.null2String(entity.getTypeDesc()));

        //多语言模板
        Map<String, Object> descOtherParams = isCreate == 1 ? new HashMap<>() : this.wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_type_desc, entity.getId(), user);
        typeDescItem.setOtherParams(descOtherParams);

        // The parent id (null becomes an empty string) is turned into PATH_TYPE browser entries so
        // the parent shows as a selected value. It is put into the data only, with no item or
        // layout row.
        String pid = DataTransUtil.null2String(entity.getPid());
        List<BrowserEntity> pidValue = WfBrowserDataUtil.transformToBrowserData(pid, WfBrowserTypeEnum.PATH_TYPE,user);
        data.put("pid", pidValue);
        // Worked example: if the maximum stored order is 3.5, then 3.5 plus 1.0 gives 4.5 and the
        // value sent is "4.5". With no rows the DAO result is treated as 0 and "1.0" is sent.
        if(isCreate == 1){
            //新建默认值
            BigDecimal bigDecimal = new BigDecimal(0);
            if(belongType ==1){
                Float orderid = this.typeInfoDao.getMaxOrderId(user.getTenantKey(), ModuleUtil.getModule(), WfpBelongType.COMPANY.getCode(), null);
                // The ternary is typed as float, so a null maximum becomes 0 instead of being
                // unboxed; the float is widened to double for valueOf.
                bigDecimal = BigDecimal.valueOf(orderid == null?0:orderid);
                bigDecimal = bigDecimal.add(new BigDecimal("1.0"));
            }else if(belongType == 0){
                // The personal maximum is limited to the current user's id; the company query
                // passes null for that argument.
                Float orderid = this.typeInfoDao.getMaxOrderId(user.getTenantKey(), ModuleUtil.getModule(), WfpBelongType.PERSONAL.getCode(), OrgUtil.getCurrentUser().getUserId());
                bigDecimal = BigDecimal.valueOf(orderid == null?0:orderid);
                bigDecimal = bigDecimal.add(new BigDecimal("1.0"));
            }
            // The order is sent as the string form of the float.
            data.put("orderId",String.valueOf(bigDecimal.floatValue()));
        }else{
            // In edit mode the stored order is sent as a string, and a null order becomes an empty
            // string.
            data.put("orderId", DataTransUtil.null2String(entity.getOrderId()));
        }

        // In create mode the multilingual parameters carry "-1" as the record id because nothing
        // is stored yet; otherwise they carry the entity id.
        data.put("typeNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_type_name, isCreate == 1 ? "-1" : entity.getId()+""));
        data.put("typeDescMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_type_desc, isCreate == 1 ? "-1" : entity.getId()+""));

        //layout
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // Each row is its own list holding one layout entry. The ids "0" to "3" follow the display
        // order, and each field name must match a key in the items map.
        List<WeaFormLayout> typeNameLayouts = new ArrayList<>();
        typeNameLayouts.add(new WeaFormLayout("0", SystemEnv.getHtmlLabelName(64684L, "类型名称"),"g1",new String[]{"typeName"}));
        layout.add(typeNameLayouts);

        List<WeaFormLayout> typeDescLayouts = new ArrayList<>();
        typeDescLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58828L, "描述"),"g1",new String[]{"typeDesc"}));
        layout.add(typeDescLayouts);

        List<WeaFormLayout> iconIdLayouts = new ArrayList<>();
        iconIdLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(91837L, "图标"),"g1",new String[]{"iconId"}));
        layout.add(iconIdLayouts);

        List<WeaFormLayout> orderIdLayouts = new ArrayList<>();
        // The last row places the display order after the icon.
        WeaFormLayout orderIdLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(55630L, "显示顺序"), "g1", new String[]{"orderId"});
        orderIdLayouts.add(orderIdLayout);
        layout.add(orderIdLayouts);

        return weaForm;
    }

    /**
     * Runs the same steps as companyForm, reached when belongType is 0; a change to one builder
     * has to be repeated in the other to keep both forms alike.
     */
    private WeaForm personalForm(){
        WeaForm weaForm = new WeaForm();
        //group
        List<WeaFormGroup> groups = weaForm.getGroups();
        groups.add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(65913L, "路径类型设置")));
        //items
        Map<String, WeaFormItem> items = weaForm.getItems();
        //id
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id",idItem);
        //类型名称
        WeaFormItem typeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        typeNameItem.setRequired(true);
        items.put("typeName",typeNameItem);
        //图标
        items.put("iconId", new WeaFormItem(WeaFormItemType.CUSTOM));
        //描述
        WeaFormItem typeDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("typeDesc",typeDescItem);
        //显示顺序
        WeaFormItem orderIdItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("hideOps",true);
        orderIdItem.setOtherParams(otherParams);
        orderIdItem.setMaxLength("5");
        items.put("orderId", orderIdItem);
        //data
        Map<String, Object> data = weaForm.getData();
        WfpTypeInfoEntity entity = new WfpTypeInfoEntity();
        // The load condition and null fallback are the same as in the company builder: load only
        // when editing with a positive id.
        if(isCreate!=1 && typeId > 0){
            entity = this.typeInfoDao.getTypeInfo(typeId, user.getTenantKey(), ModuleUtil.getModule());
            if(entity == null){
                entity = new WfpTypeInfoEntity();
            }
        }

        data.put("id", entity.getId()+"");
        String typeName = isCreate == 1 ? "" : this.wfpMultiLangUtil.replaceMutiLangValue4Set(DataTransUtil.null2String(entity.getTypeName()), WfpMultiLangTableFieldConfEnum.wfp_type_name, user, entity.getId());
        data.put("typeName",typeName);
        //多语言模板
        Map<String, Object> nameOtherParams = isCreate == 1 ? new HashMap<>() : this.wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_type_name, entity.getId(), user);
        typeNameItem.setOtherParams(nameOtherParams);
        int iconId = entity.getIconId();
        // The default icon replaces any non-positive stored value, and every value in create mode.
        if(iconId <= 0 || isCreate == 1){
            iconId = 25;//默认图标
        }
        data.put("iconId", iconId);
        data.put("typeDesc", DataTransUtil.null2String(entity.getTypeDesc()));

        //多语言模板
        Map<String, Object> descOtherParams = isCreate == 1 ? new HashMap<>() : this.wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_type_desc, entity.getId(), user);
        typeDescItem.setOtherParams(descOtherParams);
        String pid = DataTransUtil.null2String(entity.getPid());
        List<BrowserEntity> pidValue = WfBrowserDataUtil.transformToBrowserData(pid, WfBrowserTypeEnum.PATH_TYPE,user);
        data.put("pid", pidValue);
        // Create mode uses the same order computation: the maximum for the belong type plus 1.0,
        // with a null maximum taken as 0.
        if(isCreate == 1){
            //新建默认值
            BigDecimal bigDecimal = new BigDecimal(0);
            if(belongType ==1){
                Float orderid = this.typeInfoDao.getMaxOrderId(user.getTenantKey(), ModuleUtil.getModule(), WfpBelongType.COMPANY.getCode(), null);
                bigDecimal = BigDecimal.valueOf(orderid == null?0:orderid);
                bigDecimal = bigDecimal.add(new BigDecimal("1.0"));
            }else if(belongType == 0){
                // belongType 0 limits the maximum order query to the current user's id.
                Float orderid = this.typeInfoDao.getMaxOrderId(user.getTenantKey(), ModuleUtil.getModule(), WfpBelongType.PERSONAL.getCode(), OrgUtil.getCurrentUser().getUserId());
                bigDecimal = BigDecimal.valueOf(orderid == null?0:orderid);
                bigDecimal = bigDecimal.add(new BigDecimal("1.0"));
            }
            data.put("orderId",String.valueOf(bigDecimal.floatValue()));
        }else{
            data.put("orderId", DataTransUtil.null2String(entity.getOrderId()));
        }

        // The multilingual parameter ids follow the same "-1" rule in create mode.
        data.put("typeNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_type_name, isCreate == 1 ? "-1" : entity.getId()+""));
        data.put("typeDescMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_type_desc, isCreate == 1 ? "-1" : entity.getId()+""));

        //layout
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // The same four rows in the same order as the company layout, all in group "g1".
        List<WeaFormLayout> typeNameLayouts = new ArrayList<>();
        typeNameLayouts.add(new WeaFormLayout("0", SystemEnv.getHtmlLabelName(64684L, "类型名称"),"g1",new String[]{"typeName"}));
        layout.add(typeNameLayouts);

        List<WeaFormLayout> typeDescLayouts = new ArrayList<>();
        typeDescLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58828L, "描述"),"g1",new String[]{"typeDesc"}));
        layout.add(typeDescLayouts);

        List<WeaFormLayout> iconIdLayouts = new ArrayList<>();
        iconIdLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(91837L, "图标"),"g1",new String[]{"iconId"}));
        layout.add(iconIdLayouts);

        List<WeaFormLayout> orderIdLayouts = new ArrayList<>();
        WeaFormLayout orderIdLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(55630L, "显示顺序"), "g1", new String[]{"orderId"});
        orderIdLayouts.add(orderIdLayout);
        layout.add(orderIdLayouts);

        return weaForm;
    }

}
