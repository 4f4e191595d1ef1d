// Stand-in for the platform's HR avatar info; not this product's code.
package com.zalmevel.common.hrm.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmAvatarInfos implements Serializable {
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
}
