/*
 * Exposes HTTP endpoints for the base settings of workflow path definitions: reading, updating,
 * adding and deleting paths and versions, building add and edit forms, lists and trees, sorting,
 * and recycle-bin operations. Most handlers follow one pattern. They look up the current user
 * through OrgUtil and run a permission check through PathAuthUtil, or through the service's
 * judgePathEditAuth for personal paths. On refusal they return a WeaResult carrying the
 * ACCESS_DENIED code; otherwise they hand the request to the service from getService and wrap its
 * result in WeaResult.success. Some handlers pass the request straight to the service. The
 * controller keeps no state of its own beyond its two injected helpers, and it resolves the
 * service again on each call.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpOperateTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListCheckParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/bs/workflow/pathdef/baseSet", "/api/bs/{module}/workflow/pathdef/baseSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseSet"})
public class BaseSetAction {
    // Supplies the permission checks and the no-right messages or results used by almost every
    // handler below.
    @Autowired
    private PathAuthUtil pathAuthUtil;
    // Used only by addForm and createPathByTemplate, to refuse new paths once the user is over the
    // free size limit and to build the message for that refusal.
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * 获取路径定义基础信息
     *
     * @param workflowId 路径ID
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity>
     */
    @GetMapping(value = "/getBaseInfo")
    public WeaResult<WfpBaseInfoEntity> getBaseInfo(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // The view check uses both the path id and the current user. On refusal the message comes
        // from label 117893, with the Chinese text as the fallback, rather than from
        // getNoRightInfo.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }

        // Whatever the service returns is wrapped as success, including whatever it gives back for
        // an id it cannot find.
        return WeaResult.success(getService().getBaseInfo(workflowId));
    }

    /**
     * 更新路径定义基础信息
     *
     * @param wfpBaseInfoEntity 路径基础信息实体
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity>
     */
    @PostMapping("/updateBaseInfo")
    public WeaResult<WfpBaseInfoEntity> updateBaseInfo(@RequestBody WfpBaseInfoEntity wfpBaseInfoEntity) {
        // The stored record is loaded by the id in the request body, and its belong type decides
        // which check applies. The belongType field in the body is not used for that choice.
        WfpBaseInfoEntity pathEntity = getService().getBaseInfo(wfpBaseInfoEntity.getId());
        // Paths that are not personal need judgeAuth for this id. If pathEntity is null, neither
        // this branch nor the personal branch below runs, and the update goes on to the service.
        if (pathEntity != null && pathEntity.getBelongType() != WfpBelongType.PERSONAL && !pathAuthUtil.judgeAuth(wfpBaseInfoEntity.getId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // Personal paths are checked through the service's edit-right test instead of
        // PathAuthUtil. The two conditions exclude each other, so at most one of them can refuse
        // the request.
        if (pathEntity != null && pathEntity.getBelongType() == WfpBelongType.PERSONAL && !getService().judgePathEditAuth(wfpBaseInfoEntity.getId())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateBaseInfo(wfpBaseInfoEntity));
    }

    /**
     * 流程路径定义删除
     *
     * @param workflowId       路径ID
     * @param deleteForm
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/deletePath")
    public WeaResult<Map<String, Object>> deletePath(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                     @RequestParam(name = "deleteForm", required = false, defaultValue = "false") boolean deleteForm) {
        // Uses the same personal and non-personal split as updateBaseInfo. The non-personal branch
        // uses the menu delete right, which takes only the user and not the path id.
        WfpBaseInfoEntity pathEntity = getService().getBaseInfo(workflowId);
        if (pathEntity != null && pathEntity.getBelongType() != WfpBelongType.PERSONAL && !pathAuthUtil.judgeMenuDeleteAuth(OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        if (pathEntity != null && pathEntity.getBelongType() == WfpBelongType.PERSONAL && !getService().judgePathEditAuth(workflowId)) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }

        // deleteForm is false when the parameter is absent, so the service gets an explicit flag
        // on every call.
        return WeaResult.success(getService().deletePath(workflowId, deleteForm));
    }


    /**
     * 根据流程ID删除版本
     *
     * @param workflowId 路径ID
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/deleteVersion")
    public WeaResult<Map<String, Object>> deleteVersion(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Unlike deletePath, this check does not look at belong type; every path id goes through
        // judgeAuth.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteVersion(workflowId));
    }

    /**
     * 删除路径前验证
     *
     * @param workflowId
     * @return
     */
    @GetMapping("/deletePathCheck")
    public WeaResult<Map<String, Object>> deletePathCheck(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Applies the same checks as deletePath, so the pre-check refuses exactly when the delete
        // itself would. Its refusal message comes from label 117895 instead of getNoRightInfo.
        WfpBaseInfoEntity pathEntity = getService().getBaseInfo(workflowId);
        if (pathEntity != null && pathEntity.getBelongType() != WfpBelongType.PERSONAL && !pathAuthUtil.judgeMenuDeleteAuth(OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117895L, "无审批流删除权限！"));
        }
        if (pathEntity != null && pathEntity.getBelongType() == WfpBelongType.PERSONAL && !getService().judgePathEditAuth(workflowId)) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117895L, "无审批流删除权限！"));
        }
        // Returns the service's check result map; this call deletes nothing itself.
        return WeaResult.success(getService().deletePathCheck(workflowId));
    }

    /**
     * 删除版本前验证
     *
     * @param workflowId 路径ID
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @GetMapping("/deleteVersionCheck")
    public WeaResult<Map<String, Object>> deleteVersionCheck(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Uses the same judgeAuth gate as deleteVersion, so the check and the deletion agree.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteVersionCheck(workflowId));
    }

    /**
     * 获取基础设置列表
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.table.WeaTable < java.util.Map < java.lang.String, java.lang.Object>>>
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getBaseInfoList")
    public WeaResult<WeaTable<Map<String, Object>>> getBaseInfoList(@RequestBody Map<String, Object> params) {
        // The raw request map goes to the service unchanged, and no permission check is made at
        // this layer. Sensitive-content scanning is switched off for this endpoint by its
        // annotation.
        return WeaResult.success(getService().getBaseInfoList(params));
    }

    /**
     * 获取基础设置左侧树
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.tree.WeaTree>
     */
    @PostMapping("/getBaseInfoLeftTree")
    public WeaResult<WeaTree> getBaseInfoLeftTree(@RequestBody Map<String, Object> params) {
        // The parameter map goes straight to the service to build the left tree.
        return WeaResult.success(getService().getBaseInfoLeftTree(params));
    }

    /**
     * 获取基础列表 树属性
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getBaseInfoListTree")
    public WeaResult<Map<String, Object>> getBaseInfoListTree(@RequestBody Map<String, Object> params) {
        // Sensitive scanning is off here as well, and the map is forwarded as is.
        return WeaResult.success(getService().getBaseInfoListTree(params));
    }

    /**
     * 根据ID获取卡片列表
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/getCardListByIds")
    public WeaResult<Map<String, Object>> getCardListByIds(@RequestBody Map<String, Object> params) {
        // The ids are taken from the map by the service; this layer does not read or check them.
        return WeaResult.success(getService().getCardListByIds(params));
    }

    /**
     * 根据表单ID获取卡片列表
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/getCardListByFormIds")
    public WeaResult<Map<String, Object>> getCardListByFormIds(@RequestBody Map<String, Object> params) {
        // Forwarded unchanged, in the same way as getCardListByIds.
        return WeaResult.success(getService().getCardListByFormIds(params));
    }

    /**
     * 获取流程编辑表单数据
     *
     * @param request
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.form.WeaForm>
     */
    @GetMapping("/getEditForm")
    public WeaResult<WeaForm> getEditForm(HttpServletRequest request) {
        // Parameters are read from the raw request. A missing parameter goes through null2String
        // first, so getLongValue always receives a string rather than null.
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(request.getParameter("workflowId")));
        // Reading an existing path for edit needs only the view right here, not the edit right
        // that editForm checks when saving.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }

        // belongType is parsed only after the view check passes, and it is passed to the service
        // unchecked.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(request.getParameter("belongType")));

        return WeaResult.success(getService().getEditForm(workflowId, belongType));
    }

    /**
     * 获取流程新建表单数据
     *
     * @param request
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.form.WeaForm>
     */
    @GetMapping("/getAddForm")
    public WeaResult<WeaForm> getAddForm(HttpServletRequest request) {
        // Only belongType 1 needs the menu add right. Any other value, including the result for a
        // missing parameter, skips this check. A refusal is built by getNoRightResult from the
        // PATH_MANAGE_ADD code rather than from a message.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(request.getParameter("belongType")));
        if (belongType == 1 && !pathAuthUtil.judgeMenuAddAuth(OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_ADD);
        }

        // These two values go to getLongValue without null2String, unlike workflowId and
        // belongType above.
        long workflowType = DataTransUtil.getLongValue(request.getParameter("workflowType"));
        long subCompanyId = DataTransUtil.getLongValue(request.getParameter("subCompanyId"));
        int isMobile = DataTransUtil.getIntValue(DataTransUtil.null2String(request.getParameter("isMobile")));
        // Template and import options are bundled into one map under the keys isTemplate,
        // templateId, importSrc and readOnlyItems, so the service signature stays fixed as options
        // are added.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("isTemplate", DataTransUtil.getIntValue(request.getParameter("isTemplate")));
        otherParams.put("templateId", DataTransUtil.getLongValue(request.getParameter("templateId")));
        otherParams.put("importSrc", DataTransUtil.null2String(request.getParameter("importSrc")));
        // 只读字段
        otherParams.put("readOnlyItems", DataTransUtil.null2String(request.getParameter("readOnlyItems")));
        // The service builds the form from the belong type, workflow type, mobile flag, subcompany
        // and the options map.
        return WeaResult.success(getService().getAddForm(belongType, workflowType, isMobile, subCompanyId, otherParams));
    }

    /**
     * 编辑表单保存
     *
     * @param wfpBaseSetFormDTO
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/editForm")
    public WeaResult<Map<String, Object>> editForm(@RequestBody WfpBaseSetFormDTO wfpBaseSetFormDTO) {
        // The save is gated on the id carried in the DTO, through judgeAuth with no belong-type
        // split.
        if (!pathAuthUtil.judgeAuth(wfpBaseSetFormDTO.getId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The DTO goes to the service unchanged once the check passes.
        return WeaResult.success(getService().editForm(wfpBaseSetFormDTO));
    }

    @PostMapping("/syncWorkflowNameMultilang")
    public WeaResult<Boolean> syncWorkflowNameMultilang(@RequestBody Map<String, Object> reqParams) {
        // workflowId is pulled out of the body only for the check. The whole map, workflowId
        // included, is then forwarded to the service.
        long workflowId = DataTransUtil.getLongValue(reqParams.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().syncWorkflowNameMultilang(reqParams));
    }

    @GetMapping("/getWorkflowName")
    public WeaResult<String> getWorkflowName(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // The check runs before the record is loaded.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        WfpBaseInfoEntity pathEntity = getService().getBaseInfo(workflowId);
        // A missing path is also reported as ACCESS_DENIED with the no-right message, so a caller
        // gets the same answer for an unknown id as for a forbidden one.
        if (pathEntity == null) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(pathEntity.getWorkflowName());
    }

    /**
     * 新建表单添加
     *
     * @param wfpBaseSetFormDTO
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping(value = "/addForm")
    public WeaResult<Map<String, Object>> addForm(@RequestBody WfpBaseSetFormDTO wfpBaseSetFormDTO) {
        // Belong type comes from the submitted DTO. Only value 1 is checked for the add right and
        // the size limit; other values go straight to the service.
        int belongType = wfpBaseSetFormDTO.getBelongType();
        if (belongType == 1) {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (!pathAuthUtil.judgeMenuAddAuth(currentUser)) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(currentUser));
            }
            // Templates (isTemplate 1) skip the size limit. For example, isTemplate 0 from a user
            // over the free limit is refused with getOverSizeMsg, while isTemplate 1 from the same
            // user reaches the service.
            if (wfpBaseSetFormDTO.getIsTemplate() != 1) {
                if (workflowPathUtil.overMaxFreeSize(currentUser)) {
                    return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), workflowPathUtil.getOverSizeMsg(currentUser));
                }
            }
        }
        return WeaResult.success(getService().addForm(wfpBaseSetFormDTO));
    }

    @PostMapping("/createPathByTemplate")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map<String, Object>> createPathByTemplate(@RequestBody WfpBaseSetFormDTO wfpBaseSetFormDTO) {
        // Although the annotation marks the endpoint public, the code still requires the menu add
        // right and applies the size limit. It does both regardless of the DTO's belongType or
        // isTemplate.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (!pathAuthUtil.judgeMenuAddAuth(currentUser)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_ADD);
        }
        if (workflowPathUtil.overMaxFreeSize(currentUser)) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), workflowPathUtil.getOverSizeMsg(currentUser));
        }
        return WeaResult.success(getService().createPathByTemplate(wfpBaseSetFormDTO));
    }

    /**
     * 获取基础设置搜索条件
     *
     * @param belongType
     * @param src        前端定义，用于区分哪里命中了路径基础设置
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.search.WeaSearchCondition>
     */
    @GetMapping("/getSearchCondition")
    public WeaResult<WeaSearchCondition> getSearchCondition(@RequestParam(name = "belongType", required = true) int belongType,
                                                            @RequestParam(name = "src", required = false) String src) {
        // src is optional and may arrive as null; it is passed through unchanged with the required
        // belongType.
        return WeaResult.success(getService().getSearchCondition(belongType, src));
    }

    /**
     * 获取删除页面下方列表
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.table.WeaTable < java.util.Map < java.lang.String, java.lang.Object>>>
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getBatchDeleteList")
    public WeaResult<WeaTable<Map<String, Object>>> getBatchDeleteList(@RequestBody Map<String, Object> params) {
        // The list shown on the batch delete page needs the same menu delete right as the batch
        // delete itself.
        if (!pathAuthUtil.judgeMenuDeleteAuth(OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_DELETE);
        }
        return WeaResult.success(getService().getBatchDeleteList(params));
    }

    /**
     * 删除页面删除原则
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map<java.lang.String, java.lang.Object>>
     */
    @PostMapping("/deleteBatchByIds")
    public WeaResult<Map<String, Object>> deleteBatchByIds(@RequestBody Map<String, Object> params) {
        // Any id list in the map is covered by one menu-level delete check; no check is made for
        // each path.
        if (!pathAuthUtil.judgeMenuDeleteAuth(OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_DELETE);
        }

        // The service receives the whole parameter map and reads the ids from it.
        return WeaResult.success(getService().deleteBatchByIds(params));
    }

    /**
     * 流程路径定义排序
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/sortPath")
    public WeaResult<Map<String, Object>> sortPath(@RequestBody Map<String, Object> params) {
        // Sorting paths needs the general menu right for the user, with no per-path check.
        if (!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The map is forwarded unchanged once the menu check passes.
        return WeaResult.success(getService().sortPath(params));
    }

    /**
     * 审批流分类排序
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @PostMapping("/sortPathType")
    public WeaResult<Map<String, Object>> sortPathType(@RequestBody Map<String, Object> params) {
        // belongType comes from the body. Value 0 skips the check, and any other value needs the
        // TYPESET_EDIT permission.
        int belongType = DataTransUtil.getIntValue(params.get("belongType"));
        WeaUser user = OrgUtil.getCurrentUser();
        if (belongType != 0 && !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_EDIT)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_EDIT);
        }
        return WeaResult.success(getService().sortPathType(params));
    }

    /**
     * 流程基础设置-更多按钮获取
     *
     * @param workflowId
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @GetMapping("/getMoreBtns")
    public WeaResult<Map<String, Object>> getMoreBtns(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Uses the same view check and label-117893 message as getBaseInfo.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getMoreBtns(workflowId));
    }

    /**
     * 获取移动端回收站数据
     *
     * @param listParamVoEntity
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.List < java.util.Map < java.lang.String, java.lang.Object>>>
     */
    @PostMapping("/getMobileRecycleList")
    public WeaResult<List<Map<String, Object>>> getMobileRecycleList(@RequestBody RequestListParamVoEntity listParamVoEntity) {
        // This recycle-bin list and the two below make no permission check at this layer; the
        // parameter entity goes straight to the service.
        return WeaResult.success(getService().getMobileRecycleList(listParamVoEntity));
    }

    /**
     * 获取回收站数据
     *
     * @param listParamVoEntity
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.table.WeaTable < com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity>>
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getPcRecycleList")
    public WeaResult<WeaTable<WfRecycleListDataBaseEntity>> getPcRecycleList(@RequestBody RequestListParamVoEntity listParamVoEntity) {
        return WeaResult.success(getService().getPcRecycleList(listParamVoEntity));
    }

    /**
     * 获取流程回收站分类信息
     *
     * @param listParamVoEntity 列表参数DTO 列表过滤条件获取
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.util.Map < java.lang.String, java.lang.Object>>
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getRecycleListTotal")
    public WeaResult<Map<String, Object>> getRecycleListTotal(@RequestBody RequestListParamVoEntity listParamVoEntity) {
        return WeaResult.success(getService().getRecycleListTotal(listParamVoEntity));
    }

    /**
     * 回收站列表的条件过滤校验
     *
     * @param checkParamVoEntity
     * @return
     */
    @PostMapping("/getPcRecycleListCheck")
    public WeaResult<WeaTableAsyncPermission> getPcRecycleListCheck(@RequestBody RequestListCheckParamVoEntity<WfRecycleListDataBaseEntity> checkParamVoEntity) {
        List<WfRecycleListDataBaseEntity> recycleDataList = checkParamVoEntity.getData();
        // Item ids are turned into one comma-separated string. For example, items with ids 5 and 9
        // give "5,9", and an empty data list gives an empty string.
        return WeaResult.success(getService().getPcRecycleListCheck(recycleDataList.stream().map(data -> (DataTransUtil.null2String(data.getItemId()))).collect(Collectors.joining(","))));
    }

    /**
     * 获取流程回收站左侧树的数据
     *
     * @param request HttpServletRequest
     * @return com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.component.tree.WeaTree>
     */
    @GetMapping("/getPcRecycleLeftTree")
    public WeaResult<WeaTree> getPcRecycleLeftTree(HttpServletRequest request) {
        // The whole servlet request is handed to the service, which reads its own parameters.
        return WeaResult.success(getService().getPcRecycleLeftTree(request));
    }

    /**
     * 流程回收站-还原/彻底删除操作
     *
     * @param operateType 操作类型
     * @param params      获取参数
     * @return
     */
    @PostMapping("/operateRecycle/{operateType}")
    public WeaResult<Boolean> operateRecycle(@PathVariable("operateType") String operateType, @RequestBody Map<String, Object> params) {
        // The path segment is mapped to an operation type. An unknown name gives null and is
        // refused before any user lookup.
        WfpOperateTypeEnum type = WfpOperateTypeEnum.getType(operateType);
        if(type == null){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), "Unsupport operateType!");
        }

        WeaUser user = OrgUtil.getCurrentUser();
        // Restore operations need the general menu right, and delete operations need the menu
        // delete right. Any other enum constant falls to default and is refused, so a new
        // operation type needs its own case here before it can run.
        switch (type){ //权限控制
            case ROLLBACK:
            case BATCH_ROLLBACK:
                if(!pathAuthUtil.judgeMenuAuth(user)){
                    return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(user));
                }
                break;
            case DELETE:
            case BATCH_DELETE:
                if (!pathAuthUtil.judgeMenuDeleteAuth(user)) {
                     return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_DELETE);
                }
                break;
            default:
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), "Unsupport operateType!");
        }
        // The parsed enum, not the raw string, goes to the service together with the body map.
        return WeaResult.success(getService().operateRecycle(type, params));
    }

    /**
     * 对当前流程的历史版本检索流程实例数据
     *
     * @param workflowId 主版本ID
     * @param includeAllVersion 是否包含所有版本的数据检索
     * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Boolean>
     */
    @GetMapping("/judgeHasHistory")
    public WeaResult<Boolean> judgeHasHistory(@RequestParam(name = "workflowId", required = true) long workflowId,
                                              @RequestParam(name = "includeAllVersion", required = false, defaultValue = "false") boolean includeAllVersion
    ) {
        // Only the view right is needed, since this call just reports whether history exists.
        // includeAllVersion is false when the parameter is absent.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().judgeHasHistory(workflowId, includeAllVersion));
    }

    @GetMapping("/getRelateForm")
    public WeaResult<Map<String,Object>> getRelateForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Uses the personal and non-personal split again, with the view right for non-personal
        // paths. A null record skips both checks.
        WfpBaseInfoEntity pathEntity = getService().getBaseInfo(workflowId);
        if(pathEntity != null && pathEntity.getBelongType() != WfpBelongType.PERSONAL && !pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L,"无工作流查看权限！"));
        }
        if(pathEntity != null && pathEntity.getBelongType() == WfpBelongType.PERSONAL && !getService().judgePathEditAuth(workflowId)){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L,"无工作流查看权限！"));
        }

        return WeaResult.success(getService().getRelateForm(workflowId));
    }

    @GetMapping("/getTotalByWorkflowId")
    public WeaResult<Map<String,Object>> getTotalByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Counts for a path need judgeAuth on that id.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getTotalByWorkflowId(workflowId));
    }

    @GetMapping("/getBaseInfoByRelateKey/{relateKey}")
    @WeaPermission(publicPermission = true)
    public WeaResult<List<WfpBaseInfoEntity>> getBaseInfoByRelateKey(@PathVariable(name = "relateKey", required = true) long relateKey) {
        // Negative keys are refused. Zero and positive keys reach the service, which returns a
        // list that may hold several base records.
        if (relateKey < 0) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getBaseInfoByRelateKey(relateKey));
    }

    @GetMapping(value = "/hasEditAuth")
    WeaResult<Boolean> hasEditAuth(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // The service's edit-right answer is returned as the response body, and it is computed for
        // the current user that getService resolves.
        return WeaResult.success(getService().judgePathEditAuth(workflowId));
    }

    @ApiOperation("判断某条审批流是否有正在流转的流程数据")
    @GetMapping(value = "/hasFlowData")
    WeaResult<Boolean> hasFlowData(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Passes the id to the service and returns its boolean as is.
        return WeaResult.success(getService().hasFlowData(workflowId));
    }

    @ApiOperation("工作流更换表单，form接口")
    @GetMapping(value = "/getChangeRelateForm")
    public WeaResult<WeaForm> getChangeRelateForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A refusal is built from the PATH_MANAGE_EDIT code, the same as in changeRelateForm.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }
        return WeaResult.success(getService().getChangeRelateForm(workflowId));
    }

    @ApiOperation("路径定义基础信息，WeaForm编辑保存接口")
    @PostMapping("/changeRelateForm")
    public WeaResult<Map<String, Object>> changeRelateForm(@RequestBody WfpBaseSetFormDTO wfpBaseSetFormDTO) {
        // The save is gated by the same judgeAuth on the DTO's id as the form request, so loading
        // and saving the change-form screen require the same right.
        if (!pathAuthUtil.judgeAuth(wfpBaseSetFormDTO.getId(), OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }
        return WeaResult.success(getService().changeRelateForm(wfpBaseSetFormDTO));
    }

    /**
     * 获取实际service对象
     *
     * @return com.zalmevel.workflow.pathdef.path.services.BaseSetService
     */
    public BaseSetService getService() {
        // The implementation is resolved on every call for the current user and cast to the
        // interface. A handler that calls getService several times, such as updateBaseInfo with up
        // to three calls, looks it up each time.
        return (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
