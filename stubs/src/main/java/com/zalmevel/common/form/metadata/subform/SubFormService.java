// Stand-in for the form engine's sub-form (detail table) service; not this product's code.
package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface SubFormService {
    /** The sub-forms of a form (or the given ids), in their order. */
    List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee employee);
    /** isDel 0: not deleted, 1: deleted, else all. */
    List<SubForm> getSubFormListbyFormId(Long formId, Integer isDel, SimpleEmployee employee);
    List<SubForm> listSubFormByIds(List<Long> ids, SimpleEmployee employee);
}
