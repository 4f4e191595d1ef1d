package com.zalmevel.workflow.common.entity.dataProtection;


import java.time.LocalDateTime;
import java.io.Serializable;

import lombok.Data;

@Data
public class RequestDataProtectEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long protectId;
    private long requestId;
    private long logId;
    private Long userId;
    private String tenantKey;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Long creator;

    private long sealId;
    private String sealImg;
    private Long sealFileId;
    private String certDetails;
}
