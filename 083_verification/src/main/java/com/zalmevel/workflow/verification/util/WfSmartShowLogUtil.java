/*
 * Sets the show-smart-log flag on each comment, and on its parent, from one batch lookup of which
 * ids have smart logs. GetIsSmartRemarkLogCmd maps the collected ids to booleans, and the comments
 * are then updated in place; nothing is returned.
 */
package com.zalmevel.workflow.verification.util;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.verification.cmd.GetIsSmartRemarkLogCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfSmartShowLogUtil {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    public void getSmartShowLog(List<Comment> commentList, WeaUser user) {

        // A null or empty list is left untouched and no lookup is made.
        if (commentList != null && commentList.size() > 0) {

            try {
                // Ids in the list and ids of their parents are queried together.
                List<Long> businessIds = commentList.stream().map(BaseEntity::getId).collect(Collectors.toCollection(ArrayList::new));
                commentList.stream().filter(c -> c instanceof WfcCommentEntity)
                        .map(c -> ((WfcCommentEntity) c).getParent()).filter(Objects::nonNull)
                        .map(BaseEntity::getId).filter(id -> !businessIds.contains(id)).forEach(businessIds::add);
                //获取是否显示查看智能日志标志
                Map<Long, Boolean> booleanMap = CommandExecutorUtil.execute(new GetIsSmartRemarkLogCmd(businessIds, user));
                //判断是否展示查看智能日志按钮
                for (int i = 0; i < commentList.size(); i++) {
                    // Every list element is cast to WfcCommentEntity; any other Comment type
                    // throws ClassCastException, which the catch below logs, leaving later
                    // comments' flags unset.
                    WfcCommentEntity comObj = (WfcCommentEntity) commentList.get(i);
                    // An id missing from the map is treated as false; for example, a map of {5:
                    // true} sets comment 5 to true and comment 6 to false.
                    if (booleanMap.get(comObj.getId()) != null) {
                        comObj.setShowSmartLog(booleanMap.get(comObj.getId()) ? true : false);
                    } else {
                        comObj.setShowSmartLog(false);
                    }

                    // Parents use the same map, so a parent shared by several comments is set
                    // again each time to the same value.
                    Comment parentComment = comObj.getParent();
                    if (parentComment != null) {
                        WfcCommentEntity parentComObj = (WfcCommentEntity) (Object) parentComment;
                        if (booleanMap.get(parentComObj.getId()) != null) {
                            parentComObj.setShowSmartLog(booleanMap.get(parentComObj.getId()) ? true : false);
                        } else {
                            parentComObj.setShowSmartLog(false);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so callers get no signal, and flags set
                // before the failure remain.
                logger.error("转换签字意见显示报错的问题:", e);

            }

        }
    }
}
