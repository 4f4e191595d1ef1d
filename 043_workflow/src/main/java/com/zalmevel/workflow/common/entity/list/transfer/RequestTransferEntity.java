package com.zalmevel.workflow.common.entity.list.transfer;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One log row of a request's list data moved from one user to another.
 */
@Data
@NoArgsConstructor
@TableName("wfl_request_transfer_log")
public class RequestTransferEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    @TableField("from_user_id")
    private Long fromUserId;
    @TableField("to_user_id")
    private Long toUserId;
    @TableField("tenant_key")
    private String tenantKey;
    private Long creator;
    @TableField("request_id")
    private Long requestId;
    /** the transfer's status (its enum's status code) */
    private Integer status;
    /** what was moved (todo, done, ...: its enum's type code) */
    private Integer type;
    @TableField("create_time")
    private LocalDateTime createTime = LocalDateTime.now();
    @TableField("update_time")
    private LocalDateTime updateTime = LocalDateTime.now();
    @TableField("delete_type")
    private Integer deleteType = 0;

    public RequestTransferEntity(Long id, Long fromUserId, Long toUserId, String tenantKey, Long creator, Long requestId) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.tenantKey = tenantKey;
        this.creator = creator;
        this.requestId = requestId;
    }
}
