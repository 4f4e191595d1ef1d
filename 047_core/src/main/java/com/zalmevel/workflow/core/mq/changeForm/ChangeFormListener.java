/*
 * Removes agent condition rules when a form changes. After checking the message's tenant key and
 * user id, the listener resolves the user. For the listed workflows it collects agent ids and then
 * their condition rule ids. The remote ConditionRest service marks each rule true or false through
 * checkHasField. The rules marked true are then deleted through the same service, acting as that
 * user.
 */
package com.zalmevel.workflow.core.mq.changeForm;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeFormMessage;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.mq.handler.baseinfo.BaseInfoMqListener;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 表单改版
 **/
@Component
public class ChangeFormListener implements BaseInfoMqListener {
    private static Logger log = LoggerFactory.getLogger(ChangeFormListener.class);

    @Autowired
    AgentSetDao agentSetDao;
    @RpcReference(group = "workflow_engine")
    private ConditionRest conditionRest;
    @Override
    public void listenChangeForm(WfChangeFormMessage changeFormMessage) {
        if(changeFormMessage==null){
            log.error("changeForm listener message is null");
            return;
        }
        log.info("changeForm listener message:{}", JSON.toJSONString(changeFormMessage));
        String tenantKey = changeFormMessage.getTenantKey();
        long userId = changeFormMessage.getUserId();
        // The message stops only on an empty tenant key or a negative user id. A null tenant key
        // or a user id of 0 passes this check.
        if ("".equals(tenantKey) || userId < 0) {
            log.error("changeForm listener message param error");
            return;
        }
        // The user is resolved before the workflow list is checked. The same user is passed to
        // both remote calls.
        WeaUser user = OrgUtil.getUser(userId);
        List<Long> workflowIds = changeFormMessage.getWorkflowIds();
        // A null or empty workflow list skips the cleanup.
        if (!CollectionUtils.isEmpty(workflowIds)) {
            cleanAgentConditionSet(workflowIds, user,tenantKey);
        }
    }



    @Override
    public ModuleType getModule() {
        // The module comes from ModuleUtil rather than being fixed, unlike the new-version
        // listener.
        return ModuleUtil.getModuleType();
    }

    private void cleanAgentConditionSet(List<Long> workflowIds, WeaUser user, String tenantKey) {
        List<Long> agentIds = agentSetDao.findAgentIdByWorkflowId(workflowIds,tenantKey);
        // 获取对应流程列表的代理条件设置
        List<Long> ruleIds = agentSetDao.getAgentConditiosByAgentids(agentIds,tenantKey);
        Map<Long,Boolean> ruleMap = conditionRest.checkHasField(ruleIds,user);
        // Entries are removed through the iterator, which avoids ConcurrentModificationException.
        // For example, {5→true, 6→false} becomes {5}.
        Iterator<Map.Entry<Long,Boolean>> iterator = ruleMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long,Boolean> next = iterator.next();
            if(!next.getValue()){
                iterator.remove();
            }
        }
        // keySet is a live view of the filtered map, so it holds only the ids marked true.
        Set<Long> hasFieldRuleIds = ruleMap.keySet();
        log.info("cleanAgentConditionSet,workflowIds:{},agentIds:{},ruleIds:{},hasFieldRuleIds:{}",workflowIds,agentIds,ruleIds,hasFieldRuleIds);
        // 删除模板中含有的字段但已被移除的规则
        if(!CollectionUtils.isEmpty(hasFieldRuleIds)){
            // The view is copied into a new list before the remote delete.
            conditionRest.deleteConditions(new ArrayList<>(hasFieldRuleIds),user);
        }
    }
}
