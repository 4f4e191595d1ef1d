/*
 * MyBatis-Plus entity mapped to the wfp_tenant_invalid_log table, holding a user id, two tenant
 * keys, a reason, a creation time and code stack text.
 */
package com.zalmevel.workflow.common.entity.checktenant;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

@Setter
@Getter
@TableName(value = "wfp_tenant_invalid_log")
public class TenantInvalidEntity implements Serializable {

    /**
     * By default MyBatis-Plus takes a field named id as the primary key.
     */
    private Long    id;

    private Long    userId;

    private String  userTenantKey;

    private String  tenantKey;

    private String  invalidReason;

    private LocalDateTime createTime;

    private String codeStack;

}
