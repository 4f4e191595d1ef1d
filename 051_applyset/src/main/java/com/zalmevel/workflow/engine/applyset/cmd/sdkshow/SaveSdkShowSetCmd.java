/*
 * Saves the tenant-wide aggregation display setting as a command: it looks up the current tenant's
 * stored setting, inserts the supplied entity when none exists or updates it otherwise, then
 * records an add or update entry in the system log with old and new values, clears the related
 * cache and returns the affected row count. The tenant key always comes from the command's user,
 * so the caller's entity is filled in and changed in place before it is saved and logged.
 */
package com.zalmevel.workflow.engine.applyset.cmd.sdkshow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SdkShowDao;
import com.zalmevel.workflow.engine.applyset.util.sdkshow.SdkShowListCacheUtil;
import com.zalmevel.workflow.engine.applyset.util.sdkshow.SdkShowSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSdkShowSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(SaveSdkShowSetCmd.class);

    /**
     * Caller-supplied new setting; execute writes the id, timestamps, creator, tenant key and
     * range log text onto this same object.
     */
    private WfpSdkShowSetEntity wfpSdkShowSetEntity;

    @Autowired
    private SdkShowDao sdkShowDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private SdkShowSetUtil sdkShowSetUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;

    @Autowired
    private SdkUtil sdkUtil;

    @Autowired
    private SdkShowListCacheUtil sdkShowListCacheUtil;

    /**
     * The user is stored in the inherited field and is the only source of the tenant key and
     * creator used by execute.
     */
    public SaveSdkShowSetCmd(WfpSdkShowSetEntity wfpSdkShowSetEntity, WeaUser user) {
        this.wfpSdkShowSetEntity = wfpSdkShowSetEntity;
        this.user = user;
    }

    /**
     * Returns null; the audit entry is written explicitly by writeLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The existing setting is found by tenant key alone, so it decides whether this save is an
        // insert or an update.
        WfpSdkShowSetEntity sdkShowSetEntity = sdkShowDao.getSdkShowSetInfo(user.getTenantKey());
        long row = -1L;
        // No stored setting yet: give the new entity a generated id, creation time and creator
        // before inserting it.
        if (null == sdkShowSetEntity) {
            this.wfpSdkShowSetEntity.setId(IdGenerator.generate());
            this.wfpSdkShowSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            this.wfpSdkShowSetEntity.setCreator(user.getUserId());
            this.wfpSdkShowSetEntity.setTenantKey(user.getTenantKey());
            row = sdkShowDao.addSdkShowSet(this.wfpSdkShowSetEntity);
        } else {
            this.wfpSdkShowSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            this.wfpSdkShowSetEntity.setTenantKey(user.getTenantKey());
            // The old entity gets readable range text too, so the log can compare old and new
            // values in the same form.
            sdkShowSetEntity.setRangeValueLog(sdkShowSetUtil.transId2LogValue(sdkShowSetEntity.getRangeValue(), this.user));
            row = sdkShowDao.updateSdkShowSet(this.wfpSdkShowSetEntity);
        }

        //详细日志处理
        this.wfpSdkShowSetEntity.setRangeValueLog(sdkShowSetUtil.transId2LogValue(this.wfpSdkShowSetEntity.getRangeValue(), this.user));
        // Runs after either branch; a null old entity marks the entry as an add, otherwise as an
        // update.
        writeLog(this.wfpSdkShowSetEntity, sdkShowSetEntity);
        // Clears the cache only after the write, so later reads do not keep the earlier setting.
        sdkShowSetUtil.clearCache(this.user);

        // The detailed info line is printed only for tenants that needPrint accepts.
        if (logTenantUtil.needPrint(user.getTenantKey()))
            log.info("cml==SaveSdkShowSetCmd==configInfo:{},user:{},moduleCacheKey:{}", JSONObject.toJSONString(this.wfpSdkShowSetEntity), JSONObject.toJSONString(user), WfpModuleCacheKey.getModuleCacheKey());
        Map<String, Object> map = new HashMap<>();
        map.put("row", row);
        // Status is true only for a positive row count, so an update that affects 0 rows gives
        // status false.
        map.put("status", row > 0);
        return map;
    }

    /**
     * 记录系统日志
     *
     * @param wfpSdkShowSetEntity
     * @param oldWfpSdkShowSetEntity
     */
    private void writeLog(WfpSdkShowSetEntity wfpSdkShowSetEntity, WfpSdkShowSetEntity oldWfpSdkShowSetEntity) {
        // Nothing is logged only when both old and new are null.
        if (oldWfpSdkShowSetEntity == null && wfpSdkShowSetEntity == null) return;
        WfpLogEntity logInfo = new WfpLogEntity();
        logInfo.setSmallType(WfpLogSmallType.WFP_SDKSHOW_SET);
        logInfo.setTargetId(wfpSdkShowSetEntity.getId() + "");
        logInfo.setTargetName(SystemEnv.getHtmlLabelName(154605L, "聚合设置"));
        logInfo.setOperatedesc(SystemEnv.getHtmlLabelName(154605L, "聚合设置"));
        // With no stored setting the old value is null and the entry is an ADD; with a stored one
        // it is an UPDATE.
        logInfo.setOperateType(oldWfpSdkShowSetEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logInfo.setOldValues(oldWfpSdkShowSetEntity);
        logInfo.setNewValues(wfpSdkShowSetEntity);
        WfpLogCommonUtil.writeLog(logInfo);
    }
}
