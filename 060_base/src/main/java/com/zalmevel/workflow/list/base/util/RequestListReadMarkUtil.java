package com.zalmevel.workflow.list.base.util;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;

/**
 * 已读标识判断共用类
 *
 */
public class RequestListReadMarkUtil {
    /**
     * 获取已读标识
     *
     * @param user               用户
     * @param requestid          请求ID
     * @param viewdatetime       浏览时间
     * @param lastcommentdatetime 最后评论时间
     * @param lastfeedbackoperator 最后反馈操作人
     * @param needwfback         是否需要反馈
     * @param isprocessed        是否已处理
     * @param isremark           是否已备注
     * @param userid             用户ID
     * @param overSet            超期设置
     * @param minoverTime        最小超时时间
     *
     * @return 返回已读标识枚举
     */
    public static RequestListReadMarkEnum getReadMark(WeaUser user, long requestid, LocalDateTime viewdatetime, LocalDateTime lastcommentdatetime, long lastfeedbackoperator,
                                                      int needwfback, int isprocessed, int isremark, long userid, int overSet, LocalDateTime minoverTime) {
        if (viewdatetime == null) {
            return RequestListReadMarkEnum.UNREAD; // 未浏览
        } else if (needwfback == 1 && lastcommentdatetime != null && lastcommentdatetime.compareTo(viewdatetime) > 0 && lastfeedbackoperator != userid) {
            return RequestListReadMarkEnum.FEEDBACK; // 反馈信息
        } else if (overSet != 0) {
            if (minoverTime != null && LocalDateTime.now().isAfter(minoverTime) && !(isremark >= 100)) {
                return RequestListReadMarkEnum.OVERTIME; // 超期
            } else {
                return RequestListReadMarkEnum.NORMAL; // 不超期
            }
        } else if (isremark == 5 || isremark == 6 || (isprocessed > 0 && !(isremark >= 100))) {
            return RequestListReadMarkEnum.OVERTIME; // 超期
        } else {
            return RequestListReadMarkEnum.NORMAL; // 不超期
        }
    }

    /**
     * 为OFS接口获取已读标识
     *
     * @param module            模块标识
     * @param viewType          浏览类型
     * @param user              用户
     * @param requestid         请求ID
     * @param viewdatetime      浏览时间
     * @param lastcommentdatetime 最后评论时间
     * @param lastfeedbackoperator 最后反馈操作人
     * @param needwfback        是否需要反馈
     * @param isprocessed       是否已处理
     * @param isremark          是否已备注
     * @param userid            用户ID
     * @param overSet           超期设置
     * @param minoverTime       最小超时时间
     *
     * @return 返回已读标识代码
     */
    public static int getReadMark4Ofs(int module, int viewType, WeaUser user, long requestid, LocalDateTime viewdatetime, LocalDateTime lastcommentdatetime, long lastfeedbackoperator,
                                      int needwfback, int isprocessed, int isremark, long userid, int overSet, LocalDateTime minoverTime) {
        // Module 0 passes viewType through. A negative module or an unknown viewType gives NORMAL.
        if (module == 0) {
            return viewType;
        } else if (module > 0) {
            RequestListReadMarkEnum readMark = RequestListReadMarkEnum.getReadMark(viewType);
            if (readMark != null) {
                switch (readMark) {
                    case OVERTIME:
                        return RequestListReadMarkEnum.NORMAL.getCode();
                    case UNREAD:
                        return RequestListReadMarkEnum.UNREAD.getCode();
                    default:
                        if (viewdatetime != null) {
                            // Passing overSet -1 forces the minoverTime branch, so here overtime
                            // comes only from minoverTime.
                            return RequestListReadMarkUtil.getReadMark(user, requestid, viewdatetime, lastcommentdatetime, lastfeedbackoperator, needwfback, isprocessed, isremark, userid, -1, minoverTime).getCode();
                        }
                }
            }
        }
        return RequestListReadMarkEnum.NORMAL.getCode();
    }
}
