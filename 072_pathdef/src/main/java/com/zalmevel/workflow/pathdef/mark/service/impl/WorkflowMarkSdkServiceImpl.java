/*
 * Workflow-module implementation of the numbering SDK hooks that its parent class calls. It
 * answers permission and type questions about a workflow id and resolves the form fields a number
 * definition points at. It also turns submitted field values into the text placed in a generated
 * number, and forwards audit logs and number records to utilities and remote services. Most
 * lookups start from the workflow id, find its first related form through FormRelateServiceImpl,
 * query fields from the engine's form REST service by field-context id, and copy the results into
 * the SDK's MarkSdk entity types. The context id that addMarkSdkContextId returns is the kind of
 * id that getMarkSdkFieldId, getMarkSdkRelateFieldInfo and dealMarkSdkFieldValue take back.
 * dealMarkSdkFieldValue reads it from a mark field's relate value. Besides injected collaborators,
 * the only shared state is the static tagMap, which is filled once when the class loads.
 */
package com.zalmevel.workflow.pathdef.mark.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.hrm.remote.HrmDepartmentCodeRemoteService;
import com.zalmevel.common.hrm.standard.HrmDepartmentCode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.mark.WfcMarkRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.mark.annotation.MarkHandler;
import com.zalmevel.workflow.mark.cmd.compose.DoComposeMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoMarkReserveCmd;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkFieldTypeShowEnum;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkReserveBrowserType;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodeInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodelinkEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
import com.zalmevel.workflow.mark.services.impl.MarkSDKServiceImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.MarkLogSeqAloneTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkAbbrUtils;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.mark.cmd.markCompose.DealETMarkSeqDataCmd;
import com.zalmevel.workflow.pathdef.mark.util.MarkOperateLogUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 编号生成sdk实现
 */
@Component
@MarkHandler(moduleType = ModuleType.WORKFLOW)
public class WorkflowMarkSdkServiceImpl extends MarkSDKServiceImpl {

    /**
     * Used only by the two remote record methods and the log-array append in
     * dealMarkSdkFieldValue, which log failures here instead of throwing them.
     */
    private static Logger logger = LoggerFactory.getLogger(WorkflowMarkSdkServiceImpl.class);

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private MarkOperateLogUtil markOperateLogUtil;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private MarkAbbrUtils markAbbrUtils;

    @Autowired
    private MarkFieldUtils markFieldUtils;

    /**
     * Remote HRM service that supplies department codes, used by getDepCodeById and
     * getDepCodesByIdList.
     */
    @RpcReference(group = "hrm")
    private HrmDepartmentCodeRemoteService hrmDepartmentCodeRemoteService;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Remote form service of the workflow engine; every field and option lookup in this class goes
     * through it.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * Holds the same type as comInfoUtil. dealMultiling uses this field and judgeMarkObjIdPersonal
     * uses comInfoUtil.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Maps a workflow field tag to the browser type whose name replaces a field's type in
     * getMarkSdkRelateFieldInfoList when the workflow's first related form is not a WEA_FORM. It
     * is filled once in the static block below and is not changed anywhere else in this class.
     */
    public static final Map<WfFieldTypeTag, MarkReserveBrowserType> tagMap =
            new HashMap<WfFieldTypeTag, MarkReserveBrowserType>();

    static {
        tagMap.put(WfFieldTypeTag.WF_TEXT, MarkReserveBrowserType.TEXT);//         文本框
        tagMap.put(WfFieldTypeTag.WF_TEXTAREA, MarkReserveBrowserType.TEXTAREA);//         多文本框
        tagMap.put(WfFieldTypeTag.WF_NUMBER, MarkReserveBrowserType.NUMBERCOMPONENT);//         数字
        tagMap.put(WfFieldTypeTag.WF_EMAIL, MarkReserveBrowserType.EMAIL);//         电子邮件
        tagMap.put(WfFieldTypeTag.WF_MOBILE, MarkReserveBrowserType.PHONE);//         手机
        tagMap.put(WfFieldTypeTag.WF_TELEPHONE, MarkReserveBrowserType.MOBILE);//         电话
        tagMap.put(WfFieldTypeTag.WF_IDCARD, MarkReserveBrowserType.IDCARD);//         证件号码
        tagMap.put(WfFieldTypeTag.WF_ANNEX, MarkReserveBrowserType.FILECOMPONENT);//         附件上传
        tagMap.put(WfFieldTypeTag.WF_SINGLE_BOX, MarkReserveBrowserType.RADIOBOX);//         单选框
        tagMap.put(WfFieldTypeTag.WF_MULTIPLE_BOX, MarkReserveBrowserType.CHECKBOX);//         多选框
        tagMap.put(WfFieldTypeTag.WF_SELECT_MENU, MarkReserveBrowserType.SELECT);//         下拉菜单
        tagMap.put(WfFieldTypeTag.WF_SELECT_MULTISTAGE, MarkReserveBrowserType.COMBOSELECT);//         下拉菜单(多级)
        tagMap.put(WfFieldTypeTag.WF_IMAGE_RADIO, MarkReserveBrowserType.IMAGERADIOBOX);//         图片单选
        tagMap.put(WfFieldTypeTag.WF_IMAGE_CHECKBOX, MarkReserveBrowserType.IMAGECHECKBOX);//         图片多选
        tagMap.put(WfFieldTypeTag.WF_TREE, MarkReserveBrowserType.TREESELECT);//         树形选择
        tagMap.put(WfFieldTypeTag.WF_DATE, MarkReserveBrowserType.DATECOMPONENT);//         日期
        tagMap.put(WfFieldTypeTag.WF_HRMRESOURCE, MarkReserveBrowserType.EMPLOYEE);//         人员
        tagMap.put(WfFieldTypeTag.WF_DEPARTMENT, MarkReserveBrowserType.DEPARTMENT);//         部门
        tagMap.put(WfFieldTypeTag.WF_PROJECT, MarkReserveBrowserType.MAINLINE);//         项目
        tagMap.put(WfFieldTypeTag.WF_TASK, MarkReserveBrowserType.TASK);//         任务
        tagMap.put(WfFieldTypeTag.WF_DOCUMENT, MarkReserveBrowserType.DOCUMENT);//         文档
        tagMap.put(WfFieldTypeTag.WF_APPROVE, MarkReserveBrowserType.WORKFLOW);//         流程
        tagMap.put(WfFieldTypeTag.WF_SCHEDULE, MarkReserveBrowserType.AGENDACOMPONENT);//         日程
        tagMap.put(WfFieldTypeTag.WF_FORM, MarkReserveBrowserType.FORMCOMPONENT);//         表单建模
        tagMap.put(WfFieldTypeTag.WF_CLIENT, MarkReserveBrowserType.CUSTOMERCOMPONENT);//         客户
        tagMap.put(WfFieldTypeTag.WF_CLUE, MarkReserveBrowserType.CLUECOMPONENT);//         线索
        tagMap.put(WfFieldTypeTag.WF_ORDER, MarkReserveBrowserType.ORDERCOMPONENT);//         订单
        tagMap.put(WfFieldTypeTag.WF_CUSTOMER_CONTACT, MarkReserveBrowserType.CONTACTCOMPONENT);//         客户联系人
        tagMap.put(WfFieldTypeTag.WF_BUSINESS, MarkReserveBrowserType.CHANCECOMPONENT);//         商机
        tagMap.put(WfFieldTypeTag.WF_PRODUCT, MarkReserveBrowserType.PRODUCTIONCOMPONENT);//         产品
        tagMap.put(WfFieldTypeTag.WF_CONTRACT, MarkReserveBrowserType.CONTRACTCOMPONENT);//         合同
        tagMap.put(WfFieldTypeTag.WF_ACTIVE, MarkReserveBrowserType.ACTIVITYCOMPONENT);//         活动
        tagMap.put(WfFieldTypeTag.WF_REPORT, MarkReserveBrowserType.WORKREPORTCOMPONENT);//         工作汇报
        tagMap.put(WfFieldTypeTag.WF_OPPONENT, MarkReserveBrowserType.COMPETITORCOMPONENT);//         竞争对手
        tagMap.put(WfFieldTypeTag.WF_PERFORMANCE, MarkReserveBrowserType.KPIFLOWCOMPONENT);//         绩效考核
        tagMap.put(WfFieldTypeTag.WF_QUOTATION, MarkReserveBrowserType.QUOTECOMPONENT);//         报价
        tagMap.put(WfFieldTypeTag.WF_ATTEND, MarkReserveBrowserType.ATTENDCOMPONENT);//         考勤

        tagMap.put(WfFieldTypeTag.WF_DATASOURCE, MarkReserveBrowserType.DATASOURCE);         //数据源
        tagMap.put(WfFieldTypeTag.WF_SCORE, MarkReserveBrowserType.RATY);         //评分
        tagMap.put(WfFieldTypeTag.WF_SERIAL_NUMBER, MarkReserveBrowserType.SERIALNUMBER);         //流水号
        tagMap.put(WfFieldTypeTag.WF_SPECIAL, MarkReserveBrowserType.POSITIONCOMPONENT);         //特殊
        tagMap.put(WfFieldTypeTag.WF_PROGRESS_BAR, MarkReserveBrowserType.PROGRESSBAR);         //进度条
        tagMap.put(WfFieldTypeTag.WF_INVOICE, MarkReserveBrowserType.EINVOICECOMPONENT);         //电子发票
        tagMap.put(WfFieldTypeTag.WF_EBUILDER, MarkReserveBrowserType.EBUILDER);         //EBuilder
        tagMap.put(WfFieldTypeTag.WF_TIME, MarkReserveBrowserType.TIMECOMPONENT);         //时间
        tagMap.put(WfFieldTypeTag.WF_SUB_COMPANY, MarkReserveBrowserType.SUBCOMPANY);         //分部
        tagMap.put(WfFieldTypeTag.WF_ROLE, MarkReserveBrowserType.ROLE);         //角色
        tagMap.put(WfFieldTypeTag.WF_POST, MarkReserveBrowserType.POSITION);         //岗位
        tagMap.put(WfFieldTypeTag.WF_BROWSER_RELATE, MarkReserveBrowserType.RELATEBROWSER);         //浏览按钮关联
        tagMap.put(WfFieldTypeTag.WF_MEETING_ROOM, MarkReserveBrowserType.MEETINGROOM);
    }

    /**
     * Tells the SDK which module this handler serves. It matches the moduleType on the MarkHandler
     * annotation.
     */
    @Override
    public com.zalmevel.workflow.common.constant.ModuleType getModuleType() {
        return ModuleType.WORKFLOW;
    }

    @Override
    public String getModuleUrl() {
        return "workflow";
    }

    /**
     * A mark object id here is a workflow id, and the list holds the ids of every version of that
     * workflow as resolved by WorkflowNewVersionUtil.
     */
    @Override
    public List<Long> getIdListMarkObjIdById(Long markObjId, WeaUser user) {
        return workflowNewVersionUtil.getAllVersionWfId(markObjId, user);
    }

    /**
     * Returns true for the id -100 without any menu check. For any other id the result is the
     * user's menu view right on that workflow.
     */
    @Override
    public Boolean judgeMarkObjIdRight(Long markObjId, WeaUser user) {
        if (markObjId == -100) {
            return true;
        }
        if (pathAuthUtil.judgeMenuViewAuth(markObjId, user)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The decision is delegated to the BaseSetServiceImpl instance that ServiceUtil returns for
     * this user.
     */
    @Override
    public Boolean judgeMarkObjIdFree(Long markObjId, WeaUser user) {
        return ServiceUtil.getService(BaseSetServiceImpl.class, user).judgeIsFree(markObjId);
    }

    /**
     * Returns false when no base info is cached for the workflow, so an unknown id counts as not
     * personal.
     */
    @Override
    public Boolean judgeMarkObjIdPersonal(Long markObjId, WeaUser user) {
        boolean isPersonalWorkflow = false;
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(markObjId, user);
        if (wfpBaseComInfo != null && wfpBaseComInfo.getBelongType().equals(WfpBelongType.PERSONAL)) {
            isPersonalWorkflow = true;
        }
        return isPersonalWorkflow;
    }

    /**
     * Returns the code of every MarkSetShowEnum constant in declaration order, so the workflow
     * module shows every mark-set option. An added enum constant appears here without any change
     * to this method.
     */
    @Override
    public List<Integer> getShowMarkSetInfo() {
        List<Integer> resultList = new ArrayList<Integer>();
        MarkSetShowEnum[] markSetShowEnums = MarkSetShowEnum.values();
        for (MarkSetShowEnum markSetShowEnum : markSetShowEnums) {
            resultList.add(markSetShowEnum.getCode());
        }
        return resultList;
    }

    /**
     * Same pattern as getShowMarkSetInfo: the code of every MarkFieldTypeShowEnum constant, in
     * declaration order.
     */
    @Override
    public List<Integer> getShowMarkFieldType() {
        List<Integer> resultList = new ArrayList<Integer>();
        MarkFieldTypeShowEnum[] markFieldShowTypes = MarkFieldTypeShowEnum.values();
        for (MarkFieldTypeShowEnum markFieldShowType : markFieldShowTypes) {
            resultList.add(markFieldShowType.getCode());
        }
        return resultList;
    }

    /**
     * The workflow module returns the form unchanged.
     */
    @Override
    public WeaForm changeWeaForm(WeaForm weaForm) {
        return weaForm;
    }

    @Override
    public void saveMarkSetAndDef(Map<String, Object> params) {
    }

    /**
     * Detachability is decided per tenant, so only the user's tenant key is passed on.
     */
    @Override
    public Boolean judgeUserIsDetachable(WeaUser user) {
        return wfDetachableUtil.isDetachable(user.getTenantKey());
    }

    /**
     * Fills the workflow name into each row in place and returns the same list instance.
     */
    @Override
    public List<Map<String, Object>> dealMultiling(List<Map<String, Object>> codeMaintenanceList, WeaUser user) {
        // Returns an empty list right away. A null list would throw here instead.
        if (codeMaintenanceList.size() <= 0) {
            return codeMaintenanceList;
        }
        for (Map<String, Object> item : codeMaintenanceList) {
            // Each row must carry a "workflowid" value whose string form parses as a long. A
            // missing key gives the string "null", and parseLong then throws
            // NumberFormatException.
            long workflowid = Long.parseLong(String.valueOf(item.get("workflowid")));
            WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowid, user);
            // Rows whose workflow has no cached base info keep whatever "workflowname" they
            // already had.
            if (wfpBaseComInfo != null) {
                item.put("workflowname", wfpBaseComInfo.getWorkflowName());
            }
        }
        return codeMaintenanceList;
    }

    /**
     * The detached organisations are those on which the user holds the path-manage permission
     * (code and sub-code) in the current module.
     */
    @Override
    public List<Long> getDetachOrgIds(WeaUser user) {
        return wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
    }

    /**
     * Returns the relate key of the workflow's first related form, or -1 when the workflow has
     * none. addMarkSdkContextId uses the form entity's id instead, so the two values need not
     * match.
     */
    @Override
    public long getFirstMarkRelateId(long markObjId, WeaUser user) {
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(markObjId, user);
        if (firstRelateForm != null) {
            return firstRelateForm.getRelateKey();
        } else {
            return -1;
        }
    }

    /**
     * Returns 1 when no related form exists, or when the first one is a WeaForm or an EBuilder
     * form. Returns 0 for any other related form type.
     */
    @Override
    public int judgeFirstMarkRelateType(long markObjId, WeaUser user) {
        int result = 1;
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(markObjId, user);
        if (firstRelateForm != null) {
            if (firstRelateForm.isWeaForm() || WfpRelateFormType.WEA_EBUILDER.equals(firstRelateForm.getRelateType())) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Registers the chosen field as a REQUEST_NO usage context on the workflow's first related
     * form and returns the new context id.
     */
    @Override
    public long addMarkSdkContextId(long markObjId, String fieldId, WeaUser user) {
        // The field id "-1" means no field was chosen, so no context is created and -1 comes back.
        if ("-1".equals(fieldId)) {
            return -1;
        }
        long formId = -1;
        // When the workflow has no related form, formId stays -1 and is passed on as is.
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(markObjId, user);
        if (firstRelateForm != null) {
            formId = firstRelateForm.getId();
        }
        return wfpContextUtil.addFormContext(markObjId, formId, ContextUsageScene.REQUEST_NO, String.valueOf(fieldId), user);
    }

    /**
     * Resolves a field-context id back to the form field id. The ids -1 and 0 come straight back
     * without a remote call.
     */
    @Override
    public long getMarkSdkFieldId(long contextId, WeaUser user) {
        if (contextId == -1) {
            return -1;
        } else if (contextId == 0) {
            return 0;
        }
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setContextId(contextId);
        Map<String, Object> map = new HashMap<>();
        // containsComplexAndPanel=false is passed in every field query of this class, so complex
        // and panel fields are not part of the lookup.
        map.put("containsComplexAndPanel", false);
        wfFormFieldCondition.setOtherParams(map);
        List<WfFormFieldEntity> formFieldByConditionList = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
        WfFormFieldEntity contextFieldInfo = null;
        // Only the first field returned for the context is used. An empty result gives -1.
        if (formFieldByConditionList.size() > 0) {
            contextFieldInfo = formFieldByConditionList.get(0);
        }
        if (contextFieldInfo != null) {
            return contextFieldInfo.getId();
        } else {
            return -1;
        }
    }

    /**
     * Any exception from the layout lookup is swallowed and reported as layout id -1.
     */
    @Override
    public long getLayoutIdByMarkRelateId(long markRelateId, WeaUser user) {
        try {
            return wfpFormUtil.getLayoutIdByFormId(markRelateId, user.getUserId());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the SDK view of the single field behind a field-context id. The ids -1 and 0 return a
     * new entity with nothing copied into it.
     */
    @Override
    public MarkSdkFormFieldEntity getMarkSdkRelateFieldInfo(long contextId, WeaUser user) {
        MarkSdkFormFieldEntity markSdkFormFieldEntity = new MarkSdkFormFieldEntity();
        if (contextId == -1 || contextId == 0) {
            return markSdkFormFieldEntity;
        }

        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setContextId(contextId);
        Map<String, Object> map = new HashMap<>();
        map.put("containsComplexAndPanel", false);
        wfFormFieldCondition.setOtherParams(map);
        List<WfFormFieldEntity> formFieldByConditionList = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
        WfFormFieldEntity contextFieldInfo = null;
        if (formFieldByConditionList.size() > 0) {
            contextFieldInfo = formFieldByConditionList.get(0);
        }
        // dealRelateBrowser runs on the found field before copying, so the SDK entity sees the
        // field as that utility reshapes it.
        contextFieldInfo = markAbbrUtils.dealRelateBrowser(contextFieldInfo);
        if (contextFieldInfo != null) {
            // BeanUtils.copyProperties copies properties whose names and types match. The id and
            // sFormId are set by hand below because the SDK entity holds them as strings.
            BeanUtils.copyProperties(contextFieldInfo, markSdkFormFieldEntity);
            if (StringUtils.isEmpty(markSdkFormFieldEntity.getFieldLabel())) {
                markSdkFormFieldEntity.setFieldLabel(contextFieldInfo.getName());
            }
            //处理编号中如关联流程已删除的，显示的时候要显示已删除
            markSdkFormFieldEntity.setId(String.valueOf(contextFieldInfo.getId()));
            // A deleted field keeps its entry, but the localized "(deleted)" label text is
            // appended to both its name and its label. For example, a field named "Amount" becomes
            // "Amount" followed by that label text.
            markSdkFormFieldEntity.setDelete(contextFieldInfo.isDelete());
            if (markSdkFormFieldEntity.isDelete()) {
                markSdkFormFieldEntity.setName(markSdkFormFieldEntity.getName() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                markSdkFormFieldEntity.setFieldLabel(markSdkFormFieldEntity.getFieldLabel() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
            }
            markSdkFormFieldEntity.setsFormId(contextFieldInfo.getsFormId() + "");
            markSdkFormFieldEntity.setOtherParams(contextFieldInfo.getOtherParams());
        }

        // Cascader, ODocReceiveComponent and the four region types get the WF_BROWSER tag
        // appended, so the SDK treats them as browser fields. This needs getFieldTags to return a
        // mutable list. Adding to a null or fixed-size list throws.
        List<String> fieldList = Arrays.asList("Cascader", "ODocReceiveComponent", "Country", "Province", "City", "District");
        if (fieldList.contains(markSdkFormFieldEntity.getFieldType())) {
            List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
            fieldTags.add(WfFieldTypeTag.WF_BROWSER);
            markSdkFormFieldEntity.setFieldTags(fieldTags);
        }
        // A multi-select field gets WF_SELECT appended in the same way.
        if ("SelectMultiple".equals(markSdkFormFieldEntity.getFieldType())) {
            List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
            fieldTags.add(WfFieldTypeTag.WF_SELECT);
            markSdkFormFieldEntity.setFieldTags(fieldTags);
        }
        return markSdkFormFieldEntity;
    }

    /**
     * Returns a map from each FORM_FIELD mark field's relate value (its field-context id) to the
     * SDK view of that field. Mark fields of other types are skipped. An empty input list returns
     * null, not an empty map.
     */
    @Override
    public Map<String, MarkSdkFormFieldEntity> getMarkSdkRelateFieldInfoList(long markObjId, List<MarkFieldEntity> markFieldEntityList, WeaUser user) {
        if (markFieldEntityList.size() == 0) {
            return null;
        }
        Map<String, MarkSdkFormFieldEntity> resultMap = new HashMap<>();

        // WEA_FORM is the default when the workflow has no related form. With that default no
        // tag-based type rewrite happens below.
        WfpRelateFormType relateType = WfpRelateFormType.WEA_FORM;

        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(markObjId, user);
        if (firstRelateForm != null) {
            relateType = firstRelateForm.getRelateType();
        }

        for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                // The relate value must parse as a long. The workflow id is added to the condition
                // here, unlike in getMarkSdkRelateFieldInfo.
                wfFormFieldCondition.setContextId(Long.parseLong(markFieldEntity.getRelateObjValue()));
                wfFormFieldCondition.setWorkflowId(markObjId);
                Map<String, Object> map = new HashMap<>();
                map.put("containsComplexAndPanel", false);
                wfFormFieldCondition.setOtherParams(map);
                List<WfFormFieldEntity> formFieldByConditionList = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                WfFormFieldEntity contextFieldInfo = null;
                if (formFieldByConditionList.size() > 0) {
                    contextFieldInfo = formFieldByConditionList.get(0);
                }
                // For non-WEA_FORM forms, the field type is replaced by the name of the browser
                // type that tagMap gives for one of the field's tags.
                if (relateType != WfpRelateFormType.WEA_FORM && contextFieldInfo != null) {
                    List<WfFieldTypeTag> tags = contextFieldInfo.getFieldTags();
                    if (tags != null) {

                        // Tags are scanned from last to first and the loop stops at the first tag
                        // found in tagMap. So the last mapped tag in the list wins. For example,
                        // tags [WF_TEXT, WF_DEPARTMENT] check index 1 first and set the DEPARTMENT
                        // browser type's name.
                        for (int i = tags.size() - 1; i >= 0; i--) {
                            if (tagMap.containsKey(tags.get(i))) {
                                MarkReserveBrowserType browserType = tagMap.get(tags.get(i));
                                contextFieldInfo.setFieldType(browserType.getName());
                                break;
                            }
                        }
                    }
                }
                // A fresh entity is built per mark field. When no field is found for the context,
                // an empty entity is still stored under that key.
                MarkSdkFormFieldEntity markSdkFormFieldEntity = new MarkSdkFormFieldEntity();
                if (contextFieldInfo != null) {
                    BeanUtils.copyProperties(contextFieldInfo, markSdkFormFieldEntity);
                    if (StringUtils.isEmpty(markSdkFormFieldEntity.getFieldLabel())) {
                        markSdkFormFieldEntity.setFieldLabel(contextFieldInfo.getName());
                    }
                    //处理编号中如关联流程已删除的，显示的时候要显示已删除
                    markSdkFormFieldEntity.setId(String.valueOf(contextFieldInfo.getId()));

                    markSdkFormFieldEntity.setDelete(contextFieldInfo.isDelete());
                    if (markSdkFormFieldEntity.isDelete()) {
                        markSdkFormFieldEntity.setName(markSdkFormFieldEntity.getName() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                        markSdkFormFieldEntity.setFieldLabel(markSdkFormFieldEntity.getFieldLabel() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                    }
                    markSdkFormFieldEntity.setsFormId(contextFieldInfo.getsFormId() + "");
                    markSdkFormFieldEntity.setOtherParams(contextFieldInfo.getOtherParams());


                    List<String> fieldList = Arrays.asList("Cascader", "ODocReceiveComponent", "Country", "Province", "City", "District");
                    if (fieldList.contains(markSdkFormFieldEntity.getFieldType())) {

                        List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
                        fieldTags.add(WfFieldTypeTag.WF_BROWSER);
                        markSdkFormFieldEntity.setFieldTags(fieldTags);
                    }
                    if ("SelectMultiple".equals(markSdkFormFieldEntity.getFieldType())) {
                        List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
                        fieldTags.add(WfFieldTypeTag.WF_SELECT);
                        markSdkFormFieldEntity.setFieldTags(fieldTags);
                    }

                }
                // Keys are the raw relate values. Two mark fields with the same context id leave
                // only the entry written last.
                resultMap.put(markFieldEntity.getRelateObjValue(), markSdkFormFieldEntity);
            }
        }
        return resultMap;
    }

    /**
     * Lists every field of the workflow's first related form as SDK entities for choosing number
     * parts. The id -100, or a workflow with no related form, yields an empty list.
     */
    @Override
    public List<MarkSdkFormFieldEntity> getAllRelateFieldById(long markObjId, Map<String, Object> map, WeaUser user) {
        List<WfFormFieldEntity> wfFormFieldEntities = new ArrayList<>();
        List<MarkSdkFormFieldEntity> markSdkFormFieldEntities = new ArrayList<>();
        if (markObjId == -100) {
            return markSdkFormFieldEntities;
        }
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(markObjId, user);
        if (firstRelateForm == null) {
            return markSdkFormFieldEntities;
        }

        // A null result from the remote call is treated as no fields.
        wfFormFieldEntities = wfcFormRest.getFormFieldByRelId(firstRelateForm.getId(), map, user.getUserId());
        if (wfFormFieldEntities == null) {
            wfFormFieldEntities = new ArrayList<>();
        }

        if (wfFormFieldEntities.size() > 0) {
            for (WfFormFieldEntity wfFormFieldEntity : wfFormFieldEntities) {
                wfFormFieldEntity = markAbbrUtils.dealRelateBrowser(wfFormFieldEntity);
            }
        }

        // Sub-company fields are split by default. The caller turns this off by putting Boolean
        // false under "isSubComDevide" in the same map that is sent to the remote field query. Any
        // other value type there fails the cast.
        Boolean isSubComDevide = true;
        if (map.get("isSubComDevide") != null) {
            isSubComDevide = (Boolean) map.get("isSubComDevide");
        }
        List<MarkSdkFormFieldEntity> newSdkSubCompanyList = new ArrayList<>();
        //对分部要进行拆分
        List<WfFormFieldEntity> subCompanyList = wfFormFieldEntities.stream().filter(item -> {
            return !Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"));
        }).collect(Collectors.toList());
        // Each sub-company field is replaced by two entries. One stands for the field's own
        // sub-company and the other for its parent sub-company. Every field carrying the
        // wf_sub_company tag is split, and the originals are removed from the main list.
        if (subCompanyList.size() > 0 && isSubComDevide) {
            List<Long> deleteIds = new ArrayList<>();
            for (WfFormFieldEntity wfFormFieldEntity : subCompanyList) {
                deleteIds.add(wfFormFieldEntity.getId());
                MarkSdkFormFieldEntity markSdkFormFieldEntity1 = new MarkSdkFormFieldEntity();
                BeanUtils.copyProperties(wfFormFieldEntity, markSdkFormFieldEntity1);
                markSdkFormFieldEntity1.setId(wfFormFieldEntity.getId() + "");
                markSdkFormFieldEntity1.setName(wfFormFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(65219, "本分部") + ")");


                MarkSdkFormFieldEntity markSdkFormFieldEntity2 = new MarkSdkFormFieldEntity();
                BeanUtils.copyProperties(wfFormFieldEntity, markSdkFormFieldEntity2);
                // The parent entry has "_1" appended to the id. For example, field 42 becomes "42"
                // (own sub-company) and "42_1" (parent sub-company), each with the matching
                // localized suffix on its name.
                markSdkFormFieldEntity2.setId(wfFormFieldEntity.getId() + "_1");
                markSdkFormFieldEntity2.setName(wfFormFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(58758, "上级分部") + ")");

                newSdkSubCompanyList.add(markSdkFormFieldEntity1);
                newSdkSubCompanyList.add(markSdkFormFieldEntity2);
            }
            // Removal is by field id, so any other field sharing an id with a sub-company field is
            // removed too.
            wfFormFieldEntities.removeIf(item -> deleteIds.contains(item.getId()));
        }
        // The remaining fields are converted in the order the remote call returned them. The split
        // sub-company entries are appended after all of them.
        if (wfFormFieldEntities.size() > 0) {
            for (WfFormFieldEntity wfFormFieldEntity : wfFormFieldEntities) {
                MarkSdkFormFieldEntity markSdkFormFieldEntity = new MarkSdkFormFieldEntity();
                BeanUtils.copyProperties(wfFormFieldEntity, markSdkFormFieldEntity);
                markSdkFormFieldEntity.setId(String.valueOf(wfFormFieldEntity.getId()));

                markSdkFormFieldEntity.setDelete(wfFormFieldEntity.isDelete());
                if (markSdkFormFieldEntity.isDelete()) {
                    markSdkFormFieldEntity.setName(markSdkFormFieldEntity.getName() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                    // For a deleted field, the label falls back to the field name before the
                    // deleted suffix is added, so an empty label still ends up as name plus
                    // suffix.
                    markSdkFormFieldEntity.setFieldLabel((StringUtils.isEmpty(markSdkFormFieldEntity.getFieldLabel()) ? wfFormFieldEntity.getName() : markSdkFormFieldEntity.getFieldLabel()) + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                }
                markSdkFormFieldEntity.setsFormId(wfFormFieldEntity.getsFormId() + "");
                markSdkFormFieldEntity.setOtherParams(wfFormFieldEntity.getOtherParams());
                // This fallback only changes labels that are still empty, which after the branch
                // above means labels of fields that are not deleted.
                if (StringUtils.isEmpty(markSdkFormFieldEntity.getFieldLabel())) {
                    markSdkFormFieldEntity.setFieldLabel(wfFormFieldEntity.getName());
                }

                List<String> fieldList = Arrays.asList("Cascader", "ODocReceiveComponent", "Country", "Province", "City", "District");
                if (fieldList.contains(markSdkFormFieldEntity.getFieldType())) {
                    List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
                    fieldTags.add(WfFieldTypeTag.WF_BROWSER);
                    markSdkFormFieldEntity.setFieldTags(fieldTags);
                }
                if ("SelectMultiple".equals(markSdkFormFieldEntity.getFieldType())) {
                    List<WfFieldTypeTag> fieldTags = markSdkFormFieldEntity.getFieldTags();
                    fieldTags.add(WfFieldTypeTag.WF_SELECT);

                    markSdkFormFieldEntity.setFieldTags(fieldTags);
                }

                markSdkFormFieldEntities.add(markSdkFormFieldEntity);
            }
        }

        if (newSdkSubCompanyList.size() > 0) {
            markSdkFormFieldEntities.addAll(newSdkSubCompanyList);
        }

        return markSdkFormFieldEntities;
    }

    /**
     * The field id must be a numeric string, and isDelete is forwarded as the option delete
     * filter. The options are copied one by one, property by property.
     */
    @Override
    public List<MarkSdkFieldOptionEntity> getMarkSdkFieldOption(long markObjId, String fieldId, WeaUser user, int isDelete) {
        WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
        formFieldCondition.setFieldId(Long.parseLong(fieldId));
        formFieldCondition.setDeleteType(isDelete);
        formFieldCondition.setWorkflowId(markObjId);
        List<WfFieldOptionEntity> fieldOptions = wfcFormRest.getFieldOptions(formFieldCondition, user.getUserId());
        List<MarkSdkFieldOptionEntity> markSdkFieldOptionEntityList = new ArrayList<>();
        if (fieldOptions.size() > 0) {
            for (WfFieldOptionEntity wfFieldOptionEntity : fieldOptions) {
                MarkSdkFieldOptionEntity markSdkFieldOptionEntity = new MarkSdkFieldOptionEntity();
                BeanUtils.copyProperties(wfFieldOptionEntity, markSdkFieldOptionEntity);
                markSdkFieldOptionEntityList.add(markSdkFieldOptionEntity);
            }
        }
        return markSdkFieldOptionEntityList;
    }

    /**
     * Node links are read straight from the local DAO, scoped by tenant and the user's language,
     * then copied into SDK link entities.
     */
    @Override
    public List<MarkSdkNodelinkEntity> getAllNodeLinkByMarkObjId(long markObjId, WeaUser user) {
        List<WfpNodeLinkEntity> nodeLinkEntityList = nodeLinkDao.getAllNodeLinkInfoByWorkflowid(markObjId, user.getTenantKey(), user.getLanguageId());
        List<MarkSdkNodelinkEntity> markSdkNodelinkEntityList = new ArrayList<>();
        if (nodeLinkEntityList.size() > 0) {
            for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkEntityList) {
                MarkSdkNodelinkEntity markSdkNodelinkEntity = new MarkSdkNodelinkEntity();
                BeanUtils.copyProperties(wfpNodeLinkEntity, markSdkNodelinkEntity);
                markSdkNodelinkEntityList.add(markSdkNodelinkEntity);
            }
        }
        return markSdkNodelinkEntityList;
    }

    /**
     * Same pattern as getAllNodeLinkByMarkObjId, for the workflow's node base records.
     */
    @Override
    public List<MarkSdkNodeInfoEntity> getAllNodeInfoByMarkObjId(long markObjId, WeaUser user) {
        List<WfpNodeBaseEntity> nodeBaseEntities = nodeBaseDao.getNodeBaseInfoByWorkflowid(markObjId, user.getTenantKey(), user.getLanguageId());
        List<MarkSdkNodeInfoEntity> markSdkNodeInfoEntityList = new ArrayList<>();
        if (nodeBaseEntities.size() > 0) {
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
                MarkSdkNodeInfoEntity markSdkNodeInfoEntity = new MarkSdkNodeInfoEntity();
                BeanUtils.copyProperties(nodeBaseEntity, markSdkNodeInfoEntity);
                markSdkNodeInfoEntityList.add(markSdkNodeInfoEntity);
            }
        }
        return markSdkNodeInfoEntityList;
    }

    /**
     * This and the log methods below each pass an old/new pair of one settings entity to
     * MarkOperateLogUtil, which records the change.
     */
    @Override
    public void writeMarkSetLog(MarkSetEntity oldValue, MarkSetEntity newValue) {
        markOperateLogUtil.writeMarkSetLog(oldValue, newValue);
    }

    @Override
    public void writeMarkDefLog(MarkDefEntity oldValue, MarkDefEntity newValue) {
        markOperateLogUtil.writeMarkDefLog(oldValue, newValue);
    }

    @Override
    public void writeMarkFieldLog(MarkFieldEntity oldValue, MarkFieldEntity newValue) {
        markOperateLogUtil.writeMarkFieldLog(oldValue, newValue);
    }

    @Override
    public void writeMarkSeqLog(MarkSeqEntity oldValue, MarkSeqEntity newValue) {
        markOperateLogUtil.writeMarkSeqLog(oldValue, newValue);
    }

    @Override
    public void writeMarkReservedLog(MarkReservedEntity oldValue, MarkReservedEntity newValue) {
        markOperateLogUtil.writeMarkReservedLog(oldValue, newValue);
    }

    @Override
    public void writeMarkShortNameSettingLog(ShortNameSetting oldValue, ShortNameSetting newValue) {
        markOperateLogUtil.writeMarkShortNameSettingLog(oldValue, newValue);
    }

    @Override
    public void writeDeptAbbrLog(DeptAbbrEntity oldValue, DeptAbbrEntity newValue) {
        markOperateLogUtil.writeDeptAbbrLog(oldValue, newValue);
    }

    @Override
    public void writeMarkFieldMapEntityLog(MarkFieldMapEntity oldValue, MarkFieldMapEntity newValue) {
        markOperateLogUtil.writeMarkFieldMapEntityLog(oldValue, newValue);
    }

    @Override
    public void writeSubComabbrLog(SubComAbbrEntity oldValue, SubComAbbrEntity newValue) {
        markOperateLogUtil.writeSubComabbrLog(oldValue, newValue);
    }

    /**
     * Composes the number definition, then hands the result to DealETMarkSeqDataCmd, which works
     * on that composed definition and returns the definition used from then on.
     */
    @Override
    public MarkDefEntity doComposeMarkDef(MarkInfoEntity markInfoEntity, WeaUser user, long creator) {
        MarkDefEntity markDefEntity = commandExecutor.execute(new DoComposeMarkDefCmd(markInfoEntity));
        markDefEntity = commandExecutor.execute(new DealETMarkSeqDataCmd(markDefEntity, user));
        return markDefEntity;
    }

    /**
     * Fills each mark field's show value through MarkFieldUtils and returns the same definition
     * object it was given.
     */
    @Override
    public MarkDefEntity calculateFieldValue(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkSeqEntity markSeqEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap) {
        markInfoEntity.getUser();
        LocalDateTime localDateTime = markInfoEntity.getCreateDateTime();
        // Without a creation time on the mark info, the current time is used for date parts of the
        // number.
        if (localDateTime == null) {
            localDateTime = LocalDateTime.now();
        }

        // The start sequence id goes through a string into an int, so a value outside the int
        // range makes parseInt throw NumberFormatException.
        markFieldUtils.setMarkFieldShowValue(markDefEntity, localDateTime, markInfoEntity, Integer.parseInt(markSeqEntity.getStartSequenceId() + ""), markSdkFieldValueEntityDtoMap);
        return markDefEntity;
    }

    /**
     * For every FORM_FIELD mark field, this sets the show value that enters the number from the
     * submitted value in the map, keyed by field-context id. It also appends one JSON log entry
     * per field whose context resolves. The map it returns is created empty and returned as it was
     * created.
     */
    @Override
    public Map<String, MarkSdkFieldValueEntity> dealMarkSdkFieldValue(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityMap) {
        Long markDefId = markDefEntity.getId();
        WeaUser user = markInfoEntity.getUser();
        Map<String, MarkSdkFieldValueEntity> resultMap = new HashMap<>();

        List<MarkFieldEntity> markFieldEntityList = markDefEntity.getMarkFieldEntityList();
        if (markFieldEntityList.size() <= 0) {
            return resultMap;
        }
        // Only form-field parts are handled here. A definition with no fields or no form fields
        // returns at once.
        List<MarkFieldEntity> formMarkFileList = markFieldEntityList.stream().filter(markFieldEntity -> markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.FORM_FIELD).collect(Collectors.toList());
        if (formMarkFileList.size() <= 0) {
            return resultMap;
        }
        for (MarkFieldEntity markFieldEntity : formMarkFileList) {
            // One log entry per mark field. Its id, names and sequence-alone setting are recorded
            // before the value is worked out.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", markFieldEntity.getId() + "");
            // This is only a starting value. Each branch below replaces seqAloneInfoType with the
            // kind that matches the field.
            jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.DATE_ALONE.getValue());
            jsonObject.put("showName", MarkFieldTypeEnum.FORM_FIELD.getShowName());
            jsonObject.put("showContentName", markFieldEntity.getMarkContextName());
            jsonObject.put("seqAloneInfo", markFieldEntity.getSeqAlone());

            String fieldContextId = markFieldEntity.getRelateObjValue();

            // A context that no longer resolves to a field is skipped without a log entry, and
            // that mark field's show value is left as it was.
            WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(Long.parseLong(fieldContextId), user);
            if (contextFieldInfo == null) {
                continue;
            }
            contextFieldInfo = markAbbrUtils.dealRelateBrowser(contextFieldInfo);
            // When no value was submitted for the context, an empty DTO stands in so the branches
            // below can read from it.
            MarkSdkFieldValueEntityDto markSdkFieldValueEntity = markSdkFieldValueEntityMap.get(fieldContextId);
            if (markSdkFieldValueEntity == null) {
                markSdkFieldValueEntity = new MarkSdkFieldValueEntityDto();
            }
            // Single box, select menu and multiple box fields use the abbreviation configured for
            // the chosen options, as returned by parseMutiCheck for this definition and field.
            if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                // The abbreviation lookup gets both the option ids and their display values. An
                // empty result leaves the show value as it was.
                String abbrByField = markAbbrUtils.parseMutiCheck(markDefId, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                if (!StringUtils.isEmpty(abbrByField)) {
                    markFieldEntity.setShowValue(abbrByField);
                    // The abbreviation only goes into the log when it differs from the raw value.
                    // For example, value "Sales" with abbreviation "SL" logs "[<localized
                    // abbreviation label>:SL]".
                    if (!abbrByField.equals(markSdkFieldValueEntity.getValue())) {
                        jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(70468, "代字") + ":" + abbrByField + "]");
                    }
                }
                jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.RADIO_ALONE.getValue());
                if (!StringUtils.isEmpty(markSdkFieldValueEntity.getValue())) {
                    // The log shows the show value with the submitted ids in parentheses, such as
                    // "SL(3)", but only when a display value was submitted.
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue() + "(" + markSdkFieldValueEntity.getIdValues() + ")");
                } else {
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue());
                }
            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                // A department field's markExtend picks what enters the number: department
                // abbreviation (also used for 0), department code, public-institution code, or the
                // raw value.
                if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {//部门代字
                    // For a public mark whose field context is the department browser variable,
                    // the abbreviation is looked up by the real definition id and the mark field
                    // id, not by this definition and the form field.
                    if (markInfoEntity.getPublicMarkFlag() && VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                        abbrByField = markAbbrUtils.parseMutiDept(markDefEntity.getRealMarkDefId(), markFieldEntity.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    } else {
                        abbrByField = markAbbrUtils.parseMutiDept(markDefId, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    }
                    if (!StringUtils.isEmpty(abbrByField) && !markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                        jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(104423, "部门代字") + ":" + abbrByField + "]");
                    }
                } else if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                    if (markSdkFieldValueEntity != null) {
                        // The comma-separated department ids are turned into codes. A non-empty
                        // result replaces the value, and it is logged only when it differs from
                        // the value.
                        String deptCodeString = markAbbrUtils.parseDeptCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                        if (!StringUtils.isEmpty(deptCodeString)) {
                            abbrByField = deptCodeString;
                            if (!markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                                jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(84680, "部门编码") + ":" + abbrByField + "]");
                            }
                        }
                    }
                } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                    if (markSdkFieldValueEntity != null) {
                        // Codes are resolved through getDepCodesByIdList as the mark's creator,
                        // not as the current user.
                        String codesByIdList = getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), OrgUtil.getUser(markInfoEntity.getCreator()));
                        if (!StringUtils.isEmpty(codesByIdList)) {
                            abbrByField = codesByIdList;
                            if (!markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                                jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(121206, "公共机构代字") + ":" + abbrByField + "]");
                            }
                        }
                    }
                } else {
                    // Any other markExtend uses the submitted display value unchanged.
                    abbrByField = markSdkFieldValueEntity.getValue();

                }
                // Every department branch ends here, so the show value is always set from the
                // chosen text, even when that text is null.
                markFieldEntity.setShowValue(abbrByField);
                jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.ORG_ALONE.getValue());
                if (!StringUtils.isEmpty(markSdkFieldValueEntity.getValue())) {
                    // Department and sub-company entries log the raw value with its ids, for
                    // example "Sales(12)", not the abbreviation.
                    jsonObject.put("showMarkFieldValue", markSdkFieldValueEntity.getValue() + "(" + markSdkFieldValueEntity.getIdValues() + ")");
                } else {
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue());
                }
            } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                int subComType = YesNoEnum.NO.getCode();
                // When the mark field asks for the top sub-company, the submitted value is
                // replaced by MarkFieldUtils' top-level conversion before any lookup. subComType
                // then tells the abbreviation lookup to use that setting.
                if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                    markSdkFieldValueEntity = markFieldUtils.dealMarkFieldToTop(markSdkFieldValueEntity);
                    subComType = YesNoEnum.YES.getCode();
                }
                String abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                // Same choice as for departments: sub-company abbreviation (also for 0),
                // sub-company code, public-institution code, or the raw value.
                if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {//分部代字
                    // For a public mark bound to the sub-company browser variable, the lookup uses
                    // the real definition id and the mark field id.
                    if (markInfoEntity.getPublicMarkFlag() && VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                        abbrByField = markAbbrUtils.parseMutiSubCom(markDefEntity.getRealMarkDefId(), subComType, markFieldEntity.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    } else {
                        abbrByField = markAbbrUtils.parseMutiSubCom(markDefId, subComType, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    }
                    if (!StringUtils.isEmpty(abbrByField)) {
                        if (!markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                            jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(104424, "分部代字") + ":" + abbrByField + "]");
                        }
                    }
                } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                    if (markSdkFieldValueEntity != null) {
                        // Sub-company codes come from parseSubCodeByIds on the comma-separated
                        // ids. An empty result keeps the display value.
                        String deptCodeString = markAbbrUtils.parseSubCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                        if (!StringUtils.isEmpty(deptCodeString)) {
                            abbrByField = deptCodeString;
                            if (!markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                                jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(102338, "分部编码") + ":" + abbrByField + "]");
                            }
                        }
                    }
                } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                    if (markSdkFieldValueEntity != null) {
                        String codesByIdList = getDepCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), OrgUtil.getUser(markInfoEntity.getCreator()));
                        if (!StringUtils.isEmpty(codesByIdList)) {
                            abbrByField = codesByIdList;
                            if (!markSdkFieldValueEntity.getValue().equals(abbrByField)) {
                                jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(121206, "公共机构代字") + ":" + abbrByField + "]");
                            }
                        }
                    }
                } else {
                    abbrByField = markSdkFieldValueEntity.getValue();

                }
                // As with departments, the chosen text becomes the show value and the log records
                // the seqAloneInfoType for organisation fields.
                markFieldEntity.setShowValue(abbrByField);
                jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.ORG_ALONE.getValue());
                if (!StringUtils.isEmpty(markSdkFieldValueEntity.getValue())) {
                    jsonObject.put("showMarkFieldValue", markSdkFieldValueEntity.getValue() + "(" + markSdkFieldValueEntity.getIdValues() + ")");
                } else {
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue());
                }
            } else {
                // Any other field type enters the number as its submitted display value, or as an
                // empty string when none was given.
                if (!StringUtils.isEmpty(markSdkFieldValueEntity.getValue())) {
                    markFieldEntity.setShowValue(markSdkFieldValueEntity.getValue());
                } else {
                    markFieldEntity.setShowValue("");
                }
                jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.FORM_FIELD.getValue());
                // Unlike the other branches, the ids are appended here whenever ids were
                // submitted, whether or not a display value exists.
                if (!StringUtils.isEmpty(markSdkFieldValueEntity.getIdValues())) {
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue() + "(" + markSdkFieldValueEntity.getIdValues() + ")");
                } else {
                    jsonObject.put("showMarkFieldValue", markFieldEntity.getShowValue());
                }

            }
            // Any exception from reading or appending to the log array is logged here. The field's
            // show value stays set and the loop goes on.
            try {
                markInfoEntity.getMarkLogJsonArray().add(jsonObject);
            } catch (Exception e) {
                logger.error("FORM_FIELD====markLogJsonArray:", e);
            }


        }
        // The results of this method are the changed mark fields and the appended log entries.
        return resultMap;


    }

    /**
     * Delegates to DoMarkReserveCmd with the mark info, definition, created record and request
     * context unchanged.
     */
    @Override
    public void otherOperation(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkRecordEntity markRecordEntity, Map<String, String> requestContext) {
        commandExecutor.execute(new DoMarkReserveCmd(markInfoEntity, markDefEntity, markRecordEntity, requestContext));
    }

    /**
     * Returns the department's code name from HRM. Without an HRM code record it falls back to the
     * department name, or to "" when the department or its name is missing.
     */
    @Override
    public String getDepCodeById(Long id, WeaUser user) {
        // The lookup is scoped to the user's tenant.
        HrmDepartmentCode departmentCode = hrmDepartmentCodeRemoteService.getDeptCodeByDeptId(user.getTenantKey(), id);
        if (departmentCode == null) {
            WeaDepartMent departMent = OrgUtil.getDepartMent(id);
            if (departMent == null || StringUtils.isEmpty(departMent.getDepartMentName())) {
                return "";
            } else {
                return departMent.getDepartMentName();
            }
        }
        // A code name that is empty or is the literal string "null" counts as missing, and the
        // department name from the code record is used instead.
        if (StringUtils.isEmpty(departmentCode.getDepartmentCodeName()) || "null".equals(departmentCode.getDepartmentCodeName())) {
            return departmentCode.getDepartmentName();
        }
        return departmentCode.getDepartmentCodeName();
    }

    /**
     * Turns a comma-separated list of department ids into a comma-separated list of codes, in
     * input order, using the department name wherever no usable code exists. An empty or null
     * input returns "".
     */
    public String getDepCodesByIdList(String idString, WeaUser user) {
        if (StringUtils.isEmpty(idString)){
            return "";
        }
        // Every piece must parse as a long. Spaces or a trailing comma make parseLong throw
        // NumberFormatException.
        List<String> idListTemp = Arrays.asList(idString.split(","));
        List<Long> idList = idListTemp.stream().map(item -> Long.parseLong(item)).collect(Collectors.toList());
        List<WeaDepartMent> depList = new ArrayList<>();
        // Ids with no department record are dropped from the output, although they are still sent
        // to the remote code lookup below.
        for (Long id : idList) {
            WeaDepartMent departMent = OrgUtil.getDepartMent(id);
            if (departMent != null) {
                depList.add(departMent);
            }
        }

        // All codes are fetched in one remote call and then matched per department in memory.
        List<HrmDepartmentCode> deptCodesByDeptIdList = hrmDepartmentCodeRemoteService.getDeptCodesByDeptIdList(user.getTenantKey(), idList);

        List<String> resultList = new ArrayList<>();
        if (depList.size() > 0) {
            for (WeaDepartMent weaDepartMent : depList) {
                long departMentId = weaDepartMent.getDepartMentId();
                // The first code record whose department id matches is used, and the comparison is
                // of primitive longs.
                Optional<HrmDepartmentCode> firstOptional = deptCodesByDeptIdList.stream().filter(item -> {
                    return item.getDepartmentId() == departMentId;
                }).findFirst();
                if (firstOptional.isPresent()) {
                    // As in getDepCodeById, an empty code name or the literal "null" falls back to
                    // the department name. For example, ids "3,5" where 3 has code "FIN" and 5 has
                    // none give "FIN,<name of department 5>".
                    if (StringUtils.isEmpty(firstOptional.get().getDepartmentCodeName()) || "null".equals(firstOptional.get().getDepartmentCodeName())) {
                        resultList.add(weaDepartMent.getDepartMentName());
                    } else {
                        resultList.add(firstOptional.get().getDepartmentCodeName());
                    }
                } else {
                    resultList.add(weaDepartMent.getDepartMentName());
                }
            }
        }
        // Joins with commas and no spaces. When no department was found, the result is an empty
        // string.
        return resultList.stream().collect(Collectors.joining(","));
    }

    /**
     * A failure to add the record in the engine is logged and swallowed, so the caller goes on as
     * if it had succeeded.
     */
    @Override
    public void addWfcMarkRecord(MarkRecordEntity markRecordEntity) {
        try {
            wfcMarkRest.addWfcMarkRecord(markRecordEntity);
        } catch (Exception e) {
            logger.error("向flow数据库增加一份编号生成记录失败", e);
        }
    }

    /**
     * Remote mark REST of the workflow engine, used only by addWfcMarkRecord and
     * updateWfcMarkRecord.
     */
    @RpcReference(group = "workflow_engine")
    private WfcMarkRest wfcMarkRest;

    /**
     * Same handling as addWfcMarkRecord: all arguments are forwarded as given, and any exception
     * is logged, not rethrown.
     */
    @Override
    public void updateWfcMarkRecord(Long requestId, Long markDefId, String workflowMark, String workflowMarkTemplate, LocalDateTime updateTime, String tenantKey) {
        try {
            wfcMarkRest.updateWfcMarkRecord(requestId, markDefId, workflowMark, workflowMarkTemplate, updateTime, tenantKey);
        } catch (Exception e) {
            logger.error("向flow数据库更新编号生成记录失败", e);
        }
    }

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Returns the localized public mark definition name for the target id, starting from the given
     * default. A null or empty default becomes "" before the multi-language replacement on the
     * public-name column.
     */
    @Override
    public String getPublicMarkDefName(String defaultName, com.zalmevel.workflow.common.entity.org.WeaUser user, Long targetId, Map<String, Object> otherParams) {
        if (StringUtils.isEmpty(defaultName)) {
            defaultName = "";
        }
        return wfpMultiLangUtil.replaceMutiLangValue4Set(defaultName, WfpMultiLangTableFieldConfEnum.wfp_public_markdef_publicname, user, targetId);
    }
}
