/*
 * Adds only a fixed serialVersionUID to FilterFormDataParam, giving the workflow side its own
 * serializable type.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;

import java.io.Serializable;

public class WfFilterFormDataParamEntity extends FilterFormDataParam implements Serializable {

    private static final long serialVersionUID = -5642542239206584855L;

}
