package com.zalmevel.workflow.list.builddata.services.nodisturb;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * Both operations take a batch of user ids plus the acting WeaUser and report the result as a
 * boolean.
 */
public interface WflNoDisturbOperateService {
    /**
     * 清除免打扰-智能待办数量
     *
     * @param userIds
     * @param user
     */
    boolean removeNoDisturbSmartCount(List<Long> userIds, WeaUser user);

    /**
     * 检查是否正在免打扰期间
     * @param userIds
     * @param user
     * @return
     */
    public boolean hasNoDisturbSmartCount(List<Long> userIds, WeaUser user);
}
