/*
 * Reacts to edit messages for ESB action flows by rewriting the stored names of add-action records
 * that point at the edited flow. Each name holds an action part and an ESB flow name, stored
 * either as "action//##split##//esb" or in an older "action(esb)" form. The listener loads the
 * tenant's records for the flow id, splits each name, and rewrites and saves it only when the ESB
 * part no longer matches the flow's current name. It always reports success; only exceptions from
 * the DAO or string handling stop it.
 */
package com.zalmevel.workflow.pathdef.addaction.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import com.alibaba.nacos.common.utils.StringUtils;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.esb.api.dto.actionflow.ActionFlow;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddActionListenerHandler {
    private static Logger log = LoggerFactory.getLogger(AddActionListenerHandler.class);

    @Autowired
    AddActionDao addActionDao;
    @Autowired
    LogTenantUtil logTenantUtil;

    @AsyncListener(topic = "weaver_esb_app_edit_topic")
    public AsyncListenerResultBean newVersionListener(AsyncBean<ActionFlow> message) {
        log.info("【AddActionListenerHandler】into");
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // Status is set before any work, so a null payload or an empty match still acknowledges
        // the message.
        asyncListenerResultBean.setStatus(true);

        ActionFlow actionFlow = message.getMessage();
        if (actionFlow == null) {
            log.info("【AddActionListenerHandler】actionFlow is null");
            return asyncListenerResultBean;
        }
        // The full payload is serialised only for tenants that LogTenantUtil marks for printing.
        if (logTenantUtil.needPrint(actionFlow.getTenantKey())) {
            log.info("【AddActionListenerHandler】into actionFlow:" + JSON.toJSONString(actionFlow));
        }

        List<AddActionEntity> addActionEntities = addActionDao.getAddActionEntityActionId(actionFlow.getId(), actionFlow.getTenantKey());
        if (CollectionUtils.isNotEmpty(addActionEntities)) {
            for (AddActionEntity actionEntity : addActionEntities) {
                String actionName = null;
                String esbName = null;
                // The -1 limit keeps a trailing empty part, so "Send//##split##//" yields esbName
                // "", which the blank check below then skips.
                if (actionEntity.getActionName().contains("//##split##//")) {
                    actionName = actionEntity.getActionName().split("//##split##//")[0];
                    esbName = actionEntity.getActionName().split("//##split##//", -1)[1];
                } else {
                    // The indices come from the raw stored name but are applied to the
                    // AddActionUtil result. If both are "Notify(FlowA)", actionName is "Notify"
                    // and esbName is "(FlowA)", parentheses kept.
                    actionName = AddActionUtil.getActionName(actionEntity.getActionName()).substring(0, actionEntity.getActionName().lastIndexOf('('));
                    esbName = AddActionUtil.getActionName(actionEntity.getActionName()).substring(actionEntity.getActionName().lastIndexOf('('), actionEntity.getActionName().lastIndexOf(')') + 1);
                }
                // esbName is bare in the split form and parenthesised in the older form, so both
                // spellings are compared. After the flow is renamed to FlowB, "(FlowA)" matches
                // neither and triggers a rewrite, while "(FlowB)" is left alone.
                if (StringUtils.isNotBlank(esbName) && !esbName.equals(actionFlow.getName())
                        && !esbName.equals("(" + actionFlow.getName() + ")")) {
                    String interfaceName = null;
                    // A rewritten name always uses the split marker: "//##split##//FlowB" without
                    // an action part, or "Notify//##split##//(FlowB)" with one. This moves older
                    // records to the marker form.
                    if (StringUtils.isEmpty(actionName)) {
                        interfaceName = "//##split##//" + actionFlow.getName();
                    } else {
                        interfaceName = actionName + "//##split##//" + "(" + actionFlow.getName() + ")";
                    }
                    actionEntity.setActionName(interfaceName);
                    actionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    addActionDao.updateAddActionEntity(actionEntity);
                }
            }
        }
        return asyncListenerResultBean;
    }
}
