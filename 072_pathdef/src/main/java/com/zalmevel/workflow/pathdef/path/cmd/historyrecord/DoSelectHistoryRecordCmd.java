/*
 * Reads the history-record setting of one workflow for the user's tenant and fills its
 * selectContexts with a comma-joined list of the stored context ids. Rows whose data source is 1
 * and that still carry an old multi-value key are first converted by the transform helper, and the
 * entity it returns is used from then on. A missing row returns null. A null or zero context key,
 * or an empty id list, leaves selectContexts as it was loaded.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;
import com.zalmevel.workflow.pathdef.path.util.TransFormHisRecordUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSelectHistoryRecordCmd extends AbstractCommonCommand<WfpHistoryRecordEntity> {

    private long workflowId;
    @Autowired
    TransFormHisRecordUtil transFormHisRecordUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    HistoryRecordDao historyRecordDao;

    @Override
    public WfpHistoryRecordEntity execute(CommandContext commandContext)  {
        String currentTenantKey = user.getTenantKey();
        WfpHistoryRecordEntity wfpHistoryRecordEntity = historyRecordDao.selectByWorkflowId(workflowId,currentTenantKey);
        if (wfpHistoryRecordEntity != null) {
            // The key is captured before the conversion below, so the choice to query contexts
            // follows the loaded row, while the query itself reads the key from the entity that
            // may have been replaced.
            Long contextMultiKey = wfpHistoryRecordEntity.getContextMultiKey();

            if (1 == wfpHistoryRecordEntity.getDatasrc() && StringUtils.isNotBlank(wfpHistoryRecordEntity.getOldContextMultiKey())) {
                // 按旧的多值键转换记录
                wfpHistoryRecordEntity = transFormHisRecordUtil.transFormHisRecordsToFK(wfpHistoryRecordEntity.getOldContextMultiKey(), wfpHistoryRecordEntity.getId(), wfpHistoryRecordEntity.getWorkflowId(),user);
            }

            // Null or 0 means no context values were stored, so no lookup is made.
            if (null != contextMultiKey && contextMultiKey != 0) {
                Object obj = MultiDataUtilNew.excute(
                    wfpHistoryRecordEntity.getWorkflowId(),
                    wfpHistoryRecordEntity.getContextMultiKey(),
                    "",
                    MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS,
                    MultiDataHandleTypeEnum.SELECT,
                    user
                );
                if(obj != null){
                    // For SELECT the helper result is taken as a list of ids; [11, 12] becomes
                    // "11,12", and an empty list keeps the original value.
                    List<Long> result = (List<Long>)obj;
                    if(result.size() > 0){
                        wfpHistoryRecordEntity.setSelectContexts(StringUtils.join(result.toArray(), ","));
                    }
                }
                
            }

        }

        return wfpHistoryRecordEntity;
    }

    public DoSelectHistoryRecordCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    public DoSelectHistoryRecordCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }


}
