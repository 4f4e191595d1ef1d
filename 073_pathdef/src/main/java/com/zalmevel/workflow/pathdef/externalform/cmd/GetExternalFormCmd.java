/*
 * Builds the edit form for an external form definition. It declares the input items in two groups,
 * fills the data map, then adds one layout row per field. The data map gets blank defaults when
 * isCreate is true, and otherwise gets values loaded from the stored record for formId. execute
 * uses three helpers: getEsbBrowserItem builds the two action-flow pickers, getEsbBrowserValue
 * turns stored action-flow ids into picker values, and appendExternalSystemInfo adds the owning
 * external system's picker value and its PC and mobile domains. The constructor arguments decide
 * which data branch runs; typeId matters only when creating.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: get external-form</p>
 */
public class GetExternalFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Joins the two numbered lines of the display-type help tip so they show as separate lines.
     */
    private static final String SEPARATOR = "\n";
    private long formId;
    /**
     * When true, execute fills defaults and never reads formId; when false, formId selects the
     * stored record to load.
     */
    private boolean isCreate = false;
    @Autowired
    private ExternalFormDao externalFormDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    /**
     * Resolves the display names for stored connector and action-flow ids in the edit branch and
     * in getEsbBrowserValue.
     */
    @Autowired
    private WfpExternalFormUtil externalFormUtil;
    /**
     * Used only to build the external-system picker, which depends on the current user.
     */
    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;
    @Autowired
    private ExternalSystemDao externalSystemDao;

    /**
     * Read only on create, and only when greater than zero, to preselect the owning external
     * system. The edit branch uses the stored record's type instead.
     */
    private long typeId = -1;

    public GetExternalFormCmd(long formId,boolean isCreate,WeaUser weaUser,long typeId) {
        this.formId = formId;
        this.user = weaUser;
        this.isCreate = isCreate;
        this.typeId = typeId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        List<WeaFormGroup> groups = weaForm.getGroups();
        // The keys g1 and g2 are referenced by every layout row below: basic-info rows go to g1
        // and interface rows go to g2.
        groups.add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(90L, "基本信息")));
        groups.add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(217966L, "接口设置")));
        Map<String, WeaFormItem> items = weaForm.getItems();
        // ID
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The item is registered but hidden and read-only, so it is never shown or editable.
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id",idItem);
        // 表单名称
        WeaFormItem segmentNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Only this item receives otherParams from the multilingual settings, and only in the edit
        // branch.
        segmentNameItem.setRequired(true);
        segmentNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L,"请输入" ));
        items.put("formName",segmentNameItem);
        // 表单描述
        WeaFormItem formDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        formDescItem.setRequired(false);
        formDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L,"请输入" ));
        items.put("formDesc",formDescItem);
        // 所属外部系统
        WeaFormItem typeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        typeItem.setBrowserBean(wfpExternalFormUtil.getExternalSystemBrowser(this.user));
        typeItem.setRequired(true);
        items.put("typeId",typeItem);
        // 显示方式: 0 外部单页展示, 1 内嵌展示
        WeaFormItem displayTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> displayTypeOptions = new ArrayList<>();
        displayTypeOptions.add(new WeaFormOption("0",SystemEnv.getHtmlLabelName(226620L,"外部单页显示")));
        displayTypeOptions.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(226618L,"内嵌显示")));
        // The option values "0" and "1" are the same strings that the data map stores under
        // displayType in both branches.
        Map<String,Object> formTypeOtherParams = new HashMap<>();
        formTypeOtherParams.put("canReversedChoose",false);
        displayTypeItem.setOtherParams(formTypeOtherParams);
        displayTypeItem.setOptions(displayTypeOptions);
        items.put("displayType",displayTypeItem);
        // 连接器
        WeaFormItem connectorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // A single-selection picker over the esb module's system type, with advanced search
        // enabled.
        WeaBrowserBean signGroupMouldBrowser = new WeaBrowserBean("esb", "system");
        signGroupMouldBrowser.setHasAdvanceSearch(true);
        signGroupMouldBrowser.setMultiple(false);
        connectorItem.setBrowserBean(signGroupMouldBrowser);
        connectorItem.setRequired(false);
        items.put("connectorId",connectorItem);
        // 显示设置
        WeaFormItem displayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("display",displayItem);
        // 获取字段信息接口
        items.put("dsFieldId", this.getEsbBrowserItem());
        // 获取字段值信息接口
        items.put("dsFieldValueId", this.getEsbBrowserItem());
        // 数据
        Map<String, Object> data = weaForm.getData();
        // In create mode formId and the multilingual key are both "-1", and every picker value
        // starts as an empty list so the client always receives a list.
        if(this.isCreate) {
            data.put("formId","-1");
            data.put("formName","");
            data.put("formDesc","");
            data.put("formNameMultiLang",new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_external_form,"-1"));
            data.put("connectorId",new ArrayList<BrowserEntity>());
            data.put("urlPc","");
            data.put("urlMobile","");
            data.put("urlParams","");
            data.put("dsFieldId",new ArrayList<BrowserEntity>());
            data.put("dsFieldValueId",new ArrayList<BrowserEntity>());
            data.put("displayType","0");
            // When typeId is not positive, the typeId, domainPc and domainMobile keys are left out
            // entirely. The edit branch differs: appendExternalSystemInfo always writes them,
            // empty if needed.
            if(this.typeId > 0) {
                this.appendExternalSystemInfo(data,this.typeId);
            }
        }else {
            data.put("formId",this.formId + "");
            // The record is looked up by id within the user's tenant key.
            WfpExternalFormEntity entity = this.externalFormDao.selectById(this.formId,this.user.getTenantKey());
            // The displayed name passes through the multilingual utility, keyed by the form's
            // table config and entity id.
            data.put("formName",this.wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getFormName(),WfpMultiLangTableFieldConfEnum.wfp_external_form,this.user,entity.getId()));
            segmentNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_external_form,entity.getId(),this.user));
            data.put("formNameMultiLang",new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_external_form,entity.getId() + ""));
            // null2String converts the possibly null description into a string before storing it.
            data.put("formDesc", DataTransUtil.null2String(entity.getFormDesc()));
            List<BrowserEntity> connector = new ArrayList<>();
            // A connector id that is not positive yields an empty list. Otherwise it yields one
            // entry, for example connectorId 12 gives dataId "12" with its resolved name as
            // content.
            if(entity.getConnectorId() > 0) {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setDataId(entity.getConnectorId() + "");
                browserEntity.setContent(this.externalFormUtil.getConnectBrowserName(entity.getConnectorId(),this.user));
                connector.add(browserEntity);
            }
            data.put("connectorId",connector);
            data.put("urlPc",DataTransUtil.null2String(entity.getUrlPc()));
            data.put("urlMobile",DataTransUtil.null2String(entity.getUrlMobile()));
            data.put("urlParams",DataTransUtil.null2String(entity.getUrlParams()));
            // Both action-flow ids follow the same rule through getEsbBrowserValue.
            data.put("dsFieldId",this.getEsbBrowserValue(entity.getDsFieldId()));
            data.put("dsFieldValueId",this.getEsbBrowserValue(entity.getDsFieldValueId()));
            // The stored number is turned into a string so it matches the radio option values "0"
            // and "1".
            data.put("displayType",entity.getDisplayType() + "");
            // Always called here, even when the stored type id is not positive, so the three
            // system keys are always present when editing.
            this.appendExternalSystemInfo(data,entity.getTypeId());
        }
        // Each inner list is one row and rows show in the order added. The first five rows go to
        // g1 and the last three to g2.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // help
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement","topLeft");
        // 表单名称
        List<WeaFormLayout> formNameLayouts = new ArrayList<>();
        // The arguments are layout key, translated label, group key and the item keys shown in the
        // row; the item key must match a key in the items map.
        WeaFormLayout formNameLayout = new WeaFormLayout("formName",SystemEnv.getHtmlLabelName(64756L,"表单名称" ),"g1",new String[]{"formName"});
        formNameLayouts.add(formNameLayout);
        layout.add(formNameLayouts);
        // 表单描述
        List<WeaFormLayout> formDescLayouts = new ArrayList<>();
        WeaFormLayout formDescLayout = new WeaFormLayout("formDesc",SystemEnv.getHtmlLabelName(58828L,"描述" ),"g1",new String[]{"formDesc"});
        formDescLayouts.add(formDescLayout);
        layout.add(formDescLayouts);
        // 所属外部系统
        List<WeaFormLayout> typeIdLayouts = new ArrayList<>();
        WeaFormLayout typeIdLayout = new WeaFormLayout("typeId",SystemEnv.getHtmlLabelName(262219L,"所属外部系统" ),"g1",new String[]{"typeId"});
        typeIdLayouts.add(typeIdLayout);
        layout.add(typeIdLayouts);
        // 显示方式
        List<WeaFormLayout> displayTypeLayouts = new ArrayList<>();
        WeaFormLayout displayTypeLayout = new WeaFormLayout("displayType",SystemEnv.getHtmlLabelName(103552L,"显示方式" ),"g1",new String[]{"displayType"});
        displayTypeLayout.setHelpTipProps(helpTipProps);
        displayTypeLayout.setHelpTipPostion("afterLabel");
        // Two translated lines describing display types 0 and 1, joined by SEPARATOR.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(226617L,"1、外部单页显示：跳转到外部表单页面显示"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(226619L,"2、内嵌显示：表单内嵌在流程内部框架页面中显示"));
        displayTypeLayout.setHelpTip(stringBuilder.toString());
        displayTypeLayouts.add(displayTypeLayout);
        layout.add(displayTypeLayouts);
        //显示设置
        List<WeaFormLayout> displayLayouts = new ArrayList<>();
        WeaFormLayout displayLayout = new WeaFormLayout("display",SystemEnv.getHtmlLabelName(155599L,"显示设置" ),"g1",new String[]{"display"});
        displayLayouts.add(displayLayout);
        layout.add(displayLayouts);
        // 连接器
        List<WeaFormLayout> connectorIdLayouts = new ArrayList<>();
        WeaFormLayout connectorIdLayout = new WeaFormLayout("connectorId",SystemEnv.getHtmlLabelName(220353L,"连接器" ),"g2",new String[]{"connectorId"});
        connectorIdLayouts.add(connectorIdLayout);
        layout.add(connectorIdLayouts);
        // 获取字段信息接口
        List<WeaFormLayout> dsFieldIdLayouts = new ArrayList<>();
        WeaFormLayout dsFieldIdLayout = new WeaFormLayout("dsFieldId",SystemEnv.getHtmlLabelName(220356L,"获取字段信息接口" ),"g2",new String[]{"dsFieldId"});
        dsFieldIdLayouts.add(dsFieldIdLayout);
        layout.add(dsFieldIdLayouts);
        // 获取字段值信息接口
        List<WeaFormLayout> dsFieldValueIdLayouts = new ArrayList<>();
        WeaFormLayout dsFieldValueIdLayout = new WeaFormLayout("dsFieldValueId",SystemEnv.getHtmlLabelName(220354L,"获取字段值信息接口" ),"g2",new String[]{"dsFieldValueId"});
        dsFieldValueIdLayouts.add(dsFieldValueIdLayout);
        layout.add(dsFieldValueIdLayouts);
        return weaForm;

    }

    /**
     *  获取esb字段获取字段信息接口的浏览按钮
     */
    private WeaFormItem getEsbBrowserItem() {
        // Returns a new item on every call, so dsFieldId and dsFieldValueId never share one
        // object. It is a single-selection action-flow picker whose common params limit choices to
        // a custom trigger type and an in-use status.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setPlaceholder(SystemEnv.getHtmlLabelName(102072L,"动作流" ));
        item.setMultiple(false);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule("esb");
        browserBean.setType("actionFlow");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("triggerType", "CustomTrigger");
        paramMap.put("status", "start_using");
        browserBean.setCommonParams(paramMap);
        browserBean.setHasAdvanceSearch(true);
        Map<String,Object> map = new HashMap<>();
        map.put("displayInput",true);
        browserBean.setBrowserAssociativeProps(map);
        item.setBrowserBean(browserBean);
        return item;
    }



    /**
     * 获取ESB对象
     * @param esbId ESB动作流id
     * @return 浏览按钮值，id不大于0时为空
     */
    private List<BrowserEntity> getEsbBrowserValue(long esbId) {
        // Returns an empty list for ids that are zero or negative; otherwise returns one entry.
        // For example, esbId 35 gives dataId "35" with the name resolved for this user.
        List<BrowserEntity> result = new ArrayList<>();
        if(esbId <= 0) {
            return result;
        }
        BrowserEntity browserEntity = new BrowserEntity();
        browserEntity.setDataId(esbId + "");
        browserEntity.setContent(this.externalFormUtil.getEsbBrowserName(esbId,this.user));
        result.add(browserEntity);
        return result;

    }

    /**
     *  externalSystem
     */
    private void appendExternalSystemInfo(Map<String, Object> data,long typeId) {
        // A type id that is not positive writes an empty picker value and empty domains, then
        // stops before any lookup.
        if(typeId <= 0) {
            data.put("typeId",new ArrayList<BrowserEntity>());
            data.put("domainPc","");
            data.put("domainMobile","");
            return;
        }
        // Loads the system with multilingual names, scoped to the user's tenant and language.
        WfpExternalSystemEntity entity = this.externalSystemDao.selectWithMultiById(typeId,this.user.getTenantKey(),this.user.getLanguageId());
        List<BrowserEntity> browserValues = new ArrayList<>();
        BrowserEntity browserEntity = new BrowserEntity();
        browserEntity.setDataId(typeId + "");
        // When no row is found, the picker shows the id itself. For example, typeId 7 gives
        // content "7" and both domains empty.
        String content = entity == null ? typeId + "" : entity.getSystemName();
        browserEntity.setContent(content);
        browserValues.add(browserEntity);
        data.put("typeId",browserValues);
        // Domains are trimmed after null2String, so surrounding whitespace in stored values never
        // reaches the client.
        String domainPc = entity == null ? "" : DataTransUtil.null2String(entity.getDomainPc()).trim();
        String domainMobile = entity == null ? "" : DataTransUtil.null2String(entity.getDomainMobile()).trim();
        data.put("domainPc", domainPc);
        data.put("domainMobile", domainMobile);

    }


}
