/*
 * Implements the request-title parsing REST interface by forwarding each call to a title parse
 * handler bound to the calling user. The reset, batch-parse and mark-update methods resolve the
 * user from userId, get a handler in that user's context and return its result unchanged.
 * delRequestNameHtmlTag instead calls the static HTML-stripping utility, with no user involved.
 */
package com.zalmevel.workflow.list.api.rest.impl.titleparse;

import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 流程标题解析rest接口实现类
 *
 */
@Service("workflowList_WflRequestNameHtmlRest")
public class WflRequestNameHtmlRestImpl implements WflRequestNameHtmlRest {

    @Override
    public boolean reSetRequestNameHtml(Long workflowId, Long userId) {
        // Returns the handler's flag for the single workflow unchanged; reSetAllRequestNameHtml
        // does the same for a list of workflows.
        return getRequestTitleParseHandler(userId).reSetRequestNameHtml(workflowId);
    }

    @Override
    public boolean reSetAllRequestNameHtml(List<Long> workflowIds, Long userId) {
        return getRequestTitleParseHandler(userId).reSetAllRequestNameHtml(workflowIds);
    }

    @Override
    public String getRequestNameHtml(Long requestId, Long workflowId, Long userId) {
        return null;
    }

    @Override
    public Map<Long, RequestTitleParseResultVoEntity> batchGetRequestNameHtml(List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList, Long userId) {
        return getRequestTitleParseHandler(userId).batchTitleParse(requestNameHtmlParseDtoList);
    }

    @Override
    public boolean updateRequestMark(Long requestId, String requestMark, Long userId) {
        return getRequestTitleParseHandler(userId).updateRequestMarkByRequestId(requestId, requestMark);
    }

    @Override
    public String delRequestNameHtmlTag(String inputString) {
        // This is a static utility call, so no user lookup happens and no userId is needed.
        return RequestTitleParseUtil.delHtml(inputString);
    }


    /**
     * 按用户获取标题解析处理器
     */
    private RequestTitleParseHandler getRequestTitleParseHandler(Long userId) {
        // OrgUtil.getUser receives the unboxed id, so a null userId throws NullPointerException
        // here before any handler is built. A new user lookup runs on each call.
        return ServiceUtil.getService(RequestTitleParseHandlerImpl.class, OrgUtil.getUser(userId.longValue()));
    }
}
