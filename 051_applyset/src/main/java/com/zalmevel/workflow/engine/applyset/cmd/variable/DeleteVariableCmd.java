/*
 * Deletes general variables given as a comma-separated id string and skips any variable that is
 * still referenced. execute parses the ids, drops the referenced ones, and loads the remaining
 * entities before deleting them so the audit log can record their old values. It then deletes them
 * for the tenant and module, writes one delete log per loaded variable and evicts the cached
 * variable list. The result map holds the DAO row count and a status that is true only when that
 * count is positive.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferDTO;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableReferUtil;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 批量删除变量 cmd
 */
public class DeleteVariableCmd extends AbstractCommonCommand<Map<String,Object>> {

    /**
     * Comma-separated ids, for example "3,7".
     */
    private String varIds;

    @Autowired
    private VariableDao variableDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private VariableReferUtil variableReferUtil;

    @Autowired
    private VariableSetUtil variableSetUtil;

    public DeleteVariableCmd(String varIds, WeaUser user){
        this.varIds=varIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        // -1 is kept when the input is null or empty: nothing is deleted, logged or evicted, and
        // status is false.
        long row = -1L;
        if(!"".equals(DataTransUtil.null2String(varIds))) {

            // The parts are not trimmed, so "3, 7" throws NumberFormatException on " 7"; duplicate
            // ids are kept.
            List<Long> deleteVarIds = Arrays.stream(varIds.split(",")).
                    map(Long::parseLong).
                    collect(Collectors.toList());

            // For "3,7" where 7 is still referenced, only [3] remains; referenced ids are dropped
            // without being reported.
            List<Long> finalDelVarIds = filterCanBeDelVarId(deleteVarIds, user);

            // Loaded before the delete so that each log entry carries the values the variable had.
            List<VariableEntity> deletedVarList = CommandExecutorUtil.execute(new BatchGetVariableCmd(finalDelVarIds,user));

            row = variableDao.deleteVariable(finalDelVarIds, user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

            if (deletedVarList.size() > 0){
                Map<String, String> varTypeNameMap = variableSetUtil.getVarTypeNameMap();

                for (VariableEntity variableEntity : deletedVarList){
                    // Browser variables get "<browser type name>-<second type name>", and other
                    // variables get the name of their first type; a key missing from the map shows
                    // as null.
                    variableEntity.setVarTypeDesc(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableEntity.getVarFirstType())
                            ? varTypeNameMap.get(WfFieldTypeTag.WF_BROWSER.getTag()) + "-" + varTypeNameMap.get(variableEntity.getVarSecondType())
                            : varTypeNameMap.get(variableEntity.getVarFirstType()));
                    //写删除日志
                    writeDeleteLog(variableEntity);
                }
            }

            // Evicted whenever the input was non-empty, even if every id was filtered out.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "GENERAL_VARIABLE");
        }
        Map<String,Object> result = new HashMap<>();
        // status is true only when the DAO reports more than zero rows.
        result.put("status",row>0);
        result.put("row",row);
        return result;
    }

    /**
     * 删除日志
     * @param oldValue
     */
    private void writeDeleteLog(VariableEntity oldValue){
        // Logged against the scene the variable belongs to, with the variable's name, its old
        // values and an empty entity as the new values.
        if(oldValue==null ){
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.VARIABLE_ADDORDELETE);
        logEntity.setTargetId(oldValue.getBelongSceneId()+"");
        logEntity.setTargetName(oldValue.getVarName());
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184175L, "通用变量"));
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(new VariableEntity());
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * 过滤下有被引用的变量id
     * @param varIds
     * @param user
     * @return
     */
    private List<Long> filterCanBeDelVarId(List<Long> varIds,WeaUser user){
        // Runs one reference lookup per id and keeps only ids with no references, in input order;
        // an empty input returns an empty list.
        List<Long> result = new ArrayList<>();
        if(varIds.size()>0){
            //遍历获取下变量被引用的情况
            for(Long varId : varIds){
                List<VariableReferDTO> variableAllReferInfo = variableReferUtil.getVariableAllReferInfo(varId, user);
                if(variableAllReferInfo.size()==0){
                    result.add(varId);
                }
            }
        }

        return result;
    }


}
