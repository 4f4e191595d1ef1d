/*
 * Makes one workflow version the active one in its version group. execute loads the group's
 * current active workflow, marks every version pointing to it as history with the new id as their
 * active id, then gives the current workflow the status the old active one had. After that it
 * clears cached base info for the updated versions, moves permission records from the old active
 * workflow to the current one, and writes status-change logs by comparing rows read before and
 * after the updates. All queries are scoped by the user's tenant key and the module type.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.dao.WorkflowVersionInfoDao;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link SaveActiveIdCmd}
 *
 */
public class SaveActiveIdCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(SaveActiveIdCmd.class);
    private long currentId;
    /**
     * Id of the group's active workflow before the change; execute replaces a value of 0 or below
     * with currentId, so a workflow outside any group acts as its own active one.
     */
    private long activeWfId;
    private ModuleType currentModule;
    private LocalDateTime currentTime;

    /**
     * {@link BaseInfoDao}
     * 基础信息dao层
     */
    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * {@link WfpComInfoUtil}
     * 公共方法工具类
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * {@link AuthInfoDao}
     * 流程权限
     */
    @Autowired
    private AuthInfoDao authInfoDao;

    /**
     * {@link WorkflowVersionInfoDao}
     * 流程版本
     */
    @Autowired
    private WorkflowVersionInfoDao versionInfoDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * 根据版本主流程ID构建关键信息
     * @param currentId 当前ID
     * @param activeWfId 主流程ID
     * @param currentModule 当前模块
     * @param currentTime 当前时间
     */
    public SaveActiveIdCmd(long currentId, long activeWfId, ModuleType currentModule, LocalDateTime currentTime, WeaUser user){
        this.currentId = currentId;
        this.activeWfId = activeWfId;
        this.currentModule = currentModule;
        this.currentTime = currentTime;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //如果主流程ID不大于0，直接使用当前ID
        if(activeWfId <= 0){
            activeWfId = currentId;
        }

        //查询主流程数据
        WfpBaseInfoEntity entity = baseInfoDao.getBaseInfo(activeWfId, user.getTenantKey(), currentModule.getType());

        // Returns false before any write when the active workflow is not found for this tenant and
        // module.
        if(entity == null){
            return false;
        }

        // 主流程为历史状态时按有效状态处理
        WfpBaseStatus workflowStatus = entity.getStatus();
        // Example: if the old active workflow is already history, the current one becomes valid,
        // not history.
        if(workflowStatus == WfpBaseStatus.HISTORY){
            workflowStatus = WfpBaseStatus.VALID;
        }

        //更新所有版本状态为历史状态，同时设置ActiveWfId
        List<WfpBaseInfoEntity> allversionList = versionInfoDao.getBaseInfoByActiveWfId(activeWfId, user.getTenantKey(), currentModule.getType());
        //所有版本ids
        List<Long> allVersionIds = allversionList.stream().map(item-> item.getId()).collect(Collectors.toList());
        List<WfpBaseInfoEntity> batchList = new ArrayList<>();
        // Each update entity is built from the id alone and given the history status and the new
        // active id.
        for (long l : allVersionIds) {
            WfpBaseInfoEntity baseInfoEntity = new WfpBaseInfoEntity(l);
            baseInfoEntity.setStatus(WfpBaseStatus.HISTORY);
            baseInfoEntity.setActiveWfId(currentId);
            batchList.add(baseInfoEntity);
        }
        // The old rows are read before the batch update so the log can show each version's
        // previous status.
        List<WfpBaseInfoEntity> oldList = baseInfoDao.getBaseInfoListByIds(allVersionIds, user.getTenantKey(), currentModule.getType());
        // If the current workflow already belongs to the group, this batch marks it as history
        // too, so the status update that follows must run after it to give it the inherited
        // status.
        baseInfoDao.batchUpdateVersionInfo(currentTime, batchList, user.getTenantKey(), currentModule.getType());

        //更新当前流程状态为主流程状态
        baseInfoDao.updateStatusById(currentId, workflowStatus.getCode(), user.getTenantKey(), currentModule.getType(), currentTime);

        // 清除列表缓存
        for (WfpBaseInfoEntity baseInfoEntity : batchList) {
            comInfoUtil.removeWfpBaseCacheById(baseInfoEntity.getId());
        }

        // 删除当前流程的权限，并将主流程的权限转移到当前流程
        authInfoDao.deleteByWorkflowId(TimeUtil.getCurrentTimeStamp(),currentId, null, user.getTenantKey());
        // The delete runs before the transfer so the current workflow ends up with the old active
        // workflow's permissions instead of a mix with its own.
        authInfoDao.replaceWorkflowId(TimeUtil.getCurrentTimeStamp(), activeWfId, currentId, user.getTenantKey());

        // 日志
        List<WfpBaseInfoEntity> newList = baseInfoDao.getBaseInfoListByIds(allVersionIds, user.getTenantKey(), currentModule.getType());
        workflowPathUtil.doBatchWriteStatusLog(oldList, newList, user);

        return true;
    }

    /**
     * Supplies no business log context; status changes are logged inside execute instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
