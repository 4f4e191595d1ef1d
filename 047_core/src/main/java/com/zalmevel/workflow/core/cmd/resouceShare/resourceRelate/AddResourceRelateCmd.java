/*
 * Records which resources a workflow request refers to, such as customers, projects, documents,
 * workflows, employees and files. `execute` fills one map from module name to id set.
 * `getFormResource` adds the option ids of form fields whose component maps to a module.
 * `getSignResource` then adds stored relevances and files for the given log and comment ids, plus
 * the relevances and uploads of the current comment found in `customPropertiesMap`. Each positive
 * id becomes a `WfcRelatedResourceDto` with a numeric type, and the list is batch-inserted. The
 * insert's result is returned.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceRelate;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.request.WfcRelatedResourceServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddResourceRelateCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Several components can share a module: FileComponent and ImageComponent both map to "file",
     * so their ids land in one set.
     */
    private static Map<String, String> moduleMap = new HashMap<>();

    /**
     * Every module name that the collectors put in the map has an entry here, so the 0 default in
     * `execute` is not reached by them.
     */
    private static Map<String, Integer> moduleTypeIntMap;

    /**
     * Modules whose relevances `getSignResource` takes from comments; hr and ebuilderform are not
     * among them, and files come in through separate queries.
     */
    List<String> modules = Arrays.asList(EntityType.customer.name(), EntityType.mainline.name(),
            EntityType.document.name(), EntityType.workflow.name());

    static {
        moduleMap.put(ComponentType.CustomerComponent.name(), EntityType.customer.name());  //客户
        moduleMap.put(ComponentType.Mainline.name(), EntityType.mainline.name());  //项目
        moduleMap.put(ComponentType.Employee.name(), EntityType.hr.name());  //成员
        moduleMap.put(ComponentType.Workflow.name(), EntityType.workflow.name());  //流程
        moduleMap.put(ComponentType.FileComponent.name(), EntityType.file.name());  //附件上传
        moduleMap.put(ComponentType.ImageComponent.name(), EntityType.file.name());  //图片上传
        moduleMap.put(ComponentType.Document.name(), EntityType.document.name());  //文档

        //关联资源类型 1文档 2客户 3人力 4项目 5表单 6文件 7流程
        moduleTypeIntMap = new HashMap<>();
        moduleTypeIntMap.put(EntityType.document.name(), 1);
        moduleTypeIntMap.put(EntityType.customer.name(), 2);
        moduleTypeIntMap.put(EntityType.hr.name(), 3);
        moduleTypeIntMap.put(EntityType.mainline.name(), 4);
        moduleTypeIntMap.put(EntityType.ebuilderform.name(), 5);
        moduleTypeIntMap.put(EntityType.file.name(), 6);
        moduleTypeIntMap.put(EntityType.workflow.name(), 7);
    }

    private long requestId;

    /**
     * Log and comment ids used to query stored relevances and comment files.
     */
    private List<Long> reqLogAndCommentIds;

    private List<FormDataDetail> formFieldValues;

    private Map<String, Object> customPropertiesMap;

    private SimpleEmployee employee;

    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference
    private FileClientService fileClientService;

    public AddResourceRelateCmd(long requestId, List<Long> reqLogAndCommentIds, List<FormDataDetail> formFieldValues, Map<String, Object> customPropertiesMap, WeaUser user) {
        this.requestId = requestId;
        this.reqLogAndCommentIds = reqLogAndCommentIds;
        this.formFieldValues = formFieldValues;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;

    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        logger.info("requestId:{},reqLogAndCommentIds:{}", requestId, reqLogAndCommentIds);

        employee = OrgUtil.transWeaUser2Employee(user);

        // The sets merge an id that appears in both the form and the comments, so each module and
        // id pair yields at most one DTO.
        Map<String, Set<Long>> resourceIdMap = new HashMap<>();

        //表单
        getFormResource(resourceIdMap);

        //批注
        getSignResource(resourceIdMap);

        List<WfcRelatedResourceDto> resourceDtos = new ArrayList<>();

        for (Map.Entry<String, Set<Long>> entry : resourceIdMap.entrySet()) {

            String moduleKey = entry.getKey();

            Set<Long> resourceIds = entry.getValue();

            if (resourceIds != null && resourceIds.size() > 0) {
                for (Long resourceId : resourceIds) {

                    // Ids of zero or below are skipped, as are keys with empty sets.
                    if (DataTransUtil.getLongValue(resourceId) <= 0) {
                        continue;
                    }

                    WfcRelatedResourceDto resourceDto = new WfcRelatedResourceDto();
                    resourceDto.setResourceId(resourceId);
                    resourceDto.setRequestId(requestId);
                    // The owner is always 0 for these records.
                    resourceDto.setResourceOwner(0);
                    // Example: an id under "document" gets type 1 and one under "file" gets type
                    // 6.
                    resourceDto.setResourceType(moduleTypeIntMap.getOrDefault(moduleKey, 0));

                    resourceDtos.add(resourceDto);
                }
            }
        }

        logger.info("resourceDtos size:{}", resourceDtos.size());
        // Called even when the list is empty.
        boolean result = ServiceUtil.getService(WfcRelatedResourceServiceImpl.class, user).batchInsertWfcRelatedResource(resourceDtos, user);
        return result;
    }

    /**
     * 收集表单字段中关联的资源
     */
    private void getFormResource(Map<String, Set<Long>> resourceIdMap) {

        // A null formFieldValues throws NullPointerException, which this method does not catch.
        for (FormDataDetail detail : formFieldValues) {
            if (detail == null || detail.getDataOptions() == null) {
                continue;
            }
            FormField formField = detail.getFormField();
            if (formField == null) {
                continue;
            }
            String componentKey = formField.getComponentKey();
            // Fields whose component has no module entry, such as plain text inputs, are ignored.
            if (!moduleMap.containsKey(componentKey)) {
                continue;
            }
            String moduleKey = moduleMap.get(componentKey);

            // Each option id is converted to long. The module's set is created on first use and
            // shared by every later field of the same module.
            detail.getDataOptions().forEach(formDataOption -> {
                if (resourceIdMap.containsKey(moduleKey)) {
                    resourceIdMap.get(moduleKey).add(DataTransUtil.getLongValue(formDataOption.getOptionId()));
                } else {
                    Set<Long> resourceIds = new HashSet<>();
                    resourceIds.add(DataTransUtil.getLongValue(formDataOption.getOptionId()));
                    resourceIdMap.put(moduleKey, resourceIds);
                }
            });
        }

        logger.info("getFormResource resourceIdMap:{}", resourceIdMap);
    }

    private void getSignResource(Map<String, Set<Long>> resourceIdMap) {

        // Stored relevances for all the given log and comment ids within the user's tenant.
        List<SimpleRelevance> simpleRelevances = commonRelevanceService.queryRelevanceByOneComment(reqLogAndCommentIds, user.getTenantKey());
        if (simpleRelevances != null && simpleRelevances.size() > 0) {

            // A module with no matching relevance still gets an empty set here; `execute` skips
            // it.
            for (String moduleKey : modules) {

                Set<Long> resourceIds =
                        simpleRelevances.stream().filter(entity -> moduleKey.equals(entity.getTargetModule())).map(SimpleRelevance::getTargetId).collect(Collectors.toSet());

                if (resourceIdMap.containsKey(moduleKey)) {
                    resourceIdMap.get(moduleKey).addAll(resourceIds);
                } else {
                    resourceIdMap.put(moduleKey, resourceIds);
                }
            }
        }

        // Files attached to the same comments are merged into the "file" set.
        List<FileObj> simpleFileObjList = fileClientService.queryByCommentIds(reqLogAndCommentIds);
        if (simpleFileObjList != null && simpleFileObjList.size() > 0) {
            Set<Long> hisfileIds = simpleFileObjList.stream().map(FileObj::getFileid).collect(Collectors.toSet());

            if (resourceIdMap.containsKey(EntityType.file.name())) {
                resourceIdMap.get(EntityType.file.name()).addAll(hisfileIds);
            } else {
                resourceIdMap.put(EntityType.file.name(), hisfileIds);
            }
        }

        logger.info("getSignResource history resourceIdMap:{}", resourceIdMap);

        // Only the current-comment part is guarded. A failed cast or a null `customPropertiesMap`
        // is logged, and the ids collected so far are kept.
        try {
            //本次签字意见中的关联资源及附件
            if (customPropertiesMap.containsKey("comment") && customPropertiesMap.get("comment") != null) {
                // Expects "comment" to be a map whose "relevanceList" holds maps with
                // "targetModule" and "targetId".
                Map<String, Object> comment = (Map<String, Object>) customPropertiesMap.get("comment");
                if (comment.containsKey("relevanceList")) {
                    List<Map<String, Object>> relevanceList = (List<Map<String, Object>>) comment.get("relevanceList");
                    if (relevanceList != null && relevanceList.size() > 0) {
                        for (String moduleKey : modules) {
                            // The target module is compared as a string against each name in
                            // `modules`, and targetId is converted to long.
                            Set<Long> resourceIds = relevanceList.stream().filter(relevance -> DataTransUtil.null2String(relevance.get("targetModule")).equals(moduleKey)).map(relevance -> DataTransUtil.getLongValue(relevance.get("targetId"))).collect(Collectors.toSet());

                            if (resourceIdMap.containsKey(moduleKey)) {
                                resourceIdMap.get(moduleKey).addAll(resourceIds);
                            } else {
                                resourceIdMap.put(moduleKey, resourceIds);
                            }
                        }
                    }
                }
            }

            // Expects "fileData" to be a list of maps keyed by "fileid"; when it is absent this
            // stays empty.
            Set<Long> fileIds = new HashSet<>();
            if (customPropertiesMap.containsKey("fileData") && customPropertiesMap.get("fileData") != null) {
                List<Map<String, Object>> fileData = (List<Map<String, Object>>) customPropertiesMap.get("fileData");
                if (fileData.size() > 0) {
                    fileIds = fileData.stream().map(file -> DataTransUtil.getLongValue(file.get("fileid"))).collect(Collectors.toSet());
                }
            }

            // Unless an exception occurred earlier, the "file" key always exists after this step,
            // even with an empty set.
            if (resourceIdMap.containsKey(EntityType.file.name())) {
                resourceIdMap.get(EntityType.file.name()).addAll(fileIds);
            } else {
                resourceIdMap.put(EntityType.file.name(), fileIds);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        logger.info("getSignResource resourceIdMap:{}", resourceIdMap);
    }

}
