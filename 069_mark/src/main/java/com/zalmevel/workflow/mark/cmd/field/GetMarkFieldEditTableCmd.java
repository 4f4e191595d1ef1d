/*
 * Builds the editable table that lists the numbering parts of one mark definition, along with the
 * form-item settings the front end needs for each part type. execute first rewrites ET_FORM_FIELD
 * rows as FORM_FIELD rows that point at SDK context ids. It then loads the definition, creating a
 * default one in the DOC module, and loads the part rows, seeding and saving two default rows when
 * there are none. Each row becomes a data map whose seqAlone and markExtend values depend on its
 * type. Form items for every MarkFieldTypeEnum value are built by reflection from the filtered
 * main-table fields, and the SDK service gets a final pass over the whole result. The command
 * keeps per-call state in its fields: markSdkService, markDefEntity, markFieldEntityList and
 * markFieldSerialNumberZero are set by earlier steps and read by later ones, so the order of steps
 * in execute matters.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SerialNumberType;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.formula.functions.T;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Command returning a map with the keys columns, data, formItemProps, publicMarkDefName and
 * markFieldCommonParams, plus whatever the SDK service adds; execute stores intermediate results
 * in instance fields, so an instance holds the state of one call.
 */
public class GetMarkFieldEditTableCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(GetMarkFieldEditTableCmd.class);
    private long markDefId;
    /**
     * Set by the constructor but may be replaced with -100 in execute, and that replaced value is
     * what later lookups and filterMainTableFields use.
     */
    private long workflowId;
    private WeaUser user;
    /**
     * An empty module keeps the default SDK service from the factory; a non-empty value selects
     * the module-specific service.
     */
    private String module = "";
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkFieldDao markFieldDao;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    //sdk服务
    private MarkSDKService markSdkService = null;
    /**
     * Stays null when no definition exists and the SDK module is not DOC; otherwise it is the
     * loaded or newly created definition.
     */
    private MarkDefEntity markDefEntity = null;
    private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
    /**
     * Set to true during the row loop when any serial-number row has relateObjValue "0"; it is
     * read afterwards for the SERIAL_NUMBER form items and the common params, and nothing resets
     * it.
     */
    private Boolean markFieldSerialNumberZero = false;

    public GetMarkFieldEditTableCmd() {
    }

    public GetMarkFieldEditTableCmd(long markDefId, long workflowId, WeaUser user) {
        this.markDefId = markDefId;
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * Same as the three-argument constructor, but the module string chooses which SDK service
     * execute uses.
     */
    public GetMarkFieldEditTableCmd(long markDefId, long workflowId, WeaUser user, String module) {
        this.markDefId = markDefId;
        this.workflowId = workflowId;
        this.user = user;
        this.module = module;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The default service is fetched first so markSdkService is never left null; a non-empty
        // module then replaces it.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        if (!StringUtils.isEmpty(module)) {
            //调用sdk
            markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory(module);
        }

        //查表单字段转换成字段上下文
        List<MarkFieldEntity> fetchedMarkFieldList = markFieldDao.getMarkEtFieldByWfIdAndMarkDefId(markDefId, user.getTenantKey());
        // Each ET_FORM_FIELD row gets a context id from the SDK, built from its workflow id and
        // related value, and is rewritten in the database as FORM_FIELD with that id as its
        // related value; the changed rows reach the rest of execute only through the reload at
        // getMarkFieldEntityList, not through this list.
        for (MarkFieldEntity markFieldEntity : fetchedMarkFieldList) {
            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD)) {
                //表格类型的字段转成字段上下文的方式
                long fieldContextId = markSdkService.addMarkSdkContextId(markFieldEntity.getWorkflowId(), markFieldEntity.getRelateObjValue(), user);
                //更新字段类型，关联id
                markFieldDao.updateEtMarkField(markFieldEntity.getId(), MarkFieldTypeEnum.FORM_FIELD.getCode(), String.valueOf(fieldContextId), user.getTenantKey());

            }
        }
        // Only the select-all label below uses the current user's tenant key; every database
        // lookup uses the tenant key of the passed user.
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // Example: a definition with workflow id -100 and form id -100, called with workflowId 42,
        // makes workflowId -100, and that value then feeds the field reload, the related-field
        // lookup, the main-table filter and markFieldCommonParams.
        if (markDefEntity != null && markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100 && workflowId != -100) {
            workflowId = -100;
        }
        try {
            // A default definition is built and inserted only when none was found and the SDK
            // module type is DOC. Any exception, including one from the insert, is logged and
            // swallowed, so execute goes on and markDefEntity may hold the in-memory definition
            // even if the insert failed.
            if (null == markDefEntity && markSdkService.getModuleType().equals(ModuleType.DOC)) {
                //流程外编号的数据如果没有初始化需要先初始化，否则查不到相关的字段
                List<MarkDefEntity> newMarkDefList = new ArrayList<>();
                markDefEntity = new MarkDefEntity();
                markDefEntity.setUse(1);
                markDefEntity.setRegenerate(0);
                markDefEntity.setId(markDefId);
                // A context id of -1 is the value filterMainTableFields drops, so this definition
                // never removes a field from another definition's choices.
                markDefEntity.setContextId(-1L);
                markDefEntity.setDisableInput(1);
                markDefEntity.setWorkflowSeqAlone(1);
                markDefEntity.setStartSequenceId(1L);
                markDefEntity.setContentChange(0);
                markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                markDefEntity.setMainCode(markDefEntity.getMainCode());
                markDefEntity.setCreator(user.getUserId());
                markDefEntity.setDeleteType(0);
                markDefEntity.setIsAlreadySetting(markDefEntity.getIsAlreadySetting());
                markDefEntity.setTenantKey(user.getTenantKey());
                markDefEntity.setWorkflowId(workflowId);
                markDefEntity.setFormId(-1L);
                markDefEntity.setOrder(0);
                markDefEntity.setCreateTime(LocalDateTime.now());
                markDefEntity.setUpdateTime(LocalDateTime.now());
                newMarkDefList.add(markDefEntity);
                markDefDao.addMarkDefList(newMarkDefList);
            }

        } catch (Exception e) {
            logger.error("==doc==inert wfp_markdef", e);
        }
        //查询字段表格每一行的各个字段值
        markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        // When the definition has no rows, two rows are seeded and saved at once: a serial number
        // at position 1 with relateObjValue 3 and seqAlone 0, and a year part at position 0 with
        // relateObjValue "-2" and seqAlone 1. The next call therefore finds them in the database.
        if (markFieldEntityList.size() == 0) {

            //以下为默认数据：编号 流水号位数=3 关联字段，不关联字段，位置1；年份 自年来编号 位置0
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", IdGenerator.generate() + "");
            data.put("markDefId", markDefId + "");
            data.put("markFieldType", MarkFieldTypeEnum.SERIAL_NUMBER);
            data.put("markFieldTypeName", MarkFieldTypeEnum.SERIAL_NUMBER.getShowName());
            data.put("relateObjValue", 3);
            data.put("seqAlone", 0);
            data.put("markExtend", 0);
            data.put("position", 1);
            // With letter-number support, the serial row's relateObjValue becomes the SerialNumber
            // type value and its markExtend becomes 3, replacing the 3 and 0 set above.
            if (markSdkService.isSupportLetterNumber()) {
                data.put("relateObjValue", SerialNumberType.SerialNumber.getType());
                data.put("markExtend", 3);
            }

            HashMap<String, Object> yearData = new HashMap<>();
            yearData.put("id", IdGenerator.generate() + "");
            data.put("markDefId", markDefId + "");
            yearData.put("markFieldType", MarkFieldTypeEnum.DATE_YEAR);
            yearData.put("markFieldTypeName", MarkFieldTypeEnum.DATE_YEAR.getShowName());
            yearData.put("relateObjValue","-2");
            yearData.put("seqAlone", 1);
            yearData.put("position", 0);

            // The maps become entities through a fastjson round trip, so the map keys must match
            // MarkFieldEntity property names; the generated ids are written as strings and parsed
            // back by fastjson.
            MarkFieldEntity markFieldEntity = JSON.parseObject(JSON.toJSONString(data), MarkFieldEntity.class);
            markFieldEntity.setMarkDefId(markDefId);
            MarkFieldEntity yearField = JSON.parseObject(JSON.toJSONString(yearData), MarkFieldEntity.class);
            // This tenant key is overwritten with the user's tenant key in the loop below.
            yearField.setTenantKey(TenantUtil.getCurrentTenantKey());
            yearField.setMarkDefId(markDefId);
            // The year map has no markExtend key, so it is set here explicitly.
            yearField.setMarkExtend(0);
            markFieldEntityList.add(markFieldEntity);
            markFieldEntityList.add(yearField);
            // Always true here, because two rows were just added.
            if (markFieldEntityList.size() > 0) {
                // Creation fields are stamped on both seeded rows before the batch insert.
                markFieldEntityList.forEach(item -> {
                    item.setCreateTime(LocalDateTime.now());
                    item.setUpdateTime(LocalDateTime.now());
                    item.setCreator(user.getUserId());
                    item.setDeleteType(0);
                    item.setTenantKey(user.getTenantKey());
                });
                markFieldDao.addMarkFieldList(markFieldEntityList);
            }


        }
        //定义columns
        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        List<EditTableColumnEntity> columns = editTableEntity.getColumns();
        // The label is resolved for the user's language and the current tenant, and the given text
        // is the fallback.
        String allSelect = SystemEnv.getHtmlLabelName(57813l, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "全选");
        columns.add(new EditTableColumnEntity(allSelect, "markFieldTypeName", "", "15%"));
        columns.add(new EditTableColumnEntity("", "relateObjValue", "", "27%"));
        columns.add(new EditTableColumnEntity("", "seqAlone", "", "17%"));
        columns.add(new EditTableColumnEntity("", "markExtend", "", "41%"));

        //定义数据
        List<Map<String, Object>> datas = editTableEntity.getData();

        // 遍历每一个markField，根据类型生成对应的数据
        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                // The map is added to datas before the switch fills in more keys; because the same
                // map reference is stored, those later puts still appear in the result.
                HashMap<String, Object> data = new HashMap<>();
                data.put("id", String.valueOf(markFieldEntity.getId()));
                data.put("markFieldType", markFieldEntity.getMarkFieldType());
                // Shown name comes from the type's label id, with the enum's show name as the
                // fallback.
                String markFieldTypeName = SystemEnv.getHtmlLabelName(markFieldEntity.getMarkFieldType().getLabelid(), markFieldEntity.getMarkFieldType().getShowName());
                data.put("markFieldTypeName", markFieldTypeName);
                // FORM_FIELD rows, and date rows whose related value is not "-2", are resolved
                // through the SDK, so their value must parse as a long. Example: a DATE_MONTH row
                // with value "1234" is looked up as field 1234, while a DATE_YEAR row with "-2"
                // keeps "-2" through the else branch.
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue())) || (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue()) )|| (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))) {
                    MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                    // A related field that no longer resolves, or resolves without an id, is shown
                    // as "-1".
                    if (markSdkRelateFieldInfo == null || StringUtils.isEmpty(markSdkRelateFieldInfo.getId())) {
                        //当对应的字段删除后就默认是不关联字段
                        data.put("relateObjValue", "-1");
                    } else {
                        //已关联子公司字段的在relateObjValue后加一个_1，让前端当做表们关联子公司字段来处理，过滤掉明细表子公司字段
                        if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue() && !Collections.disjoint(markSdkRelateFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                            // A row whose subComType is TOPSUBCOM and whose field carries the
                            // wf_sub_company tag gets the suffix; for example field id 88 becomes
                            // "88_1".
                            data.put("relateObjValue", markSdkRelateFieldInfo.getId() + "_1");
                        } else {
                            // Every other resolved field is shown by its plain id.
                            data.put("relateObjValue", markSdkRelateFieldInfo.getId() + "");
                        }
                    }
                } else {
                    data.put("relateObjValue", markFieldEntity.getRelateObjValue());
                }

                data.put("position", markFieldEntity.getPosition());
                datas.add(data);
                // 增加流水号显示 自然年份编号 自然月份编号 自然天数编号 系统字段 表单字段 字段的判断
                switch (markFieldEntity.getMarkFieldType()) {
                    case SERIAL_NUMBER:
                        // In a serial-number row the seqAlone column carries the markExtend flag:
                        // 1 gives "1", and any other value gives "0".
                        data.put("seqAlone", markFieldEntity.getMarkExtend() == 1 ? "1" : "0");
                        //主要是用来判断 是否出现 在每份文档下 的选项
                        if ("0".equalsIgnoreCase(markFieldEntity.getRelateObjValue())) {
                            markFieldSerialNumberZero = true;
                        }
                        //字母格式的流水号对应一个选项 字母编号
                        if (markSdkService.isSupportLetterNumber()) {
                            data.put("isSupportSerialLetter", "1");
                            data.put("markFieldType", MarkFieldTypeEnum.SERIAL_LETTER);
                            data.put("markFieldTypeName", SystemEnv.getHtmlLabelName(MarkFieldTypeEnum.SERIAL_LETTER.getLabelid(), MarkFieldTypeEnum.SERIAL_LETTER.getShowName()));
                            data.put("relateObjValue", markFieldEntity.getRelateObjValue() + "");
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                            //字母格式前端显示内容为 字母格式
                            if ( (SerialNumberType.LetterNumber.getType()+"").equalsIgnoreCase(markFieldEntity.getRelateObjValue())){
                                data.put("seqAlone",   SystemEnv.getHtmlLabelName(266984l, "字母格式"));
                            }else{
                                data.put("seqAlone",   SystemEnv.getHtmlLabelName(65927l, "流水号位数"));
                            }
                        }
                        //是否支持流水号为0
                        data.put("isSupportSerialNumberZero", markSdkService.isSupportSerialNumberZero() ? "1" : "0");
                        break;
                    case DATE_YEAR:
                        // In date rows, seqAlone is a one-element array holding the type name when
                        // the stored seqAlone is 1, and an empty array otherwise; only the year
                        // row also carries markExtend.
                        data.put("seqAlone", markFieldEntity.getSeqAlone() == 1 ? new String[]{"DATE_YEAR"} : new String[]{});
                        data.put("markExtend", markFieldEntity.getMarkExtend() == 1 ? "1" : "0");
                        break;
                    case DATE_MONTH:
                        data.put("seqAlone", markFieldEntity.getSeqAlone() == 1 ? new String[]{"DATE_MONTH"} : new String[]{});
                        break;
                    case DATE_DAY:
                        data.put("seqAlone", markFieldEntity.getSeqAlone() == 1 ? new String[]{"DATE_DAY"} : new String[]{});
                        break;
                    // A system-field row gets a seqAlone key only when the stored value is 1, so
                    // otherwise the key is absent. For the department and subcompany kinds, a
                    // markExtend of 0 is replaced by the matching abbreviation code on the entity
                    // itself. That entity later goes to getSdkMarkFieldEditTable, but the replaced
                    // value is not saved here.
                    case SYSTEM_FIELD:
                        if (markFieldEntity.getSeqAlone() == 1) {
                            data.put("seqAlone", new String[]{"APPROVAL_DEPARTMENT"});
                        }
                        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))) {
                            if (markFieldEntity.getMarkExtend() == 0) {
                                markFieldEntity.setMarkExtend(AbbrContant.DEP_ABBR_NAME.getCode());
                            }
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))) {
                            if (markFieldEntity.getMarkExtend() == 0) {
                                markFieldEntity.setMarkExtend(AbbrContant.SUB_ABBR_NAME.getCode());
                            }
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()))) {
                            if (markFieldEntity.getMarkExtend() == 0) {
                                markFieldEntity.setMarkExtend(AbbrContant.SUB_ABBR_NAME.getCode());
                            }
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                        }
                        break;
                    case FORM_FIELD:
                        // When the related field does not resolve, the break leaves seqAlone and
                        // markExtend unset for this row.
                        MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                        if (contextFieldInfo == null || StringUtils.isEmpty(contextFieldInfo.getId())) {
                            break;
                        }

                        // The seqAlone handling is the same in both branches. Only fields tagged
                        // as a choice, department or subcompany get a markExtend value, and a 0 is
                        // defaulted before it is shown.
                        if (Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_department", "wf_sub_company", "wf_multiple_box"))) {
                            if (markFieldEntity.getSeqAlone() == 1) {
                                data.put("seqAlone", new String[]{"FORM_FIELD"});
                            } else {
                                data.put("seqAlone", new String[]{});
                            }
                        } else {
                            if (markFieldEntity.getSeqAlone() == 1) {
                                data.put("seqAlone", new String[]{"FORM_FIELD"});
                            } else {
                                data.put("seqAlone", new String[]{});
                            }
                            // The tag groups are checked in order, so a field with both a choice
                            // tag and a department tag gets the choice abbreviation code.
                            if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                                if (markFieldEntity.getMarkExtend() == 0) {
                                    markFieldEntity.setMarkExtend(AbbrContant.RADIO_ABBR_NAME.getCode());
                                }
                                data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                                if (markFieldEntity.getMarkExtend() == 0) {
                                    markFieldEntity.setMarkExtend(AbbrContant.DEP_ABBR_NAME.getCode());
                                }
                                data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                if (markFieldEntity.getMarkExtend() == 0) {
                                    markFieldEntity.setMarkExtend(AbbrContant.SUB_ABBR_NAME.getCode());
                                }
                                data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                            }
                        }
                        break;
                    case FIELD_VARIABLE:
                        // In a variable row, the name column shows the variable's own name instead
                        // of the type label.
                        data.put("markFieldTypeName", markFieldEntity.getVariableName());
                        if (markFieldEntity.getSeqAlone() == 1) {
                            data.put("seqAlone", new String[]{"FIELD_VARIABLE"});
                        } else {
                            data.put("seqAlone", new String[]{});
                        }
                        // Only department and subcompany browser variables get a markExtend value,
                        // and a stored 0 is replaced by the matching abbreviation code; other
                        // variables leave the key unset.
                        if (markFieldEntity.getRelateObjValue().equalsIgnoreCase(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
                            if (markFieldEntity.getMarkExtend() == 0) {
                                markFieldEntity.setMarkExtend(AbbrContant.DEP_ABBR_NAME.getCode());
                            }
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                        } else if (markFieldEntity.getRelateObjValue().equalsIgnoreCase(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
                            if (markFieldEntity.getMarkExtend() == 0) {
                                markFieldEntity.setMarkExtend(AbbrContant.SUB_ABBR_NAME.getCode());
                            }
                            data.put("markExtend", markFieldEntity.getMarkExtend() + "");
                        }

                        break;
                }

            }
        }
        //编号组成
        //formItem
        Map<String, Map<String, WeaFormItem>> formItemProps = new HashMap<>();
        //formItem参数
        Map<String, Object> map = new HashMap<>();
        // This is the only option passed to getAllRelateFieldById.
        map.put("containsComplexAndPanel", false);
        List<MarkSdkFormFieldEntity> formFieldList = new ArrayList<>();
        // 当前流程
        formFieldList = markSdkService.getAllRelateFieldById(workflowId, map, user);
        // Filters the list in place and returns that same list.
        formFieldList = filterMainTableFields(formFieldList);

        //遍历所有MarkType，将formItem填充到formItemProps
        for (MarkFieldTypeEnum markFieldTypeEnum : MarkFieldTypeEnum.values()) {
            try {
                if (markFieldTypeEnum.equals(MarkFieldTypeEnum.SERIAL_NUMBER)) {
                    //定义commonParamsMap，这个map直接下发到前端
                    Map<String, String> commonParamsMap = new HashMap<>();
                    commonParamsMap.put("isSupportSerialNumberZero", markSdkService.isSupportSerialNumberZero() ? "1" : "0");
                    commonParamsMap.put("markFieldSerialNumberZero", markFieldSerialNumberZero ? "1" : "0");
                    markFieldTypeEnum.setCommonParamsMap(commonParamsMap);
                }

                // The value class is looked up by name and built through its no-arg constructor, a
                // new instance per type on each call. Any failure is caught and logged per type,
                // and that type then has no entry in formItemProps.
                MarkFieldValueInterface<T> markFieldValueInterface = (MarkFieldValueInterface<T>) Class.forName(markFieldTypeEnum.getValueClass()).newInstance();

                Map<String, WeaFormItem> comProp = markFieldValueInterface.getComProps(markFieldTypeEnum, formFieldList, markSDKServiceFactory);
                formItemProps.put(markFieldTypeEnum.toString(), comProp);
            } catch (Exception e) {
                logger.error("计算编号组成模板异常", e);
            }
        }
        // An effectively final copy, so the lambda below can capture the filtered list.
        List<MarkSdkFormFieldEntity> finalWfFormFieldList = formFieldList;
        // For each FORM_FIELD row with seqAlone 1 whose field has the wf_multiple_box tag, the
        // FORM_FIELD seqAlone form item gets selectFlagList. The item object is shared, so several
        // such rows set the same list again.
        markFieldEntityList.stream().forEach(item -> {
            if (item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(item.getRelateObjValue()), user);
                if (contextFieldInfo != null && contextFieldInfo.getId() != null && item.getSeqAlone() == 1) {
                    if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_multiple_box")) && formItemProps.containsKey("FORM_FIELD")) {
                        Map<String, WeaFormItem> form_field = formItemProps.get("FORM_FIELD");
                        if (form_field.containsKey("seqAlone")) {
                            WeaFormItem weaFormItem = form_field.get("seqAlone");
                            weaFormItem.getOtherParams().put("selectFlagList", calculateWeaFormIdsInMultiple(finalWfFormFieldList));
                        }
                    }
                }
            }
        });
        // Assembled before the SDK pass so that the SDK service sees columns, data and
        // formItemProps together.
        Map<String, Object> markFieldEditTable = new HashMap<>();
        markFieldEditTable.put("columns", columns);
        markFieldEditTable.put("data", datas);
        markFieldEditTable.put("formItemProps", formItemProps);
        Map<String, Object> markFieldCommonParams = new HashMap<>();
        markFieldCommonParams.put("workflowId", workflowId + "");
        markFieldCommonParams.put("markDefId", markDefId + "");
        // The SDK gets the rows, including any markExtend defaults set above, and may return a
        // different map; the puts after this line go into the returned map.
        markFieldEditTable = markSdkService.getSdkMarkFieldEditTable(markFieldEditTable, markFieldEntityList, markFieldCommonParams, user);
        String publicMarkDefName = "";
        // Without a definition, publicMarkDefName stays an empty string.
        if (markDefEntity != null) {
            publicMarkDefName = markSdkService.getPublicMarkDefName(markDefEntity.getPublicName(), user, markDefEntity.getId(), null);
        }
        markFieldEditTable.put("publicMarkDefName", publicMarkDefName);
        // Added after the SDK call, and stored as a Boolean here rather than the "1"/"0" string
        // used in the form items.
        markFieldCommonParams.put("markFieldSerialNumberZero", markFieldSerialNumberZero);
        markFieldEditTable.put("markFieldCommonParams", markFieldCommonParams);

        return markFieldEditTable;
    }

    /**
     * Collects the ids of fields tagged wf_single_box, wf_select_menu or wf_multiple_box, once per
     * matching tag; a field tagged with both wf_single_box and wf_multiple_box appears twice. A
     * null or empty list gives an empty result, and null items are skipped.
     */
    public List<String> calculateWeaFormIdsInMultiple(List<MarkSdkFormFieldEntity> wfFormFieldList) {
        List<String> selectFlagList = new ArrayList<>();
        if (wfFormFieldList != null && wfFormFieldList.size() > 0) {
            for (MarkSdkFormFieldEntity item : wfFormFieldList) {
                if (item != null && !Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box"))) {
                    selectFlagList.add(item.getId().toString());
                }
                if (item != null && !Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_select_menu"))) {
                    selectFlagList.add(item.getId().toString());
                }
                if (item != null && !Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_multiple_box"))) {
                    selectFlagList.add(item.getId().toString());
                }
            }
        }
        return selectFlagList;
    }

    /**
     * 过滤掉明细表字段和 表单字段为明细表和 table字段，只要为主表字段
     *
     * @param fields 表单字段集合
     * @return 已经过滤后的字段集合
     */
    public List<MarkSdkFormFieldEntity> filterMainTableFields(List<MarkSdkFormFieldEntity> fields) {
        // res ends up as the caller's own list, so every removeIf below also changes the list that
        // was passed in.
        List<MarkSdkFormFieldEntity> res = new ArrayList<>();
        res = fields;
        //过滤不是主表字段的字段
        res.removeIf(wfFormFieldEntity -> !wfFormFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_MAIN));
        List<String> flagList = new ArrayList<>();
        // Drops fields whose component type is in this list of names.
        flagList.addAll(Arrays.asList("SignatureComponent", "ImageCheckBox", "ImageRadioBox", "PositionComponent", "EmployeeScope", "EinvoiceComponent"));
        flagList.addAll(Arrays.asList("Editors", "Editor", "ColorPicker", "RichText", "RelateTag"));
        //过滤不能作为编号组成的字段类型
        res.removeIf(wfFormFieldEntity -> flagList.contains(wfFormFieldEntity.getFieldType()));

        //过滤已被其他编号用作上下文的字段
        List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        // With no definitions, only the tag and type filters apply.
        if (allMarkDefEntityList.size() <= 0) {
            return res;
        }
        // Removes in place from the list the util returned; after this only definitions with a
        // context id other than -1 remain.
        allMarkDefEntityList.removeIf(item -> item.getContextId() == -1);
        if (allMarkDefEntityList.size() > 0) {
            for (MarkDefEntity markDef : allMarkDefEntityList) {
                if (markDef != null) {
                    long contextId = markDef.getContextId();
                    // Because -1 entries are already gone, only a context id of 0 is skipped here.
                    if (contextId == -1 || contextId == 0) {
                        //默认此时对应的流水号逻辑字段
                        continue;
                    } else {
                        // When the workflow id is -1 and the form id is not -1, the context id is
                        // compared directly with field ids. Otherwise it is first resolved through
                        // the SDK and compared by the resolved id, and an unresolved id removes
                        // nothing.
                        if (markDef.getWorkflowId() == -1 && markDef.getFormId() != -1) {
                            //文档属性
                            res.removeIf(wfFormFieldEntity -> wfFormFieldEntity.getId().equals(String.valueOf(contextId)));
                        } else {
                            MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(contextId, user);
                            res.removeIf(wfFormFieldEntity -> contextFieldInfo != null && wfFormFieldEntity.getId().equals(contextFieldInfo.getId()));
                        }
                    }
                }
            }
        }
        // Returns the same list that was passed in, now reduced.
        return res;
    }


}
