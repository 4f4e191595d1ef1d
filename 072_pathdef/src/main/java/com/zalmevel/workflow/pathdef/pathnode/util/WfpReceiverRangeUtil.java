/*
 * Holds the special receiver and operator range settings of workflow nodes. It turns object-type,
 * relationship and scene codes into localized labels, and it reads tenant-scoped range rows. It
 * also copies or deletes a whole setting tree: a common setting row, its modetype 0 detail rows,
 * and its ad rows keyed by commonId, each ad row owning modetype 1 detail rows and operator rows.
 * It builds form items and layouts for security level, role level and job level. The static
 * per-scene maps hideItems and hideOptions are shared by all instances and are read by fiterConfig
 * to strip form items or object-type options.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.util.addstep.WfpAddStepSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.constant.receiver.WfpOperatorRangeRoleLevelEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.receiver.WfpReceiverRangeJobLevelEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.receiver.WfpReceiverRangeRoleLevelEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 特殊接收或操作范围工具类
 */
@Component
public class WfpReceiverRangeUtil{
    /**
     * 最小安全级别
     */
    private static final int MIN_SEC_LEVEL = 0;
    /**
     * 最大安全级别
     */
    private static final int MAX_SEC_LEVEL = 255;
    /**
     * 虚拟节点id
     */
    public static final long VIRTUAL_NODE_ID = 99999;
    /**
     * 隐藏项
     */
    private static Map<ReceiverRangeSceneEnum, String[]> hideItems = new ConcurrentHashMap<>();
    /**
     * 隐藏对象
     */
    private static Map<ReceiverRangeSceneEnum, String[]> hideOptions = new ConcurrentHashMap<>();
    static {
    	// 布局签字意见控制
    	hideItems.put(ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW, new String[] {"relationship"});
    }
    /**
     * Collaborators are field-injected, so the methods that reach a DAO, layoutFiterUtil or
     * wfpAddStepSetUtil work only on the Spring-managed bean; an instance made with new leaves
     * these fields null.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private OperatorRangeDtDao operatorRangeDtDao;
    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;
    @Autowired
    private ReceiverRangeDao receiverRangeDao;
    @Autowired
    private ReceiverRangeAdDao receiverRangeAdDao;
    @Autowired
    private WfpAddStepSetUtil wfpAddStepSetUtil;
    /**
     * 获取接收人对象操类型来自于对象名称
     * @param value 类型
     * @return 对象名称
     */
    public String getRangeTypeName(int value) {
    	// getScene yields null for a code with no matching enum constant, and that case returns an
    	// empty string instead of reaching the switch.
    	ReceiverRangeObjTypeEnum typeEnum = ReceiverRangeObjTypeEnum.getScene(value);
    	if(typeEnum == null) {
    		return "";
    	}
    	// Each case returns the localized text for a label id, with the Chinese text as fallback;
    	// enum constants not listed fall to default and also return "".
    	switch (typeEnum) {
    		// 本部门
			case DEPT:
				return SystemEnv.getHtmlLabelName(65216, "本部门");
				// 直接上级部门
			case UPPER_DEPT:
				return SystemEnv.getHtmlLabelName(84521, "直接上级部门");
				// 所有上级部门
			case ALL_UPPER_DEPT:
				return SystemEnv.getHtmlLabelName(84522, "所有上级部门");
				// 下级部门
			case SUB_DEPT:
				return SystemEnv.getHtmlLabelName(84523, "下级部门");
				// 所有下级部门
			case ALL_SUB_DEPT:
				return SystemEnv.getHtmlLabelName(84524, "所有下级部门");
				// 本分部
			case BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(65219, "本分部");
				// 直接上级分部
			case UPPER_BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(84525, "直接上级分部");
				// 所有上级分部
			case ALL_UPPER_BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(84526, "所有上级分部");
				// 下级分部
			case SUB_BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(84527, "下级分部");
				// 所有下级分部
			case ALL_SUB_BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(84528, "所有下级分部");
				// 指定部门
			case ASSIGN_DEPT:
				return SystemEnv.getHtmlLabelName(65259, "指定部门");
				// 指定分部
			case ASSIGN_BRANCH_DEPT:
				return SystemEnv.getHtmlLabelName(65260, "指定分部");
				// 指定人员
			case ASSIGN_PERSON:
				return SystemEnv.getHtmlLabelName(1060, "指定人员");
				// 指定角色
			case ASSIGN_ROLE:
				return SystemEnv.getHtmlLabelName(65261, "指定角色");
				// 指定岗位
			case ASSIGN_JOB:
				return SystemEnv.getHtmlLabelName(65262, "指定岗位");
				// 所有人
			case ALL:
				return SystemEnv.getHtmlLabelName(58881, "所有人");
			// 节点操作者
			case NODE_OPERATOR:
				return SystemEnv.getHtmlLabelName(65268, "节点操作者");
			// 流程发起人
			case CREATE_USER:
				return SystemEnv.getHtmlLabelName(62881, "流程发起人");
			default:
				break;
	    }
	    return "";
    }
    /**
     * 获取关系名称
     * @param value 关系
     * @return 关系名称
     */
    public String getRelationshipName(int value) {
    	// Only 0 (include) and 1 (exclude) have labels; any other value, negative ones included,
    	// returns "".
    	switch (value) {
    		// 包含
			case 0:
				return SystemEnv.getHtmlLabelName(58774, "包含");
				// 排除
			case 1:
				return SystemEnv.getHtmlLabelName(58121, "排除");
			default:
				break;
		}
    	return "";
    }
    /**
     * 获取操作者特殊接收或操作范围列表
     * @param mainId 主表id
     * @param user 用户
     * @return 特殊接收或操作范围列表
     */
    public List<Map<String, Object>> getOperatorListByMainId(long mainId, WeaUser user){
    	// A non-positive mainId or a missing user short-circuits to a new mutable empty list
    	// without touching the database.
    	if(mainId <= 0|| user == null) {
    		return new ArrayList<>();
    	}
    	// Rows are limited to the user's tenant, delete_type 0 and the given mainid, and are
    	// sorted by create_time ascending so callers list them in creation order.
    	QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("mainid", mainId);
		queryWrapper.orderByAsc("create_time");
		return operatorRangeDtDao.getOperatorInfoList(null, queryWrapper);
    }
    /**
     * 获取接收人范围
     * @param mainId 接收人配置id
     * @param modetype 接收人类型
     * @param user 用户
     * @return 接收人范围相关数
     */
    public List<Map<String, Object>> getReceiverListByMainId(long mainId, int modetype, WeaUser user){
    	// A negative modetype is rejected as well; copyData and deleteDataByCommonId use modetype
    	// 0 for rows under the common setting id and 1 for rows under an ad row id.
    	if(mainId <= 0|| modetype < 0 || user == null) {
    		return new ArrayList<>();
    	}
    	QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
    	queryWrapper.eq("tenant_key", user.getTenantKey());
    	queryWrapper.eq("delete_type", 0);
    	queryWrapper.eq("mainid", mainId);
    	queryWrapper.eq("modetype", modetype);
    	queryWrapper.orderByAsc("create_time");
    	return receiverRangeDtDao.getRangeInfoList(null, queryWrapper);
    }
	/**
	 * 获取名称
	 * @param id id
	 * @param type 节点类型
	 * @param weaUser 用户
	 * @return 名称
	 */
    public String getBrowserName(long id, int type, WeaUser weaUser) {
    	// Type codes follow the comments below (10 department, 11 subcompany, 12 user, 13 role, 14
    	// job); appendJobStr passes 10 and 11 and getContentList passes its caller's object type
    	// straight through.
    	String name = "";
		switch (type) {
			// 部门
			case 10:
				WeaDepartMent departMent = OrgUtil.getDepartMent(id);
				if(departMent != null) {
					name = departMent.getDepartMentName();
				}
				break;
			// 分部
			case 11:
				WeaSubCompany subCompy = OrgConfig.getSubCompService().getSubCompById(id);
				if(subCompy != null) {
					name = subCompy.getSubCompanyName();
				}
				break;
			// 人员
			case 12:
				// The user name goes through null2String, so a user with a null name ends up at
				// the id fallback below instead of returning null.
				WeaUser user = OrgUtil.getIn18User(id);
				if(user != null) {
					name = DataTransUtil.null2String(user.getUserName());
				}
				break;
			// 角色
			case 13:
				// Only the role lookup reads weaUser's tenant key, so a null weaUser matters only
				// for type 13.
				WeaRole role = OrgConfig.getRoleService().getRoleById(id, weaUser.getTenantKey());
				if(role != null) {
					name = role.getRoleName();
				}
				break;
			// 岗位
			case 14:
				WeaJob job = OrgConfig.getJobService().getJobById(id);
				if(job != null) {
					name = job.getJobName();
				}
				break;
			default:
				break;
		}
		// A failed lookup or an unknown type leaves name empty and the numeric id is returned as
		// text, e.g. id 42 with type 99 gives "42".
		if(StringUtils.isEmpty(name)) {
			name = id + "";
		}
		return name;
    }
    /**
     * 获取设置
     * @param id 接收设置id
     * @param user 用户
     * @return 设置实体
     */
    public WfpReceiverRangeEntity getReceiverRangeById(long id, WeaUser user) {
    	// Invalid input returns null instead of throwing; callers must null-check the result.
    	if(id <= 0 || user == null) {
    		return null;
    	}
    	return receiverRangeDao.selectById(id, user.getTenantKey());
    }
    /**
     * 复制数据
     * @param fromId 复制来源-接收设置id
     * @param toWorkflowId 流程id
     * @param toNodeId 节点id
     * @param user 用户
     * @return 复制到新的接收设置id
     */
    public long copyData(long fromId, long toWorkflowId, long toNodeId, WeaUser user) {
    	if(fromId <= 0 || toWorkflowId <= 0 || toNodeId <= 0 || user == null) {
    		return -1;
    	}
    	// The source is loaded under the caller's tenant, and a missing source returns -1, the
    	// same value as invalid arguments.
    	WfpReceiverRangeEntity fromEntity = receiverRangeDao.selectById(fromId, user.getTenantKey());
    	if(fromEntity == null) {
    		return -1;
    	}
    	WfpReceiverRangeEntity toEntity = new WfpReceiverRangeEntity();
    	// BeanUtils.copyProperties copies every matching property; the id, node and workflow are
    	// then overwritten so the copy is a new row bound to the target node.
    	BeanUtils.copyProperties(fromEntity, toEntity);
    	long newId = IdGenerator.generate();
    	toEntity.setId(newId);
    	toEntity.setNodeId(toNodeId);
    	toEntity.setWorkflowId(toWorkflowId);
    	// The new common row is written before any children, and its generated id is already held
    	// in newId for the children's mainId and commonId.
    	receiverRangeDao.addRangeInfo(toEntity);
    	// Modetype 0 selects the detail rows that hang directly off the common setting.
    	List<WfpReceiverRangeDtEntity> fromDtEntityList = receiverRangeDtDao.getRangeInfoListByMainId(fromEntity.getId(), 0, user.getTenantKey());
    	if(fromDtEntityList.size() > 0) {
    		List<WfpReceiverRangeDtEntity> toDtEntityList = new ArrayList<>();
    		for (WfpReceiverRangeDtEntity fromDtEntity : fromDtEntityList) {
    			WfpReceiverRangeDtEntity toDtEntity = new WfpReceiverRangeDtEntity();
    			BeanUtils.copyProperties(fromDtEntity, toDtEntity);
    			// Each copied detail row gets a fresh id, the current user as creator, and the new
    			// common id as parent.
    			toDtEntity.setId(IdGenerator.generate());
    			toDtEntity.setCreator(user.getUserId());
    			toDtEntity.setMainId(newId);
    			// A positive multi key refers to an id list kept through MultiDataUtilNew, so it
    			// is replaced by the key that MultiDataUtilNew.copyData returns; zero or negative
    			// keys stay as copied.
    			long multiKey = fromDtEntity.getMultiKey();
    			if(multiKey > 0) {
    				long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
    				toDtEntity.setMultiKey(newMultiKey);
    			}
    			long multiJobKey = fromDtEntity.getMultiJobKey();
    			if(multiJobKey > 0) {
    				long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user);
    				toDtEntity.setMultiJobKey(newMultiJobKey);
    			}
    			toDtEntityList.add(toDtEntity);
			}
    		// Detail rows are inserted in pages of 100 rows per batchInsert call.
    		WorkflowPageUtil.wrapperInsertPageExecute(toDtEntityList, tempList -> {
    			receiverRangeDtDao.batchInsert(tempList);
    		}, 100);
    	}
    	// Ad rows are found by the source common id; when there are none the copy is finished and
    	// the new common id is returned.
    	List<WfpReceiverRangeAdEntity> formMainEntityList = receiverRangeAdDao.selectByCommonId(fromId, user.getTenantKey());
    	if(formMainEntityList.size() == 0) {
    		return newId;
    	}
    	// These three lists gather copies from every ad row, so each table is written by batched
    	// inserts after the loop instead of one insert per ad row.
    	List<WfpReceiverRangeAdEntity> toMainEntityList = new ArrayList<>(); 
    	List<WfpReceiverRangeDtEntity> toDtEntityList = new ArrayList<>();
    	List<WfpOperatorRangeDtEntity> toOperatorList = new ArrayList<>();
    	for (WfpReceiverRangeAdEntity fromMainEntity : formMainEntityList) {
    		WfpReceiverRangeAdEntity toMainEntity = new WfpReceiverRangeAdEntity();
    		BeanUtils.copyProperties(fromMainEntity, toMainEntity);
    		// newMainId is the copied ad row's id and becomes the parent of that ad row's copied
    		// detail and operator rows.
    		long newMainId = IdGenerator.generate();
    		toMainEntity.setId(newMainId);
    		toMainEntity.setWorkflowId(toWorkflowId);
    		toMainEntity.setNodeId(toNodeId);
    		toMainEntity.setCommonId(newId);
    		toMainEntityList.add(toMainEntity);
    		// Modetype 1 selects the detail rows owned by an ad row, unlike the modetype 0 rows
    		// read for the common setting above.
    		List<WfpReceiverRangeDtEntity> fromDtList = receiverRangeDtDao.getRangeInfoListByMainId(fromMainEntity.getId(), 1, user.getTenantKey());
    		if(fromDtList.size() > 0) {
    			for (WfpReceiverRangeDtEntity fromDtEntity : fromDtList) {
    				WfpReceiverRangeDtEntity toDtEntity = new WfpReceiverRangeDtEntity();
    				BeanUtils.copyProperties(fromDtEntity, toDtEntity);
    				toDtEntity.setId(IdGenerator.generate());
    				toDtEntity.setMainId(newMainId);
    				long multiKey = fromDtEntity.getMultiKey();
    				if(multiKey > 0) {
    					long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
    					toDtEntity.setMultiKey(newMultiKey);
    				}
    				long multiJobKey = fromDtEntity.getMultiJobKey();
    				if(multiJobKey > 0) {
    					long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user);
    					toDtEntity.setMultiJobKey(newMultiJobKey);
    				}
    				toDtEntityList.add(toDtEntity);
    			}
    		}
    		// Operator rows are read by ad row id, and their multi keys are copied under the
    		// operator-range scenes, not the receiver-range scenes used for detail rows.
    		List<WfpOperatorRangeDtEntity> fromOperatorList = operatorRangeDtDao.getRangeInfoListByMianId(fromMainEntity.getId(), user.getTenantKey());
    		if(fromOperatorList.size() > 0) {
    			for (WfpOperatorRangeDtEntity fromOperatorEntity : fromOperatorList) {
    				WfpOperatorRangeDtEntity toOperatorEntity = new WfpOperatorRangeDtEntity();
    				BeanUtils.copyProperties(fromOperatorEntity, toOperatorEntity);
    				toOperatorEntity.setId(IdGenerator.generate());
    				toOperatorEntity.setMainId(newMainId);
    				long multiKey = fromOperatorEntity.getMultiKey();
    				if(multiKey > 0) {
    					long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE, user);
    					toOperatorEntity.setMultiKey(newMultiKey);
    				}
    				long multiJobKey = fromOperatorEntity.getMultiJobKey();
    				if(multiJobKey > 0) {
    					long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, user);
    					toOperatorEntity.setMultiJobKey(newMultiJobKey);
    				}
    				toOperatorList.add(toOperatorEntity);
    			}
    		}
		}
    	// Inserts run in the order ad rows, detail rows, operator rows, each in pages of 100 and
    	// skipped when its list is empty.
    	if(toMainEntityList.size() > 0) {
    		WorkflowPageUtil.wrapperInsertPageExecute(toMainEntityList, tempList -> {
    			receiverRangeAdDao.batchInsert(tempList);
    		}, 100);
    	}
    	if(toDtEntityList.size() > 0) {
    		WorkflowPageUtil.wrapperInsertPageExecute(toDtEntityList, tempList -> {
    			receiverRangeDtDao.batchInsert(tempList);
    		}, 100);
    	}
    	if(toOperatorList.size() > 0) {
    		WorkflowPageUtil.wrapperInsertPageExecute(toOperatorList, tempList -> {
    			operatorRangeDtDao.batchInsert(tempList);
    		}, 100);
    	}
    	return newId;
    }
    /**
     * 删除数据
     * @param id 主id
     * @param user 用户
     */
    public void deleteDataByCommonId(long id, WeaUser user) {
    	// The common row and its modetype 0 details are removed by id, each call receiving the
    	// current date.
    	receiverRangeDao.deleteById(id, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    	receiverRangeDtDao.deleteByMainId(id, 0, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    	// Ad rows are read before deleteByCommonId so their ids are in hand for removing their own
    	// children.
    	List<WfpReceiverRangeAdEntity> oldAdList = receiverRangeAdDao.selectByCommonId(id, user.getTenantKey());
    	if(oldAdList.size() > 0) {
    		receiverRangeAdDao.deleteByCommonId(id, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    		List<Long> mainIds = new ArrayList<>();
    		oldAdList.forEach(item->{
    			mainIds.add(item.getId());
    		});
    		// Ids are processed in pages; for each page the modetype 1 detail rows and the
    		// operator rows of those ad rows are deleted together.
    		WorkflowPageUtil.wrapperPageExecute(mainIds, tempList -> {
    			receiverRangeDtDao.deleteBatchByMainIds(tempList, 1, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    			operatorRangeDtDao.deleteBatchByMainIds(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    		});
    	}
    }
    /**
     * 操作者描述语
     * @param scene 特殊接收或操作范围场景
     * @param user 用户
     * @return 操作者描述语
     */
    public String getAllowOperatorString(ReceiverRangeSceneEnum scene, WeaUser user) {
    	// ASSIGN_FLOW and ASSIGN_FLOW_ALONE share one label; scenes not listed return "".
    	switch (scene) {
			case FORWARD:
				return SystemEnv.getHtmlLabelName(85279, "允许选择节点参与人作为转发对象");
			case CIRCULATE:
				return SystemEnv.getHtmlLabelName(100718, "允许选择节点参与人作为传阅对象");
			case CONSULTATION:
				return SystemEnv.getHtmlLabelName(100719, "允许选择节点参与人作为意见征询对象");
			case TRANSFER:
				return SystemEnv.getHtmlLabelName(100720, "允许选择节点参与人作为转办对象");
			case ASSIGN_FLOW:
			case ASSIGN_FLOW_ALONE:
				return SystemEnv.getHtmlLabelName(100721, "允许选择节点参与人作为指定流转对象");
			case FLOW_SETTINGS:
				return SystemEnv.getHtmlLabelName(100722, "允许选择节点参与人作为流转设定对象");
			default:
				break;
		}
    	return "";
    }
    /**
     * 岗位拼接
     * @param content 内容
     * @param joblevel 岗位级别
     * @param multi_job_key 岗位key
     * @param user 用户
     * @param sceneEnum 关联场景
     * @return 拼接后内容
     */
    public StringBuilder appendJobStr(StringBuilder content, int joblevel, long multi_job_key, WeaUser user, MultiDataSceneEnum sceneEnum) {
    	// The "/" separator is appended for every joblevel, so an unknown level adds only "/".
    	// Level 1 with a key holding two department ids whose names are A and B yields "/指定部门
    	// (A、B)" in the fallback text.
    	content.append("/");
    	switch (joblevel) {
	    	// 总部
			case 0:
				content.append(SystemEnv.getHtmlLabelName(65222, "总部"));
				break;
			case 1:
				content.append(SystemEnv.getHtmlLabelName(65259, "指定部门"));
				// The private overload resolves the ids with object type 10 (department) here and
				// 11 (subcompany) in the next case.
				appendJobStr(10, content, multi_job_key, user, sceneEnum);
				break;
			case 2:
				content.append(SystemEnv.getHtmlLabelName(65260, "指定分部"));
				appendJobStr(11, content, multi_job_key, user, sceneEnum);
				break;
			default:
				break;
		}
		return content;
    }
    /**
     * 岗位拼接
     * @param objtype 类型
     * @param content 内容
     * @param multi_job_key 岗位key
     * @param user 用户
     * @param sceneEnum 关联场景
     */
    private void appendJobStr(int objtype, StringBuilder content, long multi_job_key, WeaUser user, MultiDataSceneEnum sceneEnum) {
    	// A non-positive key appends nothing, leaving just the level label.
    	if(multi_job_key <= 0) {
    		return;
    	}
    	List<Long> ids = MultiDataUtilNew.getData(multi_job_key, sceneEnum, user);
		if(ids.size() > 0) {
			content.append(" (");
			// Names are joined by "、" with no trailing separator after the last index; ids of zero
			// or less are skipped, and an unresolved id is shown as its number through
			// getBrowserName.
			for (int i = 0; i < ids.size(); i++) {
				if(ids.get(i) > 0) {
					String browserName = getBrowserName(ids.get(i), objtype, user);
					if(i < ids.size() - 1) {
						content.append(browserName).append("、");
					}else {
						content.append(browserName);
					}
				}
			}
			content.append(")");
		}
    }
    /**
     * 节点id等于99999的几个场景为虚拟节点
     * 获取虚拟节点id的值
     * @param sceneEnum 场景
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @return 节点id
     */
    public long getNodeIdByScene(ReceiverRangeSceneEnum sceneEnum, long workflowId, long nodeId) {
    	// ADD_STEP asks wfpAddStepSetUtil for the node id, ADD_OPERATOR and LAYOUT_SIGN_SHOW
    	// always get VIRTUAL_NODE_ID (99999), and every other scene keeps the nodeId passed in.
    	if(sceneEnum == ReceiverRangeSceneEnum.ADD_STEP) {
    		// 出现场景:添加审批节点
    		nodeId = wfpAddStepSetUtil.handleAddStepSetNodeId(workflowId, nodeId);
    	} else if(sceneEnum == ReceiverRangeSceneEnum.ADD_OPERATOR || sceneEnum == ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW) {
    		// 出现场景:添加节点操作者、布局签字意见
			nodeId = VIRTUAL_NODE_ID;
		}
    	return nodeId;
    }
    /**
     * 获取安全级别表单项
     * @param user 用户
     * @return 安全级别表单项
     */
    public WeaFormItem getSeclevelItem(WeaUser user) {
    	// The SCOPE item is required, and its rules and its min/max range of 0 to 255 come from
    	// the class constants, not from tenant configuration.
    	WeaFormItem seclevelItem = new WeaFormItem(WeaFormItemType.SCOPE);
		seclevelItem.setRequired(true);
		Map<String, Object> otherParams = new HashMap<>();
		// 必传
		otherParams.put("rules", "required|scopeRequired");
		Map<String, Object> range = new HashMap<>();
		range.put("min", MIN_SEC_LEVEL);
		range.put("max", MAX_SEC_LEVEL);
		otherParams.put("range", range);
		seclevelItem.setOtherParams(otherParams);
		return seclevelItem;
    }
    /**
     * 获取安全级别-范围值
     * @param user 用户
     * @return 最小和最大组合的值 如1-25
     */
    public String getSecLevelData(WeaUser user) {
    	// Unlike getSeclevelItem, this reads the tenant's configured bounds, e.g. min 1 and max 25
    	// give "1-25".
    	int min = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
    	int max = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
    	return min + "-" + max;
    }
    /**
     * 获取安全级别布局
     * @param user 用户
     * @return 布局集合
     */
    public List<WeaFormLayout> getSecLevelLayouts(WeaUser user) {
    	List<WeaFormLayout> seclevelLayouts = new ArrayList<>();
		// One layout titled with the security-level label that holds the single field "seclevel".
		WeaFormLayout seclevelLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(58949, "安全级别"),new String[] {"seclevel"});
		seclevelLayouts.add(seclevelLayout);
		return seclevelLayouts;
    }
    /**
     * 拼接角色阶层名字
     * @param item 内容
     * @param rolelevel 阶层
     * @param objtype 类型
     * @param user 用户
     * @param isOperator 是否为操作者
     */
    public void appendRoleLevelName(Map<String, Object> item, int rolelevel, int objtype, WeaUser user, boolean isOperator) {
    	// Only assign-role rows receive a "rolelevel" entry; isOperator picks the operator or
    	// receiver level enum, and an unknown level stores "".
    	if(objtype == ReceiverRangeObjTypeEnum.ASSIGN_ROLE.getCode()) {
    		String name = "";
    		if(isOperator) {
    			WfpOperatorRangeRoleLevelEnum level = WfpOperatorRangeRoleLevelEnum.getLevel(rolelevel);
    			name = level == null ? "" : SystemEnv.getHtmlLabelName(level.getLableId(), level.getDesc());
    		} else {
    			WfpReceiverRangeRoleLevelEnum level = WfpReceiverRangeRoleLevelEnum.getLevel(rolelevel);
    			name = level == null ? "" : SystemEnv.getHtmlLabelName(level.getLableId(), level.getDesc());
    		}
    		item.put("rolelevel", name);
    	}
    }
    /**
     * 获取内容集合
     * @param names id集合
     * @param objectType 类型
     * @param user 用户
     * @return 内容集合
     */
    public List<Map<String, Object>> getContentList(List<Long> names, int objectType, WeaUser user) {
    	List<Map<String, Object>> contentList = new ArrayList<>();
    	// Non-positive ids are skipped; id and objtype are stored as strings, and name falls back
    	// to the id when the lookup fails.
    	for (int i = 0; i < names.size(); i++) {
    		if(names.get(i) > 0) {
    			Map<String, Object> content = new HashMap<>();
    			content.put("id", names.get(i) + "");
    			content.put("objtype", objectType + "");
    			String browserName = getBrowserName(names.get(i), objectType, user);
    			content.put("name", browserName);
    			contentList.add(content);
    		}
		}
    	return contentList;
    }
    /**
     * 拼接岗位信息
     * @param item 内容
     * @param entity 范围数据
     * @param user 用户
     * @param sceneEnum 关联场景
     */
    public void appendJobInfo(Map<String, Object> item, Map<String, Object> entity, WeaUser user, MultiDataSceneEnum sceneEnum) {
    	// joblevel is read from the row map and turned into an int; an unknown level returns
    	// without changing item.
    	WfpReceiverRangeJobLevelEnum level = WfpReceiverRangeJobLevelEnum.getLevel(DataTransUtil.getIntValue(entity.get("joblevel")));
    	if(level == null) {
    		return;
    	}
    	item.put("jobLevel", SystemEnv.getHtmlLabelName(level.getLableId(), level.getDesc()));
    	int jobObjectType = -1;
    	// DEPT maps to the assign-department object type and SUB_DEPT to the assign-subcompany
    	// type; any other level leaves -1, so no "jobcontent" entry is written.
    	switch (level) {
			case DEPT:
				jobObjectType = ReceiverRangeObjTypeEnum.ASSIGN_DEPT.getCode();
				break;
			case SUB_DEPT:
				jobObjectType = ReceiverRangeObjTypeEnum.ASSIGN_BRANCH_DEPT.getCode();
				break;
			default:
				break;
		}
    	if(jobObjectType > 0) {
    		List<Map<String, Object>> jobcontent = new ArrayList<>();
    		long multiJobKey = DataTransUtil.getLongValue(entity.get("multi_job_key"));
    		// jobcontent stays an empty list when there is no key or no ids, so the entry is still
    		// written for DEPT and SUB_DEPT levels.
    		if(multiJobKey > 0) {
    			List<Long> ids = MultiDataUtilNew.getData(multiJobKey, sceneEnum, user);
    			if(ids.size() > 0) {
    				jobcontent = getContentList(ids, jobObjectType, user);
    			}
    		}
    		item.put("jobcontent", jobcontent);
    	}
    }
    /**
     * 获取角色阶层表单项
     * @param subcompanySupport 是否显示子级选项
     * @param user 用户
     * @return 表单项
     */
    public WeaFormItem getRolelevelItem(boolean subcompanySupport, WeaUser user) {
    	WeaFormItem rolelevelItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> rolelevelOptions = new ArrayList<>();
		// Options are added in the order DEPT, SUB_DEPT (only when subcompanySupport is true),
		// then PARENT, each valued by its enum code as a string.
		rolelevelOptions.add(new WeaFormOption(WfpReceiverRangeRoleLevelEnum.DEPT.getCode() + "", SystemEnv.getHtmlLabelName(WfpReceiverRangeRoleLevelEnum.DEPT.getLableId(), WfpReceiverRangeRoleLevelEnum.DEPT.getDesc())));
		if(subcompanySupport) {
			rolelevelOptions.add(new WeaFormOption(WfpReceiverRangeRoleLevelEnum.SUB_DEPT.getCode() + "", SystemEnv.getHtmlLabelName(WfpReceiverRangeRoleLevelEnum.SUB_DEPT.getLableId(), WfpReceiverRangeRoleLevelEnum.SUB_DEPT.getDesc())));
		}
		rolelevelOptions.add(new WeaFormOption(WfpReceiverRangeRoleLevelEnum.PARENT.getCode() + "", SystemEnv.getHtmlLabelName(WfpReceiverRangeRoleLevelEnum.PARENT.getLableId(), WfpReceiverRangeRoleLevelEnum.PARENT.getDesc())));
		rolelevelItem.setOptions(rolelevelOptions);
		return rolelevelItem;
    }
    /**
     * 检测是否启用安全级别
     * @param user 用户
     * @return true:启用;false:不启用
     */
    public boolean enableSecurityLevel(WeaUser user) {
    	return OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
    }
    /**
     * 检测安全级别
     * @param wfpReceiverRangeDtEntity 接收范围实体
     * @param wfpOperatorRangeDtEntity 操作范围实体
     * @param isReceiver 是否为接收范围
     * @param user 用户
     */
    public void checkSecLevel(WfpReceiverRangeDtEntity wfpReceiverRangeDtEntity, WfpOperatorRangeDtEntity wfpOperatorRangeDtEntity, boolean isReceiver, WeaUser user) {
    	// Returns when both entities are null; otherwise isReceiver decides which entity is read
    	// and, if needed, updated.
    	if(wfpReceiverRangeDtEntity == null && wfpOperatorRangeDtEntity == null) {
    		return;
    	}
    	ReceiverRangeObjTypeEnum objtype = null;
    	if(isReceiver) {
    		objtype = ReceiverRangeObjTypeEnum.getScene(wfpReceiverRangeDtEntity.getObjtype());
    	}else {
    		objtype = ReceiverRangeObjTypeEnum.getScene(wfpOperatorRangeDtEntity.getObjtype());
    	}
		// Only assign-department, assign-subcompany, assign-role and all-users rows are checked.
		// When the tenant has security level disabled, the range is set to the full 0–255 span;
		// otherwise, and for other object types, the values are left as they are.
		if(objtype == ReceiverRangeObjTypeEnum.ASSIGN_DEPT || objtype == ReceiverRangeObjTypeEnum.ASSIGN_BRANCH_DEPT || objtype == ReceiverRangeObjTypeEnum.ASSIGN_ROLE || objtype == ReceiverRangeObjTypeEnum.ALL) {
			boolean enableSecurityLevel = enableSecurityLevel(user);
			if(!enableSecurityLevel) {
				if(isReceiver) {
					wfpReceiverRangeDtEntity.setMinSeclevel(MIN_SEC_LEVEL);
					wfpReceiverRangeDtEntity.setMaxSeclevel(MAX_SEC_LEVEL);
				}else {
					wfpOperatorRangeDtEntity.setMinSeclevel(MIN_SEC_LEVEL);
					wfpOperatorRangeDtEntity.setMaxSeclevel(MAX_SEC_LEVEL);
				}
			}
		}
    }
    /**
     * 根据流程id和场景获取id集合
     * @param workflowId 流程id
     * @param scene 场景
     * @param user 用户
     * @return id集合
     */
    public List<Long> selectIdsByWfIdAndScene(long workflowId, ReceiverRangeSceneEnum scene, WeaUser user) {
    	// The scene is passed as its code, scoped to the user's tenant.
    	return receiverRangeDao.selectIdsByWfIdAndScene(workflowId, scene.getCode(), user.getTenantKey());
    }
    /**
     * 控制配置
     * @param weaForm 表单项
     * @param scene 特殊接收或操作范围场景
     * @param user 用户
     * @return 控制后表单项
     */
    public WeaForm fiterConfig(WeaForm weaForm, ReceiverRangeSceneEnum scene, WeaUser user) {
    	// 表单项控制
    	String[] items = hideItems.get(scene);
    	// Listed items are removed through layoutFiterUtil, and the same names are stored under
    	// "hideItems" in the form's custom parameters, with a new map created if the form has
    	// none. In the static setup only LAYOUT_SIGN_SHOW has an entry, hiding "relationship".
    	if(items != null && items.length > 0) {
    		weaForm = layoutFiterUtil.fiterConfig(weaForm, items);
    		Map<String, Object> customParameters = weaForm.getCustomParameters();
    		if(customParameters == null) {
    			customParameters = new HashMap<>();
    		}
    		customParameters.put("hideItems", items);
    		weaForm.setCustomParameters(customParameters);
    	}
    	// 对象类型控制
    	String[] options = hideOptions.get(scene);
    	// Options of the "objtype" select whose id appears in the scene's hide list are filtered
    	// out; a missing select or an empty option list leaves the form unchanged.
    	if(options != null && options.length > 0) {
    		WeaFormItem selectItem = weaForm.getItems().get("objtype");
    		if(selectItem != null) {
    			List<WeaFormOption> optionList = selectItem.getOptions();
    			if(optionList != null && optionList.size() > 0) {
    				List<String> hideList = Arrays.asList(options);
    				optionList = optionList.stream().filter(item->!hideList.contains(item.getId())).collect(Collectors.toList());
    				selectItem.setOptions(optionList);
    			}
    		}
    	}
    	return weaForm;
    }
    /**
     * 判断当前节点是否有接收人数据
     * @param mainId 主表id
     * @param modetype 接收人类型
     * @param loginUser 用户
     * @return true:有接收人范围数据，false：没有
     */
    public boolean hasReceiverRangeDtData(long mainId, int modetype, WeaUser loginUser) {
    	// Unlike getReceiverListByMainId, modetype is not checked and no order is applied, and
    	// loginUser must be non-null because its tenant key is read.
    	if(mainId <= 0) {
			return false;
		}
    	QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", loginUser.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("mainid", mainId);
		queryWrapper.eq("modetype", modetype);
		List<Map<String, Object>> entityList = receiverRangeDtDao.getRangeInfoList(null, queryWrapper);
		return entityList.size() > 0;
    }
}
