/*
 * Enumerates three source types, each with a type code, a label and a numeric label id; a static
 * lookup maps a code back to its constant.
 */
package com.zalmevel.workflow.pathdef.path.constant;

public enum WfpSrcTypeEnum
{
  NEWVERSION(1, "存为新版", 56158),  SAVE_AS(2, "另存为", 53464),  SYSTEM_IMPORT(3, "系统迁入", 227521);
  
  private int type;
  private String desc;
  private int lableId;
  
  public int getType()
  {
    return this.type;
  }
  
  public String getDesc()
  {
    return this.desc;
  }
  
  public int getLableId()
  {
    return this.lableId;
  }
  
  private WfpSrcTypeEnum(int type, String desc, int lableId)
  {
    this.type = type;
    this.desc = desc;
    this.lableId = lableId;
  }
  
  /**
   * Scans values() in order and returns the first match, or null for an unknown code; getType(4)
   * returns null.
   */
  public static WfpSrcTypeEnum getType(int type)
  {
    for (WfpSrcTypeEnum item : values()) {
      if (item.getType() == type) {
        return item;
      }
    }
    return null;
  }
}
