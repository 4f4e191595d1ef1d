/*
 * Routes field-mapping configuration and form-data calls to the right component REST
 * implementation for a ModuleType. Each public method passes its arguments straight to one of two
 * selectors. Configuration lookups go to a WfpFmComponentRest chosen among RPC groups. Request and
 * form-data operations go to a WfcFmComponentRest, which may be the in-process bean. A null
 * moduleType stands for the module this code runs in, as reported by ModuleUtil, and the class
 * keeps no state beyond its injected clients.
 */
package com.zalmevel.workflow.core.util.fieldmapping;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.fieldmapping.WfcFmComponentRest;
import com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class WfcFmComponentUtil {
    /**
     * This is the in-process implementation. It is used when the target module is null or is the
     * current one, and it is also the fallback for unlisted modules.
     */
    @Autowired
    @Qualifier("workflowCore_WfcFmComponentRest")
    WfcFmComponentRest wfcFmComponentRest;
    /**
     * Remote clients are split by RPC group. odoc and workflow exist for both interfaces, and
     * workflow_engine exists only for the configuration interface.
     */
    @RpcReference(group = "odoc")
    WfpFmComponentRest odocWfpFmComponentRest;
    @RpcReference(group = "workflow")
    WfpFmComponentRest workflowWfpFmComponentRest;
    @RpcReference(group = "odoc")
    WfcFmComponentRest odocWfcFmComponentRest;
    @RpcReference(group = "workflow")
    WfcFmComponentRest workflowWfcFmComponentRest;
    @RpcReference(group = "workflow_engine")
    WfpFmComponentRest innerWfpFmComponentRest;

    /**
     * Configuration lookups always go through getWfpFmComponentRest, so they never reach the
     * in-process bean.
     */
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, long userId, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getFieldMappingConfig(id, userId);
    }

    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, WeaUser weaUser, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getFieldMappingConfig(id, weaUser);
    }

    /**
     * Request and form-data calls go through getWfcFmComponentRest. They run in-process when
     * moduleType matches the current module.
     */
    public RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).findByRequestId(requestId, tenantKey);
    }

    public long updateRequestBaseInfo(RequestBaseInfoEntity baseInfoEntity, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).updateRequestBaseInfo(baseInfoEntity);
    }

    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser weaUser, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getFirstRelateForm(workflowId, weaUser);
    }

    public long getFormDataId(long requestId, long relateFormId, WeaUser weaUser, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getFormDataId(requestId, relateFormId, weaUser);
    }

    public List<WfFormFieldEntity> getFormFieldByRelId(Long relateFormId, Map<String, Object> paramMap, WeaUser user, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getFormFieldByRelId(relateFormId, paramMap, user);
    }

    public List<WfFieldValueEntity> getFieldValueByValueCondition(WfFieldValueCondition condition, WeaUser weaUser, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getFieldValueByValueCondition(condition, weaUser);
    }

    public Boolean changeFormData(WfFormDataDto wfFormDataDto, WeaUser weaUser, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).changeFormData(wfFormDataDto, weaUser);
    }

    /**
     * The overload below adds a RelateFormTypeCondition and passes it on to the selected target.
     */
    @Deprecated
    public List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity searchEntity, SimpleEmployee employee, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).listFormDataDetailsByRowIds(searchEntity, employee);
    }

    public List<FormDataDetail> listFormDataDetailsByRowIds(RelateFormTypeCondition relateFormTypeCondition,FormDataSearchEntity searchEntity, SimpleEmployee employee, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).listFormDataDetailsByRowIds(relateFormTypeCondition,searchEntity, employee);
    }

    public List<FormDataDetail> createRequestAssignmentExecute(Map<String, Object> params, WeaUser weaUser, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).createRequestAssignmentExecute(params, weaUser);
    }

    public long getDetailDataMaxIndex(WfFieldValueCondition valueCondition, WeaUser weaUser, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getDetailDataMaxIndex(valueCondition, weaUser);
    }

    /**
     * 获取WfpFmComponentRest
     */
    private WfpFmComponentRest getWfpFmComponentRest(ModuleType moduleType) {
        // A null module is replaced by the current one before matching. For example, null while
        // running as ODOC selects the odoc client.
        if (moduleType == null) {
            moduleType = ModuleUtil.getModuleType();
        }
        if (moduleType == ModuleType.ODOC) {
            return this.odocWfpFmComponentRest;
        } else if (moduleType == ModuleType.WORKFLOW) {
            return this.workflowWfpFmComponentRest;
        }
        // Every ModuleType other than ODOC and WORKFLOW falls back to the workflow_engine client.
        return this.innerWfpFmComponentRest;
    }

    /**
     * 获取WfcFmComponentRest
     */
    private WfcFmComponentRest getWfcFmComponentRest(ModuleType moduleType) {
        // The local check comes first, so ODOC or WORKFLOW use the in-process bean whenever they
        // are the current module. For example, WORKFLOW while running as WORKFLOW skips RPC, while
        // ODOC in that case goes to the odoc client.
        if (isLocalModel(moduleType)) {
            return this.wfcFmComponentRest;
        } else if (moduleType == ModuleType.ODOC) {
            return this.odocWfcFmComponentRest;
        } else if (moduleType == ModuleType.WORKFLOW) {
            return this.workflowWfcFmComponentRest;
        }
        // A non-local module other than ODOC or WORKFLOW falls back to the in-process bean, not to
        // a remote client.
        return this.wfcFmComponentRest;
    }


    /**
     * 判断是否是本地模块（为空时视为本地）
     */
    private boolean isLocalModel(ModuleType moduleType) {
        // Null counts as local, which matches the null default used by the Wfp selector.
        return moduleType == null || moduleType == ModuleUtil.getModuleType();
    }
}
