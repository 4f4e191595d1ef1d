/*
 * Exposes Spring web handlers for reading and saving field mapping settings: two GET endpoints
 * return the single and double field assignment settings for a workflow id, and two POST endpoints
 * read and save a field mapping table sent as a JSON body. Each handler resolves the service for
 * the current user, delegates the whole request to it and wraps the result in WeaResult.success,
 * with no checks or error handling of its own.
 */
package com.zalmevel.workflow.pathdef.cotroller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.SingleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.service.impl.FieldMappingServiceImpl;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 字段映射设置的查询与保存
 */
public class FieldMappingController {

    /**
     * workflowId is a required query parameter bound to a primitive long; a request without it, or
     * with a non-numeric value, fails binding before the service is called.
     */
    @GetMapping("/getSingleFieldAssignmentSetting")
    public WeaResult<SingleFieldAssignmentSettingResult> getSingleFieldAssignmentSetting(@RequestParam("workflowId") long workflowId) {
        return WeaResult.success(getService().getSingleFieldAssignmentSetting(workflowId));
    }

    @GetMapping("/getDoubleFieldAssignmentSetting")
    public WeaResult<DoubleFieldAssignmentSettingResult> getDoubleFieldAssignmentSetting(@RequestParam("workflowId") long workflowId) {
        return WeaResult.success(getService().getDoubleFieldAssignmentSetting(workflowId));
    }

    /**
     * The table query arrives as a JSON request body bound to FieldMappingTableParamVo rather than
     * as query parameters.
     */
    @PostMapping("/getFieldMappingTable")
    public WeaResult<EditTableEntity> getFieldMappingTable(@RequestBody FieldMappingTableParamVo fieldMappingTableParamVo) {
        return WeaResult.success(getService().getFieldMappingTable(fieldMappingTableParamVo));
    }

    /**
     * Returns the map the service produces, wrapped as is in a success result.
     */
    @PostMapping("/saveFieldMappingTable")
    public WeaResult<Map<String, Object>> saveFieldMappingTable(@RequestBody SaveFieldMappingTableParamVo saveFieldMappingTableParamVo) {
        return WeaResult.success(getService().saveFieldMappingTable(saveFieldMappingTableParamVo));
    }

    /**
     * Resolved on every call for the current user through ServiceUtil as the implementation
     * class, because these methods are called on the implementation class.
     */
    private FieldMappingServiceImpl getService() {
        return ServiceUtil.getService(FieldMappingServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
