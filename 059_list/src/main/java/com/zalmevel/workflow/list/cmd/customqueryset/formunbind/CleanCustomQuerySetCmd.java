/*
 * Cleans custom query settings after workflows are moved to another form, driven by a
 * WfChangeFormMessage. Detail rows whose relatedwf is one of the message's workflow ids are loaded
 * and deleted by their ids. Parent queries that have no detail rows left are then deleted through
 * CustomQuerySetServiceImpl. The order matters: the remaining-row check runs after the delete, or
 * the rows just unlinked would still count as uses. Returns false on invalid input or any
 * exception, which is logged, and true otherwise, including when nothing matched.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.formunbind;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetDetailEntity;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.services.impl.CustomQuerySetServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class CleanCustomQuerySetCmd extends AbstractCommand<Boolean> {
    /**
     * Only the workflow ids and the module are read from this message.
     */
    private WfChangeFormMessage wfChangeFormMessage;
    private static final Logger logger = LoggerFactory.getLogger(CleanCustomQuerySetCmd.class);
    @Autowired
    CustomQueryDao customQueryDao;

    /**
     * The user goes into the inherited field, and its tenant key scopes every DAO call.
     */
    public CleanCustomQuerySetCmd(WfChangeFormMessage wfChangeFormMessage, WeaUser user) {
        this.wfChangeFormMessage = wfChangeFormMessage;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null message, an empty or null workflow id list, a null user or a null module each
        // return false before any query or delete.
        if (wfChangeFormMessage == null || CollectionUtils.isEmpty(wfChangeFormMessage.getWorkflowIds()) || user == null || wfChangeFormMessage.getModule() == null) {
            logger.error("工作流换绑表单:::自定义查询历史数据处理异常:入参不符合条件:formUnBindParamsEntity:{}, user:{}",
                    JSONObject.toJSONString(wfChangeFormMessage), JSONObject.toJSONString(user));
            return false;
        }

        try {
            //模块
            int module = wfChangeFormMessage.getModule().getType();
            // Only the first workflow id is logged; the check above guarantees the list is not
            // empty.
            logger.info("工作流换绑表单:::workflowId:{}，拿到的module为:{}",
                    wfChangeFormMessage.getWorkflowIds().get(0), module);
            //根据工作流Ids批量查询自定义查询配置
            QueryWrapper<CustomQuerySetDetailEntity> queryWrapperByWfIds = new QueryWrapper<>();
            // Matches detail rows on their relatedwf column against all workflow ids in the
            // message.
            WorkflowPageUtil.wrapperIn(queryWrapperByWfIds, "relatedwf", wfChangeFormMessage.getWorkflowIds());
            List<CustomQuerySetDetailEntity> customQuerySetByWfId = customQueryDao.selCustomQueryDtl(user.getTenantKey(),
                    queryWrapperByWfIds, module);
            //为空，直接返回成功
            if (CollectionUtils.isEmpty(customQuerySetByWfId)) {
                // Nothing refers to these workflows, so there is nothing to delete and the call
                // counts as a success.
                return true;
            }

            //删除自定义查询配置
            QueryWrapper delQueryWrapper = new QueryWrapper<>();
            // Deleting by the ids just read removes exactly the rows found above.
            WorkflowPageUtil.wrapperIn(delQueryWrapper, "id", customQuerySetByWfId.stream().map(CustomQuerySetDetailEntity::getId).collect(Collectors.toList()));
            customQueryDao.delDetailSetByCondition(delQueryWrapper, user.getTenantKey(),
                    DateTimeUtil.getCurrentDate(), module);

            //如果依赖的该自定义查询都已经解除关联，则删除该自定义查询
            List<Long> orginQueryIds = customQuerySetByWfId.stream().map(CustomQuerySetDetailEntity::getQueryId).distinct().collect(Collectors.toList());

            // The detail rows have already been deleted, so any row this finds for a query id is
            // one still linked to some workflow.
            QueryWrapper<CustomQuerySetDetailEntity> queryWrapperByQueryIds = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(queryWrapperByQueryIds, "queryid", orginQueryIds);

            List<CustomQuerySetDetailEntity> customQuerySetByQueryIds = Optional.ofNullable(customQueryDao.selCustomQueryDtl(user.getTenantKey(),
                    queryWrapperByQueryIds, module)).orElse(new ArrayList<>());
            List<Long> validQueryIds = customQuerySetByQueryIds.stream().map(CustomQuerySetDetailEntity::getQueryId).distinct().collect(Collectors.toList());

            // With orginQueryIds [7, 8] and remaining rows that only reference 8, the list becomes
            // [7], so only query 7 is deleted.
            orginQueryIds.removeIf(validQueryIds::contains);
            if (!CollectionUtils.isEmpty(orginQueryIds)) {
                // The service is looked up through ServiceUtil with the current user rather than
                // injected.
                CustomQuerySetServiceImpl customQuerySetService = ServiceUtil.getService(CustomQuerySetServiceImpl.class, user);
                customQuerySetService.delCustomQuerySet(orginQueryIds);
            }
        } catch (Exception e) {
            // An exception from any lookup or delete in the try block is logged and the command
            // returns false.
            logger.error("工作流换绑表单:::自定义查询历史数据处理异常:formUnBindParamsEntity:{}, user:{}, err:{}",
                    JSONObject.toJSONString(wfChangeFormMessage), JSONObject.toJSONString(user), e);
            return false;
        }
        // Reached when matching rows were found and the deletes finished without an exception.
        return true;

    }
}
