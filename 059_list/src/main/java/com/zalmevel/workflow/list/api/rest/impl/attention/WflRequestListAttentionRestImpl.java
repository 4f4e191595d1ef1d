/*
 * Exposes attention and tag request lists and a to-do tree as plain delegations. The four list and
 * count methods obtain ApiRequestListOfAttentionServiceImpl with an empty WeaUser and pass tenant
 * key, user id and keyword as arguments, so the user reaches the service through these arguments,
 * not through the service context.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;
import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListOfAttentionRest;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTreeServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Service("workflowList_WflRequestListOfAttentionRest")
public class WflRequestListAttentionRestImpl implements WflRequestListOfAttentionRest {
    private final Logger logger = LoggerFactory.getLogger(WflRequestListAttentionRestImpl.class);

    /**
     * Count and page methods come in pairs taking the same tenant, user and keyword, so a caller
     * can page through getAttentionedRequest using the total from here.
     */
    @Override
    public int getAttentionedRequestCount(String tenantKey, long userId, String keyword ){
        return ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getAttentionedRequestCount(tenantKey,userId, keyword);
    }

    @Override
    public List<RequestListDataVoEntity> getAttentionedRequest(String tenantKey, long userId,int pageSize,int pageNo,String keyword){
        return ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getAttentionedRequest(tenantKey, userId,pageSize,pageNo, keyword);
    }
    @Override
    public int getTagedRequestListCount(String tenantKey, long tagId, long userId, String keyword){
        return ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getTagedRequestListCount(tenantKey, tagId, userId, keyword);
    }
    /**
     * Same shape as getAttentionedRequest with an extra tagId passed through; pageSize and pageNo
     * are forwarded unchanged.
     */
    @Override
    public List<RequestListDataVoEntity> getTagedRequest(String tenantKey,long tagId, long userId,int pageSize,int pageNo,String keyword){
        return ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getTagedRequest(tenantKey,tagId, userId,pageSize,pageNo, keyword);
    }

    @Override
    public WeaTree getTodoListTree(String tenantKey, long userId, RequestListParamVoEntity params) {
        logger.info("关注模块待办中心左侧树——入参：tk:{},uid:{},param:{}",tenantKey,userId,JSONObject.toJSONString(params));
        // Unlike the other methods, this one builds the service context from the user loaded by
        // userId and passes only params to the tree service; tenantKey appears only in the log
        // line above.
        return ServiceUtil.getService(RequestListTreeServiceImpl.class,OrgConfig.getUserService().getUserById(userId)).getTodoListTree(params);
    }
}
