/*
 * Rewrites the related-request links inside each comment of a page so they point at the
 * ViewRequestForwardSPA.jsp address keyed by that comment's target id and module. execute walks
 * the page's comments and asks containE8OrE9RelatedRequestUrl for a matcher that has already found
 * a link. When one comes back, every link in the content is replaced with the string built by
 * getE10RelatedRequestUrl. The comments are changed in place, and the same page object is
 * returned.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将历史版本评论内容中的相关请求链接替换为当前版本的链接
 *
 */
public class HistoryVersionCommentFilterCmd extends AbstractCommand<Page<Comment>> {

    /**
     * E8的相关请求链接
     */
    private static final String E8_RELATED_REQUEST_URL_PATTERN = "(/workflow/request/ViewRequest(ForwardSPA)?\\.jsp\\?)";

    /**
     * E9的相关请求链接
     */
    private static final String E9_RELATED_REQUEST_URL_PATTERN = "(/workflow/request/ViewRequestForwardSPA\\.jsp\\?)";

    /**
     * Page whose comments are rewritten in place; each constructor only keeps a reference to it.
     */
    private Page<Comment> commentPage;

    public HistoryVersionCommentFilterCmd(RequestCommentRunningDataEntity runningData){
        this.commentPage = runningData.getPage();
    }

    public HistoryVersionCommentFilterCmd(Page<Comment> commentPage){
        this.commentPage = commentPage;
    }

    @Override
    public Page<Comment> execute(CommandContext commandContext) {
        List<Comment> result = this.commentPage.getResult();
        for(Comment comment : result) {
            String originContent = comment.getOriginContent();
            Matcher relatedMatcher = containE8OrE9RelatedRequestUrl(originContent);
            if(relatedMatcher!=null){
                // replaceAll resets the matcher and replaces every match, not only the one find
                // saw. Example: '/workflow/request/ViewRequest.jsp?requestid=5' with target id 7
                // and module 'workflow' becomes
                // '/workflow/request/ViewRequestForwardSPA.jsp?objectId=7&objectModule=workflow&requestid=5',
                // so the old query string is kept after the added '&'.
                originContent = relatedMatcher.replaceAll(getE10RelatedRequestUrl(comment.getTargetId(),comment.getModule()));
                comment.setOriginContent(originContent);
            }
        }
        return commentPage;
    }

    /**
     * 检查内容是否包含E8或者E9的相关请求链接
     *
     * @param content 内容
     * @return 如果包含返回对应的匹配器，否则返回null
     */
    private Matcher containE8OrE9RelatedRequestUrl(String content) {
        // The two patterns are joined with '|', so a link of either form matches; content must not
        // be null, since Pattern.matcher throws NullPointerException on null.
        Pattern relatedRequestPattern = Pattern.compile(E8_RELATED_REQUEST_URL_PATTERN + "|" + E9_RELATED_REQUEST_URL_PATTERN);
        Matcher relatedRequestMatcher = relatedRequestPattern.matcher(content);
        if(relatedRequestMatcher.find()){
            return relatedRequestMatcher;
        }
        return null;
    }

    /**
     * The result ends with '&' so that the query text after the replaced '?' follows as further
     * parameters.
     */
    private String getE10RelatedRequestUrl(long requestId,String module){
        StringBuilder sb = new StringBuilder();
        sb.append("/workflow/request/ViewRequestForwardSPA.jsp");
        sb.append("?objectId=");
        sb.append(requestId);
        sb.append("&");
        sb.append("objectModule");
        sb.append("=");
        sb.append(module);
        sb.append("&");
        return sb.toString();
    }
}
