package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.teams.domain.department.SimpleDepartment;
import java.io.Serializable;
import lombok.Data;

/**
 * A user that can be @-mentioned on a request.
 */
@Data
public class AtUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String type;
    private SimpleDepartment department;

    private com.zalmevel.teams.domain.user.Avatar avatarInfos;
}
