/*
 * Declares an empty class with no fields or methods.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.check;

public class GetCustomQueryTypeCheckCmd {
}
