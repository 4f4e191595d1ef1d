/*
 * Maps each sub-workflow setting constant to the itemType string that keys its item, for example
 * "triNodeId" for TRI_NODE. Constants prefixed GROUP_ or ending in _SET carry group keys such as
 * "triSet" and "detailSet" alongside the single-field keys. The enum converts only from a constant
 * to its string, through getItemType.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

/**
 * 子流程设置对应的itemType
 *
 */
public enum WfpSubWfSetItemTypeEnum {
	/**
	 * The itemType strings need not echo the constant names. For example, DETAIL_ASSIGNMENT uses
	 * "splitDetail", DEFAULT_SUBWF uses "subWfId", and CREATOR uses "creatorType".
	 */
	ID("id"), TRI_NAME("triName"), TRI_TYPE("triType"), TRI_NODE("triNodeId"), TRI_MODE("triMode"), TRI_TIME(
			"triTime"), TRI_OPERATION("triOperation"), TRI_OPERATION2("triOperation2"), TRI_SOURCE(
					"triSource"), MERGER_FIELD("mergerField"), DETAIL_ASSIGNMENT("splitDetail"), RULE("ruleName"), IS_DIFFWF(
							"diffWf"), DEFAULT_SUBWF("subWfId"), DIFFFIELDID("diffFieldId"), STOP_CREATENODE(
									"stopCreateNode"), DEL_OLD_SUBREQUEST("delOldSubRequest"), AUTO_SHOW(
											"autoShow"), CREATOR("creatorType"), HRM_FIELD("creatorValue"), FINAL_CREATOR(
													"finalCreator"), IS_SPLITFIELD("splitField"), IS_READSUB(
															"readSub"), IS_READMAIN(
																	"readMain"), IS_READPARALLE("readParalle"), IS_READSUBCOMMENT(
																			"readSubCommentParam"), IS_READMAINCOMMENT(
																					"readMainCommentParam"), IS_READPARALLECOMMENT(
																							"readParalleCommentParam"), READ_SUBNODES(
																									"readSubNodes"), READ_MAINNODES(
																											"readMainNodes"), READ_PARALLENODES(
																													"readParalleNodes"), READ_SUBNODE_TYPE(
																															"readSubNodeType"), READ_MAINNODE_TYPE(
																																	"readMainNodeType"), READ_PARALLENODE_TYPE(
																																			"readParalleNodeType"), DIFF_FIELD_SET(
																																					"diffFieldSet"), GROUP_TRI_SET(
																																							"triSet"), GROUP_CREATOR_SET(
																																									"creatorSet"), GROUP_VIEW_SET(
																																											"viewSet"), GROUP_DEFAULT_SUBWF(
																																													"subWfSet"), DIFF_FIELDVALUE(
																																															"diffFieldValue"), DETAIL_SET(
																																																	"detailSet"), VIEW_SET(
																																																			"viewSet"), SPLIT_SET(
																																																					"splitSet"), IS_SPLITUNIT(
																																																							"splitUnit");

	/**
	 * GROUP_VIEW_SET and VIEW_SET both hold "viewSet", so the string alone does not tell those two
	 * constants apart.
	 */
	private String itemType;

	WfpSubWfSetItemTypeEnum(String itemType) {
		this.itemType = itemType;
	}

	public String getItemType() {
		return itemType;
	}

}
