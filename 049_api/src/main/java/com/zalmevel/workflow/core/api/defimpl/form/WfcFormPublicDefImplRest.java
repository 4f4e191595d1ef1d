/*
 * Implements WfcFormRestPublic with an empty body that declares no methods or state.
 */
package com.zalmevel.workflow.core.api.defimpl.form;

import com.zalmevel.workflow.core.api.rest.form.WfcFormRestPublic;

public class WfcFormPublicDefImplRest implements WfcFormRestPublic {
}
