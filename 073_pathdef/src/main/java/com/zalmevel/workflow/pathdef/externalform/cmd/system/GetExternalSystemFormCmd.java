/*
 * Builds the edit form for an external system record: its field definitions, their initial values
 * and a layout, all returned in one WeaForm. execute first registers items under field-name keys,
 * then fills data under the same keys, and finally adds layout rows that refer to those fields by
 * the same names. The data comes from blank defaults for a new record, or from the stored entity
 * when editing an existing one. The three plain text fields take their shared input style from
 * getInputItem. Item keys, data keys and layout field names must stay in step.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalSystemFormCmd extends AbstractCommonCommand<WeaForm> {

    /** 显示顺序最大值 **/
    private final static int MAX_ORDER_ID = 999999;

    /**
     * When true, execute fills blank defaults with id "-1" and ignores id; when false, it loads
     * the record with this id for the user's tenant.
     */
    private boolean isCreate;

    private long id;

    @Autowired
    private ExternalSystemDao externalSystemDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Only stores the arguments; user is the inherited field that the permission check and the
     * tenant-scoped lookups read in execute.
     */
    public GetExternalSystemFormCmd(boolean isCreate, long id, WeaUser user) {
        this.isCreate = isCreate;
        this.id = id;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // id
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The id travels with the form data but is hidden and read-only, so it cannot be edited.
        idItem.setVisible(false);
        idItem.setReadOnly(true);
        items.put("id", idItem);

        // 名称
        WeaFormItem typeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        typeNameItem.setRequired(true);
        // Any user may edit the name when creating. When editing, the name becomes read-only
        // unless judgeMenuAuth passes. Because of the short-circuit, judgeMenuAuth is not called
        // at all on create.
        if (!isCreate && !pathAuthUtil.judgeMenuAuth(user)) {
            typeNameItem.setReadOnly(true);
        }
        items.put("systemName", typeNameItem);

        // Each getInputItem call builds a new item, so the three fields do not share one instance.
        items.put("domainPc", getInputItem());
        items.put("domainMobile", getInputItem());
        items.put("shortName", getInputItem());

        // 显示顺序
        WeaFormItem orderIdItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> orderIdOtherParams = new HashMap<>();
        // Options for the numeric input: hideOps is true, and the range is -999999 to 999999,
        // derived from MAX_ORDER_ID.
        orderIdOtherParams.put("hideOps", true);
        orderIdOtherParams.put("min", -MAX_ORDER_ID);
        orderIdOtherParams.put("max", MAX_ORDER_ID);
        orderIdItem.setOtherParams(orderIdOtherParams);
        items.put("orderId", orderIdItem);

        // 填充表单字段值
        Map<String, Object> data = weaForm.getData();
        // All values are strings. The new record's id is "-1", and the multilingual parameter for
        // the name is keyed with the same "-1".
        if (isCreate) {
            data.put("id", "-1");
            data.put("systemName", "");
            data.put(
                "systemNameMultiLang",
                new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_external_system, "-1"));
            data.put("domainPc", "");
            data.put("domainMobile", "");
            data.put("shortName", "");
            data.put("orderId", "0");
        } else {
            data.put("id", id + "");

            // The record is looked up by id scoped to the user's tenant key.
            WfpExternalSystemEntity entity = externalSystemDao.selectById(id, user.getTenantKey());
            // The displayed name is not the raw column value: it passes through
            // replaceMutiLangValue4Set with the external-system table config, the user and the
            // entity id.
            data.put(
                "systemName",
                wfpMultiLangUtil.replaceMutiLangValue4Set(
                    entity.getSystemName(),
                    WfpMultiLangTableFieldConfEnum.wfp_external_system,
                    user, entity.getId()));
            // The multilingual parameter is keyed by the entity id as text. Its extra parameters
            // come from isSetLocale4FormOtherParam for the same table and id.
            WfpMultilangCommonParam wfpMultilangCommonParam =
                new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_external_system,
                    entity.getId() + "");
            wfpMultilangCommonParam.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_external_system,
                    entity.getId(), user));
            data.put("systemNameMultiLang", wfpMultilangCommonParam);

            data.put("domainPc", DataTransUtil.null2String(entity.getDomainPc()));
            data.put("domainMobile", DataTransUtil.null2String(entity.getDomainMobile()));
            data.put("shortName", DataTransUtil.null2String(entity.getShortName()));
            // The order is turned into text by appending it to "", matching the "0" string used on
            // create.
            data.put("orderId", entity.getOrderId() + "");
        }

        // 布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // 名称
        List<WeaFormLayout> typeNameLayouts = new ArrayList<>();
        WeaFormLayout typeNameLayout =
            new WeaFormLayout("systemName", SystemEnv.getHtmlLabelName(56186L, "名称"), new String[] {"systemName"});
        typeNameLayouts.add(typeNameLayout);
        layout.add(typeNameLayouts);

        // PC端域名
        List<WeaFormLayout> pcLayouts = new ArrayList<>();
        WeaFormLayout pcLayout =
            new WeaFormLayout("domainPc", SystemEnv.getHtmlLabelName(262220L, "PC端域名"), new String[] {"domainPc"});
        // 说明
        pcLayout.setHelpTip(
            SystemEnv.getHtmlLabelName(265110L, "PC端域名允许为空；不为空的情况下必须以http://或https://开头。"));
        // The tip is placed "afterLabel"; the mobile and short-name rows use the same position.
        pcLayout.setHelpTipPostion("afterLabel");
        pcLayouts.add(pcLayout);
        layout.add(pcLayouts);

        // 移动端域名
        List<WeaFormLayout> mobileLayouts = new ArrayList<>();
        WeaFormLayout mobileLayout = new WeaFormLayout(
            "domainMobile", SystemEnv.getHtmlLabelName(262221L, "移动端域名"), new String[] {"domainMobile"});
        mobileLayouts.add(mobileLayout);
        mobileLayout.setHelpTip(SystemEnv.getHtmlLabelName(262257L, "为空则读取PC端域名"));
        mobileLayout.setHelpTipPostion("afterLabel");
        layout.add(mobileLayouts);

        // 简称
        List<WeaFormLayout> shortLayouts = new ArrayList<>();
        WeaFormLayout shortLayout = new WeaFormLayout(
            "shortName", SystemEnv.getHtmlLabelName(262222L, "外部系统简称"), new String[] {"shortName"});
        // The short-name tip joins two labelled rules with a newline, so it shows as two lines.
        StringBuilder shortNameHelpTip = new StringBuilder();
        shortNameHelpTip.append(SystemEnv.getHtmlLabelName(262258L, "1、只能由英文字母、数字、下划线构成；"));
        shortNameHelpTip.append("\n");
        shortNameHelpTip.append(SystemEnv.getHtmlLabelName(262259L, "2、简称全局唯一，可用于流程提交发mq队列名"));
        shortLayout.setHelpTip(shortNameHelpTip.toString());
        shortLayout.setHelpTipPostion("afterLabel");
        shortLayouts.add(shortLayout);
        layout.add(shortLayouts);

        // 显示顺序
        List<WeaFormLayout> orderLayouts = new ArrayList<>();
        WeaFormLayout orderLayout =
            new WeaFormLayout("orderId", SystemEnv.getHtmlLabelName(55630L, "显示顺序"), new String[] {"orderId"});
        orderLayouts.add(orderLayout);
        layout.add(orderLayouts);
        return weaForm;
    }

    /**
     * 获取单行文本框样式
     */
    private WeaFormItem getInputItem() {

        // A fresh, optional single-line input with a localized placeholder label.
        WeaFormItem inptItem = new WeaFormItem(WeaFormItemType.INPUT);
        inptItem.setRequired(false);
        inptItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));

        return inptItem;
    }
}
