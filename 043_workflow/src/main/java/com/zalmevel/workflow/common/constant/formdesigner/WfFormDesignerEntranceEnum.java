/*
 * Lists the form designer entrances, each with an entrance string equal to its constant name.
 */
package com.zalmevel.workflow.common.constant.formdesigner;

/**
 *  流程表单设计器入口枚举
 */
public enum WfFormDesignerEntranceEnum {
    wfpath("wfpath"),
    formManager("formManager"),
    wfCreate("wfCreate");

    private String entrance;

    public String getEntrance() {
        return entrance;
    }
   private WfFormDesignerEntranceEnum(String entrance){
       this.entrance = entrance;
   }

   /**
    * Matching ignores case, so "WFPATH" returns wfpath; a null or unmatched argument returns null.
    */
   public static WfFormDesignerEntranceEnum getEntrance(String entrance){
       WfFormDesignerEntranceEnum[] types = WfFormDesignerEntranceEnum.values();
       for(WfFormDesignerEntranceEnum type : types){
           if(type.getEntrance().equalsIgnoreCase(entrance)){
               return type;
           }
       }
       return  null;
   }
}
