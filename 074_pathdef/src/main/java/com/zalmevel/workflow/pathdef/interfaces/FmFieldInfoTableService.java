package com.zalmevel.workflow.pathdef.interfaces;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmTableFieldInfoDto;

/**
 * Field information for the field mapping table of a module (bean "workflow_fmFieldInfo", "odoc_fmFieldInfo").
 */
public interface FmFieldInfoTableService {

    /** The target fields (fixed) and the source fields (first extended) of the mapping table. */
    DoubleFieldInfoDTO getFieldMappingTableFieldInfo(FmTableFieldInfoDto fmTableFieldInfoDto);

    /** Whether the workflow's form is a WeaForm form. */
    boolean isWeaForm(long workflowId, WeaUser user);
}
