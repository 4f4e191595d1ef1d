/*
 * Serves the HTTP API for the selectable range of receivers and operators on a workflow path node.
 * It covers reading and saving the base-set form, receiver lists and forms, the "advanced"
 * receiver list, signature-comment operator lists and forms, and deletions. Each handler obtains
 * ReceiverRangeService through getService, forwards its request values unchanged and wraps the
 * return in WeaResult.success. The controller keeps no state and no handler checks input itself,
 * so any validation happens in the service or in Spring's binding.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpOperatorRangeDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeBaseSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.ReceiverRangeService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ReceiverRangeServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "接受人可选范围设置")
@RequestMapping({"/api/bs/workflow/pathdef/receiverRange", "/api/bs/{module}/workflow/pathdef/receiverRange", "/api/bs/{module}/{childmodule}/workflow/pathdef/receiverRange"})
public class ReceiverRangeAction {

    /**
     * 获取基础设置表单
     *
     * @return
     */
    @GetMapping("/getBaseSetForm")
    WeaResult<WeaForm> getBaseSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                      @RequestParam(name = "nodeId", required = true) long nodeId,
                                      @RequestParam(name = "scene", required = true) int scene,
                                      @RequestParam(name = "receiverRangeKey", required = false) String receiverRangeKey,
                                      @RequestParam(name = "assignFlowAloneId", required = false) String assignFlowAloneId,
                                      @RequestParam(name = "targetId", required = false) String targetId) {
        // workflowId, nodeId and scene are primitives, so Spring rejects a request where any of
        // them is missing or non-numeric. The three optional strings arrive as null when absent
        // and are passed on as null.
        return WeaResult.success(getService().getBaseSetForm(workflowId, nodeId, scene, receiverRangeKey, assignFlowAloneId, targetId));
    }

    /**
     * 保存可选范围基础设置
     *
     * @return
     */
    @PostMapping("/saveBaseSetForm")
    WeaResult<Boolean> saveBaseSetForm(@RequestBody WfpReceiverRangeBaseSetDTO wfpReceiverRangeBaseSetDTO) {
        // The DTO is bound from the JSON body. The service's Boolean becomes the data of
        // WeaResult.success, so a save that returns false still comes back wrapped as a success.
        return WeaResult.success(getService().saveBaseSetForm(wfpReceiverRangeBaseSetDTO));
    }

    /**
     * 获取指定人员可选范围
     * @param mainId
     * @param modetype
     * @return
     */
    @GetMapping("/getReceiverList")
    WeaResult<Map<String,Object>> getReceiverList(@RequestParam(name = "mainId", required = true) long mainId,
                                                  @RequestParam(name = "modetype", required = true) int modetype) {
        // modetype is forwarded unchanged here and in deleteReceiver, so callers must use the same
        // modetype value for the same list in both calls.
        return WeaResult.success(getService().getReceiverList(mainId, modetype));
    }

    /**
     * 获取前端签字意见栏操作人设置列表
     * @param mainId
     * @return
     */
    @GetMapping("/getOperatorList")
    WeaResult<Map<String,Object>> getOperatorList(@RequestParam(name = "mainId", required = true) long mainId) {
        // Unlike getReceiverList, this takes no modetype: operator lists are selected by mainId
        // alone, just as deleteOperator takes mainId without a mode.
        return WeaResult.success(getService().getOperatorList(mainId));
    }

    /**
     * 获取指定查看人员设置列表
     * @return
     */
    @GetMapping("/getReceiverAdList")
    WeaResult<Map<String, Object>> getReceiverAdList(@RequestParam(name = "mainId", required = true) long mainId,
                                                     @RequestParam(name = "scene", required = true) int scene) {
        // The list is selected by mainId together with scene, not by modetype.
        return WeaResult.success(getService().getReceiverAdList(mainId, scene));
    }

    /**
     * 获取指定人可选范围表单
     *
     * @return
     */
    @GetMapping("/getReceiverForm")
    WeaResult<WeaForm> getReceiverForm(@RequestParam(name = "scene", required = true) int scene) {
        // The returned form depends only on scene; no record id is taken, so nothing here loads an
        // existing entry.
        return WeaResult.success(getService().getReceiverForm(scene));
    }

    /**
     * 保存指定人设置
     *
     * @param wfpReceiverRangeDTO
     * @return
     */
    @PostMapping("/saveReceiverForm")
    WeaResult<Map<String, Object>> saveReceiverForm(@RequestBody WfpReceiverRangeDTO wfpReceiverRangeDTO) {
        // Returns the service's map instead of a Boolean, so whatever the service reports after
        // saving reaches the client inside a success result.
        return WeaResult.success(getService().saveReceiverForm(wfpReceiverRangeDTO));
    }

    /**
     * 获取前端签字意见栏操作人员设置表单
     * @param scene
     * @return
     */
    @GetMapping("/getOperatorForm")
    WeaResult<WeaForm> getOperatorForm(@RequestParam(name = "scene", required = true) int scene) {
        // Like getReceiverForm, only scene is passed, with no record id.
        return WeaResult.success(getService().getOperatorForm(scene));
    }

    /**
     * 前端签字意见栏新增/保存操作人员设置
     * @param wfpOperatorRangeDTO
     * @return
     */
    @PostMapping("/saveOperatorForm")
    WeaResult<Map<String, Object>> saveOperatorForm(@RequestBody WfpOperatorRangeDTO wfpOperatorRangeDTO) {
        // The DTO comes from the JSON body, and the service's map is returned inside a success
        // result, as in saveReceiverForm.
        return WeaResult.success(getService().saveOperatorForm(wfpOperatorRangeDTO));
    }

    /**
     * 删除指定可选范围
     * @param ids
     * @param mainId
     * @param modetype
     * @return
     */
    @GetMapping("/deleteReceiver")
    WeaResult<Boolean> deleteReceiver(@RequestParam(name = "ids", required = true) String ids,
                                      @RequestParam(name = "mainId", required = true) String mainId,
                                      @RequestParam(name = "modetype", required = true) int modetype) {
        // Here mainId is a String, while getReceiverList takes it as a long. ids is forwarded as
        // one string without splitting, so its format is defined by the service.
        return WeaResult.success(getService().deleteReceiver(ids, mainId, modetype));
    }

    /**
     * 删除高级设置人员
     * @param ids
     * @return
     */
    @GetMapping("/deleteReceiverAdvanced")
    WeaResult<Boolean> deleteReceiverAdvanced(@RequestParam(name = "ids", required = true) String ids) {
        // Neither mainId nor modetype is taken; the ids string alone selects what is removed.
        return WeaResult.success(getService().deleteReceiverAdvanced(ids));
    }

    /**
     * 删除操作人员设置
     * @param ids
     * @param mainId
     * @return
     */
    @GetMapping("/deleteOperator")
    WeaResult<Boolean> deleteOperator(@RequestParam(name = "ids", required = true) String ids,
                                      @RequestParam(name = "mainId", required = true) String mainId) {
        // Same pattern as deleteReceiver, but without modetype.
        return WeaResult.success(getService().deleteOperator(ids, mainId));
    }


    // Looks up the implementation with the user current on this request and casts it to the
    // interface. Each handler calls this once per request, so the service is never shared across
    // callers through a field.
    public ReceiverRangeService getService() {
        return (ReceiverRangeService) ServiceUtil.getService(ReceiverRangeServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
