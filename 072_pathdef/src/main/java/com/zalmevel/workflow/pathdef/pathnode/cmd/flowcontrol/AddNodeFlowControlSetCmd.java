/*
 * Stores one node flow-control setting. execute fills in the id, deletion flag, tenant, creator
 * and timestamps on the given entity, gives free nodes a localized default name, and inserts the
 * entity through the free-node DAO or the ordinary DAO depending on NodeUtil.isFree. The row count
 * the DAO returns comes back under the key "row".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 添加节点流程控制设置命令
 * <p>
 * 该类实现了添加节点流程控制设置的核心业务逻辑，
 * 支持普通节点和自由节点的流程控制设置。
 * </p>
 */
public class AddNodeFlowControlSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /** 节点流程控制设置数据访问对象 */
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;

    /** 自由节点流程控制设置数据访问对象 */
    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;

    /** 节点流程控制实体对象 */
    private WfpNodeFlowControlEntity wfpNodeFlowControlEntity;

    /**
     * 构造函数
     *
     * @param wfpNodeFlowControlEntity 节点流程控制实体对象
     * @param user 当前操作用户
     */
    public AddNodeFlowControlSetCmd(WfpNodeFlowControlEntity wfpNodeFlowControlEntity, WeaUser user) {
        // The caller's entity is filled in place, so after execute it carries the generated id and
        // the other system fields.
        this.wfpNodeFlowControlEntity = wfpNodeFlowControlEntity;
        this.user = user;
    }

    /**
     * 获取业务日志上下文
     * 
     * @return 业务日志上下文对象，当前返回null
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行添加节点流程控制设置逻辑
     * 
     * @param commandContext 命令执行上下文
     * @return 执行结果，包含影响的行数
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //初始化系统字段
        wfpNodeFlowControlEntity.setId(IdGenerator.generate());
        // Zero is written explicitly so a new setting never starts with a deletion flag set by the
        // caller.
        wfpNodeFlowControlEntity.setDeleteType(0);
        wfpNodeFlowControlEntity.setTenantKey(user.getTenantKey());
        wfpNodeFlowControlEntity.setCreator(user.getUserId());
        // Free nodes get the localized default label as node name; ordinary nodes keep their own
        // name.
        if (NodeUtil.isFree(wfpNodeFlowControlEntity.getNodeId())) {
            // The label lookup is given the literal Chinese text as its fallback name.
            wfpNodeFlowControlEntity.setNodeName(SystemEnv.getHtmlLabelName(62883L, "自由节点"));
        }

        //创建时间、更新时间
        wfpNodeFlowControlEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        long row;
        //判断是否是自由节点
        if (NodeUtil.isFree(wfpNodeFlowControlEntity.getNodeId())) {
            //自由节点新增设置
            row = freeNodeFlowControlSetDao.addFlowControlSet(wfpNodeFlowControlEntity);
        } else {
            //普通节点新增设置
            row = nodeFlowControlSetDao.addFlowControlSet(wfpNodeFlowControlEntity);
        }

        Map<String, Object> result = new HashMap<>();
        // The value is the boxed long from the DAO; no other keys are put in the map.
        result.put("row", row);
        return result;
    }
}
