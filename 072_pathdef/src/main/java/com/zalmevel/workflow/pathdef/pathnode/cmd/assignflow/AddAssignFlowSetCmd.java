/*
 * Creates one assign-flow setting row and logs the creation. execute stamps the caller's entity
 * with a generated id, delete type 0, the user's tenant key, create and update times and the
 * user's id as creator, then inserts it. doWriteLog runs only when the insert reports success.
 * doWriteLog reads the stored row back by id and tenant, resolves the node name and the names of
 * the range nodes behind the multi-node key, and writes an ADD log whose new values are that
 * re-read row. The entity passed in is returned with its new id either way.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 添加设置
 */
public class AddAssignFlowSetCmd extends AbstractCommonCommand<WfpAssignFlowEntity> {
    /**
     * 待新增的设置
     */
    private WfpAssignFlowEntity entity;

    @Autowired
    private AssignFlowDao assignFlowDao;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;

    /**
     * The user is kept in the inherited field, and execute reads its tenant key and user id, so it
     * must not be null.
     */
    public AddAssignFlowSetCmd(WfpAssignFlowEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAssignFlowEntity execute(CommandContext commandContext) {
        entity.setId(IdGenerator.generate());
        entity.setDeleteType(0);
        entity.setTenantKey(user.getTenantKey());
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(user.getUserId());
        //写入行数据到db
        boolean result = assignFlowDao.insert(entity);
        // A false insert result skips logging and raises nothing, so the caller still gets back
        // the entity with its freshly set id.
        if (result) {
            //写入日志
            doWriteLog();
        }

        return entity;
    }

    /**
     * 执行写日志操作
     */
    private void doWriteLog() {
        //获取源数据
        WfpAssignFlowEntity wfpAssignFlowEntity = assignFlowDao.selectById(entity.getId(), user.getTenantKey());
        // The row is read back with the same tenant key used at insert; if it cannot be found, no
        // log is written.
        if (wfpAssignFlowEntity == null) {
            return;
        }

        //写入流程路径设置 日志实体
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_SET);
        //1.1、节点ID
        logEntity.setTargetId(wfpAssignFlowEntity.getNodeId() + "");
        //1.2、节点名称
        logEntity.setTargetName(wfpNodeUtil.getNodeNameById(wfpAssignFlowEntity.getNodeId(), user));
        //2、操作类型
        logEntity.setOperateType(WfLogOperateType.ADD);
        //3.1、流转范围节点名称处理
        List<Long> newNodeIds = MultiDataUtilNew.getData(wfpAssignFlowEntity.getMultiNode(), MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
        // Names are set on the re-read row only when the multi-node key resolves to at least one
        // id; otherwise the log carries the row's name field as read.
        if (newNodeIds.size() > 0) {
            String newNodeNames = wfpAssignFlowUtil.getNodeNames(newNodeIds, user);
            wfpAssignFlowEntity.setMultiNodeName(newNodeNames);
        }
        //3.2、变更后的值
        logEntity.setNewValues(wfpAssignFlowEntity);
        //写入日志
        WfpLogUtil.writeLog(logEntity);
    }
}
