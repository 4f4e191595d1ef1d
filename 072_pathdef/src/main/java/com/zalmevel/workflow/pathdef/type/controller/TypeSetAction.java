/*
 * Exposes the REST endpoints for managing path types, under three base paths that may also carry
 * module and child-module segments. Each handler checks a menu permission code through
 * pathAuthUtil. On failure it returns that helper's no-right result instead of calling the
 * service. On success it wraps the TypeSetService result in WeaResult.success. For
 * deleteWfpTypeInfo, getAddForm, getEditForm and saveTypeInfoForm, the check runs only when
 * belongType is 1; any other value goes straight to the service. The service is looked up again on
 * each request through getService.
 */
package com.zalmevel.workflow.pathdef.type.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.type.services.TypeSetService;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @描述 路径类型基础设置 管理接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("路径类型基础设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/typeSet",
                     "/api/bs/{module}/workflow/pathdef/typeSet",
                     "/api/bs/{module}/{childmodule}/workflow/pathdef/typeSet"})
public class TypeSetAction {

    // Performs the menu permission checks and builds the no-right responses used by every handler.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @GetMapping(value = "/deleteWfpTypeInfo")
    WeaResult<Map<String,Object>> deleteWfpTypeInfo(@RequestParam(name = "typeId",required = true) String typeId,
                                                              @RequestParam(name = "belongType", required = false) int belongType,
                                                              @RequestParam(name = "src", required = false)String src,
                                                              @RequestParam(name = "toId", required = false) String toId)
    {
        // Only belongType 1 is checked against TYPESET_DELETE; other values reach the service with
        // no menu check here.
        if(1 == belongType){
            OrgUtil.getCurrentUser();
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE);
            if(!hasMenuAuth){
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_DELETE);
            }
        }
        return WeaResult.success(getService().deleteWfpTypeInfo(typeId, belongType, src, toId));
    }

    @GetMapping(value = "/updateBaseInfoType")
    WeaResult<Boolean> updateBaseInfoType(@RequestParam(name = "typeId",required = true) long typeId,
                                                    @RequestParam(name = "workflowIds",required = true) List<String> workflowIds)
    {
        OrgUtil.getCurrentUser();
        // Reassigning workflows to a type is gated by the same TYPESET_DELETE code as deletion,
        // and it is checked on every call regardless of belongType.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_DELETE);
        }
        return WeaResult.success(getService().updateBaseInfoType(typeId, workflowIds));
    }

    @WeaSensitiveScan(scan = false)
    @PostMapping(value = "/getTypeInfoList")
    WeaResult<WeaTable> getTypeInfoList(@RequestBody(required = false) Map<String, Object> paramsMap){
        WorkflowPermissionCode permissionCode = WorkflowPermissionCode.TYPESET;
        // A missing body leaves src as an empty string, so the default TYPESET code applies.
        String src = paramsMap == null ? "" : DataTransUtil.null2String(paramsMap.get("src"));
        // Only the exact src "type_batchdelete" switches the check to TYPESET_DELETE; any other
        // src, including a different case, keeps TYPESET.
        if("type_batchdelete".equals(src)) {
            // 如果是从批量删除入口进来的，需判断删除权限
            permissionCode = WorkflowPermissionCode.TYPESET_DELETE;
        }
        if(!pathAuthUtil.judgeMenuAuth(permissionCode)){
            return pathAuthUtil.getNoRightResult(permissionCode);
        }
        // A null body is replaced by an empty HashMap, so the service always receives a non-null
        // map.
        return WeaResult.success(getService().getTypeInfoList(paramsMap == null ? new HashMap<>() : paramsMap));
    }

    @PostMapping(value = "/sortTypeInfoList")
    WeaResult<Boolean> sortTypeInfoList(@RequestBody Map<String, Object> objectMap){
        // Reordering types counts as editing and needs TYPESET_EDIT.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_EDIT);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_EDIT);
        }
        return WeaResult.success(getService().sortTypeInfoList(objectMap));
    }

    @GetMapping(value = "/getAddForm")
    WeaResult<WeaForm> getAddForm(HttpServletRequest request){
        // The raw belongType parameter goes through null2String and then getIntValue; only a
        // result of 1 triggers the TYPESET_ADD check.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(request.getParameter("belongType")));
        if(belongType == 1){
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_ADD);
            if(!hasMenuAuth){
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_ADD);
            }
        }
        return WeaResult.success(getService().getAddForm(belongType));
    }

    @GetMapping(value = "/getEditForm")
    WeaResult<WeaForm> getEditForm(HttpServletRequest request){
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(request.getParameter("belongType")));
        if(belongType == 1){
            boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_EDIT);
            if(!hasMenuAuth){
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_EDIT);
            }
        }
        // The id is read only after the permission check passes, and it is given to the service
        // together with belongType.
        long typeId = DataTransUtil.getLongValue(request.getParameter("id"));
        return WeaResult.success(getService().getEditForm(belongType, typeId));
    }

    @PostMapping(value = "/saveTypeInfoForm")
    WeaResult<Map<String, Object>> saveTypeInfoForm(@RequestBody WfpTypeSetFormDTO wfpTypeSetFormDTO){
        if(wfpTypeSetFormDTO.getBelongType() == 1){
            // The id decides which permission applies: an id of 0 or below is a new type and needs
            // TYPESET_ADD, while for example id 15 is an existing one and needs TYPESET_EDIT.
            if(wfpTypeSetFormDTO.getId() <= 0){
                boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_ADD);
                if(!hasMenuAuth){
                    return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_ADD);
                }
            }else{
                boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_EDIT);
                if(!hasMenuAuth){
                    return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_EDIT);
                }
            }
        }
        return WeaResult.success(getService().saveTypeInfoForm(wfpTypeSetFormDTO));
    }

    @GetMapping(value = "/getSearchCondition")
    WeaResult<WeaSearchCondition> getSearchCondition(){
        // The search condition only needs the base TYPESET view code.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET);
        }
        return WeaResult.success(getService().getSearchCondition());
    }

    @GetMapping(value = "/getBatchDeleteList")
    WeaResult<WeaTable> getBatchDeleteList(HttpServletRequest request){
        // The batch-delete list, deleteBatchByIds and isExitOther are all gated by TYPESET_DELETE,
        // whatever belongType may be.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_DELETE);
        }

        return WeaResult.success(getService().getBatchDeleteList(request));
    }

    @PostMapping(value = "/deleteBatchByIds")
    WeaResult<Boolean> deleteBatchByIds(@RequestBody Map<String, Object> params){
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_DELETE);
        }

        return WeaResult.success(getService().deleteBatchByIds(params));
    }

    @GetMapping(value = "/isExitOther")
    WeaResult<Long> isExitOther(@RequestParam("id") Long id){
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE);
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.TYPESET_DELETE);
        }
        return WeaResult.success(getService().isExitOther(id));
    }
    public TypeSetService getService() {
        // Asks ServiceUtil for a TypeSetServiceImpl on each call, passing
        // OrgUtil.getCurrentUser(), so each service call is made for the user of the current
        // request.
        return ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
