/*
 * Builds the form part of a workflow saved as a new version or as a copy, and returns the
 * old-to-new id mappings that later steps reuse. For a COPY save, each related form of the old
 * workflow is copied through the remote form service. Old-to-new ids for forms, fields, layouts
 * and option relations are gathered, along with the new form names. appendCustomParams works out
 * the organisation id and the workflow and node relate map that go with each copy request. Other
 * saves of WEA_FORM workflows copy draft-opinion widgets first, then the node layouts of every
 * related form, sharing one parameter map. Any other relate type gets an empty result.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.form;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;
import com.zalmevel.workflow.engine.version.annotation.WfCnvFormImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvFormHandler;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpDraftOpinionWidgetServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * Spring bean tagged for the WORKFLOW module type. It keeps no per-call state, because every
 * mapping is built in local maps during each call.
 */
@Component
@WfCnvFormImpl(moduleType = ModuleType.WORKFLOW)
public class WfCnvFormHandlerImpl implements WfCnvFormHandler {
    private static Logger log = LoggerFactory.getLogger(WfCnvFormHandlerImpl.class);
    /**
     * Remote form service in the workflow_engine group; doCopyForm makes one copyForm call on it
     * per related form.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * Reads the related forms of the old workflow for the layout copy.
     */
    @Autowired
    private FormRelateDao formRelateDao;
    /**
     * Answers whether graded management is on for a tenant and supplies its default organisation
     * id, both used in appendCustomParams.
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * The save type is checked before the relate type, so a COPY save copies forms even when the
     * relate type is not WEA_FORM. A non-COPY save with another relate type returns an entity with
     * no mappings set.
     */
    @Override
    public WfCnvFormEntity handler(WfCnvBaseParamsEntity baseParamsEntity) throws Exception {
        WfpRelateFormType relateFormType = baseParamsEntity.getRelateFormType();
        log.info("cnv====流程存为新版，表单实现类执行==workflowid:" + baseParamsEntity.getOldWorkflowId() + "==relateFormType:" + relateFormType);
        if (SaveTypeEnum.COPY == baseParamsEntity.getSaveType()) {
            return doCopyForm(baseParamsEntity);
        }
        if (relateFormType != WfpRelateFormType.WEA_FORM) {
            return new WfCnvFormEntity();
        }
        return doCopyLayout(baseParamsEntity);
    }

    /**
     * Reads formIdMapping from baseParamsEntity.getWfCnvFormEntity(), so that entity must already
     * be set. The same customParam instance goes to every layout copy, including the
     * widgetIdMapping that copyDraftOpinionWidget may add to it.
     */
    private WfCnvFormEntity doCopyLayout(WfCnvBaseParamsEntity baseParamsEntity) {
        WfCnvFormEntity wfCnvFormEntity = new WfCnvFormEntity();
        Map<Long, Long> layoutIdMapping = new HashMap<>();
        // 旧流程id
        long oldWorkflowId = baseParamsEntity.getOldWorkflowId();
        WeaUser user = baseParamsEntity.getUser();
        Map<String, Object> customParam = new HashMap<>();
        customParam.put("oldWorkflowId", baseParamsEntity.getOldWorkflowId());
        customParam.put("newWorkflowId", baseParamsEntity.getNewWorkflowId());
        customParam.put("nodeIdMapping", baseParamsEntity.getNodeIdMapping());
        customParam.put("formIdMapping", baseParamsEntity.getWfCnvFormEntity().getFormIdMapping());
        customParam.put("saveType", baseParamsEntity.getSaveType());
        // The layout path always marks this as more than a form-only copy and uses the COMPANY
        // belong type, whatever the caller's belong type is.
        customParam.put("onlyCopyForm", false);
        customParam.put("belongType", WfpBelongType.COMPANY.getCode());
        // 复制拟签意见组件
        copyDraftOpinionWidget(customParam, user);
        // An empty list skips the loop and returns an empty layoutIdMapping.
        List<WfpRelateFormEntity> relateFormEntityList = formRelateDao.getRelateFormByWorkflowId(oldWorkflowId, 0, user.getTenantKey(), ModuleUtil.getWfpSchema());
        for (WfpRelateFormEntity wfpRelateFormEntity : relateFormEntityList) {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            log.info("cnv====存为新版，复制布局之前参数,oldWorkflowId:" + oldWorkflowId + "===relateFormId:" + wfpRelateFormEntity.getId() + "===relateKey:" + wfpRelateFormEntity.getRelateKey() + "===userid:" + user.getUserId() + "==customParam:" + customParam);
            // The service is looked up on every pass and returns the old-to-new layout ids for
            // this one related form.
            Map<Long, Long> layoutMap = ServiceUtil.getService(NodeFormRelateServiceImpl.class).copyWorkflowNodeLayout(oldWorkflowId, wfpRelateFormEntity.getId(), wfpRelateFormEntity.getRelateKey(), customParam, user);
            stopWatch.stop();
            log.info("cnv====存为新版，复制布局结果===oldWorkflowId：" + oldWorkflowId + "==relateFormId:" + wfpRelateFormEntity.getId() + "==relateKey:" + wfpRelateFormEntity.getRelateKey() + "==userid:" + user.getUserId());
            // Each related form adds its own timing entry to the run log, so a workflow with three
            // related forms adds three entries.
            baseParamsEntity.getExcuteLogEntity().addLog("step2==存为新版复制布局耗时:" + stopWatch.getLastTaskTimeMillis() + "ms");
            // Mappings from all related forms go into one map, so a repeated old layout id keeps
            // the value from the later form.
            layoutIdMapping.putAll(layoutMap);
        }
        wfCnvFormEntity.setLayoutIdMapping(layoutIdMapping);
        return wfCnvFormEntity;
    }

    /**
     * Related forms are copied one at a time in list order. The first failed copy throws, and the
     * maps already filled are dropped, because the result is only built after the loop ends.
     */
    private WfCnvFormEntity doCopyForm(WfCnvBaseParamsEntity baseParamsEntity) throws Exception {
        // <新表单id,表单名称>
        Map<Long, String> formNameMapping = new HashMap<>();
        Map<Long, Long> formIdMapping = new HashMap<>();
        // <旧字段id,新字段id>
        Map<Long, Long> fieldIdMapping = new HashMap<>();
        // <旧布局id,新布局id>
        Map<Long, Long> layoutIdMapping = new HashMap<>();
        // Old option relation id to new option relation id, gathered from every copied form.
        Map<Long, Long> optionRelateIds = new HashMap<>();
        long workdlowId = baseParamsEntity.getOldWorkflowId();
        WeaUser user = baseParamsEntity.getUser();
        String newWorkflowName = baseParamsEntity.getNewWorkflowName();
        WfpBelongType belongType = baseParamsEntity.getBelongType();
        List<Long> relateKeys = baseParamsEntity.getOldRelateKeyList();
        // 另存为，复制表单
        for (Long oldRelateKey : relateKeys) {
            long start = System.currentTimeMillis();
            // Stays -1 only until a successful response supplies the new form id.
            Long newRelateKey = -1L;
            // A new map for each relate key, which appendCustomParams then extends and returns.
            Map<String, Object> customParam = new HashMap<>();
            customParam.put("oldWorkflowId", workdlowId); // 源流程id
            customParam.put("newWorkflowId", baseParamsEntity.getNewWorkflowId()); // 新流程id
            customParam.put("nodeIdMapping", baseParamsEntity.getNodeIdMapping());
            customParam.put("saveType", baseParamsEntity.getSaveType());
            customParam.put("onlyCopyForm", baseParamsEntity.isOnlyCopyForm());
            // belongType must be non-null here; it is also read through the local copy when the
            // condition is built.
            customParam.put("belongType", baseParamsEntity.getBelongType().getCode());
            CopyFormCondition condition = new CopyFormCondition();
            condition.setWorkflowId(workdlowId);
            condition.setFormType(belongType.getName());
            condition.setRelateKey(oldRelateKey);
            condition.setFormName(newWorkflowName);
            ModuleSource moduleSource = ModuleUtil.getModuleType().getFormModuleSource();
            // Checked on every pass, before any remote call for that relate key.
            if (moduleSource == null) {
                throw new Exception("cnv====流程存为新版,复制表单moduleSource为null！==当前module：" + ModuleUtil.getModuleType());
            }
            condition.setSourceModule(moduleSource);
            // The copy stays in the same module, so source and target are the same ModuleSource.
            condition.setTargetModule(moduleSource);
            customParam = this.appendCustomParams(customParam, baseParamsEntity);
            condition.setOtherParams(customParam);
            log.info("cnv====另存为，复制表单之前参数,workdlowId:" + workdlowId + "==oldRelateKey:" + oldRelateKey + "===newWorkflowName:" + newWorkflowName + "===belongType:" + belongType + "===userid:" + user.getUserId() + "==customParam:" + customParam + "==moduleSource:" + moduleSource);
            Map<String, Object> formMap = wfcFormRest.copyForm(condition, user.getUserId());
            baseParamsEntity.getExcuteLogEntity().addLog("step2==另存为复制表单耗时:" + (System.currentTimeMillis() - start) + "ms");
            // The state value is unboxed, so a response without state cannot take the success
            // branch. A null response goes to the failure branch and throws.
            if (formMap != null && (boolean) formMap.get("state")) {
                newRelateKey = DataTransUtil.getLongValue(formMap.get("formId"));
                log.info("cnv====另存为，调用copyFormFieldMapping方法耗时：" + (System.currentTimeMillis() - start) + ",formMap:" + formMap + "\r\n");
                if (formMap.get("fieldMapping") != null) {
                    // <旧字段id,新字段id>
                    Map<String, String> strMap = (Map<String, String>) formMap.get("fieldMapping");
                    for (Map.Entry<String, String> entry : strMap.entrySet()) {
                        Long oldFieldId = DataTransUtil.getLongValue(entry.getKey());
                        Long newFieldId = DataTransUtil.getLongValue(entry.getValue());
                        fieldIdMapping.put(oldFieldId, newFieldId);
                    }
                    // The form id pair is recorded only when the response also carries
                    // fieldMapping. formNameMapping at the end of the branch is filled either way.
                    formIdMapping.put(oldRelateKey, newRelateKey);
                }
                if (formMap.get("optionRelateIds") != null) {
                    // <旧选项关联id,新选项关联id>
                    Map<String, String> strMap = (Map<String, String>) formMap.get("optionRelateIds");
                    for (Map.Entry<String, String> entry : strMap.entrySet()) {
                        long oldId = DataTransUtil.getLongValue(entry.getKey());
                        long newId = DataTransUtil.getLongValue(entry.getValue());
                        optionRelateIds.put(oldId, newId);
                    }
                }
                // The string form only tests whether layoutMapping is present and non-empty; the
                // value itself is then cast to a map of strings.
                String layoutMapStr = DataTransUtil.null2String(formMap.get("layoutMapping"));
                if (StringUtils.isNotEmpty(layoutMapStr)) {
                    // A null key or value becomes -1. A non-numeric string makes Long.parseLong
                    // throw NumberFormatException and stops the whole save.
                    Map<String, String> strMap = (Map<String, String>) formMap.get("layoutMapping");
                    for (Map.Entry<String, String> entry : strMap.entrySet()) {
                        // 原布局id-新布局id
                        Long oldFieldId = entry.getKey() != null ? Long.parseLong(entry.getKey()) : -1L;
                        Long newFieldId = entry.getValue() != null ? Long.parseLong(entry.getValue()) : -1L;
                        layoutIdMapping.put(oldFieldId, newFieldId);
                    }
                }
                String formName = DataTransUtil.null2String(formMap.get("formName"));
                // Keyed by the new form id, unlike the other maps, which are keyed by old ids.
                formNameMapping.put(newRelateKey, formName);
            } else {
                log.info("cnv====另存为，复制表单失败！workdlowId:" + workdlowId + "===oldRelateKey:" + oldRelateKey + "===newWorkflowName:" + newWorkflowName + "===belongType:" + belongType + "===user:" + user + "==formMap:" + formMap);
                throw new Exception("cnv====流程存为新版,复制表单失败！");
            }
        }
        // The true flag is passed only from here, after every related form has been copied
        // successfully.
        WfCnvFormEntity result = new WfCnvFormEntity(true, formNameMapping, formIdMapping, fieldIdMapping, layoutIdMapping);
        result.setOptionRelateIds(optionRelateIds);
        return result;
    }

    /**
     * Adds orgId, memoryCopy, the relate-key map and sourceRefId to customParam and returns the
     * same map. The organisation id depends on the save source, on whether graded management is
     * enabled and on the belong type.
     */
    private Map<String, Object> appendCustomParams(Map<String, Object> customParam, WfCnvBaseParamsEntity baseParamsEntity) throws Exception {
        WeaUser user = baseParamsEntity.getUser();
        baseParamsEntity.getBelongType();
        boolean copyForm = true;
        Map<String, Object> otherParams = baseParamsEntity.getOtherParams();
        // 存储来源
        SaveSrcEnum srcEnum = SaveSrcEnum.getSrc(DataTransUtil.getIntValue(otherParams.get("saveSrc")));
        // A missing or unknown saveSrc is handled as COMMON, which runs the default branch below.
        if (srcEnum == null) {
            srcEnum = SaveSrcEnum.COMMON;
        }
        // 是否启用分级管理
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        // 机构分部id
        long subCompanyId = -1;
        // Worked case: SAVE_AS_TEMPLATE with graded management on and subCompanyId "12" sends
        // orgId 12. With graded management off, the id stays -1 and orgId is left out.
        switch (srcEnum) {
            case SAVE_AS_TEMPLATE:
                // 保存为模板
                if (detachable) {
                    subCompanyId = DataTransUtil.getLongValue(otherParams.get("subCompanyId"));//机构id
                }
                break;
            // wfpBaseSetFormDTO must be in otherParams for a template import. copyForm stays true
            // only when its getCopyForm() returns exactly 1.
            case IMPORT_BY_TEMPLATE:
                // 导入模板
                WfpBaseSetFormDTO wfpBaseSetFormDTO = (WfpBaseSetFormDTO) otherParams.get("wfpBaseSetFormDTO");
                //复制表单
                copyForm = wfpBaseSetFormDTO.getCopyForm() == 1;
                // 启用分级管理
                if (detachable) {
                    subCompanyId = wfpBaseSetFormDTO.getSubCompanyId();
                }
                break;
            default:
                // Personal workflows use 0, which passes the non-negative check below, so orgId 0
                // is sent.
                if (baseParamsEntity.getBelongType() == WfpBelongType.PERSONAL) {
                    subCompanyId = 0;
                } else if (detachable) {
                    // 成员复制到团队，使用默认的分部的id
                    if (baseParamsEntity.isMemberToTeam()) {
                        // A default id of zero or below throws and stops the save before the form
                        // copy request is sent.
                        long detachableId = wfDetachableUtil.getDetachableId(user.getTenantKey());
                        if (detachableId <= 0) {
                            log.info("cnv====流程存为新版,复制表单==获取默认分权机构异常,detachableId" + detachableId);
                            throw new Exception("获取默认分权机构异常!");
                        }
                        subCompanyId = detachableId;
                    } else {
                        // 获取流程数据所在的机构id
                        WfpBaseInfoEntity entity = workflowPathUtil.getEntity(baseParamsEntity.getOldWorkflowId(), user);
                        // Without member-to-team, the organisation of the old workflow's own
                        // record is used.
                        subCompanyId = entity.getSubCompanyId();
                    }
                }
                break;
        }
        // memoryCopy is only added for a template import whose DTO turned form copying off.
        if (!copyForm) {
            customParam.put("memoryCopy", true);
        }
        // -1 means no organisation was chosen, and orgId is then left out of the parameters.
        if (subCompanyId >= 0) {
            customParam.put("orgId", subCompanyId);
        }
        Map<String, String> relateMap = new HashMap<>();
        // 这里是另存为流程 源流程id
        long oldWorkflowId = baseParamsEntity.getOldWorkflowId();
        // 新流程id
        long newWorkflowId = baseParamsEntity.getNewWorkflowId();
        // <旧流程节点id,新流程节点id>
        Map<Long, Long> nodeIdMapping = baseParamsEntity.getNodeIdMapping();
        // Workflow and node ids share one string-keyed map. For example, workflow 100 to 200 and
        // node 5 to 9 give {"100":"200","5":"9"}, and a node id equal to the old workflow id would
        // overwrite the workflow entry.
        relateMap.put(oldWorkflowId + "", newWorkflowId + "");
        // nodeIdMapping must be non-null. Values pass through null2String before collecting,
        // because Collectors.toMap does not accept null values.
        relateMap.putAll(nodeIdMapping.entrySet().stream().collect(Collectors.toMap(e -> DataTransUtil.null2String(e.getKey()), e -> DataTransUtil.null2String(e.getValue()))));
        customParam.put("FORM_SETTING_COPY_RELATE_KEY", relateMap);
        customParam.put("sourceRefId", oldWorkflowId);
        return customParam;
    }

    /**
     * @Description 拷贝拟签意见组件
     */
    private void copyDraftOpinionWidget(Map<String, Object> customParam, WeaUser user) {
        // Any exception is logged and swallowed, so the layout copy goes on without
        // widgetIdMapping instead of failing the save.
        try {
            // If widgetIdMapping is already present, the widgets are not copied again.
            if (!customParam.containsKey("widgetIdMapping")) {
                long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
                WfComponentCopyDto draftOpinionCopyDto = new WfComponentCopyDto();
                Map<String, Object> params = new HashMap<>();
                // The copy keeps copyAllWidget out of the shared customParam used later for the
                // layout copies.
                params.putAll(customParam);
                params.put("copyAllWidget", true);
                draftOpinionCopyDto.setCustomParam(params);
                draftOpinionCopyDto.setWorkflowId(oldWorkflowId);
                // No new form id or replacement maps are given to the widget copy; only the old
                // workflow id and the parameters are passed.
                draftOpinionCopyDto.setNewFormId(-1L);
                draftOpinionCopyDto.setReplaceIds(new HashMap<>());
                draftOpinionCopyDto.setOptionIds(new HashMap<>());
                WfComponentCopyResultDto copyResultDto = ServiceUtil.getService(WfpDraftOpinionWidgetServiceImpl.class, user).copyDraftOpinionWidget(draftOpinionCopyDto);
                // An unsuccessful result adds nothing. A success without widgetIdMapping stores an
                // empty map, which still blocks any later copy through the check above.
                if (copyResultDto.isSuccess()) {
                    Map<Long, Long> widgetIdMapping = (Map<Long, Long>) copyResultDto.getOtherParam().getOrDefault("widgetIdMapping", new HashMap<>());
                    customParam.put("widgetIdMapping", widgetIdMapping);
                }
                log.info("拷贝拟签意见组件 draftOpinionCopyDto:{},copyResultDto:{}", draftOpinionCopyDto, JSON.toJSONString(copyResultDto));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
    }

    /**
     * The body is empty, so calling it changes nothing.
     */
    @Override
    public void rollBack(long workdlowId, WeaUser user) throws Exception {
    }
}
