/*
 * Two static long ids, both 999999, public and not final, so any code can reassign them.
 */
package com.zalmevel.workflow.pathdef.path.constant;

public class WfpRemindSetConstant
{
  public static long VIRTUAL_WORKFLOW_ID = 999999L;
  public static long VIRTUAL_NODE_ID = 999999L;
}
