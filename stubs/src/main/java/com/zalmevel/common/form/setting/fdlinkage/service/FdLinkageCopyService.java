// Stand-in for the platform's FdLinkageCopyService (com.zalmevel.common.form.setting.fdlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FdLinkageCopyService {

    List<FdLinkage> copyDataList(FdLinkageCopyDto copyDto, SimpleEmployee employee);

    /** Copies the linkages of the param's form (with its copy settings); gives the copies. */
    List<FdLinkage> copyFormDataLinkageByFormId(com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto param, SimpleEmployee employee);
}
