/*
 * Saves one workflow's encrypt-share config as an upsert keyed by workflow id within the user's
 * tenant, then writes an audit log entry. execute first reads the stored row for that workflow. If
 * there is none, it fills id, creator, timestamps and tenant on the caller's entity and inserts
 * it. Otherwise it stamps update time and tenant and updates. Either way writeLog receives the row
 * read before the write as the old value and the saved entity as the new one, so the log type is
 * ADD exactly when no row existed.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存加密转发配置
 */
public class SaveEncryptShareConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * The caller's entity, mutated in place by execute with server-assigned fields, so after the
     * call the caller's object holds what was stored.
     */
    private WfpEncryptShareEntity wfpEncryptShareEntity;
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public SaveEncryptShareConfigCmd(WfpEncryptShareEntity wfpEncryptShareEntity, WeaUser user) {
        this.wfpEncryptShareEntity = wfpEncryptShareEntity;
        this.user = user;
    }

    /**
     * Returning null means the command supplies no business log context; auditing is done by
     * writeLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The lookup is scoped by the user's tenant key, so the same workflow id under another
        // tenant is a separate config.
        WfpEncryptShareEntity oldValue = wfpEncryptShareConfigDao.getEncryptShareConfig(wfpEncryptShareEntity.getWorkflowId(), user.getTenantKey());
        if (oldValue == null) {
            // On insert the id, creator and both timestamps are assigned here, replacing anything
            // the caller set on those fields.
            wfpEncryptShareEntity.setId(IdGenerator.generate());
            wfpEncryptShareEntity.setCreator(user.getUserId());
            // getCurrentDate is called separately for create and update time, so the two values
            // can differ slightly.
            wfpEncryptShareEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
            wfpEncryptShareConfigDao.addEncryptShareConfig(wfpEncryptShareEntity);
        } else {
            // Only update time and tenant are stamped; id, creator and create time stay as the
            // caller's entity carries them.
            wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
            wfpEncryptShareConfigDao.updateEncryptShareConfig(wfpEncryptShareEntity);
        }

        // oldValue is still the row read before the write, so the log records both the before and
        // the after state.
        writeLog(oldValue, wfpEncryptShareEntity);

        // Any path that reaches here returns true; a failure in the DAO surfaces as an exception,
        // not as false.
        return true;
    }

    /**
     * 写入日志
     */
    public void writeLog(WfpEncryptShareEntity oldValue, WfpEncryptShareEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        // PATH_ADVANCED_ENCRYPT separates these entries from the PATH_ENCRYPT entries written by
        // the set and update commands.
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_ENCRYPT);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // If the workflow info lookup yields null, target name and description stay unset but the
        // log is still written.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // For example, the first save for a workflow has no stored row and logs ADD; every later
        // save logs UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
