/*
 * Handles "save as new version" for a workflow's form linkage settings. It copies field linkages
 * (FdLinkage) and view-property linkages (FormViewLinkage) from the old workflow version, or
 * extends them to the new one. For each kind it runs the same steps in order: query, narrow to the
 * old workflow, prune layout option values, then take one of two branches. With
 * newVersionCopyLinkage set, whole linkages are rewritten and handed to the copy services.
 * Otherwise new FdEffectValue rows pointing at the new layout, workflow or node ids are collected
 * into one shared list and batch-inserted at the end. Two count methods return the totals from the
 * paged linkage queries.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.entity.linkage.SaveAsNewCopyLinkageParamDto;
import com.zalmevel.workflow.bridge.form.service.LinkageBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.WfFdLinkBridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name rather than the default derived from the class name.
 */
@Service("workflowLocal_linkageBridgeFormService")
public class LinkageBridgeFormServiceImpl implements LinkageBridgeFormService {

    /**
     * Every logger call in this class sits behind logTenantUtil.needPrint for the employee's
     * tenant key, so whether anything is logged depends on that per-tenant check.
     */
    private static Logger logger = LoggerFactory.getLogger(LinkageBridgeFormServiceImpl.class);

    /**
     * Source of field linkages, used both by the full query in saveAsNewCopyLinkage and by the
     * paged count query.
     */
    @Resource
    private FdLinkageApiService fdLinkageApiService;
    @Autowired
    private FormService formService;

    /**
     * Persists copied field linkages; it is only reached through copyFdLinkage, and only when the
     * list to copy is non-empty.
     */
    @Autowired
    private FdLinkageCopyService fdLinkageCopyService;

    /**
     * Source of view-property linkages, used by the full list query and the paged count query.
     */
    @Resource
    private FormViewLinkageApiService formViewLinkageApiService;
    /**
     * Persists copied view-property linkages; it is only reached through copyFdViewLinkage, and
     * only when the list is non-empty.
     */
    @Autowired
    private FormViewLinkageCopyService formViewLinkageCopyService;

    /**
     * Narrows queried linkages to the old workflow id and relate form type, and rewrites workflow
     * and node data inside effects on the copy branch.
     */
    @Autowired
    private WfFdLinkBridgeFormUtil wfFdLinkBridgeFormUtil;

    /**
     * Used once, at the end of saveAsNewCopyLinkage, to insert the effect values collected on the
     * non-copy branch.
     */
    @Autowired
    private FdEffectValueService fdEffectValueService;

    /**
     * Looked up once per call to resolve names for the new version's layout ids.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Decides per tenant key whether the info logs in this class are written.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * 另存为新版处理字段联动和显示属性联动
     */
    @Override
    public void saveAsNewCopyLinkage(SaveAsNewCopyLinkageParamDto saveAsNewCopyFdLinkageParam, SimpleEmployee employee) {
        // All checks run before any query or write, so invalid input leaves nothing half-copied;
        // all three ids must be strictly positive.
        if (saveAsNewCopyFdLinkageParam == null) {
            throw new IllegalArgumentException("saveAsNewCopyFdLinkageParam is null");
        }
        FdLinkageDto fdLinkageDto = saveAsNewCopyFdLinkageParam.getFdLinkageDto();
        if (fdLinkageDto == null) {
            throw new IllegalArgumentException("fdLinkageDto is null");
        }
        FdViewLinkageParam fdViewLinkageParam = saveAsNewCopyFdLinkageParam.getFdViewLinkageParam();
        if (fdViewLinkageParam == null) {
            throw new IllegalArgumentException("fdViewLinkageParam is null");
        }
        long oldWorkflowId = saveAsNewCopyFdLinkageParam.getOldWorkflowId();
        if (oldWorkflowId <= 0) {
            throw new IllegalArgumentException("saveAsNewCopyFdLinkage oldWorkflowId <= 0");
        }
        long newWorkflowId = saveAsNewCopyFdLinkageParam.getNewWorkflowId();
        if (newWorkflowId <= 0) {
            throw new IllegalArgumentException("saveAsNewCopyFdLinkage newWorkflowId <= 0");
        }
        long formId = saveAsNewCopyFdLinkageParam.getFormId();
        if (formId <= 0) {
            throw new IllegalArgumentException("saveAsNewCopyFdLinkage formId <= 0");
        }
        // newVersionCopyLinkage selects the branch (copy whole linkages vs. append values to
        // existing ones); newVersionCopyLayout controls whether formLayout effects are carried at
        // all.
        boolean newVersionCopyLinkage = saveAsNewCopyFdLinkageParam.isNewVersionCopyLinkage();
        boolean newVersionCopyLayout = saveAsNewCopyFdLinkageParam.isNewVersionCopyLayout();

        WfpRelateFormType relateFormType = saveAsNewCopyFdLinkageParam.getRelateFormType();

        // Null becomes an empty collection. With an empty saveAsNewLayoutIds,
        // removeNotCopyLayoutLinkage drops every option value of every formLayout effect.
        List<String> saveAsNewLayoutIds = Optional.ofNullable(saveAsNewCopyFdLinkageParam.getSaveAsNewLayoutIds()).orElse(new ArrayList<>());
        Map<String, String> allRelateMap = Optional.ofNullable(saveAsNewCopyFdLinkageParam.getAllRelateMap()).orElse(new HashMap<>());

        // Unlike the two collections above, these maps get no default. newVersionLayoutIdMap is
        // read immediately below and newVersionNodeIdMap on both branches, so callers must supply
        // them.
        Map<Long, Long> newVersionLayoutIdMap = saveAsNewCopyFdLinkageParam.getNewVersionLayoutIdMap();
        Map<Long, Long> newVersionNodeIdMap = saveAsNewCopyFdLinkageParam.getNewVersionNodeIdMap();
        Map<Long, String> newNodeNameMap = saveAsNewCopyFdLinkageParam.getNewNodeNameMap();
        String workflowName = saveAsNewCopyFdLinkageParam.getWorkflowName();

        //复制字段联动布局节点视图名称缓存
        Map<Long, String> layoutNameMap = new HashMap<>();
        // Only the map values (the new layout ids) are queried, so layoutNameMap is keyed by new
        // id. For example, an old→new mapping {11→21} yields layoutNameMap {21→name of layout 21},
        // which is the key addNewFormLayoutFdEffectValue later looks up.
        List<Long> newLayoutIdList = newVersionLayoutIdMap.entrySet().stream().map(entry -> DataTransUtil.getLongValue(entry.getValue())).collect(Collectors.toList());
        List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.batchQueryNoI18n(newLayoutIdList, employee);
        if (formLayoutMultiples != null && formLayoutMultiples.size() > 0) {
            for (FormLayoutMultiple formLayoutMultiple : formLayoutMultiples) {
                layoutNameMap.put(formLayoutMultiple.getId(), formLayoutMultiple.getName());
            }
        }

        // Loaded once; its name is passed as both source and target form name by the two copy
        // helpers.
        Form form = formService.getById(formId);

        //添加的新数据
        List<FdEffectValue> fdEffectValueOptionList = new ArrayList<>();

        //处理字段联动
        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            logger.info("复制字段联动参数 fdLinkageDto：{},租户key:{},saveAsNewLayoutIds:{}", JSONObject.toJSONString(fdLinkageDto), employee.getTenantKey(), JSONObject.toJSONString(saveAsNewLayoutIds));
        }

        // The full API result is passed through the bridge util together with the old workflow id
        // as a string, so the later steps only work on linkages the util keeps for that workflow
        // and relate form type.
        List<FdLinkage> linkages = fdLinkageApiService.fullQueryByParam(fdLinkageDto, employee);

        linkages = wfFdLinkBridgeFormUtil.fullQueryByParam(linkages, fdLinkageDto, employee, null, null, oldWorkflowId + "", relateFormType);

        // Pruning mutates each effect's option list in place, so both branches below see only
        // layout values being carried into the new version. For example, with saveAsNewLayoutIds
        // ["11","12"] and options "11","13", option "13" is removed.
        if (linkages != null && linkages.size() > 0) {
            //移除非复制布局节点联动值
            for (FdLinkage linkage : linkages) {
                removeNotCopyLayoutLinkage(linkage.getFdEffect(), saveAsNewLayoutIds);
            }
        }

        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            logger.info("复制字段联动查询过滤结果 linkages：{}", JSON.toJSONString(linkages));
        }
        // Copy branch: linkages are duplicated as whole records. The collected-values list stays
        // empty for field linkages here.
        if (newVersionCopyLinkage) {
            // When layouts are not copied, linkages whose effect type is formLayout are dropped
            // entirely; linkages with a null effect or effect type are kept.
            if (!newVersionCopyLayout) {
                // 未复制布局时，字段联动布局节点整体不复制
                linkages = linkages.stream().filter(fdLinkage -> {
                    FdEffect fdEffect = fdLinkage.getFdEffect();
                    if (fdEffect != null && fdEffect.getEffectType() != null) {
                        return !fdEffect.getEffectType().equals("formLayout");
                    }
                    return true;
                }).collect(Collectors.toList());
            }

            //新版本复制联动
            for (FdLinkage linkage : linkages) {
                //去除多余的工作流程数据
                wfFdLinkBridgeFormUtil.removeRedundantWfAndNode(linkage.getFdEffect(), new ArrayList<>(newVersionNodeIdMap.keySet()), oldWorkflowId);
                //替换复制联动工作流程名称和节点名称
                wfFdLinkBridgeFormUtil.replaceWfAndNodeName(linkage.getFdEffect(), newNodeNameMap, newVersionNodeIdMap, workflowName);
            }
            // Source and target form are the same; allRelateMap is passed through as the copy's
            // relate map.
            copyFdLinkage(linkages, formId, form, allRelateMap, employee);
        } else {
            // Append branch: existing linkages are kept and shared with the new version by adding
            // extra effect values. Each helper only appends to fdEffectValueOptionList; nothing is
            // written until the end of the method.
            if (linkages != null && linkages.size() > 0) {
                //生效值为布局节点时，补充新版本的布局
                //生效工作流程包含当前流程时，补充新版本的流程数据
                //生效节点包含历史节点时，补充新版本的节点数据
                for (Iterator<FdLinkage> iterator = linkages.iterator(); iterator.hasNext(); ) {
                    FdLinkage fdLinkage = iterator.next();
                    FdEffect fdEffect = fdLinkage.getFdEffect();
                    if (fdEffect == null) {
                        continue;
                    }
                    // Effect types are matched as exact strings; a linkage with any other type, or
                    // a null type, gets no extra values.
                    if ("formLayout".equals(fdEffect.getEffectType())) {
                        //新的版本中包含新布局ID时，需要复制到新空间
                        addNewFormLayoutFdEffectValue(fdEffect, fdEffectValueOptionList, newVersionLayoutIdMap, layoutNameMap, newVersionCopyLayout, employee);
                    } else if ("workFlow".equals(fdEffect.getEffectType())) {
                        //如果生效流程包含当前流程，补充新版本的数据空间
                        addNewWorkflowFdEffectValue(fdEffect, fdEffectValueOptionList, oldWorkflowId, newWorkflowId, workflowName, employee);
                    } else if ("includeNode".equals(fdEffect.getEffectType())) {
                        //如果生效节点包含旧版本的节点，补充新版本的节点数据
                        addNewNodeFdEffectValue(fdEffect, fdEffectValueOptionList, newVersionNodeIdMap, newNodeNameMap, employee);
                    }
                }
            }
        }


        //复制显示属性联动
        if (logTenantUtil.needPrint(employee.getTenantKey())){
            // The view-property pass repeats the field-linkage steps on FormViewLinkage, using
            // fdViewLinkageParam for the query. It appends into the same fdEffectValueOptionList
            // and reuses layoutNameMap.
            logger.info("复制显示属性联动参数 fdLinkageDto：{},租户key:{}", JSONObject.toJSONString(fdViewLinkageParam), employee.getTenantKey());
        }
        // Queried with fdViewLinkageParam, then narrowed by the bridge util with the same old
        // workflow id and relate form type as the field linkages.
        List<FormViewLinkage> formViewLinkages = formViewLinkageApiService.listFullViewLinkageList(fdViewLinkageParam, employee);

        formViewLinkages = wfFdLinkBridgeFormUtil.listFullViewLinkageList(formViewLinkages, fdViewLinkageParam, employee, null, null, oldWorkflowId + "", relateFormType);
        // Same in-place pruning of formLayout option values against saveAsNewLayoutIds as for
        // field linkages.
        if (formViewLinkages != null && formViewLinkages.size() > 0) {
            //移除非复制布局节点联动值
            for (FormViewLinkage formViewLinkage : formViewLinkages) {
                removeNotCopyLayoutLinkage(formViewLinkage.getFdEffect(), saveAsNewLayoutIds);
            }
        }

        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            logger.info("复制显示属性联动查询过滤结果 formViewLinkages：{}", formViewLinkages);
        }
        // Same flag as the field-linkage branch, so both kinds of linkage always take the same
        // branch within one call.
        if (newVersionCopyLinkage) {
            if (!newVersionCopyLayout) {
                // 未复制布局时，显示属性联动布局节点整体不复制
                formViewLinkages = formViewLinkages.stream().filter(fdLinkage -> {
                    FdEffect fdEffect = fdLinkage.getFdEffect();
                    if (fdEffect != null && fdEffect.getEffectType() != null) {
                        return !fdEffect.getEffectType().equals("formLayout");
                    }
                    return true;
                }).collect(Collectors.toList());
            }
            //新版本复制联动
            for (FormViewLinkage linkage : formViewLinkages) {
                //去除多余的工作流程数据
                wfFdLinkBridgeFormUtil.removeRedundantWfAndNode(linkage.getFdEffect(), new ArrayList<>(newVersionNodeIdMap.keySet()), oldWorkflowId);
                //替换复制联动工作流程名称和节点名称
                wfFdLinkBridgeFormUtil.replaceWfAndNodeName(linkage.getFdEffect(), newNodeNameMap, newVersionNodeIdMap, workflowName);
            }
            // Copies the filtered and rewritten view linkages onto the same form id.
            copyFdViewLinkage(formViewLinkages, formId, form, allRelateMap, employee);
        } else {
            // Same per-effect-type handling as the field-linkage append branch; values from both
            // passes end up in one list.
            if (formViewLinkages != null && formViewLinkages.size() > 0) {
                //生效值为布局节点时，补充新版本的布局
                //生效工作流程包含当前流程时，补充新版本的流程数据
                //生效节点包含历史节点时，补充新版本的节点数据
                for (Iterator<FormViewLinkage> iterator = formViewLinkages.iterator(); iterator.hasNext(); ) {
                    FormViewLinkage formViewLinkage = iterator.next();
                    FdEffect fdEffect = formViewLinkage.getFdEffect();
                    if (fdEffect == null) {
                        continue;
                    }
                    if ("formLayout".equals(fdEffect.getEffectType())) {
                        //新的版本中包含新布局ID时，需要复制到新空间
                        addNewFormLayoutFdEffectValue(fdEffect, fdEffectValueOptionList, newVersionLayoutIdMap, layoutNameMap, newVersionCopyLayout, employee);
                    } else if ("workFlow".equals(fdEffect.getEffectType())) {
                        //如果生效流程包含当前流程，补充新版本的数据空间
                        addNewWorkflowFdEffectValue(fdEffect, fdEffectValueOptionList, oldWorkflowId, newWorkflowId, workflowName, employee);
                    } else if ("includeNode".equals(fdEffect.getEffectType())) {
                        //如果生效节点包含旧版本的节点，补充新版本的节点数据
                        addNewNodeFdEffectValue(fdEffect, fdEffectValueOptionList, newVersionNodeIdMap, newNodeNameMap, employee);
                    }
                }
            }
        }
        // Only the append branch fills this list, so with newVersionCopyLinkage set it is empty
        // and no insert happens. The list and insertOptionList (bound to the employee) are handed
        // to WorkflowPageUtil.wrapperInsertPageExecute with 80 as its size argument.
        if (fdEffectValueOptionList.size() > 0) {
            WorkflowPageUtil.wrapperInsertPageExecute(fdEffectValueOptionList, temp -> fdEffectValueService.insertOptionList(temp, employee), 80);
        }
    }

    /**
     * 字段联动查询数量接口
     */
    @Override
    public long fullPageQueryTotalByParam(FdLinkageDto param, Page<FdLinkage> page, SimpleEmployee employee) {
        //分页查询字段联动，获取总数
        page = fdLinkageApiService.fullPageQueryByParam(param, page, employee);
        // The page returned by the API replaces the argument; a null result counts as 0 rather
        // than failing.
        if (page != null) {
            return page.getTotal();
        }
        return 0;
    }

    /**
     * 显示属性联动查询数量接口
     */
    @Override
    public long pageViewLinkageTotalByParam(FdViewLinkageParam param, SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> page) {
        //分页查询显示属性联动，获取总数
        page = formViewLinkageApiService.pageViewLinkageByParam(param, employee, page);
        // Uses the project's own mybatis Page type, whose total is read through getTotalCount; a
        // null page yields 0.
        if (page != null) {
            return page.getTotalCount();
        }
        return 0;
    }


    /**
     * Source and target are the same form and the same module source taken from ModuleUtil, so the
     * copy duplicates view linkages within the form. The param is built before the empty check so
     * it can be logged either way.
     */
    private void copyFdViewLinkage(List<FormViewLinkage> formViewLinkages, long formId, Form form, Map<String, String> allRelateMap, SimpleEmployee employee) {
        FdViewLinkageCopyParam linkageCopyParam = new FdViewLinkageCopyParam.Builder().viewLinkageList(formViewLinkages)
                .relateMap(allRelateMap)
                .sourceFormId(formId)
                .sourceFormName(form.getName())
                .sourceModule(com.zalmevel.workflow.common.util.ModuleUtil.getModuleType().getFormModuleSource().name())
                .targetFormId(formId)
                .targetFormName(form.getName())
                .targetModule(com.zalmevel.workflow.common.util.ModuleUtil.getModuleType().getFormModuleSource().name())
                .sourceEmployee(employee)
                .build();
        // Logs the built param even when the list is empty and no copy follows.
        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            logger.info("复制显示属性联动入参:{}", JSONObject.toJSONString(linkageCopyParam));
        }
        // An empty or null list skips the copy service entirely; the copied result is only used
        // for logging.
        if (formViewLinkages != null && formViewLinkages.size() > 0) {
            List<FormViewLinkage> fdViewLinkages = formViewLinkageCopyService.copyDataList(linkageCopyParam, employee);
            if (logTenantUtil.needPrint(employee.getTenantKey())) {
                logger.info("复制显示属性联动结果 fdViewLinkages：{}", fdViewLinkages);
            }
        }
    }

    /**
     * Mirrors copyFdViewLinkage for field linkages: same form as source and target, module taken
     * from ModuleUtil, relate map passed through.
     */
    private void copyFdLinkage(List<FdLinkage> linkages, long formId, Form form, Map<String, String> allRelateMap, SimpleEmployee employee) {
        FdLinkageCopyDto linkageCopyDto = new FdLinkageCopyDto.Builder().linkageList(linkages)
                .relateMap(allRelateMap)
                .sourceFormId(formId)
                .sourceFormName(form.getName())
                .sourceModule(ModuleUtil.getModuleType().getFormModuleSource().name())
                .targetFormId(formId)
                .targetFormName(form.getName())
                .targetModule(ModuleUtil.getModuleType().getFormModuleSource().name())
                .sourceEmployee(employee)
                .build();

        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            logger.info("复制字段联动入参:{}", JSONObject.toJSONString(linkageCopyDto));
        }

        // Copies only when there is at least one linkage; the returned list is used only for the
        // log line.
        if (linkages != null && linkages.size() > 0) {//不为空才复制
            List<FdLinkage> fdLinkages = fdLinkageCopyService.copyDataList(linkageCopyDto, employee);
            if (logTenantUtil.needPrint(employee.getTenantKey())) {
                logger.info("复制字段联动结果 fdLinkages：{}", JSONObject.toJSONString(fdLinkages));
            }
        }
    }

    /**
     * 移除非复制布局节点的联动值
     *
     * @param fdEffect            生效值
     * @param saveAsNewLayoutIds  另存为的新版本的布局
     */
    private void removeNotCopyLayoutLinkage(FdEffect fdEffect, List<String> saveAsNewLayoutIds) {
        // Only formLayout effects are touched; other effect types and null effects pass through
        // unchanged.
        if (fdEffect != null && "formLayout".equals(fdEffect.getEffectType())) {
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            if (optionList != null && optionList.size() > 0) {
                for (Iterator<FdEffectValue> iterator = optionList.iterator(); iterator.hasNext(); ) {
                    FdEffectValue effectValue = iterator.next();
                    // Matching is on the raw string effect value, so a layout id kept in
                    // saveAsNewLayoutIds must match the stored string exactly, and a null effect
                    // value is removed unless the list holds null.
                    if (!saveAsNewLayoutIds.contains(effectValue.getEffectValue())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 添加布局联动 FdEffectValue 数据
     *
     * @param fdEffect                   原联动数据
     * @param fdEffectValueOptionList    新生效值数据
     * @param newVersionLayoutIdMap      旧布局ID对应的新版本布局ID的映射关系
     * @param isNewVersionCopyLayout     新版本是否复制布局
     */
    private void addNewFormLayoutFdEffectValue(FdEffect fdEffect, List<FdEffectValue> fdEffectValueOptionList, Map<Long, Long> newVersionLayoutIdMap, Map<Long, String> layoutNameMap, boolean isNewVersionCopyLayout, SimpleEmployee employee) {
        // Does nothing when layouts are not copied to the new version, so formLayout effects then
        // get no new values.
        if (fdEffect != null && isNewVersionCopyLayout) {
            List<FdEffectValue> optionList = fdEffect.getOptionList();
            if (optionList != null && optionList.size() > 0) {
                for (FdEffectValue effectValue : optionList) {
                    // The string effect value is converted to a long key; only old layout ids
                    // present in the mapping produce a new value.
                    if (newVersionLayoutIdMap.containsKey(DataTransUtil.getLongValue(effectValue.getEffectValue()))) {
                        // Example: option value "11" with mapping {11→21} and layoutNameMap
                        // {21→"Approval"} yields a new value "21" named "Approval" with the
                        // original effectId, so it joins the same effect.
                        FdEffectValue fdEffectValue = new FdEffectValue();
                        // Each new row gets a fresh id from IdGenerator and the employee's tenant
                        // and creator; create and update times are set from two separate new Date
                        // calls.
                        fdEffectValue.setId(IdGenerator.generate());
                        fdEffectValue.setTenantKey(employee.getTenantKey());
                        fdEffectValue.setCreateTime(new Date());
                        fdEffectValue.setUpdateTime(new Date());
                        fdEffectValue.setCreator(employee.getEmployeeId());
                        fdEffectValue.setEffectType("formLayout");//固定值
                        fdEffectValue.setEffectId(effectValue.getEffectId());
                        fdEffectValue.setEffectValue(DataTransUtil.null2String(newVersionLayoutIdMap.get(DataTransUtil.getLongValue(effectValue.getEffectValue()))));
                        // The name is looked up by the new layout id just written into
                        // effectValue, which matches how layoutNameMap was keyed.
                        fdEffectValue.setEffectName(DataTransUtil.null2String(layoutNameMap.get(DataTransUtil.getLongValue(fdEffectValue.getEffectValue()))));
                        fdEffectValueOptionList.add(fdEffectValue);
                    }
                }
            }
        }
    }

    /**
     * 添加工作流程联动 FdEffectValue 数据
     *
     * @param fdEffect                   原联动数据
     * @param fdEffectValueOptionList    新生效值数据
     * @param oldWorkflowId              旧流程ID
     * @param newWorkflowId              新流程ID
     * @param workflowName               新流程名称
     */
    private void addNewWorkflowFdEffectValue(FdEffect fdEffect, List<FdEffectValue> fdEffectValueOptionList, long oldWorkflowId, long newWorkflowId, String workflowName, SimpleEmployee employee) {
        // A null option list is treated as empty, which makes the containment test below false and
        // adds nothing.
        if (fdEffect != null) {
            List<FdEffectValue> optionList = Optional.ofNullable(fdEffect.getOptionList()).orElse(new ArrayList<>());
            // Effect values are compared as strings, so the workflow ids are converted with
            // null2String before the contains checks.
            List<String> effectValueList = optionList.stream().map(FdEffectValue::getEffectValue).collect(Collectors.toList());
            //如果生效值包含旧流程,且不包含新流程，补充新流程数据
            if (effectValueList.contains(DataTransUtil.null2String(oldWorkflowId))
                    && !effectValueList.contains(DataTransUtil.null2String(newWorkflowId))) {
                // Example: options "100","200", old id 100, new id 300 gives one new value "300"
                // named workflowName. If "300" is already present, nothing is added. Because the
                // old id was found, optionList is non-empty and taking the first option's effectId
                // cannot go out of range.
                FdEffectValue fdEffectValue = new FdEffectValue();
                fdEffectValue.setId(IdGenerator.generate());
                fdEffectValue.setTenantKey(employee.getTenantKey());
                fdEffectValue.setCreateTime(new Date());
                fdEffectValue.setUpdateTime(new Date());
                fdEffectValue.setCreator(employee.getEmployeeId());
                fdEffectValue.setEffectType("workFlow");
                //取第一个生效值的ID
                fdEffectValue.setEffectId(optionList.get(0).getEffectId());
                fdEffectValue.setEffectValue(DataTransUtil.null2String(newWorkflowId));
                fdEffectValue.setEffectName(workflowName);
                fdEffectValueOptionList.add(fdEffectValue);
            }
        }
    }

    /**
     * 添加节点联动 FdEffectValue 数据
     *
     * @param fdEffect                   原联动数据
     * @param fdEffectValueOptionList    新生效值数据
     * @param newVersionNodeIdMap        旧节点ID对应的新节点ID的映射关系
     * @param newNodeNameMap             新节点ID对应的新节点名称的映射关系
     */
    private void addNewNodeFdEffectValue(FdEffect fdEffect, List<FdEffectValue> fdEffectValueOptionList, Map<Long, Long> newVersionNodeIdMap, Map<Long, String> newNodeNameMap, SimpleEmployee employee) {
        // At most one new value is added per option whose node is in newVersionNodeIdMap.
        if (fdEffect != null) {
            List<FdEffectValue> optionList = Optional.ofNullable(fdEffect.getOptionList()).orElse(new ArrayList<>());
            // This snapshot of existing values is taken once before the loop and is not updated as
            // new values are appended.
            List<String> effectNodeIds = optionList.stream().map(FdEffectValue::getEffectValue).collect(Collectors.toList());
            //如果生效值中包含旧版本的节点，但是不包含新建版本的节点 添加新的生效值
            for (FdEffectValue effectValue : optionList) {
                // The old node id is the option's string value converted to a long and used as the
                // key into newVersionNodeIdMap.
                long oldNodeId = DataTransUtil.getLongValue(effectValue.getEffectValue());
                // For an unmapped node the map returns null and newNodeId is whatever null2String
                // gives; the containsKey check on the next line keeps such options from producing
                // a value.
                String newNodeId = DataTransUtil.null2String(newVersionNodeIdMap.get(oldNodeId));
                // Example: options "5","6" with mapping {5→15}: option 5 maps to "15", which is
                // not yet present, so a value "15" is added; option 6 is not in the map and is
                // skipped.
                if (newVersionNodeIdMap.containsKey(oldNodeId) && !effectNodeIds.contains(newNodeId)) {
                    FdEffectValue fdEffectValue = new FdEffectValue();
                    fdEffectValue.setId(IdGenerator.generate());
                    fdEffectValue.setTenantKey(employee.getTenantKey());
                    fdEffectValue.setCreateTime(new Date());
                    fdEffectValue.setUpdateTime(new Date());
                    fdEffectValue.setCreator(employee.getEmployeeId());
                    fdEffectValue.setEffectType("includeNode");
                    fdEffectValue.setEffectId(effectValue.getEffectId());
                    fdEffectValue.setEffectValue(newNodeId);
                    // The display name comes from newNodeNameMap, keyed by the new node id
                    // converted back to a long.
                    fdEffectValue.setEffectName(DataTransUtil.null2String(newNodeNameMap.get(DataTransUtil.getLongValue(newNodeId))));
                    fdEffectValueOptionList.add(fdEffectValue);
                }
            }
        }

    }
}
