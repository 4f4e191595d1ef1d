/*
 * Enum of the actions available on a workflow request, each holding a Chinese display label
 * returned by getDescription.
 */
package com.zalmevel.workflow.common.constant;

public enum FlowOperate {
	   request("申请"),
	   submit("提交"),
	   save("保存"),
	   temporarySave("暂存"),
	   reSubmit("重新提交"),
	   takeBack("收回"),
	   approver("同意"),
	   verify("确认"),
	   carboncopy("抄送"),
	   freeReject("退回"),
	   /**
	    * reject and freeReject share the label 退回, so the description can't tell them apart;
	    * compare the constants instead.
	    */
	   reject("退回"),
	   addStep("加签"),
	   joinStep("会签"),
	   entrust("委托"),
	   flowChart("审批流程图"),
	   copyFlow("复制审批"),
	   watch("关注"),
	   remind("催办"),
	   flowPrint("打印"),
       instruction("批示"),
	   delete("删除"),
	   appeal("收回申请"),
	   restore("还原"),
	   thorougDestroy("彻底删除"),
	   NotInTrashbin("随审批表一并删除"),
	   reActiveSubFlow("重新触发"),
	   electronicSign("电子签"),
	   trashbin("回收站"),
	   freeBtn("自定义按钮"),
	   messageReceivingSet("消息接收设置"),
	   mattersGroup("事项群聊"),
	   mattersForward("事项转发"),
	   copyUrl("复制链接")
	   ;
   /**
    * Set once by the constructor and never changed.
    */
   private String description;
   
   private FlowOperate(String description){
	   this.description =description;
   }
   
   public String getDescription(){
	   return description;
   }
}
