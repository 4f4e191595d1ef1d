/*
 * Copies workflow form layouts, lists and pages them, and resolves which layout a workflow node
 * shows on PC and mobile. Single copies go through a FreeFormService bean looked up by name; the
 * batch copies first list the source layouts through a bridge service picked by the workflow's
 * first related form type. They then record the layouts' ref ids in otherParams and build copy
 * params that carry an old-to-new ref id map. Fewer than 30 ids are copied in one call; larger
 * sets are split into slices that run on a shared pool and are joined through a CountDownLatch.
 * The node lookups read the node-form relation first and fall back to the form's default,
 * undeleted layouts for the wanted terminal. otherParams is changed in place and then read by
 * every copy task.
 */
package com.zalmevel.workflow.application.form.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.application.form.util.WfApplicationThreadPoolUtil;
import com.zalmevel.workflow.application.form.util.WfFormLayoutUtil;
import com.zalmevel.workflow.bridge.form.service.LayoutBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;
import com.zalmevel.workflow.common.thread.ExecuteFunction;
import com.zalmevel.workflow.common.thread.ExecuteFunctionThread;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 布局版本相关接口
 *
 */
@Service
public class WfFormLayoutServiceImpl implements WfFormLayoutService {

    private static final Logger log = LoggerFactory.getLogger(WfFormLayoutServiceImpl.class);

    // 默认的终端为pc:0 mobile:1 同时兼容:2
    private static final int PC = 0;
    private static final int MOBILE = 1;
    /**
     * These three values are what the four-argument getLayoutIdByNodeId switches on; any other
     * terminalType makes that method return null.
     */
    private static final int PC_MOBILE = 2;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * This is the divisor in averageSplittingList, so it caps how many slices, and therefore pool
     * tasks, one large batch copy creates. With the default 3, 31 ids become slices of 11, 11 and
     * 9.
     */
    @Value("${weaver.workflow.batchCopyLayout.threadCount:3}")
    private int copyThreadCount;

    @Autowired
    private LogTenantUtil logTenantUtil;

    @Autowired
    private WfFormLayoutUtil wfFormLayoutUtil;

    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, WeaUser user) {
        return null;
    }

    /**
     * Returns the new layout id, or -1 when layoutId is null or not positive, when the bean lookup
     * yields null, or when the copy returns null. It throws WeaException when the source layout
     * cannot be found, so batch callers stop at the first missing source.
     */
    @Override
    public Long copyLayout(Long layoutId, String layoutName, String describe, List<Long> fieldIds, Map<String, Object> customParam, WeaUser user) {
        Long res = -1L;
        if(layoutId != null && layoutId > 0) {
            FormLayoutMultiple oldLayout = formLayoutMultipleAPIService.getById(layoutId);
            if(oldLayout == null) {
                log.info("no source layout,params layoutId{},layoutName:{}", layoutId, layoutName);
                throw new WeaException("no source layout err");
            }
            // Only the overrides go into this entity: name, describe and fieldIds. It is handed to
            // copyFormLayoutMultipleById together with the source id.
            FormLayoutMultiple conditionEntity = new FormLayoutMultiple();
            // A null or empty name becomes the source name, the localized copied-from label and
            // the current time, for example "Approval(<label>:<yyyy-MM-dd HH:mm:ss>)".
            if(layoutName == null || "".equals(layoutName)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = dateFormat.format(new Date());
                layoutName = DataTransUtil.null2String(oldLayout.getName()) + "("+ SystemEnv.getHtmlLabelName(182488L,"复制于") +":" + date + ")";
            }
            conditionEntity.setName(layoutName);
            conditionEntity.setDescribe(describe);
            conditionEntity.setFieldIds(fieldIds);
            // The copy service is fetched by bean name on every call rather than injected; the
            // null check below covers a lookup that yields nothing.
            FreeFormService freeFormService = (FreeFormService) SpringBeanUtil.getBean("workflow_FreeFormService");
            FormLayoutMultiple formLayoutMultiple = null;
            if(freeFormService != null) {
                log.info("pyz==freeFormService.copyFormLayoutMultipleById start");
                formLayoutMultiple = freeFormService.copyFormLayoutMultipleById(layoutId, conditionEntity, customParam, OrgUtil.transWeaUser2Employee(user));
            }
            if(formLayoutMultiple != null) {
                res = formLayoutMultiple.getId();
            }
        }
        return res;
    }


    /**
     * Copies one layout at a time through copyLayout and maps old id to new id. Layouts whose copy
     * yields -1 are left out of the map, and a WeaException from copyLayout ends the loop and
     * propagates.
     */
    @Override
    public Map<Long, Long> batchCopyLayout(long formId, List<Long> layoutIdList, Map<String, Object> otherParams, WeaUser user) {
        Map<Long, Long> res = new HashMap<>(8);
        if(layoutIdList == null || layoutIdList.size() <= 0) {
            return res;
        }
        FormLayoutMultipleSearchEntity condition = new FormLayoutMultipleSearchEntity();
        // The search matches both the ids and formId, so listed ids that belong to another form
        // are not copied.
        condition.setLayoutIds(layoutIdList);condition.setFormId(formId);
        List<FormLayoutMultiple> layoutList = formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(condition, OrgUtil.transWeaUser2Employee(user));
        if(layoutList == null || layoutIdList.size() <= 0) {
            return res;
        }
        // One timestamp is formatted before the loop, so every copy made in this batch gets the
        // same name suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");String date = dateFormat.format(new Date());
        for(FormLayoutMultiple layout : layoutList) {
            Long oldLayoutId = layout.getId();
            Long newLayoutId = copyLayout(oldLayoutId, layout.getName() + "("+SystemEnv.getHtmlLabelName(182488L,"复制于") +":" + date + ")", layout.getDescribe(), null, otherParams, user);
            if(newLayoutId > 0) {
                res.put(oldLayoutId, newLayoutId);
            }
        }
        return res;
    }

    @Override
    public Map<Long, Long> batchCopyLayout4SaveAsNew(long formId, List<Long> layoutIdList, Map<String, Object> otherParams, WeaUser user) {
        return new HashMap<>();
    }

    /**
     * Copies the form's non-default layouts, plus any print layouts listed under
     * "copyPrintLayoutIds", and returns the old-to-new id map together with the merged
     * signShowComponentMap. layoutIdList and otherParams must not be null. otherParams gains
     * "refIds" and "isNewVersion" along the way.
     */
    @Override
    public WfCnvLayoutDto batchCopyLayout4SaveAsNewWithCustomParam(long formId, List<Long> layoutIdList, Map<String, Object> otherParams, WeaUser user) {
        WfCnvLayoutDto result = new WfCnvLayoutDto();

        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();entity.setFormId(formId);
        // Null and non-positive ids are dropped before the print layout ids are appended.
        List<Long> copyLayoutIds = layoutIdList.stream().filter(item -> item != null && item > 0L).collect(Collectors.toList());
        // 处理打印模板
        if (otherParams.containsKey("copyPrintLayoutIds") && otherParams.get("copyPrintLayoutIds") != null) {
            // If the cast or a conversion fails, the error is only logged; print ids added before
            // the failure stay and the copy goes on.
            try {
                List<String> printLayoutIds = (List<String>) otherParams.get("copyPrintLayoutIds");
                for (String printLayoutId : printLayoutIds) {
                    copyLayoutIds.add(Long.valueOf(DataTransUtil.getLongValue(printLayoutId)));
                }
            } catch (Exception e) {
                log.error("set printLayoutId error", e);
            }
        }
        entity.setLayoutIds(copyLayoutIds);
        // With nothing to copy, the result is returned with neither a layout map nor a custom
        // param set.
        if(entity.getLayoutIds().size() == 0) {
            return result;
        }

        long workflowId;
        // Only a positive oldWorkflowId counts; a missing, zero or negative value gives -1, and
        // the relate form type then stays null.
        if (otherParams.containsKey("oldWorkflowId")
                && DataTransUtil.getLongValue(otherParams.get("oldWorkflowId")) > 0L) {
            // 原工作流id
            workflowId = DataTransUtil.getLongValue(otherParams.get("oldWorkflowId"));
        } else {
            workflowId = -1L;
        }

        WfpRelateFormType relateFormType;
        if (workflowId > 0L) {
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
            // A workflow with no related form is treated as a WEA_FORM workflow.
            relateFormType = firstRelateForm != null ? firstRelateForm.getRelateType() : WfpRelateFormType.WEA_FORM;
        } else {
            relateFormType =  null;
        }

        List<Long> sourceIds = new ArrayList<>();
        List<FormLayoutMultiple> formLayoutMultiples =
                bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(
                        new RelateFormTypeCondition(workflowId, relateFormType), user)
                        .listFormLayoutMultipleInfoByEntity(entity, OrgUtil.transWeaUser2Employee(user));
        // Default layouts are listed but never copied, so they do not appear in the returned id
        // map.
        sourceIds =
                formLayoutMultiples.stream().filter(layout -> !layout.isDefault()).map(IdEntity::getId).collect(Collectors.toList());
        // This must run before getFormLayoutCopyParams, because that method reads "refIds" from
        // otherParams to build the ref id map.
        setLayoutRefIds(formLayoutMultiples, workflowId, otherParams);

        int size = sourceIds.size();
        // otherParams is set as the custom param of every copy param, so each single or sliced
        // copy sees this flag; the caller's map is changed too.
        otherParams.put("isNewVersion", true);
        // The threshold counts non-default source ids only: 29 are copied in one synchronous call,
        // while 30 or more go to the pool.
        if(size < 30) {
            FormLayoutMultipleCopyParam param = getFormLayoutCopyParams(formId, otherParams, sourceIds);
            FormLayoutMultipleCopyDto formLayoutMultipleCopyDto = bridgeFormServiceDispatchFactory.getEbDefaultService(LayoutBridgeFormService.class,
                    new RelateFormTypeCondition(workflowId, relateFormType), user).batchCopy(param, OrgUtil.transWeaUser2Employee(user));
            if (formLayoutMultipleCopyDto != null) {
                if (formLayoutMultipleCopyDto.getLayoutIdMap() != null) {
                    result.setLayoutIdMap(formLayoutMultipleCopyDto.getLayoutIdMap());
                }
                Map<String, Object> customParam = formLayoutMultipleCopyDto.getCustomParam();
                if (customParam != null) {
                    // From the copy's custom param, only signShowComponentMap is passed back; any
                    // other keys are dropped.
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("signShowComponentMap", customParam.get("signShowComponentMap"));
                    result.setCustomParam(paramMap);
                }
            }
            return result;
        }

        // 布局较多时分批并发复制
        List<ExecuteFunction> asyncBatchCopyTask = new ArrayList<>();
        // A concurrent map is needed because several pool tasks call putAll on it at the same
        // time; customParamResult is only filled after the latch is released.
        ConcurrentHashMap<Long, Long> layoutIdMapResult = new ConcurrentHashMap<>();
        Map<String, Object> customParamResult = new HashMap<>();
        List<List<Long>> subLayoutList = averageSplittingList(sourceIds);
        // 还用原来的workflowId getLayoutBridgeFormService
        long wfId = workflowId;
        // 签名显示组件id对应关系
        Map<String, String> signShowComponentMap = new HashMap<>();
        for (List<Long> layoutIds: subLayoutList) {
            asyncBatchCopyTask.add(() -> {
                try {
                    FormLayoutMultipleCopyParam param = getFormLayoutCopyParams(formId, otherParams, layoutIds);
                    FormLayoutMultipleCopyDto formLayoutMultipleCopyDto = bridgeFormServiceDispatchFactory.getEbDefaultService(LayoutBridgeFormService.class,
                            new RelateFormTypeCondition(wfId, relateFormType), user).batchCopy(param, OrgUtil.transWeaUser2Employee(user));
                    if (formLayoutMultipleCopyDto != null) {
                        if (formLayoutMultipleCopyDto.getLayoutIdMap() != null) {
                            layoutIdMapResult.putAll(formLayoutMultipleCopyDto.getLayoutIdMap());
                        }

                        Map<String, Object> customParam = formLayoutMultipleCopyDto.getCustomParam();
                        // This return ends only the current task; the layout ids it already merged
                        // above stay in the result.
                        if(customParam == null || customParam.get("signShowComponentMap") == null) {
                            return;
                        }
                        Map<String, String> paramMap = (Map<String, String>) customParam.get("signShowComponentMap");
                        // The shared HashMap is guarded by its own monitor. When two slices report
                        // the same key, the first one to get the lock keeps its value and later
                        // ones are skipped.
                        synchronized (signShowComponentMap) {
                            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                                if(signShowComponentMap.containsKey(entry.getKey())) {
                                    continue;
                                }
                                signShowComponentMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Each task catches its own failure, so a failed slice only loses its own
                    // mappings; the other slices' results are still returned.
                    log.error("asyncBatchCopyTask error", e);
                }
            });
        }

        ExecutorService batchCopyLayoutPool = WfApplicationThreadPoolUtil.getBatchCopyLayoutPool();
        // The latch starts at the number of tasks, so await returns only after each
        // ExecuteFunctionThread has counted it down once.
        CountDownLatch countDownLatch = new CountDownLatch(asyncBatchCopyTask.size());
        for (ExecuteFunction executeFunction : asyncBatchCopyTask) {
            batchCopyLayoutPool.submit(new ExecuteFunctionThread(executeFunction, countDownLatch));
        }

        try {
            // This blocks the calling thread until every slice has finished. An interrupt is
            // rethrown as a RuntimeException while already submitted tasks keep running in the
            // pool.
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        result.setLayoutIdMap(layoutIdMapResult);
        customParamResult.put("signShowComponentMap", signShowComponentMap);
        result.setCustomParam(customParamResult);
        return result;
    }


    /**
     * 批量复制布局
     *
     * @param formId 表单id
     * @param layoutIdList 需要复制的布局id集合
     * @param otherParams 其他参数
     * @param user 用户信息
     * @return 返回新老布局的映射关系
     */
    @Override
    public IdentityHashMap<Long, Long> batchCopyLayout4SaveAndSync(long formId, List<Long> layoutIdList, Map<String, Object> otherParams, WeaUser user) {
        long oldWorkflowId;
        WfpRelateFormType relateFormType;
        // Here the key's presence alone decides. A value that converts to zero or less still
        // triggers the related form lookup, and a missing key defaults the type to WEA_FORM
        // instead of null.
        if (otherParams.containsKey("oldWorkflowId")) {
            // 原工作流id
            oldWorkflowId = DataTransUtil.getLongValue(otherParams.get("oldWorkflowId"));
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(oldWorkflowId, user);
            relateFormType = firstRelateForm != null ? firstRelateForm.getRelateType() : WfpRelateFormType.WEA_FORM;
        } else {
            oldWorkflowId = -1L;
            relateFormType = WfpRelateFormType.WEA_FORM;
        }

        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setLayoutIds(layoutIdList.stream().filter(id -> DataTransUtil.getLongValue(id) > 0L).collect(Collectors.toList()));
        List<FormLayoutMultiple> formLayoutMultiples = bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(
                        new RelateFormTypeCondition(oldWorkflowId, relateFormType), user)
                .listFormLayoutMultipleInfoByEntity(entity, simpleEmployee);
        setLayoutRefIds(formLayoutMultiples, oldWorkflowId, otherParams);
        // The threshold counts layoutIdList as given, unfiltered: 29 ids take one call and 30 or
        // more are sliced.
        if (layoutIdList.size() < 30) {
            FormLayoutMultipleCopyParam param = getFormLayoutCopyParams(formId, otherParams, layoutIdList);
            return  bridgeFormServiceDispatchFactory.getEbDefaultService(LayoutBridgeFormService.class,
                    new RelateFormTypeCondition(oldWorkflowId, relateFormType), user).batchCopyDuplicateFormLayoutMultiple(param, simpleEmployee);
        }

        // 布局较多时分批并发复制
        List<ExecuteFunction> asyncBatchCopyTask = new ArrayList<>();
        List<List<Long>> subLayoutLists = averageSplittingList(layoutIdList);
        // Tasks append their partial maps concurrently, so a copy-on-write list is used; the maps
        // are merged only after the latch opens.
        List<Map<Long, Long>> totalResult = new CopyOnWriteArrayList<>();
        long wfId = oldWorkflowId;
        for (List<Long> subLayoutList: subLayoutLists) {
            // These tasks have no catch of their own, unlike the save-as-new tasks.
            asyncBatchCopyTask.add(() -> {
                FormLayoutMultipleCopyParam param = getFormLayoutCopyParams(formId, otherParams, subLayoutList);
                IdentityHashMap<Long, Long> singleResult = bridgeFormServiceDispatchFactory.getEbDefaultService(LayoutBridgeFormService.class,
                        new RelateFormTypeCondition(wfId, relateFormType), user).batchCopyDuplicateFormLayoutMultiple(param, simpleEmployee);
                totalResult.add(singleResult);
            });
        }
        ExecutorService batchCopyLayoutPool = WfApplicationThreadPoolUtil.getBatchCopyLayoutPool();
        CountDownLatch countDownLatch = new CountDownLatch(asyncBatchCopyTask.size());
        for (ExecuteFunction executeFunction : asyncBatchCopyTask) {
            batchCopyLayoutPool.submit(new ExecuteFunctionThread(executeFunction, countDownLatch));
        }
        IdentityHashMap<Long, Long> res = new IdentityHashMap<>();
        try {
            countDownLatch.await();
            // Merging into an IdentityHashMap keeps entries from every slice even when their keys
            // are numerically equal, because the keys are separate Long objects.
            for (Map<Long, Long> map : totalResult ) {
                res.putAll(map);
            }
           return res;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置这个版本相关的所有ref_id
     * @param formLayoutMultiples 布局集合
     * @param workflowId 工作流id
     * @param otherParams 其他参数
     */
    private void setLayoutRefIds(List<FormLayoutMultiple> formLayoutMultiples, long workflowId,  Map<String, Object> otherParams) {
        // Collects the ref ids of the non-default layouts and drops the workflow's own id, since
        // getFormLayoutCopyParams maps oldWorkflowId separately. For example, refIds [101, 205]
        // with workflowId 101 leave [205].
        List<Long> refIds = formLayoutMultiples.stream()
                .filter(layout -> !layout.isDefault() && layout.getRefId() != null).map(FormLayoutMultiple::getRefId)
                .collect(Collectors.toList());
        if (refIds != null && refIds.size() > 0) {
            // The Long is unboxed, so this comparison is by value, not by reference.
            refIds.removeIf(refId -> refId == workflowId);
        }
        // The key is written even when the list is empty, which replaces any "refIds" already in
        // otherParams.
        otherParams.put("refIds", refIds);
    }

    /**
     * 平均切分算法
     * @param beSplitList 待切分集合
     * @return 切分后的结果
     */
    private List<List<Long>> averageSplittingList(List<Long> beSplitList) {
        // Returns subList views of the input, so the tasks read the caller's list, which must not
        // change size while they run. batchSize is ceil(size / copyThreadCount): 31 ids with 3
        // threads give a batch size of 11 and slices [0,11), [11,22) and [22,31).
        if (null == beSplitList || beSplitList.size() == 0) {
            return new ArrayList<>();
        }
        int size = beSplitList.size();
        List<List<Long>> res = new ArrayList<>();
        int batchSize = (int) Math.ceil((double) size / copyThreadCount);
        for (int i = 0; i < size; i+=batchSize) {
            res.add(beSplitList.subList(i, Math.min((i + batchSize), size)));
        }
        return res;
    }

    /**
     * 生成copy信息
     * @param formId 表单id
     * @param otherParams 其他参数
     * @param layoutList 复制布局的集合
     * @return 返回复制布局参数
     */
    private FormLayoutMultipleCopyParam getFormLayoutCopyParams(long formId, Map<String, Object> otherParams,
        List<Long> layoutList) {
        FormLayoutMultipleCopyParam param = new FormLayoutMultipleCopyParam();
        param.setFormId(formId);
        param.setCustomParam(otherParams);
        param.setSourceIds(layoutList);
        if (otherParams.containsKey("moduleSource")) {
            // A "moduleSource" value of any type other than ModuleSource throws ClassCastException
            // here; a null value leaves the module unset.
            ModuleSource moduleSource = (ModuleSource)otherParams.get("moduleSource");
            if (moduleSource != null) {
                param.setModule(moduleSource);
            }
        }

        // 设置ref映射关系
        if (otherParams.containsKey("oldWorkflowId") && otherParams.containsKey("newWorkflowId")) {
            Map<Long, Long> refIdMap = new HashMap<>();
            long oldWorkflowId = DataTransUtil.getLongValue(otherParams.get("oldWorkflowId"));
            long newWorkflowId = DataTransUtil.getLongValue(otherParams.get("newWorkflowId"));
            refIdMap.put(oldWorkflowId, newWorkflowId);
            if (otherParams.containsKey("refIds")) {
                List<Long> refIds = (List<Long>) otherParams.get("refIds");
                if (refIds != null && refIds.size() > 0) {
                    for (Long refId : refIds) {
                        refIdMap.put(refId, newWorkflowId);
                    }
                }
            }
            param.setRefIdMap(refIdMap);
        }

        // 处理打印模板id映射
        if (otherParams.containsKey("printTemplateIdMap")) {
            // A null print template map returns the param with the workflow ref map already set.
            if (otherParams.get("printTemplateIdMap") == null) {
                return param;
            }
            Map<Long, Long> refIdMap = param.getRefIdMap();
            if (refIdMap == null) {
                refIdMap = new HashMap<>();
            }
            // Print template ids are added to the same map as the workflow refs, with string keys
            // and values converted to longs. A template id equal to a workflow ref id overwrites
            // that entry.
            Map<String, String> printTemplateIdMap = (Map<String, String>) otherParams.get("printTemplateIdMap");
            for (Map.Entry<String, String> entry : printTemplateIdMap.entrySet()) {
                refIdMap.put(DataTransUtil.getLongValue(entry.getKey()), DataTransUtil.getLongValue(entry.getValue()));
            }
            param.setRefIdMap(refIdMap);
        }
        return param;
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndType(Long layoutId, LayoutType layoutType, SimpleEmployee employee) {
       return formLayoutService.getByLayoutIdAndType(layoutId, layoutType, employee);
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity,
                                                                      Page<FormLayoutMultiple> formLayoutMultiplePage,
                                                                      WeaUser user) {
        // Any custom SQL already on the entity is replaced by the SQL that bridgeFormUtil derives
        // from its custom param; the caller's entity is changed.
        entity.setCustomSql(bridgeFormUtil.filterFormLayoutCustomSql(entity.getCustomParam()));
        Page<FormLayoutMultiple> pageByEntity = formLayoutMultipleAPIService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, OrgUtil.transWeaUser2Employee(user));
        List<FormLayoutMultiple> result = pageByEntity.getResult();
        // An empty page is only logged, and only for tenants that logTenantUtil enables; the page
        // is returned either way.
        if ((result == null || result.isEmpty())
                && logTenantUtil.needPrint(user.getTenantKey())) {
            log.info("getFormLayoutMultiplePageByEntity's res exception,params was entity:{}，formLayoutMultiplePage：{},user："
                    + "{}", JSON.toJSONString(entity), JSON.toJSONString(formLayoutMultiplePage), JSON.toJSONString(user));
        }
        return pageByEntity;
    }


    @Override
    public WfFormLayoutEntity getFormLayoutInfoById(Long layoutId , WeaUser user) {
        // Both arguments are required; the failure message includes the user serialized as JSON.
        if(layoutId == null || user == null) {
            throw new IllegalArgumentException("layotuId and user must be nut null;layoutId:" + layoutId + ",user:" + JSON.toJSONString(user));
        }
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleAPIService.getById(layoutId);
        return ObjConvertUtil.encapsulatedFormLayoutMultiple(formLayoutMultiple);
    }


    @Override
    public List<WfFormLayoutEntity> getFormLayoutByCondition(WfFormLayoutCondition condition, WeaUser user) {
        if(condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be nut null;condition:" + JSON.toJSONString(condition) + ",user:" + JSON.toJSONString(user));
        }
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(condition.getFormId());
        searchEntity.setIsDefault(condition.getIsDefault());
        searchEntity.setEnablePage(false);
        // A null or blank terminal type adds no terminal filter. Otherwise the upper-cased text
        // must match a TerminalType constant name, for example "pc" becomes PC, or Enum.valueOf
        // throws IllegalArgumentException.
        String terminalType = Convert.toStr(condition.getTerminalType(), "");
        if(!"".equalsIgnoreCase(terminalType)) {
            searchEntity.setTerminalType(TerminalType.valueOf(terminalType.toUpperCase()));
        }
        Page<FormLayoutMultiple> layoutPage =
                this.formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, new Page<>(), OrgUtil.transWeaUser2Employee(user));
        List<FormLayoutMultiple> formLayoutMultiples = layoutPage.getResult();
        return ObjConvertUtil.encapsulatedFormLayoutMultipleList(formLayoutMultiples);
    }


    @Override
    public WfpNodeFormRelateEntity getLayoutIdByNodeId(Long workflowId, Long nodeId, WeaUser user) {
        // PC_MOBILE is used so the result carries both the PC and the mobile layout id.
        return getLayoutIdByNodeId(workflowId, nodeId, PC_MOBILE, user);
    }

    /**
     * 逻辑说明，流程没有关联这个节点，或者关联了，但是无布局，则去获取表单默认布局，
     * 在表单默认布局里面去获取对应类型的终端(PC/Mobile)ID
     * @param workflowId   工作流ID
     * @param nodeId       流程节点ID
     * @param terminalType 终端类型
     * @param user         用户对象
     * @return
     */
    @Override
    public WfpNodeFormRelateEntity getLayoutIdByNodeId(Long workflowId, Long nodeId, int terminalType, WeaUser user) {
        // no params null case
        WfpNodeFormRelateEntity res = new WfpNodeFormRelateEntity();
        // Missing input returns null, not the empty entity created above.
        if (nodeId == null || user == null || user.getUserId() == null) {
            return null;
        }
        // 如果没有workflowId，则查出
        if (workflowId == null || workflowId <= 0) {
            // Without a usable workflow id, the id is read from the node's base record; if that
            // still gives nothing positive, the method logs and returns null.
            WfpNodeBaseEntity nodeInfo = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
            if (nodeInfo!=null)
                workflowId = nodeInfo.getWorkflowId();
            if (workflowId == null || workflowId <= 0) {
                log.error("getLayoutIdByNodeId workflowId is null, nodeId = {},userId = {}", nodeId, user.getUserId());
                return null;
            }
        }


        // The relation may be null; each case below checks for that before reading the layout ids.
        WfpNodeFormRelateEntity nodeFormRelate = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId,
                user.getUserId());
        switch (terminalType) {
            case PC:
                // 逻辑说明，流程有关联节点，且有pc布局，则取
                if (nodeFormRelate != null && nodeFormRelate.getLayoutId() > 0) {
                    res.setLayoutId(nodeFormRelate.getLayoutId());
                } else {
                    // 逻辑说明，关联的布局id不大于0时去获取默认布局，后同
                    List<FormLayoutMultiple> formDefaultLayout = getFormDefaultLayout(workflowId, user);
                    // If no PC default layout exists, getTerminalDefaultLayout yields -1, which is
                    // stored as the layout id.
                    res.setLayoutId(getTerminalDefaultLayout(PC, formDefaultLayout));
                }
                return res;
            case MOBILE:
                // 逻辑说明，流程有关联节点，且有移动端布局，则取
                if (nodeFormRelate != null && nodeFormRelate.getmLayoutId() != null && nodeFormRelate.getmLayoutId() > 0) {
                    res.setmLayoutId(nodeFormRelate.getmLayoutId());
                } else {
                    // 逻辑说明，会反过来去找移动端默认布局
                    List<FormLayoutMultiple> formDefaultLayout = getFormDefaultLayout(workflowId, user);
                    res.setmLayoutId(getTerminalDefaultLayout(MOBILE, formDefaultLayout));
                }
                return res;
            // Relation ids that are positive are kept, and the method returns early only when both
            // the PC and mobile ids are set. For example, with a relation PC id of 12 and a null
            // mobile id, 12 is kept and the mobile id comes from the defaults.
            case PC_MOBILE:
                // 兼容
                if (nodeFormRelate != null) {
                    if (nodeFormRelate.getLayoutId() > 0) {
                        res.setLayoutId(nodeFormRelate.getLayoutId());
                    }
                    if (nodeFormRelate.getmLayoutId() != null && nodeFormRelate.getmLayoutId() > 0) {
                        res.setmLayoutId(nodeFormRelate.getmLayoutId());
                    }
                    if (nodeFormRelate.getLayoutId() > 0 && nodeFormRelate.getmLayoutId() != null && nodeFormRelate.getmLayoutId() > 0) {
                        return res;
                    }
                }
                List<FormLayoutMultiple> defaultLayouts = getFormDefaultLayout(workflowId, user);
                // Defaults only fill a terminal whose id is not yet positive; once a positive id
                // is set, later defaults for that terminal do not replace it.
                for (FormLayoutMultiple layoutMultiple : defaultLayouts) {
                    if (TerminalType.PC.equals(layoutMultiple.getTerminalType()) && res.getLayoutId() <= 0) {
                        res.setLayoutId(layoutMultiple.getId());
                    }
                    if (TerminalType.MOBILE.equals(layoutMultiple.getTerminalType()) && (res.getmLayoutId() == null || res.getmLayoutId() <= 0)) {
                        res.setmLayoutId(layoutMultiple.getId());
                    }
                }
                return res;
            default:
                return null;
        }
    }

    /**
     * 获取流程关联的默认布局集合
     *
     * @param workflowId 流程id
     * @param user user
     * @return 流程默认布局集合
     */
    private List<FormLayoutMultiple> getFormDefaultLayout(Long workflowId, WeaUser user) {
        List<FormLayoutMultiple> defaultLayout = new ArrayList<>();

        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId.longValue(), user.getUserId().longValue());
        if(relateForm == null) {
            log.warn("this workflow has no relate form,workflowId:{}, userId:{}", workflowId, user.getUserId());
            return defaultLayout;
        }
        return getFormDefaultLayoutByFormId(relateForm.getRelateKey(), user);

    }

    /**
     * 获取表单的默认布局
     * @param formId formId
     * @param user user
     * @return 表单默认布局集合
     */
    private List<FormLayoutMultiple> getFormDefaultLayoutByFormId(long formId, WeaUser user) {
        List<FormLayoutMultiple> defaultLayout = new ArrayList<>();
        // 排除被标记删除的
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(formId);
        searchEntity.setIsDelete(0);
        searchEntity.setIsDefault(1);
        Page<FormLayoutMultiple> multiLayoutPage =
                this.formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, new Page<>(), OrgUtil.transWeaUser2Employee(user));
        if(multiLayoutPage == null || multiLayoutPage.getResult() == null || multiLayoutPage.getResult().isEmpty()) {
            log.warn("this form has no default layout,formId:{}, userId:{}", formId, user.getUserId());
            return defaultLayout;
        }
        return multiLayoutPage.getResult();

    }

    /**
     * 从布局中返回终端对应布局ID
     * @param terminalType  终端类型
     * @param formLayoutMultiples   布局实体
     * @return
     */
    private long getTerminalDefaultLayout(int terminalType, List<FormLayoutMultiple> formLayoutMultiples) {
        // The first layout in list order that matches the terminal wins. Any terminalType other
        // than PC or MOBILE, such as PC_MOBILE, matches nothing and yields -1.
        for (FormLayoutMultiple layoutMultiple : formLayoutMultiples) {
            if (terminalType == PC && TerminalType.PC.equals(layoutMultiple.getTerminalType())) {
                return layoutMultiple.getId();
            }
            if (terminalType == MOBILE && TerminalType.MOBILE.equals(layoutMultiple.getTerminalType())) {
                return layoutMultiple.getId();
            }
        }
        return -1L;
    }

    @Override
    public Map<WfpTerminalTypeEnum, Long> getAllTerminalDefaultLayoutId(long formId, WeaUser user) {
        Map<WfpTerminalTypeEnum, Long> result = new HashMap<>();
        List<FormLayoutMultiple> formDefaultLayout = getFormDefaultLayoutByFormId(formId, user);
        // If several default layouts share a terminal, the last one listed wins here, because put
        // overwrites the earlier entry; getTerminalDefaultLayout keeps the first instead.
        for (FormLayoutMultiple layoutMultiple : formDefaultLayout) {
            if (TerminalType.PC.equals(layoutMultiple.getTerminalType())) {
                result.put(WfpTerminalTypeEnum.PC, layoutMultiple.getId());
            }
            if (TerminalType.MOBILE.equals(layoutMultiple.getTerminalType())) {
                result.put(WfpTerminalTypeEnum.MOBILE, layoutMultiple.getId());
            }
        }
        return result;
    }

    @Override
    public Map<WfpTerminalTypeEnum, Long> getAllTerminalDefaultLayoutId(long workflowId, long formId,
            WeaUser user) {
        RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition(workflowId);
        // Without a positive workflow id, the bridge lookup is forced to WEA_FORM; otherwise only
        // the workflow id is set on the condition before it goes to the dispatch factory.
        if (workflowId <= 0L) {
            relateFormTypeCondition.setRelateFormType(WfpRelateFormType.WEA_FORM);
        }

       return bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(relateFormTypeCondition, user)
                .getAllTerminalDefaultLayoutId(formId, user);
    }
}
