/*
 * Copies a data rule so that it points at newly copied forms and fields, and prepares
 * field-mapping copies. The first copyDataRuleId builds a map from each old form id to a
 * SimpleForm describing its new form, adds the rule's own source form when it was not remapped,
 * and asks the remote data-rule service to copy the rule with that form map and the field map. It
 * returns the new rule id, or -1 when the rule is missing or any step throws. The FmCopyConfigDto
 * overload records which mapped fields of the old workflow have a data source, then hands the DTO
 * to FieldMappingUtil.
 */
package com.zalmevel.workflow.pathdef.global.util.version;

import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.form.base.SimpleForm;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdDataRule;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CopyDataRuleIdUtil {
    /**
     * Shared by all instances; receives timing, input and error logs for each copy.
     */
    private static Logger log = LoggerFactory.getLogger(CopyDataRuleIdUtil.class);
    /**
     * Remote data-rule service, used both to read the old rule and to perform the copy.
     */
    @RpcReference(group = "workflow_datarule_engine")
    WdBaseRest wdBaseRest;

    /**
     * Remote form service; only the DTO overload uses it, to load field definitions.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    @Autowired
    WfpFormUtil wfpFormUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * 新版复制规则id
     */
    public long copyDataRuleId(long oldRuleId, Map<Long, Long> refFormIdMap, Map<Long, Long> refFieldMap, WeaUser user) {
        // Any exception below, including a failed form lookup, is logged and turned into -1, so
        // callers never see an exception from this method.
        try {
            // Both elapsed-time logs measure from here, so the second one also includes the form
            // lookups.
            long time = System.currentTimeMillis();
            log.info("oldRuleId==" + oldRuleId+"开始存新规则");
            // Keyed by old form id. For example, refFormIdMap {10→20} gives the entry 10 →
            // SimpleForm(id 20, module workflow, name of form 20).
            Map<Long, SimpleForm> formIdByForm = new HashMap<>();
            for (Map.Entry<Long, Long> entry : refFormIdMap.entrySet()) {
                Long oldRelateKey = entry.getKey();
                Long newRelateKey = entry.getValue();
                // The lookup uses the new key and is needed only for the new form's display name.
                WfFormEntity relateForm = wfpFormUtil.getFormByRelateKey(newRelateKey, user);
                SimpleForm simpleForm = new SimpleForm();
                simpleForm.setId(newRelateKey);
                simpleForm.setModule(ModuleSource.workflow.toString());
                simpleForm.setName(relateForm.getName());
                formIdByForm.put(oldRelateKey, simpleForm);
                log.info("入参oldRuleId: " + oldRuleId + "，oldRelateKey:" + oldRelateKey + ",newRelateKey:" + newRelateKey);
            }
            // The user is converted to an employee for the remote read; a null rule returns -1
            // before anything is copied.
            WdDataRule dataRuleEntity = wdBaseRest.getDataRule(oldRuleId, OrgUtil.transWeaUser2Employee(user));
            if (Objects.isNull(dataRuleEntity)) {
                return -1L;
            }
            log.info("入参oldRuleId: " + oldRuleId + "，srcid:" + dataRuleEntity.getSourceId() + ",destid:" + dataRuleEntity.getTargetFormId());
            // A source form that is not being remapped is keyed by its own id, so the copy keeps
            // the same source. For example, source 30 with map {10→20} adds 30 → SimpleForm(id
            // 30). If the lookup returns null, no entry is added.
            if (dataRuleEntity.getSourceId()!=null&&!refFormIdMap.keySet().contains(dataRuleEntity.getSourceId())) {
                log.info("入参oldRuleId: " + oldRuleId + "不包含来源表");
                //获取来源表单信息
                WfFormEntity relateForm = wfpFormUtil.getFormByRelateKey(dataRuleEntity.getSourceId(), user);
                if (relateForm != null) {
                    SimpleForm simpleForm = new SimpleForm();
                    simpleForm.setId(dataRuleEntity.getSourceId());
                    simpleForm.setModule(ModuleSource.workflow.toString());
                    simpleForm.setName(relateForm.getName());
                    formIdByForm.put(dataRuleEntity.getSourceId(), simpleForm);
                }
            }
            log.info("oldRuleId==" + oldRuleId+"封装表单对象耗时=="+(System.currentTimeMillis() - time));
            log.info("oldRuleId==" + oldRuleId+"formIdByForm=="+formIdByForm);
            log.info("oldRuleId==" + oldRuleId+"fieldMapping=="+refFieldMap);
            // This stays -1 when the remote copy throws an RpcException.
            long newRuleId = -1L;
            try {
                WeaverSentinelContext.setDowngradeType(false);
                // The copy runs as the user's simple-employee form, looked up by user id.
                newRuleId = wdBaseRest.copyDataRule(oldRuleId, formIdByForm, refFieldMap,
                        OrgUtil.getSimpleEmployeeById(user.getUserId()));
            } catch (RpcException e) {
                // No-provider and network failures log an extra Sentinel line; every RpcException
                // is then logged with its stack trace and -1 is returned.
                if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    log.error("remoteDataRuleService.copyDataRule WeaverDubboSentinel Trigger");
                }
                log.error("存新版--数据规则报错",e);
            }
            log.info("oldRuleId==" + oldRuleId+"=="+"newRuleId=="+newRuleId+"复制规则耗时=="+(System.currentTimeMillis() - time));
            return newRuleId;
        } catch (Exception e) {
            log.error("err",e);
            return -1L;
        }
    }

    /**
     * When refFieldMap is empty or null, the field lookup is skipped and oldFormDataSourceField
     * keeps whatever it held before the DTO is delegated.
     */
    public long copyDataRuleId(FmCopyConfigDto fmCopyConfigDto) {
        if ( MapUtils.isNotEmpty(fmCopyConfigDto.getRefFieldMap())) {
            Long oldWorkflowId = fmCopyConfigDto.getOldWorkflowId();
            WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
            wfFormFieldCondition.setFieldIdList(new ArrayList<>(fmCopyConfigDto.getRefFieldMap().keySet()));
            wfFormFieldCondition.setWorkflowId(oldWorkflowId);
            // Fetches the definitions of the old workflow's fields whose ids are the keys of
            // refFieldMap, queried as the DTO's user.
            List<WfFormFieldEntity> formFieldByCondition = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, fmCopyConfigDto.getUser().getUserId());
            // Keeps only fields with a positive dataSourceId. For example, field 1 (dataSourceId
            // 5) and field 2 (0) give [1].
            List<Long> dataSourceFieldIds = formFieldByCondition.stream().filter(v -> v.getDataSourceId() > 0L).map(WfFormFieldEntity::getId).collect(Collectors.toList());
            fmCopyConfigDto.setOldFormDataSourceField(dataSourceFieldIds);
        }
        // The mapping utility's result is returned unchanged.
        return fieldMappingUtil.copyFieldMappingConfig(fmCopyConfigDto);
    }

}
