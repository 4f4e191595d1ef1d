/*
 * Holds one sub-workflow summary setting for a node: string ids for the workflow, node, archive
 * set, sub detail, data rule and form table, two int summary types, a map of field-mapping rows
 * and a list of nested entities of the same type. Apart from clone, every method is a plain getter
 * or setter, so callers can fill and read the object in any order, and nothing here checks the
 * values.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubWfSumSetEntity extends BaseEntity implements Cloneable {
    /**
     * Used only by clone, to log the exception message when super.clone() throws.
     */
    private static final Logger logger = LoggerFactory.getLogger(SubWfSumSetEntity.class);

    private String workflowId;
    private String nodeId;
    private String archiveSetId;
    private String subDetailId;
    private String dataRuleId;
    /**
     * Both table-id fields are single strings, so several ids share one value and nothing here
     * splits them.
     */
    private String addTableIds;
    private String updateTableIds;
    /**
     * Both summary types are plain ints that stay 0 until set, with no range check.
     */
    private int mainSumType;
    private int detailSumType;

    /**
     * Unlike the other fields this one is package-private, so classes in this package can reach it
     * without the accessor; each key maps to a list of rows, and each row maps names to values.
     */
    Map<String, List<Map<String, Object>>> fieldMappingDatas;
    /**
     * The list holds entities of this same type, so each child can hold its own children, and
     * nothing here limits the depth.
     */
    List<SubWfSumSetEntity> formTableDatas;

    private String formtableId;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }


    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }


    public String getArchiveSetId() {
        return archiveSetId;
    }

    public void setArchiveSetId(String archiveSetId) {
        this.archiveSetId = archiveSetId;
    }


    public String getSubDetailId() {
        return subDetailId;
    }

    public void setSubDetailId(String subDetailId) {
        this.subDetailId = subDetailId;
    }


    public String getDataRuleId() {
        return dataRuleId;
    }

    public void setDataRuleId(String dataRuleId) {
        this.dataRuleId = dataRuleId;
    }


    public String getAddTableIds() {
        return addTableIds;
    }

    public void setAddTableIds(String addTableIds) {
        this.addTableIds = addTableIds;
    }


    public String getUpdateTableIds() {
        return updateTableIds;
    }

    public void setUpdateTableIds(String updateTableIds) {
        this.updateTableIds = updateTableIds;
    }


    public int getMainSumType() {
        return mainSumType;
    }

    public void setMainSumType(int mainSumType) {
        this.mainSumType = mainSumType;
    }


    public int getDetailSumType() {
        return detailSumType;
    }

    public void setDetailSumType(int detailSumType) {
        this.detailSumType = detailSumType;
    }

    public String getFormtableId() {
        return formtableId;
    }

    public void setFormtableId(String formtableId) {
        this.formtableId = formtableId;
    }

    public Map<String, List<Map<String, Object>>> getFieldMappingDatas() {
        return fieldMappingDatas;
    }

    public void setFieldMappingDatas(Map<String, List<Map<String, Object>>> fieldMappingDatas) {
        this.fieldMappingDatas = fieldMappingDatas;
    }

    public List<SubWfSumSetEntity> getFormTableDatas() {
        return formTableDatas;
    }

    public void setFormTableDatas(List<SubWfSumSetEntity> formTableDatas) {
        this.formTableDatas = formTableDatas;
    }

    /**
     * Returns super.clone() cast to this type; if CloneNotSupportedException is thrown, it logs
     * the message and returns a fresh instance with every field at its default (null strings, zero
     * types), so only the log shows that no values were carried over.
     */
    @Override
    public SubWfSumSetEntity clone(){
        SubWfSumSetEntity obj = null;
        try {
            obj= (SubWfSumSetEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            obj = new SubWfSumSetEntity();
            logger.error(e.getMessage());
        }
        return obj;
    }
}
