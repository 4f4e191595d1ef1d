// Stand-in for the platform's batch-download file message; not this product's code.
package com.zalmevel.common.batch.entity;

import lombok.Data;

@Data
public class DocFileMessage {

    private long zipfileId;
}
