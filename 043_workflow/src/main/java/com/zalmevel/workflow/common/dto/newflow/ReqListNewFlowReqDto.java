/*
 * Holds the filter and display options for a request that lists flows. Ids appear twice: as lists
 * (workflowIds, workflowTypeIds) and as single strings (workflowids, workflowtypes). Exclusion
 * lists sit beside them. The class does not sync or parse any of these. Its only behaviour beyond
 * accessors is toString, which prints every field.
 */
package com.zalmevel.workflow.common.dto.newflow;

import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @describe: 请求流程列表 请求dto
 **/
public class ReqListNewFlowReqDto implements Serializable {
    /**
     * 列表所属类型编码
     */
    private Integer wfpBelongTypeCode;
    /**
     * 流程id列表
     */
    private List<String> workflowIds;

    /**
     * A String form next to the workflowIds list. The two are set and read independently, so the
     * reader must choose which one to honour.
     */
    private String workflowids;
    /**
     * 流程类型 id 列表
     */
    private List<String> workflowTypeIds;

    /**
     * The same pairing as workflowids, here against the workflowTypeIds list.
     */
    private String workflowtypes;

    /**
     * The exclusion counterpart of workflowIds. How inclusion and exclusion combine is decided by
     * the code that reads this object.
     */
    private List<String> exWorkflowIds;

    private List<String> exWorkflowTypeIds;

    /**
     * This and the other option flags are boxed Integers. Null means the option was not sent,
     * which a reader can tell apart from 0.
     */
    private Integer loadOfsFlow;

    private Integer isMobile;

    private Integer clientCtrl;

    private Integer loadSubCompanyName;

    private String collapseTree;

    /**
     * Extra list parameters as an entity. It stays null when the request does not set it.
     */
    private FlowCenterRequestListParamEntity cusAppParams;
    /**
     * 其他参数设置
     */
    private Map<String, Object> otherParams;

    /**
     * Kept as one String, not as a list like workflowIds.
     */
    private String identityTypes;

    public Integer getWfpBelongTypeCode() {
        return wfpBelongTypeCode;
    }

    public void setWfpBelongTypeCode(Integer wfpBelongTypeCode) {
        this.wfpBelongTypeCode = wfpBelongTypeCode;
    }

    public List<String> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<String> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public String getWorkflowids() {
        return workflowids;
    }

    public void setWorkflowids(String workflowids) {
        this.workflowids = workflowids;
    }

    public List<String> getWorkflowTypeIds() {
        return workflowTypeIds;
    }

    public void setWorkflowTypeIds(List<String> workflowTypeIds) {
        this.workflowTypeIds = workflowTypeIds;
    }

    public String getWorkflowtypes() {
        return workflowtypes;
    }

    public void setWorkflowtypes(String workflowtypes) {
        this.workflowtypes = workflowtypes;
    }

    public List<String> getExWorkflowIds() {
        return exWorkflowIds;
    }

    public void setExWorkflowIds(List<String> exWorkflowIds) {
        this.exWorkflowIds = exWorkflowIds;
    }

    public List<String> getExWorkflowTypeIds() {
        return exWorkflowTypeIds;
    }

    public void setExWorkflowTypeIds(List<String> exWorkflowTypeIds) {
        this.exWorkflowTypeIds = exWorkflowTypeIds;
    }

    public Integer getLoadOfsFlow() {
        return loadOfsFlow;
    }

    public void setLoadOfsFlow(Integer loadOfsFlow) {
        this.loadOfsFlow = loadOfsFlow;
    }

    public Integer getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(Integer isMobile) {
        this.isMobile = isMobile;
    }

    public Integer getClientCtrl() {
        return clientCtrl;
    }

    public void setClientCtrl(Integer clientCtrl) {
        this.clientCtrl = clientCtrl;
    }

    public Integer getLoadSubCompanyName() {
        return loadSubCompanyName;
    }

    public void setLoadSubCompanyName(Integer loadSubCompanyName) {
        this.loadSubCompanyName = loadSubCompanyName;
    }

    public String getCollapseTree() {
        return collapseTree;
    }

    public void setCollapseTree(String collapseTree) {
        this.collapseTree = collapseTree;
    }

    public FlowCenterRequestListParamEntity getCusAppParams() {
        return cusAppParams;
    }

    public void setCusAppParams(FlowCenterRequestListParamEntity cusAppParams) {
        this.cusAppParams = cusAppParams;
    }

    /**
     * The values are untyped Objects, so readers must cast and check each entry by its key.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getIdentityTypes() {
        return identityTypes;
    }

    public void setIdentityTypes(String identityTypes) {
        this.identityTypes = identityTypes;
    }

    /**
     * The String fields workflowids, workflowtypes and collapseTree are wrapped in single quotes.
     * identityTypes, the lists and the maps are not quoted. A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "ReqListNewFlowReqDto{" +
                "wfpBelongTypeCode=" + wfpBelongTypeCode +
                ", workflowIds=" + workflowIds +
                ", workflowids='" + workflowids + '\'' +
                ", workflowTypeIds=" + workflowTypeIds +
                ", workflowtypes='" + workflowtypes + '\'' +
                ", exWorkflowIds=" + exWorkflowIds +
                ", exWorkflowTypeIds=" + exWorkflowTypeIds +
                ", loadOfsFlow=" + loadOfsFlow +
                ", isMobile=" + isMobile +
                ", clientCtrl=" + clientCtrl +
                ", loadSubCompanyName=" + loadSubCompanyName +
                ", collapseTree='" + collapseTree + '\'' +
                ", cusAppParams=" + cusAppParams +
                ", otherParams=" + otherParams +
                ", identityTypes=" + identityTypes +
                '}';
    }
}
