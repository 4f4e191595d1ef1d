/*
 * An empty public class with no fields, methods or declared supertype.
 */
package com.zalmevel.workflow.common.entity.core;

public class RequestDomainEntity  {
}
