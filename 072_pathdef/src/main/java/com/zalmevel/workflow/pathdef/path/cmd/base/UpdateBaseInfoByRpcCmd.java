/*
 * Applies a partial update to one workflow's base info for an RPC caller and writes an audit log.
 * The constructor reads two flags from the optional params map. execute checks the ID and tenant,
 * loads the current row, and builds a new entity holding only fields that may change: either just
 * the bridge service, or the subcompany plus a status change that is allowed only when converting
 * a template. After saving, it drops the cached base info and passes the old and update entities
 * to doWriteLog. doWriteLog builds before and after maps and writes nothing when the two serialize
 * the same.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpUpdateResultEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBaseInfoByRpcCmd extends AbstractCommonCommand<WfpUpdateResultEntity> {

    private static Logger log = LoggerFactory.getLogger(UpdateBaseInfoByRpcCmd.class);

    /**
     * Values supplied by the caller; the update reads only its ID, bridge service, subcompany ID
     * and status, but the whole object is serialized into the log.
     */
    private WfpBaseInfoEntity entity;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Set once in the constructor; true only when the onlyUpdateBridgeService param equals the
     * string "true" after DataTransUtil.null2String conversion.
     */
    private boolean onlyUpdateBridgeService;

    public UpdateBaseInfoByRpcCmd(WfpBaseInfoEntity entity, WeaUser user, Map<String, Object> otherParams) {
        this.entity = entity;
        this.user = user;
        // A null map is replaced with an empty one so later params lookups have a map to read, and
        // both flags then come out false.
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        this.params = otherParams;
        onlyUpdateBridgeService = "true".equals(DataTransUtil.null2String(params.get("onlyUpdateBridgeService")));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpUpdateResultEntity execute(CommandContext commandContext) {
        WfpUpdateResultEntity result = new WfpUpdateResultEntity();
        // A non-positive ID or a missing tenant returns a failure message before any database
        // access.
        if (entity.getId() <= 0 || user.getTenantKey() == null) {
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(107370L, "参数异常"));
            return result;
        }

        // The lookup is scoped to the user's tenant and the current module, so an ID from another
        // tenant or module is reported as not existing.
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(entity.getId(), user.getTenantKey(), ModuleUtil.getModule());
        if (oldEntity == null) {
            log.error("数据不存在:" + entity.getId() + "=" + user.getTenantKey() + "=" + ModuleUtil.getModule());
            result.setSuccess(false);
            result.setMsg(SystemEnv.getHtmlLabelName(256846L, "数据不存在"));
            return result;
        }

        //开始修改
        WfpBaseInfoEntity updateEntity = new WfpBaseInfoEntity();
        updateEntity.setId(entity.getId());
        updateEntity.setTenantKey(user.getTenantKey());
        updateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        if (onlyUpdateBridgeService) {
            updateEntity.setBridgeService(entity.getBridgeService());
            baseInfoDao.updateBridgeService(updateEntity);
        } else {
            // A non-positive subcompany ID leaves the field unset.
            if (entity.getSubCompanyId() > 0) {
                updateEntity.setSubCompanyId(entity.getSubCompanyId());
            }
            boolean convertTemplateToPath = "true".equals(DataTransUtil.null2String(params.get("convertTemplateToPath")));
            // Example: old status TEMPLATE, requested VALID and convertTemplateToPath "true" set
            // the status to VALID; any other combination, such as old VALID and requested INVALID,
            // leaves the status unset.
            if (convertTemplateToPath && oldEntity.getStatus() == WfpBaseStatus.TEMPLATE
                    && (entity.getStatus() == WfpBaseStatus.VALID || entity.getStatus() == WfpBaseStatus.INVALID)) {
                updateEntity.setStatus(entity.getStatus());
            }
            baseInfoDao.updateByRpc(updateEntity);
        }

        // Runs on both branches, after the write, so cached base info for this ID is dropped.
        comInfoUtil.removeWfpBaseCacheById(entity.getId());
        //记录日志
        doWriteLog(oldEntity, updateEntity);

        result.setSuccess(true);
        result.setMsg(SystemEnv.getHtmlLabelName(56632L, "保存成功"));
        return result;
    }

    /**
     * The map keys are localized labels, and the old side gets blank values for the source, note
     * and raw-data rows. Only bridge-service mode adds a row with the real old and new values;
     * subcompany and status changes appear only inside the raw-data JSON.
     */
    private void doWriteLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getWorkflowName());
        logEntity.setOperatedesc(oldEntity.getWorkflowName());
        // 设置旧值
        Map<String, Object> oldValue = new HashMap<>();
        // 设置新值
        Map<String, Object> newValue = new HashMap<>();
        //来源
        String src = SystemEnv.getHtmlLabelName(280132L, "修改来源");
        oldValue.put(src, "");
        newValue.put(src, SystemEnv.getHtmlLabelName(280133L, "接口修改"));
        if (onlyUpdateBridgeService) {
            //工作流标识
            String bridgeServiceLog = SystemEnv.getHtmlLabelName(256865L, "工作流标识");
            oldValue.put(bridgeServiceLog, DataTransUtil.null2String(oldEntity.getBridgeService()));
            newValue.put(bridgeServiceLog, DataTransUtil.null2String(newEntity.getBridgeService()));
        }
        // The note row is added only when the caller passes a logInfo key.
        if (params != null && params.containsKey("logInfo")) {
            String logInfo = DataTransUtil.null2String(params.get("logInfo"));
            //修改说明
            String logDesc = SystemEnv.getHtmlLabelName(256866L, "修改说明");
            oldValue.put(logDesc, "");
            newValue.put(logDesc, logInfo);
        }
        //原始数据
        String srcData = SystemEnv.getHtmlLabelName(280134L, "原始数据");
        oldValue.put(srcData, "");
        // This serializes the caller's entity field, not updateEntity, so the log shows exactly
        // what was requested.
        newValue.put(srcData, JSONObject.toJSONString(entity));

        // The two maps are compared by their JSON text, and no log is written when they match.
        if (JSONObject.toJSONString(oldValue).equals(JSONObject.toJSONString(newValue))) {
            return;
        }

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }

}
