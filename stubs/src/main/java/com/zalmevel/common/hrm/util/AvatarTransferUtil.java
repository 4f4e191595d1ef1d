// Stand-in for the platform HR service's avatar converter; not this product's code.
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.teams.domain.channel.SimpleChannel;

public final class AvatarTransferUtil {
    private AvatarTransferUtil() {
    }

    /** The avatar of a group: its name, a colour from its id, and its picture (head image) when it has one. */
    public static HrmAvatarInfos transfer(SimpleChannel channel) {
        HrmAvatarInfos a = new HrmAvatarInfos();
        if (channel == null) {
            return a;
        }
        a.setName(channel.getName());
        a.setColor(HrmCommonUtil.avatarColor(channel.getId()));
        a.setBgColor(a.getColor());
        a.setIsGroup(true);
        a.setIsDept(false);
        if (channel.getHeadImg() != null && !channel.getHeadImg().isEmpty()) {
            a.setUrl("/base/download/" + channel.getHeadImg());
            a.setDownloadUrl(a.getUrl());
            a.setAppDownloadUrl(a.getUrl());
            a.setPreviewUrl(a.getUrl());
        }
        return a;
    }

    /** The display avatar of a picker item: its details as given (when it is one), else a colour from its id and its picture (p3). */
    public static HrmAvatarInfos transfer(com.zalmevel.teams.domain.user.Avatar avatar, String tenantKey) {
        if (avatar instanceof HrmAvatarInfos) {
            return (HrmAvatarInfos) avatar;
        }
        HrmAvatarInfos a = new HrmAvatarInfos();
        if (avatar == null) {
            return a;
        }
        a.setId(avatar.getId());
        a.setP3(avatar.getP3());
        a.setColor(HrmCommonUtil.avatarColor(avatar.getId()));
        a.setBgColor(a.getColor());
        if (avatar.getP3() != null && !avatar.getP3().isEmpty()) {
            a.setUrl("/base/download/" + avatar.getP3());
            a.setDownloadUrl(a.getUrl());
            a.setAppDownloadUrl(a.getUrl());
            a.setPreviewUrl(a.getUrl());
        }
        return a;
    }
}
