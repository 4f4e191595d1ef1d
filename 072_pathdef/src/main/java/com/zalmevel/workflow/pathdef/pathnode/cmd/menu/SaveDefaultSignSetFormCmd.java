/*
 * Saves the default-opinion settings of one node menu, meaning the feedback control value and the
 * current handler's default sign text, and records the change in the path log. execute reads ids
 * and values from the params map and builds a WfpNodeMenuEntity from them. It reads the stored row
 * before writing, and both steps go to the free-node DAO or the regular DAO depending on
 * NodeUtil.isFree(nodeId). After the write it evicts the node's menu cache entry and passes the
 * before and after entities to writeLog, which stores both as JSON in one log entity.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.google.gson.Gson;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.log.entity.WfpNodeMenuLogEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存节点菜单低打底意见设置
 */
public class SaveDefaultSignSetFormCmd extends AbstractCommonCommand<Boolean> {


    /**
     * Regular-node and free-node menus are stored through separate DAOs, and execute picks one per
     * call.
     */
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    /**
     * Used only to evict the node's NODE_MENU cache entry after a save.
     */
    @Autowired
    BaseCache baseCache;


    /**
     * Supplies the node name that writeLog records as the log target name.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * params must carry menuId, nodeId, workflowId, requestId, feedbackControl and defaultSign;
     * params and user are inherited fields used by execute.
     */
    public SaveDefaultSignSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        // feedbackControl goes through null2String before the integer conversion, so a missing
        // value is converted from a string rather than from null.
        int feedbackControl = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("feedbackControl")));
        String defaultSign = DataTransUtil.null2String(params.get("defaultSign"));//当前经办人打底意见


        // Only the ids, feedback control, default sign, update time and tenant are set here, so
        // every other property of the update entity keeps its default.
        WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
        wfpNodeMenuEntity.setId(menuId);
        wfpNodeMenuEntity.setNodeId(nodeId);
        wfpNodeMenuEntity.setWorkflowId(workflowId);
        wfpNodeMenuEntity.setRequestId(requestId);
        wfpNodeMenuEntity.setFeedbackControl(feedbackControl);
        wfpNodeMenuEntity.setDefaultSign(defaultSign);
        wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMenuEntity.setTenantKey(user.getTenantKey());

        // The old row must be read before the update; read afterwards, the log would show the new
        // values on both sides.
        WfpNodeMenuEntity oldValue;
        // Free nodes keep their menus in a separate store, so the read and the update must both go
        // to the same DAO.
        if (NodeUtil.isFree(nodeId)) {
            oldValue = freeNodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            freeNodeMenuDao.updateRejectMenuInfo(wfpNodeMenuEntity);
        }else {
            oldValue = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            nodeMenuDao.updateRejectMenuInfo(wfpNodeMenuEntity);
        }

        //节点菜单缓存清除
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MENU" ,DataTransUtil.null2String(nodeId));

        // Logging runs after the write and the cache eviction, and compares the pre-update row
        // with the entity that was just written.
        writeLog(oldValue, wfpNodeMenuEntity);
        return true;
    }


    /**
     * Builds one NODE_MENU update entry targeting the node: old and new state are each a one-entry
     * map from menu type to the menu copied into a WfpNodeMenuLogEntity and serialized with Gson.
     */
    private void writeLog(WfpNodeMenuEntity oldValueEntity, WfpNodeMenuEntity newValueEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        // Node base info is fetched only for the node name; the target id is the node id as a
        // string.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValueEntity.getNodeId(), user);
        logEntity.setTargetId(newValueEntity.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184586L, "菜单默认意见设置"));

        Map<String, Object> oldValue = new HashMap<>();
        Map<String, Object> newValue = new HashMap<>();
        Gson gson = new Gson();
        WfpNodeMenuLogEntity oldMenuLogEntity = new WfpNodeMenuLogEntity();
        // title, orderid, useable, istop and customMenuLogs are excluded from the copy, so only
        // the remaining matching properties reach the log.
        BeanUtils.copyProperties(oldValueEntity, oldMenuLogEntity, "title", "orderid", "useable", "istop", "customMenuLogs");
        oldValue.put(oldMenuLogEntity.getMenutype().getType(), gson.toJson(oldMenuLogEntity));

        WfpNodeMenuLogEntity newMenuLogEntity = new WfpNodeMenuLogEntity();
        BeanUtils.copyProperties(newValueEntity, newMenuLogEntity, "title", "orderid", "useable", "istop", "customMenuLogs");
        // Both maps use the key taken from the old entity's menu type, so the old and new JSON
        // line up under the same entry.
        newValue.put(oldMenuLogEntity.getMenutype().getType(), gson.toJson(newMenuLogEntity));


        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);

        //调用日志写入api
        WfpLogUtil.writeLog(logEntity);
    }
}
