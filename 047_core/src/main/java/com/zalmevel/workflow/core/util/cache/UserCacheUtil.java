/*
 * Keeps per-instance, unsynchronized maps of users and avatar info keyed by user id. The getters
 * fill these maps lazily one id at a time, and the init methods fill them in bulk. Calling
 * initUser or initUserWeaAvatarInfos first lets later getter calls read from the map instead of
 * going to the org lookup for each id.
 */
package com.zalmevel.workflow.core.util.cache;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UserCacheUtil {

    private Map<Long, WeaUser> userMap = new HashMap<>();
    Map<Long, WeaAvatarInfos> avatarMap = new HashMap<>();

    public WeaUser getUser(long userId) {
        WeaUser user = userMap.get(userId);
        // A null lookup result is stored too, but it still reads as a miss, so that id is looked
        // up again on the next call.
        if (user == null) {
            user = OrgUtil.getUser(userId);
            userMap.put(userId, user);
        }
        return user;
    }

    public WeaAvatarInfos getHrmAvatarInfos(long userId, String tenantKey) {
        WeaAvatarInfos weaAvatarInfos = avatarMap.get(userId);
        if (weaAvatarInfos == null) {
            weaAvatarInfos = OrgUtil.getHrmAvatarInfos(userId, tenantKey);
            avatarMap.put(userId, weaAvatarInfos);
        }
        return weaAvatarInfos;
    }

    public void initUser(List<Long> userIds) {
        if(userIds == null || userIds.size() <= 0){
            return;
        }
        // Id 0 and ids already cached are dropped, so only new ids go to the batch lookup; for
        // example [0, 5, 7] with 5 already cached fetches only 7.
        userIds = userIds.stream().filter(e->e != 0 && !userMap.keySet().contains(e)).collect(Collectors.toList());
        if(userIds.size()<=0){
            return;
        }
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        Map<Long, WeaUser> userMapTemp = userList.stream()
                .filter(e -> e != null)
                .collect(Collectors.toMap(e -> e.getUserId(), e -> e, (u1, u2) -> u1));
        userMap.putAll(userMapTemp);
    }

    public void initUserWeaAvatarInfos(List<Long> userIds, String tenantKey) {
        if(userIds == null || userIds.size() <= 0){
            return;
        }
        // Same filtering as initUser, checked against the avatar map instead of the user map.
        userIds = userIds.stream().filter(e->e != 0 && !avatarMap.keySet().contains(e)).collect(Collectors.toList());
        if(userIds.size()<=0){
            return;
        }
        Map<Long, WeaAvatarInfos> avatarMapTemp = OrgConfig.getUserService().getAvatarByIds(userIds, tenantKey);
        avatarMap.putAll(avatarMapTemp);
    }

}
