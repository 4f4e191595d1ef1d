// Stand-in for the platform's MobileInteractService (com.zalmevel.common.form.data.field); not this product's code.
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface MobileInteractService {

    boolean addMobileInteractData(ModuleSource module, Long versionId, Map<Long, Object> fields, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee);

    boolean modifyMobileInteractStatus(ModuleSource module, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee);

    /** "mode" and "datas" (the entries of the data, optionally of one field / detail row). */
    Map<String, Object> getMobileInteractData(ModuleSource module, Long dataId, Long fieldId, Long detailRowId, String mode, SimpleEmployee employee);

    boolean deleteByDataIdAndOperator(ModuleSource module, Long dataId, long operator, SimpleEmployee employee);

    /** The entries of the form data (of one field when fieldId is above 0), in the order they were added. */
    List<MobileInteractData> getMobileInteractData(long dataId, long fieldId, SimpleEmployee employee);

    /** Deletes the entries of the ids. */
    boolean deleteByIds(List<Long> ids, SimpleEmployee employee);
}
