/*
 * Builds the editable table listing the numbering definitions of one workflow: column headers, one
 * row map per definition, a widget description per column, and extra flags. execute first asks a
 * factory-supplied service for the show-flag codes, whether the workflow is personal, and the
 * first related form id, and keeps them in fields that the four set methods read. setDatas must
 * run before setFormItem. It loads allMarkDefEntityList, saving a default definition when none
 * exist. getTextFormField, reached from setFormItem, narrows that same list to find text fields
 * already used by rules and drops them from the field dropdown. After the four parts are filled,
 * the service may transform the whole table before it is returned.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodeInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodelinkEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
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
import org.springframework.util.StringUtils;

/**
 * Fields set in the constructor and during execute carry state from one step to the next, so an
 * instance is built for one workflow id and one user.
 */
public class GetMarkDefEditTableCmd extends AbstractCommonCommand<EditTableEntity<Map<String, Object>>> {

    /**
     * Shared by all instances; it records failures that execute and the helpers catch.
     */
    private static Logger logger = LoggerFactory.getLogger(GetMarkDefEditTableCmd.class);

    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private long workflowId = -1;

    private WeaUser user;

    @Autowired
    private MarkSetDao markSetDao;

    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkFieldMapDao markFieldMapDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private WorkflowSeqAloneUtils  workflowSeqAloneUtils;

    /**
     * Receives the id of every row that setDatas adds, in the same order as the rows.
     */
    private List<Long> markDefIds = new ArrayList<>();

    public GetMarkDefEditTableCmd() {

    }

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Stays null until execute assigns it, so every helper that calls the service needs execute to
     * have run first.
     */
    private MarkSDKService markSdkService = null;

    /**
     * Filled by setDatas; getTextFormField may later replace it with a filtered copy, so code that
     * reads it afterwards sees the narrowed list.
     */
    List<MarkDefEntity> allMarkDefEntityList = new ArrayList<>();
    /**
     * Holds MarkSetShowEnum codes. setColumns checks membership by code, and setOtherParams turns
     * each code into a flag.
     */
    private List<Integer> markSetShowEnums = new ArrayList<>();

    /**
     * Decides in setFormItem whether the LINK trigger option is offered, and is also sent to the
     * front end through otherParams.
     */
    private Boolean isPersonalWorkflow = false;
    /**
     * Is sent unchanged, as a string, in every data row under the key "formId".
     */
    private Long formId = -1L;

    public GetMarkDefEditTableCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {
        //使用工厂类的方式
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The show codes must be loaded first, because setColumns and setOtherParams read them to
        // decide what to display.
        markSetShowEnums = markSdkService.getShowMarkSetInfo();
        //是否为个人流程
        isPersonalWorkflow = markSdkService.judgeMarkObjIdFree(workflowId, user);
        //获取最原始的formId
        this.formId = markSdkService.getFirstMarkRelateId(workflowId, user);
        // The table is created outside the try block so that a partly filled table can still be
        // returned when a step fails.
        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        try {
            //设置表头columns
            setColumns(editTableEntity.getColumns());
            //设置表格数据data
            setDatas(editTableEntity.getData());
            //设置表格formItem
            setFormItem(editTableEntity.getFormItemProps());
            //设置表格其他数据
            setOtherParams(editTableEntity.getOtherParams());
            //edittable对象最后的二次转换
            editTableEntity = markSdkService.changeMarkDefEditTable(workflowId, editTableEntity);
        }catch (Exception e){
            // On any exception the parts filled so far are returned, and the service's final
            // transformation is skipped.
            logger.error("计算多套编号列表table数据异常", e);
            return editTableEntity;
        }
        // On success the returned object is whatever changeMarkDefEditTable produced, which may be
        // a different instance from the one built above.
        return editTableEntity;
    }
    /**
     * 设置表格其他参数值
     * @param otherParams
     */
    public void setOtherParams(Map<String, Object> otherParams){
        //是否为个人流程
        otherParams.put("isPersonalWorkflow", isPersonalWorkflow);
        // Becomes true only when one of the codes maps to IS_PUBLICMARk.
        Boolean isSDKPublicMarkFlag = false;
        if(markSetShowEnums.size() > 0){
            for (Integer showFlag : markSetShowEnums) {
                // A code that maps to no constant adds no key. For example, the code of
                // IS_MULTIMARK adds the key "IS_MULTIMARK" with the value true.
                MarkSetShowEnum markSetShow = MarkSetShowEnum.getMarkSetShow(showFlag);
                if (markSetShow != null) {
                    otherParams.put(markSetShow.name(), true);
                }
                // Calling equals on the constant returns false for a null argument, so unknown
                // codes never set the public flag.
                if(MarkSetShowEnum.IS_PUBLICMARk.equals(markSetShow)){
                    isSDKPublicMarkFlag = true;
                }
            }
        }
        otherParams.put("isSDKPublicMarkFlag", isSDKPublicMarkFlag);
    }

    /**
     * 分别设置每一列表头
     * @param columns
     */
    public void setColumns(List<EditTableColumnEntity> columns) {
        //设置编号字段
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKFIELD.getCode())) {
            //编号字段
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(101, "编号字段"), "contextId", "contextId", "27%"));
        }
        //设置编号生成时机
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MARKTRIGGERTIME.getCode())) {
            //编号生成时机
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(244980, "编号生成时机"), "triggerType", "triggerType", "29%"));
        }
        //设置编号规则
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(104, "编号规则"), "numberingRules", "numberingRules", "12%"));
        //序列独立、内容变化或重新生成任一可显示时,显示更多设置列
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_WORKFLOWSEQALONE.getCode())
                || markSetShowEnums.contains(MarkSetShowEnum.IS_CONTANGE.getCode())
                || markSetShowEnums.contains(MarkSetShowEnum.IS_REGENERATE.getCode())) {
            //更多设置
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(159564, "更多设置"), "markMoreSetting", "markMoreSetting", "12%"));
        }
        // Only the numbering rules column and the enable column are added in every case. With no
        // show codes at all, the table has just those two columns, at 12% and 10% width.
        if (markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
            //主编号
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(106, "主编号"), "mainCode", "mainCode", "10%"));
        }
        //启用
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "use", "use", "10%"));
    }

    /**
     * 设置数据data
     * @param datas
     */
    public void setDatas( List<Map<String, Object>> datas) {
        // Fetches every numbering definition of the workflow, including the rows that are not the
        // main code.
        allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        // When nothing is configured, addDefaultMarkDef saves one default definition and appends
        // it to this list, so the check below then finds one entry.
        if(allMarkDefEntityList.size() <= 0){
            addDefaultMarkDef();
        }
        if (allMarkDefEntityList.size() > 0) {
            //存在多行主编号时需要做处理
            dealMoreMainCode(allMarkDefEntityList);
            // A fresh map is made for each definition, so every row holds its own values.
            Map<String, Object> map;
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                map = new HashMap<>();
                //流程编号且流程序列位独立时,contextId需转换为对应的字段id
                if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
                    // Stays 0 when the stored contextId is 0, so such a row shows "0" instead of
                    // calling the service.
                    long fieldId = 0L;
                    if (markDefEntity.getContextId() != 0) {
                        // The service maps the stored context id to a form field id. A default row
                        // with contextId -1 and sequence-alone 1 also goes through this lookup.
                        fieldId = markSdkService.getMarkSdkFieldId(markDefEntity.getContextId(),user);
                    }
                    // Ids are sent as strings, matching the string option values built in
                    // setFormItem.
                    map.put("contextId", fieldId + "");
                } else {
                    // Other rows show the stored value unchanged. For example, -1 matches the
                    // "workflow number" option.
                    map.put("contextId", markDefEntity.getContextId() + "");
                }
                //主键行id
                markDefIds.add(markDefEntity.getId());
                // The id also fills numberingRules and markMoreSetting below, so the custom cells
                // can find their definition.
                map.put("id", markDefEntity.getId() + "");
                //是否禁止填写contextId
                map.put("disableInput", markDefEntity == null ? "1" : markDefEntity.getDisableInput() == 0 ? "0" : "1");
                //编号生成时机
                map.put("triggerType", markDefEntity.getTriggerType().getType() + "");
                //设置节点数据
                List<Map<String,String>> triObjValueIdList = new ArrayList<>();
                //取得显示到前端框框中的信息
                if(markDefEntity.getTriggerType().equals(MarkTriggerType.LINK)){
                    // Only LINK rows are resolved. Their type code decides in getMarkTriggerObjIds
                    // whether ids are matched against node links (code 0) or against nodes.
                    triObjValueIdList = getMarkTriggerObjIds(markDefEntity.getTriggerType().getType(), markDefEntity.getTriggerObjIds());
                }
                // Rows with any other trigger type get an empty list, never null.
                map.put("triggerObjIds", triObjValueIdList);
                //主编号
                map.put("mainCode", markDefEntity.getMainCode() + "");
                //编号规则赋值id
                map.put("numberingRules", markDefEntity.getId() + "");
                //更多设置赋值id
                map.put("markMoreSetting", markDefEntity.getId() + "");
                //是否流程序列位独立
                map.put("workflowSeqalone", markDefEntity.getWorkflowSeqAlone());
                //是否是内容变化编号
                map.put("contentChange", markDefEntity.getContentChange());
                //是否是重复编号
                map.put("reGenerate", markDefEntity.getRegenerate());
                //编号启用
                map.put("use", markDefEntity.getUse());
                //是否为已设置过的字段
                map.put("isAlreadySetting", markDefEntity.getIsAlreadySetting());
                //规则是内嵌到本流程还是关联到公共编号
                map.put("ruleType", markDefEntity.getRuleType());
                // The referenced public definition id is sent even when it is -1 or 0.
                map.put("publicMarkDefId", markDefEntity.getRealMarkDefId() + "");
                //显示来自的公共编号中文名
                map.put("publicMarkBrowser", new ArrayList<>());
                // A row with rule type 1 refers to a public definition, whose name is looked up
                // for the browser cell.
                if(markDefEntity.getRuleType() == 1){
                    // Ids -1 and 0 count as no reference, so the empty browser list set above is
                    // kept.
                    if(markDefEntity.getRealMarkDefId() != -1 && markDefEntity.getRealMarkDefId() != 0){
                        MarkDefEntity publicMarkDefEntity = markDefDao.getMarkDefById(markDefEntity.getRealMarkDefId(), user.getTenantKey());
                        // If the referenced definition is not found, the cell keeps the empty
                        // list.
                        if(publicMarkDefEntity != null){
                            List<Map<String,String>> publicMarkBrowser = new ArrayList<>();
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("id",publicMarkDefEntity.getId() + "");
                            resultMap.put("content",publicMarkDefEntity.getPublicName());
                            publicMarkBrowser.add(resultMap);
                            map.put("publicMarkBrowser", publicMarkBrowser);
                        }
                    }
                }
                if(markDefEntity.getRuleType() == 1){
                    // Counts the variables of the referenced public definition. The front end uses
                    // a non-zero count to offer a way to view them.
                    Integer publicMarkFieldVariableCount = markFieldDao.getPublicMarkFieldVariableCount(markDefEntity.getRealMarkDefId(),user.getTenantKey());
                    // A null count from the DAO is treated as 0.
                    if(publicMarkFieldVariableCount == null){
                        publicMarkFieldVariableCount = 0;
                    }
                    //当前公共编号存在变量时要显示点击查看选项
                    map.put("publicMarkFieldVariableCount", publicMarkFieldVariableCount);
                }else{
                    // Rows that are not linked to a public definition always report 0 variables.
                    map.put("publicMarkFieldVariableCount", 0);
                }
                //formId下存在的表单字段列表
                map.put("formId", formId + "");
                //关联的公共编号id列表
                List<Long> publicMarkDefIdByMarkDefId = markFieldMapDao.getPublicMarkDefIdByMarkDefId(markDefEntity.getId(), user.getTenantKey());
                // A null or empty result becomes an empty list, so the key always holds a list.
                if(publicMarkDefIdByMarkDefId != null && publicMarkDefIdByMarkDefId.size() > 0){
                    // Each id is turned into a string, keeping the DAO's order.
                    List<String> collectPublicMarkDefIds = publicMarkDefIdByMarkDefId.stream().map(x->{
                        return x + "";
                    }).collect(Collectors.toList());
                    map.put("publicMarkDefIds", collectPublicMarkDefIds);
                }else{
                    map.put("publicMarkDefIds", new ArrayList<>());
                }

                // Rows are appended in the same order as allMarkDefEntityList.
                datas.add(map);
            }
        }
    }

    /**
     * 编号触发来源设置组装
     * @param triggerType
     * @param triggerObjIds
     * @return
     */
    public List<Map<String,String>> getMarkTriggerObjIds(int triggerType, String triggerObjIds){
        //返回前端展示框数据信息
        List<Map<String,String>> triObjValueIdList = new ArrayList<>();
        //空值按空串处理
        if(StringUtils.isEmpty(triggerObjIds)) {
            // Null and empty input are both treated as the empty string before splitting.
            triggerObjIds = "";
        }
        // An empty string splits into one empty item, which the per-item check below skips, so the
        // result is an empty list.
        List<String> triggerObjIdsList = Arrays.asList(triggerObjIds.split(","));
        if(triggerObjIdsList.size() > 0){
            // Type 0 resolves ids against the workflow's node links; every other type resolves
            // them against its nodes.
            if(triggerType == 0){

                // The candidate links are loaded once and then searched for each id.
                List<MarkSdkNodelinkEntity> nodeLinkEntityList = markSdkService.getAllNodeLinkByMarkObjId(workflowId,user);
                //浏览按钮赋值对应的显示信息与编号ID
                triggerObjIdsList.stream().forEach(item -> {
                    if(!StringUtils.isEmpty(item)) {
                        // An item that is not a number makes parseLong throw, and the exception
                        // reaches execute's catch.
                        Optional<MarkSdkNodelinkEntity> wfpNodeLinkEntityOptional = nodeLinkEntityList.stream().filter(node -> node.getId() == Long.parseLong(item)).findAny();
                        // Ids with no matching link are dropped without any entry.
                        if(wfpNodeLinkEntityOptional.isPresent()) {
                            MarkSdkNodelinkEntity wfpNodeLinkEntity = wfpNodeLinkEntityOptional.get();
                            Map<String,String> defaultMap = new HashMap<>();
                            defaultMap.put("id", wfpNodeLinkEntity.getId() + "");
                            // A deleteType of 1 appends the localized "deleted" label to the name.
                            // For example, a removed link "A" shows as "A" followed by that label.
                            if(wfpNodeLinkEntity.getDeleteType() == 1) {
                                defaultMap.put("content", wfpNodeLinkEntity.getLinkName() + SystemEnv.getHtmlLabelName(61087, "已删除"));
                            }else {
                                defaultMap.put("content", wfpNodeLinkEntity.getLinkName());
                            }
                            triObjValueIdList.add(defaultMap);
                        }

                    }
                });
            }else{
                // The nodes are loaded once and searched for each id, in the same way as the links
                // above.
                List<MarkSdkNodeInfoEntity> nodeInfoEntityList = markSdkService.getAllNodeInfoByMarkObjId(workflowId,user);
                //浏览按钮赋值对应的显示信息与编号ID
                triggerObjIdsList.stream().forEach(item -> {
                    if(!StringUtils.isEmpty(item)) {
                        // Parsing follows the same rule as the link branch: a non-numeric item
                        // throws.
                        Optional<MarkSdkNodeInfoEntity> wfpNodeLinkEntityOptional = nodeInfoEntityList.stream().filter(node -> node.getId() == Long.parseLong(item)).findAny();
                        if(wfpNodeLinkEntityOptional.isPresent()) {
                            MarkSdkNodeInfoEntity wfpNodeLinkEntity = wfpNodeLinkEntityOptional.get();
                            Map<String,String> defaultMap = new HashMap<>();
                            defaultMap.put("id", wfpNodeLinkEntity.getId() + "");
                            // Deleted nodes get the same suffix as deleted links.
                            if(wfpNodeLinkEntity.getDeleteType() == 1) {
                                defaultMap.put("content", wfpNodeLinkEntity.getNodeName() + SystemEnv.getHtmlLabelName(61087, "已删除"));
                            }else {
                                defaultMap.put("content", wfpNodeLinkEntity.getNodeName());
                            }
                            triObjValueIdList.add(defaultMap);
                        }
                    }
                });
            }
        }
        // Entries follow the order of the ids in the stored string.
        return triObjValueIdList;
    }

    /**
     * 表单类型设置
     * @param formItemProps
     */
    public void setFormItem(Map<String, EditTableComEntity> formItemProps) {
        //编号下拉框formItem
        EditTableComEntity contextIdItem = new EditTableComEntity();
        // The field dropdown always starts with the option "-1", which is the value
        // addDefaultMarkDef stores as contextId.
        contextIdItem.setItemType(WeaFormItemType.SELECT);
        // Form fields are offered only when this type is 1.
        int formType = markSdkService.judgeFirstMarkRelateType(workflowId, user);
        //下拉框信息
        List<WeaFormOption> markFieldOptionList = new ArrayList<>();
        markFieldOptionList.add(new WeaFormOption("-1", SystemEnv.getHtmlLabelName(58253, "流程编号")));
        // Must run after setDatas, because the exclusion of used fields reads
        // allMarkDefEntityList.
        List<MarkSdkFormFieldEntity> textFormFieldList = getTextFormField();
        //如果为表单支持表单内字段进行编号
        if(textFormFieldList.size() > 0 && formType == 1){
            // Each remaining text field becomes an option, with its id as the value and its name
            // as the label.
            textFormFieldList.stream().forEach(item->{
                markFieldOptionList.add(new WeaFormOption(item.getId() + "", item.getName()));
            });
        }

        contextIdItem.setOptions(markFieldOptionList);
        //编号触发时机formItem
        EditTableComEntity triggerTypeItem = new EditTableComEntity();
        // Trigger options come from the enum values, in their declaration order.
        triggerTypeItem.setItemType(WeaFormItemType.SELECT);
        //下拉框信息
        List<WeaFormOption> selectFieldOptions = new ArrayList<>();
        for (MarkTriggerType markTriggerType : MarkTriggerType.values()) {
            //如果是个人流程
            if(isPersonalWorkflow){
                //个人流程不提供出口触发
                if(markTriggerType.equals(MarkTriggerType.LINK)){
                    // Personal workflows skip the LINK option, so a row with that trigger type has
                    // no matching option there.
                    continue;
                }
            }
            // The option value is the type code as a string, matching the triggerType string in
            // each row. The label falls back to the enum name.
            WeaFormOption option = new WeaFormOption(markTriggerType.getType() + "",
                    SystemEnv.getHtmlLabelName(markTriggerType.getLabelid(),
                    markTriggerType.getName()));
            selectFieldOptions.add(option);
        }
        triggerTypeItem.setOptions(selectFieldOptions);

        //编号规则formItem
        EditTableComEntity numberingRulesItem = new EditTableComEntity();
        // The rules cell is custom rendered and shows the localized "please set" text until a rule
        // exists.
        numberingRulesItem.setItemType(WeaFormItemType.CUSTOM);
        numberingRulesItem.setDefaultValue(SystemEnv.getHtmlLabelName(111, "请设置"));

        //更多设置formItem
        EditTableComEntity markMoreSettingItem = new EditTableComEntity();
        // Uses the same custom rendering and default text as the rules cell.
        markMoreSettingItem.setItemType(WeaFormItemType.CUSTOM);
        markMoreSettingItem.setDefaultValue(SystemEnv.getHtmlLabelName(111, "请设置"));

        //主编号formItem
        EditTableComEntity mainCodeItem = new EditTableComEntity();
        // A radio with the single value "1" and an empty label; choosing it marks that row as the
        // main code.
        mainCodeItem.setItemType(WeaFormItemType.RADIO);
        ArrayList<WeaFormOption> isMainCodeOption = new ArrayList<>();
        isMainCodeOption.add(new WeaFormOption("1", ""));
        mainCodeItem.setData(isMainCodeOption);
        //启用formItem
        EditTableComEntity useItem = new EditTableComEntity();
        // The enable cell is a switch bound to the row's use value.
        useItem.setItemType(WeaFormItemType.SWITCH);
        // All six widgets are registered even when setColumns hid some columns. The keys match the
        // column data indexes.
        formItemProps.put("contextId", contextIdItem);
        formItemProps.put("triggerType", triggerTypeItem);
        formItemProps.put("numberingRules", numberingRulesItem);
        formItemProps.put("markMoreSetting", markMoreSettingItem);
        formItemProps.put("mainCode", mainCodeItem);
        formItemProps.put("use", useItem);
    }

    /**
     * 获取流转路径浏览框,目前并未使用
     * @return
     */
    private EditTableComEntity getAllPathWeaForm() {
        // A browser item that allows multiple selection of workflow path links.
        EditTableComEntity valueWeaFormItem = new EditTableComEntity(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("workflowPathLinkBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        // Shows the localized "please select" text as the placeholder when nothing is chosen.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        valueWeaFormItem.setBrowserBean(weaBrowserBean);
        // One map object is shared as data, complete and destination params, so all three carry
        // the workflow id as a string.
        Map<String,Object> params = new HashMap<>();
        params.put("workflowId",workflowId + "");
        valueWeaFormItem.getBrowserBean().setDataParams(params);
        valueWeaFormItem.getBrowserBean().setCompleteParams(params);
        valueWeaFormItem.getBrowserBean().setDestDataParams(params);
        return valueWeaFormItem;
    }

    /**
     * 获取文本类字段---用于编号字段
     * @return
     */
    private List<MarkSdkFormFieldEntity> getTextFormField() {
        List<MarkSdkFormFieldEntity> wfFormFieldList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();
        //排除复合控件/面板
        map.put("containsComplexAndPanel", false);
        // Composite controls and panels are excluded through the request map before the fields are
        // filtered here.
        wfFormFieldList = markSdkService.getAllRelateFieldById(workflowId, map, user);
        //移除不是主表字段
        wfFormFieldList.removeIf(wfFormFieldEntity -> !wfFormFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_MAIN));
        //文本类的字段
        List<String> fieldList = new ArrayList<>();
        //只允许对这两种做编号
        fieldList.add("Text");
        // Only these two field types can be numbered, so all other types are filtered out next.
        fieldList.add("TextArea");
        // The filter compares the exact type strings, so the match is case sensitive.
        wfFormFieldList = wfFormFieldList.stream().filter(item -> fieldList.contains(item.getFieldType())).collect(Collectors.toList());
        //去除编号类字段
        wfFormFieldList.removeIf(item -> item.getFieldTags().contains(WfFieldTypeTag.WF_NUMBER));
        //编号规则已用掉的字段list
        List<Long> excludeFieldIds = new ArrayList<>();
        //判断多主编号
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId,user.getTenantKey());
        // Without a mark set, nothing is excluded and every main-table text field is returned.
        if(markSetEntity == null){
            return wfFormFieldList;
        }
        if(allMarkDefEntityList.size() <= 0){
            return wfFormFieldList;
        }
        if(markSetEntity == null){
            return wfFormFieldList;
        }
        // When multiple numbering is off (0), only main-code definitions count as using fields.
        // This reassigns the shared list field.
        if(markSetEntity.getIsMultimark() == 0){
            allMarkDefEntityList = allMarkDefEntityList.stream().filter(item->item.getMainCode() == YesNoEnum.YES.getCode()).collect(Collectors.toList());
        }
        if(allMarkDefEntityList.size() <= 0){
            return wfFormFieldList;
        }
        for(MarkDefEntity markDefEntity : allMarkDefEntityList){
            // Only FORM_FIELD parts of each definition can use a form field, so other part types
            // are ignored.
            List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefEntity.getId(), user.getTenantKey());
            markFieldEntityList = markFieldEntityList.stream().filter(item->item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)).collect(Collectors.toList());
            if(markFieldEntityList.size() <= 0){
                continue;
            }
            //独立编号,此时relateObjValue就是真实字段id
            if(markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1){
                // Standalone definitions (workflow -1 with a real form) store the field id
                // directly, so it is parsed as it is.
                for(MarkFieldEntity markFieldEntity : markFieldEntityList){
                    if(StringUtils.isEmpty(markFieldEntity.getRelateObjValue())){
                        continue;
                    }
                    // This parse is outside any try block, so a non-numeric value propagates to
                    // execute.
                    excludeFieldIds.add(Long.parseLong(markFieldEntity.getRelateObjValue()));
                }
            }else{
                for(MarkFieldEntity markFieldEntity : markFieldEntityList){
                    if(StringUtils.isEmpty(markFieldEntity.getRelateObjValue())){
                        continue;
                    }
                    try{
                        // Other definitions store a context id, which the service resolves to a
                        // field. Failures are logged and that part is skipped.
                        MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()),user);
                        if(markSdkRelateFieldInfo != null){
                            // A result with a null id adds nothing to the exclusion list.
                            if(markSdkRelateFieldInfo.getId() != null){
                                excludeFieldIds.add(Long.parseLong(markSdkRelateFieldInfo.getId()));
                            }
                        }
                    }catch (Exception e){
                        logger.error("多编号根据上下文Id获取值异常",e);
                    }
                }
            }
        }
        // For example, fields 11, 12 and 13 with 12 excluded leave 11 and 13.
        if(excludeFieldIds.size() > 0){
            // Each field id is parsed from its string form before the comparison.
            wfFormFieldList.removeIf(item -> excludeFieldIds.contains(Long.parseLong(item.getId())));
        }

        return wfFormFieldList;
    }

    /**
     * 存在多行主编号时只保留第一行为主编号
     * @param allMarkDefEntityList
     */
    public void dealMoreMainCode( List<MarkDefEntity> allMarkDefEntityList){
        // Any exception is logged and swallowed, and the list may be left partly updated.
        try{
            // A single row never needs correcting, so only lists with two or more rows are
            // checked.
            if(allMarkDefEntityList.size() > 1){
                List<MarkDefEntity> mainCodeMarkDefList = allMarkDefEntityList.stream().filter(item->item.getMainCode() == YesNoEnum.YES.getCode()).collect(Collectors.toList());
                if(mainCodeMarkDefList.size() > 1){
                    // The first main row in list order wins. For rows A (main), B (main) and C, A
                    // stays main and B is set to NO.
                    Long mainMarkDefId = mainCodeMarkDefList.get(0).getId();
                    // Only the in-memory entities are changed; this method makes no DAO call, so
                    // nothing is saved here.
                    allMarkDefEntityList.stream().forEach(item->{
                        if(item.getId() != mainMarkDefId){
                            item.setMainCode(YesNoEnum.NO.getCode());
                        }else{
                            item.setMainCode(YesNoEnum.YES.getCode());
                        }
                    });
                }
            }
        }catch (Exception e){
            logger.error("防止存在多行主编号的数据异常",e);
        }
    }

    /**
     * 当无配置时设置的默认值
     */
    public void addDefaultMarkDef() {
            // The default row is disabled, has its context id set to -1 (the workflow number
            // option), and is the main code.
            MarkDefEntity markDefEntity = new MarkDefEntity();
            markDefEntity = new MarkDefEntity();
            markDefEntity.setUse(0);
            markDefEntity.setRegenerate(0);
            // A fresh id is generated, so each call creates a separate saved definition.
            markDefEntity.setId(IdGenerator.generate());
            markDefEntity.setContextId(-1L);
            markDefEntity.setDisableInput(1);
            markDefEntity.setMainCode(YesNoEnum.YES.getCode());
            // Sequence-alone is set to 1, so setDatas converts this row's context id through the
            // service.
            markDefEntity.setWorkflowSeqAlone(1);
            markDefEntity.setStartSequenceId(1L);
            markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
            markDefEntity.setCreateTime(LocalDateTime.now());
            markDefEntity.setUpdateTime(LocalDateTime.now());
            markDefEntity.setCreator(user.getUserId());
            markDefEntity.setDeleteType(0);
            // The tenant key comes from the requesting user.
            markDefEntity.setTenantKey(user.getTenantKey());
            markDefEntity.setWorkflowId(workflowId);
            markDefEntity.setFormId(-1L);
            // The row is appended to the shared list, so setDatas goes on to show it.
            allMarkDefEntityList.add(markDefEntity);
            // Saves the whole shared list, which at this point holds only the new default because
            // the caller found the list empty.
            markDefDao.addMarkDefList(allMarkDefEntityList);
            if (allMarkDefEntityList.size() > 0) {
                // A log entry is written for each saved definition, with null as the first
                // argument.
                for (MarkDefEntity markDefEntity1 : allMarkDefEntityList) {
                    //写日志
                    markSdkService.writeMarkDefLog(null, markDefEntity1);
                }
            }

    }

    /**
     * 保存相关的规则到规则库
     */
    public void dealMarkDef(){
        // Builds a default like addDefaultMarkDef in a local list. It sets sequence-alone to 0,
        // takes the tenant key from TenantUtil, and writes no log.
        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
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
        markDefEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        markDefEntity.setWorkflowId(workflowId);
        markDefEntity.setFormId(-1L);
        markDefEntityList.add(markDefEntity);
        // Only the new definition is saved; allMarkDefEntityList is left untouched.
        markDefDao.addMarkDefList(markDefEntityList);
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
