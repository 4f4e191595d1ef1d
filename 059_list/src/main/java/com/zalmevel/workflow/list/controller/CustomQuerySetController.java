/*
 * Serves HTTP endpoints that manage custom query types and custom query sets and that read the
 * custom query tree and counts shown in request lists. Most handlers read the current user from
 * OrgUtil and gate the call. Reads need a menu permission and writes need a permission-set code,
 * where add or edit is chosen by whether an id is positive. Only then does a handler delegate to a
 * CustomQuerySetService fetched per call for that user. A permission failure returns a failed
 * WeaResult with a localized message. Any exception is logged and turned into a failed result, so
 * service errors are not rethrown.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQuerySetConfigRst;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQueryTypeConfigRst;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDelParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDetailResultEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.CustomQuerySetService;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.impl.CustomQuerySetServiceImpl;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The same handlers are mounted under five prefixes; none of them reads the module or child module
 * path variables.
 */
@RestController
@RequestMapping({"/api/workflow/list/customqueryset", "/api/bs/workflow/list/customqueryset", "/api/app/workflow/list/customqueryset", "/api/{module}/workflow/list/customqueryset", "/api/{module}/{childmodule}/workflow/list/customqueryset"})
public class CustomQuerySetController {

    // Injected once by Spring and shared by all requests, unlike the query-set service below,
    // which is looked up for the current user on each call.
    @Autowired
    RequestListAuthService requestListAuthService;

    // Resolved through ServiceUtil for whoever is logged in, on every call, so handlers always
    // work with a service bound to the requesting user.
    private CustomQuerySetService getCustomQuerySetService() {
        return (CustomQuerySetService) ServiceUtil.getService(CustomQuerySetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private Logger logger = LoggerFactory.getLogger(CustomQuerySetController.class);
    @PostMapping("/getCustomQueryTypeConfig")
    public WeaResult<RequestCustomQueryTypeConfigRst> getCustomQueryTypeConfig(){
        // The type configuration is returned with no permission check; on error the stack trace
        // goes to the log and the client gets a failure without the exception detail.
        try{
            return WeaResult.success(getCustomQuerySetService().getCustomQueryTypeConfig());
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/getCustomQueryTypeList")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getCustomQueryTypeList(@RequestBody CustomQueryTypeParamsEntity customQueryTypeParamsEntity){
        try{
            //过滤没有权限的人
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Listing types needs the custom-query-type menu permission. Without it the handler
            // returns a failure whose text is fetched by label id in the user's language and
            // tenant, with the inline Chinese text as fallback.
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_TYPE_SET,currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            WeaTable customQuerySetTypes = getCustomQuerySetService().getCustomQuerySetTypes(customQueryTypeParamsEntity);
            return WeaResult.success(customQuerySetTypes);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/saveCustomQueryType")
    public WeaResult<Boolean> saveCustomQueryType(@RequestBody CustomQueryTypeEntity customQueryTypeEntity){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // A positive id means an existing type, so the edit code is checked; zero or a
            // negative id means a new type, so the add code is checked. For example, id 12 checks
            // WORKFLOW_CUSTOM_QUERY_TYPE_EDIT and id 0 checks WORKFLOW_CUSTOM_QUERY_TYPE_ADD.
            WorkflowPermissionCode permissionCode = customQueryTypeEntity.getId() > 0 ? WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_EDIT : WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_ADD;
            // The check takes both the main code and the sub code of the chosen permission, and
            // saveType runs only when it passes.
            if (!requestListAuthService.checkPermissionSet(permissionCode.getCode(),permissionCode.getSubCode(),currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            boolean result = getCustomQuerySetService().saveType(customQueryTypeEntity);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/delType")
    public WeaResult<Boolean> delType(@RequestBody CustomQueryDelParamsEntity delParams){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Deleting types is gated by its own delete code, separate from the add and edit
            // codes, so a user may be able to edit but not delete.
            if (!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getCode(),WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getSubCode(),currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            boolean result = getCustomQuerySetService().delType(delParams);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @GetMapping("/getCustomSetConfig")
    public WeaResult<RequestCustomQuerySetConfigRst> getCustomQuerySetConfig(){
        try{
            // Like the type configuration, the set configuration has no permission check here; its
            // errors are logged under the tag getCustomSetConfig rather than the generic one.
            return WeaResult.success(getCustomQuerySetService().getCustomSetConfig());
        }catch(Exception e){
            logger.error("getCustomSetConfig",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/getCustomQuerySetList")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getCustomQuerySetList(@RequestBody CustomQuerySetParamsEntity setParams){
        try{
            //过滤有自定义查询设置权限的人
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // The list, tree and total endpoints all require the same custom-query-set menu
            // permission, so a user allowed one of them is allowed all three.
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_SET,currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            WeaTable result = getCustomQuerySetService().getCustomQuerySets(setParams);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/getCustomQuerySetTree")
    public WeaResult<WeaTree> getCustomQuerySetTree(@RequestBody CustomQuerySetParamsEntity setParams){
        try{
            //过滤有自定义查询设置权限的人
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_SET,currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            // The tree is built by the service from the same parameter entity the list and total
            // endpoints receive.
            WeaTree result = getCustomQuerySetService().getCustomQuerySetTree(setParams);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/getCustomQuerySetTotal")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Map<String,Long>> getCustomQuerySetTotal(@RequestBody CustomQuerySetParamsEntity setParams){
        try{
            //过滤有自定义查询设置权限的人
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_SET,currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            // The service returns totals as a map from string keys to counts, and the handler
            // passes that map through as it is.
            Map<String,Long> result = getCustomQuerySetService().getCustomQuerySetTotal(setParams);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/saveCustomSetBaseInfo")
    public WeaResult<Map<String, Object>> saveCustomSetBaseInfo(@RequestBody CustomQuerySetEntity customQuerySetEntity){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Same add-or-edit choice as for types, compared with 0L because the set id is a long.
            // An id of 7 checks WORKFLOW_CUSTOM_QUERY_SET_EDIT, and an id of 0 checks
            // WORKFLOW_CUSTOM_QUERY_SET_ADD.
            WorkflowPermissionCode permissionCode = customQuerySetEntity.getId() > 0L ? WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT : WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_ADD;
            if (!requestListAuthService.checkPermissionSet(permissionCode.getCode(),permissionCode.getSubCode(),currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            Map<String, Object> result = getCustomQuerySetService().saveCustomSetBaseInfo(customQuerySetEntity);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取组件内容
     */
    @PostMapping("/GetCustomItem")
    public WeaResult<CustomQueryDetailResultEntity> GetCustomItem(@RequestBody Map<String,Object> params){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Reading an item's content needs only the menu permission, not the add or edit code
            // that saving it requires.
            if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.CUSTOMQUERY_SET,currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            // The request body arrives as an untyped map and is handed to the service without any
            // conversion in this handler.
            CustomQueryDetailResultEntity result = getCustomQuerySetService().GetCustomItem(params);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/saveCustomItem")
    public WeaResult<Boolean> saveCustomItem(@RequestBody CustomQueryParamsEntity customQueryParams){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Here the choice depends on the query id carried in the parameters: a positive query
            // id selects the set edit code, otherwise the set add code is checked.
            WorkflowPermissionCode permissionCode = customQueryParams.getQueryId() > 0L ? WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT : WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_ADD;
            if (!requestListAuthService.checkPermissionSet(permissionCode.getCode(),permissionCode.getSubCode(),currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            Boolean result = getCustomQuerySetService().saveCustomItem(customQueryParams);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/delCustomQuerySet")
    public WeaResult<Boolean> delCustomQuerySet(@RequestBody List<Long> queryIds){
        try{
            //功能权限验证
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // One delete check covers the whole list of ids; the handler performs no per-id check
            // before the service call.
            if (!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getCode(),WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getSubCode(),currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254, currentUser.getLanguageId(), currentUser.getTenantKey(),"暂无权限！"));
            }
            Boolean result = getCustomQuerySetService().delCustomQuerySet(queryIds);
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }
    /**
     * 获取自定义查询树
     * @param requestListParamVoEntity 我的请求等相关参数
     */
    @PostMapping("/getCustomQueryTree")
    public WeaResult<WeaTree> getCustomQueryTree(@RequestBody RequestListParamVoEntity requestListParamVoEntity){
        try{
            // The tree and count endpoints below run without any permission check in this
            // controller and take the same request-list parameters used by the request list pages.
            WeaTree customQueryTree = getCustomQuerySetService().getCustomQueryTree(requestListParamVoEntity);
            return WeaResult.success(customQueryTree);
        }catch(Exception e){
            logger.error("err",e);
            // Unlike the management endpoints, this failure passes the exception message back to
            // the client rather than withholding it.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取自定义查询数量
     * @param requestListParamVoEntity 我的请求等相关参数
     */
    @PostMapping("/getCustomQueryCount")
    public WeaResult<Map<String,Object>> getCustomQueryCount(@RequestBody RequestListParamVoEntity requestListParamVoEntity){
        try{
            // The counts come back as a string-keyed map of untyped values, passed to the client
            // as the service builds it.
            Map<String,Object> customQueryCount = getCustomQuerySetService().getCustomQueryCount(requestListParamVoEntity);
            return WeaResult.success(customQueryCount);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 流程是否设置了自定义查询
     */
    @PostMapping("/hasCustomQuerySet")
    public WeaResult<Boolean> hasCustomQuerySet(@RequestBody Map<String, Object> params){
        try{
            // The workflow id arrives as an untyped map value and is converted with DataTransUtil
            // before the lookup, which is also given the current user.
            long wfId = DataTransUtil.getLongValue(params.get("wfId"));
            boolean result = getCustomQuerySetService().hasCustomQuerySet(wfId,OrgUtil.getCurrentUser());
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     *根据表单id获取表单名称
     */
    @PostMapping("/getFormNameById")
    public WeaResult<String> getFormNameById(@RequestBody Map<String, Object> params){
        try{
            // The form id is read from the lower-case formid key and converted the same way; the
            // name lookup also receives the current user.
            long formid = DataTransUtil.getLongValue(params.get("formid"));
            String result = getCustomQuerySetService().getFormNameById(formid,OrgUtil.getCurrentUser());
            return WeaResult.success(result);
        }catch(Exception e){
            logger.error("err",e);
            // As with the other management endpoints, errors are logged and the client receives a
            // failure without the exception detail.
            return WeaResult.fail("");
        }
    }
}
