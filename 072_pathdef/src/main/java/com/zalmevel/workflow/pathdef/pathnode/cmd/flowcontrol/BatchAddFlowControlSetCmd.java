/*
 * Inserts a list of node flow-control settings in one batch. execute fills in the id, deletion
 * flag, tenant, creator and timestamps on each entity in place, gives entities whose node id is -9
 * the localized default name, and then passes the whole list to one batch insert. The returned map
 * carries an "info" message only on success or on an exception.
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
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Unlike AddNodeFlowControlSetCmd, every entity goes to the ordinary-node DAO; the only free-node
 * handling is the name given to node id -9.
 */
public class BatchAddFlowControlSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * 节点流程控制设置实体列表
     */
    private List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities;

    
    @Autowired
    private  NodeFlowControlSetDao nodeFlowControlSetDao;

    public BatchAddFlowControlSetCmd(List<WfpNodeFlowControlEntity> wfpNodeFlowControlEntities, WeaUser user) {
        this.wfpNodeFlowControlEntities = wfpNodeFlowControlEntities;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        HashMap<String, Object> res = new HashMap<>();

        //进入业务
        if (wfpNodeFlowControlEntities != null && wfpNodeFlowControlEntities.size() > 0) {
            try {
                for (WfpNodeFlowControlEntity wfpNodeFlowControlEntity : wfpNodeFlowControlEntities) {
                    //初始化系统字段
                    wfpNodeFlowControlEntity.setId(IdGenerator.generate());
                    wfpNodeFlowControlEntity.setDeleteType(0);
                    wfpNodeFlowControlEntity.setTenantKey(user.getTenantKey());
                    //自由节点使用默认节点名称
                    if(wfpNodeFlowControlEntity.getNodeId() == -9L){
                        wfpNodeFlowControlEntity.setNodeName(SystemEnv.getHtmlLabelName(62883L, "自由节点"));
                    }
                    wfpNodeFlowControlEntity.setCreator(user.getUserId());
                    //创建时间、更新时间
                    wfpNodeFlowControlEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpNodeFlowControlEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                }
                // One insert covers the whole list, issued only after every entity has been filled
                // in.
                long row = nodeFlowControlSetDao.batchInsertFlowControlSet(wfpNodeFlowControlEntities);

                // A zero row count leaves the map empty, which the caller cannot tell apart from
                // empty input.
                if (row > 0){
                    res.put("info","success");
                }

            } catch (Exception e) {
                // Entities filled in before the failure keep their generated ids and other fields,
                // since they were changed in place.
                res.put("info","BatchAddFlowControlSetCmd执行错误");
                return res;
            }
        }

        //返回结果
        return res;
    }
}
