/*
 * Saves and reads a workflow's import approval settings by running commands on the inherited
 * commandExecutor, and writes an operation log entry on each save. saveImportConfig first loads
 * any stored settings. With none, it adds a new record; otherwise it updates the existing one. In
 * both cases the selected form fields are turned into a multi-value key through MultiDataUtilNew
 * and into a comma-joined display name. getWfpImportApprovalSetData goes the other way, resolving
 * a stored key back into field entities.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.cmd.importset.BatchUpdImportDelTypeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.importset.DoAddImportApprovalSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.importset.DoUpdateImportSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.importset.GetAllImportApprovalSetDatasCmd;
import com.zalmevel.workflow.pathdef.path.cmd.importset.GetImportApprovalSetDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.importset.GetImportApprovalSetFormCmd;
import com.zalmevel.workflow.pathdef.path.services.ImportApprovalService;
import com.zalmevel.workflow.pathdef.path.util.ImportApprovalSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ImportApprovalServiceImpl extends WeaService implements ImportApprovalService {

    private static Logger logger = LoggerFactory.getLogger(ImportApprovalServiceImpl.class);

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Supplies the workflow's base info, whose workflow name labels each log entry.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Resolves a stored multi-value key back into field entities, both when settings are read and
     * when the old display name is rebuilt for the log.
     */
    @Autowired
    ImportApprovalSetUtil importApprovalSetUtil;

    @Override
    public WeaForm getImportConfigForm(long workflowId) {
        return commandExecutor.execute(new GetImportApprovalSetFormCmd(workflowId, user));
    }

    @Override
    public Boolean saveImportConfig(WfpImportApprovalSetEntity wfpImportApprovalSetEntity) {
        // Any exception from loading, logging or saving is caught below and turned into false, so
        // callers only ever get a Boolean result.
        try {
            // 日志实体对象
            WfpLogEntity logEntity = new WfpLogEntity();
            // 获取原始导入设置数据
            WfpImportApprovalSetEntity oldApprovalSetEntity = commandExecutor.execute(new GetImportApprovalSetDataCmd(wfpImportApprovalSetEntity.getWorkflowId(), user));

            long workflowId = wfpImportApprovalSetEntity.getWorkflowId();
            // A null result here would throw on getWorkflowName and end in the catch, so the save
            // returns false.
            WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
            logEntity.setSmallType(WfpLogSmallType.IMPORT_APPROVAL_SET);
            logEntity.setTargetId(workflowId + "");
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
            // 尚无原始设置时新增
            if (oldApprovalSetEntity == null) {
                //不需要上报的字段对应的上下文多值Key
                List<WfFormFieldEntity> fieldBrowserValue = wfpImportApprovalSetEntity.getFieldBrowserValue();
                // The add path creates a multi-value record only when at least one field is
                // chosen. With none, notNeedToReportField and the display name keep whatever the
                // caller sent.
                if (fieldBrowserValue != null && fieldBrowserValue.size() > 0) {
                    Long contextIdsMultiKey = getnotNeedToReportFieldMulitKey(workflowId, fieldBrowserValue, WfLogOperateType.ADD, null);
                    wfpImportApprovalSetEntity.setNotNeedToReportField(contextIdsMultiKey);
                    //不需要上报的字段显示名称
                    String cnName = getnotNeedToReportFieldName(fieldBrowserValue);
                    wfpImportApprovalSetEntity.setFieldBrowserCnValue(cnName);
                }
                // 设置日志相关信息-新增
                logEntity.setOperateType(WfLogOperateType.ADD);
                logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(94815, "新增导入审批设置"));
                logEntity.setOldValues(null);
                logEntity.setNewValues(wfpImportApprovalSetEntity);
                // The log is written before the add command runs, so an entry exists even if the
                // add then fails or returns false.
                WfpLogUtil.writeLog(logEntity);
                //保存数据
                return commandExecutor.execute(new DoAddImportApprovalSetCmd(wfpImportApprovalSetEntity, user));
            }

            //不需要上报的字段对应的多值Key
            Long notNeedToReportField = wfpImportApprovalSetEntity.getNotNeedToReportField();
            // A null selection becomes an empty list so that the name builder below can iterate
            // it; an empty list gives an empty display name.
            List<WfFormFieldEntity> fieldBrowserValue = wfpImportApprovalSetEntity.getFieldBrowserValue() != null
                    ? wfpImportApprovalSetEntity.getFieldBrowserValue() : new ArrayList<>();


            //原始不需要上报的字段对应的字段显示名称
            Long OldNotNeedToReportField = oldApprovalSetEntity.getNotNeedToReportField();
            // The old display name is rebuilt from the stored key only so that the log's old
            // values show readable field names.
            if (OldNotNeedToReportField != null) {
                List<WfFormFieldEntity> oldBrowserValue = importApprovalSetUtil.getBrowserValueByForeignKey(OldNotNeedToReportField,
                        MultiDataSceneEnum.IMPORT_APPROVAL_SET, user);
                String oldNotNeedToReportFieldName = getnotNeedToReportFieldName(oldBrowserValue);
                oldApprovalSetEntity.setFieldBrowserCnValue(oldNotNeedToReportFieldName);
            }
            // Stays -1 when the request carries no usable key and selects no fields.
            Long contextIdsMultiKey = -1L;

            // A request key other than null or -1 means existing rows: they are rewritten with the
            // current selection, even an empty one. For example, key 57 with fields [3, 8] gives
            // updateData(workflowId, 57, [3, 8]), while key -1 with field [3] gives addData and a
            // new key.
            if (notNeedToReportField != null && notNeedToReportField != -1) {
                contextIdsMultiKey = getnotNeedToReportFieldMulitKey(workflowId, fieldBrowserValue, WfLogOperateType.UPDATE, wfpImportApprovalSetEntity.getNotNeedToReportField());
            } else if (fieldBrowserValue != null && !fieldBrowserValue.isEmpty()) {
                contextIdsMultiKey = getnotNeedToReportFieldMulitKey(workflowId, fieldBrowserValue, WfLogOperateType.ADD, null);
            }

            //不需要上报的字段对应的多值Key
            wfpImportApprovalSetEntity.setNotNeedToReportField(contextIdsMultiKey);
            // 设置日志相关信息-修改
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(94816, "修改导入审批设置"));
            logEntity.setOldValues(oldApprovalSetEntity);
            logEntity.setNewValues(wfpImportApprovalSetEntity);

            //不需要上报的字段显示名称
            String cnName = getnotNeedToReportFieldName(fieldBrowserValue);
            wfpImportApprovalSetEntity.setFieldBrowserCnValue(cnName);

            // 写入日志
            WfpLogUtil.writeLog(logEntity);
            //保存数据
            return commandExecutor.execute(new DoUpdateImportSetCmd(wfpImportApprovalSetEntity, user));

        } catch (Exception e) {
            // Errors are only logged here; the caller sees false with no detail.
            logger.error("Exception", e);
            return false;
        }
    }

    @Override
    public WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflowId, WeaUser user) {
        // The settings are looked up with the service's own user field, while the multi-value
        // lookup below uses the user parameter.
        WfpImportApprovalSetEntity wfpImportApprovalSetEntity = commandExecutor.execute(new GetImportApprovalSetDataCmd(workflowId, this.user));
        if (null != wfpImportApprovalSetEntity) {
            Long notNeedToReportField = wfpImportApprovalSetEntity.getNotNeedToReportField();
            // Only positive keys are resolved, so null, 0 or -1 leave fieldBrowserValue unset.
            if (null != notNeedToReportField && notNeedToReportField > 0) {
                // 根据外键从多值表获取浏览资料字段数据
                List<WfFormFieldEntity> list = importApprovalSetUtil.getBrowserValueByForeignKey(notNeedToReportField,
                        MultiDataSceneEnum.IMPORT_APPROVAL_SET, user);
                wfpImportApprovalSetEntity.setFieldBrowserValue(list);
            }
        } else {
            // When no settings are stored, an empty entity is returned instead of null, so callers
            // need no null check.
            wfpImportApprovalSetEntity = new WfpImportApprovalSetEntity();
        }

        return wfpImportApprovalSetEntity;
    }

    /**
     * @title 获取所有已经配置的导入审批集集合
     * @return java.util.List<java.lang.Long>
     */
    @Override
    public List<Long> getAllImportApprovalSetDatas(WeaUser user) {
        // Returns the command's result directly; the list holds Long values as declared.
        return commandExecutor.execute(new GetAllImportApprovalSetDatasCmd(user));
    }

    @Override
    public boolean batchUpdDelType(List<Long> workflowIds, Long notNeedToReportField, WeaUser user) {
        return commandExecutor.execute(new BatchUpdImportDelTypeCmd(workflowIds, notNeedToReportField, user));
    }

    /**
     * Maps the fields to their ids and stores them under the IMPORT_APPROVAL_SET scene. UPDATE
     * rewrites the rows under oldContextIdsMultiKey, ADD creates rows and returns their new key,
     * and any other type returns -1. fieldBrowserValue must not be null, because it is streamed
     * directly.
     */
    private Long getnotNeedToReportFieldMulitKey(Long workflowId, List<WfFormFieldEntity> fieldBrowserValue, WfLogOperateType type, Long oldContextIdsMultiKey) {
        List<Long> fieldIdList = fieldBrowserValue.stream().map(WfFormFieldEntity::getId).collect(Collectors.toList());
        Long contextIdsMultiKey = -1L;
        switch (type) {
            case UPDATE:
                contextIdsMultiKey = MultiDataUtilNew.updateData(workflowId, oldContextIdsMultiKey, fieldIdList, MultiDataSceneEnum.IMPORT_APPROVAL_SET, user);
                break;
            case ADD:
                contextIdsMultiKey = MultiDataUtilNew.addData(workflowId, fieldIdList, MultiDataSceneEnum.IMPORT_APPROVAL_SET, user);
            default:
        }
        return contextIdsMultiKey;
    }

    /**
     * Joins the field names with commas: ["Amount", "Date"] gives "Amount,Date", and an empty list
     * gives "". A null name becomes the text "null" through string concatenation.
     */
    private String getnotNeedToReportFieldName(List<WfFormFieldEntity> fieldBrowserValue) {
        String lastName = "";
        for (WfFormFieldEntity entity : fieldBrowserValue) {
            String name = entity.getName();
            lastName += name + ",";
        }
        if (lastName.isEmpty()) {
            return "";
        }
        // Drops the trailing comma added after the last name.
        lastName = lastName.substring(0, lastName.length() - 1);
        return lastName;
    }


}
