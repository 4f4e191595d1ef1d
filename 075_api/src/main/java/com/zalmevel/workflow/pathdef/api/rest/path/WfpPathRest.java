package com.zalmevel.workflow.pathdef.api.rest.path;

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
}
