/*
 * Copies a workflow's form settings from an old workflow to a new one, for either a plain copy or
 * a new version: field linkages, view linkages, layout-aware style linkages, browser data
 * definitions and form attachment configuration. copyFormSetting is the driver. It first merges
 * every old-to-new id mapping it is given (workflow, nodes, forms, fields, layouts, option
 * relations) into one string map. Then, depending on the save type, it hands that map to the
 * linkage bridge service, the browser-config copy and the attachment copy, in that order. The
 * remaining public methods delegate to the shared form services, and copyFormSetting itself calls
 * two of them. Browser-config failures are caught on their own, so the attachment step still runs
 * after them.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.config.BrowserConfigService;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.bridge.form.entity.linkage.SaveAsNewCopyLinkageParamDto;
import com.zalmevel.workflow.bridge.form.service.LinkageBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.version.WfCnvFormEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.services.WfcCopyFormSettingService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfcCopyFormSettingServiceImpl extends WeaService implements WfcCopyFormSettingService {
    private static Logger logger = LoggerFactory.getLogger(WfcCopyFormSettingServiceImpl.class);

    @Autowired
    private FdLinkageCopyService fdLinkageCopyService;
    @Autowired
    private FormViewLinkageService formViewLinkageService;
    @Autowired
    private BrowserConfigService browserConfigService;
    @Autowired
    private FormAttachmentConfigService formAttachmentConfigService;
    @Autowired
    private WfFormFieldService wfFormFieldService;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Remote node service; the new-version path uses it only to read node names for the old node
     * ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Runs the whole copy in a fixed order: build the id map, then the linkage copy (new version
     * only), then browser configs, then attachment settings (new version on WEA_FORM only).
     * nodeIdMapping must be non-null, because it is merged with HashMap.putAll, which throws on
     * null and ends the method with false.
     */
    @Override
    public Boolean copyFormSetting(WfCnvCopyFormSettingDto wfCnvCopyFormSettingDto,WeaUser user) {
        try {
            if (logTenantUtil.needPrint(user.getTenantKey())) {
                logger.info("copyFormSetting  wfCnvCopyFormSettingDto:{}", JSONObject.toJSONString(wfCnvCopyFormSettingDto));
            }
          long oldWorkflowId =  wfCnvCopyFormSettingDto.getOldWorklowId();
          long newWorkflowId = wfCnvCopyFormSettingDto.getNewWorklowId();
          long formId = wfCnvCopyFormSettingDto.getOldFormId();
          WfpRelateFormType relateFormType =wfCnvCopyFormSettingDto.getRelateFormType();
          Map<Long,Long> nodeIdMapping=wfCnvCopyFormSettingDto.getNodeIdMapping();
          WfCnvFormEntity wfCnvFormEntity=wfCnvCopyFormSettingDto.getWfCnvFormEntity();
          // These mappings stay null when the DTO carries no form entity; every later use checks
          // them for null or replaces them with an empty map.
          Map<Long, Long> formIdMapping = null;
          Map<Long, Long> fieldIdMapping = null;
          Map<Long, String> formNameMapping = null;
          Map<Long, Long> layoutIdMapping = null;
          Map<Long, Long> optionRelateIdMapping = null;
          if (wfCnvFormEntity != null) {
              formIdMapping = wfCnvFormEntity.getFormIdMapping();
              fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
              formNameMapping = wfCnvFormEntity.getFormNameMapping();
              layoutIdMapping = wfCnvFormEntity.getLayoutIdMapping();
              optionRelateIdMapping = wfCnvFormEntity.getOptionRelateIds();
          }

      // All id kinds share one key space, so the merge order matters: a later putAll overwrites an
      // earlier entry with the same old id. For example, if a field id equal to a node id were
      // present, the field mapping would win over the node mapping.
      Map<Long, Long> relateMap = new HashMap<Long, Long>();

      // 工作流Id映射关系
      relateMap.put(oldWorkflowId, newWorkflowId);

      // 节点Id映射关系
      relateMap.putAll(nodeIdMapping);

      // 表单Id映射关系
      if (formIdMapping != null) {
          relateMap.putAll(formIdMapping);
      }

      // 字段Id映射关系
      if (fieldIdMapping != null) {
          relateMap.putAll(fieldIdMapping);
      }

      // 布局Id映射关系
      if (layoutIdMapping != null) {
          relateMap.putAll(layoutIdMapping);
      }
        //optionRelateIds Id映射关系
        if(optionRelateIdMapping!=null){
            relateMap.putAll(optionRelateIdMapping);
        }

      // Converts the merged map to string keys and values for the form services, e.g. {101L=201L}
      // becomes {"101"="201"}. The keys come from a HashMap, so toMap sees no duplicate keys.
      Map<String, String> allRelateMap = relateMap.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.null2String(entry.getKey()), entry -> DataTransUtil.null2String(entry.getValue())));
        SimpleEmployee employee =  OrgUtil.transWeaUser2Employee(user);
      FdLinkageCopyDto fdLinkageCopyDto = new FdLinkageCopyDto();



        // Only a COPY sets entity names: the old form's name and the name of the form it maps to.
        // This assumes formIdMapping contains formId whenever formNameMapping is present.
        if (SaveTypeEnum.COPY ==  wfCnvCopyFormSettingDto.getSaveType() && formNameMapping!=null) {
            long newFormId = formIdMapping.get(formId);
        fdLinkageCopyDto.setOldEntityName(formNameMapping.get(formId));
        fdLinkageCopyDto.setNewEntityName(formNameMapping.get(newFormId));
      }
      fdLinkageCopyDto.setRelateMap(allRelateMap);
        // The new-version path describes the field linkages by the old workflow (refId) and the
        // old form. customParam carries saveType and the old workflow id as a string, and the view
        // linkage parameter below reuses it.
        if (SaveTypeEnum.NEWVERSION ==  wfCnvCopyFormSettingDto.getSaveType() ) {
            Map<String, Object> customParam = new HashMap<>();
            customParam.put("saveType", SaveTypeEnum.NEWVERSION);
            customParam.put("oldWorkflowId", oldWorkflowId+"");
        FdLinkageDto param=new FdLinkageDto();
            param.setFormId(formId);
            param.setCustomParam(customParam);
            param.setRefId(oldWorkflowId+"");
            param.setFdLinkageCopy(fdLinkageCopyDto);
            param.setModule(ModuleUtil.getModuleType().getFormModuleSource().name());

            // 查询默认布局 获取布局id
            Map<WfpTerminalTypeEnum, Long> allTerminalDefaultLayoutId = wfFormLayoutService.getAllTerminalDefaultLayoutId(oldWorkflowId, formId, user);
            // Default PC and mobile layouts of the old workflow; layouts matching either are left
            // out of the list handed to the linkage copy.
            long pcLayoutId = DataTransUtil.getLongValue(allTerminalDefaultLayoutId.get(WfpTerminalTypeEnum.PC));
            long mobileLayoutId = DataTransUtil.getLongValue(allTerminalDefaultLayoutId.get(WfpTerminalTypeEnum.MOBILE));
            List<String> saveAsNewLayoutIds = new ArrayList<>();
            if (layoutIdMapping != null) {
                // Example: layout keys {10, 11, 12} with PC default 10 and mobile default 11 give
                // saveAsNewLayoutIds ["12"]. The comparison unboxes each Long key into a long.
                for (Long layoutId : layoutIdMapping.keySet()) {
                    // 默认布局不加入联动
                    if (pcLayoutId == layoutId || mobileLayoutId == layoutId) {
                        continue;
                    }
                    saveAsNewLayoutIds.add(DataTransUtil.null2String(layoutId));
                }
            }

            if (logTenantUtil.needPrint(user.getTenantKey())) {
                logger.info("复制字段联动参数 param：{},租户key:{}", JSONObject.toJSONString(param), user.getTenantKey());
            }

            // 获取节点名称
            Map<Long, String> newNodeNameMap = new HashMap<>();
            // Names are fetched by old node id and then re-keyed by the new id through
            // nodeIdMapping. For example, old node 5 named "Approve" and mapped to 9 yields
            // {9="Approve"}. Nodes the remote call does not return simply get no entry.
            if (nodeIdMapping != null && !nodeIdMapping.isEmpty()) {
                List<Long> oldNodeIds = new ArrayList<>(nodeIdMapping.keySet());
                Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = wfpNodeRest.getNodeBaseListByNodeIds(oldNodeIds, user);
                if (nodeBaseListByNodeIds != null && !nodeBaseListByNodeIds.isEmpty()) {
                    for (Map.Entry<Long, WfpNodeBaseEntity> entry : nodeBaseListByNodeIds.entrySet()) {
                        WfpNodeBaseEntity nodeBase = entry.getValue();
                        if (nodeBase != null) {
                            newNodeNameMap.put(nodeIdMapping.get(nodeBase.getId()), nodeBase.getNodeName());
                        }
                    }
                }
            }

            // 获取工作流名称
            String workflowName = wfpPathRest.getWorkflowName(oldWorkflowId, user.getUserId());
            // The view linkage parameter mirrors the field linkage one: same form, the same
            // customParam object, the old workflow as refId, plus the tenant key.
            FdViewLinkageParam fdViewLinkageParam = new FdViewLinkageParam();
            fdViewLinkageParam.setFormId(formId);
            fdViewLinkageParam.setCustomParam(customParam);
            fdViewLinkageParam.setRefId(oldWorkflowId+"");
            fdViewLinkageParam.setTenantKey(user.getTenantKey());
            fdViewLinkageParam.setModule(ModuleUtil.getModuleType().getFormModuleSource().name());


            // Bundles every input the bridge needs into one DTO. The layout id map falls back to
            // an empty map when absent, so the bridge never receives null there.
            SaveAsNewCopyLinkageParamDto saveAsNewCopyFdLinkageParam = new SaveAsNewCopyLinkageParamDto();
            saveAsNewCopyFdLinkageParam.setFdLinkageDto(param);
            saveAsNewCopyFdLinkageParam.setAllRelateMap(allRelateMap);
            saveAsNewCopyFdLinkageParam.setOldWorkflowId(DataTransUtil.getLongValue(Long.valueOf(oldWorkflowId)));
            saveAsNewCopyFdLinkageParam.setNewWorkflowId(newWorkflowId);
            saveAsNewCopyFdLinkageParam.setFormId(formId);
            saveAsNewCopyFdLinkageParam.setSaveAsNewLayoutIds(saveAsNewLayoutIds);
            saveAsNewCopyFdLinkageParam.setNewVersionNodeIdMap(nodeIdMapping);
            saveAsNewCopyFdLinkageParam.setNewNodeNameMap(newNodeNameMap);
            saveAsNewCopyFdLinkageParam.setWorkflowName(workflowName);
            saveAsNewCopyFdLinkageParam.setFdViewLinkageParam(fdViewLinkageParam);
            saveAsNewCopyFdLinkageParam.setNewVersionLayoutIdMap(Optional.ofNullable(layoutIdMapping).orElse(new HashMap<>()));

            saveAsNewCopyFdLinkageParam.setNewVersionCopyLayout(wfCnvCopyFormSettingDto.isNewVersionCopyLayout());
            saveAsNewCopyFdLinkageParam.setNewVersionCopyLinkage( wfCnvCopyFormSettingDto.isNewVersionCopyLinkage());
            // The bridge implementation is chosen by the old workflow id and its relate form type.
            // It performs the actual linkage copy and honours the copy-layout and copy-linkage
            // flags set just above.
            LinkageBridgeFormService linkageBridgeFormService = bridgeFormServiceDispatchFactory.getEbDefaultService(LinkageBridgeFormService.class, new RelateFormTypeCondition(oldWorkflowId, relateFormType), user);
            linkageBridgeFormService.saveAsNewCopyLinkage(saveAsNewCopyFdLinkageParam, employee);

        }
            // 复制浏览数据定义
            try {
                // customParams stays empty here and is passed through unchanged to the browser
                // config copy.
                Map<String, Object> customParams = new HashMap<>();
                Map<String, String> browserFieldMap = new HashMap<>();
                // For a new version on WEA_FORM, each field id of the old workflow's form maps to
                // itself, so browser configs are copied to the new workflow under unchanged field
                // ids.
                if (SaveTypeEnum.NEWVERSION ==  wfCnvCopyFormSettingDto.getSaveType() && relateFormType == WfpRelateFormType.WEA_FORM) {
                    WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                    wfFormFieldCondition.setRelateKey(formId);
                    wfFormFieldCondition.setWorkflowId(oldWorkflowId);
                    wfFormFieldCondition.setRelateType(WfpRelateFormType.WEA_FORM);
                    List<WfFormFieldEntity> formFieldEntities = wfFormFieldService.getFormFieldByCondition(wfFormFieldCondition, user);
                    if (formFieldEntities != null && formFieldEntities.size() > 0) {
                        browserFieldMap.putAll(formFieldEntities.stream()
                                .collect(Collectors.toMap(field -> DataTransUtil.null2String(field.getId()), field -> DataTransUtil.null2String(field.getId()))));
                    }
                } else {
                    // For a COPY, or a form type other than WEA_FORM, the field map is the
                    // supplied old-to-new fieldIdMapping in string form, or empty when no mapping
                    // was given.
                    if (fieldIdMapping != null) {
                        browserFieldMap.putAll(fieldIdMapping.entrySet()
                                .stream().collect(Collectors.toMap(entry -> DataTransUtil.null2String(entry.getKey()), entry -> DataTransUtil.null2String(entry.getValue()))));
                    }
                }

                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    logger.info("复制浏览数据定义参数 oldTargetId:{},newTargetId:{},fieldIdMap:{},param:{},employee:{},customParams",
                            oldWorkflowId, newWorkflowId, browserFieldMap, JSONObject.toJSONString(employee), JSONObject.toJSONString(customParams));
                }
                // Browser configs are keyed by workflow id as a string, from the old target to the
                // new one; the per-entry result is only logged.
                Map<String, Map<String, Boolean>> copyBrowserConfigResult = copyBrowserConfig(oldWorkflowId+"", newWorkflowId+"", browserFieldMap, employee, customParams);
                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    logger.info("复制浏览数据定义结果 copyBrowserConfigResult:{}", copyBrowserConfigResult);
                }
            } catch (Exception e) {
                // Any failure here is logged and swallowed, so the attachment step still runs and
                // the method can still return true.
                logger.error("浏览数据定义复制异常", e);
            }

            // 表单数据附件设置
            if (SaveTypeEnum.NEWVERSION ==  wfCnvCopyFormSettingDto.getSaveType() && relateFormType == WfpRelateFormType.WEA_FORM) {
                FormAttachmentParam formAttachmentParam = new FormAttachmentParam();
                formAttachmentParam.setFormId(formId);
                formAttachmentParam.setRefId(oldWorkflowId+"");
                formAttachmentParam.setModule(ModuleUtil.getModuleType().getFormModuleSource().name());
                formAttachmentParam.setTenantKey(user.getTenantKey());
                formAttachmentParam.setRelateMap(allRelateMap);

                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    logger.info("复制数据附件设置 param：{},租户key:{}", JSONObject.toJSONString(formAttachmentParam), user.getTenantKey());
                }

                // The returned configuration is used only for logging.
                FormAttachmentConfig formAttachmentConfig = copyFormAttachmentConfig(formAttachmentParam, employee);

                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    logger.info("复制数据附件设置结果 formAttachmentConfig：{}", formAttachmentConfig);
                }
            }




        } catch (Exception e) {
            // Any exception not caught by the browser step, from building the id map through the
            // attachment copy, lands here and ends the method with false.
            logger.error("err", e);
            return false;
        }
        // Returns true on success; an Exception escaping the copy steps is logged and the result
        // is false.
        return true;
    }

    // 去掉样式联动中被修改的样式和新格式不匹配的布局
    private void removeNotCopyLayoutLinkage(FdEffect fdEffect, List<String> saveAsNewLayoutIds) {
        if (fdEffect != null && "formLayout".equals(fdEffect.getEffectType())) {
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            if (optionList != null && optionList.size() > 0) {
                Iterator<FdEffectValue> iterator = optionList.iterator();
                while (iterator.hasNext()) {
                    FdEffectValue effectValue = iterator.next();
                    // 新格式能匹配上老格式的布局可以被加入到样式联动
                    if (!saveAsNewLayoutIds.contains(effectValue.getEffectValue())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Plain delegation to the shared field linkage copy service.
     */
    @Override
    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee employee) {
        return fdLinkageCopyService.copyFormDataLinkageByFormId(param, employee);
    }

    /**
     * Unlike copyFormSetting, this logs its parameters on every call, with no tenant check, before
     * delegating the view linkage copy.
     */
    @Override
    public List<FormViewLinkage> copyFormViewLinkageByFormId(FdViewLinkageCopyParam param, SimpleEmployee employee) {
        logger.info("param:{},employee:{}", JSONObject.toJSONString(param), JSONObject.toJSONString(employee));
        return formViewLinkageService.copyList(param, employee);
    }

    /**
     * Plain delegation; copyFormSetting calls it with workflow ids as the target ids.
     */
    @Override
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldTargetId, String newTargetId, Map<String, String> fieldIdMap, SimpleEmployee employee, Map<String, Object> customParams) {
        return browserConfigService.copyBrowserConfig(oldTargetId, newTargetId, fieldIdMap, employee, customParams);
    }

    /**
     * Logs on every call, then delegates to the attachment config service; copyFormSetting routes
     * its attachment step through here.
     */
    @Override
    public FormAttachmentConfig copyFormAttachmentConfig(FormAttachmentParam param, SimpleEmployee employee) {
        logger.info("param:{},employee:{}", JSONObject.toJSONString(param), JSONObject.toJSONString(employee));
        return formAttachmentConfigService.copyConfig(param, employee);
    }
}
