/*
 * Standalone message for switching the form bound to a set of workflows. It carries the old and
 * new form id and relation type, the same data held by the form-change group of
 * WfChangeBaseInfoMessage.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.List;

 /**
  * With no explicit constructor, the implicit one calls the base no-argument constructor, so user,
  * tenant and module are set afterwards through setters.
  */
 public class WfChangeFormMessage extends WfBaseInfoMessage implements Serializable {

	    private List<Long> workflowIds;
	    /**
	     * The form ids default to 0 and the relation types to null until they are set.
	     */
	    private long oldFormId;
	    private WfpRelateFormType oldRelateType;
	    private long newFormId;
	    private WfpRelateFormType newRelateType;

		public List<Long> getWorkflowIds() {
			return workflowIds;
		}
		public void setWorkflowIds(List<Long> workflowIds) {
			this.workflowIds = workflowIds;
		}
		public long getOldFormId() {
			return oldFormId;
		}
		public void setOldFormId(long oldFormId) {
			this.oldFormId = oldFormId;
		}
		public WfpRelateFormType getOldRelateType() {
			return oldRelateType;
		}
		public void setOldRelateType(WfpRelateFormType oldRelateType) {
			this.oldRelateType = oldRelateType;
		}
		public long getNewFormId() {
			return newFormId;
		}
		public void setNewFormId(long newFormId) {
			this.newFormId = newFormId;
		}
		public WfpRelateFormType getNewRelateType() {
			return newRelateType;
		}
		public void setNewRelateType(WfpRelateFormType newRelateType) {
			this.newRelateType = newRelateType;
		}
		@Override
		public String toString() {
			return "WfChangeFormMessage{" +
					"workflowIds=" + workflowIds +
					", oldFormId=" + oldFormId +
					", oldRelateType=" + oldRelateType +
					", newFormId=" + newFormId +
					", newRelateType=" + newRelateType +
					'}';
		}
	    
	    
	    
}
