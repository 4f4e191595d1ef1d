/*
 * Switches encrypt-share on for a batch of workflows in one call. execute walks the set entity's
 * open-entity list. For each item it reads the stored config by the item's id in the user's tenant
 * and checks the user's rights on its workflow, then either creates a new config or updates the
 * stored one. Both branches set enabled to 1 and copy the item's encrypt range. A detached copy of
 * the stored row serves as the log's old value, because the stored object itself is mutated. Any
 * exception ends the loop and yields false; items saved before it are not undone by this code.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存加密转发或导出设置
 */
public class SaveEncryptShareSetCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Used only to record the exception that turns the result into false.
     */
    private static Logger logger = LoggerFactory.getLogger(SaveEncryptShareSetCmd.class);

    private WfpEncryptShareSetEntity wfpEncryptShareSetEntity;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    public SaveEncryptShareSetCmd(WfpEncryptShareSetEntity wfpEncryptShareSetEntity, WeaUser user) {
        this.wfpEncryptShareSetEntity = wfpEncryptShareSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // Hutool's isNotEmpty is false for null, so a null set entity skips all work and the
            // command returns true.
            if (ObjectUtil.isNotEmpty(wfpEncryptShareSetEntity)) {
                // A null list makes the for loop throw NullPointerException, which the catch below
                // turns into a false result.
                List<WfpEncryptShareOpenEntity> wfpEncryptShareOpenEntityList = wfpEncryptShareSetEntity.getWfpEncryptShareOpenEntityList();
                for (WfpEncryptShareOpenEntity wfpEncryptShareOpenEntity : wfpEncryptShareOpenEntityList) {
                    // The lookup uses the item's config id, not its workflow id; an id with no
                    // stored row yields null, and a new config is then created.
                    WfpEncryptShareEntity oldValue = wfpEncryptShareConfigDao.getEncryptShareConfigById(wfpEncryptShareOpenEntity.getId(), user.getTenantKey());
                    // Configs of workflows the user cannot manage are neither saved nor logged.
                    if (!pathAuthUtil.judgeAuth(oldValue == null ? wfpEncryptShareOpenEntity.getWorkflowId() : oldValue.getWorkflowId(), user)) {
                        continue;
                    }
                    // This aliases the stored row, so the update branch modifies and saves that
                    // same object.
                    WfpEncryptShareEntity wfpEncryptShareEntity = oldValue;
                    // copyProperties builds a new instance from the stored row, keeping the
                    // pre-change state for the log; without it, the old and new log values would
                    // be one object showing the new state.
                    oldValue = oldValue == null ? null : BeanUtil.copyProperties(oldValue, WfpEncryptShareEntity.class);
                    if (wfpEncryptShareEntity == null) {
                        wfpEncryptShareEntity = new WfpEncryptShareEntity();
                        wfpEncryptShareEntity.setId(IdGenerator.generate());
                        wfpEncryptShareEntity.setCreator(user.getUserId());
                        // The workflow id is taken from the item only when creating; an existing
                        // row keeps its stored workflow id.
                        wfpEncryptShareEntity.setWorkflowId(wfpEncryptShareOpenEntity.getWorkflowId());
                        wfpEncryptShareEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
                        //默认开启
                        wfpEncryptShareEntity.setEnabledEncrypt(1);
                        wfpEncryptShareEntity.setEncryptRange(wfpEncryptShareOpenEntity.getEncryptRange());
                        // The entity passed to the DAO is the one logged as the new value just
                        // below.
                        wfpEncryptShareConfigDao.addEncryptShareConfig(wfpEncryptShareEntity);
                    } else {
                        // The update branch also forces enabled to 1, so this command can turn
                        // encryption on or change its range but never turn it off.
                        wfpEncryptShareEntity.setEnabledEncrypt(1);
                        wfpEncryptShareEntity.setEncryptRange(wfpEncryptShareOpenEntity.getEncryptRange());
                        wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
                        wfpEncryptShareConfigDao.updateEncryptShareConfig(wfpEncryptShareEntity);
                    }
                    // Created rows have a null old value and log ADD; updated rows log UPDATE with
                    // the detached copy as the old value.
                    writeLog(oldValue, wfpEncryptShareEntity);
                }
            }
        } catch (Exception e) {
            logger.error("加密转发/导出保存失败:{}, 错误堆栈信息为:{}", e.getMessage(), e);
            // The failure is reported to the caller as false rather than rethrown.
            return false;
        }

        // true also covers a null set entity and a run where every item was skipped for lack of
        // rights.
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
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // If no workflow info is found, the entry is still written, without target name or
        // description.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

}
