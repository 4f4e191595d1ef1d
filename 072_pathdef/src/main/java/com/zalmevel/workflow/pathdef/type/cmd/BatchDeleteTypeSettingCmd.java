/*
 * Soft-deletes a comma-separated batch of company-level workflow types for the current tenant and
 * module. execute drops the requested ids that appear among the types returned by
 * selectWorkflowTypes. It then reads the surviving rows to write one delete log each through
 * writeLog, deletes the ids in batches and clears the module and type caches. It returns false
 * when filtering leaves nothing to delete and true otherwise.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteTypeSettingCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Request map; only its typeIds entry, a comma-separated id string, is read.
     */
    private Map<String, Object> params;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public BatchDeleteTypeSettingCmd(Map<String, Object> params,WeaUser user){
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String typeIds = DataTransUtil.null2String(params.get("typeIds"));
        List<Long>deleteteIds = new ArrayList<>();

        List<Long> workflowTypes = baseInfoDao.selectWorkflowTypes(ModuleUtil.getModule(), user.getTenantKey());
        for (String typeIdStr : typeIds.split(",")) {
            long longValue = DataTransUtil.getLongValue(typeIdStr);
            // Ids that parse to zero or below, or that appear among the workflow types reported by
            // baseInfoDao, are dropped. For input "5,0,9" with 9 in that list, only 5 remains.
            if (longValue <= 0 || workflowTypes.contains(longValue)) {
                continue;
            }
            deleteteIds.add(longValue);
        }
        // 过滤之后，没有可删除的
        if (deleteteIds.size() == 0){
            return false;
        }

        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("delete_type", 0);


        WorkflowPageUtil.wrapperIn(queryWrapper, "id",deleteteIds);

        // The page size equals the number of ids, so one page can hold every matching row. Only
        // rows that are company-level and not yet deleted come back, so only those get a log
        // entry.
        List<WfpTypeInfoEntity> typeInfoList = typeInfoDao.getTypeInfoList(new Page<>(1, deleteteIds.size()),queryWrapper,user.getLanguageId(),user.getTenantKey());

        for (WfpTypeInfoEntity wfpTypeInfoEntity : typeInfoList) {
            writeLog(wfpTypeInfoEntity);
        }

        // The delete runs over the whole filtered id list, in chunks handed to the callback by
        // wrapperPageExecute, with the current date as the delete timestamp. It is not limited to
        // the rows logged above.
        WorkflowPageUtil.wrapperPageExecute(deleteteIds, tempList -> {
            typeInfoDao.deleteBatchByIds(DateTimeUtil.getCurrentDate(), tempList, user.getTenantKey(), ModuleUtil.getModule());
        });

        // The tenant's module-level WORKFLOW_TYPE entry and the type cache are both evicted after
        // the delete, so later reads reload the remaining types.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
        comInfoUtil.removeWfpTypeAllCache();
        return true;
    }

    /**
     * Builds a PATH_TYPE delete log for one type. The type name is used as both description and
     * target name, the old row as the before value and an empty entity as the after value.
     */
    private void writeLog(WfpTypeInfoEntity oldValue) {
        // 添加日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_TYPE);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setTargetId(oldValue.getId() + "");
        String desc = oldValue.getTypeName();
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(new WfpTypeInfoEntity());
        WfpLogUtil.writeLog(logEntity, user);
    }
}
