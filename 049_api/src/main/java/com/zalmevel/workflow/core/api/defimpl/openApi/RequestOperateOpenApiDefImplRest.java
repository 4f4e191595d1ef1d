/*
 * Implements the open-API flow operations interface. It covers creation in four variants, approval
 * in two, deletion, info update, rejection back to start, and three queries. Every method returns
 * null and reads none of its parameters.
 */
package com.zalmevel.workflow.core.api.defimpl.openApi;

import com.zalmevel.workflow.core.api.rest.openApi.RequestOperateOpenApiRest;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so every instance behaves the same, and no call order is needed. A caller that
 * parses the returned String must check for null first, since no call yields even an empty string.
 */
public class RequestOperateOpenApiDefImplRest implements RequestOperateOpenApiRest {

    @Override
    public String createFlow(Long employeeId, String tenantKey, Long workflowId, String flowName, Map<String, Object> formDataMap) {
        return null;
    }

    @Override
    public String deleteFlow(Long employeeId, String tenantKey, Long flowId) {
        return null;
    }

    @Override
    public String updateFlowInfo(Long employeeId, String tenantKey, Long flowId, Map<String, Object> formDataMap) {
        return null;
    }

    @Override
    public String approveFlow(Long employeeId, String tenantKey, Long flowId, Map<String, Object> formDataMap) {
        return null;
    }

    @Override
    public String rejectFlowToStart(Long employeeId, String tenantKey, Long flowId) {
        return null;
    }

    @Override
    public String queryFlowInfo(Long employeeId, String tenantKey, Long flowId, String appKey) {
        return null;
    }

    /**
     * pageNo and pageSize are boxed Integers, so the type admits null. They are never read here,
     * so no range check or unboxing takes place.
     */
    @Override
    public String queryFlowAll(Long employeeId, String tenantKey, List<Long> formIds, String appKey, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public String queryFlowInfoByFlowIds(Long employeeId, String tenantKey, List<Long> flowIds) {
        return null;
    }

    @Override
    public String createFlowV2(Long employeeId, String tenantKey, Long workflowId, String flowName, Map<String, Object> formDataMap) {
        return null;
    }

    @Override
    public String approveFlowV2(Long employeeId, String tenantKey, Long flowId, Map<String, Object> formDataMap) {
        return null;
    }

    /**
     * The V3 and V4 creation calls add an otherParam map beside the form data. Neither map is
     * read, and the result is null, as for the other creation variants.
     */
    @Override
    public String createFlowV3(Long employeeId, String tenantKey, Long workflowId, String flowName, Map<String, Object> formDataMap, Map<String, Object> otherParam) {
        return null;
    }

    @Override
    public String createFlowV4(Long employeeId, String tenantKey, Long workflowId, String flowName, Map<String, Object> formDataMap, Map<String, Object> otherParam) {
        return null;
    }
}
