/*
 * Gathers the inputs for one print job: servlet request and response, module source, workflow,
 * request and template ids, template type and free-form custom params. Alongside these it holds
 * four collections (form layouts, data details and two maps) that start empty and are filled by
 * callers after construction. The class has no logic of its own; every member is reached through
 * plain getters and setters that store and return the same reference.
 */
package com.zalmevel.workflow.core.entity.print;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.print.domain.template.TemplateTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印参数
 *
 */
public class PrintParamDto implements Serializable {
    /**
     * Fixed explicitly so Java serialization does not derive a version number from the class
     * shape.
     */
    private static final long serialVersionUID = 1130474261788756697L;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ModuleSource module;
    private Long workflowId;
    private Long requestId;
    private Long templateId;
    private TemplateTypeEnum templateType;

    /**
     * These four start as empty collections rather than null, so a getter returns a usable
     * collection until a setter replaces it; they have no private modifier, so code in the same
     * package can also reach them directly.
     */
    List<FormLayoutVersion> formLayouts = new ArrayList<>();
    Map<String, Object> otherMap = new HashMap<>();
    Map<String, String> filxedMap = new HashMap<>();
    List<FormDataDetail> dataDetails = new ArrayList<>();

    /**
     * Has no default, so it is null unless a constructor or setter supplies it.
     */
    private Map<String, Object> customParams;

    /**
     * Leaves request, response, module, ids, template type and customParams null; only the four
     * collections are initialized.
     */
    public PrintParamDto() {
    }

    /**
     * Leaves request, response and templateType null; later code must tolerate those being absent
     * or set them afterwards.
     */
    public PrintParamDto(ModuleSource module, Long workflowId, Long requestId, Long templateId, Map<String, Object> customParams) {
        this.module = module;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.templateId = templateId;
        this.customParams = customParams;
    }

    /**
     * Even this fullest form takes no collections, so they remain the empty defaults until set or
     * filled.
     */
    public PrintParamDto(HttpServletRequest request, HttpServletResponse response, ModuleSource module, Long workflowId, Long requestId, Long templateId, TemplateTypeEnum templateType, Map<String, Object> customParams) {
        this.request = request;
        this.response = response;
        this.module = module;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.templateId = templateId;
        this.templateType = templateType;
        this.customParams = customParams;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public TemplateTypeEnum getTemplateType() {
        return templateType;
    }

    public void setTemplateType(TemplateTypeEnum templateType) {
        this.templateType = templateType;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }


    public List<FormLayoutVersion> getFormLayouts() {
        return formLayouts;
    }

    /**
     * Setters replace the default collection outright; passing null makes the matching getter
     * return null instead of an empty collection.
     */
    public void setFormLayouts(List<FormLayoutVersion> formLayouts) {
        this.formLayouts = formLayouts;
    }

    public Map<String, Object> getOtherMap() {
        return otherMap;
    }

    public void setOtherMap(Map<String, Object> otherMap) {
        this.otherMap = otherMap;
    }

    public Map<String, String> getFilxedMap() {
        return filxedMap;
    }

    public void setFilxedMap(Map<String, String> filxedMap) {
        this.filxedMap = filxedMap;
    }

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }
}
