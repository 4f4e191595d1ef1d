/*
 * Copies agent range records from a workflow's old nodes onto the matching nodes of its newly
 * saved version. The message carries a map from old node ids to new ones. The listener loads the
 * agent ranges for the old ids within the tenant, builds one new range per mapped node with a
 * generated id and the current date, and batch-inserts them. A null message or a COPY save type
 * changes nothing. Every path returns an empty result bean.
 */
package com.zalmevel.workflow.core.mq.agent;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;
import com.zalmevel.workflow.common.mq.handler.version.NewVersionMqListener;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 新版本代理监听
 *
 */
@Component
public class WfcNewVersionAgentListener implements NewVersionMqListener {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    AgentSetDao agentSetDao;

    @Override
    public AsyncListenerResultBean listener(AsyncBean<WfNewVersionMessage> message) {

        logger.info("WfcNewVersionAgentListener 接收到消息：" + message.getMessage());
        WfNewVersionMessage wfNewVersionMessage = message.getMessage();
        if(wfNewVersionMessage!=null){
            //仅启用模式才有代理
            if(wfNewVersionMessage.getSaveType() == SaveTypeEnum.COPY){
                return new AsyncListenerResultBean();
            }

            // Keys are old node ids and values are the new node ids they became in the new
            // version.
            Map<Long, Long> nodeIdMapping = wfNewVersionMessage.getNodeIdMapping();
            // An empty mapping skips the DAO query entirely, so no lookup runs with an empty id
            // list.
            if(nodeIdMapping.keySet().size()>0){
                List<AgentRangeEntity> agentRangeEntities = agentSetDao.getAgentRangeListByNodeids(new ArrayList<>(nodeIdMapping.keySet()), wfNewVersionMessage.getTenantKey());

                //新增新的nodeId的代理对象
                List<AgentRangeEntity> newAgentRangeEntities = new ArrayList<>();
                for(AgentRangeEntity agentRangeEntity:agentRangeEntities){
                    // The range's old node id is looked up in the mapping and the result is
                    // converted to a long. Only results above zero produce a copy. For example,
                    // with mapping {101→201}, a range on node 101 yields a new range on node 201.
                    long newVersionNodeid = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeIdMapping.get(agentRangeEntity.getNodeid())));
                    if(newVersionNodeid>0){
                        // The existing range rows are not updated here. Only new rows are added,
                        // so the old version's nodes keep their agents.
                        AgentRangeEntity newAgentRangeEntity = new AgentRangeEntity(IdGenerator.generate(), agentRangeEntity, DateTimeUtil.getCurrentDate());
                        newAgentRangeEntity.setNodeid(newVersionNodeid);
                        newAgentRangeEntities.add(newAgentRangeEntity);
                    }
                }
                // The batch insert runs only when at least one range was mapped.
                if(newAgentRangeEntities.size()>0){
                    agentSetDao.insertAgentRangeDataByBatch(newAgentRangeEntities);
                }
            }
        }

        return new AsyncListenerResultBean();
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.WORKFLOW;
    }
}
