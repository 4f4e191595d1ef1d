/*
 * Saves draft-opinion settings for one workflow from a DraftOpinionParam. It first looks up the
 * existing row, filtering by module when the param is global. If there is no row, it inserts one
 * with a generated id. Otherwise it updates the row but keeps its display content and menu font
 * fields as stored. Global saves also evict the tenant's cached apply-set config. Finally it
 * writes an audit log whose old and new values show font names in place of font ids.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionFontEnum;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionLogEntity;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveDraftOpinionConfigCmd extends AbstractCommonCommand<Boolean> {

    private DraftOpinionParam param;

    @Autowired
    private WfpDraftOpinionDao wfpDraftOpinionDao;

    @Autowired
    private BaseCache baseCache;

    public SaveDraftOpinionConfigCmd(DraftOpinionParam param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<WfpDraftOpinionEntity> list = null;
        // Global settings are looked up by workflow id, tenant and the current module.
        // Per-workflow settings are looked up by workflow id and tenant only.
        if (BoolTransUtil.toBool(param.getIsGlobal())) {
            list = wfpDraftOpinionDao.getByWfIdsAndModule(Arrays.asList(param.getWorkflowid()), user.getTenantKey(),
                ModuleUtil.getModule());
        } else {
            list = wfpDraftOpinionDao.getByWfIds(Arrays.asList(param.getWorkflowid()), user.getTenantKey());
        }
        // Only the first matching row counts as the stored state; a null or empty list means
        // nothing is stored yet.
        WfpDraftOpinionEntity dbEntity = null != list && list.size() > 0 ? list.get(0) : null;
        WfpDraftOpinionEntity entity = new WfpDraftOpinionEntity();
        // 拷贝参数
        BeanUtils.copyProperties(param, entity);
        // Settings that are not global are always saved with openDraft 0, whatever the param held.
        if (!BoolTransUtil.toBool(param.getIsGlobal())) {
            entity.setOpenDraft(0);
        }
        if (null == dbEntity) {
            // The generated id also becomes logviewerMultikey, which ties log views to this row.
            long id = IdGenerator.generate();
            entity.setId(id);
            entity.setLogviewerMultikey(id);
            entity.setTenantKey(user.getTenantKey());
            entity.setCreator(user.getUserId());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setSdkModule(ModuleUtil.getModule());
            wfpDraftOpinionDao.insert(entity);
        } else {
            entity.setTenantKey(user.getTenantKey());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setSdkModule(ModuleUtil.getModule());
            // On update the id comes from the param copy, not from dbEntity, so logviewerMultikey
            // follows whatever id the caller sent.
            entity.setLogviewerMultikey(entity.getId());
            // 表单器设计部分由另个接口维护此处不更新，防止冲掉设计值
            entity.setDisplayContent(dbEntity.getDisplayContent());
            entity.setMenuFont(dbEntity.getMenuFont());
            entity.setMenuFontSize(dbEntity.getMenuFontSize());
            entity.setMenuFontPosition(dbEntity.getMenuFontPosition());
            wfpDraftOpinionDao.updatePartialDataByWfIdAndModule(entity);
        }
        if (BoolTransUtil.toBool(param.getIsGlobal())) {
            // The same key is evicted by SaveDraftOpinionContentCmd for global content, so the
            // cached apply-set config is reloaded after either kind of save.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DRAFT_OPINION_CONFIG",
                user.getTenantKeyLower());
        }
        // dbEntity is null exactly when a row was inserted, and the log uses that to record an add
        // instead of an update.
        doWriteLog(dbEntity, entity);
        return true;
    }

    /**
     * @Description: 写高级设置日志
     */
    private void doWriteLog(WfpDraftOpinionEntity oldEntity, WfpDraftOpinionEntity newEntity) {
        // 字体Id转为名称
        List<WeaFormOption> defFontFamilyList = DraftOpinionFontEnum.getSignDefFontFamilyList();
        // 字体 id-名称Map
        Map<String, String> defFontFamilyMap =
            defFontFamilyList.stream().collect(Collectors.toMap(WeaFormOption::getId, bean -> bean.getContent(), (k1, k2) -> k1));
        // The font map was built with a merge function that keeps the first content, so options
        // with duplicate ids resolve to the earlier name. Without the old row, oldLog stays null.
        DraftOpinionLogEntity oldLog = null;
        if (null != oldEntity) {
            oldLog = new DraftOpinionLogEntity();
            BeanUtils.copyProperties(oldEntity, oldLog);
            if (null != oldLog.getDefautFont()) {
                // The font id is replaced by its display name. An id with no option gets a null
                // lookup result, which is then passed through null2String.
                oldLog.setDefautFont(DataTransUtil.null2String(defFontFamilyMap.get(oldLog.getDefautFont())));
            }
        }
        DraftOpinionLogEntity newLog = new DraftOpinionLogEntity();
        BeanUtils.copyProperties(newEntity, newLog);
        if (null != newLog.getDefautFont()) {
            newLog.setDefautFont(DataTransUtil.null2String(defFontFamilyMap.get(newLog.getDefautFont())));
        }
        // This calls the overload that takes log entities, which builds and writes the
        // WfpLogEntity.
        doWriteLog(oldLog, newLog);

    }

    /**
     * @Description: 写高级设置日志
     */
    private void doWriteLog(DraftOpinionLogEntity oldEntity, DraftOpinionLogEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        // The log category follows the same isGlobal flag that chose the query in execute.
        if (BoolTransUtil.toBool(param.getIsGlobal())) {
            logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_DRAFT_OPINION);
        } else {
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION);
        }
        logEntity.setTargetId(param.getWorkflowid() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(177788L, "\u62df\u7b7e\u610f\u89c1\u8bbe\u7f6e"));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // A null old value means execute inserted a new row, so the operation is logged as ADD
        // instead of UPDATE.
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    @Override
    public BizLogContext getLogContext() {
        // No BizLogContext is supplied, because the audit entry is written explicitly in
        // doWriteLog.
        return null;
    }
}
