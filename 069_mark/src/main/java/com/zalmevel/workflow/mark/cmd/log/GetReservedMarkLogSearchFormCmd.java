/*
 * Builds the search form for the reserved-number log. execute creates a fresh WeaForm and
 * registers seven items in its items map under string keys: text inputs, a select of reservation
 * sources, two person browsers and a day-range date picker. It then adds one layout list whose
 * entries point back to those same keys and carry their labels. Nothing is read from params or the
 * command context, so every call builds the same form apart from the label text that SystemEnv
 * returns.
 */
package com.zalmevel.workflow.mark.cmd.log;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetReservedMarkLogSearchFormCmd extends AbstractCommand<WeaForm> {

    private Map<String, Object> params = new HashMap<>();

    public GetReservedMarkLogSearchFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        //构建编号输入框
        WeaFormItem reservedMarkItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The placeholder comes from SystemEnv by label id, with the literal "请输入" ("please
        // enter") passed as the second argument; the request name and request id inputs repeat the
        // same call.
        reservedMarkItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        // The key "reservedMark" must match the first and third arguments of reservedMarkLayout
        // below; every item in this method is paired with its layout through its items-map key in
        // the same way.
        weaForm.getItems().put("reservedMark", reservedMarkItem);

        //构建预留编号生成方式选框
        WeaFormItem reservedMarkTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The first option has an empty value and empty text, giving a blank choice ahead of the
        // five MarkReserveLogSourceEnum entries. Each entry's value is its numeric code, turned
        // into a String by concatenating it with "". Its text is the label looked up by the enum's
        // label id, with the enum's description passed as the second argument.
        List<WeaFormOption> reservedMarkTypeOptions = Lists.newArrayList(
                new WeaFormOption("",""),
                new WeaFormOption(MarkReserveLogSourceEnum.System_RESERVED.getCode() + "",
                        SystemEnv.getHtmlLabelName(MarkReserveLogSourceEnum.System_RESERVED.getLabelId(), MarkReserveLogSourceEnum.System_RESERVED.getDesc())),
                new WeaFormOption(MarkReserveLogSourceEnum.ChangeMark_RESERVED.getCode() + "",
                        SystemEnv.getHtmlLabelName(MarkReserveLogSourceEnum.ChangeMark_RESERVED.getLabelId(), MarkReserveLogSourceEnum.ChangeMark_RESERVED.getDesc())),
                new WeaFormOption(MarkReserveLogSourceEnum.Choose_RESERVED.getCode() + "",
                        SystemEnv.getHtmlLabelName(MarkReserveLogSourceEnum.Choose_RESERVED.getLabelId(), MarkReserveLogSourceEnum.Choose_RESERVED.getDesc())),
                new WeaFormOption(MarkReserveLogSourceEnum.ReMark_RESERVED.getCode() + "",
                        SystemEnv.getHtmlLabelName(MarkReserveLogSourceEnum.ReMark_RESERVED.getLabelId(), MarkReserveLogSourceEnum.ReMark_RESERVED.getDesc())),
                new WeaFormOption(MarkReserveLogSourceEnum.DeleteRequest_RESERVED.getCode() + "",
                        SystemEnv.getHtmlLabelName(MarkReserveLogSourceEnum.DeleteRequest_RESERVED.getLabelId(), MarkReserveLogSourceEnum.DeleteRequest_RESERVED.getDesc()))
        );
        reservedMarkTypeItem.setOptions(reservedMarkTypeOptions);
        weaForm.getItems().put("reservedMarkTypeSelect", reservedMarkTypeItem);

        //构建操作人选框
        WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The creator field below gets the same "resource" type and "hrm" module, but on its own
        // bean instance, so changing one field's bean leaves the other unchanged.
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean();
        operatorBrowserBean.setType("resource");
        operatorBrowserBean.setModule("hrm");
        operatorItem.setBrowserBean(operatorBrowserBean);
        weaForm.getItems().put("operator", operatorItem);

        //构建预留号生成时间框
        WeaFormItem markGenerateDateItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        // These options are passed as strings in a plain map handed to setOtherParams, not through
        // typed setters: "isRange" is set to "true" and "type" to "day".
        Map<String, Object> markGenerateDateParams = new HashMap<>();
        markGenerateDateParams.put("isRange", "true");
        markGenerateDateParams.put("type", "day");
        markGenerateDateItem.setOtherParams(markGenerateDateParams);
        weaForm.getItems().put("markGenerateDate", markGenerateDateItem);

        //构建原流程名称输入框
        WeaFormItem requestNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("requestName", requestNameItem);

        //构建流程id输入框
        WeaFormItem requestIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestIdItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("requestId", requestIdItem);

        //构建流程创建人选框
        WeaFormItem creatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean creatorBrowserBean = new WeaBrowserBean();
        creatorBrowserBean.setType("resource");
        creatorBrowserBean.setModule("hrm");
        creatorItem.setBrowserBean(creatorBrowserBean);
        weaForm.getItems().put("creator", creatorItem);

        //构建表单布局
        WeaFormLayout reservedMarkLayout = new WeaFormLayout("reservedMark", SystemEnv.getHtmlLabelName(58824, "预留编号"), "reservedMark");
        WeaFormLayout reservedMarkTypeLayout = new WeaFormLayout("reservedMarkTypeSelect", SystemEnv.getHtmlLabelName(244950, "预留编号生成方式"), "reservedMarkTypeSelect");
        WeaFormLayout operatorLayout = new WeaFormLayout("operator", SystemEnv.getHtmlLabelName(178247, "操作人"), "operator");
        WeaFormLayout markGenerateDateLayout = new WeaFormLayout("markGenerateDate", SystemEnv.getHtmlLabelName(244839, "预留编号生成时间"), "markGenerateDate");
        WeaFormLayout requestNameLayout = new WeaFormLayout("requestName", SystemEnv.getHtmlLabelName(248029, "原流程名称"), "requestName");
        // Unlike the other labels, this one is built by appending the literal "id" to the
        // looked-up text.
        WeaFormLayout requestIdLayout = new WeaFormLayout("requestId", SystemEnv.getHtmlLabelName(153885, "流程") + "id", "requestId");
        WeaFormLayout creatorLayout = new WeaFormLayout("creator", SystemEnv.getHtmlLabelName(62881, "流程发起人"), "creator");

        // The seven layouts are listed in the order their items were created, and the whole list
        // is passed to the form's layout in one add call.
        List<WeaFormLayout> layoutList = Lists.newArrayList(
                reservedMarkLayout, reservedMarkTypeLayout, operatorLayout, markGenerateDateLayout,
                requestNameLayout, requestIdLayout, creatorLayout
        );
        weaForm.getLayout().add(layoutList);


        return weaForm;
    }
}
