/*
 * Saves the document-share configuration of one workflow for the current user's tenant and then
 * writes an operation log entry. It inserts a new row when none is stored for the workflow and
 * updates the stored row otherwise. Before either write, getContextIds turns the selected form
 * fields into context field ids, and those ids are kept as a multi-data group whose key is set on
 * the entity as formFieldMultiKey. writeLog then compares the previously stored config with the
 * new one, rebuilding the old field list from its stored group so that both sides show readable
 * field names and forbid-edit text.
 */
package com.zalmevel.workflow.engine.pathset.cmd.docshare;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.docshare.WfpDocShareConfigDao;
import com.zalmevel.workflow.engine.pathset.entity.docshare.DocShareConfigLogEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveDocShareConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * The caller's entity is changed in place. Id, creator, timestamps, tenant key, multi-data key
     * and field log string are set on it before it is saved and logged.
     */
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;
    @Autowired
    private WfpDocShareConfigDao wfpDocShareConfigDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * user is a field of the command base class. Every later step reads it for the tenant key and
     * passes it to the service calls.
     */
    public SaveDocShareConfigCmd(WfpDocShareConfigEntity wfpDocShareConfigEntity,WeaUser user){
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
        this.user = user;
    }

    /**
     * No log context is supplied; this command records its own log through writeLog at the end of
     * execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // This lookup by workflow id and tenant decides between the insert and update branches.
        // The result is also kept as the old side of the log.
        WfpDocShareConfigEntity oldValue = this.wfpDocShareConfigDao.getDocShareConfig(wfpDocShareConfigEntity.getWorkflowId(),user.getTenantKey());
        if (oldValue == null){
            // A new row gets a generated id, the current user as creator and the current time. The
            // tenant key always comes from the user, never from the incoming entity.
            this.wfpDocShareConfigEntity.setId(IdGenerator.generate());
            this.wfpDocShareConfigEntity.setCreator(user.getUserId());
            this.wfpDocShareConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            this.wfpDocShareConfigEntity.setTenantKey(user.getTenantKey());
            List<Long> contextIds = this.getContextIds(wfpDocShareConfigEntity);
            // A multi-data group is created only when at least one field was selected, so a config
            // with no fields is inserted without a formFieldMultiKey.
            if (contextIds.size() > 0){
                long formFieldMultiKey = MultiDataUtilNew.addData(wfpDocShareConfigEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD,
                        user);
                wfpDocShareConfigEntity.setFormFieldMultiKey(formFieldMultiKey);
            }
            wfpDocShareConfigDao.addDocShareConfig(wfpDocShareConfigEntity);
        }else{
            this.wfpDocShareConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            this.wfpDocShareConfigEntity.setTenantKey(user.getTenantKey());
            List<Long> contextIds = this.getContextIds(wfpDocShareConfigEntity);
            // If the stored row already has a positive key, that group is overwritten with the new
            // id list, even when the list is empty. This keeps the same key instead of creating a
            // new group.
            if (oldValue.getFormFieldMultiKey() != null && oldValue.getFormFieldMultiKey() > 0L) {
                MultiDataUtilNew.updateData(wfpDocShareConfigEntity.getWorkflowId(),oldValue.getFormFieldMultiKey(),contextIds, MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD,
                        user);
            } else if (contextIds.size() > 0){
                long formFieldMultiKey = MultiDataUtilNew.addData(wfpDocShareConfigEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD,
                        user);
                wfpDocShareConfigEntity.setFormFieldMultiKey(formFieldMultiKey);
            }
            wfpDocShareConfigDao.updateDocShareConfig(wfpDocShareConfigEntity);
        }

        //日志记录
        writeLog(oldValue, wfpDocShareConfigEntity);

        return true;
    }
    /**
     * Looks up the workflow's first related form, using relateId -1 when there is none. It stores
     * the chosen field names comma-joined as formFieldLogStr and registers the field ids as
     * DOC_SHARE context fields. A null or empty browser list returns an empty list and leaves
     * formFieldLogStr untouched.
     */
    private List<Long> getContextIds(WfpDocShareConfigEntity wfpDocShareConfigEntity){
        long workflowId = wfpDocShareConfigEntity.getWorkflowId();
        List<Map<String, Object>> formFieldBrowsers = wfpDocShareConfigEntity.getFormFieldBrowser();
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
        WfpRelateFormEntity firstRelateForm = formRelateService.getFirstRelateForm(workflowId, user);
        long relateId = -1l;
        if (null != firstRelateForm){
            relateId = firstRelateForm.getId();
        }
        if (null != formFieldBrowsers && formFieldBrowsers.size()>0){
            // Each browser entry is a map read by its "name" and "id" keys. For example, entries
            // {id "11", name "Title"} and {id "12", name "Amount"} give formFieldLogStr
            // "Title,Amount" and fieldIds ["11","12"].
            List<String> fieldNames = formFieldBrowsers.stream().map(formField -> DataTransUtil.null2String(formField.get("name"))).collect(Collectors.toList());
            wfpDocShareConfigEntity.setFormFieldLogStr(StringUtils.join(fieldNames, ","));
            List<String> fieldIds = formFieldBrowsers.stream().map(formField -> DataTransUtil.null2String(formField.get("id"))).collect(Collectors.toList());
            ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
            Map<String, Long> contextMap = contextService.batchAddContextField(workflowId, relateId, fieldIds, ContextUsageScene.DOC_SHARE, user);
            // The ids are the values of the map returned by batchAddContextField, in that map's
            // iteration order.
            return new ArrayList<>(contextMap.values());
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * The early return covers only the case where both values are null. The rest of the method
     * dereferences newValue, and execute always passes its non-null entity.
     */
    private void writeLog(WfpDocShareConfigEntity oldValue, WfpDocShareConfigEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_DOCSHARE_SET);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // Only an update whose old row has a positive key gets its field names rebuilt, from the
        // labels of the stored context ids. This gives the old side a field list to set beside the
        // new formFieldLogStr.
        if (oldValue != null && oldValue.getFormFieldMultiKey() != null && oldValue.getFormFieldMultiKey() > 0L) {
            List<Long> contextIdList = MultiDataUtilNew.getData(oldValue.getFormFieldMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD, user);
            ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
            List<WfpContextFieldEntity> wfpContextFieldEntities = contextService.getContextFieldByIds(contextIdList, user);
            List<String> fieldNames = wfpContextFieldEntities.stream().map(WfpContextFieldEntity::getFieldLabel).collect(Collectors.toList());
            oldValue.setFormFieldLogStr(StringUtils.join(fieldNames, ","));
        }
        DocShareConfigLogEntity oldLog = null;
        if (Objects.nonNull(oldValue)) {
            oldLog = new DocShareConfigLogEntity();
            // Copies the matching properties onto a log entity, and then the readable forbid-edit
            // text is added.
            BeanUtils.copyProperties(oldValue, oldLog);
            oldLog.setForbidEditLogStr(getForbidEditLogStr(oldValue.getReadonlyForbidEdit(), oldValue.getEditForbidEdit()));
        }
        DocShareConfigLogEntity newLog = null;
        if (Objects.nonNull(newValue)) {
            newLog = new DocShareConfigLogEntity();
            BeanUtils.copyProperties(newValue, newLog);
            newLog.setForbidEditLogStr(getForbidEditLogStr(newValue.getReadonlyForbidEdit(), newValue.getEditForbidEdit()));
        }

        // The log type is ADD when no row existed before and UPDATE otherwise.
        logEntity.setOperateType(null == oldLog ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldLog);
        logEntity.setNewValues(newLog);
        // 记录日志
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Builds localized text from two flags, where only the value 1 counts as set. (1,1) gives the
     * read-only label, "、", then the editable label; (0,1) gives only the editable label; (0,0)
     * gives an empty string.
     */
    private String getForbidEditLogStr(int readonlyForbidEdit, int editForbidEdit){
        StringBuffer stringBuffer = new StringBuffer();
        // 字段只读时
        if (1 == readonlyForbidEdit){
            stringBuffer.append(SystemEnv.getHtmlLabelName(233633L, "字段只读时"));
        }
        // The separator is added only when both labels are present.
        if (1==readonlyForbidEdit && 1 == editForbidEdit){
            stringBuffer.append("、");
        }
        if (1==editForbidEdit){
            stringBuffer.append(SystemEnv.getHtmlLabelName(233646L, "字段可编辑时"));
        }
        return stringBuffer.toString();
    }
}
