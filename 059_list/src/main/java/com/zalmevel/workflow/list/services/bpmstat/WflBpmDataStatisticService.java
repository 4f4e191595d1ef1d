/*
 * Defines one operation that takes a data-search count query DTO and returns the matching count
 * result DTO.
 */
package com.zalmevel.workflow.list.services.bpmstat;

import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountGetDto;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountResultDto;

public interface WflBpmDataStatisticService {

    DataSearchCountResultDto getDataSearchCountResult(DataSearchCountGetDto dtoGet);
}
