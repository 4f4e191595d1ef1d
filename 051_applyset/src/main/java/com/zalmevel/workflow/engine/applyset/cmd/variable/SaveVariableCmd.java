/*
 * Saves a workflow variable for the current user's tenant and module, inserting it or updating it,
 * after rejecting a name already used by another live variable in the same scene. execute looks up
 * same-name variables and drops the entry whose id matches this entity. If any remain, it returns
 * status false with row -1. Otherwise it loads the stored record, saves the multilingual name,
 * clears the subtype unless the type is browser, writes through the DAO, logs the operation and
 * evicts the variable's cache entry. setLogValue rewrites the name and type description on the
 * entities before logging, so log entries carry display text.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description：保存变量
 */
public class SaveVariableCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Entity being saved; execute changes it in place: subtype, fixed properties, log text and, on
     * update, scene.
     */
    private VariableEntity variableEntity;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private VariableDao variableDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private VariableSetUtil variableSetUtil;

    /**
     * The user goes into the inherited field, which supplies the tenant, language and user id used
     * throughout.
     */
    public SaveVariableCmd(VariableEntity variableEntity, WeaUser user) {
        this.variableEntity = variableEntity;
        this.user = user;
    }

    /**
     * Supplies no log context; execute writes its own log entries through WfpLogCommonUtil.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Stays -1 only when a duplicate name blocks the save; otherwise the DAO's row count
        // replaces it.
        long row = -1L;
        Map<String, Object> result = new HashMap<>();
        //查询同场景下同名变量
        QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
        // Matches rows with delete_type 0 in the same tenant, module, scene and scene id whose
        // name value equals the submitted name.
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.sdk_module", ModuleUtil.getModule());
        queryWrapper.eq("a.belong_scene", variableEntity.getBelongScene());
        queryWrapper.eq("a.belong_scene_id", variableEntity.getBelongSceneId());
        queryWrapper.eq("b.fieldValue", variableEntity.getVarName());
        List<VariableEntity> variableListByCondition = variableDao.getVariableListByCondition(null, queryWrapper, user.getLanguageId());
        //剔除自己
        for (Iterator<VariableEntity> iterator = variableListByCondition.iterator(); iterator.hasNext(); ) {
            VariableEntity next = iterator.next();
            // Removes at most one entry, the one with both this name and this entity's id, so
            // re-saving a variable under its own name is not a clash.
            if (DataTransUtil.null2String(variableEntity.getVarName()).equals(next.getVarName())
                    && DataTransUtil.null2String(next.getId()).equals(DataTransUtil.null2String(variableEntity.getId()))) {
                iterator.remove();
                break;
            }
        }

        // Any entry left is a different variable with the same name, so nothing is saved.
        if (!variableListByCondition.isEmpty()) {
            result.put("status", false);
            result.put("row", row);
            return result;
        }

        //原数据
        VariableEntity oldValue = variableDao.getVariableById(variableEntity.getId(), user.getTenantKey(), ModuleUtil.getModule());
        // Runs before the new name is saved at the next step, so the old record's name read from
        // the multilingual store is still the previous name for the update log.
        setLogValue(oldValue, user);

        //多语言处理
        WfpMultilangSetDto varName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_variable_name, variableEntity.getId() + "", variableEntity.getVarName());
        wfpMultiLangUtil.saveMultiLangInputValue(varName, user);
        //变量类型 浏览按钮，无变量二级类型
        if (!WfFieldTypeTag.WF_BROWSER.getTag().equals(variableEntity.getVarFirstType())) {
            variableEntity.setVarSecondType("");
        }
        //新增
        if (null == oldValue) {
            // New variables start enabled; setFixProperty adds the creation fields before the
            // insert.
            variableEntity.setEnable(1);
            row = variableDao.addVariable(setFixProperty(variableEntity, true));
            // Reloads log text after the insert, so the name comes from the multilingual store
            // just written.
            setLogValue(variableEntity, user);
            writeAddLog(variableEntity);
            // A second log entry for the add, keyed by scene id instead of variable id.
            writeALLAddLog(variableEntity);
        } else {
            //修改
            row = variableDao.updateVariable(setFixProperty(variableEntity, false));
            setLogValue(variableEntity, user);
            // Runs after the update, so only the update log sees the stored scene in place of the
            // submitted one.
            variableEntity.setBelongScene(oldValue.getBelongScene());
            writeUpdateLog(variableEntity, oldValue);
        }

        // Drops the cached GENERAL_VARIABLE entry for this id so later reads load the saved row.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "GENERAL_VARIABLE", variableEntity.getId() + "");
        // Status is true only when the DAO reports at least one row affected.
        result.put("status", row > 0);
        result.put("row", row);
        return result;
    }


    /**
     * On add, stamps create time, creator, delete_type 0 and module; on update, only update time.
     * Tenant is set in both cases, and the same object is returned.
     */
    private VariableEntity setFixProperty(VariableEntity variable, boolean isAdd) {
        if (isAdd) {
            variable.setCreateTime(DateTimeUtil.getCurrentDate());
            variable.setCreator(user.getUserId());
            variable.setDeleteType(0);
            variable.setSdkModule(ModuleUtil.getModule());
        } else {
            variable.setUpdateTime(DateTimeUtil.getCurrentDate());
        }
        variable.setTenantKey(user.getTenantKey());
        return variable;
    }

    /**
     * 设置日志值
     */
    private void setLogValue(VariableEntity variable, WeaUser user) {
        if (variable == null) {
            return;
        }
        // The name is read back from the multilingual store in the user's language, not taken from
        // the submitted text.
        variable.setVarName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_variable_name, variable.getId() + "", user.getLanguageId(), user.getTenantKey()));
        Map<String, String> varTypeNameMap = variableSetUtil.getVarTypeNameMap();
        // A browser variable with subtype S gets "<browser label>-<label of S>"; any other type
        // gets its own label from the same map.
        variable.setVarTypeDesc(WfFieldTypeTag.WF_BROWSER.getTag().equals(variable.getVarFirstType())
                ? varTypeNameMap.get(WfFieldTypeTag.WF_BROWSER.getTag()) + "-" + varTypeNameMap.get(variable.getVarSecondType())
                : varTypeNameMap.get(variable.getVarFirstType()));
    }


    /**
     * 更新日志写入
     */
    private void writeUpdateLog(VariableEntity newValue, VariableEntity oldValue) {
        // Logs nothing unless both sides exist; execute calls this only when a stored record was
        // found.
        if (newValue != null && oldValue != null) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.VARIABLE_UPDATE);
            logEntity.setTargetId(newValue.getId()+"");
            logEntity.setTargetName(newValue.getVarName());
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184175L, "通用变量"));
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogCommonUtil.writeLog(logEntity);
            return;
        }

    }

    /**
     * 新增日志写入
     */
    private void writeAddLog(VariableEntity newValue) {
        if (newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        // Keyed by the variable's id, with operate type ADD and no old values.
        logEntity.setSmallType(WfpLogSmallType.VARIABLE_UPDATE);
        logEntity.setTargetId(newValue.getId()+"");
        logEntity.setTargetName(newValue.getVarName());
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184175L, "通用变量"));
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOldValues(null);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * 全量日志写入
     */
    private void writeALLAddLog(VariableEntity newValue) {
        if (newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        // Keyed by the scene id, with small type VARIABLE_ADDORDELETE, so the add is also recorded
        // against the scene.
        logEntity.setSmallType(WfpLogSmallType.VARIABLE_ADDORDELETE);
        logEntity.setTargetId(newValue.getBelongSceneId()+"");
        logEntity.setTargetName(newValue.getVarName());
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184175L, "通用变量"));
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOldValues(null);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
