/*
 * Provides portal endpoints for the flow center: view types, app settings, per-dimension counts,
 * dropdown options for system fields and form field conditions of a workflow. Services are
 * resolved per call for the current user, RequestPortalService for configuration and options,
 * RequestListTotalService for counts. The count endpoint converts the portal parameters into list
 * parameters with FlowCenterAppUtil, reads the dimension from them and dispatches to the matching
 * total method, merging its map into the response.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalViewTypeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.RequestPortalService;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestPortalServiceImpl;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 门户相关接口
 */
@Api(value = "门户相关接口")
@RestController
@RequestMapping({"/api/workflow/list/portal", "/api/app/workflow/list/portal", "/api/{module}/workflow/list/portal", "/api/{module}/{childmodule}/workflow/list/portal"})
public class RequestListPortalController {
    private Logger logger = LoggerFactory.getLogger(RequestListPortalController.class);

    // Both getters look the service up on every call with the user current at that moment.
    private RequestPortalService getRequestPortalService(){
        return ServiceUtil.getService(RequestPortalServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private RequestListTotalService getRequestListTotalService(){
        return ServiceUtil.getService(RequestListTotalServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取门户流程中心查看类型
     * @return 返回流程中心查看类型
     */
    @GetMapping("/getPortalViewType")
    @ApiOperation("获取门户流程中心查看类型")
    public WeaResult<List<PortalViewTypeEntity>> getPortalViewType(){
        // The view type list from the service becomes the success payload unchanged.
        List<PortalViewTypeEntity> viewTypeConfig = getRequestPortalService().getViewTypeConfig();
        try{
            return WeaResult.success(viewTypeConfig);
        } catch (Exception e) {
            logger.error("getPortalViewType：",e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取门户流程中心设置
     * @return 返回流程中心配置表单
     */
    @GetMapping("/getFlowCenterAppConfig")
    @ApiOperation("获取门户流程中心设置")
    public WeaResult<WeaForm> getFlowCenterAppConfig(){
        // The settings arrive from the service already built as a WeaForm.
        WeaForm flowCenterAppConfig = getRequestPortalService().getFlowCenterAppConfig();
        try{
            return WeaResult.success(flowCenterAppConfig);
        } catch (Exception e) {
            logger.error("getFlowCenterAppConfig：",e);
            return WeaResult.fail("");
        }
    }

    /**
     * 门户流程中心计数接口
     * @param flowCenterParams 入参
     * @return
     */
    @PostMapping("/getFlowCenterAppCount")
    @ApiOperation("门户流程中心计数接口")
    public WeaResult<Map<String,Long>> getFlowCenterAppCount(@RequestBody FlowCenterRequestListParamEntity flowCenterParams){
        try{
            // Fetched before validation because both error messages are localised with this user's
            // language and tenant.
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (flowCenterParams == null){
                // A missing body fails with a localised label; the last argument is the Chinese
                // text supplied alongside the label id.
                return WeaResult.fail(
                        SystemEnv.getHtmlLabelName(179318L, currentUser.getLanguageId(), currentUser.getTenantKey(),"入参为空！"));
            }
            // A null from the conversion means the portal parameters could not be turned into list
            // parameters, and that case is reported with a second localised message.
            RequestListParamVoEntity listParamVoEntity = FlowCenterAppUtil.convertCountParams(flowCenterParams);
            if (listParamVoEntity == null){
                return WeaResult.fail(
                        SystemEnv.getHtmlLabelName(179320L, currentUser.getLanguageId(), currentUser.getTenantKey(),"入参不符合条件！"));
            }
            // Starts empty so an unmatched dimension still yields a success result with an empty
            // map.
            Map<String,Long> results = new HashMap<>();
            // The dimension is read from the converted parameter map, with null2String turning the
            // raw value into a String before it is matched to a RequestListDimensionEnum constant.
            switch (RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(listParamVoEntity.getParams().get("dimension")))){
                case TODO:
                    results.putAll(getRequestListTotalService().getTodoListTotal(listParamVoEntity));
                    break;
                case DONE:
                    results.putAll(getRequestListTotalService().getDoneListTotal(listParamVoEntity));
                    break;
                case MINE:
                    results.putAll(getRequestListTotalService().getMineListTotal(listParamVoEntity));
                    break;
                case DRAFT:
                    results.putAll(getRequestListTotalService().getDraftListTotal(listParamVoEntity));
                    break;
                case SUBORDINATE:
                    // The subordinate total takes a second argument, passed as null here, unlike
                    // the other totals which take the parameters alone.
                    results.putAll(getRequestListTotalService().getSubordinateListTotal(listParamVoEntity,null));
                    break;
                case SHARE:
                    results.putAll(getRequestListTotalService().getShareListTotal(listParamVoEntity));
                    break;
                case ATTENTION:
                    results.putAll(getRequestListTotalService().getAttentionListTotal(listParamVoEntity));
                    break;
                case SUPERVISE:
                    results.putAll(getRequestListTotalService().getSuperviseListTotal(listParamVoEntity));
                    break;
                case ALL:
                    // ALL is one more dimension in the same switch; it calls its own total method
                    // rather than summing the other cases.
                    results.putAll(getRequestListTotalService().getAllListTotal(listParamVoEntity));
                    break;
                default:
                    break;
            }
            return WeaResult.success(results);
        }catch (Exception e){
            // Any exception, from conversion or from counting, becomes a failure carrying the
            // exception message.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 根据系统字段的dataIndex返回对应的下拉框的选项
     * @param dataIndex 字段标识
     * @return
     */
    @GetMapping("/getSelectOptionsByDataIndex")
    @ApiOperation("根据系统字段的dataIndex返回对应的下拉框的选项")
    public WeaResult<List<FieldOption>> getSelectOptionsByDataIndex(@RequestParam(name = "dataIndex")String dataIndex){
        try{
            // The user is needed only to localise the error message.
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (dataIndex == null){
                return WeaResult.fail(
                        SystemEnv.getHtmlLabelName(179318L, currentUser.getLanguageId(), currentUser.getTenantKey(),"入参为空！"));
            }
            // The dataIndex of a system field is passed straight through and the service returns
            // that field's dropdown options.
            return WeaResult.success(getRequestPortalService().getSelectOptionsByDataIndex(dataIndex));
        }catch (Exception e){
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 根据workflowId返回对应的表单字段条件
     * @param workflowId 流程id
     * @return
     */
    @GetMapping("/getEbFormFieldByWfId")
    @ApiOperation("根据workflowId返回对应的表单字段条件")
    public WeaResult<Map<String,Object>> getEbFormFieldByWfId(@RequestParam(name = "workflowId")long workflowId){
        // There is no try block here, so an exception from the service propagates to Spring's
        // error handling instead of becoming WeaResult.fail; the id is bound as a primitive long
        // from the workflowId query parameter.
        return WeaResult.success(getRequestPortalService().getEbFormFieldByWfId(workflowId));
    }
}
