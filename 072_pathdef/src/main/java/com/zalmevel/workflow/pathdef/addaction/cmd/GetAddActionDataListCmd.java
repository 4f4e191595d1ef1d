/*
 * Builds the editable table of add-on actions ("附加操作") that a workflow or node has for one trigger
 * type, returning columns, per-column component settings and one row per action. execute first
 * checks edit and then view permission, and only then runs init, setColumns, setFormItemProps and
 * setData in that order, since each later step reads the trigger type and form fields that init
 * stores in fields. setData loads action and order records, lets initDataContextInfo preload
 * field-mapping configs, context fields and action-flow names into maps, and then turns each
 * record into a row. Field-mapping rows are rendered as readable "target = value" text by
 * generateFieldMappingName and its helpers. Each step appends an elapsed-time entry to timeLog,
 * which is returned with the table, and the maps and flags filled during execute are never
 * cleared.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.addaction.ActionSelectEnum;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataListVO;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataResult;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionOrderEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.addaction.util.TransFieldMappingUtil;
import com.zalmevel.workflow.pathdef.constant.ArithmeticOperatorEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 获取附加操作
 **/
public class GetAddActionDataListCmd extends AbstractCommonCommand<EditTableEntity<AddActionDataResult>> {

    private static Logger log = LoggerFactory.getLogger(GetAddActionDataListCmd.class);
    /**
     * Request holding workflowId, objId (passed as the node id to getNodeBaseInfo in the PRE,
     * AFTER and ALL cases), triggerType and isNodeFlag; every step reads it.
     */
    private AddActionDataListVO addActionDataListVO;

    /**
     * Resolved once in init from the request's trigger type; setColumns, setFormItemProps and
     * setData all branch on it, so init has to run first.
     */
    private TriggerTypeEnum triggerTypeEnum;

    /**
     * Action-flow id to flow name, replaced wholesale in initDataContextInfo only when at least
     * one ACTION_FLOW row exists and the service returns data; it stays empty otherwise, and
     * non-CustomTrigger flow rows then show the "未命名" label.
     */
    private Map<Long, String> actionNameMap = new HashMap<>();

    /**
     * Field id to field of the first related form, detail-table fields included;
     * generateFieldMappingName finds fields here by parsing a context field's fieldKey as a Long.
     * A lookup that finds nothing throws inside that method, and setData then falls back to the
     * stored action name.
     */
    private Map<Long, WfFormFieldEntity> fieldMap = new HashMap<>(16);

    /**
     * Built once in the constructor from the user and passed to every browser-data query in
     * browserDataProcess.
     */
    private SimpleEmployee simpleEmployee;

    /**
     * True when fieldMappingUtil classifies the first related form as a WeaForm process. It gates
     * the custom-process switch in generateFieldMappingName and decides whether option names come
     * from getOptionName or from wfpFormUtil; getOptionName itself returns an empty map when this
     * is false.
     */
    private boolean isWeaForm;
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    AddActionDao addActionDao;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;
    @RpcReference(group = "workflow_engine")
    WfcFieldShowDataRest wfcFieldShowDataRest;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    WfpNodeUtil wfpNodeUtil;


    /**
     * Set when the command object is constructed, so every timeLog entry measures milliseconds
     * since construction, not since execute began.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Entries of the form "耗时:<ms>==<label>", appended by writeLog and returned under the "log"
     * key of otherParams.
     */
    private List<String> timeLog = new ArrayList<>();

    /**
     * True when every form designer is the new one, or, for a WeaForm process, when the form
     * service reports the new designer; otherwise false. getOptionName keys layout options by
     * "valueKey" when true and by "selectionId" when false.
     */
    private boolean newComp;

    /**
     * Copied from the request and the first related form at the end of init; getOptionName passes
     * both to the field-option query it falls back on.
     */
    private long workflowId;

    private long relateFormId;

    /**
     * Field-mapping configs keyed by their foreignKey; generateFieldMappingName looks them up by
     * the row's actionId, so a config is found only when its foreignKey equals that actionId.
     */
    private Map<Long, FieldMappingEntity> fieldMappingConfigMap = new HashMap<>();
    /**
     * Context field id to context field entity, filled only for the positive target, first and
     * second field ids of the loaded configs; zero or negative ids are system variables and are
     * resolved through TempVariableEnum instead.
     */
    private Map<Long, WfpContextFieldEntity> context2FieldMap = new HashMap<>();
    /**
     * Field id, as a string, to the title of the sub-form holding it; only detail-table fields
     * whose sub-form title is non-blank get an entry, so other detail fields fall back to the
     * generic "[明细表]" label.
     */
    private Map<String, String> detailField2FormNameMap = new HashMap<>();

    /**
     * Stores the request and the user in the inherited user field and converts the user to a
     * SimpleEmployee once for the later browser queries.
     */
    public GetAddActionDataListCmd(AddActionDataListVO addActionDataListVO, WeaUser user) {
        this.addActionDataListVO = addActionDataListVO;
        this.user = user;
        this.simpleEmployee = OrgUtil.transWeaUser2Employee(user);
    }

    @Override
    public EditTableEntity<AddActionDataResult> execute(CommandContext commandContext) {
        // Returned as is, with no columns or rows, when the user has neither edit nor menu view
        // rights on the workflow.
        EditTableEntity<AddActionDataResult> editTable = new EditTableEntity<>();

        // 校验权限信息
        boolean isEdit = pathAuthUtil.judgeAuth(addActionDataListVO.getWorkflowId(), user);
        writeLog("判断编辑权限");
        // The view check runs only when the edit check fails; a user with edit rights is marked
        // "isEdit" without any view check.
        if (!isEdit) {
            boolean isView = pathAuthUtil.judgeMenuViewAuth(addActionDataListVO.getWorkflowId(), user);
            writeLog("判断只读权限");
            if (!isView) {
                return editTable;
            }
        }
        // After the permission flag is recorded, init must run before the other steps: it sets
        // triggerTypeEnum, which setColumns switches on, and fills fieldMap, which building
        // field-mapping rows reads.
        editTable.getOtherParams().put("permission", isEdit ? "isEdit" : "isView");
        // 初始化
        init();

        // 设置列
        setColumns(editTable);
        writeLog("设置列");
        // 组件属性设置设置
        setFormItemProps(editTable);
        writeLog("设置关联组件");
        // 数据设置
        setData(editTable);
        writeLog("设置数据");
        // Counts the rows actually built, so internal actions and actions whose row failed are not
        // included.
        editTable.getOtherParams().put("dataCount", editTable.getData().size());
        editTable.getOtherParams().put("log", timeLog);
        return editTable;
    }

    /**
     * 初始化
     *
     */
    private void init() {
        // 触发类型
        triggerTypeEnum = TriggerTypeEnum.getTriggerTypeEnum(addActionDataListVO.getTriggerType());
        // Only the first related form of the workflow is used; its id becomes relateFormId and its
        // fields are the only ones field-mapping names can resolve.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(addActionDataListVO.getWorkflowId(), user);
        writeLog("获取表单实体:workflowid:" + addActionDataListVO.getWorkflowId());

        isWeaForm = fieldMappingUtil.isWeaFormProcess(firstRelateForm);

        // Passes 0 as the sub-form id; besides returning the fields, getFieldList fills
        // detailField2FormNameMap. A later field with the same id overwrites an earlier one in
        // fieldMap.
        List<WfFormFieldEntity> fieldList = this.getFieldList(firstRelateForm.getId(), 0l);
        writeLog("获取字段信息:relateformid:" + firstRelateForm.getId());
        // 全部的字段信息
        fieldList.forEach(v -> {
            fieldMap.put(v.getId(), v);
        });

        // 所有表单设计器是否都是新版的
        if (fieldMappingUtil.allNewComp(firstRelateForm)) {
            newComp = true;
        } else if (isWeaForm) {
            // Asks the form service using the form's relateKey; for a form that is neither all-new
            // nor WeaForm, newComp keeps its default false.
            newComp = wfcFormRest.isNewFormDesigner(firstRelateForm.getRelateKey(), user.getUserId());
        }

        workflowId = addActionDataListVO.getWorkflowId();
        relateFormId = firstRelateForm.getId();

    }


    /**
     * 设置表格列
     *
     * @param editTable
     */
    private void setColumns(EditTableEntity editTable) {
        // Column widths in each layout add up to 93%: PRE 30+12+31+12+8, AFTER 18+16+12+29+11+7,
        // CREATE 85+8, and the five-column layouts 36+23+12+12+10. Each entity takes the localized
        // title, then the column key twice, then the width.
        List<EditTableColumnEntity> columns = editTable.getColumns();
        switch (triggerTypeEnum) {
            // 创建时，直接获取数据即可，有什么数据取什么数据即可，执行时间可以忽略,其他附加参数也可以直接取数据库里面的数据即可
            case CREATE:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "85%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "8%"));
                break;
            // Arrival actions get an executeTime column but no dateRuleStr column, unlike the
            // other layouts that show a condition.
            case PRE:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "30%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(30714, "执行时间"), "executeTime", "executeTime", "31%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "8%"));
                break;
            // Leaving actions get the widest layout, with both a date rule and an execute time
            // column.
            case AFTER:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "18%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "dateRuleStr", "dateRuleStr", "16%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(30714, "执行时间"), "executeTime", "executeTime", "29%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "11%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "7%"));
                break;
            // These trigger types share one five-column layout without executeTime, since setData
            // fills executeTime only for PRE and AFTER rows.
            case DELETE:
            case LINK:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "36%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "dateRuleStr", "dateRuleStr", "23%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "10%"));
                break;
            case SAVE:
            case APPROVE:
            case REVERT:
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "36%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "dateRuleStr", "dateRuleStr", "23%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "12%"));
                columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "10%"));
                break;
            // For ALL, node views ("1") use the AFTER layout because they can list arrival and
            // leaving rows that carry execute times; workflow views use the five-column layout.
            // Control then reaches the default case, which only breaks.
            case ALL:
                // 节点上
                if ("1".equals(addActionDataListVO.getIsNodeFlag())) {
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "18%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "dateRuleStr", "dateRuleStr", "16%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(30714, "执行时间"), "executeTime", "executeTime", "29%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "11%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "7%"));
                } else {
                    // 流程上
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102070, "附加操作"), "actionName", "actionName", "36%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "dateRuleStr", "dateRuleStr", "23%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "12%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "12%"));
                    columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "10%"));
                }
            default:
                break;
        }
    }


    /**
     * 设置组件属性
     *
     * @param editTable
     */
    private void setFormItemProps(EditTableEntity editTable) {
        // The executeTime select allows multiple values and is required; its option values "1" to
        // "6" are the codes that setData splits out of each row's comma-separated executeTime.
        Map<String, EditTableComEntity> formItemProps = editTable.getFormItemProps();
        EditTableComEntity editTableComEntity = new EditTableComEntity();
        editTableComEntity.setItemType(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        if (triggerTypeEnum == TriggerTypeEnum.PRE || triggerTypeEnum == TriggerTypeEnum.AFTER) {
            // objId is looked up as a node; only an END node gets the arrival option "5", and a
            // missing node or node type simply leaves that option out.
            WfpNodeBaseEntity nodeBaseInfoEntity = wfpNodeUtil.getNodeBaseInfo(addActionDataListVO.getObjId(), user);
            if (triggerTypeEnum == TriggerTypeEnum.PRE) {
                options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106594, "正向流转到达")));
                options.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(106595, "退回到达")));
                options.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(106596, "强制收回到达")));
                options.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(119025, "撤回到达")));
                if (nodeBaseInfoEntity != null && nodeBaseInfoEntity.getNodeType() != null && nodeBaseInfoEntity.getNodeType() == WfpNodeType.END) {
                    options.add(new WeaFormOption("5", SystemEnv.getHtmlLabelName(119024, "强制结束到达")));
                }
                options.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(161010, "干预到达")));
            }
            // Leaving options skip "4" and "5", so their codes are "1", "2", "3" and "6".
            if (triggerTypeEnum == TriggerTypeEnum.AFTER) {
                options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106597, "正向离开后")));
                options.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(106598, "退回离开后")));
                options.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(110671, "强制收回离开后")));
                options.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(161011, "干预离开")));
            }
        }
        // With ALL, rows of both trigger types share one column, so the arrival and leaving lists
        // go into the common params "pre" and "after" while the select's own data list stays
        // empty.
        if (triggerTypeEnum == TriggerTypeEnum.ALL) {
            WfpNodeBaseEntity nodeBaseInfoEntity = wfpNodeUtil.getNodeBaseInfo(addActionDataListVO.getObjId(), user);
            List<WeaFormOption> preOptions = new ArrayList<>();
            preOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106594, "正向流转到达")));
            preOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(106595, "退回到达")));
            preOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(106596, "强制收回到达")));
            preOptions.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(119025, "撤回到达")));
            if (nodeBaseInfoEntity != null && nodeBaseInfoEntity.getNodeType() != null && nodeBaseInfoEntity.getNodeType() == WfpNodeType.END) {
                preOptions.add(new WeaFormOption("5", SystemEnv.getHtmlLabelName(119024, "强制结束到达")));
            }
            preOptions.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(161010, "干预到达")));
            editTableComEntity.putCommonParam("pre", preOptions);

            List<WeaFormOption> afterOptions = new ArrayList<>();
            afterOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106597, "正向离开后")));
            afterOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(106598, "退回离开后")));
            afterOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(110671, "强制收回离开后")));
            afterOptions.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(161011, "干预离开")));
            editTableComEntity.putCommonParam("after", afterOptions);
        }
        editTableComEntity.setData(options);
        editTableComEntity.setMultiple(true);
        editTableComEntity.setRequired(true);
        formItemProps.put("executeTime", editTableComEntity);

        // Name and date-rule cells are read-only inputs because both texts are derived in setData;
        // the condition cell uses a custom component, and open and async are switches.
        EditTableComEntity actionNameCom = new EditTableComEntity();
        actionNameCom.setItemType(WeaFormItemType.INPUT);
        actionNameCom.setReadOnly(true);
        formItemProps.put("actionName", actionNameCom);

        EditTableComEntity dateRuleStrCom = new EditTableComEntity();
        dateRuleStrCom.setItemType(WeaFormItemType.INPUT);
        dateRuleStrCom.setReadOnly(true);
        formItemProps.put("dateRuleStr", dateRuleStrCom);

        EditTableComEntity conditionKeyCom = new EditTableComEntity();
        conditionKeyCom.setItemType(WeaFormItemType.CUSTOM);
        formItemProps.put("conditionKey", conditionKeyCom);

        EditTableComEntity openCom = new EditTableComEntity();
        openCom.setItemType(WeaFormItemType.SWITCH);
        formItemProps.put("open", openCom);

        EditTableComEntity asyncCom = new EditTableComEntity();
        asyncCom.setItemType(WeaFormItemType.SWITCH);
        formItemProps.put("async", asyncCom);

    }

    /**
     * 设置数据
     *
     * @param editTable
     */
    private void setData(EditTableEntity editTable) {
        // 需要单独处理固定排序来处理
        List<AddActionEntity> addActionEntityList = new ArrayList<>();
        List<AddActionOrderEntity> addActionOrderEntityList = new ArrayList<>();
        // ALL reads every trigger type of the workflow and objId together with all their order
        // records; the other branch reads one trigger type only.
        if (triggerTypeEnum == TriggerTypeEnum.ALL) {
            addActionEntityList = addActionDao.listTotalAddActionEntity(addActionDataListVO.getWorkflowId(), addActionDataListVO.getObjId(), user.getTenantKey());
            writeLog("查询所有设置");
            // 过滤不期望看到的公用附加操作
            if ("1".equals(addActionDataListVO.getIsNodeFlag())) {
                // Node view ("1") drops public actions with a negative objId whose trigger is
                // LINK; workflow view drops public actions with a negative objId whose trigger is
                // anything but LINK, so only the LINK ones of that group remain.
                addActionEntityList.removeIf(item -> item.getPubaction() && item.getObjId() < 0L && item.getTriggerType() == TriggerTypeEnum.LINK);
            } else {
                addActionEntityList.removeIf(item -> item.getPubaction() && item.getObjId() < 0L && item.getTriggerType() != TriggerTypeEnum.LINK);
            }
            addActionOrderEntityList = addActionDao.listTotalAddActionOrderEntity(addActionDataListVO.getWorkflowId(), addActionDataListVO.getObjId(), user.getTenantKey());
        } else {
            addActionEntityList = addActionDao.listAddActionEntity(addActionDataListVO.getWorkflowId(), triggerTypeEnum, addActionDataListVO.getObjId(), user.getTenantKey());
            writeLog("查询类型设置");
            addActionOrderEntityList = addActionDao.listAddActionOrderEntity(addActionDataListVO.getWorkflowId(), triggerTypeEnum, addActionDataListVO.getObjId(), user.getTenantKey());
            writeLog("查询类型排序");
        }
        // Must run before the loop: the field-mapping and action-flow branches read the config,
        // context-field and flow-name maps it fills.
        initDataContextInfo(addActionEntityList);
        writeLog("初始化环境上下文信息耗时");
        // Action id to the order stored for it; a duplicate action id keeps the last record's
        // order.
        Map<Long, Integer> orderMap = new HashMap<>();
        addActionOrderEntityList.stream().forEach(orderEntiry -> orderMap.put(orderEntiry.getAddActionId(), orderEntiry.getTriggerOrder()));
        // 找排序计数器，
        int maxOrder = getMaxOrder(addActionEntityList, addActionOrderEntityList);
        // 找到公用的附加操作
        List<String> pubActionIdList = new ArrayList<>();
        // Rows are added straight into the table's own data list, which is later sorted in place.
        List<AddActionDataResult> data = editTable.getData();
        for (AddActionEntity actionEntity : addActionEntityList) {
            // Each action is built inside its own try, so an exception logs the record as JSON and
            // drops only that row.
            try {
                // 排除接口的类型
                if (actionEntity.getActionType() == AddActionTypeEnum.INTERNAL_ACTION) {
                    continue;
                }
                AddActionDataResult addActionDataResult = new AddActionDataResult();
                addActionDataResult.setTriggerType(actionEntity.getTriggerType().getType());
                addActionDataResult.setActionType(actionEntity.getActionType().getType());
                addActionDataResult.setId(actionEntity.getId());
                addActionDataResult.setAsync(actionEntity.getAsync());
                addActionDataResult.setOpen(actionEntity.getOpen());
                addActionDataResult.setActionId(actionEntity.getActionId());
                // 附加操作排序
                int order = 0;
                // Public actions take their order from the order records or, with none, the next
                // number after the current maximum; other actions keep their own triggerOrder.
                // With non-public orders 0 and 2 and order records up to 3, two public actions
                // without records get 4 and 5.
                if (actionEntity.getPubaction()) {
                    if (orderMap.get(actionEntity.getId()) == null) {
                        order = ++maxOrder;
                    } else {
                        order = orderMap.get(actionEntity.getId());
                    }
                } else {
                    order = actionEntity.getTriggerOrder();
                }
                addActionDataResult.setOrder(order);
                addActionDataResult.setPubAction(actionEntity.getPubaction());
                // Public action ids are collected as strings and returned under "checkBoxDisable".
                if (actionEntity.getPubaction()) {
                    pubActionIdList.add(actionEntity.getId() + "");
                }
                addActionDataResult.setConditionKey(actionEntity.getConditionKey());
                // The execute time is split whenever the requested type or the row's own type is
                // PRE or AFTER, which also covers those rows under ALL; "1,3" becomes ["1", "3"],
                // matching the select option values.
                if (triggerTypeEnum == TriggerTypeEnum.PRE || triggerTypeEnum == TriggerTypeEnum.AFTER || actionEntity.getTriggerType() == TriggerTypeEnum.PRE || actionEntity.getTriggerType() == TriggerTypeEnum.AFTER) {
                    addActionDataResult.setExecuteTime(Arrays.asList(actionEntity.getExecuteTime().split(",")));
                }
                // 字段映射
                if (actionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                    // 字段映射需要校验字段发送的变化情况，因为有可能出现在进行了字段变换操作
                    // 1 名称计算
                    try {
                        generateFieldMappingName(actionEntity.getActionName(), actionEntity.getActionId(), addActionDataResult);
                    } catch (Exception e) {
                        // A failure while building the mapping text keeps the stored action name
                        // and sends empty target and custom values, so the row still appears.
                        log.error("calcNameError~id:" + actionEntity.getId(),e);
                        addActionDataResult.setActionName(actionEntity.getActionName());
                        AddActionResult addActionResult = new AddActionResult();
                        addActionResult.setCustomValue("");
                        addActionResult.setTargetValue("");
                        addActionDataResult.setFieldMappingData(addActionResult);
                    }
                } else if (actionEntity.getActionType() == AddActionTypeEnum.ACTION_FLOW) {
                    // 集成流以外参数
                    String actionName;
                    String esbName = "";
                    // Stored names may join the custom name and flow name with "//##split##//".
                    // The limit -1 keeps a trailing empty part, so "Notify//##split##//" gives
                    // "Notify" and "" instead of a one-element array whose index 1 would throw.
                    if (actionEntity.getActionName().contains("//##split##//")) {
                        actionName = actionEntity.getActionName().split("//##split##//")[0];
                        esbName = actionEntity.getActionName().split("//##split##//", -1)[1];
                    } else {
                        // Without the separator, the text before the stored name's last '(' is
                        // taken as the custom name and the text from that '(' through the last ')'
                        // as the flow name, with both positions measured on the stored name.
                        actionName = AddActionUtil.getActionName(actionEntity.getActionName()).substring(0, actionEntity.getActionName().lastIndexOf('('));
                        esbName = AddActionUtil.getActionName(actionEntity.getActionName()).substring(actionEntity.getActionName().lastIndexOf('('), (actionEntity.getActionName().lastIndexOf(')') + 1));
                    }
                    Map<String, Object> addActionData = new HashMap<>();
                    addActionData.put("actionName", actionName);
                    // customName and the "actionName" entry keep the bare custom name, before the
                    // flow name is appended below.
                    addActionDataResult.setCustomName(actionName);
                    // 动作流集成
                    if ("CustomTrigger".equals(actionEntity.getEventType())) {
                        // 自定义触发的事件需要获取每次接口的动作流信息
                        try {
                            // CustomTrigger flows are fetched one at a time by actionId; if the
                            // call fails or returns no application, the names derived from the
                            // stored text stay.
                            long time = System.currentTimeMillis();
                            WeaResult<ApplicationEntity> actionFlowByIdResult = esbActionFlowRest.getActionFlowById(actionEntity.getActionId(), user.getTenantKey());
                            log.error("esbActionFlowRest.getActionFlowById.time:{}ms", System.currentTimeMillis() - time);
                            ApplicationEntity applicationEntity = actionFlowByIdResult.getData();
                            if (applicationEntity != null) {
                                esbName = applicationEntity.getName();
                                if (StringUtils.isNotBlank(actionName)) {
                                    actionName = actionName + "(" + esbName + ")";
                                } else {
                                    actionName = esbName;
                                }
                            }
                        } catch (Exception e) {
                            log.error("err", e);
                        }
                    } else {
                        // Other event types use the names preloaded for the workflow, and a
                        // missing or blank name becomes "未命名". With custom name "Notify" and flow
                        // "Flow A" the row shows "Notify(Flow A)"; with a blank custom name just
                        // "Flow A".
                        esbName = StringUtils.isBlank(actionNameMap.get(actionEntity.getActionId())) ? SystemEnv.getHtmlLabelName(106601, "未命名") : actionNameMap.get(actionEntity.getActionId());
                        if (StringUtils.isNotBlank(actionName)) {
                            actionName = actionName + "(" + esbName + ")";
                        } else {
                            actionName = esbName;
                        }
                    }

                    addActionDataResult.setEsbName(esbName);
                    addActionDataResult.setActionName(actionName);
                    Map<String, Object> actionSetMap = new HashMap<>();
                    actionSetMap.put("id", actionEntity.getActionId() + "");
                    actionSetMap.put("name", esbName);
                    actionSetMap.put("eventType", actionEntity.getEventType());
                    addActionData.put("customDataId", DataTransUtil.null2String(actionEntity.getCustomDataId()));
                    // A null selection counts as CustomAction; the one-element action set goes
                    // under "actionSet" for CustomAction and "sysCustomAction" for SysAction, and
                    // any other selection puts neither key.
                    ActionSelectEnum actionSelect = actionEntity.getActionSelect() == null ? ActionSelectEnum.CustomAction : actionEntity.getActionSelect();
                    if (actionSelect == ActionSelectEnum.CustomAction) {
                        addActionData.put("actionSet", Arrays.asList(actionSetMap));
                    } else if (actionSelect == ActionSelectEnum.SysAction) {
                        addActionData.put("sysCustomAction", Arrays.asList(actionSetMap));
                    }
                    addActionData.put("actionSelect", DataTransUtil.null2String(actionSelect.getType()));
                    addActionDataResult.setActionData(addActionData);
                } else if (actionEntity.getActionType() == AddActionTypeEnum.INTERNAL_ACTION) {
                    // 获取内部动作名称
                    InternalActionEnum internalActionEnum = InternalActionEnum.getActionEnumById(actionEntity.getActionId());
                    // 附加操作名称需要处理类型
                    addActionDataResult.setActionName(actionEntity.getActionName());
                    String actionName = actionEntity.getActionName().replaceAll("\\(" + internalActionEnum.getName() + "\\)", "");
                    Map<String, Object> actionSetMap = new HashMap<>();
                    actionSetMap.put("id", actionEntity.getActionId() + "");
                    actionSetMap.put("name", internalActionEnum.getName());
                    actionSetMap.put("eventType", actionEntity.getEventType());

                    Map<String, Object> addActionData = new HashMap<>();
                    addActionData.put("actionName", actionName);
                    ActionSelectEnum actionSelect = actionEntity.getActionSelect() == null ? ActionSelectEnum.CustomAction : actionEntity.getActionSelect();
                    if (actionSelect == ActionSelectEnum.CustomAction) {
                        addActionData.put("actionSet", Arrays.asList(actionSetMap));
                    } else if (actionSelect == ActionSelectEnum.SysAction) {
                        addActionData.put("sysCustomAction", Arrays.asList(actionSetMap));
                    }
                    addActionData.put("actionSelect", DataTransUtil.null2String(actionSelect.getType()));
                    addActionDataResult.setActionData(addActionData);
                }
                writeLog(addActionDataResult.getActionName() + "加载完毕");
                data.add(addActionDataResult);
            } catch (Exception e) {
                log.error("err", e);
                log.error("workflowId:{}～～获取附加操作报错json:{}", actionEntity.getWorkflowId(), JSON.toJSONString(actionEntity));
            }
        }
        // Sorts ascending by order; the sort is stable, so rows with equal orders keep their load
        // order.
        Collections.sort(data, Comparator.comparing(AddActionDataResult::getOrder));

        // Paging values are fixed, while data already holds every row and total counts them all.
        editTable.setPage(1);
        editTable.setPageSize(10);
        editTable.setTotal(data.size());
        editTable.getOtherParams().put("checkBoxDisable", pubActionIdList);
    }

    /**
     * 初始化数据上下文的数据
     *
     * @param addActionEntityList
     */
    private void initDataContextInfo(List<AddActionEntity> addActionEntityList) {
        // Collects the config keys of all field-mapping actions and notes whether any action-flow
        // row exists, so each lookup below is one batch call made only when needed.
        List<Long> fieldMappingActionIds = new ArrayList<>();
        boolean hasEsbAction = false;
        for (AddActionEntity addActionEntity : addActionEntityList) {
            if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                // 获取所有的字段映射的动作
                fieldMappingActionIds.add(addActionEntity.getActionId());
            }

            if (addActionEntity.getActionType() == AddActionTypeEnum.ACTION_FLOW) {
                hasEsbAction = true;
            }
        }

        if (CollectionUtils.isNotEmpty(fieldMappingActionIds)) {
            List<Long> contextIds = new ArrayList<>();
            // 批量获取字段映射设置
            List<FieldMappingEntity> fieldMappingEntities = fieldMappingUtil.batchGetFieldMappingConfig(fieldMappingActionIds, user);
            writeLog("获取字段映射设置耗时");
            for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
                fieldMappingConfigMap.put(fieldMappingEntity.getForeignKey(), fieldMappingEntity);
                // Target ids above zero are context fields and get resolved; the first and second
                // operands are null-checked because a fixed-value mapping has no first field.
                if (fieldMappingEntity.getTargetField() > 0L) {
                    contextIds.add(fieldMappingEntity.getTargetField());
                }
                if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0L) {
                    contextIds.add(fieldMappingEntity.getFirstField());
                }
                if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0L) {
                    contextIds.add(fieldMappingEntity.getSecondField());
                }
            }

            // 批量获取上下文字段Id
            if (CollectionUtils.isNotEmpty(contextIds)) {
                // One batch lookup of the collected context field ids; an id collected twice just
                // writes the same key again.
                List<WfpContextFieldEntity> contextFieldByIds = wfpContextUtil.getContextFieldByIds(contextIds, user);
                for (WfpContextFieldEntity contextFieldById : contextFieldByIds) {
                    context2FieldMap.put(contextFieldById.getId(), contextFieldById);
                }
                writeLog("获取上下文数据耗时");
            }
        }

        if (hasEsbAction) {
            try {
                // 所有流程关联的esb接口
                WeaResult esbResult = esbActionFlowRest.getActionFlowByWorkflowId(addActionDataListVO.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModuleName());
                writeLog("获取动作流信息");
                // Results replace the name map only when data is present; a service error is
                // logged and leaves the map empty.
                if (esbResult.getData() != null) {
                    actionNameMap = Convert.toMap(Long.class, String.class, esbResult.getData());
                }
            } catch (Exception e) {
                log.error("esb接口报错err", e);
            }
        }
    }


    /**
     * 生成字段映射名称
     *
     * @param actionName
     * @param id
     * @param addActionDataResult
     */
    private void generateFieldMappingName(String actionName, Long id, AddActionDataResult addActionDataResult) {
        // 获取字段映射设置
        FieldMappingEntity fieldMappingInfo = fieldMappingConfigMap.get(id);
        // Renders a mapping as "<target> = <value>" into the row's actionName and fills
        // fieldMappingData with target, operand, operator, custom value and date-rule data. The
        // value side is either a fixed value (no first field) rendered per field type, or an
        // expression of one or two context fields or system variables. Fixed values return before
        // the date-rule step; a missing config returns without setting anything, leaving the row
        // without a name.
        AddActionResult addActionResult = new AddActionResult();
        StringBuilder addActionName = new StringBuilder();
        if (fieldMappingInfo == null) {
            return;
        } else {
            // Null custom and actual values become empty strings on the cached config, so the
            // emptiness checks below treat null and "" alike.
            fieldMappingInfo.setCustomValue(Convert.toStr(fieldMappingInfo.getCustomValue(), ""));
            fieldMappingInfo.setActualValue(Convert.toStr(fieldMappingInfo.getActualValue(), ""));
        }
        WfpContextFieldEntity targetFieldEntity = null;
        // 构建字段映射名称(目标字段获取并赋值)
        if (fieldMappingInfo.getTargetField() > 0L) {
            targetFieldEntity = context2FieldMap.get(fieldMappingInfo.getTargetField());
            // A field with a positive detailTableId sits in a detail table and gets its sub-form
            // title as a bracketed prefix; field "Amount" in sub-form "Items" renders as
            // "[Items]Amount", with "(已删除)" appended when the field is marked deleted.
            if (fieldMap.get(Long.parseLong(targetFieldEntity.getFieldKey())).getDetailTableId() > 0L) {
                if (StringUtils.isNotBlank(detailField2FormNameMap.get(targetFieldEntity.getFieldKey()))) {
                    addActionName.append("[").append(detailField2FormNameMap.get(targetFieldEntity.getFieldKey())).append("]");
                } else {
                    addActionName.append(SystemEnv.getHtmlLabelName(118555, "[明细表]"));
                }
            }
            addActionName.append(fieldMap.get(Long.parseLong(targetFieldEntity.getFieldKey())).getName());
            if (fieldMap.get(Long.parseLong(targetFieldEntity.getFieldKey())).isDelete()) {
                addActionName.append("(").append(SystemEnv.getHtmlLabelName(61087, "已删除")).append(")");
            }
            // The target value sent to the editor is the context field's fieldKey, the same form
            // field id used for fieldMap.
            addActionResult.setTargetValue(targetFieldEntity.getFieldKey());
        } else {
            // Zero or negative targets are system variables, shown as "<show name>(系统)" with the
            // raw id as the target value.
            TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(fieldMappingInfo.getTargetField());
            addActionName.append(tempVariableEnum.getShowName()).append("(").append(SystemEnv.getHtmlLabelName(86353, "系统")).append(")");
            addActionResult.setTargetValue(fieldMappingInfo.getTargetField() + "");
        }

        addActionName.append(" = ");
        // 情况 固定值、上下文值
        if (fieldMappingInfo.getFirstField() == null) {
            // A fixed value is marked by the CUSTOM_VALUE type in firstValue instead of a field
            // id.
            addActionResult.setFirstValue(TempVariableEnum.CUSTOM_VALUE.getType());
            // 获取自定义参数,并处理自定义参数
            if (fieldMappingInfo.getTargetField() > 0L && StringUtils.isNotEmpty(Convert.toStr(fieldMappingInfo.getCustomValue(), null))) {
                // 获取字段信息
                WfFormFieldEntity fieldEntity = fieldMap.get(Long.parseLong(targetFieldEntity.getFieldKey()));
                // 是否自定义流程及表单
                boolean customProcess = isWeaForm ? TransFieldMappingUtil.isCustomProcess(fieldEntity) : false;
                // The DTO carries the field's component key, data template, layout and id;
                // transFieldTag fills it from the field, and the branches below read its field
                // mapping type.
                SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
                TransFieldMappingUtil.transFieldTag(fieldEntity, singleFieldInfoDTO, isWeaForm);
                singleFieldInfoDTO.setComponentKey(fieldEntity.getFieldType());
                singleFieldInfoDTO.setDataTemplateId(fieldEntity.getDataSourceId());
                singleFieldInfoDTO.setLayoutDetail(fieldEntity.getLayoutDetail());
                singleFieldInfoDTO.setFieldId(fieldEntity.getId() + "");
                // 处理字段映射中的缺陷问题
                if (fieldMappingInfo.getSecondField() != null && fieldMappingInfo.getSecondField() == -999L && fieldMappingUtil.judgeFilter(singleFieldInfoDTO)) {
                    // When the second field holds -999 and judgeFilter accepts the field, the
                    // cached config's second field is cleared and the row shows only "<target> = "
                    // with an empty custom value and no date rule.
                    fieldMappingInfo.setSecondField(null);
                    addActionResult.setCustomValue("");
                    addActionDataResult.setActionName(addActionName.toString());
                    addActionDataResult.setFieldMappingData(addActionResult);
                    return;
                }
                // 只有自定义的才会进入这里
                if (customProcess) {
                    // 属性信息
                    switch (singleFieldInfoDTO.getFieldMappingFieldType()) {
                        case EMPLOYEE_ORGANIZATION:
                        case EMPLOYEE_SCOPE:
                        case EMPLOYEE_SHARE:
                            // Organization-type values are rendered by
                            // employeeShareShowNameProcess, which also stores the custom value.
                            actionName = employeeShareShowNameProcess(singleFieldInfoDTO, fieldMappingInfo, addActionResult);
                            addActionName = addActionName.append(actionName);
                            break;
                        case CASCADE:
                        case SWITCH:
                            Map<String, Object> value = JSON.parseObject(fieldMappingInfo.getCustomValue() + "");
                            // Cascade and switch values replace the whole text built so far with
                            // the stored action name, so the row shows that name without the
                            // "target = " part; the parsed JSON object becomes the custom value.
                            addActionName = new StringBuilder(actionName);
                            addActionResult.setCustomValue(value);
                            break;
                        case COMBO_SELECT:
                            StringJoiner stringJoiner = new StringJoiner(",");
                            // Combo selects store a list of entries, each holding a JSON
                            // "dataOptions" array; every "content" across all entries is joined,
                            // so entries with contents A,B and C render "A,B,C".
                            List<Map<String, Object>> value1 = JSON.parseObject(fieldMappingInfo.getCustomValue() + "", new TypeReference<List<Map<String, Object>>>() {
                            });
                            for (Map<String, Object> jsonObject : value1) {
                                List<Map<String, String>> jsonObject1 = JSON.parseObject(Convert.toStr(jsonObject.get("dataOptions")), new TypeReference<List<Map<String, String>>>() {
                                });
                                jsonObject1.forEach(v -> stringJoiner.add(String.valueOf(v.get("content"))));
                            }
                            addActionName.append(stringJoiner.toString());
                            addActionResult.setCustomValue(value1);
                            break;
                        case SELECT:
                        case RADIO:
                        case CHECKBOX:
                        case BROWSER:
                        case ELECTRONIC_INVOICE:
                        case ANNEX:
                        case SIGNATURE:
                        case IMAGE_CHECKBOX:
                        case IMAGE_RADIOBOX:
                            StringJoiner stringJoiner1 = new StringJoiner(",");
                            // These types store one object whose "dataOptions" list supplies the
                            // "content" values, joined with commas; the whole object is passed on
                            // as the custom value.
                            JSONObject jsonObject = JSON.parseObject(Convert.toStr(fieldMappingInfo.getCustomValue(), null));
                            List dataOptions = (List) jsonObject.get("dataOptions");
                            dataOptions.forEach(v -> stringJoiner1.add(String.valueOf(((Map) v).get("content"))));
                            addActionName.append(stringJoiner1.toString());
                            addActionResult.setCustomValue(jsonObject);
                            break;
                        case RELATE_BROWSER:
                            // Related-browser values are re-resolved through browserDataProcess,
                            // which also stores the refreshed custom value.
                            String actionName1 = browserDataProcess(fieldEntity, singleFieldInfoDTO, fieldMappingInfo, addActionResult);
                            addActionName = addActionName.append(actionName1);
                            break;
                        default:
                            // Any other custom type stores a single object whose "content" is
                            // shown.
                            JSONObject jsonObject3 = JSON.parseObject(Convert.toStr(fieldMappingInfo.getCustomValue(), null));
                            addActionName.append(jsonObject3.get("content"));
                            addActionResult.setCustomValue(jsonObject3);
                            break;
                    }
                } else {
                    // 处理非自定义的名称获取
                    if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.BROWSER) {
                        // Browser values are resolved only when non-empty; an empty value appends
                        // nothing.
                        if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingInfo.getCustomValue(), ""))) {
                            String actionName1 = browserDataProcess(fieldEntity, singleFieldInfoDTO, fieldMappingInfo, addActionResult);
                            addActionName = addActionName.append(actionName1);
                        }
                    } else if (singleFieldInfoDTO.getFieldMappingFieldType() == FieldMappingFieldType.CHECKBOX) {
                        if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingInfo.getCustomValue(), ""))) {
                            // Checkbox values are a JSON array of option ids. For WeaForm the
                            // names come once from getOptionName, otherwise the options are
                            // queried again for each id. An id with no current option is looked up
                            // among deleted options and shown with "(已删除)"; if that fails too it
                            // is left out. With 11 named "Red" and deleted 12 named "Blue",
                            // ["11","12"] renders "Red,Blue(已删除)".
                            List<String> list = Convert.toList(String.class, JSON.parseArray(fieldMappingInfo.getCustomValue() + ""));
                            StringJoiner stringJoiner1 = new StringJoiner(",");
                            Map<String, String> optionName = getOptionName(singleFieldInfoDTO);
                            for (String optionId : list) {
                                Map<String, String> optionMap;
                                if (isWeaForm) {
                                    optionMap = optionName;
                                } else {
                                    optionMap = wfpFormUtil.getFieldOptions(Long.parseLong(targetFieldEntity.getFieldKey()), user.getUserId(), 0).stream().collect(Collectors.toMap(WfFieldOptionEntity::getKey, WfFieldOptionEntity::getName, (a, b) -> a));
                                }
                                String name = "";
                                if (optionMap.get(optionId) == null) {
                                    // 获取被删除的选项内容
                                    try {
                                        List<WfFieldOptionEntity> delOption = wfcFormRest.listFormFieldIdAndIds(Long.parseLong(targetFieldEntity.getFieldKey()), Arrays.asList(optionId), user.getUserId());
                                        if (CollectionUtils.isNotEmpty(delOption)) {
                                            name = delOption.get(0).getName() + "(" + SystemEnv.getHtmlLabelName(61087, "已删除") + ")";
                                        }
                                    } catch (Exception e) {
                                        log.error("获取删除的下拉框选项报错", e);
                                    }
                                } else {
                                    name = optionMap.get(optionId);
                                }
                                if (StringUtils.isNotEmpty(name)) {
                                    stringJoiner1.add(name);
                                }
                            }
                            addActionName.append(stringJoiner1.toString());
                            addActionResult.setCustomValue(list);
                            writeLog(addActionName + "==获取选项耗时");
                        }
                    } else if (fieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_SELECT) || fieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_RADIO)) {
                        // 下拉框数据数据处理
                        Map<String, String> optionName = getOptionName(singleFieldInfoDTO);
                        // Select and radio fields hold one option key; an empty value appends
                        // nothing, and a key missing from the current options is looked up among
                        // deleted ones, with lookup errors ignored so the text just stays empty.
                        String name = null;
                        if (!"".equals(fieldMappingInfo.getCustomValue() + "")) {
                            if (isWeaForm) {
                                name = optionName.get(String.valueOf(fieldMappingInfo.getCustomValue()));
                            } else {
                                // The non-WeaForm path compares each option key, as a string, with
                                // the stored value using equals and takes any match.
                                name = wfpFormUtil.getFieldOptions(Long.parseLong(targetFieldEntity.getFieldKey()), user.getUserId(), 0).stream().filter(v -> String.valueOf(v.getKey()).equals(fieldMappingInfo.getCustomValue())).findAny().map(v -> v.getName()).orElse(null);
                            }
                            if (name == null) {
                                try {
                                    List<WfFieldOptionEntity> delOption = wfcFormRest.listFormFieldIdAndIds(Long.parseLong(targetFieldEntity.getFieldKey()), Arrays.asList(fieldMappingInfo.getCustomValue() + ""), user.getUserId());
                                    if (CollectionUtils.isNotEmpty(delOption)) {
                                        name = delOption.get(0).getName() + "(" + SystemEnv.getHtmlLabelName(61087, "已删除") + ")";
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                        addActionName.append(name != null ? name : "");
                        addActionResult.setCustomValue(Convert.toStr(fieldMappingInfo.getCustomValue(), ""));
                        writeLog(addActionName + "==获取选项耗时");
                    } else {
                        // Other field types append the stored value as text.
                        addActionName.append(fieldMappingInfo.getCustomValue());
                        addActionResult.setCustomValue(Convert.toStr(fieldMappingInfo.getCustomValue(), ""));
                    }
                }
            } else {
                // System-variable targets and empty fixed values append the value as stored, which
                // is "" after the normalisation above.
                addActionName.append(fieldMappingInfo.getCustomValue());
                addActionResult.setCustomValue(Convert.toStr(fieldMappingInfo.getCustomValue(), ""));
            }
            // 固定值不处理日期跳过规则
            addActionDataResult.setActionName(addActionName.toString());
            addActionDataResult.setFieldMappingData(addActionResult);
            return;
        } else {
            // 上下文值
            if (fieldMappingInfo.getFirstField() != null) {
                // A positive first field is a context field rendered like the target, with
                // detail-table prefix and deleted marker; otherwise it is a system variable shown
                // as "<show name>(系统)".
                if (fieldMappingInfo.getFirstField() > 0L) {
                    WfpContextFieldEntity firstFieldEntity = context2FieldMap.get(fieldMappingInfo.getFirstField());
                    if (fieldMap.get(Long.parseLong(firstFieldEntity.getFieldKey())).getDetailTableId() > 0L) {
                        if (StringUtils.isNotBlank(detailField2FormNameMap.get(firstFieldEntity.getFieldKey()))) {
                            addActionName.append("[").append(detailField2FormNameMap.get(firstFieldEntity.getFieldKey())).append("]");
                        } else {
                            addActionName.append(SystemEnv.getHtmlLabelName(118555, "[明细表]"));
                        }
                    }
                    addActionName.append(fieldMap.get(Long.parseLong(firstFieldEntity.getFieldKey())).getName());
                    if (fieldMap.get(Long.parseLong(firstFieldEntity.getFieldKey())).isDelete()) {
                        addActionName.append("(").append(SystemEnv.getHtmlLabelName(61087, "已删除")).append(")");
                    }
                    addActionResult.setFirstValue(firstFieldEntity.getFieldKey() + "");
                } else {
                    TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(fieldMappingInfo.getFirstField());
                    addActionName.append(tempVariableEnum.getShowName()).append("(").append(SystemEnv.getHtmlLabelName(86353, "系统")).append(")");
                    addActionResult.setFirstValue(fieldMappingInfo.getFirstField() + "");
                }
            }
            // The operator and second operand are added only when both are set; the text reads
            // like "Total = Price * Qty" when the operation's symbol is "*". A first field with no
            // operation renders as a plain copy such as "Total = Price".
            if (fieldMappingInfo.getOperation() != null && fieldMappingInfo.getSecondField() != null) {
                addActionName.append(" " + ArithmeticOperatorEnum.getArithmeticOperatorEnum(fieldMappingInfo.getOperation()).getSymbol() + " ");
                addActionResult.setOperatorValue(fieldMappingInfo.getOperation() + "");
                if (fieldMappingInfo.getSecondField() > 0L) {
                    WfpContextFieldEntity secondFieldEntity = context2FieldMap.get(fieldMappingInfo.getSecondField());
                    if (fieldMap.get(Long.parseLong(secondFieldEntity.getFieldKey())).getDetailTableId() > 0L) {
                        if (StringUtils.isNotBlank(detailField2FormNameMap.get(secondFieldEntity.getFieldKey()))) {
                            addActionName.append("[").append(detailField2FormNameMap.get(secondFieldEntity.getFieldKey())).append("]");
                        } else {
                            addActionName.append(SystemEnv.getHtmlLabelName(118555, "[明细表]"));
                        }
                    }
                    addActionName.append(fieldMap.get(Long.parseLong(secondFieldEntity.getFieldKey())).getName());
                    if (fieldMap.get(Long.parseLong(secondFieldEntity.getFieldKey())).isDelete()) {
                        addActionName.append("(").append(SystemEnv.getHtmlLabelName(61087, "已删除")).append(")");
                    }
                    addActionResult.setSecondValue(secondFieldEntity.getFieldKey() + "");

                } else {
                    TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(fieldMappingInfo.getSecondField());
                    addActionName.append(tempVariableEnum.getShowName()).append("(").append(SystemEnv.getHtmlLabelName(86353, "系统")).append(")");
                    addActionResult.setSecondValue(fieldMappingInfo.getSecondField() + "");
                }
            }
        }

        // 日期跳过规则
        if (StringUtils.isNotEmpty(fieldMappingInfo.getDateRule())) {
            // Rule ids are sorted as strings before rendering, so "2,1" gives ["1","2"] and
            // "跳过周末,跳过公共假日"; ids other than "1" and "2" add no text but stay in the dateRule list.
            List<String> dateRule = Convert.toList(String.class, fieldMappingInfo.getDateRule().split(","));
            Collections.sort(dateRule);
            StringJoiner stringJoiner = new StringJoiner(",");
            for (String ruleId : dateRule) {
                if ("1".equals(ruleId)) {
                    stringJoiner.add(SystemEnv.getHtmlLabelName(124520, "跳过周末"));
                }
                if ("2".equals(ruleId)) {
                    stringJoiner.add(SystemEnv.getHtmlLabelName(124521, "跳过公共假日"));
                }
            }
            addActionResult.setDateRule(dateRule);
            addActionDataResult.setDateRuleStr(stringJoiner.toString());
        }
        addActionDataResult.setActionName(addActionName.toString());
        addActionDataResult.setFieldMappingData(addActionResult);
    }

    /**
     * 处理组织架构显示
     *
     * @param singleFieldInfoDTO
     * @param fieldMappingInfo
     * @return
     */
    private String employeeShareShowNameProcess(SingleFieldInfoDTO singleFieldInfoDTO, FieldMappingEntity fieldMappingInfo, AddActionResult addActionResult) {
        // Parses the stored JSON object and its "dataOptions" into FormDataOption entries,
        // resolves each entry's current name by type and returns comma-joined "<type
        // label>(<name>)" items; the object, holding the possibly replaced option list, becomes
        // the custom value. An empty or absent option list yields "" and leaves the custom value
        // unset.
        Map<String, Object> value = JSON.parseObject(fieldMappingInfo.getCustomValue() + "");
        StringJoiner stringJoiner = new StringJoiner(",");
        List<FormDataOption> dataOptions = JSON.parseArray(Convert.toStr(value.get("dataOptions")), FormDataOption.class);
        if (CollectionUtils.isNotEmpty(dataOptions)) {
            // 需要判断是否为当前人员创建的数据
            List<FormDataOption> formDataOptionList;
            // For the EmployeeShare component the options are passed to the form service together
            // with the current employee and its result is stored; the name loop below still walks
            // the parsed list.
            if ("EmployeeShare".equals(singleFieldInfoDTO.getComponentKey())) {
                // 处理成员表数据
                formDataOptionList = wfcFormRest.replaceEmployeeShareData(dataOptions, OrgUtil.transWeaUser2Employee(user));
            } else {
                formDataOptionList = dataOptions;
            }
            value.put("dataOptions", formDataOptionList);
            addActionResult.setCustomValue(value);
            // setContent writes the resolved name back into each parsed option; for components
            // other than EmployeeShare those are the objects stored in the custom value, so the
            // stored value carries the current names.
            for (FormDataOption dataOption : dataOptions) {
                String type = Convert.toStr(dataOption.getType().name(), "");
                String content = Convert.toStr(dataOption.getContent(), "");
                // An option id that is missing or cannot be converted becomes -1 before the name
                // lookup.
                Long optionId = Convert.toLong(dataOption.getOptionId(), -1L);
                String name;
                // Aliases share one lookup key: "resource" and "user" use "user", "department" and
                // "dept" use "dept", "channel" and "group" use "group". A lookup that returns an
                // empty name skips the option, so it adds no item to the text.
                switch (type) {
                    case "resource":
                    case "user":
                        String optionName = fieldMappingUtil.getMultiNameByType("user", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(58759, "人员") + "(" + optionName + ")";
                        break;
                    case "department":
                    case "dept":
                        optionName = fieldMappingUtil.getMultiNameByType("dept", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(58719, "部门") + "(" + optionName + ")";
                        break;
                    case "subcompany":
                        optionName = fieldMappingUtil.getMultiNameByType("subcompany", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(58721, "分部") + "(" + optionName + ")";
                        break;
                    case "organization":
                        optionName = fieldMappingUtil.getMultiNameByType("organization", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(157010, "组织") + "(" + optionName + ")";
                        break;
                    case "channel":
                    case "group":
                        optionName = fieldMappingUtil.getMultiNameByType("group", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(68058, "群组") + "(" + optionName + ")";
                        break;
                    case "role":
                        optionName = fieldMappingUtil.getMultiNameByType("role", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(56331, "角色") + "(" + optionName + ")";
                        break;
                    case "position":
                        optionName = fieldMappingUtil.getMultiNameByType("position", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(58882, "岗位") + "(" + optionName + ")";
                        break;
                    // "all" and "allExternal" need no lookup, and "employeeManager" shows the
                    // content stored with the option instead of a looked-up name.
                    case "all":
                        name = SystemEnv.getHtmlLabelName(58881, "所有人");
                        break;
                    case "employeeManager":
                        name = SystemEnv.getHtmlLabelName(122197, "分权管理员") + "(" + content + ")";
                        break;
                    case "external":
                        optionName = fieldMappingUtil.getMultiNameByType("external", optionId, user);
                        dataOption.setContent(optionName);
                        if (StringUtils.isEmpty(optionName)) {
                            continue;
                        }
                        name = SystemEnv.getHtmlLabelName(65439, "外部联系人") + "(" + optionName + ")";
                        break;
                    case "allExternal":
                        name = SystemEnv.getHtmlLabelName(160770, "所有外部人");
                        break;
                    // An unknown type still adds an empty item, so the joined text can hold an
                    // empty part, as in "人员(x),".
                    default:
                        name = "";
                }
                stringJoiner.add(name);
            }
        }
        return stringJoiner.toString();
    }


    //处理浏览框数据
    private String browserDataProcess(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO, FieldMappingEntity fieldMappingInfo, AddActionResult addActionResult) {
        // RelateBrowser values are a JSON object whose "dataOptions" entries carry "optionId";
        // other browsers store a plain list whose entries carry "id". Either way the ids are
        // re-queried and the stored entries are rebuilt from what the service returns, so names
        // are current and ids it does not return drop out.
        if ("RelateBrowser".equals(singleFieldInfoDTO.getComponentKey())) {
            JSONObject jsonObject = JSON.parseObject(Convert.toStr(fieldMappingInfo.getCustomValue(), null));
            List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) jsonObject.get("dataOptions");
            List<Map<String, Object>> newDataOptions = new ArrayList<>();
            StringJoiner nameStringJoiner = new StringJoiner(",");
            final List<String> optionIds = dataOptions.stream().map(dataOption ->
                    Convert.toStr(dataOption.get("optionId"), "")).collect(Collectors.toList());
            if (!optionIds.isEmpty()) {
                // 内部rpc获取content，可能会耗时
                List<BrowserEntity> browserEntities = wfcFieldShowDataRest.queryBrowserData(formFieldEntity, optionIds, simpleEmployee, user.getLanguageId());
                writeLog("获取浏览框值结束");
                // A null service result keeps the stored value unchanged and shows the stored
                // "content" values joined by commas.
                if (browserEntities == null) {
                    String content = dataOptions.stream().map(v -> String.valueOf(v.get("content"))).collect(Collectors.joining(","));
                    addActionResult.setCustomValue(jsonObject);
                    return content;
                }
                for (BrowserEntity browserEntity : browserEntities) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", browserEntity.getContent());
                    map.put("name", browserEntity.getContent());
                    map.put("optionId", browserEntity.getDataId());
                    nameStringJoiner.add(browserEntity.getContent());
                    newDataOptions.add(map);
                }
            }
            // With no ids the option list becomes empty and the text is "".
            jsonObject.put("dataOptions", newDataOptions);
            addActionResult.setCustomValue(jsonObject);
            return nameStringJoiner.toString();
        } else {
            List<Map<String, Object>> list = JSON.parseObject(fieldMappingInfo.getCustomValue() + "", new TypeReference<List<Map<String, Object>>>() {
            });
            List<Map<String, Object>> newList = new ArrayList<>();
            StringJoiner nameStringJoiner = new StringJoiner(",");
            final List<String> optionIds = list.stream().map(dataOption ->
                    Convert.toStr(dataOption.get("id"))).collect(Collectors.toList());
            if (!optionIds.isEmpty()) {
                // 内部rpc获取content，可能会耗时
                List<BrowserEntity> browserEntities = wfcFieldShowDataRest.queryBrowserData(formFieldEntity, optionIds, simpleEmployee, user.getLanguageId());
                writeLog("获取浏览框值结束");
                if (browserEntities == null) {
                    addActionResult.setCustomValue(list);
                    // On a null result the list form shows each entry's "content", or its "name"
                    // when content is absent.
                    return list.stream().map(map -> String.valueOf(map.get("content") != null ? map.get("content") : map.get("name"))).collect(Collectors.joining(","));
                }
                for (BrowserEntity browserEntity : browserEntities) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", browserEntity.getContent());
                    map.put("name", browserEntity.getContent());
                    map.put("id", browserEntity.getDataId());
                    nameStringJoiner.add(browserEntity.getContent());
                    newList.add(map);
                }
            }
            addActionResult.setCustomValue(newList);
            return nameStringJoiner.toString();
        }
    }


    /**
     * Loads every field of the related form with layout details, then fetches the titles of all
     * sub-forms referenced by detail fields in one call and records them in
     * detailField2FormNameMap. A positive detailTableId marks a detail-table field; duplicate
     * sub-form ids keep the first title and a null title becomes "".
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId) {
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        wfFormFieldCondition.setOtherParams(otherMap);
        List<WfFormFieldEntity> allField = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
        // distinct keeps one id per sub-form, so the title query asks for each sub-form once.
        List<Long> subFormIds = allField.stream().filter(v -> v.getDetailTableId() > 0l).map(WfFormFieldEntity::getDetailTableId).distinct().collect(Collectors.toList());
        WfSubFormCondition wfSubFormCondition = new WfSubFormCondition();
        wfSubFormCondition.setRelateFormId(relateFormId);
        wfSubFormCondition.setSubFormIds(subFormIds);
        List<WfSubFormEntity> subFormByCondition = wfcFormRest.getSubFormByCondition(wfSubFormCondition, user);
        Map<Long, String> subFormMap = subFormByCondition.stream().collect(Collectors.toMap(WfSubFormEntity::getId, v -> StringUtils.defaultString(v.getTitle()), (a, b) -> a));
        for (WfFormFieldEntity formFieldEntity : allField) {
            if (formFieldEntity.getDetailTableId() > 0l) {
                String subFormName = subFormMap.get(formFieldEntity.getDetailTableId());
                if (StringUtils.isNotBlank(subFormName)) {
                    detailField2FormNameMap.put(String.valueOf(formFieldEntity.getId()), subFormName);
                }
            }
        }
        return allField;
    }


    /**
     * No business log context is supplied by this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Highest order among the non-public actions' own triggerOrder and all order records, or -1
     * when there is none, so the first public action without a record gets order 0 in setData.
     */
    private int getMaxOrder(List<AddActionEntity> addActionEntityList, List<AddActionOrderEntity> addActionOrderEntityList) {
        int maxOrder = -1;
        for (AddActionEntity actionEntity : addActionEntityList) {
            if (!actionEntity.getPubaction()) {
                if (maxOrder < actionEntity.getTriggerOrder()) {
                    maxOrder = actionEntity.getTriggerOrder();
                }
            }
        }
        for (AddActionOrderEntity orderEntity : addActionOrderEntityList) {
            if (maxOrder < orderEntity.getTriggerOrder()) {
                maxOrder = orderEntity.getTriggerOrder();
            }
        }
        return maxOrder;
    }


    /**
     * Records the milliseconds since construction with a label; 35 ms and "设置列" give "耗时:35==设置列".
     */
    private void writeLog(String content) {
        long time = System.currentTimeMillis() - startTime;
        timeLog.add("耗时:" + time + "==" + content);
    }

    /**
     * Maps option key to option name for WeaForm fields and returns an empty map otherwise.
     * Without a data template, options come from the layout's "options" array; with none there it
     * queries the form service for the field with deleteType 0. With a data template they come
     * from wfpFormUtil, keeping the first name for a duplicate key. Any exception is logged and
     * the map filled so far is returned.
     */
    private Map<String, String> getOptionName(SingleFieldInfoDTO singleFieldInfoDTO) {
        Map<String, String> optionName = new HashMap<>();
        if (isWeaForm) {
            try {
                if (singleFieldInfoDTO.getDataTemplateId() == null || singleFieldInfoDTO.getDataTemplateId() <= 0l) {
                    String layoutDetail = singleFieldInfoDTO.getLayoutDetail();
                    // A blank layout leaves the map empty without any service query.
                    if (StringUtils.isNotBlank(layoutDetail)) {
                        JSONObject jsonObject = JSON.parseObject(layoutDetail);
                        List<Map> formOptions = Convert.toList(Map.class, jsonObject.get("options"));
                        if (CollectionUtils.isNotEmpty(formOptions)) {
                            for (Map option : formOptions) {
                                Map<String, Object> newOptions = option;
                                if (newComp) {
                                    // An option {valueKey:"a1", selectionId:"7", name:"High"} maps
                                    // "a1" to "High" for new components and "7" to "High"
                                    // otherwise.
                                    optionName.put(Convert.toStr(newOptions.get("valueKey")), Convert.toStr(newOptions.get("name")));
                                } else {
                                    optionName.put(Convert.toStr(newOptions.get("selectionId")), Convert.toStr(newOptions.get("name")));
                                }
                            }
                            return optionName;
                        } else {
                            WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
                            formFieldCondition.setFieldId(Long.parseLong(singleFieldInfoDTO.getFieldId()));
                            formFieldCondition.setDeleteType(0);
                            formFieldCondition.setRelateFormId(relateFormId);
                            formFieldCondition.setWorkflowId(workflowId);
                            List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, user.getUserId());
                            fieldOptions.forEach(fieldOptionEntity -> {
                                optionName.put(fieldOptionEntity.getKey(), fieldOptionEntity.getName());
                            });
                        }
                    }
                } else {
                    return wfpFormUtil.getFieldOptions(Long.parseLong(singleFieldInfoDTO.getFieldId()), user.getUserId(), 0).stream().collect(Collectors.toMap(WfFieldOptionEntity::getKey, WfFieldOptionEntity::getName, (a, b) -> a));
                }
            } catch (Exception e) {
                log.error("获取下拉框选项报错", e);
                return optionName;
            }

        }
        return optionName;
    }


}
