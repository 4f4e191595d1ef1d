/*
 * Supplies the remote clients for related-form lookups. Two WfpRelateFormRest clients live in
 * different rpc groups, and the getters pick one by module source or form type.
 * getRelateFormEntity first asks the engine for the workflow's base info. It then asks whichever
 * client matches the workflow's module for the first related form.
 */
package com.zalmevel.workflow.bridge.form.util;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 公共-辅助类：根据条件构建特定的实体类或者其他rpc服务
 */
@Component
public class RelateFormInstanceFactory {

    /**
     * The same interface is injected twice. This client uses the "workflow_engine" group and the
     * next one uses the "workflow" group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow")
    private WfpRelateFormRest ebWfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public WfpRelateFormRest getWfpRelateFormRest(ModuleSource moduleSource){
        // ebuildercard sources use the "workflow" group client, and every other source, including
        // null, uses the engine client.
        if(moduleSource == ModuleSource.ebuildercard){
            return ebWfpRelateFormRest;
        }else {
            return wfpRelateFormRest;
        }
    }

    public WfpRelateFormRest getWfpRelateFormRest(WfpRelateFormType wfpRelateFormType){
        if(wfpRelateFormType == WfpRelateFormType.WEA_EBUILDER){
            return ebWfpRelateFormRest;
        }else {
            return wfpRelateFormRest;
        }
    }

    public WfpRelateFormEntity getRelateFormEntity(long workflowId, WeaUser user) {
        List<Long> workflowIds = new ArrayList<>();
        workflowIds.add(workflowId);
        // The base info is looked up in the engine group for a single-element id list, so only the
        // first entry matters.
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(workflowIds, user.getUserId());
        WfpRelateFormEntity firstRelateForm = null;
        // 获取不到流程的基础信息，默认给与低代码流程
        if (baseInfoByIdS == null || baseInfoByIdS.size() == 0) {
            firstRelateForm = ebWfpRelateFormRest.getFirstRelateForm(workflowId, user);
        } else {
            WfpBaseInfoEntity wfpBaseInfoEntity = baseInfoByIdS.get(0);
            // Workflows whose module equals ModuleType.WORKFLOW use the "workflow" group client,
            // and every other module uses the engine client.
            if (wfpBaseInfoEntity.getModule() == ModuleType.WORKFLOW.getType()) {
                firstRelateForm = ebWfpRelateFormRest.getFirstRelateForm(workflowId, user);
            } else {
                firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
            }
        }
        // The result may be null, which getRelateFormType treats as WEA_FORM.
        return firstRelateForm;
    }

}
