/*
 * Declares one call that copies the form data linkage settings described by an FdLinkageDto and
 * returns FdLinkage records.
 */
package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface WfcFormDataLinkageRest {
    List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto dto, SimpleEmployee employee);
}
