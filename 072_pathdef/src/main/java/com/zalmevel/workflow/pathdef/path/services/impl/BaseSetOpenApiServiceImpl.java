/*
 * Answers open-API queries about company workflow path definitions for the current user: the forms
 * of workflows in a type, the list of types, form fields, workflows created, updated or deleted
 * within a time window, version ids, and a workflow's nodes with their outgoing links. Most public
 * methods first reject a missing user, then build a MyBatis-Plus QueryWrapper scoped to the user's
 * tenant, the current module and the company belong type, run it through commandExecutor with a
 * command object, and flatten the entities into plain maps. Every response carries a "message" map
 * whose errcode is "0" on success, "1200001" for an invalid user, "400" for bad parameters or
 * "500" with the exception text. Where access is checked, menu authority lets every workflow
 * through; otherwise only the user's path-authorised workflow ids are queried, and an empty id
 * list yields an empty success result without running the query.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpChangedTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListByCusCmd;
import com.zalmevel.workflow.pathdef.path.dto.WfpBaseInfoOpenApiCondition;
import com.zalmevel.workflow.pathdef.path.dto.WfpNodeBaseOpenApiEntity;
import com.zalmevel.workflow.pathdef.path.dto.WfpNodeInfoOpenApiCondition;
import com.zalmevel.workflow.pathdef.path.services.BaseSetOpenApiService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingByCusCmd;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps no per-call state of its own; every method reads the user and commandExecutor fields,
 * which are not declared here, so each result depends on the user they hold at call time.
 */
public class BaseSetOpenApiServiceImpl extends WeaService implements BaseSetOpenApiService {

    /**
     * Minimum count of decimal characters a form id needs in getFieldsByFormId; 12345 gives
     * "12345" of length 5 and is rejected, while an 18-digit id passes.
     */
    private final int ID_MIN_LENGTH = 18;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * Lists the company workflows of one type, each paired with the key of its first related form,
     * so a client can pick a workflow and reach its form.
     */
    @Override
    public Map<String, Object> getFormByTypeId(long typeId) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        // An invalid user gets only the "message" entry; no "forms" key is added on this path.
        if (user == null || user.getUserId() == null) {
            message.put("errcode", "1200001");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
            result.put("message", message);
            return result;
        }
        List<Map<String, Object>> forms = new ArrayList<>();
        try {
            // Without menu authority the query is narrowed to the ids this user holds path
            // authority for; with it, no id filter is applied.
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
            List<Long> hasPathAuthWorkflowIds = new ArrayList<>();
            if (!hasMenuAuth) {
                hasPathAuthWorkflowIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
                // No authorised workflows means nothing can match, so an empty success is returned
                // before the query is built and the id filter never receives an empty list.
                if (hasPathAuthWorkflowIds.size() == 0) {
                    message.put("errcode", "0");
                    message.put("errmsg", "success");
                    result.put("message", message);
                    result.put("forms", forms);
                    return result;
                }
            }
            QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("module", ModuleUtil.getModule());
            queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
            queryWrapper.eq("isfree", 0);
            // The status alternatives sit inside and(...) so the OR stays in one bracketed group;
            // rows whose status is null, VALID or INVALID match, and any other status code is left
            // out.
            queryWrapper.and(wrapper -> {
                QueryWrapper<WfpBaseInfoEntity> wrapper1 = (QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.isNull("status")).or()).eq("status", WfpBaseStatus.VALID.getCode())).or()).eq("status", WfpBaseStatus.INVALID.getCode());
            });
            // A non-positive typeId selects uncategorised workflows, whose workflowtype is null or
            // at most 0; getAllPathType offers id "-1" for exactly this case, e.g. typeId -1 gives
            // workflowtype IS NULL OR workflowtype <= 0.
            if (typeId <= 0) {
                queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpBaseInfoEntity> wrapper1 = (QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.isNull("workflowtype")).or()).le("workflowtype", 0);
                });
            } else {
                queryWrapper.eq("workflowtype", typeId);
            }
            if (!hasMenuAuth) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "id", hasPathAuthWorkflowIds);
            }
            // Sorted by orderid, then create_time for equal orderid; no Page object is passed,
            // unlike the change queries below.
            queryWrapper.orderByAsc("orderid", "create_time");
            List<WfpBaseInfoEntity> baseInfoEntityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user));
            for (WfpBaseInfoEntity entity : baseInfoEntityList) {
                Map<String, Object> map = new HashMap<>();
                long workflowId = entity.getId();
                // Stays -1 when the workflow has no related form, so the client then sees "id" as
                // "-1".
                long formId = -1L;
                WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                if (firstRelateForm != null) {
                    formId = firstRelateForm.getRelateKey();
                }
                // Both the form key and the workflow id are sent as decimal strings rather than
                // numbers.
                map.put("id", formId + "");
                map.put("name", entity.getWorkflowName());
                map.put("workflowId", workflowId + "");
                forms.add(map);
            }
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
            result.put("forms", forms);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("forms", new ArrayList<>());
        }
        return result;
    }

    /**
     * Lists every company workflow type of the tenant and module as id/name pairs, followed by an
     * extra "other" entry.
     */
    @Override
    public Map<String, Object> getAllPathType() {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (user == null || user.getUserId() == null) {
            message.put("errcode", "1200001");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
            result.put("message", message);
            return result;
        }
        // LinkedHashMap keeps "id" before "name" in each entry, in the order they were put.
        List<LinkedHashMap<String, Object>> formCategories = new ArrayList<>();
        try {
            QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("module", ModuleUtil.getModule());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
            queryWrapper.orderByAsc("orderid", "create_time");
            List<WfpTypeInfoEntity> entityList = commandExecutor.execute(new GetTypeSettingByCusCmd(queryWrapper, null, user));
            for (WfpTypeInfoEntity entity : entityList) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("id", entity.getId() + "");
                map.put("name", entity.getTypeName());
                formCategories.add(map);
            }
            // The synthetic "-1" entry is appended after all real types, even when there are none,
            // and pairs with the typeId <= 0 branch of getFormByTypeId.
            LinkedHashMap<String, Object> other = new LinkedHashMap<>();
            other.put("id", "-1");
            other.put("name", SystemEnv.getHtmlLabelName(55634L, "其它"));
            formCategories.add(other);
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
            result.put("formCategories", formCategories);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("formCategories", new ArrayList<>());
        }
        return result;
    }

    /**
     * Returns the field list of one form, looked up by the form's relate key with the current
     * user's id.
     */
    @Override
    public Map<String, Object> getFieldsByFormId(long formId) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (user == null || user.getUserId() == null) {
            message.put("errcode", "1200001");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
            result.put("message", message);
            return result;
        }
        // The check counts characters of the decimal text, so a negative id such as -1 ("-1", two
        // characters) is also rejected with errcode 1200004.
        if ((formId + "").length() < ID_MIN_LENGTH) {
            message.put("errcode", "1200004");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184620L, "formId无效"));
            result.put("message", message);
            return result;
        }
        List<Map<String,Object>> formFields = new ArrayList<>();
        // A null field list is not an error: the reply is still a success with an empty formFields
        // list.
        List<WfFormFieldEntity> fieldEntityList = wfpFormUtil.getFieldListByRelateKey(formId, 0, user.getUserId());
        if (fieldEntityList != null) {
            formFields = getFieldMap(fieldEntityList);
        }
        message.put("errcode", "0");
        message.put("errmsg", "success");
        result.put("message", message);
        result.put("formFields", formFields);
        return result;
    }

    /**
     * Returns the fields of several forms at once, keyed by each form id as a string.
     */
    @Override
    public Map<String, Object> getFieldsByFormIds(List<Long> formIds) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (user == null || user.getUserId() == null) {
            message.put("errcode", "1200001");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
            result.put("message", message);
            return result;
        }
        // A null list yields errcode 400 with an empty fieldMaps; an empty list passes and returns
        // a success with an empty map.
        if (formIds == null) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184621L, "formIds参数不能为空"));
            result.put("message", message);
            result.put("fieldMaps", new HashMap<>());
            return result;
        }
        Map<String, List<Map<String, Object>>> fieldMaps = new HashMap<>();
        for (Long formId : formIds) {
            List<Map<String,Object>> fieldList = new ArrayList<>();
            List<WfFormFieldEntity> fieldEntityList = wfpFormUtil.getFieldListByRelateKey(formId, 0, user.getUserId());
            if (fieldEntityList != null) {
                fieldList = getFieldMap(fieldEntityList);
            }
            // A repeated form id writes the same key again, so the map holds one entry per
            // distinct id.
            fieldMaps.put(formId.toString(), fieldList);
        }
        message.put("errcode", "0");
        message.put("errmsg", "success");
        result.put("message", message);
        result.put("fieldMaps", fieldMaps);
        return result;
    }

    /**
     * Converts field entities into the maps clients receive, one map per entity in list order,
     * renaming properties to the client keys used here.
     */
    private List<Map<String,Object>> getFieldMap(List<WfFormFieldEntity> fieldEntityList) {
        List<Map<String,Object>> fieldList = new ArrayList<>();
        for (WfFormFieldEntity entity : fieldEntityList) {
            Map<String,Object> map = new HashMap<>();
            map.put("id", entity.getId() + "");
            map.put("title", entity.getFieldLabel());
            map.put("componentKey", entity.getFieldType());
            map.put("delete", entity.isDelete());
            map.put("required", entity.isRequired());
            map.put("subFormId", entity.getDetailTableId());
            // dataKey comes from the otherParams map; when otherParams itself is null it is "",
            // otherwise the looked-up value passes through DataTransUtil.null2String.
            String dataKey = entity.getOtherParams() == null ? "" : DataTransUtil.null2String(entity.getOtherParams().get("dataKey"));
            map.put("dataKey", dataKey);
            fieldList.add(map);
        }
        return fieldList;
    }

    /**
     * Returns one page of workflows changed in the given way within [startTime, endTime], under a
     * result key named after the change type.
     */
    @Override
    public Map<String, Object> getChangedPathByType(WfpChangedTypeEnum type, LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (user == null || user.getUserId() == null) {
            message.put("errcode", "1200001");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
            result.put("message", message);
            return result;
        }
        // All three arguments are required; any null gives errcode 400 and no data key at all.
        if (type == null || startTime == null || endTime == null) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184622L, "请求参数不能为空！"));
            result.put("message", message);
            return result;
        }
        // Only the requested list is filled, e.g. UPDATE yields an "update" key and no "create" or
        // "delete" key.
        switch (type) {
            case CREATE: {
                List<Map<String, Object>> create = getCreatePath(startTime, endTime, current, pageSize);
                result.put("create", create);
                break;
            }
            case UPDATE: {
                List<Map<String, Object>> update = getUpdatePath(startTime, endTime, current, pageSize);
                result.put("update", update);
                break;
            }
            case DELETE: {
                List<Map<String, Object>> delete = getDeletePath(startTime, endTime, current, pageSize);
                result.put("delete", delete);
                break;
            }
        }
        message.put("errcode", "0");
        message.put("errmsg", "success");
        result.put("message", message);
        return result;
    }

    /**
     * Runs the created, updated and deleted queries with the same page arguments, so current 2
     * means the second page of each list independently.
     */
    @Override
    public Map<String, Object> getChangedPathAllType(LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize) {
        if (user == null || user.getUserId() == null) {
            return getInvalidUserResut();
        }
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (startTime == null || endTime == null) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(184622L, "请求参数不能为空！"));
            result.put("message", message);
            return result;
        }
        try {
            result.put("create", getCreatePath(startTime, endTime, current, pageSize));
            result.put("update", getUpdatePath(startTime, endTime, current, pageSize));
            result.put("delete", getDeletePath(startTime, endTime, current, pageSize));
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("create", new ArrayList<>());
            result.put("update", new ArrayList<>());
            result.put("delete", new ArrayList<>());
        }
        return result;
    }

    /**
     * Pages through workflows whose create_time lies within startTime and endTime, both bounds
     * included via ge and le, and flattens each into id, name, status and related form ids.
     */
    private List<Map<String, Object>> getCreatePath(LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize) {
        List<Map<String, Object>> create = new ArrayList<>();
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        List<Long> hasPathAuthWorkflowIds = new ArrayList<>();
        if (!hasMenuAuth) {
            hasPathAuthWorkflowIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
            if (hasPathAuthWorkflowIds.size() == 0) {
                return create;
            }
        }
        // Non-positive paging input falls back to defaults: current 0 and pageSize -5 become page
        // 1 of 10 rows.
        current = current <= 0 ? 1 : current;
        pageSize = pageSize <= 0 ? 10 : pageSize;
        Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        // Only rows with delete_type 0 in this tenant and module, of company belong type and with
        // isfree 0 are counted as created.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("isfree", 0);
        queryWrapper.ge("create_time", startTime);
        queryWrapper.le("create_time", endTime);
        if (!hasMenuAuth) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", hasPathAuthWorkflowIds);
        }
        List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page, user));
        for (WfpBaseInfoEntity entity : entityList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", entity.getId() + "");
            map.put("name", entity.getWorkflowName());
            // Status starts as "" for a null status, takes the enum's name otherwise, and is then
            // replaced by "enable" for VALID and "disable" for INVALID.
            String status = "";
            if (entity.getStatus() != null) {
                status = entity.getStatus().getName();
            }
            if (entity.getStatus() == WfpBaseStatus.VALID) {
                status = "enable";
            } else if (entity.getStatus() == WfpBaseStatus.INVALID) {
                status = "disable";
            }
            map.put("status", status);
            long workflowId = entity.getId();
            List<String> formIds = new ArrayList<>();
            // All related form keys are listed here, not just the first one as in getFormByTypeId.
            List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormList(workflowId, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                for (WfpRelateFormEntity relateFormEntity : relateFormList) {
                    formIds.add(relateFormEntity.getRelateKey() + "");
                }
            }
            map.put("formIds", formIds);
            create.add(map);
        }
        return create;
    }

    /**
     * Same filters and output shape as getCreatePath, but the window is applied to update_time, so
     * a workflow created and later edited inside the window can appear in both lists.
     */
    private List<Map<String, Object>> getUpdatePath(LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize) {
        List<Map<String, Object>> update = new ArrayList<>();
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        List<Long> hasPathAuthWorkflowIds = new ArrayList<>();
        if (!hasMenuAuth) {
            hasPathAuthWorkflowIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
            if (hasPathAuthWorkflowIds.size() == 0) {
                return update;
            }
        }
        current = current <= 0 ? 1 : current;
        pageSize = pageSize <= 0 ? 10 : pageSize;
        Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("isfree", 0);
        queryWrapper.ge("update_time", startTime);
        queryWrapper.le("update_time", endTime);
        if (!hasMenuAuth) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", hasPathAuthWorkflowIds);
        }
        List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page, user));
        for (WfpBaseInfoEntity entity : entityList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", entity.getId() + "");
            map.put("name", entity.getWorkflowName());
            String status = "";
            if (entity.getStatus() != null) {
                status = entity.getStatus().getName();
            }
            if (entity.getStatus() == WfpBaseStatus.VALID) {
                status = "enable";
            } else if (entity.getStatus() == WfpBaseStatus.INVALID) {
                status = "disable";
            }
            map.put("status", status);
            long workflowId = entity.getId();
            List<String> formIds = new ArrayList<>();
            List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormList(workflowId, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                for (WfpRelateFormEntity relateFormEntity : relateFormList) {
                    formIds.add(relateFormEntity.getRelateKey() + "");
                }
            }
            map.put("formIds", formIds);
            update.add(map);
        }
        return update;
    }

    /**
     * Finds workflows by delete_time within the window, using the WithDeleted auth lookup so
     * workflows already removed are still authorised.
     */
    private List<Map<String, Object>> getDeletePath(LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize) {
        List<Map<String, Object>> delete = new ArrayList<>();
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        List<Long> hasPathAuthWorkflowIds = new ArrayList<>();
        if (!hasMenuAuth) {
            // The authorised id set is taken from the variant that includes deleted workflows; the
            // live-only set used by the other two queries would not cover them.
            hasPathAuthWorkflowIds = jugdeAuthUtil.getHasPathAuthWorkflowIdsWithDeleted(user);
            if (hasPathAuthWorkflowIds.size() == 0) {
                return delete;
            }
        }
        current = current <= 0 ? 1 : current;
        pageSize = pageSize <= 0 ? 10 : pageSize;
        Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        // Both delete_type 0 and 1 are accepted here, unlike the create and update queries, so
        // rows flagged as deleted can be found; delete_time alone decides whether a row falls in
        // the window.
        List<Integer> deleteTypes = new ArrayList<>();
        deleteTypes.add(0);
        deleteTypes.add(1);
        queryWrapper.in("delete_type", deleteTypes);
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("isfree", 0);
        queryWrapper.ge("delete_time", startTime);
        queryWrapper.le("delete_time", endTime);
        if (!hasMenuAuth) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", hasPathAuthWorkflowIds);
        }
        List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page, user));
        for (WfpBaseInfoEntity entity : entityList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", entity.getId() + "");
            map.put("name", entity.getWorkflowName());
            String status = "";
            if (entity.getStatus() != null) {
                status = entity.getStatus().getName();
            }
            if (entity.getStatus() == WfpBaseStatus.VALID) {
                status = "enable";
            } else if (entity.getStatus() == WfpBaseStatus.INVALID) {
                status = "disable";
            }
            map.put("status", status);
            long workflowId = entity.getId();
            List<String> formIds = new ArrayList<>();
            // Related forms are also read with the deleted-inclusive lookup, so a deleted workflow
            // can still report the form keys it had.
            List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormWithDelete(workflowId, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                for (WfpRelateFormEntity relateFormEntity : relateFormList) {
                    formIds.add(relateFormEntity.getRelateKey() + "");
                }
            }
            map.put("formIds", formIds);
            delete.add(map);
        }
        return delete;
    }

    /**
     * Resolves the active version id of a workflow through WorkflowNewVersionUtil and returns it
     * as a string.
     */
    @Override
    public Map<String, Object> getActiveWfId(long workflowId) {
        if (user == null || user.getUserId() == null) {
            return getInvalidUserResut();
        }
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        // Ids of zero or below are refused with errcode 400 before any lookup.
        if (workflowId <= 0) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(107370L, "参数异常") + "！");
            result.put("message", message);
            return result;
        }
        long activeWfId;
        try {
            activeWfId = workflowNewVersionUtil.getActiveWfId(workflowId, user);
            result.put("activeWfId", activeWfId + "");
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("activeWfId", "-1");
        }
        return result;
    }

    /**
     * Returns the ids of all versions of a workflow as strings, in the order
     * WorkflowNewVersionUtil gives them.
     */
    @Override
    public Map<String, Object> getAllVersionWfId(long workflowId) {
        if (user == null || user.getUserId() == null) {
            return getInvalidUserResut();
        }
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        if (workflowId <= 0) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(107370L, "参数异常") + "！");
            result.put("message", message);
            return result;
        }
        try {
            List<String> allVersionWfIds = new ArrayList<>();
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
            for (long id : allVersionWfId) {
                allVersionWfIds.add(id + "");
            }
            result.put("allVersionWfIds", allVersionWfIds);
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("allVersionWfIds", new ArrayList<>());
        }
        return result;
    }

    @Override
    public Map<String, Object> getBaseInfoByCondition(WfpBaseInfoOpenApiCondition condition) {
        // Unlike the earlier methods, a user id of zero or below is also treated as invalid here.
        if (user == null || user.getUserId() == null || user.getUserId() <= 0) {
            return getInvalidUserResut();
        }
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        try {
            QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            // Column names carry the "a." and "b." prefixes, so this wrapper only fits the query
            // GetBaseInfoListByCusCmd builds when given the extra true argument below.
            queryWrapper.eq("a.delete_type", 0);
            queryWrapper.eq("a.module", ModuleUtil.getModule());
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
            // A blank or whitespace-only name adds no name filter; otherwise the trimmed text is
            // matched with LIKE against either a.workflowname or b.fieldvalue, grouped in one
            // bracket.
            String workflowName = DataTransUtil.null2String(condition.getWorkflowName()).trim();
            if (!workflowName.isEmpty()) {
                queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpBaseInfoEntity> wrapper1 = (QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.like("a.workflowname", workflowName.trim())).or()).like("b.fieldvalue", workflowName.trim());
                });
            }
            // A given status is matched exactly; without one, the same null/VALID/INVALID group as
            // getFormByTypeId is applied.
            Integer status = condition.getStatus();
            if (status != null) {
                queryWrapper.eq("a.status", status);
            } else {
                queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpBaseInfoEntity> wrapper1 = (QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.isNull("a.status")).or()).eq("a.status", WfpBaseStatus.VALID.getCode())).or()).eq("a.status", WfpBaseStatus.INVALID.getCode());
                });
            }
            // A null type adds no type filter at all, a non-positive type selects uncategorised
            // workflows (null or <= 0), and a positive type is matched exactly.
            Long workflowType = condition.getWorkflowType();
            if (workflowType != null) {
                if (workflowType <= 0) {
                    queryWrapper.and(wrapper -> {
                        QueryWrapper<WfpBaseInfoEntity> wrapper1 = (QueryWrapper) ((QueryWrapper) ((QueryWrapper) wrapper.isNull("a.workflowtype")).or()).le("a.workflowtype", 0);
                    });
                } else {
                    queryWrapper.eq("a.workflowtype", workflowType);
                }
            }
            List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user, true));
            result.put("baseInfoList", entityList);
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            result.put("baseInfoList", new ArrayList<>());
        }
        return result;
    }

    /**
     * Returns a workflow's nodes copied into open-API entities, optionally with each node's
     * next-node ids, plus the id of its start node.
     */
    @Override
    public Map<String, Object> getNodeInfoByCondition(WfpNodeInfoOpenApiCondition condition) {
        if (user == null || user.getUserId() == null || user.getUserId() <= 0) {
            return getInvalidUserResut();
        }
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        // A workflow id of zero or below gives errcode 400 before any node is read.
        if (condition.getWorkflowId() <= 0) {
            message.put("errcode", "400");
            message.put("errmsg", SystemEnv.getHtmlLabelName(107370L, "参数异常") + "！");
            result.put("message", message);
            return result;
        }
        try {
            List<WfpNodeBaseEntity> allNodeList = commandExecutor.execute(new GetNodeBaseByWorkflowIdCmd(condition.getWorkflowId(), user));
            long nodeId = condition.getNodeId();
            // A positive nodeId narrows the list to that node plus every START node, e.g. nodeId 5
            // keeps the start node and node 5, so startNodeId can still be found below.
            if (nodeId > 0) {
                allNodeList = allNodeList.stream().filter(item -> item.getNodeType() == WfpNodeType.START || item.getId() == nodeId).collect(Collectors.toList());
            }
            List<WfpNodeLinkEntity> allLinkList = new ArrayList<>();
            // Links are read only when next nodes are wanted; unless reject links are also
            // requested, only links with isReject 0 are kept.
            if (condition.isNeedNextNode()) {
                allLinkList = commandExecutor.execute(new GetNodeLinkByWorkflowIdCmd(condition.getWorkflowId(), user));
                boolean needRejectLink = condition.isNeedRejectLink();
                if (!needRejectLink) {
                    allLinkList = allLinkList.stream().filter(item -> item.getIsReject() == 0).collect(Collectors.toList());
                }
            }
            List<WfpNodeBaseOpenApiEntity> nodeList = new ArrayList<>();
            for (WfpNodeBaseEntity nodeEntity : allNodeList) {
                WfpNodeBaseOpenApiEntity openApiEntity = new WfpNodeBaseOpenApiEntity();
                // Properties whose names match are copied from the stored node; nextNodeList is
                // set only when next nodes were requested.
                BeanUtils.copyProperties(nodeEntity, openApiEntity);
                if (condition.isNeedNextNode()) {
                    // Next nodes are the destinations of links leaving this node, e.g. links 1→2,
                    // 1→3 and 2→3 give node 1 the list [2, 3].
                    List<Long> nextNodeList = allLinkList.stream().filter(item -> item.getSrcNodeId() == nodeEntity.getId()).map(item -> item.getDestNodeId()).collect(Collectors.toList());
                    openApiEntity.setNextNodeList(nextNodeList);
                }
                nodeList.add(openApiEntity);
            }
            result.put("nodeList", nodeList);
            // Stays -1 when no START node is in the list; otherwise the first START node in list
            // order wins.
            long startNodeId = -1;
            List<WfpNodeBaseOpenApiEntity> startList = nodeList.stream().filter(item -> item.getNodeType() == WfpNodeType.START).collect(Collectors.toList());
            if (startList.size() > 0) {
                startNodeId = startList.get(0).getId();
            }
            result.put("startNodeId", startNodeId);
            message.put("errcode", "0");
            message.put("errmsg", "success");
            result.put("message", message);
        } catch (Exception e) {
            message.put("errcode", "500");
            message.put("errmsg", e.toString());
            result.put("message", message);
            // Failure resets startNodeId to -1 and nodeList to empty, replacing anything already
            // put.
            result.put("startNodeId", -1L);
            result.put("nodeList", new ArrayList<>());
        }
        return result;
    }

    /**
     * Shared invalid-user reply, identical to the inline blocks of the first four methods: errcode
     * 1200001 and only the "message" key.
     */
    private Map<String, Object> getInvalidUserResut() {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> message = new HashMap<>();
        message.put("errcode", "1200001");
        message.put("errmsg", SystemEnv.getHtmlLabelName(184618L, "user无效"));
        result.put("message", message);
        return result;
    }
}
