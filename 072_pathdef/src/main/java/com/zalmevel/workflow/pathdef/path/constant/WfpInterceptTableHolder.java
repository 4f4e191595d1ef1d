/*
 * Builds lookup structures from WfpInterceptTableEnum once, when the class is loaded, in enum
 * declaration order. Every table goes into the name list and the name map. Four constants are kept
 * out of the three grouped lists. The rest are sorted by group id into base, other and apply
 * lists. All five collections are public and modifiable, and every caller shares the same
 * instances.
 */
package com.zalmevel.workflow.pathdef.path.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfpInterceptTableHolder
{
  public static final List<String> tableNameList = new ArrayList<>();
  
  public static final Map<String, WfpInterceptTableEnum> tableNameMap = new HashMap<>();
  
  public static final List<WfpInterceptTableEnum> pathBaseTableList = new ArrayList<>();
  
  public static final List<WfpInterceptTableEnum> pathOtherTableList = new ArrayList<>();
  
  public static final List<WfpInterceptTableEnum> applyTableList = new ArrayList<>();
  
  static
  {
    for (WfpInterceptTableEnum tableEnum : WfpInterceptTableEnum.values())
    {
      String tableName = tableEnum.getTableName().toLowerCase();
      int groupId = tableEnum.getGroupId();
      tableNameList.add(tableName);
      // Table names are unique among the constants, so no entry is overwritten; with a duplicate,
      // the later constant would win.
      tableNameMap.put(tableName, tableEnum);
      // These four exclusions still appear in tableNameList and tableNameMap above.
      if ((tableEnum != WfpInterceptTableEnum.WFP_WATER_MARK_CONFIG) && 
        (tableEnum != WfpInterceptTableEnum.WFP_PARALLEL_SHUNT_CONFIG) && 
        (tableEnum != WfpInterceptTableEnum.WFP_APPLY_SET) && 
        (tableEnum != WfpInterceptTableEnum.WFP_APPLY_SIGN_COMMENT_SET)) {
        if (groupId < 100)
        {
          if (groupId == 1) {
            pathBaseTableList.add(tableEnum);
          } else {
            pathOtherTableList.add(tableEnum);
          }
          // WFP_RELATEMATTER_SET (group 1, sameWithApply) lands in both pathBaseTableList and
          // applyTableList, while WFP_AFTER_SUBMIT_CONFIG goes only to pathBaseTableList.
          if ((tableEnum.isSameWithApply()) && (tableEnum != WfpInterceptTableEnum.WFP_AFTER_SUBMIT_CONFIG)) {
            applyTableList.add(tableEnum);
          }
        }
        else
        {
          // Group 100+ entries such as WFP_APPLY_FLOWSET (group 101) follow the sameWithApply ones
          // in applyTableList because of declaration order.
          applyTableList.add(tableEnum);
        }
      }
    }
  }
}
