package com.zalmevel.workflow.core.entity.flow.flowpage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import java.io.Serializable;
import lombok.Data;

/**
 * One operator (user, or other org object by type) shown in the submit-confirm dialog; the id is written as a JSON string.
 */
@Data
public class ConfirmOperatorEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String name;
    private String type;
    private String icon;
    /** The avatar: a user's (WeaAvatarInfos) or a group's (HrmAvatarInfos). */
    private Object avatar;
    private boolean disabledDelete;
    private String _entityType;
}
