/*
 * Declares one service method that takes a request base DTO and returns the saved or updated
 * entity.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;

public interface WflRequestIutRequestBaseService {

    RequestIutRequestBaseEntity saveOrUpdateIutWorkflow(RequestIutRequestBaseDto requestBaseDto);
}
