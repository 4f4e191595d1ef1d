/*
 * Grants document and attachment shares to the people, departments and sub-companies chosen in a
 * request's form fields, as set in a share config. execute first asks for each configured field
 * context whether the field is writable at the current node, via judgeFieldIsEdit. It then reads
 * that field's values and sorts the ids by type into two maps: one with writable fields only and
 * one with every field. It then calls addDocShare twice. Ordinary docs and files go to members of
 * writable fields only. The increment docs and files go to members of every field, with no edit
 * check.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the framework's AbstractCommand; user is not declared here, so it comes from
 * the superclass and is set by the constructor.
 */
public class WfAddDocShareForOrgFieldCmd extends AbstractCommand<WfDocShareResultEntity> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * All candidate attachment ids; execute later replaces this list with a filtered copy, so it
     * holds only non-increment ids after execute.
     */
    private List<Long> fileIdList;
    private List<Long> docIdList;
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;
    private long requestId;
    private long nodeId;
    private long mainActionId;
    /**
     * Increment docs and files; its getFileIds and getDocIds are read both to filter the plain
     * lists and as the ids for the second, unverified share pass, so both must be non-null lists.
     */
    private WfDocShareResultEntity reqLogIncrementDocAndFiles;

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;

    @RpcReference
    private DocShareClientService docShareClientService;

    /**
     * 添加控件分享命令
     *
     * @param wfpDocShareConfigEntity    分享配置
     * @param reqLogIncrementDocAndFiles 增量的文档附件
     * @param requestId                  流程请求ID
     * @param nodeId                     节点ID
     * @param mainActionId               业务ID
     */
    public WfAddDocShareForOrgFieldCmd(List<Long> fileIdList, List<Long> docIdList
            , WfpDocShareConfigEntity wfpDocShareConfigEntity, WfDocShareResultEntity reqLogIncrementDocAndFiles,
                                       long requestId, long nodeId, long mainActionId, WeaUser user) {
        // Lists are stored as given, not copied; the constructor does no null checks.
        this.docIdList = docIdList;
        this.fileIdList = fileIdList;
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
        this.mainActionId = mainActionId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
        this.reqLogIncrementDocAndFiles = reqLogIncrementDocAndFiles;
    }

    /**
     * Always returns a new, empty result entity, so callers get no ids back from this command.
     */
    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        /*
         遍历选择的表单人员、部门，分别添加分享
         */
        List<Long> contextIds = wfpDocShareConfigEntity.getFormFieldContextIds();
        // With no configured field contexts nothing is shared and the empty result is returned.
        if (contextIds != null && contextIds.size() > 0) {
            // Ids per type from fields that are writable at this node; only these receive the
            // non-increment docs and files.
            Map<WfFieldTypeTag, List<Long>> fieldTypeDataListMap = new HashMap<>();
            // Ids per type from every configured field, writable or not; these receive only the
            // increment docs and files.
            Map<WfFieldTypeTag, List<Long>> fieldTypeTagListNoVerifyFieldMap = new HashMap<>();
            for (Long contextId : contextIds) {
                // Edit permission is looked up per context before its values are read, so one
                // remote permission lookup is made for every context id, even one whose value
                // turns out empty.
                boolean fieldIsEdit = judgeFieldIsEdit(contextId);
                //获取选人控件的值
                List<WfFieldValueEntity> wfFieldValueEntities = ServiceUtil.getService(WfcContextServiceImpl.class).getContextValue(requestId, contextId, user);
                logger.info("contextId:{},requestId:{},wfFieldValueEntities:{}", contextId, requestId, JSONObject.toJSONString(wfFieldValueEntities));
                // An empty or null value list leaves this null, and the context adds nothing to
                // either map.
                WfFieldValueEntity firstFieldValueEntity = null;
                if (wfFieldValueEntities != null && wfFieldValueEntities.size() > 0) {
                    firstFieldValueEntity = wfFieldValueEntities.get(0);
                }
                if (firstFieldValueEntity != null) {
                    // Only the first entity's detail flag chooses the path. For a main-table field
                    // only that first entity is used; for a detail field every entity is walked.
                    if (!firstFieldValueEntity.getDetail()) {
                        // Tags are tested in the order user, department, sub-company, and the
                        // first match wins. An entity tagged both user and department therefore
                        // counts only as user; other tags are ignored.
                        if (firstFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRMRESOURCE)) {
                            List<Long> fieldValueIds = firstFieldValueEntity.getIdValuesAsList();
                            logger.info("contextId:{},requestId:{},firstFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(firstFieldValueEntity), fieldValueIds.toString());
                            // Ids are appended with addAll and never deduplicated. If two fields
                            // both hold user 7, the user list contains 7 twice and it is passed
                            // twice to the share call.
                            if (fieldIsEdit) {
                                if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_HRMRESOURCE)) {
                                    fieldTypeDataListMap.put(WfFieldTypeTag.WF_HRMRESOURCE, new ArrayList<Long>());
                                }
                                fieldTypeDataListMap.get(WfFieldTypeTag.WF_HRMRESOURCE).addAll(fieldValueIds);
                            }
                            // The unverified map is filled whatever fieldIsEdit says, so it is
                            // always a superset of the writable map per type.
                            if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_HRMRESOURCE)) {
                                fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_HRMRESOURCE, new ArrayList<Long>());
                            }
                            fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_HRMRESOURCE).addAll(fieldValueIds);
                        } else if (firstFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_DEPARTMENT)) {
                            List<Long> fieldValueIds = firstFieldValueEntity.getIdValuesAsList();
                            logger.info("contextId:{},requestId:{},firstFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(firstFieldValueEntity), fieldValueIds.toString());
                            if (fieldIsEdit) {
                                if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_DEPARTMENT)) {
                                    fieldTypeDataListMap.put(WfFieldTypeTag.WF_DEPARTMENT, new ArrayList<Long>());
                                }
                                fieldTypeDataListMap.get(WfFieldTypeTag.WF_DEPARTMENT).addAll(fieldValueIds);
                            }
                            if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_DEPARTMENT)) {
                                fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_DEPARTMENT, new ArrayList<Long>());
                            }
                            fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_DEPARTMENT).addAll(fieldValueIds);
                        } else if (firstFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_SUB_COMPANY)) {
                            List<Long> fieldValueIds = firstFieldValueEntity.getIdValuesAsList();
                            logger.info("sub contextId:{},requestId:{},firstFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(firstFieldValueEntity), fieldValueIds.toString());
                            if (fieldIsEdit) {
                                if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_SUB_COMPANY)) {
                                    fieldTypeDataListMap.put(WfFieldTypeTag.WF_SUB_COMPANY, new ArrayList<Long>());
                                }
                                fieldTypeDataListMap.get(WfFieldTypeTag.WF_SUB_COMPANY).addAll(fieldValueIds);
                            }
                            if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_SUB_COMPANY)) {
                                fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_SUB_COMPANY, new ArrayList<Long>());
                            }
                            fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_SUB_COMPANY).addAll(fieldValueIds);
                        }


                    } else {

                        // For a detail-table field every row entity is read and sorted by its own
                        // tags. User, department and sub-company ids are collected here.
                        for (WfFieldValueEntity wfFieldValueEntity : wfFieldValueEntities) {
                            // Each row entity is classified by its own tags, so one detail field
                            // can add ids under several types at once.
                            if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRMRESOURCE)) {
                                List<Long> fieldValueIds = wfFieldValueEntity.getIdValuesAsList();
                                logger.info("contextId:{},requestId:{},wfFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(wfFieldValueEntity), fieldValueIds.toString());
                                if (fieldIsEdit) {
                                    if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_HRMRESOURCE)) {
                                        fieldTypeDataListMap.put(WfFieldTypeTag.WF_HRMRESOURCE, new ArrayList<Long>());
                                    }
                                    fieldTypeDataListMap.get(WfFieldTypeTag.WF_HRMRESOURCE).addAll(fieldValueIds);
                                }
                                if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_HRMRESOURCE)) {
                                    fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_HRMRESOURCE, new ArrayList<Long>());
                                }
                                fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_HRMRESOURCE).addAll(fieldValueIds);

                            } else if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_DEPARTMENT)) {
                                List<Long> fieldValueIds = wfFieldValueEntity.getIdValuesAsList();
                                logger.info("contextId:{},requestId:{},wfFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(wfFieldValueEntity), fieldValueIds.toString());
                                if (fieldIsEdit) {
                                    if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_DEPARTMENT)) {
                                        fieldTypeDataListMap.put(WfFieldTypeTag.WF_DEPARTMENT, new ArrayList<Long>());
                                    }
                                    fieldTypeDataListMap.get(WfFieldTypeTag.WF_DEPARTMENT).addAll(fieldValueIds);
                                }
                                if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_DEPARTMENT)) {
                                    fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_DEPARTMENT, new ArrayList<Long>());
                                }
                                fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_DEPARTMENT).addAll(fieldValueIds);
                            } else if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_SUB_COMPANY)) {
                                List<Long> fieldValueIds = wfFieldValueEntity.getIdValuesAsList();
                                logger.info("sub contextId:{},requestId:{},wfFieldValueEntity:{},fieldValueIds:{}", contextId, requestId, JSONObject.toJSONString(wfFieldValueEntity), fieldValueIds.toString());
                                if (fieldIsEdit) {
                                    if (!fieldTypeDataListMap.containsKey(WfFieldTypeTag.WF_SUB_COMPANY)) {
                                        fieldTypeDataListMap.put(WfFieldTypeTag.WF_SUB_COMPANY, new ArrayList<Long>());
                                    }
                                    fieldTypeDataListMap.get(WfFieldTypeTag.WF_SUB_COMPANY).addAll(fieldValueIds);
                                }
                                if (!fieldTypeTagListNoVerifyFieldMap.containsKey(WfFieldTypeTag.WF_SUB_COMPANY)) {
                                    fieldTypeTagListNoVerifyFieldMap.put(WfFieldTypeTag.WF_SUB_COMPANY, new ArrayList<Long>());
                                }
                                fieldTypeTagListNoVerifyFieldMap.get(WfFieldTypeTag.WF_SUB_COMPANY).addAll(fieldValueIds);
                            }
                        }
                    }
                }
            }
            // Logs both maps and the increment set before any filtering, so the log shows what
            // each pass is meant to share.
            logger.info("requestId:{},mainActionId:{},fieldTypeDataListMap:{},fieldTypeTagListNoVerifyFieldMap:{},reqLogIncrementDocAndFiles:{}"
                    , requestId, mainActionId, JSONObject.toJSONString(fieldTypeDataListMap), JSONObject.toJSONString(fieldTypeTagListNoVerifyFieldMap), JSONObject.toJSONString(reqLogIncrementDocAndFiles));
            //其他附件，去除参与验证的文件附件,在可编辑控件中添加文件附件权限
            fileIdList = fileIdList.stream().filter(id -> !reqLogIncrementDocAndFiles.getFileIds().contains(id)).collect(Collectors.toList());
            // Increment ids are removed from the plain lists so each id goes through exactly one
            // pass. For example, files [1,2,3] with increment files [2] give [1,3] to
            // writable-field members below and [2] to all field members in the next call.
            docIdList = docIdList.stream().filter(id -> !reqLogIncrementDocAndFiles.getDocIds().contains(id)).collect(Collectors.toList());
            // The writable-field pass must run with the filtered lists; passing the raw lists
            // would also share increment files with editable fields, duplicating the next call.
            addDocShare(fieldTypeDataListMap, fileIdList, docIdList);
            //增量的文档以及附件，不校验控件编辑权限，对所有控件添加分享
            addDocShare(fieldTypeTagListNoVerifyFieldMap, reqLogIncrementDocAndFiles.getFileIds(), reqLogIncrementDocAndFiles.getDocIds());
        }
        // Share results from addDocShare are not collected into this entity.
        return new WfDocShareResultEntity();
    }

    /**
     * 添加分享
     */
    private Boolean addDocShare(Map<WfFieldTypeTag, List<Long>> fieldTypeDataListMap, List<Long> fileIdList, List<Long> docIdList) {
        //分享类别
        boolean canDowload = wfpDocShareConfigEntity.getShareType() == 0;
        //最小安全级别
        int minSevlevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        //最大安全级别
        int maxSevlevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
        // Module entity type for the current module, sent with every share call so grants are
        // recorded under that module and mainActionId.
        EntityType entityType = ModuleUtil.getModuleType().getEntityType();
        logger.info("requestId:{},fieldTypeDataListMap:{},fileIdList:{},docIdList:{}"
                , requestId, JSONObject.toJSONString(fieldTypeDataListMap), fileIdList.toString(), docIdList.toString());
        // Each type present in the map is shared with its own service call: user, department or
        // sub-company. Other tags never reach the map.
        for (Map.Entry<WfFieldTypeTag, List<Long>> entry : fieldTypeDataListMap.entrySet()) {
            WfFieldTypeTag fieldTypeTag = entry.getKey();
            List<Long> fieldValueIds = entry.getValue();
            if (fieldTypeTag == WfFieldTypeTag.WF_HRMRESOURCE) {
                // A type whose list is empty makes no call. For example, a writable user field
                // with no values adds an empty list and is skipped here.
                if (fieldValueIds.size() > 0) {
                    // canDowload is true only when the config's share type is 0. Then docs and
                    // files go in one call with the same flag and share level 1.
                    if (canDowload) {
                        Map<String, Object> result = docShareClientService.addUserShareForModule(docIdList, fileIdList,
                                fieldValueIds, 1, canDowload, entityType, mainActionId, user.getUserId(), user.getTenantKey());
                        logger.info("requestId:{},赋权完成result:{}", requestId, JSONObject.toJSONString(result));
                    } else {
                        // Without download permission, docs are shared alone with canDowload
                        // false. Files are then shared in a second call with the flag forced to
                        // true, so attachments stay downloadable while docs do not.
                        docShareClientService.addUserShareForModule(docIdList, new ArrayList<>(),
                                fieldValueIds, 1, canDowload, entityType, mainActionId, user.getUserId(), user.getTenantKey());

                        docShareClientService.addUserShareForModule(new ArrayList<>(), fileIdList,
                                fieldValueIds, 1, true, entityType, mainActionId, user.getUserId(), user.getTenantKey());
                    }
                }
            } else if (fieldTypeTag == WfFieldTypeTag.WF_DEPARTMENT) {
                if (fieldValueIds.size() > 0) {
                    if (canDowload) {
                        // Department and sub-company shares also carry the tenant's configured
                        // minimum and maximum level and two fixed false flags; user shares take
                        // none of these.
                        Map<String, Object> result = docShareClientService.addDeptShareForModule(docIdList, fileIdList,
                                fieldValueIds, 1, canDowload, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());
                        logger.info("requestId:{},赋权完成result:{}", requestId, JSONObject.toJSONString(result));
                    } else {
                        docShareClientService.addDeptShareForModule(docIdList, new ArrayList<>(),
                                fieldValueIds, 1, canDowload, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());

                        docShareClientService.addDeptShareForModule(new ArrayList<>(), fileIdList,
                                fieldValueIds, 1, true, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());
                    }

                }
            } else if (fieldTypeTag == WfFieldTypeTag.WF_SUB_COMPANY) {
                if (fieldValueIds.size() > 0) {
                    if (canDowload) {
                        Map<String, Object> result = docShareClientService.addCompShareForModule(docIdList, fileIdList,
                                fieldValueIds, 1, canDowload, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());
                        // Only the single-call path logs the service result; the two calls of the
                        // split path discard theirs.
                        logger.info("requestId:{},赋权完成result:{}", requestId, JSONObject.toJSONString(result));
                    } else {
                        docShareClientService.addCompShareForModule(docIdList, new ArrayList<>(),
                                fieldValueIds, 1, canDowload, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());

                        docShareClientService.addCompShareForModule(new ArrayList<>(), fileIdList,
                                fieldValueIds, 1, true, false, false, minSevlevel, maxSevlevel,
                                entityType, mainActionId, user.getUserId(), user.getTenantKey());
                    }

                }
            }
        }
        // Reached even when every list was empty and no call was made, and the method then always
        // returns true; execute ignores this value.
        logger.info("requestId:{},赋权完成", requestId);
        return true;
    }

    /**
     * 判断控件是否可编辑
     */
    private Boolean judgeFieldIsEdit(Long contextId) {

        // The field context is fetched from the path-definition service to get its field key,
        // which the node permission lookup needs.
        WfpContextFieldEntity contextField = wfpContextRest.getContextField(contextId, user);
        // The field key is converted to a long with DataTransUtil, and that number is used as the
        // field id for the permission lookup.
        long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
        WfFieldPermissionDetailEntity wfFieldPermissionEntity = wfcWeaFormUtil.getFieldPermissionDetail(nodeId, fieldId, user);
        // A missing permission record does not abort the command. A default-constructed entity is
        // used, so the field is writable only if that default says so.
        if (wfFieldPermissionEntity == null) {
            logger.info(" 获取表单字段权限为null --:nodeId:" + nodeId + "  fieldId:" + fieldId + "  contextId:" + contextId);
            wfFieldPermissionEntity = new WfFieldPermissionDetailEntity();
        }
        logger.info(" contextId:{} ,nodeId:{}, fieldId:{},wfFieldPermissionEntity:{}", contextId, nodeId, fieldId, JSONObject.toJSONString(wfFieldPermissionEntity));
        // This flag alone decides whether the context's ids go into the writable map in execute.
        return wfFieldPermissionEntity.isFieldWrite();
    }
}
