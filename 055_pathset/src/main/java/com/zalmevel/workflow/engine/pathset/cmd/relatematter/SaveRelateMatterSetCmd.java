/*
 * Creates or updates one related-matter setting, either the tenant-wide default for the current
 * module or the setting of a single workflow, then logs the change and evicts cached copies.
 * execute first looks up the stored record and normalizes the incoming range value. It inserts
 * when nothing is stored and updates otherwise. The stored record, if any, goes to writeLog as the
 * old value, and the filled-in incoming entity goes as the new value. The isGlobal flag set in the
 * constructor drives every branch: the lookup, the update statement, the log type and the cache
 * keys evicted.
 */
package com.zalmevel.workflow.engine.pathset.cmd.relatematter;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.relatematter.RelateMatterDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 编辑关联事项设置
 */
public class SaveRelateMatterSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    // 需要保存的设置
    private WfpRelateMatterSetEntity wfpRelateMatterSetEntity;
    // 是否是应用范围设置
    private boolean isGlobal;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private RelateMatterDao relateMatterDao;

    @Autowired
    BaseCache baseCache;


    /**
     * The incoming entity is modified in place by execute (id, tenant, flags, range values), and
     * it is also the new value written to the log.
     */
    public SaveRelateMatterSetCmd(WfpRelateMatterSetEntity wfpRelateMatterSetEntity, boolean isGlobal, WeaUser user) {
        this.wfpRelateMatterSetEntity = wfpRelateMatterSetEntity;
        this.isGlobal = isGlobal;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns a map whose only key, "row", holds the result of whichever insert or update DAO call
     * ran.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        WfpRelateMatterSetEntity relateMatterSetInfo = null;
        long row = -1L;
        //判断是应用范围还是流程
        if(isGlobal){
            // For the tenant default only the first row returned for this module and tenant is
            // used; an empty list counts as no stored setting and leads to an insert.
            List<WfpRelateMatterSetEntity> entityList = relateMatterDao.getApplyRelateMatterSetInfo(ModuleUtil.getModule(),user.getTenantKey());
            relateMatterSetInfo = (entityList.size() > 0 ? entityList.get(0) : null);
        }else{
            relateMatterSetInfo = relateMatterDao.getPathRelateMatterSetInfo(wfpRelateMatterSetEntity.getWorkflowId(), user.getTenantKey());
        }
        //处理选择范围的值
        wfpRelateMatterSetEntity.setRelateRangeValue(relateMatterSetUtil.getRelateMatterValue(wfpRelateMatterSetEntity
                .getRelateRangeBrowser()));
        //新增
        if (null == relateMatterSetInfo) {
            // On the insert path these server-side fields are filled here, so any id, creator or
            // creation time sent by the caller is overwritten.
            wfpRelateMatterSetEntity.setId(IdGenerator.generate());
            wfpRelateMatterSetEntity.setCreator(user.getUserId());
            wfpRelateMatterSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpRelateMatterSetEntity.setTenantKey(user.getTenantKey());
            //若是应用范围就设置是全局的参数，否则为0
            wfpRelateMatterSetEntity.setIsGlobal(isGlobal ? 1 : 0);
            //全局的工作流标识为-1；
            if(isGlobal)wfpRelateMatterSetEntity.setWorkflowId(-1L);
            // 设置应用模块
            wfpRelateMatterSetEntity.setSdkModule(ModuleUtil.getModule());
            // The range value was normalized before this call, so the inserted row holds the
            // converted value; the readable log text is derived from it only afterwards.
            row = relateMatterDao.addRelateMatterSet(wfpRelateMatterSetEntity);
            wfpRelateMatterSetEntity.setRelateRangeLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpRelateMatterSetEntity.getRelateRangeValue(),
                    WfpMatterRangeBrowserType.RelateMatter));
            //编辑
        } else {
            wfpRelateMatterSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpRelateMatterSetEntity.setTenantKey(user.getTenantKey());
            wfpRelateMatterSetEntity.setIsGlobal(isGlobal?1:0);
            // The old record gets log text from its own stored range value, so the log shows
            // before and after in the same readable form.
            relateMatterSetInfo.setRelateRangeLogValue(relateMatterSetUtil.getRelateMatterLogValue(relateMatterSetInfo.getRelateRangeValue(),
                    WfpMatterRangeBrowserType.RelateMatter));

            if(isGlobal) {
                //设置sdkModule
                wfpRelateMatterSetEntity.setSdkModule(ModuleUtil.getModule());
                // For the tenant default the input's workflow id is not replaced, unlike the
                // per-workflow branch below.
                row = relateMatterDao.updateApplyRelateMatterSet(wfpRelateMatterSetEntity);
            }else {
                // The workflow id is copied from the stored record, so the update targets the row
                // that was actually found.
                wfpRelateMatterSetEntity.setWorkflowId(relateMatterSetInfo.getWorkflowId());
                row = relateMatterDao.updatePathRelateMatterSet(wfpRelateMatterSetEntity);
            }

            wfpRelateMatterSetEntity.setRelateRangeLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpRelateMatterSetEntity.getRelateRangeValue(),
                    WfpMatterRangeBrowserType.RelateMatter));
        }
        //写日志
        writeLog(relateMatterSetInfo, wfpRelateMatterSetEntity);

        // This key is built from the entity's workflow id plus "rpc". A new tenant default gives
        // "-1rpc", and workflow 1001 gives "1001rpc".
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", DataTransUtil.null2String(wfpRelateMatterSetEntity.getWorkflowId() + "rpc"));
        if (isGlobal) {
            // The tenant default is evicted under the lower-case tenant key, while a workflow
            // setting is evicted under its plain id, e.g. "1001".
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", user.getTenantKeyLower());
        } else {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", DataTransUtil.null2String(wfpRelateMatterSetEntity.getWorkflowId()));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("row", row);

        return result;
    }


    /**
     * Builds a single log entry. A null oldValue marks it as an addition; otherwise it is an
     * update.
     */
    private void writeLog(WfpRelateMatterSetEntity oldValue, WfpRelateMatterSetEntity newValue) {

        if (oldValue == null && newValue == null) return;//如果都是空的话，不写日志
        WfpLogEntity logEntity = new WfpLogEntity();

            if(isGlobal){
                logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_RELATEMATTER);
                // Tenant default entries are targeted by the setting's own id and named with a
                // fixed localized label, since no workflow is involved.
                logEntity.setTargetId(newValue.getId() + "");
                logEntity.setTargetName(SystemEnv.getHtmlLabelName(248989, "关联事项默认设置"));
                logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(248989, "关联事项默认设置"));
            }else{
                logEntity.setSmallType(WfpLogSmallType.PATH_RELATE_SET);
                logEntity.setTargetId(newValue.getWorkflowId() + "");

                WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
                // If the workflow's base info is not found, the target name and description stay
                // unset, but the entry is still written.
                if(null != wfpBaseComInfo){
                    logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
                    logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
                }
            }

            logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogCommonUtil.writeLog(logEntity);
    }

}
