/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import java.io.Serializable;

public class ConditionType implements Serializable{
}
