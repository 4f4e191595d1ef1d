/*
 * After-save hook for a node name. It writes the current language value into the node row, removes
 * that node from the cached node info, then asks the default multilingual helper to handle the
 * node name. Exceptions in any step are logged, and true is returned. A private helper builds an
 * update log entry from an old and a new node entity, copying the new values onto the old one
 * except the name.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点名称处理器
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_node_nodename)
public class WfpNodeNameMultilangHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpNodeNameMultilangHandler.class);

    /**
     * Reads and updates node base rows.
     */
    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Holds the cached node info that must be cleared when a name changes.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Runs the default-language follow-up for the node name.
     */
    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_node_nodename) {
                //获取节点名称设置之前的节点
                nodeBaseDao.getNodeBaseInfo(-1L, targetId, user.getTenantKey());
                // The partial entity carries id, name, update time and tenant. Other fields keep
                // the defaults of a new instance.
                WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
                nodeBaseEntity.setId(targetId);
                nodeBaseEntity.setNodeName(currentLangEntity.getFieldvalue());
                nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeBaseEntity.setTenantKey(user.getTenantKey());
                nodeBaseDao.updateNodeNameForMultilang(nodeBaseEntity);
                // The cache entry is dropped only after the row update returns. Later cache reads
                // then cannot serve the previous name, and a failed update leaves the cache
                // untouched.
                comInfoUtil.removeWfpNodeCacheById(targetId);
                // This runs last, after both the row update and the cache removal have finished.
                // An exception in either earlier step skips it.
                defaultMultiLangUtil.handleNodeName(targetId, user);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        return true;
    }

    /**
     * 记录节点基础信息操作日志
     *
     * @param oldValue 修改操作之前的值
     * @param newValue 修改操作之后的值
     */
    private void writeNodeBaseLog(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue) {
        // The target name and description are read from oldValue before the copy below, so they
        // record the name as it was before the change.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(String.valueOf(oldValue.getId()));
        logEntity.setTargetName(oldValue.getNodeName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(oldValue.getNodeName());
        // Spring's copyProperties overwrites oldValue's readable properties with newValue's,
        // except nodeName. The two entities then differ only in the name. For example, old name A
        // and new name B with a new update time leave oldValue holding A plus that new time. The
        // caller's oldValue object is changed by this step.
        BeanUtils.copyProperties(newValue, oldValue, "nodeName");
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        // The entity is handed off only once old and new values are both set, so the entry always
        // carries both sides.
        WfpLogUtil.writeLog(logEntity);
    }
}
