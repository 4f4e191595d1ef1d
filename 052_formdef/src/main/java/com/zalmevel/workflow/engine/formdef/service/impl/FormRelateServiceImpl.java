/*
 * Serves the records that tie a workflow to a relate key and relate type, for other engine code.
 * Most methods put their arguments into a command object and run it through the inherited
 * commandExecutor with the caller's user. A few query FormRelateDao directly by tenant key, and
 * the methods with no user parameter use the user field inherited from WeaService. The single-key
 * and type-defaulting overloads all lead into GetWorkflowIdsByRelateKeyCmd. The first relate form
 * of a workflow is also kept in BaseCache per workflow id.
 */
package com.zalmevel.workflow.engine.formdef.service.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.AddRelateFormCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.ClearRelateFormCacheCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.DeleteOrRecoverRelateFormCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.FormRelateBatchUpdateDelStateCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetFormRelateListByConditionCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormByIdsCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormByWfIdsAndRelateKeysCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormIdsCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormListCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetReleteFormByWfIdAndRelateKeyCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetReleteFormTypeByRelateKeyCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetWorkflowIdsByRelateKeyCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.IsRelateTeamApprovalFlowCmd;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.UpdateRelateKeyByWfIdAndTypeCmd;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 关联表单
 */
@Service
public class FormRelateServiceImpl extends WeaService implements FormRelateService {

    private static Logger log = LoggerFactory.getLogger(FormRelateServiceImpl.class);

    /**
     * Used by the methods that skip the command executor and query directly by tenant key and
     * relate type code.
     */
    @Autowired
    private FormRelateDao formRelateDao;
    /**
     * Read and written only by getFirstRelateForm in this class.
     */
    @Autowired
    private BaseCache baseCache;

    @Override
    public long addRelateForm(long workflowId, WfpRelateFormType relateType, long relateKey, WeaUser user) {

        // Only workflow id, relate type and relate key are set; the rest is left to
        // AddRelateFormCmd, whose long result is returned unchanged.
        WfpRelateFormEntity entity = new WfpRelateFormEntity();
        entity.setWorkflowId(workflowId);
        entity.setRelateType(relateType);
        entity.setRelateKey(relateKey);
        return commandExecutor.execute(new AddRelateFormCmd(entity, user));
    }

    @Override
    public WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user) {
        return commandExecutor.execute(new GetRelateFormCmd(relateFormId, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user) {
        // The 0 second argument is the only difference from getRelateFormWithDelete, which passes
        // -1 to the same command.
        return commandExecutor.execute(new GetRelateFormListCmd(workflowId, 0, user));
    }

    @Override
    public List<Long> getRelateFormIdsByRelateKey(long relateKey, WeaUser user) {
        return commandExecutor.execute(new GetRelateFormIdsCmd(relateKey, user));
    }

    @Override
    public WfpRelateFormType getRelateFormTypeByRelateKey(long relateKey, WeaUser user) {
        return commandExecutor.execute(new GetReleteFormTypeByRelateKeyCmd(relateKey, user));
    }

    @Override
    public WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(long workflowId, long relateKey, WeaUser user) {
        return commandExecutor.execute(new GetReleteFormByWfIdAndRelateKeyCmd(workflowId, relateKey, user));
    }

    @Override
    public List<Long> getWorkflowIdsByRelateKey(List<Long> relateKeys, WfpRelateFormType relateType, WeaUser user) {
        // The false flag is the active filter; only the four-argument single-key overload lets a
        // caller set it to true.
        return commandExecutor.execute(new GetWorkflowIdsByRelateKeyCmd(relateKeys, relateType, false, user));
    }

    @Override
    public List<Long> getWorkflowIdsByRelateKey(List<Long> relateKeys, WeaUser user) {
        // Same lookup with a null relate type handed to the command.
        return commandExecutor.execute(new GetWorkflowIdsByRelateKeyCmd(relateKeys, null, false, user));

    }

    @Override
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, WeaUser user) {
        // Wraps the key in a one-element list so it runs through the list overload; key 900
        // becomes [900].
        List<Long> relateKeys = new ArrayList<>();
        relateKeys.add(relateKey);
        return getWorkflowIdsByRelateKey(relateKeys, relateType, user);
    }

    @Override
    public long getWorkflowIdsByRelateKey(long relateKey, WeaUser user) {
        // -1 means no workflow was found. Only WEA_FORM relations are searched, and the first id
        // in command order wins: [12, 30] gives 12, while null or [] gives -1.
        long res = -1L;
        List<Long> workflowIds = getWorkflowIdsByRelateKey(relateKey, WfpRelateFormType.WEA_FORM, user);
        if (workflowIds != null && workflowIds.size() > 0) {
            res = workflowIds.get(0);
        }
        return res;
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user) {
        // Defaults to reading and filling the cache.
        return getFirstRelateForm(workflowId, true, user);
    }

    @Override
    public WfpRelateFormEntity getFirstRelateFormByWfIdAndDeleteType(long workflowId, List<Integer> deleteTypeList,
        WeaUser user) {
        // A non-empty delete-type list bypasses both cache and command and asks the DAO for the
        // user's tenant, so user must be non-null here. A null or empty list falls back to the
        // cached first-row lookup.
        if (deleteTypeList != null && deleteTypeList.size() != 0) {
            return formRelateDao.getRelateFormByWorkflowIdAndDeleteType(workflowId, deleteTypeList,
                user.getTenantKey());
        }
        return getFirstRelateForm(workflowId, user);
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, boolean useCache, WeaUser user) {
        // Entries sit under the module cache key, the fixed sub-key WORKFLOW_RELATE_FORM_WF and
        // the workflow id as a string (42 becomes "42"). A hit is returned only when useCache is
        // true; otherwise the list is reloaded.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM_WF",
            DataTransUtil.null2String(workflowId))
            && useCache) {
            return (WfpRelateFormEntity)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM_WF",
                DataTransUtil.null2String(workflowId));
        } else {
            List<WfpRelateFormEntity> relateFormList = getRelateFormList(workflowId, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                // Only the first row is used. A null first row is returned without being cached.
                // With useCache false, a fresh row is returned but not stored, so any older cache
                // entry stays.
                WfpRelateFormEntity relateForm = relateFormList.get(0);
                if (relateForm != null && useCache) {
                    baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM_WF",
                        DataTransUtil.null2String(workflowId), relateForm);
                }
                return relateForm;
            }
        }
        // Reached only for a null or empty list; a miss is never cached, so the next call queries
        // again.
        return null;
    }

    @Override
    public boolean clearRelateFormCacheByWfIds(List<Long> workflowIds, WeaUser user) {
        return commandExecutor.execute(new ClearRelateFormCacheCmd(workflowIds, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormWithDelete(long workflowId, WeaUser user) {
        // Same command as getRelateFormList, with -1 in place of 0 as its second argument.
        return commandExecutor.execute(new GetRelateFormListCmd(workflowId, -1, user));
    }

    @Override
    public boolean isRelateTeamApprovalFlow(long relateKey, WeaUser user) {
        return commandExecutor.execute(new IsRelateTeamApprovalFlowCmd(relateKey, user));
    }

    @Override
    public boolean deleteOrRecoverRelateForm(long relateFormId, int deleteType, WeaUser user) {
        return commandExecutor.execute(new DeleteOrRecoverRelateFormCmd(relateFormId, deleteType, user));
    }

    @Override
    public long getRelateFormId(long workflowId, long relateKey, WfpRelateFormType relateFormType, WeaUser user) {
        // relateFormType must be non-null, because its code string is what the DAO matches,
        // together with tenant key and WFP schema name.
        String relateType = relateFormType.getCode();
        Long relateFormId = formRelateDao.getRelateFormIdByWfIdRelateKeyAndRelateType(workflowId, relateKey, relateType,
            user.getTenantKey(), ModuleUtil.getWfpSchema());
        // Null and non-positive ids both become -1: null gives -1, 0 gives -1, 57 gives 57.
        return relateFormId == null ? -1L : relateFormId > 0 ? relateFormId : -1L;
    }

    @Override
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, boolean isActive,
        WeaUser user) {
        List<Long> relateKeys = new ArrayList<>();
        relateKeys.add(relateKey);
        // Unlike the three-argument single-key overload, this one takes the active flag from the
        // caller.
        return commandExecutor.execute(new GetWorkflowIdsByRelateKeyCmd(relateKeys, relateType, isActive, user));
    }

    @Override
    public List<Long> getActiveWfIdListByWorkflowId(long workflowId, WeaUser user) {
        List<Long> res = new ArrayList<>();
        // A non-positive workflow id returns an empty list without any query.
        if (workflowId > 0) {
            // Reads rows including those fetched with the -1 filter; only the first row's relate
            // key and type are used.
            List<WfpRelateFormEntity> relateFormList = getRelateFormWithDelete(workflowId, user);
            if (relateFormList != null && relateFormList.size() > 0) {
                WfpRelateFormEntity relateForm = relateFormList.get(0);
                long formId = relateForm.getRelateKey();
                // Finds active workflows sharing that key and type, then drops the starting
                // workflow. For example, workflow 5 with key 900 and active workflows [5, 8, 11]
                // yields [8, 11]. The boxed Long id unboxes in the comparison, so ids match by
                // value.
                res = getWorkflowIdsByRelateKey(formId, relateForm.getRelateType(), true, user);
                res.removeIf(id -> id == workflowId);
            }
        }
        return res;
    }

    @Override
    public Boolean batchUpdateDelState(List<Long> workflowIds, Integer deleteType, WeaUser user) {
        // Workflow ids and delete type travel to the command in one condition object.
        FormRelateCondition condition = new FormRelateCondition();
        condition.setWorkflowIds(workflowIds);
        condition.setDeleteType(deleteType);
        return commandExecutor.execute(new FormRelateBatchUpdateDelStateCmd(condition, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormListByCondition(FormRelateCondition condition, WeaUser user) {
        return commandExecutor.execute(new GetFormRelateListByConditionCmd(condition, user));
    }

    @Override
    public List<Long> getNoWeaFormWfIdList(FormRelateCondition condition, WeaUser user) {
        List<Long> res = new ArrayList<>();
        // Both arguments are required; a null in either throws IllegalArgumentException instead of
        // returning an empty list.
        if (condition != null && user != null) {
            List<WfpRelateFormEntity> relateFormList = getNoWeaFormList(condition, user);
            // distinct keeps the first occurrence, so a workflow with several non-WEA_FORM rows
            // appears once, in list order.
            res = relateFormList.stream().map(WfpRelateFormEntity::getWorkflowId).distinct()
                .collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        return res;
    }

    @Override
    public List<Long> getNoWeaAndExternalFormWfIdList(FormRelateCondition condition, WeaUser user) {
        if (condition != null && user != null) {
            List<WfpRelateFormEntity> relateFormList = getNoWeaFormList(condition, user);
            // Same as getNoWeaFormWfIdList, but rows flagged as external forms are dropped before
            // ids are collected.
            return relateFormList.stream().filter(item -> !item.isExternalForm())
                .map(WfpRelateFormEntity::getWorkflowId).distinct().collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException("condition and user must be not null");
        }
    }

    private List<WfpRelateFormEntity> getNoWeaFormList(FormRelateCondition condition, WeaUser user) {
        // Changes the caller's condition in place: relate type WEA_FORM plus the not-equal flag
        // asks for every other relate type, and the caller sees both fields changed afterwards.
        condition.setRelateType(WfpRelateFormType.WEA_FORM);
        condition.setRelateTypeNotEq(true);
        List<WfpRelateFormEntity> relateFormList = getRelateFormListByCondition(condition, user);
        // A null or empty result becomes a new empty list, so both callers can stream it without a
        // null check.
        if (relateFormList != null && !relateFormList.isEmpty()) {
            return relateFormList;
        }
        return new ArrayList<>();
    }

    @Override
    public long updateRelateKeyByWfIdAndRelateType(long workflowId, long relateKey,
        WfpRelateFormType wfpRelateFormType, WeaUser user) {
        return commandExecutor
            .execute(new UpdateRelateKeyByWfIdAndTypeCmd(workflowId, relateKey, wfpRelateFormType, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormByIds(List<Long> relateFormIds, long workflowId) {
        // With no user parameter, the command gets the user field inherited from WeaService, as do
        // the methods below.
        return commandExecutor.execute(new GetRelateFormByIdsCmd(relateFormIds, workflowId, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormByWfIdsAndRelateKeys(FormRelateCondition condition) {
        return commandExecutor.execute(new GetRelateFormByWfIdsAndRelateKeysCmd(condition, user));
    }

    @Override
    public List<WfpRelateFormEntity> getRelateFormByRelateKeyAndType(long relateKey, WfpRelateFormType relateType) {
        // Goes straight to the DAO, scoped to the inherited user's tenant key; relateType must be
        // non-null.
        return formRelateDao.getRelateFormByRelateKeyAndType(relateKey, relateType.getCode(), user.getTenantKey());
    }

    @Override
    public boolean isRefByFormRange(long relateKey, WfpRelateFormType relateType) {
        // True once the DAO counts at least one matching form-range row for this key, type and
        // tenant.
        return formRelateDao.getFormRangeTotal(relateKey, relateType.getCode(), user.getTenantKey()) > 0;
    }

    @Override
    public Map<Long, List<WfpRelateFormEntity>> getRelateFormByRelateKeys(List<Long> relateKeys,
        WfpRelateFormType relateType) {
        // Null or empty keys return an empty map without touching the DAO.
        if (relateKeys == null || relateKeys.size() == 0) {
            return new HashMap<>();
        }
        List<WfpRelateFormEntity> relateFormList =
            formRelateDao.getRelateFormByRelateKeys(relateKeys, relateType.getCode(), user.getTenantKey());
        // Groups rows by relate key, so keys with no rows are absent from the map. For example,
        // rows (key 3, wf 1), (key 3, wf 2) and (key 4, wf 1) give {3: two rows, 4: one row}.
        return relateFormList.stream().collect(Collectors.groupingBy(WfpRelateFormEntity::getRelateKey));
    }
}
