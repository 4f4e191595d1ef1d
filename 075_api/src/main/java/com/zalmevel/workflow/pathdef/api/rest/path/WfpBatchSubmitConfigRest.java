/*
 * Filters workflow ids by batch capability. Three calls take ids as one string and return those
 * enabled for batch submit, batch turn-to-do or batch consult. A fourth fills node-level configs.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.batchsubmit.WfpBatchSubmitRpcDto;

import java.util.List;

public interface WfpBatchSubmitConfigRest {

    List<Long> getEnableBatchSubmitWfIds(String checkWfIds);

    List<Long> getEnableBatchTurnTodoWfIds(String checkWfIds);

    List<Long> getEnableBatchConsultWfIds(String checkWfIds);

    List<WfpBatchSubmitRpcDto> getConfigByNodeIds(List<WfpBatchSubmitRpcDto> batchSubmitRpcDtos, String wfIdStr);
}
