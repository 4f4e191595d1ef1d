// Stand-in for the platform's HR browser data DTO; not this product's code.
package com.zalmevel.common.hrm.entity;

import com.zalmevel.teams.domain.user.Avatar;
import lombok.Data;

import java.io.Serializable;

/** One item of a picker: its id, name, title (e.g. full path), icon, avatar and the tenant it is of. */
@Data
public class BrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String icon;
    private String bizId;
    private Boolean delete = Boolean.FALSE;
    private String type;
    private String tenantKey;
    private HrmAvatarInfos avatar;
    /** The kind of item (e.g. "user", "dept") in the picker's data. */
    private String _entityType;
}
