/*
 * Answers tag (attention) queries from another module with workflow request data. The count call
 * and the page call each get the attention list service under an empty WeaUser and pass it the
 * tenant, tag, employee and keyword from the query. Filtering therefore rests on those query
 * fields rather than on a resolved user. Page results go through a shared static adapter that
 * turns request view entities into EntityDTOs, which are then wrapped with the caller's page
 * number and size.
 */
package com.zalmevel.workflow.list.api.rest.impl.tag;
import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.tag.entity.TagEntityQueryDTO;
import com.zalmevel.my.api.tag.rest.TagEntityRest;
import com.zalmevel.my.api.watch.entity.PageDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListResultAttentionHandlerAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Service("workflowList_TagEntityRest")
public class WflRequestListOfTagRestImpl implements TagEntityRest {

    private static RequestListResultAttentionHandlerAdapter listResultHandlerAdapter
            = new RequestListResultAttentionHandlerAdapter();
    private static Logger logger = LoggerFactory.getLogger(WflRequestListOfTagRestImpl.class);

    /**
     * 关注获取数量
     */
    @Override
    public int tagEntityCount(TagEntityQueryDTO<Object> query) {
        logger.info("关注模块调用开始：入参：query：{}", JSONObject.toJSONString(query));
        // The service is bound to a blank WeaUser, so the employee comes only from
        // query.getEmployeeId().
        int total = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getTagedRequestListCount(
                query.getTenantKey(), query.getTagId(), query.getEmployeeId(), query.getKeyWord()
        );
        logger.info("关注模块调用结束：入参：query:{}, 返回值：{}", JSONObject.toJSONString(query), total);

        return total;
    }

    /**
     * 关注获取数据
     */
    @Override
    public PageDTO<List<EntityDTO>> tagEntityQuery(TagEntityQueryDTO<Object> query) {
        List<RequestListDataVoEntity> tagedRequest = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getTagedRequest(
                query.getTenantKey(),
                query.getTagId(),
                query.getEmployeeId(),
                query.getPageSize(),
                query.getPageNo(),
                query.getKeyWord()
        );
        // The adapter is one static instance, shared by every call on this bean.
        List<EntityDTO> tagedDatas = listResultHandlerAdapter.handleVoEntity(tagedRequest);

        PageDTO<List<EntityDTO>> pageDTO = new PageDTO<>();
        pageDTO.setData(tagedDatas);
        // The page number and size are echoed from the query, not taken from the service result.
        pageDTO.setPageNo(query.getPageNo());
        pageDTO.setPageSize(query.getPageSize());
        return pageDTO;
    }
}
