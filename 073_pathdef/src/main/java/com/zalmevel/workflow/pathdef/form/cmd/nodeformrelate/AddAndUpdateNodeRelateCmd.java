/*
 * Saves a node's form relation (PC layout, mobile layout and related switches) by updating the
 * existing row for the workflow and node or inserting a new one, logging the change when the write
 * took effect. It then clears the workflow's relation cache and tells the remote layout service
 * which workflow references each layout. Relations carrying a positive request id take a separate
 * path through the free-node DAO that only updates or inserts, with no log, cache clearing or
 * reference update. The entity passed to the constructor is filled in and returned as the result.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddAndUpdateNodeRelateCmd extends AbstractCommonCommand<WfpNodeFormRelateEntity> {

    private static final Logger log = LoggerFactory.getLogger(AddAndUpdateNodeRelateCmd.class);
    @Autowired
    NodeFormRelateDao nodeFormRelateDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpFormUtil wfpFormUtil;
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;
    /**
     * Input entity; execute sets ids, times and tenant on it and recordLog adds display names, so
     * the caller's object changes.
     */
    private WfpNodeFormRelateEntity wfpNodeFormRelateEntity;


    @Autowired
    private FreeNodeFormRelateDao freeNodeFormRelateDao;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    public AddAndUpdateNodeRelateCmd(WfpNodeFormRelateEntity wfpNodeFormRelateEntity, WeaUser user) {
        this.wfpNodeFormRelateEntity = wfpNodeFormRelateEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpNodeFormRelateEntity execute(CommandContext commandContext) {
        // 自由节点的表单关联关系
        if (wfpNodeFormRelateEntity.getRequestId() > 0L) {
            // A positive request id marks a per-request free node relation; its save returns
            // early.
            return saveFreeNodeConfig();
        }
        WfpNodeFormRelateEntity res = null;
        // Lookup by workflow id, node id and tenant decides update versus insert, and the found
        // row becomes the old values in the log.
        WfpNodeFormRelateEntity oldValue = nodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(wfpNodeFormRelateEntity.getWorkflowId(), wfpNodeFormRelateEntity.getNodeId(), user.getTenantKey());
        if (oldValue != null) {
            wfpNodeFormRelateEntity.setTenantKey(user.getTenantKey());
            wfpNodeFormRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            Integer row = nodeFormRelateDao.updateNodeFormRelate(wfpNodeFormRelateEntity);
            // Only an update that reports at least one row sets the result and logs; with 0 or
            // null rows execute returns null, though the cache and layout reference steps below
            // still run.
            if (row != null && row > 0) {
                res = wfpNodeFormRelateEntity;
                recordLog(oldValue, res, user);
            }
        } else {
            // New rows get a generated id, creation time, delete type 0, the user's tenant and the
            // user as creator.
            wfpNodeFormRelateEntity.setId(IdGenerator.generate());
            wfpNodeFormRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeFormRelateEntity.setDeleteType(0);
            wfpNodeFormRelateEntity.setTenantKey(user.getTenantKey());
            wfpNodeFormRelateEntity.setCreator(user.getUserId());
            // A missing mobile layout mode defaults to 0, which the log step names as an
            // independent layout.
            if (wfpNodeFormRelateEntity.getmLayoutMode() == null) {
                wfpNodeFormRelateEntity.setmLayoutMode(0);
            }
            nodeFormRelateDao.insertNodeFormRelate(wfpNodeFormRelateEntity);
            res = wfpNodeFormRelateEntity;
            recordLog(null, wfpNodeFormRelateEntity, user);
        }
        // 清除缓存
        nodeFormRelateCacheUtil.delCache(wfpNodeFormRelateEntity.getWorkflowId());
        // Cache clearing comes after the write so later reads pick up the new relation. Layout
        // reference updates are best effort: an error is logged and the saved result is still
        // returned.
        try {
            long workflowId = wfpNodeFormRelateEntity.getWorkflowId();
            if (wfpNodeFormRelateEntity.getLayoutId() > 0L) {
                wfcFormLayoutRest.updateLayoutRefId(wfpNodeFormRelateEntity.getLayoutId(), workflowId, user);
            }
            // The mobile id is null-checked before the > 0 test, e.g. a relation with only a PC
            // layout updates one reference.
            if (wfpNodeFormRelateEntity.getmLayoutId() != null && wfpNodeFormRelateEntity.getmLayoutId() > 0L) {
                wfcFormLayoutRest.updateLayoutRefId(wfpNodeFormRelateEntity.getmLayoutId(), workflowId, user);
            }
        } catch (Exception e) {
            log.error("update layout refId error", e);
        }
        return res;
    }

    /**
     * 记录流程节点表单关联关系日志
     */
    private void recordLog(WfpNodeFormRelateEntity oldValue, WfpNodeFormRelateEntity newValue, WeaUser user) {
        // Fills readable names on both entities before logging: layout names looked up by id,
        // Yes/No labels for the allow-modify and node-permission flags, and the mobile mode label.
        // Any exception is caught and logged at info level, so a logging failure never undoes or
        // stops the save.
        try {
            WfpLogEntity logEntity = new WfpLogEntity();
            if (newValue != null) {
                // PC表单布局名称
                long layoutId = newValue.getLayoutId();
                WfpFormLayoutEntity layout = wfpFormUtil.getMultipleLayoutById(layoutId, user);
                // A layout that cannot be found is logged with an empty name.
                newValue.setLayoutIdLogName((layout != null ? layout.getLayoutName() : ""));
                // 允许修改
                newValue.setAllowModifyLogName(BoolTransUtil.toBool(newValue.isAllowModify()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
                // 启用节点权限
                newValue.setEnableNodePermLogName(newValue.getEnableNodePermission() != null && newValue.getEnableNodePermission() > 0 ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
                // 移动端布局名称
                Long mLayoutId = newValue.getmLayoutId();
                WfpFormLayoutEntity mLayout = wfpFormUtil.getMultipleLayoutById(mLayoutId, user);
                newValue.setmLayoutIdLogName(mLayout != null ? mLayout.getLayoutName() : "");
                // 移动端布局模式 0 独立布局
                newValue.setmLayoutModeLogName(Convert.toInt(newValue.getmLayoutMode(), 0) == 0 ? SystemEnv.getHtmlLabelName(143503L, "独立布局") : SystemEnv.getHtmlLabelName(143502L, "读取PC端布局"));
                // Old values get the same names only on update; for an insert oldValue is null and
                // the log records an ADD with no old side.
                if (oldValue != null) {
                    WfpFormLayoutEntity oldLayout = wfpFormUtil.getMultipleLayoutById(oldValue.getLayoutId(), user);
                    oldValue.setLayoutIdLogName((oldLayout != null ? oldLayout.getLayoutName() : ""));
                    oldValue.setAllowModifyLogName(BoolTransUtil.toBool(oldValue.isAllowModify()) ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
                    oldValue.setEnableNodePermLogName(oldValue.getEnableNodePermission() != null && oldValue.getEnableNodePermission() > 0 ? SystemEnv.getHtmlLabelName(58951L, "是") : SystemEnv.getHtmlLabelName(58950L, "否"));
                    mLayoutId = oldValue.getmLayoutId();
                    mLayout = wfpFormUtil.getMultipleLayoutById(mLayoutId, user);
                    oldValue.setmLayoutIdLogName(mLayout != null ? mLayout.getLayoutName() : "");
                    // As for the new value, a null or 0 mobile mode is labelled independent layout
                    // and any other value as reading the PC layout, e.g. 1 gives the PC label.
                    oldValue.setmLayoutModeLogName(Convert.toInt(oldValue.getmLayoutMode(), 0) == 0 ? SystemEnv.getHtmlLabelName(143503L, "独立布局") : SystemEnv.getHtmlLabelName(143502L, "读取PC端布局"));
                }
                logEntity.setLogType(WfpLogType.NODE);
                logEntity.setSmallType(WfpLogSmallType.DISPLAY_LAYOUT_SET);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);

                logEntity.setTargetId(newValue.getNodeId() + "");
                // The target is the node: its id as a string and its name from the node info
                // lookup, empty if none is found.
                WfpNodeBaseEntity nodeBaseInfo = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
                logEntity.setTargetName(nodeBaseInfo != null ? nodeBaseInfo.getNodeName() : "");
                logEntity.setOldValues(oldValue);
                logEntity.setNewValues(newValue);
                WfpLogCommonUtil.writeLog(logEntity, user);
            }
        } catch (Exception e) {
            log.info("WfpBaseFlowExtServiceImpl==recordLog,日志记录异常", e);
        }
    }

    /**
     * Free-node variant keyed additionally by request id; it applies the same update-or-insert
     * defaults but ignores the update row count and returns the input entity in both branches.
     */
    private WfpNodeFormRelateEntity saveFreeNodeConfig() {
        // 判断是否需要更新
        WfpNodeFormRelateEntity oldValue = freeNodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(wfpNodeFormRelateEntity.getWorkflowId(), wfpNodeFormRelateEntity.getNodeId(), wfpNodeFormRelateEntity.getRequestId(), user.getTenantKey());
        if (oldValue != null) {
            wfpNodeFormRelateEntity.setTenantKey(user.getTenantKey());
            wfpNodeFormRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            freeNodeFormRelateDao.updateNodeFormRelate(wfpNodeFormRelateEntity);
        } else {
            wfpNodeFormRelateEntity.setId(IdGenerator.generate());
            wfpNodeFormRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeFormRelateEntity.setDeleteType(0);
            wfpNodeFormRelateEntity.setTenantKey(user.getTenantKey());
            wfpNodeFormRelateEntity.setCreator(user.getUserId());
            if (wfpNodeFormRelateEntity.getmLayoutMode() == null) {
                wfpNodeFormRelateEntity.setmLayoutMode(0);
            }
            freeNodeFormRelateDao.insertNodeFormRelate(wfpNodeFormRelateEntity);
        }
        return wfpNodeFormRelateEntity;
    }
}
