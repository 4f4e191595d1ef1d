// Stand-in for the platform's HR avatar info; not this product's code.
package com.zalmevel.common.hrm.entity;

import lombok.Data;

import java.io.Serializable;

@Data
/** An avatar as the HR service shows it (it is a user Avatar with its display details). */
@lombok.EqualsAndHashCode(callSuper = true)
public class HrmAvatarInfos extends com.zalmevel.teams.domain.user.Avatar implements Serializable {
    private static final long serialVersionUID = 1L;

    private String color;
    private String bgColor;
    private String name;
    private String url;
    private String downloadUrl;
    private String appDownloadUrl;
    private String previewUrl;
    private Boolean isDept;
    private Boolean isGroup;
    private String gender;

    private String previewPath;
}
