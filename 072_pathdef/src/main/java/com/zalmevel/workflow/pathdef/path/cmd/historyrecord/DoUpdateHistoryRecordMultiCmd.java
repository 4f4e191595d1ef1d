/*
 * Updates a workflow's history-application settings inside one transaction. It loads the stored
 * row by workflow id, or by primary key when the workflow id is 0, and copies that row's id onto
 * the incoming entity. It then syncs the selected display fields into a multi-value record, after
 * turning the old selection into a comma-joined label text on the old entity for the operation
 * log. Finally it saves the result with a selective primary-key update and returns whether a row
 * changed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.HandleMultiUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class DoUpdateHistoryRecordMultiCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoUpdateHistoryRecordMultiCmd.class);
    /**
     * Incoming settings, set by the two-argument constructor and replaced during execute by the
     * entity returned from the multi-value helper.
     */
    private WfpHistoryRecordEntity wfpHistoryRecordEntity;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    HistoryRecordDao historyRecordDao;

    @Override
    @Transactional
    public Boolean execute(CommandContext commandContext) {
        //租户
        String currentTenantKey = user.getTenantKey();
        // Tenant and update time are stamped before any lookup, so both the logged new values and
        // the saved row carry them.
        wfpHistoryRecordEntity.setTenantKey(currentTenantKey);
        //更新时间
        wfpHistoryRecordEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        WfpHistoryRecordEntity wfpHistoryRecordEntityOld;
        // A workflow id of 0 means the caller identifies the row by primary key instead.
        if (wfpHistoryRecordEntity.getWorkflowId() != 0) {
            //根据流程id获取
            wfpHistoryRecordEntityOld = historyRecordDao.selectByWorkflowId(wfpHistoryRecordEntity.getWorkflowId(), currentTenantKey);
        } else {
            // 根据主键获取旧值
            wfpHistoryRecordEntityOld = historyRecordDao.selectByPrimaryKey(wfpHistoryRecordEntity.getId());
        }

        // The primary-key update at the end targets this id, so a caller that sent only a workflow
        // id still updates the stored row.
        wfpHistoryRecordEntity.setId(wfpHistoryRecordEntityOld.getId());
        //历史申请配置,同步更新多值记录
        try {
            //已有关联的申请字段
            Long contextMultiKey = wfpHistoryRecordEntityOld.getContextMultiKey();
            // A null or -1 key means no multi-value record exists yet. addData creates one from
            // the new selection and returns its key, and the old description is cleared because
            // there is no earlier selection to show.
            if (contextMultiKey == null || contextMultiKey == -1) { //执行新增操作
                contextMultiKey = MultiDataUtilNew.addData(wfpHistoryRecordEntity.getWorkflowId(),
                        wfpHistoryRecordEntity.getSelectContexts(), MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS, user);
                wfpHistoryRecordEntityOld.setOptLogDesc(null); //给描述字段赋null
            } else {
                //统计旧的关联的字段
                List<Long> oldContextNameIds = MultiDataUtilNew.getData(contextMultiKey, MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS, user);
                String oldName = "";
                for (Long id : oldContextNameIds) {
                    // Negative ids are system context codes resolved through SystemContext, and
                    // the others are form field ids resolved to field labels. For ids [-3, 15] the
                    // text becomes the context label, a comma, the field label, then a trailing
                    // comma.
                    if (id < 0) {
                        // The long is narrowed through its decimal text, so a value outside int
                        // range throws NumberFormatException, which the catch below rethrows.
                        Integer code = Integer.valueOf(id + "");
                        SystemContext nameContext = SystemContext.getSystemContext(code);
                        oldName += nameContext.getLaebel() + ",";
                    } else {
                        List<Long> fieldIds = new ArrayList<>();
                        fieldIds.add(id);
                        // Each field is looked up on its own, with one call per id.
                        List<WfFormFieldEntity> wfFieldList = wfpFormUtil.getWfFieldList(fieldIds, user);
                        String wfFieldsName = wfFieldList.stream().map(WfFormFieldEntity::getFieldLabel).collect(Collectors.joining(","));
                        oldName += wfFieldsName + ",";
                    }
                }
                // Drops the trailing comma; with no ids the text stays empty.
                if (StringUtils.isNotEmpty(oldName)) {
                    oldName = oldName.substring(0, oldName.length() - 1);
                }
                wfpHistoryRecordEntityOld.setOptLogDesc(oldName);
            }
            // The helper gets the key, the new comma-separated selection and the name of the key
            // property, and its return value becomes the entity that is logged and saved.
            String selectContexts = wfpHistoryRecordEntity.getSelectContexts();
            //流程id，关联多值key，新的值，多值字段名，实体
            wfpHistoryRecordEntity = (WfpHistoryRecordEntity) HandleMultiUtil.updateHelper(wfpHistoryRecordEntity.getWorkflowId(), contextMultiKey, selectContexts,
                    "contextMultiKey", WfpHistoryRecordEntity.class, wfpHistoryRecordEntity, MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS);
        } catch (Exception e) {
            // A failure in the multi-value sync is logged and rethrown, so the log entry and row
            // update below do not run.
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        // Logging runs after the sync, so the new values include what the helper returned, and it
        // runs in the same transaction as the update.
        writeLog(wfpHistoryRecordEntityOld, wfpHistoryRecordEntity, WfLogOperateType.UPDATE);
        int count = historyRecordDao.updateMultiByPrimaryKeySelective(wfpHistoryRecordEntity);
        // True when at least one row was changed.
        return count > 0;
    }

    public DoUpdateHistoryRecordMultiCmd(WfpHistoryRecordEntity wfpHistoryRecordEntity, WeaUser weaUser) {
        this.wfpHistoryRecordEntity = wfpHistoryRecordEntity;
        this.user = weaUser;
    }

    public DoUpdateHistoryRecordMultiCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied; the change is logged through writeLog.
        return null;
    }


    /**
     * 写日志
     */
    private void writeLog(WfpHistoryRecordEntity oldValue, WfpHistoryRecordEntity newValue, WfLogOperateType type) {
        // The target name falls back to null when no base info is found for the workflow, and the
        // description uses label 74367 with the Chinese text as fallback.
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_HISTORY);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "修改历史申请设置";
        desc = SystemEnv.getHtmlLabelName(74367, desc);
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(baseInfoEntity == null ? null : baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
