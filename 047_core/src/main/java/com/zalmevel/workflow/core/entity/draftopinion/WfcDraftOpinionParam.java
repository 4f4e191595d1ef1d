/*
 * Bundles the pieces of one draft opinion request into a single object: the opinion settings, its
 * relation, its content, one record, a base parameter object and an open map of extra values. It
 * holds no logic of its own, and each part is reached only through its getter and setter pair.
 * Unlike the entities it wraps, it does not extend BaseEntity.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Map;

@ApiModel("拟签意见参数封装类")
public class WfcDraftOpinionParam implements Serializable {



    /**
     * Every field starts as null and no getter creates a default, so a caller has to check each
     * part before using it.
     */
    private WfcDraftOpinionEntity draftOpinion;

    private WfcDraftOpinionRelationEntity draftOpinionRelation ;

    private WfcDraftOpinionContentEntity draftOpinionContent ;

    private WfcDraftOpinionRecordEntity draftOpinionRecord;

    private WfcDraftOpinionBaseParam draftOpinionBaseParam;

    /**
     * Keys and values are free-form; under Java serialization every stored value must itself be
     * serializable, or writing the object fails.
     */
    private Map<String,Object> otherParam;

    public WfcDraftOpinionEntity getDraftOpinion() {
        return draftOpinion;
    }

    public void setDraftOpinion(WfcDraftOpinionEntity draftOpinion) {
        this.draftOpinion = draftOpinion;
    }

    public WfcDraftOpinionRelationEntity getDraftOpinionRelation() {
        return draftOpinionRelation;
    }

    public void setDraftOpinionRelation(WfcDraftOpinionRelationEntity draftOpinionRelation) {
        this.draftOpinionRelation = draftOpinionRelation;
    }

    public WfcDraftOpinionContentEntity getDraftOpinionContent() {
        return draftOpinionContent;
    }

    public void setDraftOpinionContent(WfcDraftOpinionContentEntity draftOpinionContent) {
        this.draftOpinionContent = draftOpinionContent;
    }

    public WfcDraftOpinionRecordEntity getDraftOpinionRecord() {
        return draftOpinionRecord;
    }

    public void setDraftOpinionRecord(WfcDraftOpinionRecordEntity draftOpinionRecord) {
        this.draftOpinionRecord = draftOpinionRecord;
    }

    public WfcDraftOpinionBaseParam getDraftOpinionBaseParam() {
        return draftOpinionBaseParam;
    }

    public void setDraftOpinionBaseParam(WfcDraftOpinionBaseParam draftOpinionBaseParam) {
        this.draftOpinionBaseParam = draftOpinionBaseParam;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }
}
