// Stand-in for the platform's FdLinkageService (com.zalmevel.common.form.setting.fdlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** The form's field linkages (data linkages). */
public interface FdLinkageService {

    /** The form's linkages of the param's record, module and linkage types (each only when set). */
    List<FdLinkage> listQueryByParam(FdLinkageDto param, SimpleEmployee employee);

    /** Removes the linkages of the ids (operate "delete"). */
    void delBatchFormDataLink(List<Long> ids, String operate, SimpleEmployee employee);
}
