/*
 * Saves the tenant's single global reject setting for the current module, inserting a row when
 * none is stored and otherwise updating the stored row in place. execute first reads the stored
 * record, then builds a fresh entity from the form fields and writes it through the DAO. After the
 * write it evicts the cached reject settings and writes an audit log comparing the stored and new
 * values. That first read both chooses insert or update and supplies the old side of the log, so
 * it must happen before the write. The result map holds the DAO's return value under "row1".
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpGlobalRejectSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpApplyRejectSetLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 保存全局默认回设置。
 */
public class SaveGlobalRejectSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(SaveGlobalRejectSetFormCmd.class);

    /**
     * Form input supplied by the caller; execute reads each of its fields once and never changes
     * it.
     */
    private WfpGlobalRejectSetFormDTO wfpGlobalRejectSetFormDTO;

    @Autowired
    private NodeRejectSetDao nodeRejectSetDao;
    /**
     * Used only to evict the cached reject settings after the save.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * The user is stored in the inherited field and supplies the tenant key for the lookup, the
     * write and the new row.
     */
    public SaveGlobalRejectSetFormCmd(WfpGlobalRejectSetFormDTO wfpGlobalRejectSetFormDTO, WeaUser user) {
        this.wfpGlobalRejectSetFormDTO = wfpGlobalRejectSetFormDTO;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //先查询有没存在数据。
        WfpNodeRejectEntity wfpNodeRejectEntity = nodeRejectSetDao.getGlobalNodeRejectSet(ModuleUtil.getModule(), user.getTenantKey());
        // isAdd is true only when no stored record was found, and it selects the insert branch
        // below.
        boolean isAdd = false;
        // A new entity is filled from the form rather than changing the stored one, so the stored
        // record stays intact and can serve as the old value in the log.
        WfpNodeRejectEntity nodeRejectSet = new WfpNodeRejectEntity();
        if (null == wfpNodeRejectEntity) {
            isAdd = true;
        }
        //是否退回提醒
        int rejectRemind = wfpGlobalRejectSetFormDTO.getRejectRemindOption();
        //退回人仅当前节点
        List<String> onlyNodeApproverList = wfpGlobalRejectSetFormDTO.getOnlyNodeApprover();
        // Any non-empty list counts as enabled, whatever it contains; a null or empty list counts
        // as disabled.
        int onlyNodeApprover = BoolTransUtil.toInt(onlyNodeApproverList != null && onlyNodeApproverList.size() > 0);
        //待提交可退回的节点
        int defaultNodeOption = wfpGlobalRejectSetFormDTO.getDefaultNodeOption();
        //退回类型
        int rejectType = DataTransUtil.getIntValue(wfpGlobalRejectSetFormDTO.getRejectType());
        //退回至创建节点
        int rejectToCreateNode = -1;
        // -1 is kept when the list is empty; otherwise only the first element is used, so
        // ["2","5"] stores the value parsed from "2" and ignores "5".
        if (wfpGlobalRejectSetFormDTO.getRejectToCreateNode().size() > 0) {
            rejectToCreateNode = DataTransUtil.getIntValue(wfpGlobalRejectSetFormDTO.getRejectToCreateNode().get(0));
        }
        //退回后重获节点操作者
        boolean rereadNodeOperator = wfpGlobalRejectSetFormDTO.isRereadNodeOperator();
        //表单退回重提方式
        int rejectSubmitType = DataTransUtil.getIntValue(wfpGlobalRejectSetFormDTO.getRejectSubmitType());
        //提交时默认选中己退回过的人
        int submitDefaultMethod = DataTransUtil.getIntValue(wfpGlobalRejectSetFormDTO.getSubmitDefaultMethod());
        //提交时默认选中己排除的人
        int enableExcludeUser = BoolTransUtil.toInt(wfpGlobalRejectSetFormDTO.isEnableExcludeUser());

        nodeRejectSet.setRejectRemind(rejectRemind);
        // The numeric form value is mapped through WfpRejectType before it is stored; the submit
        // type below goes through WfpRejectSubmitType in the same way.
        nodeRejectSet.setRejectType(WfpRejectType.getRejectType(rejectType));
        nodeRejectSet.setRejectToCreateNode(rejectToCreateNode);
        nodeRejectSet.setRereadNodeOperator(BoolTransUtil.toInt(rereadNodeOperator));
        nodeRejectSet.setRejectSubmitType(WfpRejectSubmitType.getRejectSubmitType(rejectSubmitType));
        nodeRejectSet.setSubmitDefaultMethod(submitDefaultMethod);
        nodeRejectSet.setEnableExcludeUser(enableExcludeUser);
        // Marks the row as the global setting rather than a per-node one.
        nodeRejectSet.setIsGlobal(1);
        nodeRejectSet.setOnlyNodeApprover(onlyNodeApprover);
        nodeRejectSet.setDefaultNodeOption(defaultNodeOption);
        nodeRejectSet.setAllowModifyNodeOper(BoolTransUtil.toInt(wfpGlobalRejectSetFormDTO.isAllowModifyNodeOper()));
        nodeRejectSet.setOneNodeNotShow(BoolTransUtil.toInt(wfpGlobalRejectSetFormDTO.isOneNodeNotShow()));
        long row1;
        // Create time is set only on insert, with a new id. The update path sets update time, tenant
        // key and module, and keeps the existing id.
        if (isAdd) {
            nodeRejectSet.setTenantKey(user.getTenantKey());
            nodeRejectSet.setId(IdGenerator.generate());
            nodeRejectSet.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeRejectSet.setSdkModule(ModuleUtil.getModule());
            row1 = nodeRejectSetDao.addGlobalNodeRejectSetInfo(nodeRejectSet);
        } else {
            // Reusing the stored id makes the update target the existing row instead of creating a
            // second global row.
            nodeRejectSet.setId(wfpNodeRejectEntity.getId());
            nodeRejectSet.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeRejectSet.setTenantKey(user.getTenantKey());
            nodeRejectSet.setSdkModule(ModuleUtil.getModule());
            row1 = nodeRejectSetDao.updateGlobalNodeRejectSet(nodeRejectSet);
        }
        //删除缓存
        boolean delCache = baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT");
        // The eviction result is only logged, so a failed eviction does not undo or stop the save.
        logger.info("删除全局退回设置缓存：" + delCache);
        //写日志
        writeLog(wfpNodeRejectEntity, nodeRejectSet);
        Map<String, Object> result = new HashMap<>();
        result.put("row1", row1);
        return result;
    }

    /**
     * Builds the log entry from snapshots of both entities. It is logged as ADD when there was no
     * stored record and as UPDATE otherwise.
     */
    private void writeLog(WfpNodeRejectEntity oldValue, WfpNodeRejectEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        // On insert the old snapshot stays null, and copyProperty skips null targets, so the log
        // has no old values.
        WfpApplyRejectSetLogEntity oldLogValue = oldValue == null ? null : new WfpApplyRejectSetLogEntity();
        WfpApplyRejectSetLogEntity newLogValue = new WfpApplyRejectSetLogEntity();
        copyProperty(oldValue, oldLogValue);
        copyProperty(newValue, newLogValue);

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_REJECTSET);
        // On insert this is the newly generated id; on update it is the stored id.
        logEntity.setTargetId(newValue.getId()+"");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(58127L, "退回设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(58127L, "退回设置"));
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldLogValue);
        logEntity.setNewValues(newLogValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Copies only the reject options and leaves out the id, tenant, module and timestamps, so the
     * log compares settings alone. It does nothing when either argument is null.
     */
    private void copyProperty(WfpNodeRejectEntity nodeRejectEntity, WfpApplyRejectSetLogEntity logEntity) {
        if (null == nodeRejectEntity || null == logEntity) {
            return;
        }

        logEntity.setRejectRemind(nodeRejectEntity.getRejectRemind());
        logEntity.setRejectType(nodeRejectEntity.getRejectType());
        logEntity.setRejectSubmitType(nodeRejectEntity.getRejectSubmitType());
        logEntity.setRejectToCreateNode(nodeRejectEntity.getRejectToCreateNode());
        logEntity.setRereadNodeOperator(nodeRejectEntity.getRereadNodeOperator());
        logEntity.setSubmitDefaultMethod(nodeRejectEntity.getSubmitDefaultMethod());
        logEntity.setEnableExcludeUser(nodeRejectEntity.getEnableExcludeUser());
        logEntity.setOnlyNodeApprover(nodeRejectEntity.getOnlyNodeApprover());
        logEntity.setDefaultNodeOption(nodeRejectEntity.getDefaultNodeOption());
        logEntity.setAllowModifyNodeOper(nodeRejectEntity.getAllowModifyNodeOper());
        logEntity.setOneNodeNotShow(nodeRejectEntity.getOneNodeNotShow());
    }
}
