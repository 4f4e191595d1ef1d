/*
 * Updates one encrypt-share config chosen by its id, then logs the change. execute reads the
 * stored row in the user's tenant. If the row exists and the user lacks rights on its workflow,
 * execute returns false without writing. If the row exists and the user has rights, execute stamps
 * update time and tenant on the caller's entity and updates by id. writeLog then receives the
 * stored row as the old value and the caller's entity as the new value.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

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
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据ID修改加密配置
 */
public class UpdateEncryptShareConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Carries both the id to match and the new values; execute stamps update time and tenant on it
     * before saving.
     */
    private WfpEncryptShareEntity wfpEncryptShareEntity;
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    public UpdateEncryptShareConfigCmd(WfpEncryptShareEntity wfpEncryptShareEntity, WeaUser user) {
        this.wfpEncryptShareEntity = wfpEncryptShareEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The row is matched by config id within the user's tenant, so an id from another tenant
        // finds nothing.
        WfpEncryptShareEntity oldValue = wfpEncryptShareConfigDao.getEncryptShareConfigById(wfpEncryptShareEntity.getId(), user.getTenantKey());
        // The config of a workflow the user cannot manage is neither updated nor logged.
        if (oldValue != null && !pathAuthUtil.judgeAuth(oldValue.getWorkflowId(), user)) {
            return false;
        }
        // When no row matched, nothing is written to the config table.
        if (oldValue != null) {
            wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
            // Updating by id means the caller's entity must carry the id of an existing row.
            wfpEncryptShareConfigDao.updateEncryptShareConfigById(wfpEncryptShareEntity);
        }
        // writeLog runs even when oldValue is null; the entry is then typed ADD although no row
        // was written.
        writeLog(oldValue, wfpEncryptShareEntity);
        // Returns true whether or not a row matched the id; false only for a workflow the user
        // cannot manage.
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
        logEntity.setSmallType(WfpLogSmallType.PATH_ENCRYPT);
        // The target id comes from the caller's entity; if that entity carries no workflow id, the
        // concatenation gives the text "null".
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // With a matched row this logs UPDATE; with no match it logs ADD.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
