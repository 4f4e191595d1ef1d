/*
 * Exposes the urgency-level settings over HTTP under three route prefixes that differ only by
 * optional module path variables. Every endpoint follows the same two steps. It first asks the
 * injected PathAuthUtil for permission and returns its no-right result at once if denied.
 * Otherwise it passes the request data to the level service and wraps the return value in a
 * success result. Reads of the shared settings are gated by the APPLYSET code and writes by
 * APPLYSET_EDIT, and the form endpoints that carry a belongType switch to a per-workflow check
 * when belongType is not 0.
 */
package com.zalmevel.workflow.pathdef.applyset.controller.level;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelDetailPageFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListDisplayFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.level.WfpLevelListTitleFormDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.service.CustomLevelService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.level.CustomLevelServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@WeaPermission(publicPermission = true)
@Api("紧急程度设置接口")
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/customlevel", "/api/bs/{module}/workflow/pathdef/customlevel", "/api/bs/{module}/{childmodule}/workflow/pathdef/customlevel"})
public class CustomLevelSetAction {

    // Shared by all endpoints for both the permission decision and building the denial response;
    // Spring injects it, so the controller has to run as a managed bean for this field to be set.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 获取紧急程度列表
     */
    @GetMapping("/getLevelList")
    WeaResult<Map<String, Object>> getLevelList() {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        // A denied check returns before the service is obtained, so no service lookup or data
        // access happens for a user without the menu right.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }

        // Nothing from the request reaches the service here; the list comes back as the Map held
        // inside the success result.
        return WeaResult.success(getService().getLevelList());
    }

    /**
     * 紧急程度列表 保存
     */
    @PostMapping("/saveLevelList")
    WeaResult<Map<String, Object>> saveLevelList(@RequestBody Map<String, Object> params) {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        // Saving needs the edit code rather than the view code used by getLevelList, so a user
        // with only view rights can read the list but gets the no-right result here.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }

        // The raw request body map is forwarded unchanged; this method does no checks on its keys
        // or values.
        return WeaResult.success(getService().saveLevelList(params));
    }

    /**
     * 生成紧急程度ID
     */
    @GetMapping("/generateId")
    WeaResult<Map<String, Object>> generateId() {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        // Generating an id is gated like a write, with the edit code, even though it is a GET
        // request.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }

        return WeaResult.success(getService().generateId());
    }

    /**
     * 批量删除
     */
    @PostMapping("/batchDelete")
    WeaResult<Boolean> batchDelete(@RequestBody Map<String, Object> params) {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }

        // Same edit-level check as saveLevelList; the body map goes whole to the service and the
        // Boolean it returns becomes the result payload.
        return WeaResult.success(getService().batchDelete(params));
    }

    /**
     * 获取流程可用的紧急程度列表
     */
    @GetMapping("/getTitleLevelList")
    WeaResult<Map<String, Object>> getTitleLevelList(@RequestParam(name = "workflowId", required = true) long workflowId) {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        // The view check here is judged per workflow and per current user rather than by menu
        // code, yet the denial names PATH_MANAGE; the code passed for the denial need not match
        // the check that failed.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }

        // Only the level settings tied to this workflowId are requested, the same id that was used
        // for the permission check just above.
        return WeaResult.success(getService().getTitleLevelList(workflowId));
    }

    /**
     * 流程可用的紧急程度列表 保存
     */
    @PostMapping("/saveTitleLevelList")
    WeaResult<Boolean> saveTitleLevelList(@RequestBody Map<String, Object> params) {
        //菜单权限
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The workflow id has to be pulled out of the untyped body first because the per-workflow
        // edit check needs it before the service sees the request; the same map, workflowId
        // included, is then forwarded whole.
        boolean hasMenuAuth = pathAuthUtil.judgeAuth(workflowId);
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }

        return WeaResult.success(getService().saveTitleLevelList(params));
    }

    /**
     * 获取列表显示配置信息
     */
    @GetMapping("/getListDisplayForm")
    WeaResult<WeaForm> getListDisplayForm(@RequestParam(name = "levelId", required = true) long levelId,
                                          @RequestParam(name = "belongType", required = true) int belongType,
                                          @RequestParam(name = "workflowId", required = true) long workflowId) {

        //菜单权限
        if (belongType == 0) {
            // belongType 0 is treated as the shared application setting and checked by menu code;
            // every other value, for example 1 or 2, falls to the else branch and is checked
            // against workflowId for the current user.
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else {
            // In this branch workflowId must name the workflow being looked at, since the right is
            // judged for that workflow alone.
            boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
            }
        }

        // levelId, belongType and workflowId all reach the service unchanged, so with belongType 0
        // the workflowId is still passed along even though the check did not use it.
        return WeaResult.success(getService().getListDisplayForm(levelId, belongType, workflowId));
    }

    /**
     * 保存列表显示配置信息
     */
    @PostMapping("/saveListDisplayForm")
    WeaResult<Boolean> saveListDisplayForm(@RequestBody WfpLevelListDisplayFormDTO displayFormDTO) {

        // Same split as getListDisplayForm but for writing: belongType 0 needs APPLYSET_EDIT, any
        // other value needs the per-workflow right from judgeAuth on the DTO's workflowId.
        if (displayFormDTO.getBelongType() == 0) {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else {
            // The DTO's own workflowId decides the right, and that same DTO is what gets saved
            // below.
            boolean hasMenuAuth = pathAuthUtil.judgeAuth(displayFormDTO.getWorkflowId());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
            }
        }

        return WeaResult.success(getService().saveListDisplayForm(displayFormDTO));
    }

    /**
     * 获取详情页字段信息
     */
    @GetMapping("/getDetailPageForm")
    WeaResult<WeaForm> getDetailPageForm(@RequestParam(name = "levelId", required = true) long levelId,
                                         @RequestParam(name = "belongType", required = true) int belongType,
                                         @RequestParam(name = "workflowId", required = true) long workflowId) {

        //菜单权限
        if (belongType == 0) {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
            }
        }

        return WeaResult.success(getService().getDetailPageForm(levelId, belongType, workflowId));
    }

    /**
     * 保存详细页字段信息
     */
    @PostMapping("/saveDetailPageForm")
    WeaResult<Boolean> saveDetailPageForm(@RequestBody WfpLevelDetailPageFormDTO detailPageFormDTO) {

        // The permission split mirrors saveListDisplayForm: 0 uses the menu edit code, anything
        // else the per-workflow check.
        if (detailPageFormDTO.getBelongType() == 0) {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else {
            boolean hasMenuAuth = pathAuthUtil.judgeAuth(detailPageFormDTO.getWorkflowId());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
            }
        }

        // The whole DTO, belongType included, goes to the service only after the check above has
        // passed.
        return WeaResult.success(getService().saveDetailPageForm(detailPageFormDTO));
    }

    /**
     * 获取列表页标题
     */
    @GetMapping("/getListTitleForm")
    WeaResult<WeaForm> getListTitleForm(@RequestParam(name = "levelId", required = true) long levelId,
                                        @RequestParam(name = "belongType", required = true) int belongType,
                                        @RequestParam(name = "workflowId", required = true) long workflowId) {

        //菜单权限
        if (belongType == 0) {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
            }
        }

        return WeaResult.success(getService().getListTitleForm(levelId, belongType, workflowId));
    }

    /**
     * 保存列表页标题
     */
    @PostMapping("/saveListTitleForm")
    WeaResult<Boolean> saveListTitleForm(@RequestBody WfpLevelListTitleFormDTO wfpLevelListTitleFormDTO) {

        // Same belongType switch as the other save endpoints; a DTO with belongType 3, say, is
        // checked with judgeAuth on its workflowId.
        if (wfpLevelListTitleFormDTO.getBelongType() == 0) {
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else {
            boolean hasMenuAuth = pathAuthUtil.judgeAuth(wfpLevelListTitleFormDTO.getWorkflowId());
            if (!hasMenuAuth) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
            }
        }

        return WeaResult.success(getService().saveListTitleForm(wfpLevelListTitleFormDTO));
    }

    /**
     * 获取更多按钮
     */
    @GetMapping("/getMoreBtn")
    WeaResult<Map<String, Object>> getMoreBtn() {
        //菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        // The more-button list is a read, so it uses the view code APPLYSET, as getLevelList does.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }

        return WeaResult.success(getService().getMoreBtn());
    }


    // Looks up the level service implementation through ServiceUtil with the current user on each
    // call, then casts it to the CustomLevelService interface; every endpoint calls it only after
    // its permission check has passed.
    public CustomLevelService getService() {
        return (CustomLevelService) ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
