/*
 * Deletes the reject-reason options whose ids arrive as one comma-separated string, limited to the
 * user's tenant, and writes one delete log entry holding the removed rows. execute reads the rows
 * first, then deletes them with the current date, so the log gets the values from before the
 * delete. It returns a map with the affected row count under "row" and a boolean under "status".
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * description: 删除选定的退回原因选项
 **/
public class DeleteRejectReasonOptionCmd extends AbstractCommonCommand<Map<String, Object>> {

    //待删除的ids
    private String ids;

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    public DeleteRejectReasonOptionCmd(String ids, WeaUser user) {
        this.ids = ids;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // -1 stays as the result when ids is the empty string, so "status" comes back false and
        // nothing is deleted.
        long row = -1L;
        //删除指定id的原因
        List<WfpRejectReasonOptionEntity> deleteData = null;
        if(!"".equals(ids)){
            // Each piece is trimmed and parsed, so "3, 7" becomes [3, 7]; a blank or non-numeric
            // piece, as in "3,,7", makes Long.parseLong throw.
            List<Long> idListData = Arrays.stream(ids.split(",")).map(id -> Long.parseLong(id.trim())).collect(Collectors.toList());
            //查询即将删除的原因数据
            deleteData = rejectReasonOptionDao.getRejectReasonOptionListByIds(idListData,user.getTenantKey());
            // The lookup above must run before this delete, or the log would have no rows left to
            // record.
            row = rejectReasonOptionDao.deleteSelectedOption(idListData,user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        // Runs even when ids was empty; writeDeleteLog skips a null or empty list.
        writeDeleteLog(deleteData);

        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        // Zero affected rows still counts as success, since only the -1 start value gives false.
        result.put("status", (row >= 0 ? true : false));
        return result;
    }

    //写日志
    private void writeDeleteLog(List<WfpRejectReasonOptionEntity> oldValues) {
        if (null != oldValues && oldValues.size() != 0) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.WFP_REJECT_REASON_OPTION);
            logEntity.setOperateType(WfLogOperateType.DELETE);
            // The log target is the lower-case tenant key, not an option id.
            logEntity.setTargetId(user.getTenantKeyLower());
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(144404,"退回原因选项维护"));
            // Both maps start empty; the loop fills only old values, because a delete leaves no
            // new values.
            logEntity.setOldValues(new HashMap<>());
            logEntity.setNewValues(new HashMap<>());
            for(WfpRejectReasonOptionEntity oldValue : oldValues){
                // Adds each deleted option to the old values under its own id, with the same
                // maintenance label.
                logEntity.setOldValues(oldValue,
                        SystemEnv.getHtmlLabelName(144404,"退回原因选项维护"),
                        DataTransUtil.null2String(oldValue.getId()),user.getTenantKeyLower(),true);

            }
            // One log entry covers the whole batch, however many options were removed.
            WfpLogCommonUtil.writeLog(logEntity);
        }
    }
}
