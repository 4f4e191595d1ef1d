/*
 * Builds the advanced search form for number logs of one workflow. execute reads workflowId,
 * obtains the SDK service and loads that workflow's number definitions, which are used only to
 * fill the options of the number-field select. It then creates nine items, each stored under a
 * key, and one layout entry per key that names the same key in its field array, so an item and its
 * layout must share one key. Labels come from SystemEnv with built-in fallback text.
 */
package com.zalmevel.workflow.mark.cmd.log;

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
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkLogSearchFormCmd extends AbstractCommand<WeaForm> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkLogSearchFormCmd.class);

    private Map<String, Object> params = new HashMap<>();

    /**
     * Starts at -1 and is replaced in execute by the value parsed from params.
     */
    private long workflowId = -1;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Assigned in execute before the option loop calls getMarkSdkRelateFieldInfo on it.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * Only keeps params and user; the form is built in execute.
     */
    public GetMarkLogSearchFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    /**
     * 闲时编号日志高级查询查询条件
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        // Each definition returned here yields at most one option in the number-field select.
        List<MarkDefEntity> markDefEntities = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId,user);
        WeaForm weaForm = new WeaForm();
        // 原流程名称
        WeaFormItem requestNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("requestName", requestNameItem);
        // 原流程ID
        WeaFormItem requestIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestIdItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("requestId", requestIdItem);
        // 发起人
        WeaFormItem requestCreatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // The originator picker uses type "resource" in module "hrm", the same setting the
        // operator picker below uses.
        browserBean.setType("resource");
        browserBean.setModule("hrm");
        requestCreatorItem.setBrowserBean(browserBean);
        weaForm.getItems().put("requestCreator", requestCreatorItem);
        // 编号字段
        WeaFormItem contextIdItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> contextIdOptions = new ArrayList<>();
        // The blank first option lets the select be left empty.
        contextIdOptions.add(new WeaFormOption("", ""));

        // If a field lookup throws, the loop stops and is logged; options added before the failure
        // stay.
        try {
            for (MarkDefEntity markDefEntity : markDefEntities) {
                // A context id of -1 adds a "-1" option; two such definitions add two identical
                // options.
                if(markDefEntity.getContextId() == -1){ //默认显示“流程编号”
                    contextIdOptions.add(new WeaFormOption("-1",SystemEnv.getHtmlLabelName(58253, "流程编号")));
                }else{
                    // Other definitions are looked up by their field context id, and a null result
                    // adds no option for that definition.
                    MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(markDefEntity.getFieldContextId(), user);
                    if(markSdkFormFieldEntity != null){
                        contextIdOptions.add(new WeaFormOption(markDefEntity.getFieldContextId()+"", markSdkFormFieldEntity.getFieldLabel()));
                    }
                }
            }
        }catch (Exception e){
            logger.error("=====option12List ===fieldId===", e);

        }
        contextIdItem.setOptions(contextIdOptions);
        weaForm.getItems().put("contextId", contextIdItem);

        // 闲时编号
        WeaFormItem requestMarkItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestMarkItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("requestMark", requestMarkItem);

        // 操作人
        WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean();
        operatorBrowserBean.setType("resource");
        operatorBrowserBean.setModule("hrm");
        operatorItem.setBrowserBean(operatorBrowserBean);

        weaForm.getItems().put("operator", operatorItem);

        // 编号生成方式
        WeaFormItem markSourceTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        WeaFormOption blankOption = new WeaFormOption("", "");
        // Option values are the source-type codes as strings; they appear in the order blank, 0,
        // 2, 3, 1 as passed to addAll.
        WeaFormOption systemMarkOption = new WeaFormOption("0",
                SystemEnv.getHtmlLabelName(MarkSourceTypeEnum.SYSTEM_MARK.getLabelid(), MarkSourceTypeEnum.SYSTEM_MARK.getDesc())); //系统自动生成
        WeaFormOption inputMarkOption = new WeaFormOption("2",
                SystemEnv.getHtmlLabelName(MarkSourceTypeEnum.INPUT_MARK.getLabelid(), MarkSourceTypeEnum.INPUT_MARK.getDesc()));//手动输入编号
        WeaFormOption rebuildMarkOption = new WeaFormOption("3",
                SystemEnv.getHtmlLabelName(MarkSourceTypeEnum.REBUILD_MARK.getLabelid(), MarkSourceTypeEnum.REBUILD_MARK.getDesc())); //编号重建
        WeaFormOption reserveMarkOption = new WeaFormOption("1",
                SystemEnv.getHtmlLabelName(MarkSourceTypeEnum.RESERVE_MARK.getLabelid(), MarkSourceTypeEnum.RESERVE_MARK.getDesc())); //系统预留
        ArrayList<WeaFormOption> markSourceTypeOptions = new ArrayList<>();
        Collections.addAll(markSourceTypeOptions, blankOption, systemMarkOption, inputMarkOption, rebuildMarkOption, reserveMarkOption);
        markSourceTypeItem.setOptions(markSourceTypeOptions);
        weaForm.getItems().put("markSourceType", markSourceTypeItem);

        // 编号生成时机
        WeaFormItem markTriggerTypeItem = new WeaFormItem(WeaFormItemType.INPUT);
        markTriggerTypeItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        weaForm.getItems().put("markTriggerType", markTriggerTypeItem);

        // 编号生成时间
        WeaFormItem markGenerateDateItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String, Object> beginDateOtherParams = new HashMap<String, Object>();
        // These settings make the date picker select a range by day.
        beginDateOtherParams.put("isRange", "true");
        beginDateOtherParams.put("type", "day");
        markGenerateDateItem.setOtherParams(beginDateOtherParams);
        weaForm.getItems().put("markGenerateDate", markGenerateDateItem);

        //原流程名称
        WeaFormLayout requestNameLayout = new WeaFormLayout("requestName", SystemEnv.getHtmlLabelName(91347, "流程名称"), new String[]{"requestName"});
        //原流程ID
        WeaFormLayout requestIdLayout = new WeaFormLayout("requestId", SystemEnv.getHtmlLabelName(153885, "流程") + "id", new String[]{"requestId"});
        //原流程发起人
        WeaFormLayout requestCreatorLayout = new WeaFormLayout("requestCreator", SystemEnv.getHtmlLabelName(91349, "发起人"), new String[]{"requestCreator"});

        //编号字段
        WeaFormLayout contextIdLayout = new WeaFormLayout("contextId", SystemEnv.getHtmlLabelName(101, "编号字段"), new String[]{"contextId"});
        // 闲时编号
        WeaFormLayout requestMarkLayout = new WeaFormLayout("requestMark", SystemEnv.getHtmlLabelName(58253, "流程编号"), new String[]{"requestMark"});
        // 操作人
        WeaFormLayout operatorLayout = new WeaFormLayout("operator", SystemEnv.getHtmlLabelName(178247, "操作人"), new String[]{"operator"});
        // 编号生成方式
        WeaFormLayout markSourceTypeLayout = new WeaFormLayout("markSourceType", SystemEnv.getHtmlLabelName(244979, "编号生成方式"), new String[]{"markSourceType"});
        // 编号生成时机
        WeaFormLayout markTriggerTypeLayout = new WeaFormLayout("markTriggerType", SystemEnv.getHtmlLabelName(244980, "编号生成时机"), new String[]{"markTriggerType"});
        // 编号生成时间
        WeaFormLayout markGenerateDateLayout = new WeaFormLayout("markGenerateDate", SystemEnv.getHtmlLabelName(98126, "编号生成时间"), new String[]{"markGenerateDate"});
        // The list order sets the display order of the fields; each layout's field array names one
        // item key put above.
        List<WeaFormLayout> layoutList = Lists.newArrayList(requestNameLayout, requestIdLayout, requestCreatorLayout, contextIdLayout, requestMarkLayout, operatorLayout, markSourceTypeLayout, markTriggerTypeLayout,
                markGenerateDateLayout);

        // All nine layouts are added to the form's layout as a single group.
        weaForm.getLayout().add(layoutList);
        return weaForm;

    }

}
