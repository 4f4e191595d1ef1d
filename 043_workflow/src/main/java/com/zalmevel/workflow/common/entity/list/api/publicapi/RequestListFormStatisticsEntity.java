package com.zalmevel.workflow.common.entity.list.api.publicapi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * How many requests were created on one form.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RequestListFormStatisticsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long count;
}
