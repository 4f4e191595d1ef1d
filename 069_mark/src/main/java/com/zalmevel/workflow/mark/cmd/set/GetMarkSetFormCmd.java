/*
 * Builds the settings form for a workflow's numbering (mark) definition, with data values, form
 * items and layout rows, then hands the form to the SDK service for a final adjustment. execute
 * gets the SDK service, the list of settings to show and the personal-workflow flag, then calls
 * setFormDatas, setFormItems and setFormLayOut in that order. setFormDatas loads or creates the
 * mark definition and stores it in the markDefEntity field, which the later two steps read.
 * setFormItems fills allMarkDefEntityList before getTextFormField uses it. Most settings are gated
 * by the same show-list code in all three steps, so adding one means changing each step.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.constant.MultiMarkEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodeInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodelinkEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Command that returns a WeaForm. Because execute keeps per-request state in fields (the service,
 * the show list, the personal flag and the mark definitions), one instance serves one workflow and
 * user.
 */
public class GetMarkSetFormCmd extends AbstractCommonCommand<WeaForm> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkSetFormCmd.class);

    /**
     * Read by the browser builders getAllPathWeaForm and getAllNodeWeaForm. Each instance holds
     * the value passed to its own constructor.
     */
    private long workflowId;

    /**
     * 定义对象
     */
    private MarkDefEntity markDefEntity = new MarkDefEntity();

    @Autowired
    private MarkSetDao markSetDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    MarkFieldDao markFieldDao;

    /**
     * Factory consulted once in each execute call to obtain markSdkService.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Stays null until execute sets it. setFormDatas, setFormItems, getTextFormField and
     * getMarkTriggerObjIds all call it, so they need execute to have run first.
     */
    private MarkSDKService markSdkService = null;
    /**
     * Decides the sequencing mode, supplies the definitions for the single-sequence and form-based
     * branches of setFormDatas, and gives setFormItems the multi-mark list.
     */
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkTriggerDao markTriggerDao;

    /**
     * Used by getTextFormField to list the mark fields of the definition being edited.
     */
    @Autowired
    private MarkFieldUtils markFieldUtils;

    // 需要显示的设置项
    private List<Integer> markSetShowEnums = new ArrayList<>();

    // 是否个人工作流
    boolean isPersonalWorkflow = false;
    // 当前工作流关联所有的多编号
    List<MarkDefEntity> allMarkDefEntityList = new ArrayList<>();

    /**
     * 构造方法
     */
    public GetMarkSetFormCmd() {
    }

    /**
     * 构造方法
     */
    public GetMarkSetFormCmd(long workflowId, WeaUser user) {
        // Writes this instance's field.
        this.workflowId = workflowId;
        // user is the field inherited from AbstractCommonCommand. The no-argument constructor
        // assigns neither it nor workflowId, so workflowId stays 0.
        this.user = user;
    }

    /**
     * 获取编号设置表单
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Fetched on each call and kept in a field, so every helper below uses the same service
        // instance.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        // Integer codes of the settings to show. Every later contains check compares against a
        // MarkSetShowEnum code.
        markSetShowEnums = markSdkService.getShowMarkSetInfo();

        // 判断是否是个人工作流
        isPersonalWorkflow = markSdkService.judgeMarkObjIdFree(workflowId, user);
        // Created outside the try so the catch can return it. The three setters write straight
        // into its data, items and layout collections.
        WeaForm weaForm = new WeaForm();
        try {
            // Must run first: it assigns markDefEntity, which setFormItems and setFormLayOut
            // dereference.
            setFormDatas(workflowId, weaForm.getData(), user);
            setFormItems(workflowId, weaForm.getItems(), weaForm.getData(), user);
            setFormLayOut(workflowId, weaForm.getLayout(), user);
            // The service may replace the form, and the object it returns is what the caller gets.
            weaForm = markSdkService.changeWeaForm(weaForm);
            // 返回表单
            return weaForm;
        } catch (Exception e) {
            // Any exception from the steps above is logged and the form is returned as filled so
            // far, without changeWeaForm. For example, a failure inside setFormItems leaves data
            // complete, items partial and no rows from setFormLayOut.
            logger.error("单编号模式下计算设置异常", e);
            return weaForm;
        }
    }

    /**
     * 设置表单数据
     */
    public void setFormDatas(long workflowId, Map<String, Object> data, WeaUser user) {
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if (null == markSetEntity) {
            markSetEntity = new MarkSetEntity();
            markSetEntity.setContentChange(0);
            markSetEntity.setIsMultimark(0);
        }
        // 判断工作流的流水方式
        Integer workflowAlone = workflowSeqAloneUtils.isWorkflowAlone(workflowId, user);

        // A fresh id is drawn up front. Only the branch that creates a definition uses it, and
        // markDefId is overwritten from markDefEntity afterwards.
        long markDefId = IdGenerator.generate();
        // Three branches by sequencing mode. 1 loads the workflow's own definition. -1 creates one
        // while the field's id is still 0. Any other value takes the first definition of the
        // workflow's form.
        if (workflowAlone == 1) {
            markDefEntity = workflowSeqAloneUtils.getMarkDefWorkflowAlone(workflowId, user);
        } else if (workflowAlone == -1) {
            // Creation depends on the id the field already holds, so a definition loaded or
            // created earlier on this instance skips this block.
            if (markDefEntity.getId() == 0) {
                // 新增一条编号定义记录
                List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                // Replaces the field with a new in-memory definition: not in use, context -1 (the
                // value setFormItems shows as its '-1' option), manual input disabled, sequence
                // starting at 1, and triggered on leaving a node.
                markDefEntity = new MarkDefEntity();
                markDefEntity.setUse(0);
                markDefEntity.setRegenerate(0);
                markDefEntity.setId(markDefId);
                markDefEntity.setContextId(-1L);
                markDefEntity.setDisableInput(1);
                markDefEntity.setMainCode(YesNoEnum.YES.getCode());
                markDefEntity.setWorkflowSeqAlone(1);
                markDefEntity.setStartSequenceId(1L);
                markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                markDefEntity.setCreateTime(LocalDateTime.now());
                markDefEntity.setUpdateTime(LocalDateTime.now());
                markDefEntity.setCreator(user.getUserId());
                markDefEntity.setDeleteType(0);
                markDefEntity.setTenantKey(user.getTenantKey());
                markDefEntity.setWorkflowId(workflowId);
                markDefEntity.setFormId(-1L);
                // For a personal workflow, dealMarkDef first inserts a separate definition. This
                // one is then detached from the workflow (workflowId -1), bound to the SDK's first
                // related id as formId, and marked as not single-sequenced.
                if (isPersonalWorkflow) {
                    // 生成一条多编号所需要的数据
                    dealMarkDef();
                    markDefEntity.setWorkflowId(-1L);
                    Long firstMarkRelateId = markSdkService.getFirstMarkRelateId(workflowId, user);
                    markDefEntity.setFormId(firstMarkRelateId);
                    markDefEntity.setWorkflowSeqAlone(0);
                }
                // Inserted as a one-element list. Each inserted entry is then passed to
                // writeMarkDefLog with null as its first argument.
                markDefEntityList.add(markDefEntity);
                markDefDao.addMarkDefList(markDefEntityList);
                // 写入一条日志
                if (markDefEntityList.size() > 0) {
                    for (MarkDefEntity addedMarkDefEntity : markDefEntityList) {
                        markSdkService.writeMarkDefLog(null, addedMarkDefEntity);
                    }
                }
            }
        } else {
            // formId comes back as a String and is parsed. A non-numeric value throws
            // NumberFormatException, which execute catches.
            String formId = workflowSeqAloneUtils.getFormIdByWorkflowId(workflowId, user);
            List<MarkDefEntity> markDefEntityList = markDefDao.getMarkDefByFormId(Long.parseLong(formId),
                    user.getTenantKey());
            // If the form has no definition, the field keeps whatever it held before, which on a
            // fresh instance is the initial entity.
            if (!CollectionUtils.isEmpty(markDefEntityList)) {
                markDefEntity = markDefEntityList.get(0);
            }
            // 根据工作流id  formid获取编号触发设置
            MarkTriggerEntity markTrigger = markTriggerDao.getMarkTriggerByWorkflowId(workflowId,
                    Long.parseLong(formId), user.getTenantKey());
            // 使用触发设置覆盖触发时机和触发对象
            if (markTrigger != null) {
                // A trigger stored for this workflow and form overrides the definition's timing
                // and target ids in memory only; nothing is written back here.
                markDefEntity.setTriggerType(markTrigger.getTriggerType());
                markDefEntity.setTriggerObjIds(markTrigger.getTriggerObjIds());
            }
        }
        // After any branch, markDefId reflects the definition actually held, for example the
        // generated id when one was just created.
        markDefId = markDefEntity.getId();
        // 是否启用编号设置
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_USE.getCode())) {
            data.put("isUse", markDefEntity == null ? 0 : markDefEntity.getUse());
        }
        // 工作流单独流水
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_WORKFLOWSEQALONE.getCode()) && !isPersonalWorkflow) {
            data.put("workflowSeqalone", markDefEntity == null ? 0 : markDefEntity.getWorkflowSeqAlone());
        }
        // 字段内容变更
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_CONTANGE.getCode())) {
            data.put("contentChange", markDefEntity == null ? 0 : markDefEntity.getContentChange());
        }
        // 重新提交后生成新的流程编号
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_REGENERATE.getCode())) {
            data.put("reGenerate", markDefEntity == null ? 0 : markDefEntity.getRegenerate());
        }
        // 禁止手工编辑
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_DISABLEINPUT.getCode())) {
            // Mapped to a string flag: 0 becomes "0" and every other value becomes "1", so a
            // stored 2 is sent as "1".
            data.put("disableInput",
                    markDefEntity == null ? "1" : markDefEntity.getDisableInput() == 0 ? "0" : "1");
        }
        // 是否多编号默认值为0
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
            // The value is always "0" when shown, whatever is stored.
            data.put("isMultiMark", "0");
        }
        // 编号规则自定义组件
        data.put("numberingRules",
                markDefEntity != null ? String.valueOf(markDefEntity.getId()) : String.valueOf(markDefId));
        // 编号触发时机
        data.put("markTriggerType", markDefEntity.getTriggerType().getType() + "");
        // 是否第一次设置
        if (markDefEntity != null && markDefEntity.getIsAlreadySetting() != 0) {
            // isFirstSet is false only when the definition records a non-zero already-set marker.
            data.put("isFirstSet", false);
        } else {
            data.put("isFirstSet", true);
        }
    }

    /**
     * 设置表单项
     */
    public void setFormItems(long workflowId, Map<String, WeaFormItem> items, Map<String, Object> data, WeaUser user) {
        // 获取具体关联相关性
        int formType = markSdkService.judgeFirstMarkRelateType(workflowId, user);

        // 查询所有的多编号
        allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        // 移除掉自己本身这条数据
        allMarkDefEntityList.removeIf(item -> item.getId() == markDefEntity.getId());

        // 是否启用编号设置
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_USE.getCode())) {
            // Item keys must equal the data keys written by setFormDatas and the item names that
            // setFormLayOut puts in layout rows, since the three are joined by key.
            items.put("isUse", new WeaFormItem(WeaFormItemType.SWITCH));
        }
        // 工作流单独流水
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_WORKFLOWSEQALONE.getCode()) && !isPersonalWorkflow) {
            items.put("workflowSeqalone", new WeaFormItem(WeaFormItemType.SWITCH));
        }
        // 单据内容发生变化
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_CONTANGE.getCode())) {
            items.put("contentChange", new WeaFormItem(WeaFormItemType.SWITCH));
        }
        // 重新提交生成新流程编号
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_REGENERATE.getCode())) {
            items.put("reGenerate", new WeaFormItem(WeaFormItemType.SWITCH));
        }

        //编号生产字段
        WeaFormItem markContextFieldWeaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Options start with '-1' for the approval number. Text fields follow, each with its id as
        // value, only when judgeFirstMarkRelateType returned 1.
        List<WeaFormOption> markFieldOptionList = new ArrayList<>();
        markFieldOptionList.add(new WeaFormOption("-1", SystemEnv.getHtmlLabelName(58253, "审批编号")));
        // 只获取文本字段
        List<MarkSdkFormFieldEntity> textFormFieldList = getTextFormField(workflowId);
        // 只有主表才可以选择文本编号
        if (textFormFieldList.size() > 0 && formType == 1) {
            textFormFieldList.stream()
                    .forEach(item -> markFieldOptionList.add(new WeaFormOption(item.getId() + "", item.getName())));
        }
        // allMarkDefEntityList already excludes the definition being edited, so this sees only
        // other definitions. If any of them uses context -1, the '-1' option is dropped, so a
        // second definition is not offered it.
        if (allMarkDefEntityList.size() > 0) {
            // 其他编号已使用审批编号时移除该选项
            List<MarkDefEntity> collect = allMarkDefEntityList.stream()
                    .filter(item -> item.getContextId() == -1).collect(Collectors.toList());
            if (collect.size() > 0) {
                markFieldOptionList.removeIf(item -> "-1".equals(item.getId()));
            }
        }
        markContextFieldWeaFormItem.setOptions(markFieldOptionList);
        // Context 0 is treated like -1 and shown as the approval-number option.
        if (markDefEntity.getContextId() == -1 || markDefEntity.getContextId() == 0) {
            markContextFieldWeaFormItem.setValue("-1");
        } else {
            // 这里判断已经存在的数据是源于工作流流水 还是 其他 如果是源于工作流流水 需要使用原版的字段id
            if (markDefEntity.getWorkflowId() == -1
                    || markDefEntity.getWorkflowSeqAlone() != 1) {
                markContextFieldWeaFormItem.setValue(markDefEntity.getContextId() + "");
            } else {
                long fieldId = markSdkService.getMarkSdkFieldId(markDefEntity.getContextId(), user);
                markContextFieldWeaFormItem.setValue(fieldId + "");
            }
        }
        // 编号字段
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKFIELD.getCode())
                && (ModuleUtil.getModuleType() == ModuleType.WORKFLOW
                || ModuleUtil.getModuleType() == ModuleType.ODOC
                || ModuleUtil.getModuleType() == ModuleType.EBUILDER
                || ModuleUtil.getModuleType() == ModuleType.CUSTOMER)) {
            // The context field select is added only in the WORKFLOW, ODOC, EBUILDER and CUSTOMER
            // module types, even when the show list includes it.
            items.put("markContextId", markContextFieldWeaFormItem);
        }

        // 禁止手工编辑
        WeaFormItem disableInputItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(105, "禁止手工编辑")));
        disableInputItem.setOptions(options);
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_DISABLEINPUT.getCode())
                && (ModuleUtil.getModuleType() == ModuleType.WORKFLOW)) {
            items.put("disableInput", disableInputItem);
        }

        List<WeaFormOption> selectFieldOptions = new ArrayList<>();
        // One option per MarkTriggerType value, in enum order, except LINK for personal workflows.
        // Each value is the type code and each label is localized with the enum's own name as
        // fallback.
        for (MarkTriggerType markTriggerType : MarkTriggerType.values()) {
            // 个人工作流不提供路径触发
            if (isPersonalWorkflow && markTriggerType.equals(MarkTriggerType.LINK)) {

            } else {
                selectFieldOptions.add(new WeaFormOption(markTriggerType.getType() + "",
                        SystemEnv.getHtmlLabelName(markTriggerType.getLabelid(), markTriggerType.getName())));
            }
        }
        WeaFormItem valueWeaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        valueWeaFormItem.setOptions(selectFieldOptions);
        // LEAVE_NODE is the default, replaced below when the definition has a trigger type.
        valueWeaFormItem.setValue(MarkTriggerType.LEAVE_NODE.getType() + "");

        // 生成工作流对应的所有路径
        WeaFormItem allPathWeaForm = getAllPathWeaForm();
        // 生成工作流对应的所有节点
        WeaFormItem allNodeWeaForm = getAllNodeWeaForm();

        // Only LINK prefills the path browser and only SAVE_NODE prefills the node browser; other
        // types leave both empty. The trigger's type code is passed on, and getMarkTriggerObjIds
        // resolves code 0 against node links and any other code against nodes.
        if (markDefEntity.getTriggerType() != null) {
            valueWeaFormItem.setValue(markDefEntity.getTriggerType().getType() + "");
            List<Map<String, String>> defaultList = new ArrayList<>();
            if (markDefEntity.getTriggerType().equals(MarkTriggerType.LINK)) {
                defaultList = getMarkTriggerObjIds(markDefEntity.getTriggerType().getType(),
                        markDefEntity.getTriggerObjIds());
                if (!CollectionUtils.isEmpty(defaultList)) {
                    allPathWeaForm.setValue(defaultList);
                }
            }
            if (markDefEntity.getTriggerType().equals(MarkTriggerType.SAVE_NODE)) {
                defaultList = getMarkTriggerObjIds(markDefEntity.getTriggerType().getType(),
                        markDefEntity.getTriggerObjIds());
                if (!CollectionUtils.isEmpty(defaultList)) {
                    allNodeWeaForm.setValue(defaultList);
                }
            }
        }
        // 编号触发时间 + 触发对象
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKTRIGGERTIME.getCode())) {
            // The three trigger items are added together. setFormLayOut places at most one browser
            // and one help tip beside the select, chosen by trigger type.
            items.put("markTriggerType", valueWeaFormItem);
            items.put("markTriggerTypePathBrowser", allPathWeaForm);
            items.put("markTriggerTypeNodeBrowser", allNodeWeaForm);
        }

        // Radio options come from MultiMarkEnum in enum order. The item is added under the same
        // show code that makes setFormDatas send "0".
        WeaFormItem isMutiFormItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> isMutiOptions = new ArrayList<>();
        for (MultiMarkEnum multiMarkEnum : MultiMarkEnum.values()) {
            isMutiOptions.add(new WeaFormOption(multiMarkEnum.getType() + "",
                    SystemEnv.getHtmlLabelName(multiMarkEnum.getLabelid(), multiMarkEnum.getName())));
        }
        isMutiFormItem.setOptions(isMutiOptions);
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
            items.put("isMultiMark", isMutiFormItem);
        }

        // 编号规则自定义组件
        items.put("numberingRules", new WeaFormItem(WeaFormItemType.CUSTOM));
        // 编号触发时机帮助文档
        items.put("nodeLinkHelpTip", new WeaFormItem(WeaFormItemType.CUSTOM));
        // 编号触发时机帮助文档
        items.put("saveNodeHelpTip", new WeaFormItem(WeaFormItemType.CUSTOM));

    }

    /**
     * 设置表单布局
     */
    public void setFormLayOut(long workflowId, List<List<WeaFormLayout>> layout, WeaUser user) {
        // 编号触发时机及对应的浏览框、帮助提示
        String[] markTriggerArray = new String[3];
        // Slots 1 and 2 get a browser and its help tip only for LINK or SAVE_NODE. For other
        // trigger types they stay null in the array passed to the layout.
        markTriggerArray[0] = "markTriggerType";
        if (markDefEntity.getTriggerType().equals(MarkTriggerType.LINK)) {
            markTriggerArray[1] = "markTriggerTypePathBrowser";
            markTriggerArray[2] = "nodeLinkHelpTip";
        }
        if (markDefEntity.getTriggerType().equals(MarkTriggerType.SAVE_NODE)) {
            markTriggerArray[1] = "markTriggerTypeNodeBrowser";
            markTriggerArray[2] = "saveNodeHelpTip";
        }

        // 是否启用编号设置
        String isUse = SystemEnv.getHtmlLabelName(58836, "启用审批编号");
        // Each getLayouts call yields a one-row list whose first argument is the row id. Ids do
        // not follow the order rows are added below; for example "3" for reGenerate comes before
        // "2" for contentChange.
        List<WeaFormLayout> isUseLayouts = getLayouts("0", isUse, new String[]{"isUse"});
        // 是否多编号
        String multiMarkName = SystemEnv.getHtmlLabelName(175900, "编号模式");
        List<WeaFormLayout> isMultiMarkLayouts = getLayouts("7", multiMarkName, new String[]{"isMultiMark"});
        // 工作流单独流水
        String workflowSeqalone = SystemEnv.getHtmlLabelName(163377, "工作流单独流水");
        List<WeaFormLayout> workflowSeqaloneLayouts = getLayouts("1", workflowSeqalone,
                new String[]{"workflowSeqalone"});

        // 流程编号跟随字段内容变更而变更
        String contentChange = SystemEnv.getHtmlLabelName(58837, "流程编号随字段内容变更而变更");
        List<WeaFormLayout> contentChangeLayouts = getLayouts("2", contentChange, new String[]{"contentChange"});
        // 此处添加帮助文档
        String contentChangeHelpTip = SystemEnv.getHtmlLabelName(105119L,
                "此开关只对系统自动生成的流程编号有效。若用户编辑了流程编号字段、或者点击重新生成了编号、或者选择预留编号作为流程编号，则此开关无效，流程编号不会变更。");
        // The help tip is set on every layout in the list, which here always holds one.
        contentChangeLayouts.forEach(weaFormLayout -> weaFormLayout.setHelpTip(contentChangeHelpTip));

        // 重新提交后生成新流程编号
        String reGenerate = SystemEnv.getHtmlLabelName(98093, "重新提交后生成新的流程编号");
        List<WeaFormLayout> reGenerateLayouts = getLayouts("3", reGenerate, new String[]{"reGenerate"});
        // The reGenerate row is hidden, not removed, when the trigger's type code equals LINK's. A
        // LEAVE_NODE trigger gives false, so the row shows.
        Boolean hideFlag =
                markDefEntity.getTriggerType().getType() == MarkTriggerType.LINK.getType() ? true : false;
        reGenerateLayouts.forEach(weaFormLayout -> weaFormLayout.setHide(hideFlag));
        // 此处添加帮助文档
        String reGenerateHelpTip = SystemEnv.getHtmlLabelName(105119L,
                "此开关只对系统自动生成的流程编号有效。若用户编辑了流程编号字段、或者点击重新生成了编号、或者选择预留编号作为流程编号，则此开关无效，流程编号不会变更。");
        reGenerateLayouts.forEach(weaFormLayout -> weaFormLayout.setHelpTip(reGenerateHelpTip));

        // 编号字段
        String markContextId = SystemEnv.getHtmlLabelName(101, "编号字段");
        List<WeaFormLayout> markContextIdLayout = getLayouts("4", markContextId, new String[]{"markContextId"});

        // When a text field is chosen (context neither -1 nor 0), the disableInput checkbox joins
        // the context-field row, replacing the single-item layout built just above.
        if (markDefEntity.getContextId() != -1 && markDefEntity.getContextId() != 0) {
            markContextIdLayout = getLayouts("4", markContextId, new String[]{"markContextId", "disableInput"});
        }

        // 编号生成时间
        String markTriggerTime = SystemEnv.getHtmlLabelName(98126, "编号生成时间");
        List<WeaFormLayout> markTriggerLayout = getLayouts("5", markTriggerTime, markTriggerArray);

        // 编号规则
        String numberingRules = SystemEnv.getHtmlLabelName(104, "编号规则");
        List<WeaFormLayout> numberingRulesLayouts = getLayouts("6", numberingRules, new String[]{"numberingRules"});

        // Rows are appended in display order: isUse, isMultiMark, workflowSeqalone, reGenerate,
        // contentChange, markContextId, then the trigger row, each gated by its show code.
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_USE.getCode())) {
            layout.add(isUseLayouts);
        }

        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
            layout.add(isMultiMarkLayouts);
        }

        if (markSetShowEnums.contains(MarkSetShowEnum.IS_WORKFLOWSEQALONE.getCode()) && !isPersonalWorkflow) {
            layout.add(workflowSeqaloneLayouts);
        }

        if (markSetShowEnums.contains(MarkSetShowEnum.IS_REGENERATE.getCode())) {
            layout.add(reGenerateLayouts);
        }

        if (markSetShowEnums.contains(MarkSetShowEnum.IS_CONTANGE.getCode())) {
            layout.add(contentChangeLayouts);
        }

        // 编号字段
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKFIELD.getCode())) {
            layout.add(markContextIdLayout);
        }

        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKTRIGGERTIME.getCode())) {
            layout.add(markTriggerLayout);
        }

        // The numbering rules row is always last and never gated.
        layout.add(numberingRulesLayouts);

    }

    /**
     * 根据id label items 获取 WeaFormLayout
     *
     * @param id
     * @param label
     * @param items
     */
    private List<WeaFormLayout> getLayouts(String id, String label, String[] items) {
        List<WeaFormLayout> layouts = new ArrayList<WeaFormLayout>();
        WeaFormLayout weaFormLayout = new WeaFormLayout(id, label, items);
        weaFormLayout.setLabelSpan(12);
        layouts.add(weaFormLayout);
        return layouts;
    }

    /**
     * 根据对象id获取对象信息
     *
     * @param type
     * @param triggerObjIds
     * @return
     */
    public List<Map<String, String>> getMarkTriggerObjIds(int type, String triggerObjIds) {
        List<Map<String, String>> triObjValueIdList = new ArrayList<>();
        // A null or empty string becomes "", which split turns into one empty element. The
        // emptiness check in each loop then skips it, so the result is an empty list.
        if (StringUtils.isEmpty(triggerObjIds)) {
            triggerObjIds = "";
        }
        // split drops trailing empty strings, so "12,,34," yields "12", "", "34", and the middle
        // blank is skipped later. Arrays.asList makes the list fixed-size.
        List<String> triggerObjIdsList = Arrays.asList(triggerObjIds.split(","));
        // False only when split returns no elements, for example for ",,", in which case neither
        // lookup runs.
        if (triggerObjIdsList.size() > 0) {
            //节点前后
            if (type == 0) {
                // Uses this instance's workflowId and the inherited user, not any value passed in.
                List<MarkSdkNodelinkEntity> nodeLinkEntityList = markSdkService.getAllNodeLinkByMarkObjId(workflowId,
                        user);
                // Results keep the order of the ids in the string. An id missing from the
                // workflow's node links is dropped, a repeated id gives a repeated entry, and a
                // non-numeric id throws NumberFormatException once it is compared against any
                // link.
                triggerObjIdsList.stream().forEach(item -> {
                    if (!StringUtils.isEmpty(item)) {
                        Optional<MarkSdkNodelinkEntity> wfpNodeLinkEntityOptional = nodeLinkEntityList.stream()
                                .filter(node -> node.getId() == Long.parseLong(item)).findAny();
                        if (wfpNodeLinkEntityOptional.isPresent()) {
                            MarkSdkNodelinkEntity wfpNodeLinkEntity = wfpNodeLinkEntityOptional.get();
                            Map<String, String> defaultMap = new HashMap<String, String>();
                            defaultMap.put("id", wfpNodeLinkEntity.getId() + "");
                            // Deleted links (deleteType 1) keep their entry, with the localized
                            // deleted marker appended to the link name.
                            if (wfpNodeLinkEntity.getDeleteType() == 1) {
                                defaultMap.put("content", wfpNodeLinkEntity.getLinkName() + SystemEnv
                                        .getHtmlLabelName(61087, "已删除"));
                            } else {
                                defaultMap.put("content", wfpNodeLinkEntity.getLinkName());
                            }
                            triObjValueIdList.add(defaultMap);
                        }
                    }
                });
            } else {
                // Same resolution as the link branch, but against the workflow's nodes and using
                // node names.
                List<MarkSdkNodeInfoEntity> nodeInfoEntityList = markSdkService.getAllNodeInfoByMarkObjId(workflowId,
                        user);
                triggerObjIdsList.stream().forEach(item -> {
                    if (!StringUtils.isEmpty(item)) {
                        Optional<MarkSdkNodeInfoEntity> wfpNodeLinkEntityOptional = nodeInfoEntityList.stream()
                                .filter(node -> node.getId() == Long.parseLong(item)).findAny();
                        if (wfpNodeLinkEntityOptional.isPresent()) {
                            MarkSdkNodeInfoEntity wfpNodeLinkEntity = wfpNodeLinkEntityOptional.get();
                            Map<String, String> defaultMap = new HashMap<String, String>();
                            defaultMap.put("id", wfpNodeLinkEntity.getId() + "");
                            if (wfpNodeLinkEntity.getDeleteType() == 1) {
                                defaultMap.put("content", wfpNodeLinkEntity.getNodeName() + SystemEnv
                                        .getHtmlLabelName(61087, "已删除"));
                            } else {
                                defaultMap.put("content", wfpNodeLinkEntity.getNodeName());
                            }
                            triObjValueIdList.add(defaultMap);
                        }
                    }
                });
            }
        }
        return triObjValueIdList;
    }

    /**
     * 生成工作流对应的所有节点
     */
    private WeaFormItem getAllNodeWeaForm() {
        WeaFormItem valueWeaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // 非必填
        valueWeaFormItem.setRequired(false);
        // 设置值
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // 多选
        weaBrowserBean.setMultiple(true);
        // 接口type
        weaBrowserBean.setType("workflowPathNodeBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // 文本框placeholder
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        // 传递参数
        valueWeaFormItem.setBrowserBean(weaBrowserBean);
        // One map instance backs all four parameter slots, so a change made through any of them
        // shows in all.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("workflowId", workflowId + "");
        // 节点类型
        params.put("nodeTypes", "3");
        // Passed to the browser as given. The condition type is an Integer while the other values
        // are Strings.
        params.put("nodeTypesConditionType", 3);
        valueWeaFormItem.getBrowserBean().setDataParams(params);
        valueWeaFormItem.getBrowserBean().setCompleteParams(params);
        valueWeaFormItem.getBrowserBean().setDestDataParams(params);
        // Unlike the path browser, this one also receives the map as its common parameters.
        valueWeaFormItem.getBrowserBean().setCommonParams(params);

        return valueWeaFormItem;
    }

    /**
     * 生成工作流对应的所有路径
     */
    private WeaFormItem getAllPathWeaForm() {
        WeaFormItem valueWeaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // 非必填
        valueWeaFormItem.setRequired(false);
        // 设置值
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // 多选
        weaBrowserBean.setMultiple(true);
        // 接口type
        weaBrowserBean.setType("workflowPathLinkBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // 文本框placeholder
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        // 传递参数
        valueWeaFormItem.setBrowserBean(weaBrowserBean);
        // Only workflowId is passed, and the same map fills the data, complete and
        // destination-data slots.
        Map<String, Object> params = new HashMap<String, Object>();
        // Reads this instance's workflowId at call time.
        params.put("workflowId", workflowId + "");
        valueWeaFormItem.getBrowserBean().setDataParams(params);
        valueWeaFormItem.getBrowserBean().setCompleteParams(params);
        valueWeaFormItem.getBrowserBean().setDestDataParams(params);

        return valueWeaFormItem;
    }

    /**
     * 仅获取文本字段
     *
     * @param workflowId
     * @return
     */
    private List<MarkSdkFormFieldEntity> getTextFormField(long workflowId) {
        List<MarkSdkFormFieldEntity> wfFormFieldList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("containsComplexAndPanel", false);
        // The result is later changed in place by removeIf, so the service has to return a mutable
        // list.
        wfFormFieldList = markSdkService.getAllRelateFieldById(workflowId, map, user);

        //只获取主表字段
        wfFormFieldList
                .removeIf(wfFormFieldEntity -> !wfFormFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_MAIN));

        // 需要保留的字段类型
        List<String> fieldList = new ArrayList<>();
        // 文本类型
        fieldList.add("Text");
        // 多行文本类型
        fieldList.add("TextArea");
        // 只获取文本类型字段
        wfFormFieldList = wfFormFieldList.stream()
                .filter(item -> fieldList.contains(item.getFieldType()))
                .collect(Collectors.toList());
        // 获取不是单编号字段
        wfFormFieldList.removeIf(item -> item.getFieldTags().contains(WfFieldTypeTag.WF_NUMBER));

        // 已经配置的字段
        List<Long> excludeFieldIds = new ArrayList<>();
        // 排除在编号定义设置中存在的编号字段
        if (this.markDefEntity.getId() != 0) {
            // 获取定义id对应的所有字段
            List<MarkFieldEntity> markFieldEntities = markFieldUtils.getMarkFieldEntityList(this.markDefEntity.getId(),
                    workflowId, user);
            // Only mark fields of type FORM_FIELD with a non-empty relate value count. Each value
            // is parsed as a field id and looked up, and that field's id is excluded only if its
            // type is Text or TextArea.
            if (!CollectionUtils.isEmpty(markFieldEntities)) {
                // 获取所有的配置的编号字段id
                List<MarkFieldEntity> markFormFieldList = markFieldEntities.stream()
                        .filter(item -> MarkFieldTypeEnum.FORM_FIELD.equals(item.getMarkFieldType()))
                        .collect(Collectors.toList());
                if (markFormFieldList.size() > 0) {
                    markFormFieldList.stream().forEach(item -> {
                        if (!StringUtils.isEmpty(item.getRelateObjValue())) {
                            // Lookup failures, including a non-numeric relate value, are logged
                            // per field and skipped, so one bad entry does not stop the others.
                            try {
                                MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(
                                        Long.parseLong(item.getRelateObjValue()), user);

                                if (contextFieldInfo != null) {
                                    if (fieldList.contains(contextFieldInfo.getFieldType())) {
                                        excludeFieldIds.add(Long.parseLong(contextFieldInfo.getId()));
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("单编号根据上下文Id获取值异常", e);
                            }
                        }
                    });
                }
            }
        }

        // 排除多编号关联字段
        if (allMarkDefEntityList.size() > 0) {
            // The loop variable shadows the markDefEntity field and is each other definition in
            // turn. Its context id is translated for single-sequenced workflow definitions, as
            // setFormItems does for the current value, and is otherwise used raw.
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
                    long fieldId = markSdkService.getMarkSdkFieldId(markDefEntity.getContextId(), user);
                    excludeFieldIds.add(fieldId);
                } else {
                    excludeFieldIds.add(markDefEntity.getContextId());
                }
            }
        }

        // 排除编号字段配置的字段
        if (excludeFieldIds.size() > 0) {
            // Each excluded id removes every field whose parsed id equals it. For example,
            // excluding 5 and 9 from fields 5, 7 and 9 leaves only 7.
            for (Long id : excludeFieldIds) {
                wfFormFieldList.removeIf(item -> Long.parseLong(item.getId()) == id);
            }
        }
        return wfFormFieldList;
    }

    /**
     * 生成一条新的编号定义记录
     */
    public void dealMarkDef() {
        // 新增一条编号定义记录
        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
        // A local that shadows the field, so the field is untouched and setFormDatas goes on to
        // build its own definition afterwards.
        MarkDefEntity markDefEntity = new MarkDefEntity();
        markDefEntity.setUse(0);
        markDefEntity.setRegenerate(0);
        markDefEntity.setId(IdGenerator.generate());
        markDefEntity.setContextId(-1L);
        markDefEntity.setDisableInput(1);
        markDefEntity.setWorkflowSeqAlone(0);
        markDefEntity.setStartSequenceId(1L);
        markDefEntity.setMainCode(YesNoEnum.YES.getCode());
        markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
        markDefEntity.setCreateTime(LocalDateTime.now());
        markDefEntity.setUpdateTime(LocalDateTime.now());
        markDefEntity.setCreator(user.getUserId());
        markDefEntity.setDeleteType(0);
        // The tenant comes from TenantUtil's current tenant, whereas setFormDatas uses the user's
        // tenant key.
        markDefEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        // Differs from the companion record built in setFormDatas: this one keeps the real
        // workflowId and formId -1, while that one gets workflowId -1 and the SDK's first related
        // id.
        markDefEntity.setWorkflowId(workflowId);
        markDefEntity.setFormId(-1L);
        markDefEntityList.add(markDefEntity);
        // Inserted at once and on its own, with its own generated id.
        markDefDao.addMarkDefList(markDefEntityList);
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
