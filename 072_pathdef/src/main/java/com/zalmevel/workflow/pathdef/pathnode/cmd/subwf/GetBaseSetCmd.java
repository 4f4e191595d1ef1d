/*
 * Builds everything the base-settings form of a subworkflow trigger needs: form items, layout, a
 * value map, rule-condition parameters and several lookup maps, all returned in one result. It
 * first checks view permission, then loads one of three settings: an existing one, a copy to save
 * as, or a fresh default. execute drives the whole run, and the helpers fill instance fields as
 * side effects that later steps read: nodeTypeInfo, triSourceTypeInfo, diffFieldCascadeRules and
 * the deleteTriSource, deleteDiffField, deleteMergerField and deleteRuleField markers. So form
 * items must be built before the data map and the warning text, and the warning text before the
 * rule-field marker is copied into the result. Values that point at deleted nodes, tables or
 * fields are dropped, shown disabled or flagged for a warning.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfDetailAssignmentEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取基本设置参数命令类
 */
public class GetBaseSetCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    // 基本设置表单项样式
    private final int LAYOUT_LABEL_SPAN = 8;

    // 表单项key
    private final String ID = "id";

    // 触发名称
    private final String TRI_NAME = "triName";

    // 触发类型
    private final String TRI_TYPE = "triType";

    // 触发节点
    private final String TRI_NODE = "triNodeId";

    // 触发时间
    private final String TRI_TIME = "triTime";

    // 触发操作
    private final String TRI_OPERATION = "triOperation";
    /**
     * A second trigger-operation select that reuses the triOperation label but offers plain
     * approve/reject choices. Each key constant names the same entry in the layout, the form items
     * and the data map, so a renamed key has to stay consistent across all three.
     */
    private final String TRI_OPERATION2 = "triOperation2";
    // 触发来源
    private final String TRI_SOURCE = "triSource";

    // 按字段合并触发
    private final String MERGER_FIELD = "mergerField";
   // 触发明细表赋值设置
    private final String DETAIL_ASSIGNMENT = "splitDetail";

    // 触发条件
    private final String RULE = "ruleName";

    // 是否触发不同子流程
    private final String IS_DIFFWF = "diffWf";

    // 默认子流程
    private final String DEFAULT_SUBWF = "subWfId";

    // 选择字段
    private final String DIFFFIELDID = "diffFieldId";

    /**
     * Reads one setting by id, all settings of a node (for generated names), and the detail
     * settings used by the creator check.
     */
    @Autowired
    SubWfSetDao setDao;
    /**
     * Fixed-node lookups, used both for the trigger-node options and for the deleted-node check on
     * edit.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    /**
     * Used instead of nodeBaseDao when NodeUtil.isFree reports the stored trigger node as free.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    /**
     * Used only by getRuleParams, to read the workflow name for the condition title.
     */
    @Autowired
    BaseInfoDao wfpBaseInfoDao;
    /**
     * Supplies the first related form for the meeting-form layout decisions and the full
     * related-form list for trigger sources and field options.
     */
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    /**
     * Lists a form's fields and filters them by type tag for the select-field options.
     */
    @Autowired
    WfpFormUtil formUtil;
    /**
     * Maps the stored diffFieldId, a context-field id, to that field's key.
     */
    @Autowired
    WfpContextUtil wfpContextUtil;
    /**
     * Turns the stored rule id into the readable condition text placed under ruleName.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;
    /**
     * Shared helper for base info, browser formatting, merge and creator options, field-kind
     * predicates and the meeting-form test.
     */
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;
    /**
     * Returns the permission map keyed by sub-code that execute reads.
     */
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfBrowserDataUtil browserDataUtil;
    /**
     * Reports the deleted fields used by a condition.
     */
    @Autowired
    WfpConditionUtil conditionUtil;
    /**
     * Remote reference in the workflow_engine group, used only to read the detail forms of a
     * related form.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * 节点id
     */
    private String nodeId;

    /**
     * 工作流id
     */
    private String workflowId;

    /**
     * 子流程设置id
     */
    private String setId;

    /**
     * 另存为id
     */
    private String saveAsId;

    /**
     * 节点类型集合
     */
    private Map nodeTypeInfo = new HashMap();

    /**
     * 触发来源类型集合
     */
    private Map triSourceTypeInfo = new HashMap();

    /**
     * 触发字段级联关系
     */
    private Map diffFieldCascadeRules = new HashMap();

    /**
     * 触发来源是否已删除
     */
    private boolean deleteTriSource = false;

    /**
     * 规则字段是否已删除
     */
    private boolean deleteRuleField = false;

    /**
     * 选择字段是否已删除
     */
    private Map<String, Boolean> deleteDiffField = new HashMap();

    /**
     * 按字段合并触发的字段是否已删除
     */
    private Map<String, Boolean> deleteMergerField = new HashMap();

    /**
     * 命令
     * @param workflowId
     * @param nodeId
     * @param setId
     * @param saveAsId
     * @param user
     */
    public GetBaseSetCmd(String workflowId,String nodeId,String setId, String saveAsId,WeaUser user){
        // Ids arrive as strings. An empty setId makes the setting new, and a non-empty saveAsId
        // with it makes it a copy; execute uses these two tests to pick between getSetInfo,
        // getSaveAsSetInfo and getNewSetInfo.
        this.workflowId=workflowId;
        this.nodeId=nodeId;
        this.setId=setId;
        this.saveAsId=saveAsId;
        // user is a field declared outside this class; every lookup below passes it or its tenant
        // key and language.
        this.user=user;
    }

    /**
     * No business-log context is supplied for this read command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行命令
     * @param commandContext
     * @return
     */
    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext){
        // workflowId is converted once here, while getTriNodeOptions parses the same string
        // separately with Long.parseLong.
        Long longWorkflowId = DataTransUtil.getLongValue(this.workflowId);
        // 获取工作路经基本信息
        WfpBaseInfoEntity baseInfoEntity = this.subWfSetUtil.getBaseInfo(longWorkflowId, ModuleUtil.getModuleName(), this.user);
        // 根据数据，获取权限
        Map<String, Boolean> permissionInfo = this.pathAuthUtil.getAuthInfoMapByWorkflowId(longWorkflowId, baseInfoEntity.getSubCompanyId(), this.user);
        // 获取维护权限
        boolean pathEditAuth = permissionInfo.get(WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode());
        // View permission gates the whole command, whereas the edit flag read above only decides
        // later whether items are read-only. Both lookups unbox a Boolean from the map, so each
        // sub-code has to be present.
        if(!permissionInfo.get(WorkflowPermissionCode.PATH_MANAGE.getSubCode())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }
        // 获取流程相关联的主表
        WfpRelateFormEntity relateForm = this.relateFormUtil.getFirstRelateForm(longWorkflowId, this.user);
        // 是否是新增保存
        boolean isNew=Strings.isNullOrEmpty(this.setId);
        // 是否是另存为
        boolean isSaveAs=!Strings.isNullOrEmpty(this.saveAsId);
        // 获取子流程信息
        SubWfSetEntity setInfo= isNew ? ( isSaveAs ? getSaveAsSetInfo() :getNewSetInfo() ) : getSetInfo();
        // 新增或编辑时,填充建模类型
        addModuleType(setInfo);
        // 填充触发字段（将context_fieldid转成id,用于前台使用）
        parseDiffFieldId(setInfo);
        // 填充触发节点（编辑时，已删除节点不回显）
        clearTriNode(setInfo, isNew);
        // 构建表单
        WeaForm form=new WeaForm();
        // 获取表单项
        form.setItems(getFormItem(setInfo,relateForm,pathEditAuth));
        // 获取布局
        form.setLayout(getFormLayout(relateForm));
        // These puts rely on getFormItem having already run: getDatas reads deleteTriSource, and
        // the deleteDiffField and deleteMergerField maps were filled while the items were built.
        Map<String, Object> result = new HashMap(16);
        result.put("form",form);
        result.put("data",getDatas(isNew,isSaveAs,setInfo));
        // getRuleParams does its own base-info read for the workflow name.
        result.put("ruleParams",getRuleParams(setInfo));
        result.put("nodeTypeInfo",this.nodeTypeInfo);
        result.put("triSourceTypeInfo",this.triSourceTypeInfo);
        // Holds only the triSource mapping built in getTriSourceOption.
        result.put("diffFieldCascadeRules",this.diffFieldCascadeRules);
        // The util's module-type list joined with commas.
        result.put("browserModuleType",String.join(",", this.subWfSetUtil.getBrowaserModuleType()));
        result.put("formTypes", WfBrowserDataUtil.SUBFLOWLIMITRELATEFORMTYPE);
        // When this is false, every form item has already been made read-only in getFormItem.
        result.put("pathEditAuth",pathEditAuth);
        result.put("deleteDiffField",this.deleteDiffField);
        result.put("deleteMergerField",this.deleteMergerField);
        result.put("editWaringInfo", this.getWaringInfo(setInfo));
        // deleteRuleField is set inside getWaringInfo, so this put must stay after editWaringInfo
        // or it would always send false.
        result.put("deleteRuleField",this.deleteRuleField);
        return WeaResult.success(result);
    }

    /**
     * 新增或编辑时,填充建模类型
     * @param setInfo
     */
    private void addModuleType(SubWfSetEntity setInfo) {
       // A setting without a module type takes the current module name; getDatas later passes it
       // when formatting the subworkflow browser value.
       if(Strings.isNullOrEmpty(setInfo.getModuleType())){
           setInfo.setModuleType(ModuleUtil.getModuleName());
       }
    }

    /**
     * 填充触发字段（将context_fieldid转成id,用于前台使用）
     * @param setInfo
     */
    private void parseDiffFieldId(SubWfSetEntity setInfo) {
        // The stored diffFieldId is a context-field id and is replaced by that field's key, which
        // is the value checkDeleteDiffField later compares with the option ids. When the lookup
        // returns null, the raw stored value is kept.
        if(!Strings.isNullOrEmpty(setInfo.getDiffFieldId())){
            WfpContextFieldEntity fieldEntity = wfpContextUtil.getContextField(DataTransUtil.getLongValue(setInfo.getDiffFieldId()), this.user);
            if(fieldEntity!=null){
                setInfo.setDiffFieldId(fieldEntity.getFieldKey());
            }
        }
    }

    /**
     * 编辑时，已删除节点不回显
     * @param setInfo
     * @param isNew
     */
    private void clearTriNode(SubWfSetEntity setInfo, boolean isNew) {
        // New and save-as settings skip this check, so a save-as copy keeps its stored trigger
        // node here.
        if(isNew){
            return;
        }
        // 编辑时判断触发节点是否已删除
        Long triNodeId = DataTransUtil.getLongValue(setInfo.getTriNodeId());
        // Free and fixed nodes come from different DAOs; only the fixed-node query passes the
        // user's language.
        WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId)?
                this.freeNodeBaseDao.getNodeBaseInfo(DataTransUtil.getLongValue(this.workflowId), triNodeId, this.user.getTenantKey()):
                this.nodeBaseDao.getNodeBaseInfoMultilang(DataTransUtil.getLongValue(this.workflowId), triNodeId, this.user.getTenantKey(), this.user.getLanguageId());
        // A node with any non-zero deleteType clears triNodeId, which later makes getDatas drop
        // triNodeId from the data. A node that is not found at all leaves the value untouched
        // here.
        if(nodeBaseEntity!=null){
            setInfo.setTriNodeId(nodeBaseEntity.getDeleteType() != 0 ? null : setInfo.getTriNodeId());
        }
    }

    /**
     * 获取子流程信息
     * @return
     */
    private SubWfSetEntity getSetInfo() {
        // The lines below dereference the result, so setId has to resolve to a setting of the
        // current tenant.
        SubWfSetEntity subWfSet=this.setDao.getSetById(this.setId, TenantUtil.getCurrentTenantKey());

        // A blank trigger name is replaced by the label plus the setting's 1-based position among
        // the node's settings; for example, being third in the list gives the label followed by 3.
        // index grows on every pass, matched or not, so it always equals i + 1.
        if(Strings.isNullOrEmpty(subWfSet.getTriName())){
            List<SubWfSetEntity> subWfSetEntities = this.setDao.getSetListByNodeId(DataTransUtil.getLongValue(this.workflowId), this.nodeId, TenantUtil.getCurrentTenantKey());
            int index=1;
            String triName = SystemEnv.getHtmlLabelName(65944, "触发子流程");
            int size = subWfSetEntities.size();
            for(int i=0;i<size;i++){
                SubWfSetEntity subWfSetEntity = subWfSetEntities.get(i);
                if(subWfSetEntity.getId().equals(subWfSet.getId())){
                    subWfSet.setTriName(String.format("%s%s",triName,index));
                }
                index++;
            }
        }
        return subWfSet;
    }

    /**
     * 获取另存为的子流程信息
     * @return
     */
    private SubWfSetEntity getSaveAsSetInfo() {
        // Returned as read. If the loaded row carries an id, getFormItem locks triSource, diffWf
        // and diffFieldId just as it does for an edit.
        return this.setDao.getSetById(this.saveAsId, TenantUtil.getCurrentTenantKey());
    }

    /**
     * 获取新增时子流程信息
     * @return
     */
    private SubWfSetEntity getNewSetInfo() {
        // A fresh setting carries only the workflow id and LEAVE_NODE as its trigger time; other
        // values come from the form-item defaults.
        SubWfSetEntity subWfSetEntity=new SubWfSetEntity();
        subWfSetEntity.setWorkflowId(String.valueOf(this.workflowId));
        subWfSetEntity.setTriTime(WfpSubWfTriTimeEnum.LEAVE_NODE);
        return subWfSetEntity;
    }

    /**
     * 获取表单数据
     * @return
     */
    private Map<String, Object> getDatas(boolean isNew ,boolean isSaveAs,SubWfSetEntity setInfo) {
        // fastjson serializes the entity and parses it back into a plain map, so the keys are its
        // JSON property names; some of them are overwritten or removed below.
        Map<String, Object> datas=JSONObject.parseObject(JSONObject.toJSONString(setInfo), Map.class);
        // 编辑或另存为
        List<BrowserEntity> subWfId = new ArrayList<>();
        // A new blank setting has no subworkflow yet, so subWfId stays an empty list; edits and
        // copies format their stored id into browser entries.
        if(!isNew||isSaveAs){
            subWfId=this.subWfSetUtil.formatWorkflowBrowser(setInfo.getModuleType(), setInfo.getSubWfId(), this.user);
        }
        datas.put(DEFAULT_SUBWF,subWfId);
        // ruleName carries the condition text derived from ruleId rather than a raw id.
        datas.put(RULE, this.conditionSetUtil.getConditionCn(DataTransUtil.getLongValue(setInfo.getRuleId()), this.user));
        // mergerField is stored comma-separated and sent as a list, so "11,12" becomes ["11",
        // "12"]. Middle empty segments stay in this list, unlike in checkDeleteMergerField.
        if(!Strings.isNullOrEmpty(setInfo.getMergerField())){
          String[] mergerFields = setInfo.getMergerField().split(",");
          datas.put(MERGER_FIELD, Arrays.asList(mergerFields));
        }
        // 触发来源已删除时 对应地要将值置为空
        if(deleteTriSource){
            datas.put(TRI_SOURCE,"");
        }
        // The node list is loaded again, which re-puts the same entries into nodeTypeInfo. If
        // triNodeId matches no option, the key is removed from the data; this happens when it was
        // cleared, is null, or names a fork node, since fork nodes are excluded from the options.
        List<WeaFormOption> options = this.getTriNodeOptions();
        long triNodeIdCount = options.stream().filter(d->d.getId().equals(setInfo.getTriNodeId())).count();
        if(triNodeIdCount==0){
            datas.remove(TRI_NODE);
        }
        return datas;
    }

    /**
     * 获取layout布局
     * @param relateForm
     * @return
     */
    private List<List<WeaFormLayout>> getFormLayout(WfpRelateFormEntity relateForm) {
        // helpTipPostion is sent with this spelling and is shared by the three layouts that carry
        // a help tip.
        Map<String, Object> layoutOtherParams=new HashMap<>();
        layoutOtherParams.put("helpTipPostion", "afterLabel");
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        List<WeaFormLayout> id = new ArrayList<>();
        // The id row is hidden; it only carries the setting id through the form.
        WeaFormLayout layout=buildFormLayout(ID,"",new String[]{ID});
        layout.setHide(true);
        id.add(layout);
        List<WeaFormLayout> triName = new ArrayList<>();
        triName.add(buildFormLayout(TRI_NAME,SystemEnv.getHtmlLabelName(53549, "触发名称"),new String[]{TRI_NAME}));
        List<WeaFormLayout> triType = new ArrayList<>();
        triType.add(buildFormLayout(TRI_TYPE,SystemEnv.getHtmlLabelName(53550, "触发类型"),new String[]{TRI_TYPE}));
        List<WeaFormLayout> triNode = new ArrayList<>();
        triNode.add(buildFormLayout(TRI_NODE,SystemEnv.getHtmlLabelName(53551, "触发节点"),new String[]{TRI_NODE}));
        List<WeaFormLayout> triTime = new ArrayList<>();
        triTime.add(buildFormLayout(TRI_TIME,SystemEnv.getHtmlLabelName(53552, "触发时间"),new String[]{TRI_TIME}));
        List<WeaFormLayout> triOperation = new ArrayList<>();
        // Both operation rows use the same trigger-operation label.
        triOperation.add(buildFormLayout(TRI_OPERATION,SystemEnv.getHtmlLabelName(53553, "触发操作"),new String[]{TRI_OPERATION}));
        List<WeaFormLayout> triOperation2 = new ArrayList<>();
        triOperation2.add(buildFormLayout(TRI_OPERATION2,SystemEnv.getHtmlLabelName(53553, "触发操作"),new String[]{TRI_OPERATION2}));
        List<WeaFormLayout> triSource = new ArrayList<>();
        triSource.add(buildFormLayout(TRI_SOURCE,SystemEnv.getHtmlLabelName(53594, "触发来源"),new String[]{TRI_SOURCE}));

        List<WeaFormLayout> mergerField = new ArrayList<>();
        // The merge-by-field tip is the three-line text built by getHelpTip.
        WeaFormLayout mergerFieldLayout = buildFormLayout(MERGER_FIELD, SystemEnv.getHtmlLabelName(133761, "按字段合并触发"), new String[]{MERGER_FIELD});
        mergerFieldLayout.setHelpTip(this.getHelpTip());
        mergerFieldLayout.setOtherParams(layoutOtherParams);
        mergerField.add(mergerFieldLayout);

        List<WeaFormLayout> detailAssignment = new ArrayList<>();
        detailAssignment.add(buildFormLayout(DETAIL_ASSIGNMENT,SystemEnv.getHtmlLabelName(93346, "触发明细表赋值设置"),new String[]{DETAIL_ASSIGNMENT}));

        List<WeaFormLayout> rule = new ArrayList<>();
        rule.add(buildFormLayout(RULE,SystemEnv.getHtmlLabelName(53741, "触发条件"),new String[]{RULE}));
        List<WeaFormLayout> isDiffWf = new ArrayList<>();
        WeaFormLayout isDiffWfLayout = buildFormLayout(IS_DIFFWF, SystemEnv.getHtmlLabelName(75988, "触发不同子流程"), new String[]{IS_DIFFWF});
        isDiffWfLayout.setHelpTip(SystemEnv.getHtmlLabelName(97841, "可根据字段内容触发不同子流程"));
        isDiffWfLayout.setOtherParams(layoutOtherParams);
        isDiffWf.add(isDiffWfLayout);
        List<WeaFormLayout> subWf = new ArrayList<>();
        subWf.add(buildFormLayout(DEFAULT_SUBWF,SystemEnv.getHtmlLabelName(33776, "子流程"),new String[]{DEFAULT_SUBWF}));
        List<WeaFormLayout> diffFieldId = new ArrayList<>();
        WeaFormLayout diffFieldLayout = buildFormLayout(DIFFFIELDID, SystemEnv.getHtmlLabelName(53596, "选择字段"), new String[]{DIFFFIELDID});
        diffFieldLayout.setHelpTip(SystemEnv.getHtmlLabelName(98823, "选择字段内容为空时无法触发不同子流程"));
        diffFieldLayout.setOtherParams(layoutOtherParams);
        diffFieldId.add(diffFieldLayout);

        // The order rows are added here is the order they are displayed.
        formLayout.add(triName);
        formLayout.add(triType);
        formLayout.add(triNode);
        formLayout.add(triTime);
        formLayout.add(triOperation);
        formLayout.add(triOperation2);
        // For forms that isWeaMeeting accepts, the trigger-source, detail-assignment and
        // merge-by-field rows are left out, matching the items getFormItem leaves out.
        if(!this.subWfSetUtil.isWeaMeeting(relateForm)) {
            formLayout.add(triSource);
            formLayout.add(detailAssignment);
        }
        formLayout.add(rule);
        formLayout.add(isDiffWf);
        formLayout.add(subWf);
        formLayout.add(diffFieldId);
        if(!this.subWfSetUtil.isWeaMeeting(relateForm)){
          formLayout.add(mergerField);
        }
        return formLayout;
    }

    /**
     * 构建单个布局
     * @param id
     * @param label
     * @param items
     * @return
     */
    private WeaFormLayout buildFormLayout(String id,String label,String[] items){
        // Every layout gets the same label span of 8; the third constructor argument is passed as
        // null.
        WeaFormLayout formLayout=new WeaFormLayout(id, label, null,items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }

    /**
     * 构建表单项
     * @param setInfo
     * @param relateForm
     * @param isEdit
     * @return
     */
    private Map<String, WeaFormItem> getFormItem(SubWfSetEntity setInfo , WfpRelateFormEntity relateForm , boolean isEdit) {
        // Most items are put into this map near the end. The exception is the per-table field
        // selects, which getTriSourceOption adds directly under relate keys and detail-table ids,
        // and which then also pass through the read-only loop.
        Map<String, WeaFormItem> formItems = new HashMap<>(16);
        // 获取表单项
        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);
        WeaFormItem triName = new WeaFormItem(WeaFormItemType.INPUT);
        triName.setRequired(true);
        WeaFormItem triType = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> triTypeOptions = getTriTypeOption();
        triType.setOptions(triTypeOptions);
        // The first trigger type, AUTO, becomes the default.
        if(triTypeOptions.size()>0){
            triType.setValue(triTypeOptions.get(0).getId());
        }
        WeaFormItem triNode = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> triNodeOptions = getTriNodeOptions();
        triNode.setOptions(triNodeOptions);
        triNode.setRequired(true);
        if(triNodeOptions.size()>0){
            // The default node is the command's own nodeId when one is given. Otherwise it is a
            // START-type node found by scanning nodeTypeInfo; that map is a HashMap, so with
            // several START nodes which one wins is not fixed. Failing both, it is the first
            // option. A non-null empty nodeId with no START node stays the empty string, because
            // only null falls through to the first option.
            String defaultNodeId = this.nodeId;
            // 未指定节点时，默认选中开始节点
            if(Strings.isNullOrEmpty(this.nodeId)){
                Iterator iterator = nodeTypeInfo.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (nodeTypeInfo.get(key) != null && nodeTypeInfo.get(key).equals(WfpNodeType.START.getType())) {
                        defaultNodeId = (String) key;
                        break;
                    }
                }
            }
            if(defaultNodeId == null){
                defaultNodeId = triNodeOptions.get(0).getId();
            }
            triNode.setValue(defaultNodeId);
        }
        // The node can only be chosen when the command was not given a node of its own.
        triNode.setReadOnly(!Strings.isNullOrEmpty(this.nodeId));
        WeaFormItem triTime = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> triTimeOptions = getTriTimeOption();
        triTime.setOptions(triTimeOptions);
        // The list always has two entries, so get(0) is safe here and makes ARRIVE_NODE the item
        // default.
        triTime.setValue(triTimeOptions.get(0).getId());
        WeaFormItem triOperation = new WeaFormItem(WeaFormItemType.SELECT);

        // Both operation lists start with an empty option, so choosing no operation is possible.
        List<WeaFormOption> triOperations = getTriOperations();
        triOperation.setOptions(triOperations);
        WeaFormItem triOperation2 = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> triOperations2 = getTriOperations2();
        triOperation2.setOptions(triOperations2);
        // This has to run before the read-only loop below, because it sets deleteTriSource and
        // adds the per-table field selects to formItems.
        List<WeaFormOption> triSourceOptions = getTriSourceOption(setInfo,formItems);
        WeaFormItem triSource = new WeaFormItem(WeaFormItemType.SELECT);
        triSource.setOptions(triSourceOptions);
        // 新增时可选择，编辑和另存为时不可选择
        triSource.setReadOnly(!Strings.isNullOrEmpty(setInfo.getId()));
        triSource.setRequired(true);
        // Only a blank source gets a default: the first option, which is the main table of the
        // first related form.
        if(Strings.isNullOrEmpty(setInfo.getTriSource()) && triSourceOptions.size()>0){
            triSource.setValue(triSourceOptions.get(0).getId());
        }

        // allowSelectAll is passed to the multi-select. The options come from subWfSetUtil and are
        // then checked for stored ids that were deleted.
        Map<String, Object> mergerFieldOtherParams = new HashMap<>(16);
        mergerFieldOtherParams.put("allowSelectAll",true);
        WeaFormItem mergerField = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> mergerFieldOption = this.subWfSetUtil.getMergerFieldOptions(setInfo, this.user);
        mergerField.setOptions(mergerFieldOption);
        mergerField.setMultiple(true);
        mergerField.setOtherParams(mergerFieldOtherParams);
        // 按字段合并触发回显判断
        this.checkDeleteMergerField(setInfo, mergerFieldOption);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("canReversedChoose", false);
        // The detail-assignment radio offers ALL_DATA or TRI_DATA and defaults to TRI_DATA;
        // canReversedChoose=false is passed along with it.
        List<WeaFormOption> options=new ArrayList<>();
        options.add(new WeaFormOption("ALL_DATA", SystemEnv.getHtmlLabelName(WfpSubWfDetailAssignmentEnum.ALL_DATA.getName(),"")));
        options.add(new WeaFormOption("TRI_DATA",SystemEnv.getHtmlLabelName(WfpSubWfDetailAssignmentEnum.TRI_DATA.getName(),"")));
        WeaFormItem detailAssignment = new WeaFormItem(WeaFormItemType.RADIO);
        detailAssignment.setOptions(options);
        detailAssignment.setValue("TRI_DATA");
        detailAssignment.setOtherParams(otherParams);

        // rule and subWfId are CUSTOM items; their values come from the data map as ruleName text
        // and as browser entries.
        WeaFormItem rule=new WeaFormItem(WeaFormItemType.CUSTOM);
        WeaFormItem isDiffWf = new WeaFormItem(WeaFormItemType.SWITCH);
        // diffWf, like triSource and diffFieldId, is locked for a setting that has an id.
        isDiffWf.setReadOnly(!Strings.isNullOrEmpty(setInfo.getId()));
        WeaFormItem defaultSubWf=new WeaFormItem(WeaFormItemType.CUSTOM);
        defaultSubWf.setRequired(true);
        WeaFormItem diffFieldId = new WeaFormItem(WeaFormItemType.SELECT);
        // The options depend on setInfo.getTriSource(), so detail fields appear only for the
        // chosen detail table.
        List<WeaFormOption> diffFieldIdOption = this.getDiffFieldOptions(setInfo);
        // 选择字段回显判断
        this.checkDeleteDiffField(setInfo, diffFieldIdOption);
        diffFieldId.setOptions(diffFieldIdOption);
        diffFieldId.setRequired(true);
        diffFieldId.setReadOnly(!Strings.isNullOrEmpty(setInfo.getId()));
        //id
        formItems.put(ID,id);
        //触发名称
        formItems.put(TRI_NAME,triName);
        //触发类型
        formItems.put(TRI_TYPE,triType);
        //触发节点
        formItems.put(TRI_NODE,triNode);
        //触发时间
        formItems.put(TRI_TIME,triTime);
        //触发操作
        formItems.put(TRI_OPERATION,triOperation);
        formItems.put(TRI_OPERATION2,triOperation2);
        // Meeting forms get no trigger-source or detail-assignment item, mirroring getFormLayout.
        if(!this.subWfSetUtil.isWeaMeeting(relateForm)) {
            //触发来源
            formItems.put(TRI_SOURCE, triSource);
            formItems.put(DETAIL_ASSIGNMENT, detailAssignment);
        }
        //触发条件
        formItems.put(RULE,rule);
        //触发不同子流程
        formItems.put(IS_DIFFWF,isDiffWf);
        //子流程
        formItems.put(DEFAULT_SUBWF,defaultSubWf);
        //选择字段
        formItems.put(DIFFFIELDID,diffFieldId);
        if(!this.subWfSetUtil.isWeaMeeting(relateForm)){
          formItems.put(MERGER_FIELD,mergerField);
        }
        // 获取是否只读(如果isEdit,就可以修改，但是有特殊情况则不可编辑)
        for(String key : formItems.keySet()){
            WeaFormItem item = formItems.get(key);
            // 判断是否可编辑
            item.setReadOnly(!isEdit || item.isReadOnly());
            if(TRI_SOURCE.equals(key) && this.deleteTriSource){
                item.setReadOnly(false);
            }
            if(DIFFFIELDID.equals(key) && !this.deleteDiffField.isEmpty()){
                item.setReadOnly(false);
            }
            // Replacing the value of an existing key is not a structural change, so this put does
            // not break the key iteration.
            formItems.put(key, item);
        }
        return formItems;
    }

    /**
     * 获取选择字段下拉框选项
     * @param setInfo
     * @return
     */
    private List<WeaFormOption> getDiffFieldOptions(SubWfSetEntity setInfo) {
        // 获取流程关联的表单
        List<WfpRelateFormEntity> relateForms = this.relateFormUtil.getRelateFormList(DataTransUtil.getLongValue(this.workflowId), this.user);
        // triSource is read as a number to match detail-table ids. Main-table fields are always
        // included, while detail fields are included only when their table id equals it; with
        // triSource "12", for example, fields of detail table 12 join the main fields.
        List<WeaFormOption> hrmFieldOptions = new ArrayList<>();
        long triSource = DataTransUtil.getLongValue(setInfo.getTriSource());
        for(WfpRelateFormEntity relateForm : relateForms) {
            // 获取表单下所有符合要求的字段
            List<WfFormFieldEntity> allDiffFields = this.getAllDiffFields(relateForm);
            for (WfFormFieldEntity field : allDiffFields) {
                boolean detialField = field.isDetail() && field.getDetailTableId() == triSource;
                boolean mainField = !field.isDetail();
                if (mainField || detialField) {
                    // Deleted fields stay in the list with a bracketed deleted label appended and
                    // the option disabled, so a stored deleted value can still be shown.
                    String deleteDesc = field.isDelete() ? String.format("[%s]", SystemEnv.getHtmlLabelName(61087, "已删除")) : "";
                    String fieldName = String.format("%s%s", field.getName(), deleteDesc);
                    WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(field.getId()), fieldName);
                    option.setDisabled(field.isDelete());
                    hrmFieldOptions.add(option);
                }
            }
        }
        return hrmFieldOptions;
    }

    /**
     * 获取选择字段符合要求的所有单据类型字段
     * @param relateForm
     * @return
     */
    private List<WfFormFieldEntity> getAllDiffFields(WfpRelateFormEntity relateForm) {
        // 获取触发字段的类型
        List<WfFieldTypeTag> allDiffFieldType = this.getAllDiffFieldType();
        // 获取表单下所有字段
        List<WfFormFieldEntity> allFields = this.formUtil.getFormFieldList(relateForm.getId(), null, this.user.getUserId());
        // 存放符合触发字段的
        List<WfFormFieldEntity> allDiffFields = new ArrayList<>();
        // Fields matching each type tag are appended in tag order, followed by four more groups
        // chosen by subWfSetUtil predicates. The lists are concatenated as they are.
        for(WfFieldTypeTag diffFieldType : allDiffFieldType){
            List<WfFormFieldEntity> diffFields = this.formUtil.filterFieldByTypeTags(diffFieldType.getTag(), allFields, this.user.getUserId());
            allDiffFields.addAll(diffFields);
        }
        List<WfFormFieldEntity> employeeShare = allFields.stream().filter(f -> this.subWfSetUtil.isEmployeeShareField(f)).collect(Collectors.toList());
        List<WfFormFieldEntity> employeeScope = allFields.stream().filter(f -> this.subWfSetUtil.isEmployeeScopeField(f)).collect(Collectors.toList());
        List<WfFormFieldEntity> employeeOrganization = allFields.stream().filter(f -> this.subWfSetUtil.isEmployeeOrganization(f)).collect(Collectors.toList());
        List<WfFormFieldEntity> relateODoc = allFields.stream().filter(f -> this.subWfSetUtil.isRelateODoc(f)).collect(Collectors.toList());
        allDiffFields.addAll(employeeShare);
        allDiffFields.addAll(employeeScope);
        allDiffFields.addAll(employeeOrganization);
        allDiffFields.addAll(relateODoc);
        return allDiffFields;
    }

    /**
     * 触发字段的类型(工作流支持的字段)
     * @return
     */
    private List<WfFieldTypeTag> getAllDiffFieldType() {
       // This fixed tag list decides which field kinds can drive a different-subworkflow choice,
       // and its order sets the order of those options.
       List<WfFieldTypeTag> allDiffFieldType = new ArrayList<>();
       allDiffFieldType.add(WfFieldTypeTag.WF_SINGLE_BOX);
       allDiffFieldType.add(WfFieldTypeTag.WF_MULTIPLE_BOX);
       allDiffFieldType.add(WfFieldTypeTag.WF_SELECT_MENU);
       allDiffFieldType.add(WfFieldTypeTag.WF_TREE);
       // 2、人员浏览框、部门浏览框、
       allDiffFieldType.add(WfFieldTypeTag.WF_HRMRESOURCE);
       allDiffFieldType.add(WfFieldTypeTag.WF_DEPARTMENT);
       // 3、分部浏览框、单据收发文类型
       allDiffFieldType.add(WfFieldTypeTag.WF_SUB_COMPANY);
       allDiffFieldType.add(WfFieldTypeTag.WF_DOC_RECEIVE_SEND);
       // 4、项目浏览框、 任务浏览框、 文档浏览框、流程浏览框、日程浏览框
       allDiffFieldType.add(WfFieldTypeTag.WF_PROJECT);
       allDiffFieldType.add(WfFieldTypeTag.WF_TASK);
       allDiffFieldType.add(WfFieldTypeTag.WF_DOCUMENT);
       allDiffFieldType.add(WfFieldTypeTag.WF_APPROVE);
       allDiffFieldType.add(WfFieldTypeTag.WF_SCHEDULE);
       // 5、客户浏览框、线索浏览框、联系人浏览框、商机浏览框、产品浏览框、活动浏览框、报价浏览框、竞争对手浏览框、绩效考核浏览框
       allDiffFieldType.add(WfFieldTypeTag.WF_CLIENT);
       allDiffFieldType.add(WfFieldTypeTag.WF_CLUE);
       allDiffFieldType.add(WfFieldTypeTag.WF_CUSTOMER_CONTACT);
       allDiffFieldType.add(WfFieldTypeTag.WF_BUSINESS);
       allDiffFieldType.add(WfFieldTypeTag.WF_PRODUCT);
       allDiffFieldType.add(WfFieldTypeTag.WF_ACTIVE);
       allDiffFieldType.add(WfFieldTypeTag.WF_QUOTATION);
       allDiffFieldType.add(WfFieldTypeTag.WF_OPPONENT);
       allDiffFieldType.add(WfFieldTypeTag.WF_PERFORMANCE);
       // 6、报表浏览框、考勤统计浏览框
       allDiffFieldType.add(WfFieldTypeTag.WF_REPORT);
       allDiffFieldType.add(WfFieldTypeTag.WF_ATTEND);
       return allDiffFieldType;
    }

    /**
     * 获取触发类型选项
     * @return
     */
    private List<WeaFormOption> getTriTypeOption() {
        List<WeaFormOption> options = new ArrayList<>();
        // Option ids are the enum constant names; each label comes from the enum's label id, with
        // fallback text.
        options.add(new WeaFormOption("AUTO", SystemEnv.getHtmlLabelName(WfpSubWfTriTypeEnum.AUTO.getName(), "自动触发")));
        options.add(new WeaFormOption("MANUAL", SystemEnv.getHtmlLabelName(WfpSubWfTriTypeEnum.MANUAL.getName(), "手动触发")));
        return options;
    }

    /**
     * 获取触发节点选项
     * @return
     */
    private List<WeaFormOption> getTriNodeOptions() {
        // Long.parseLong throws on a non-numeric workflowId. Besides returning options, this fills
        // nodeTypeInfo with node id to node type, which getFormItem reads to find the start node
        // and which is also returned to the page.
        String tenantKey = TenantUtil.getCurrentTenantKey();
        // 获取所有节点基础信息
        List<WfpNodeBaseEntity> nodeBaseEntities = this.nodeBaseDao.getNodeBaseInfoByWorkflowid(Long.parseLong(this.workflowId), tenantKey, this.user.getLanguageId());
        List<WeaFormOption> options = new ArrayList<>();
        for(WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities){
            // 排除分叉起始和分叉结束节点
            if(nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                continue;
            }
            String nodeId = String.valueOf(nodeBaseEntity.getId());
            options.add(new WeaFormOption(nodeId, nodeBaseEntity.getNodeName()));
            this.nodeTypeInfo.put(nodeId, nodeBaseEntity.getNodeType().getType());
        }
        return options;
    }

    /**
     * 获取触发时间选项
     * @return
     */
    private List<WeaFormOption> getTriTimeOption() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("ARRIVE_NODE", SystemEnv.getHtmlLabelName(WfpSubWfTriTimeEnum.ARRIVE_NODE.getName(), "到达节点")));
        options.add(new WeaFormOption("LEAVE_NODE", SystemEnv.getHtmlLabelName(WfpSubWfTriTimeEnum.LEAVE_NODE.getName(), "离开节点")));
        return options;
    }

    /**
     * 获取触发操作选项
     * @return
     */
    private List<WeaFormOption> getTriOperations() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("", ""));
        options.add(new WeaFormOption("LAST_NODE_APPRIVE", SystemEnv.getHtmlLabelName(WfpSubWfTriOperationEnum.LAST_NODE_APPRIVE.getName(), "上一节点批准")));
        options.add(new WeaFormOption("LAST_NODE_REJECT", SystemEnv.getHtmlLabelName(WfpSubWfTriOperationEnum.LAST_NODE_REJECT.getName(), "上一节点退回")));
        return options;
    }

    /**
     * 获取触发操作选项
     * @return
     */
    private List<WeaFormOption> getTriOperations2() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("", ""));
        options.add(new WeaFormOption("APPRIVE", SystemEnv.getHtmlLabelName(WfpSubWfTriOperationEnum.APPRIVE.getName(), "批准")));
        options.add(new WeaFormOption("REJECT", SystemEnv.getHtmlLabelName(WfpSubWfTriOperationEnum.REJECT.getName(), "退回")));
        return options;
    }

    /**
     * 获取触发来源选项
     * @param setInfo
     * @param formItems
     * @return
     */
    private List<WeaFormOption> getTriSourceOption(SubWfSetEntity setInfo,Map<String, WeaFormItem> formItems) {
        // main collects one relate key per related form, and detail collects the ids of their
        // detail forms; both lists are returned as triSourceTypeInfo. cascadeRules maps each
        // source id to itself and is stored under triSource.
        List<String> main = new ArrayList<>();
        List<String> detail = new ArrayList<>();
        List<WeaFormOption> options = new ArrayList<>();
        Map cascadeRules = new HashMap(16);
        // 获取所有关联表单
        List<WfpRelateFormEntity> relateForms = this.relateFormUtil.getRelateFormList(DataTransUtil.getLongValue(this.workflowId), this.user);
        // 查找关联表单中的明细
        for(WfpRelateFormEntity relateForm : relateForms){
            // Each related form adds a main-table option keyed by its relate key, all with the
            // same main-table label.
            String name = SystemEnv.getHtmlLabelName(63188, "主表");
            String releateKey = String.valueOf(relateForm.getRelateKey());
            options.add(new WeaFormOption(releateKey,name));
            main.add(releateKey);
            // 查询所有选择字段
            List<WfFormFieldEntity> allDiffFields = this.getAllDiffFields(relateForm);
            // 主表的和明细的分开进行保存
            this.mainDiffFieldFormItem(releateKey, allDiffFields,formItems);
            // The field list is fetched once per related form and reused for its main select and
            // for each of its detail selects.
            cascadeRules.put(releateKey,releateKey);
            WfSubFormCondition condition=new WfSubFormCondition();
            condition.setWorkflowId(DataTransUtil.getLongValue(this.workflowId));
            condition.setRelateKey(relateForm.getRelateKey());
            // Detail forms are fetched by workflow id and relate key. Each becomes an option keyed
            // by its id and titled by its title, plus a field select stored under the same id.
            List<WfSubFormEntity> subForms = this.wfcFormRest.getSubFormByCondition(condition, this.user);
            for(WfSubFormEntity subForm : subForms){
                name= subForm.getTitle();
                String subFormId = String.valueOf(subForm.getId());
                options.add(new WeaFormOption(subFormId,name));
                detail.add(subFormId);
                this.detailDiffFieldFormItem(subForm.getId(), allDiffFields, formItems);
                cascadeRules.put(subFormId,subFormId);
            }
            if(setInfo.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL){
                // This is recomputed for each relate form against the detail tables gathered so
                // far, so the last pass checks all of them. A main-table source never sets the flag.
                this.deleteTriSource = !detail.contains(setInfo.getTriSource());
            }
        }
        // Written after the loop, so both lists cover every related form.
        this.triSourceTypeInfo.put("main", main);
        this.triSourceTypeInfo.put("detail", detail);
        this.diffFieldCascadeRules.put(TRI_SOURCE, cascadeRules);
        return options;
    }

    /**
     * 主表数据处理
     * @param strReleateKey 主表关联key
     * @param hrmFields 存放主表字段
     * @param formItems 增加主表项
     */
    private void mainDiffFieldFormItem(String strReleateKey,List<WfFormFieldEntity> hrmFields , Map<String, WeaFormItem> formItems) {
        // Builds a required select of the non-detail fields and stores it in formItems under the
        // relate key; deleted fields get the same suffix and disabled flag as elsewhere.
        List<WeaFormOption> hrmFieldOptions = new ArrayList<>();
        for(WfFormFieldEntity field : hrmFields){
            if(field.isDetail()){
                continue;
            }
            String deleteDesc = field.isDelete() ? String.format("[%s]",SystemEnv.getHtmlLabelName(61087, "已删除")) : "";
            String fieldName = String.format("%s%s", field.getName(), deleteDesc);
            WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(field.getId()), fieldName);
            option.setDisabled(field.isDelete());
            hrmFieldOptions.add(option);
        }
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.SELECT);
        formItem.setOptions(hrmFieldOptions);
        formItem.setRequired(true);
        formItems.put(strReleateKey, formItem);
    }

    /**
     * 明细表处理
     * @param subFormId 明细表id
     * @param hrmFields 明细表下的字段
     * @param formItems 表单
     */
    private void detailDiffFieldFormItem(long subFormId , List<WfFormFieldEntity> hrmFields , Map<String, WeaFormItem> formItems) {
        // Same as the main-table select, but keeps only detail fields whose table id equals
        // subFormId, and stores the select under that id as a string.
        List<WeaFormOption> hrmFieldOptions = new ArrayList<>();
        for(WfFormFieldEntity field : hrmFields){
            if(field.isDetail() && field.getDetailTableId()==subFormId){
              String deleteDesc = field.isDelete() ? String.format("[%s]",SystemEnv.getHtmlLabelName(61087, "已删除")) : "";
              String fieldName = String.format("%s%s", field.getName(), deleteDesc);
              WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(field.getId()), fieldName);
              option.setDisabled(field.isDelete());
              hrmFieldOptions.add(option);
            }
        }
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.SELECT);
        formItem.setOptions(hrmFieldOptions);
        formItem.setRequired(true);
        formItems.put(String.valueOf(subFormId), formItem);
    }

    /**
     * 获取规则参数，放给前台
     * @param setInfo
     * @return
     */
    private Map<String, Object> getRuleParams(SubWfSetEntity setInfo) {
        // The workflow name is read using this setting's workflowId, so that id must resolve. The
        // title is the label followed by the name in full-width parentheses.
        String workflowId = setInfo.getWorkflowId();
        WfpBaseInfoEntity wfpPathEntity = this.wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(workflowId), this.user.getTenantKey(), ModuleUtil.getModule());
        String name = SystemEnv.getHtmlLabelName(86167,"子流程触发条件");
        String conditionName = String.format("%s（%s）",name, wfpPathEntity.getWorkflowName());
        Map<String, Object> ruleParams = new HashMap<>();
        ruleParams.put("source", ConditionSource.SUBWF.getType());
        ruleParams.put("conditionKey", setInfo.getRuleId());
        ruleParams.put("workflowId", setInfo.getWorkflowId());
        ruleParams.put("conditionName", conditionName);
        // Detail-table parameters are added only for a detail-type source with a non-empty id; a
        // main-table source sends none.
        if(!Strings.isNullOrEmpty(setInfo.getTriSource()) && setInfo.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL){
            ruleParams.put("detailTable", true);
            ruleParams.put("detailTableId", setInfo.getTriSource());
        }
        return ruleParams;
    }

    /**
     * 触发条件中的字段是否被删除
     * @param subWfSet
     * @return
     */
    private boolean isRuleFieldDelete(SubWfSetEntity subWfSet) {
        // Returns true when the condition reports at least one deleted field; a null or empty list
        // counts as nothing deleted.
        List<Long> deletedRuleFieldId = this.conditionUtil.getDeletedConditionFields(DataTransUtil.getLongValue(subWfSet.getRuleId()), this.user);
        return !CollectionUtils.isEmpty(deletedRuleFieldId);
    }

    /**
     * 选择字段数据是否已删除
     * @param setInfo
     * @param diffFieldIdOption
     */
    private void checkDeleteDiffField(SubWfSetEntity setInfo, List<WeaFormOption> diffFieldIdOption) {
        // Nothing is stored, so there is nothing to flag.
        if(Strings.isNullOrEmpty(setInfo.getDiffFieldId())){
           return;
        }
        boolean isExist = false;
        // The first pass only checks whether the stored id appears among the options at all.
        for(WeaFormOption option : diffFieldIdOption){
            boolean isDiffFieldId = DataTransUtil.null2String(setInfo.getDiffFieldId()).equals(option.getId());
           if(isDiffFieldId){
              isExist = true;
           }
        }
        // && binds before ||. A matching but disabled option, meaning a deleted field, is flagged
        // under its id. If no option matched, every option id is flagged, so the map is non-empty
        // whenever options exist; an empty option list flags nothing. A non-empty map unlocks
        // diffFieldId and adds a warning.
        for(WeaFormOption option : diffFieldIdOption){
            boolean isDiffFieldId = DataTransUtil.null2String(setInfo.getDiffFieldId()).equals(option.getId());
            if(isDiffFieldId && option.isDisabled() || !isExist){
              this.deleteDiffField.put(option.getId(), true);
            }
        }
    }

    /**
     * 按字段合并触发的字段是否已删除
     * @param setInfo
     * @param mergerFieldOption
     */
    private void checkDeleteMergerField(SubWfSetEntity setInfo, List<WeaFormOption> mergerFieldOption) {
        String mergerField = setInfo.getMergerField();
        if(Strings.isNullOrEmpty(mergerField)){
            return;
        }
        // Each non-empty comma-separated id is checked on its own, so "7,,9" checks 7 and 9.
        // Flagging works as in checkDeleteDiffField: a disabled match flags that id, and an id
        // missing from all options flags every option id.
        String[] mergerFieldArr = mergerField.split(",");
        for(String field : mergerFieldArr){
            if(!Strings.isNullOrEmpty(field)){
                boolean isExist = false;
                for(WeaFormOption option : mergerFieldOption){
                    boolean isMergerField = field.equals(option.getId());
                    if(isMergerField){
                       isExist = true;
                    }
                }
                for(WeaFormOption option : mergerFieldOption){
                    boolean isMergerField = field.equals(option.getId());
                    if(isMergerField && option.isDisabled() || !isExist){
                       this.deleteMergerField.put(option.getId(), true);
                    }
                }
            }
        }
    }

    /**
     * 发起人值是否被删除
     * @param setInfo
     * @return
     */
    private boolean checkDeleteCreatorValue(SubWfSetEntity setInfo) {
        // With no detail settings there is no creator value to check, so the answer is false.
        List<SubWfDetailSetEntity> detailSets = this.setDao.getAllDetailSet(setInfo.getId(), this.user.getTenantKey());
        if(CollectionUtils.isEmpty(detailSets)){
            return false;
        }
        for(SubWfDetailSetEntity detailSet : detailSets){
            // Only creators taken from a main-request field are checked; all other creator types
            // are skipped.
            if(detailSet.getCreatorType() != WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD){
               continue;
            }
            String creatorValue = detailSet.getCreatorValue();
            boolean isExist = false;
            // The creator field options are loaded again for each checked detail setting. The
            // first creator value that matches no option, or matches a disabled one, returns true
            // immediately.
            List<WeaFormOption> fields = this.subWfSetUtil.getCreatorFieldOptions(setInfo, this.user);
            for(WeaFormOption option : fields){
                if(option.getId().equals(creatorValue)){
                   isExist = true;
                   if(option.isDisabled()){
                      return true;
                   }
                }
            }
            if(!isExist){
               return true;
            }
        }
        return false;
    }

    /**
     * 组织帮助提示语
     * @return
     */
    private String getHelpTip(){
        // Three label texts, one per line, shown as the merge-by-field help tip.
        String one = SystemEnv.getHtmlLabelName(133762, "1、若未选择字段，则明细行不会合并触发子流程");
        String two = SystemEnv.getHtmlLabelName(133763, "2、若选择了字段，则明细表中该字段值相同的明细行会合并触发；选择多个字段，则明细表中这些字段值完全相同的明细行才能合并触发");
        String three = SystemEnv.getHtmlLabelName(133764, "3、满足合并触发的明细行，若对应的是触发不同流程，则实际也无法合并");
        return String.format("%s\n%s\n%s", one, two, three);
    }

    /**
     * 组织提示语(触发来源、触发条件、选择字段、按字段合并触发、发起人)
     * @return
     */
    private String getWaringInfo(SubWfSetEntity subWfSet){
        // Each flagged area adds its label. With none the result is an empty string; otherwise the
        // labels are joined with the enumeration comma, so a flagged source and a flagged
        // condition give their two labels joined by 、.
        List<String> item = new ArrayList<>();
        if(this.deleteTriSource){
           item.add(SystemEnv.getHtmlLabelName(53594, "触发来源"));
        }
        // Besides adding a label, this sets deleteRuleField, which execute puts into the result
        // right after this call.
        if(this.isRuleFieldDelete(subWfSet)) {
           this.deleteRuleField = true;
           item.add(SystemEnv.getHtmlLabelName(53741, "触发条件"));
        }
        if(!this.deleteDiffField.isEmpty()){
           item.add(SystemEnv.getHtmlLabelName(53596, "选择字段"));
        }
        if(!this.deleteMergerField.isEmpty()){
           item.add(SystemEnv.getHtmlLabelName(133761, "按字段合并触发"));
        }
        // Performs the detail-set lookup; the outcome only adds a label and is not kept in a
        // field.
        if(this.checkDeleteCreatorValue(subWfSet)){
           item.add(SystemEnv.getHtmlLabelName(53710, "子流程发起人"));
        }
        if (item.isEmpty()){
          return "";
        }
        return String.join("、", item);
    }
}
