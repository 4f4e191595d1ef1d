/*
 * Removes the mappings for a list of condition keys, deletes only the conditions reported as not
 * published, then writes a delete log entry for each condition affected. It finds the map ids,
 * reads the conditions before deleting so the log can show them, runs the deletes, then logs. It
 * returns true when there is nothing to delete or when the deletion block finishes, and false only
 * when that block throws. Failures while reading or logging are logged and ignored.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除条件、条件映射关系
 * 已发布的条件不删除，只删除映射关系
 */
public class DeleteConditionsCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(DeleteConditionsCmd.class);
    private List<Long> conditionKeyList;
    private WeaUser user;
    @Autowired
    ConditionDao dao;
    ConditionServiceManager conditionLogUtil;

    public DeleteConditionsCmd(List<Long> conditionKeyList, WeaUser user) {
        this.conditionKeyList = conditionKeyList;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        // Passed as the module filter to getNotPubConditionByMapIds.
        int module = 0;
        //查询条件映射关系
        List<MapEntity> mapEntityList = dao.getMapEntityListBatch(conditionKeyList, tenantKey);
        List<String> mapIdList = new ArrayList<>();
        for (MapEntity mapEntity : mapEntityList) {
            mapIdList.add(DataTransUtil.null2String(mapEntity.getId()));
        }
        // No mappings means there is nothing to delete or log.
        if (mapIdList.size() == 0) {
            return true;
        }
        List<ConditionBaseEntity> oldConditionBaseList = new ArrayList<>();
        try {
            //查询删除前的条件，用于记录日志
            oldConditionBaseList = dao.getConditionBaseListByMapIds(mapIdList, tenantKey);
        } catch (Exception e) {
            // A failed read leaves the list empty, so no delete log is written, but deletion still
            // goes ahead.
            log.error("err", e);
        }
        //删除未发布的条件，已发布的条件不删除
        try {
            // The unpublished ids must be read before the mappings below are deleted, because this
            // lookup is by map id.
            List<Long> notPubConditionList = dao.getNotPubConditionByMapIds(mapIdList, module, tenantKey);
            //删除条件映射信息
            dao.deleteMapEntityByMapIds(mapIdList, tenantKey);
            dao.deleteValueMapByMapIds(mapIdList, tenantKey);

            // Expressions, expression bases and value bases are deleted for the same ids;
            // published conditions keep all of these.
            if (notPubConditionList != null && notPubConditionList.size() > 0) {
                //删除主条件数据
                dao.deleteConditionEntitys(notPubConditionList,tenantKey);
                //删除子条件
                dao.deleteExpressionByConditionIdList(notPubConditionList,tenantKey);
                dao.deleteExpressionBaseByConditionIdList(notPubConditionList,tenantKey);
                dao.deleteValueBaseByConditionIdList(notPubConditionList, tenantKey);
            }
        } catch (Exception e) {
            log.error("err", e);
            return false;
        }
        //记录删除映射日志
        try {
            // The log service is chosen once, from the first condition's source, and is used for
            // every entry. An empty list makes get(0) throw, which is caught and logged below.
            conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(oldConditionBaseList.get(0).getSource());
            for (ConditionBaseEntity oldConditionBase : oldConditionBaseList) {
                conditionLogUtil.doRecordConditionLog(oldConditionBase, null, WfLogOperateType.DELETE,user);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        return true;
    }


}
