/*
 * Tells whether a node has the advanced check switched on and at least one enabled rule set,
 * reporting this in openNodeCheck of a ConformanceResultEntity. A free node is first swapped for
 * its parent through FreeNodeBaseDao, so the settings lookup uses the parent's id. The base
 * settings are read by node id, and then the enabled sets are read by the base's id. Any exception
 * is logged and leaves the default false result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断节点是否开启了高级检测且存在启用的检测规则
 */
public class QuickVerificationNodeFieldCmd extends PubConformanceCmd<ConformanceResultEntity> {

    Logger logger = LoggerFactory.getLogger(QuickVerificationNodeFieldCmd.class);

    private long nodeId;

    private WeaUser currentUser;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public QuickVerificationNodeFieldCmd(long nodeId, WeaUser currentUser) {
        this.nodeId = nodeId;
        this.currentUser = currentUser;
    }

    @Override
    public ConformanceResultEntity execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(currentUser);
        ConformanceResultEntity conformanceResult = new ConformanceResultEntity();
        // This default stays false on every path except the one that finds enabled sets.
        conformanceResult.setOpenNodeCheck(false);
        try {
            if (NodeUtil.isFree(nodeId)) { //是自由节点
                // 处理自由节点父节点id【查询出自由节点详细信息，找到最近的父节点】
                WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
                if (wfpNodeBaseEntity != null) {
                    // This overwrites the field, so a second execute on the same instance starts
                    // from the parent id. If the free node is not found, the original id is kept.
                    nodeId = wfpNodeBaseEntity.getParentNodeId();
                }
            }
            ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
            // openNodeCheck must be exactly 1. A null base or any other value leaves the result
            // false.
            if (conformanceBase != null && conformanceBase.getOpenNodeCheck() == 1) {
                long cptId = conformanceBase.getId();
                List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getEnabledConformanceSetByCptBaseId(cptId, tenantKey);
                if (conformanceSetList != null && conformanceSetList.size() > 0) {
                    conformanceResult.setOpenNodeCheck(true);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return conformanceResult;
    }
}
