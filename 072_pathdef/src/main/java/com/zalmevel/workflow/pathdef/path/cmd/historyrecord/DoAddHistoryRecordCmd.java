/*
 * Creates the history-record setting for one workflow from an entity the caller builds. The
 * command fills in id, tenant, timestamps, creator and a zero delete type, stores any selected
 * contexts through the multi-value helper, writes an audit log entry, then inserts the row. The
 * multi-value insert must come before the row insert because the key it returns replaces the
 * entity's context key. A non-positive key aborts with false before anything is logged or
 * inserted.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddHistoryRecordCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    private List<Map<String, Object>> multilOrgData;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Supplied through the two-argument constructor and changed in place by execute, so after the
     * call the caller's object carries the generated id and keys; execute requires it to be set.
     */
    private WfpHistoryRecordEntity wfpHistoryRecordEntity;

    @Autowired
    HistoryRecordDao historyRecordDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        wfpHistoryRecordEntity.setId(IdGenerator.generate());
        String currentTenantKey = user.getTenantKey();
        wfpHistoryRecordEntity.setTenantKey(currentTenantKey);
        wfpHistoryRecordEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpHistoryRecordEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // A freshly generated key seeds the multi-value insert below; when contexts are present it
        // is replaced by the key the helper returns.
        wfpHistoryRecordEntity.setContextMultiKey(IdGenerator.generate());
        // The creator comes from OrgUtil's current user, not from the user field given to the
        // constructor, while the tenant above comes from that field.
        wfpHistoryRecordEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
        wfpHistoryRecordEntity.setDeleteType(0);

        // A null or empty selectContexts skips the multi-value step, and the row keeps the
        // generated key set above.
        if(wfpHistoryRecordEntity.getSelectContexts() != null && !"".equals(wfpHistoryRecordEntity.getSelectContexts())){
            Object o = MultiDataUtilNew.excute(
                    wfpHistoryRecordEntity.getWorkflowId(),
                    DataTransUtil.getLongValue(wfpHistoryRecordEntity.getContextMultiKey()),
                    wfpHistoryRecordEntity.getSelectContexts(),
                    MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS,
                    MultiDataHandleTypeEnum.INSERT,
                    user
            );
            // For INSERT the helper's Object result is taken as a long key; a result of 0 or -1
            // means the contexts were not stored, and the command returns false with no log and no
            // insert.
            long result = (long) o;
            if(result <= 0){
                return false;
            }else{
                wfpHistoryRecordEntity.setContextMultiKey(result);
            }
            
        }
        // The log is written before the insert, so the entry exists whatever row count
        // insertSelective then reports.
        writeLog(null, wfpHistoryRecordEntity, WfLogOperateType.ADD);
        return historyRecordDao.insertSelective(wfpHistoryRecordEntity) > 0;
    }

    public DoAddHistoryRecordCmd( WfpHistoryRecordEntity wfpHistoryRecordEntity, WeaUser weaUser) {
        this.wfpHistoryRecordEntity = wfpHistoryRecordEntity;
        this.user =weaUser;
    }

    public DoAddHistoryRecordCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Builds an ADD log entry keyed by the workflow id with no old value; the target name is the
     * workflow name from the base info, or null when no base info exists for that id.
     */
    private void writeLog(WfpHistoryRecordEntity oldValue, WfpHistoryRecordEntity newValue, WfLogOperateType type) {
        // 新增日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_HISTORY);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "新增历史申请设置";
        desc = SystemEnv.getHtmlLabelName(74368L, desc);
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(Optional.ofNullable(comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId()))
                .map(info -> info.getWorkflowName()).orElse(null));
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
