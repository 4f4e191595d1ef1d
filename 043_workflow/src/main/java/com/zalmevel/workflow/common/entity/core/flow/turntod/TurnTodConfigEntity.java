/*
 * Serializable bean, with Lombok-generated getters and setters, holding receiver settings: a
 * one-user flag, a range filter, an allow-all switch and a limit-receiver configuration.
 */
package com.zalmevel.workflow.common.entity.core.flow.turntod;

import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TurnTodConfigEntity implements Serializable {

    /**
     * Boxed, so it reads null until set.
     */
    private Boolean isOneUser;

    private RequestReceiverRangInfoEntity rangeFilter;

    /**
     * Primitive, so it defaults to false.
     */
    private boolean allowAll;

    private WfpLimitReceiverRpcDTO limitReceiverConfig;

}
