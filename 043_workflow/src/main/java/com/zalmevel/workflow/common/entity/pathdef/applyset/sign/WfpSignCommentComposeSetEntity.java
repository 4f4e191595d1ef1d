package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * Composition setting of sign comments and remarks (what a comment shows and who sees the logs).
 */
@Data
public class WfpSignCommentComposeSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private int deleteType;

    private int allowCommentRelate;

    private int allowSignReply;

    private int commentDisplayType;

    private int defaultDisplayComment;

    private int enableComment;

    private int pcClickDialog;

    private int plainTextSignInput;

    private int relateRangeSelect;

    private String relateRangesLogValue;

    private SignInuptDisplayTypeEnum signInuptDisPlayType;
}
