/*
 * Deprecated, empty serializable class that declares no state or behaviour.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import java.io.Serializable;

@Deprecated
public class HrmExtraOrganizationCondition implements Serializable {
}
