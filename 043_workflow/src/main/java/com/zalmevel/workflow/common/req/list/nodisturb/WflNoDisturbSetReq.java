/*
 * Holds the settings of a no-disturb save: target IDs, remind conditions by time and by count,
 * remind ways and several flags. It is a mutable bean with no validation; every flag is a boxed
 * Boolean, so an omitted flag reads as null rather than false, while quantitiveNum is a primitive
 * int that reads 0 when omitted.
 */
package com.zalmevel.workflow.common.req.list.nodisturb;

import java.util.List;
import java.util.Map;

public class WflNoDisturbSetReq{
   private String   id;                //需要修改的数据标识
   private List<String> requestIdList; //需要添加的数据的标识集合
   private List<String> workflowIds;   //批量操作相关的流程标识
   private List<Map<String,Object>> wfIds;     //批量操作相关的流程标识 _modelName (流程/文档)
   private List<String> operateTypes;  //批量操作相关的操作标识
   /**
    * Boxed, so a caller must check for null before unboxing it to boolean, or a
    * NullPointerException is thrown.
    */
   private Boolean remindByTimed;
   private Boolean remindByQuantitive;
   /**
    * Reads 0 when not set, so a zero limit and an absent one look the same here.
    */
   private int     quantitiveNum;     //定期存入的数量限制
   /**
    * Stored as a string, so a weekly choice arrives as the text "7" and is not parsed in this
    * class.
    */
   private String  remindFrequency;   //提醒频率 1(天) 7(周) 30(月) 365(年)
   private String  remindTimeSet;     //定期时间 从系统获取相对时间戳
   /**
    * Plain list of strings, stored as given.
    */
   private List<String> remindWays;
   private Boolean weekdayOnly;
   private String  oldDataProcessMode; //对旧数据的处理方式 0(只设置对新增提醒生效) 1(并对已存在的符合勾选条件的人员打上免打扰标记)
   private Boolean    permanentEffect;//永久生效标识
   private Boolean    openSummaryFlow;//开启汇总重要流程免打扰

   public String getId() {
      return id;
   }

   /**
    * The final parameters only stop reassignment inside each setter; the value itself is stored as
    * passed.
    */
   public void setId(final String id) {
      this.id = id;
   }

   public List<String> getWorkflowIds() {
      return workflowIds;
   }

   public void setWorkflowIds(final List<String> workflowIds) {
      this.workflowIds = workflowIds;
   }

   public List<String> getOperateTypes() {
      return operateTypes;
   }

   public void setOperateTypes(final List<String> operateTypes) {
      this.operateTypes = operateTypes;
   }

   /**
    * Named get rather than is because the type is Boolean; returns null when the flag was never
    * set.
    */
   public Boolean getRemindByTimed() {
      return remindByTimed;
   }

   public void setRemindByTimed(final Boolean remindByTimed) {
      this.remindByTimed = remindByTimed;
   }

   public Boolean getRemindByQuantitive() {
      return remindByQuantitive;
   }

   public void setRemindByQuantitive(final Boolean remindByQuantitive) {
      this.remindByQuantitive = remindByQuantitive;
   }

   /**
    * Returns a primitive int, so this never returns null.
    */
   public int getQuantitiveNum() {
      return quantitiveNum;
   }

   public void setQuantitiveNum(final int quantitiveNum) {
      this.quantitiveNum = quantitiveNum;
   }

   public String getRemindFrequency() {
      return remindFrequency;
   }

   public void setRemindFrequency(final String remindFrequency) {
      this.remindFrequency = remindFrequency;
   }

   public String getRemindTimeSet() {
      return remindTimeSet;
   }

   public void setRemindTimeSet(final String remindTimeSet) {
      this.remindTimeSet = remindTimeSet;
   }

   public List<String> getRemindWays() {
      return remindWays;
   }

   public void setRemindWays(final List<String> remindWays) {
      this.remindWays = remindWays;
   }

   public Boolean getWeekdayOnly() {
      return weekdayOnly;
   }

   public void setWeekdayOnly(final Boolean weekdayOnly) {
      this.weekdayOnly = weekdayOnly;
   }

   public String getOldDataProcessMode() {
      return oldDataProcessMode;
   }

   public void setOldDataProcessMode(final String oldDataProcessMode) {
      this.oldDataProcessMode = oldDataProcessMode;
   }

   public List<String> getRequestIdList() {
      return requestIdList;
   }

   public void setRequestIdList(final List<String> requestIdList) {
      this.requestIdList = requestIdList;
   }

   public Boolean getPermanentEffect() {
      return permanentEffect;
   }

   public void setPermanentEffect(final Boolean permanentEffect) {
      this.permanentEffect = permanentEffect;
   }

   /**
    * Returns the list of maps as stored; each map is untyped, so readers cast its values.
    */
   public List<Map<String, Object>> getWfIds() {
      return wfIds;
   }

   public void setWfIds(final List<Map<String, Object>> wfIds) {
      this.wfIds = wfIds;
   }

   /**
    * Null unless set, so code that unboxes it to boolean must guard for null first.
    */
   public Boolean getOpenSummaryFlow() {
      return openSummaryFlow;
   }

   public void setOpenSummaryFlow(final Boolean openSummaryFlow) {
      this.openSummaryFlow = openSummaryFlow;
   }
}
