/*
 * Saves one workflow's authority-responsibility setting. It reads the existing row for the
 * workflow and tenant, inserts the submitted entity with new id and audit fields when there is
 * none, and updates otherwise. It then deletes the cached entry that GetAuthRespSetInfoCmd fills,
 * so the next read reloads from storage. Finally it writes an operation log comparing the prior
 * row with the submitted one. It returns a map with "status" (row count above zero) and "row" (the
 * count).
 */
package com.zalmevel.workflow.engine.pathset.cmd.authresp;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.authresp.AuthRespSetDao;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:保存权责表设置信息</p>
 */
public class SaveAuthRespSetCmd extends AbstractCommonCommand<Map<String,Object>> {

    /**
     * Holds the submitted setting; it is changed in place with id, audit and tenant fields before
     * saving, and is then logged as the new value.
     */
    private AuthRespSetEntity configInfo;

    @Autowired
    private AuthRespSetDao authRespSetDao;

    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public SaveAuthRespSetCmd(AuthRespSetEntity configInfo, WeaUser user) {
        this.configInfo = configInfo;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // Both branches below overwrite this value; "status" is true only when the DAO reports a
        // positive count, so 0 yields false.
        long row = -1;
        long workflowId = configInfo.getWorkflowId();

        // This row decides between insert and update and is also passed to the log as the old
        // value, which is null on first save.
        AuthRespSetEntity authRespSetInfo = authRespSetDao.getAuthRespSetInfo(workflowId, user.getTenantKey());
        if (null == authRespSetInfo){
            // Insert branch: a fresh id, creator, create time, tenant and delete type 0 are set
            // before adding the row.
            configInfo.setId(IdGenerator.generate());
            configInfo.setCreator(user.getUserId());
            configInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            configInfo.setTenantKey(user.getTenantKey());
            configInfo.setDeleteType(0);
            configInfo.setWorkflowId(workflowId);
            row = authRespSetDao.addAuthRespSet(configInfo);

        }else {
            // Update branch: only update time and tenant are set; every other field is saved as
            // the caller submitted it.
            configInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            configInfo.setTenantKey(user.getTenantKey());
            row = authRespSetDao.updateAuthRespSet(configInfo);
        }

        //删除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"PATH_AUTHRESP_SET",workflowId+"");

        // The log is written even when the DAO reported zero rows.
        writeLog(authRespSetInfo,configInfo);
        Map<String, Object> result = new HashMap<>();
        result.put("status",row > 0);
        result.put("row",row);

        return result;
    }

    /**
     * The operation type is ADD when no prior row existed and UPDATE otherwise; the target name
     * comes from the workflow's base info, if any is found.
     */
    private void writeLog(AuthRespSetEntity oldValue, AuthRespSetEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTHRESP_SET);
        // The log target id is the workflow id as a string.
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(199356L,"权责表设置"));
        logEntity.setOperateType(null == oldValue?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);

        WfpLogCommonUtil.writeLog(logEntity);
    }
}
