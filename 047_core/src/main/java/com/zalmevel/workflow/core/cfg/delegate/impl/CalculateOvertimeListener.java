/*
 * Declares an empty class with no members and no listener annotation.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

public class CalculateOvertimeListener {
}
