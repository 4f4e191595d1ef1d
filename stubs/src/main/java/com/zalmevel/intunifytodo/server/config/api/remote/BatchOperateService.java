// Stand-in for the platform's integrated to-do service (batch operation settings); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote;

import java.util.List;

public interface BatchOperateService {
    /** The codes of the outside systems whose to-dos may be handled in batch. */
    List<String> getBatchOperateSysCode(String tenantKey);

    /** Hands the outside systems' to-dos over for the operation and waits for the outcome of each. */
    com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO batchSynchronizeOperate(String tenantKey, List<com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO> inDTOs, com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum operate);

    /** Hands the outside systems' to-dos over for the operation without waiting for the outcome. */
    com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO batchAsynchronousOperate(String tenantKey, List<com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO> inDTOs, com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum operate);
}
