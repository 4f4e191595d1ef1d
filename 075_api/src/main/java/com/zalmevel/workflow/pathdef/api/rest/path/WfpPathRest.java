package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;

import java.util.List;
import java.util.Map;

public interface WfpPathRest {

    /**
     * Whether the user may see the team approval flow menu or paths.
     */
    boolean judgeMenuOrPathAuth(long userId);

    List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId);

    /**
     * The flow's path with its base settings only, as seen by the user.
     */
    WfpPathEntity buildPathBaseEntity(long workflowId, WeaUser user);

    /**
     * The flow's path with its base settings and the settings the config names, as seen by the user.
     */
    WfpPathEntity buildPathEntity(long workflowId, WfpPathConfig config, WeaUser user);

    /**
     * The paths of the belong type the user may see; otherParam narrows them (e.g. workflowName, status).
     */
    List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, long userId, Map<String, Object> otherParam);

    /**
     * As getBaseInfoByIdS(workflowIds, userId), with further options in otherParam (e.g. needMultiLang).
     */
    List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId, Map<String, Object> otherParam);

    /**
     * The ids of every version of the given flows.
     */
    List<Long> getAllVersionWfId(List<Long> workflowIds, long userId);

    /** The ids of all versions of the given workflows, within the tenant. */
    List<Long> getAllVersionWfId(List<Long> workflowIds, String tenantKey);

    /** The browser (picker) items of the given ids. */
    List<BrowserEntity> formatBrowserData(List<Long> ids, WfBrowserTypeEnum browserType, long userId);

    /** Whether the workflow exists. */
    boolean judgeExistByWorkflowId(long workflowId, long userId);

    /** All versions of the workflow, one map each. */
    List<Map<String, Object>> getAllVersionListMap(long workflowId, WeaUser user);

    /**
     * Whether the user may see the path menu.
     */
    boolean judgePathMenuAuth(long userId);

    /**
     * The flow's name.
     */
    String getWorkflowName(long workflowId, long userId);

    /**
     * The ids of the flows whose form is chosen per request (form range / free form).
     */
    List<Long> getAllFreeFormWfIds(WeaUser user);

    /** The approval record (workflow and request) with the id. */
    com.zalmevel.workflow.common.dto.pathdef.path.WfpPathApproveRecordDto getPathApproveRecord(long id, WeaUser user);

    /** The workflows the user may administer. */
    List<Long> getHasAuthWorkflowIds(WeaUser user, boolean containsChildren, Map<String, Object> otherParams);

    /** How many valid workflows the user's tenant has. */
    int getValidPathTotal(long userId);

    /** Creates a workflow for a cloud form; the new workflow's id. */
    long createPathByCloudForm(String workflowName, long formId, WfpBelongType belongType, long userId, boolean checkPay, Map<String, Object> otherParams);

    /** Sets the workflow's field permission. */
    boolean updateFieldPermission(long workflowId, long permissionId, long userId);

    /** The multi-language names of the given workflows: workflow id -> language id -> name setting. */
    java.util.Map<Long, java.util.Map<Integer, com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto>> getAllWorkflowNameMultilang(List<Long> workflowIds, long userId);

    boolean judgePathEditAuth(long workflowId, long userId);

    boolean judgeMenuAuth(String menuCode, String permissionCode, long userId);

    /** Per workflow id, the id of its active version. */
    Map<Long, Long> getActiveWfIdMap(List<Long> workflowIds, long userId);

    /** Per workflow id, the ids of all its versions. */
    Map<Long, List<Long>> getAllVersionWfIdMap(List<Long> workflowIds, long userId);

    List<Long> getInvalidIds(long userId, Map<String, Object> otherParams);

    List<Long> getIdsByCustomSql(String customSql, long userId);

    List<Long> getIdsByCondition(long userId, com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition condition);

    List<WfpBaseInfoEntity> getAllVersionByTypeId(List<Long> typeIds, boolean needInvalid, WeaUser user);

    /** The workflow ids (all versions) of the workflow types. */
    List<Long> getAllVersionByTypeId(List<Long> typeIds, boolean needInvalid, long userId);

    boolean judgeIsFree(long workflowId, long userId);

    List<WfpRelateFormEntity> getRelateFormRangeList(RelateFormRestCondition condition, WeaUser user);

    List<Long> getHasAuthWorkflowIds(long userId);

    /** The base info of the workflows with the given fixed (first version) ids. */
    List<WfpBaseInfoEntity> getBaseInfoByFixedIds(List<Long> fixedIds, long userId, Map<String, Object> otherParam);

    /** The workflow ids that belong to the given kind (belongType). */
    List<Long> filterIds(List<Long> workflowIds, WfpBelongType belongType, long userId);

    /** Whether the user has the right (authType) on the workflow. */
    boolean judgePathAuth(long workflowId, WfpAuthTypeEnum authType, long userId);

    /** The settings of the module type that hide layout form items (e.g. operate menus), per form card. */
    Map<com.zalmevel.workflow.common.constant.pathdef.FormCardEnum, String[]> getLayoutFormFilterCfg(com.zalmevel.workflow.common.constant.ModuleType moduleType);

    /** Per relate key, the base infos of the workflows that have it. */
    Map<Long, List<WfpBaseInfoEntity>> getBaseInfoByRelateKye(List<Long> relateKeys, long userId);

    /** Creates a path (workflow) on the form and returns its id; workflowType -1 means no type. */
    long createPath(long userId, String workflowName, long formId, WfpBelongType belongType, long workflowType);
}
