/*
 * Looks up custom comment settings for a batch of workflow ids under the current user's tenant and
 * returns them keyed by workflow id. Stored rows are fetched in one DAO call and collected into a
 * map. Each requested id that has no row then gets a fresh entity whose comment-set type is 0, so
 * callers can read a setting for every id they passed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.comment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.comment.CommentSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程批量获取自定义评论设置
 *
 */
public class GetCommentSetByWorkflowIdsCmd extends AbstractCommonCommand<Map<Long, WfpCommentSetEntity>> {

    /**
     * Ids to resolve; when null or empty the DAO is never called and no rows are loaded.
     */
    private List<Long> workflowIds;

    @Autowired
    CommentSetDao commentSetDao;

    public GetCommentSetByWorkflowIdsCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpCommentSetEntity> execute(CommandContext commandContext) {
        List<WfpCommentSetEntity> commentSetInfoEntityList = new ArrayList<>();
        //首先获取到自定义评论设置表内的数据集合
        if (workflowIds != null && !workflowIds.isEmpty()) {
            // For a null or empty id list the result list stays empty. When two rows share a
            // workflow id, the merge function in the map built next keeps the first one.
            commentSetInfoEntityList = commentSetDao.getCommnetSetByWorkflowIds(user.getTenantKey(), workflowIds);
        }

        //用commentSetInfoEntityMap来存储数据，Key：流程Id，Value：流程对应的自定义评论设置数据
        Map<Long, WfpCommentSetEntity> commentSetInfoEntityMap = commentSetInfoEntityList.stream().collect(Collectors.toMap(WfpCommentSetEntity::getWorkflowId, entity -> entity, (k1, k2) -> k1));

        // A null list returns the map straight away, because the fill-in loop below iterates over
        // workflowIds.
        if (workflowIds == null) {
            return commentSetInfoEntityMap;
        }

        //遍历一遍所有的流程，如果在commentSetInfoEntityMap里面没有，就把系统默认的评论设置添加到commentSetInfoEntityMap内
        for (Long workflowId : workflowIds) {
            if (!commentSetInfoEntityMap.containsKey(workflowId)) {
                // Example: for ids [5, 7] with a stored row only for 7, the result holds 7's
                // stored row and this default entity for 5.
                WfpCommentSetEntity defaultCommentSetInfo = new WfpCommentSetEntity();
                defaultCommentSetInfo.setWorkflowId(workflowId);

                //0 为使用系统评论设置
                defaultCommentSetInfo.setCommentSetType(0);
                commentSetInfoEntityMap.put(workflowId, defaultCommentSetInfo);
            }
        }
        return commentSetInfoEntityMap;
    }
}
