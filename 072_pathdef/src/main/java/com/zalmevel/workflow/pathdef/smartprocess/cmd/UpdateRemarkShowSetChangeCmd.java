/*
 * Saves a workflow's system remark display settings into its smart relation record, scoped to the
 * current user's tenant. The constructor reads four request values once into fields. execute then
 * loads the existing record and either inserts a new one or updates a copy of the old one. It
 * builds a readable summary of the three flags through getRemarkShowController and passes the old
 * and new records to writeLog. A missing old record is what makes the log entry an add rather than
 * an update.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 变更智能审批中的系统批注设置
 */
public class UpdateRemarkShowSetChangeCmd extends AbstractCommand<Map<String,Object>> {

    /**
     * Workflow whose relation record is read and written; it is also used as the log target id.
     */
    private long workflowId;
    /**
     * These three flags are compared with 1 (ruleShowRemark also with 2) when the summary text is
     * built; any other value reads as the off label.
     */
    private int remarkShowOpen;
    private int ruleShowRemark;
    private int remarkRuleUser;

    /**
     * Reads and writes the per-workflow relation record.
     */
    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;

    /**
     * Used only by writeLog to look up the workflow name for the log entry.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;


    /**
     * Copies the four settings out of params and keeps user in the inherited field, which later
     * supplies the tenant key and the creator id.
     */
    public UpdateRemarkShowSetChangeCmd(Map<String,Object> params, WeaUser user){
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        int remarkShowOpen = DataTransUtil.getIntValue(params.get("remarkShowOpen"));
        int ruleShowRemark = DataTransUtil.getIntValue(params.get("ruleShowRemark"));
        int remarkRuleUser = DataTransUtil.getIntValue(params.get("remarkRuleUser"));
        this.workflowId = workflowId;
        this.remarkShowOpen = remarkShowOpen;
        this.ruleShowRemark = ruleShowRemark;
        this.remarkRuleUser = remarkRuleUser;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // The lookup uses the workflow id and the user's tenant key; null means no record exists
        // yet, which selects the insert branch and an ADD log entry.
        WfpSmartRelationEntity oldWfpSmartRelationEntity = wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId, user.getTenantKey());

        WfpSmartRelationEntity newWfpSmartRelationEntity = new WfpSmartRelationEntity();

        if(oldWfpSmartRelationEntity == null){
            // A fresh record gets a generated id, both timestamps set to now, zero for the
            // update-table and delete flags, and the current user as creator.
            newWfpSmartRelationEntity.setCheckUpdateTable(0);
            newWfpSmartRelationEntity.setWorkflowId(workflowId);
            newWfpSmartRelationEntity.setId(IdGenerator.generate());
            newWfpSmartRelationEntity.setCreateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setUpdateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setDeleteType(0);
            newWfpSmartRelationEntity.setTenantKey(user.getTenantKey());
            newWfpSmartRelationEntity.setCreator(user.getUserId());
            newWfpSmartRelationEntity.setRemarkShowOpen(remarkShowOpen);
            newWfpSmartRelationEntity.setRuleShowRemark(ruleShowRemark);
            newWfpSmartRelationEntity.setRemarkRuleUser(remarkRuleUser);
            StringBuffer remarkShowController = getRemarkShowController(remarkShowOpen,ruleShowRemark,remarkRuleUser);
            newWfpSmartRelationEntity.setRemarkShowController(remarkShowController.toString());
            // 插入数据
            wfpSmartRelationDao.insertWfpSmartRelationEntity(newWfpSmartRelationEntity);
        } else {
            // Copying first carries over the columns this command does not change, such as id,
            // creator and create time, so the logged new value is the full record.
            BeanUtils.copyProperties(oldWfpSmartRelationEntity,newWfpSmartRelationEntity);
            // Rebuild the old summary from the stored flags so the log compares old and new values
            // in the same text form; this changes only the in-memory old object.
            StringBuffer oldRemarkShowController = getRemarkShowController(oldWfpSmartRelationEntity.getRemarkShowOpen(),oldWfpSmartRelationEntity.getRuleShowRemark(),oldWfpSmartRelationEntity.getRemarkRuleUser());
            oldWfpSmartRelationEntity.setRemarkShowController(oldRemarkShowController.toString());
            // 修改内容
            newWfpSmartRelationEntity.setWorkflowId(workflowId);
            newWfpSmartRelationEntity.setRemarkShowOpen(remarkShowOpen);
            newWfpSmartRelationEntity.setRuleShowRemark(ruleShowRemark);
            newWfpSmartRelationEntity.setRemarkRuleUser(remarkRuleUser);
            newWfpSmartRelationEntity.setUpdateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setTenantKey(user.getTenantKey());
            StringBuffer remarkShowController = getRemarkShowController(remarkShowOpen,ruleShowRemark,remarkRuleUser);
            newWfpSmartRelationEntity.setRemarkShowController(remarkShowController.toString());
            // Written by workflow id through the remark-specific update, not through the general
            // updateWfpSmartRelationEntityByWorkflowId.
            wfpSmartRelationDao.updateWfpSmartRemarkByWorkflowId(newWfpSmartRelationEntity);
        }
        // Runs after the write in both branches; an exception thrown by the DAO before this point
        // skips the log.
        writeLog(oldWfpSmartRelationEntity,newWfpSmartRelationEntity);
        Map<String,Object> map = new HashMap<>();
        // The result reports success whenever no exception escapes.
        map.put("success",true);
        return map;
    }

    /**
     * Joins four labels with single spaces: the first flag, the second flag, a fixed default-state
     * label, then the third flag. Example: (1, 2, 0) gives labels 107, 244696, 244697 and 126970
     * in that order.
     */
    private StringBuffer getRemarkShowController(int remarkShowOpen,int ruleShowRemark,int remarkRuleUser){
        StringBuffer remarkShowController = new StringBuffer();
        remarkShowController.append(remarkShowOpen == 1 ? SystemEnv.getHtmlLabelName(107L,"启用") : SystemEnv.getHtmlLabelName(126970L,"关闭"));
        remarkShowController.append(" ");
        // Three-way choice: 1 gives the enabled label, 2 the user-defined label, and any other
        // value the off label.
        remarkShowController.append((ruleShowRemark == 1) ? SystemEnv.getHtmlLabelName(107L,"启用") : (ruleShowRemark == 2 ? SystemEnv.getHtmlLabelName(244696L,"用户自定义") : SystemEnv.getHtmlLabelName(126970L,"关闭")));
        remarkShowController.append(" ");
        remarkShowController.append(SystemEnv.getHtmlLabelName(244697L,"默认状态"));
        remarkShowController.append(" ");
        remarkShowController.append((remarkRuleUser == 1) ? SystemEnv.getHtmlLabelName(107L,"启用") : SystemEnv.getHtmlLabelName(126970L,"关闭"));
        return remarkShowController;
    }

    private void writeLog(WfpSmartRelationEntity oldValue, WfpSmartRelationEntity newValue){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SMART_REMARKSHOW);
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        // The target name and description stay unset when the base info lookup finds nothing.
        if(null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // An old value of null, as in the insert branch, marks the entry as an add.
        logEntity.setOperateType(null == oldValue  ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
