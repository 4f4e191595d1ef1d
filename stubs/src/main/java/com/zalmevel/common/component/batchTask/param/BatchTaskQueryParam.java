// Stand-in for the platform's batch-task query parameter; not this product's code.
package com.zalmevel.common.component.batchTask.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class BatchTaskQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
