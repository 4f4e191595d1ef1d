/*
 * Exposes REST endpoints for the reverse operator settings under three path prefixes that differ
 * only by optional module segments. Each handler reads the current user from OrgUtil and wraps the
 * outcome in WeaResult.success. The permission check goes through the injected PathAuthUtil, while
 * the other three endpoints delegate to the ReverseOperatorService looked up through ServiceUtil
 * on every call.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.reverseoperator.FontEndControlsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.reverseoperator.services.ReverseOperatorService;
import com.zalmevel.workflow.pathdef.reverseoperator.services.impl.ReverseOperatorServiceImpl;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "反向维护设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/reverseOperator","/api/bs/{module}/workflow/pathdef/reverseOperator","/api/bs/{module}/{childmodule}/workflow/pathdef/reverseOperator"})
public class ReverseOperatorAction {

    // Injected for the menu permission check in hasRight; the service-backed endpoints do not use
    // it.
    @Autowired
    PathAuthUtil pathAuthUtil;
    /*判断是否具有权限*/
    @PostMapping(value = "/hasRight")
    public WeaResult<Map<String, Object>> hasRight(@RequestBody List<String> ids) {
        // Each id is parsed to an int, mapped to a WorkflowPermissionCode and checked by code and
        // sub-code. The result maps the original id string to the boolean, so a request of
        // ["3","5"] returns two entries. Duplicate ids collapse into one key, and a null or empty
        // list yields an empty map.
        WeaUser user = OrgUtil.getCurrentUser();
        Map<String, Object> result  = new HashMap<>();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                WorkflowPermissionCode workflowPermissionCode = WorkflowPermissionCode.getPermissonCode(DataTransUtil.getIntValue(id));
                boolean hasRight = pathAuthUtil.judgeMenuAuth(workflowPermissionCode.getCode(),workflowPermissionCode.getSubCode(),user);
                result.put(id, hasRight);
            }
        }
        return WeaResult.success(result);
    }


    /**
     * 获取前端控件
     */
    @GetMapping(value = "/getFrontEndControls")
    public WeaResult<FontEndControlsDto> getFrontEndControls() {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getReverseOperatorService().getFrontEndControls(user));
    }

    /**
     * 获取反向维护人（伞下）列表
     */
    @PostMapping(value = "/getReverseOperatorList")
    public WeaResult<WeaTable> getReverseOperatorList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The params map is handed to the service unchanged, together with the current user.
        return WeaResult.success(getReverseOperatorService().getReverseOperatorList(params,user));
    }

    /**
     * 保存反向维护
     */
    @PostMapping(value = "/doReverseOperator")
    public  WeaResult<List<Map<String, Object>>> doReverseOperator(@RequestBody Map<String, Object> params){
        WeaUser user = OrgUtil.getCurrentUser();
        // Returns whatever list the service builds from the params and user, wrapped as success;
        // this handler does no checks of its own.
        return WeaResult.success(getReverseOperatorService().doReverseOperator(params,user));
    }

    /**
     * 获取反向维护服务
     */
    private ReverseOperatorService getReverseOperatorService() {
        // Looked up by the implementation class on each request rather than injected, then cast to
        // the interface.
        return  (ReverseOperatorService) ServiceUtil.getService(ReverseOperatorServiceImpl.class);
    }
}
