/*
 * Serial-number field mapping service: the edit-table getter and the save method each hand the
 * parameter map and the inherited user to their own command through commandExecutor and return its
 * result unchanged.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.fieldmap.DoSaveMarkFieldMapCmd;
import com.zalmevel.workflow.mark.cmd.fieldmap.GetMarkFieldMapEditableCmd;
import com.zalmevel.workflow.mark.services.MarkFieldMapService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Description: 流水号字段配置 Service</p>
 *
 */
public class MarkFieldMapServiceImpl extends WeaService implements MarkFieldMapService {
    private static Logger logger = LoggerFactory.getLogger(MarkFieldMapServiceImpl.class);

    @Override
    public EditTableEntity<Map<String, Object>> getMarkFieldMapEditTable(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkFieldMapEditableCmd(params, this.user));
    }

    @Override
    public Boolean saveMarkFieldMapList(Map<String, Object> params) {
        // The boxed Boolean is returned as produced, so a null result stays null instead of
        // failing.
        return commandExecutor.execute(new DoSaveMarkFieldMapCmd(params, this.user));
    }
}
