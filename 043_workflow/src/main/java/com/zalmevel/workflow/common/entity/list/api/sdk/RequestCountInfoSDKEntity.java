package com.zalmevel.workflow.common.entity.list.api.sdk;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RequestCountInfoSDKEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long count;
}
