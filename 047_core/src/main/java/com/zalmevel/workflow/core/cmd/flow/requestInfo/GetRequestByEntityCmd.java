/*
 * Finds the requests linked to one entity within one workflow. It asks the remote relevance
 * service for relevances whose target is the entity id, drops null entries and those whose target
 * module is document, and collects the distinct object ids as request ids. When any remain, it
 * queries base info for those ids limited to the workflow and tenant, then passes both the ids and
 * the results to the common util for its sharding handling. Failures are logged and wrapped in a
 * RuntimeException.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description  获取与实体相关联的请求基本信息
 * @Params 实体id  moduleType:  实体类型    	workflowId:工作流程id
 * @Return java.util.List<com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity>
 */
public class GetRequestByEntityCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

    Logger logger = LoggerFactory.getLogger(GetRequestByEntityCmd.class);
    private EntityType moduleType;
    private long entityId;
    private long workflowId;
    @RpcReference
    private RemoteRelevanceService remoteRelevanceService;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private RequestCommonUtil requestCommonUtil;
    public GetRequestByEntityCmd(EntityType moduleType, long entityId, long workflowId, WeaUser currentUser) {
        this.moduleType = moduleType;
        this.entityId = entityId;
        this.workflowId=workflowId;
        this.user = currentUser;
    }
    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        // Starts empty so that a lack of matching relevances yields an empty list, not null.
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = new ArrayList<>();
        try {
            List<Long> requestIdList = new ArrayList<>();
            List<Long> entityIds = new ArrayList<>();
            entityIds.add(entityId);
            // The service takes a list, so the single id is wrapped; the second argument is the
            // workflow entity type name.
            List<SimpleRelevance> SimpleRelevanceList = remoteRelevanceService.queryByTarget(entityIds, EntityType.workflow.toString());
            logger.info("GetRequestByEntityCmd：entityId："+entityId+"  SimpleRelevanceList:"+JSON.toJSONString(SimpleRelevanceList));
            // Mutates the list returned by the service in place before the ids are collected from
            // it.
            SimpleRelevanceList.removeIf(rel -> rel==null || rel.getTargetModule().equals(String.valueOf(EntityType.document)));
            // Keeps first-seen order while dropping repeats: object ids 5, 5, 7 give request ids
            // [5, 7].
            SimpleRelevanceList.forEach(e -> {
                if (!requestIdList.contains(e.getObjectId())) {
                    requestIdList.add(e.getObjectId());
                }
            });
            logger.info("GetRequestByEntityCmd：entityId："+entityId+
                    " workflowId："+workflowId+"  requestIdList:"+JSON.toJSONString(requestIdList));
            // With no ids, both the query and the util call are skipped.
            if (requestIdList.size() > 0) {
                // Applied just before the DAO query and the util call, so both run after it.
                RequestShardingTableUtil.setKeyWfcSpareType2Recent();
                requestBaseInfoEntityList = requestBaseDao.findByRequestIdsAndWoekflowId(requestIdList,workflowId,user.getTenantKey());
                // Gets the method tag BASE_AND_WORKFLOWID, the same id list, the list just
                // queried, the workflow id and the user.
                requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE_AND_WORKFLOWID,requestIdList, requestBaseInfoEntityList,workflowId,user);
            }
        } catch (Exception e) {
            // Any exception is logged and then rethrown, so an empty result always means no match.
            logger.error("err",e);
            logger.info("GetRequestByEntityCmd报错：entityId："+entityId+ "   msg："+e.getMessage(),e);
            // Checked exceptions are wrapped as well, so callers only ever see a RuntimeException.
            throw new RuntimeException(e);
        }
        return requestBaseInfoEntityList;
    }

}
