/*
 * Builds the list of groups shown in a request's comment box for a user. For transfer, agent,
 * countersign and join-step-and-approve log types, only groups whose isnodeoperate is zero or more
 * are kept. Any other log type gets the input list back unchanged. In both branches, when no group
 * is left the result is one entry built from the user id, with levelid 0 and isnodeoperate 0.
 */
package com.zalmevel.workflow.core.util.comment;

import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 流程意见信息Util类
 */
@Component
public class RequestCommentGroupUtil {
    /**
     * 获取意见框中分组的组ID信息
     *
     * @param groupIds          内部员工所在组的组ID信息
     * @param userId            用户ID
     * @param requestLogTypeEnum 流程日志类型枚举
     * @return
     */
    public static List<Map<String, Object>> getGroupId(List<Map<String, Object>> groupIds, long userId, RequestLogTypeEnum
            requestLogTypeEnum) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> map = null;
        boolean hasOperate = false;
        // For these four log types each group is checked one by one. For other types the input is
        // only checked for emptiness.
        if (requestLogTypeEnum == RequestLogTypeEnum.TURNTODO
                || requestLogTypeEnum == RequestLogTypeEnum.AGENT
                || requestLogTypeEnum == RequestLogTypeEnum.JOIN_SIGN
                || requestLogTypeEnum == RequestLogTypeEnum.JOINSTEP_AND_APPROVE) {
            if (groupIds.size() == 0) {
                map = new HashMap<>();
                map.put("groupid", userId);
                map.put("levelid", 0);
                map.put("isnodeoperate", 0);
                result.add(map);
            }else {
                for (Map<String, Object> groupId : groupIds) {
                    // A negative isnodeoperate drops the group. For example, entries with values
                    // 1, -1 and 0 keep the first and the third.
                    int isNodeOperate = DataTransUtil.getIntValue(DataTransUtil.null2String(groupId.get("isnodeoperate")), 0);
                    if (isNodeOperate >= 0) {
                        if (!hasOperate) {
                            hasOperate = true;
                        }
                        result.add(groupId);
                    }
                }
                // If every group was dropped, the same single user entry as for empty input is
                // added. For example, values -1 and -2 give one entry whose groupid is userId.
                if (!hasOperate) {
                    map = new HashMap<>();
                    map.put("groupid", userId);
                    map.put("levelid", 0);
                    map.put("isnodeoperate", 0);
                    result.add(map);
                }
            }
        }else {
            if (groupIds.size() == 0) {
                map = new HashMap<>();
                map.put("groupid", userId);
                map.put("levelid", 0);
                map.put("isnodeoperate", 0);
                result.add(map);
                return result;
            }
            // The caller's own list is returned, not a new one, so changing the result changes the
            // input.
            return groupIds;
        }
        return result;
    }
}
