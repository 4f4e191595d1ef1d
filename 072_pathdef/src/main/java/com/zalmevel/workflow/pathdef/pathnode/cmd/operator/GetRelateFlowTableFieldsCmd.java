/*
 * Collects a flat list of top-level, non-deleted, non-detail form fields, leaving out fields
 * tagged WF_SELECT_MULTISTAGE. Fields come from the form named by the rule's trigger id when it is
 * positive, otherwise from the forms related to a positive workflow id; with neither, the list is
 * empty. A field that has sub-fields is replaced by its direct non-deleted children, one level
 * deep.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
* @Description 获取流程表单相关字段
*/
public class GetRelateFlowTableFieldsCmd extends AbstractCommonCommand<List<WfFormFieldEntity>> {
    Logger logger = LoggerFactory.getLogger(GetRelateFlowTableFieldsCmd.class);

    protected long workflowId;
    protected long operatorRuleTriggerId;
    private WeaUser user;
    @Autowired
    protected WfpFormUtil wfpFormUtil;


    /**
     * Leaves both ids at 0, so execute on an instance built this way returns an empty list.
     */
    public GetRelateFlowTableFieldsCmd(){

    }
    public GetRelateFlowTableFieldsCmd(long workflowId,long operatorRuleTriggerId,WeaUser user){
        this.workflowId = workflowId;
        this.operatorRuleTriggerId = operatorRuleTriggerId;
        this.user = user;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfFormFieldEntity> execute(CommandContext commandContext) {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        try {
            if (operatorRuleTriggerId>0){//根据操作人规则的触发条件，获取相应表单树形结构数据

                Map<String,Object> otherParams = new HashMap<>();
                // Both lookups ask for complex and panel fields to be included and restrict the
                // query to records with isDelete 0.
                otherParams.put("containsComplexAndPanel",true);
                otherParams.put("isDelete", 0);
                List<WfFormFieldEntity> wfFormFieldEntities = wfpFormUtil.getFormFieldListByRelateKey(this.operatorRuleTriggerId,otherParams,user);
                getWfFormFieldList(wfFormFieldEntityList, wfFormFieldEntities);
            }else {//流程id是否大于0,才去查询流程关联的表单，否则直接返回空列表
                if (workflowId>0){
                    Map<String,Object> otherParams = new HashMap<>();
                    otherParams.put("containsComplexAndPanel",true);
                    otherParams.put("isDelete", 0);
                    // This branch calls user.getUserId(), so a null user throws here, and the
                    // catch below returns the still-empty list.
                    List<WfFormFieldEntity> fieldList = wfpFormUtil.getFormFieldListByWfIdAndParams(this.workflowId, otherParams, user.getUserId());
                    getWfFormFieldList(wfFormFieldEntityList, fieldList);
                }
            }
        } catch (Exception e) {
            logger.error("err",e);
            return wfFormFieldEntityList;
        }
        return wfFormFieldEntityList;
    }

    /**
     * Example: fields A (no sub-fields), B (detail) and C with sub-fields c1 and deleted c2 add A
     * and c1; C itself is never added.
     */
    private void getWfFormFieldList(List<WfFormFieldEntity> wfFormFieldEntityList, List<WfFormFieldEntity> fieldList) {
        if (!(fieldList == null || fieldList.isEmpty()) ) {
        // Reassigns only the local parameter; the caller's list is not replaced.
        fieldList = wfpFormUtil.excludeFieldByTypeTags(WfFieldTypeTag.WF_SELECT_MULTISTAGE.getTag(), fieldList, user);
        for (WfFormFieldEntity wfFormFieldEntity : fieldList) {
            if (wfFormFieldEntity.isDetail() || wfFormFieldEntity.isDelete()) {
                continue;
            }
            List<WfFormFieldEntity> subWfFormFieldList = wfFormFieldEntity.getSubFields();
            if (subWfFormFieldList == null || subWfFormFieldList.isEmpty()) {
                wfFormFieldEntityList.add(wfFormFieldEntity);
            } else {
                addSubFields(wfFormFieldEntityList, subWfFormFieldList);
            }
        }
    }
    }

    /**
     * 取树形结构的第一层字段
     */
    private void addSubFields(List<WfFormFieldEntity> wfFormFieldEntityList, List<WfFormFieldEntity> subWfFormFieldList) {
        // Children are checked only for deletion, not for the detail flag, and their own
        // sub-fields are not descended into.
        for (WfFormFieldEntity wfFormField1 : subWfFormFieldList) {
            if (wfFormField1.isDelete()){
                continue;
            }
            wfFormFieldEntityList.add(wfFormField1);
        }
    }



    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
