package com.zalmevel.workflow.common.entity.core.flow.view;

import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;

import java.io.Serializable;

import lombok.Data;

/**
 * One identity under which a user may view a request (himself, a part-time job, a user he belongs to, an
 * agent), with that identity's department and job for display.
 */
@Data
public class RequestViewIdentityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The user id of this identity. */
    private Long userId;
    /** The main user the identity belongs to. */
    private Long mainUserId;
    private String userName;
    /** A WfcIdentityTypeEnum code. */
    private int identityType;
    private long deptId;
    private String deptName;
    /** The department's full path, ending with its own name. */
    private String fullDeptName;
    private long jobId;
    private String jobName;
    /** Whether this identity is the current user's. */
    private boolean current;
    private Avatar avatarInfo;
    private WeaAvatarInfos weaAvatarInfos;
}
