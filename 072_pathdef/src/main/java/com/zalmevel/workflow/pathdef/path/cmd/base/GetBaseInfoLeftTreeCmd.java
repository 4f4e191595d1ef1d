/*
 * Builds the left-hand tree of path types and their workflows. execute reads the request params
 * and returns an empty tree flagged showNoRightPage when belongType is 1 and the user has no
 * access of any kind. Otherwise it builds a filtered query in getQueryWrapper, loads joined
 * type/workflow rows and passes them to toTreeData. toTreeData groups the rows under type nodes,
 * adds an "other" node from a second query, prunes empty types and applies multi-language labels.
 * The shared isSearch field is set while the query is built and read in toTreeData, so the query
 * must be built first.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.BaseInfoQueryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseInfoLeftTreeCmd extends AbstractCommonCommand<WeaTree> {
	
	/**
	 * Request parameters held by reference; execute writes belongType into this same map when
	 * isTemplate is 1, so the caller's map changes too.
	 */
	private Map<String, Object> params;
	
	/**
	 * Set by getQueryWrapper and toTreeData and never reset, so once true it stays true for this
	 * instance.
	 */
	private boolean isSearch = false;
	
	@Autowired
	private BaseInfoDao baseInfoDao;
	@Autowired
	private BaseInfoQueryUtil baseInfoQueryUtil;
	@Autowired
	private JugdeAuthUtil jugdeAuthUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;
	
	@Autowired
	private WfDetachableUtil wfDetachableUtil;
	
	@Autowired
	private WorkflowPathUtil workflowPathUtil;
	
	public GetBaseInfoLeftTreeCmd (Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaTree execute(CommandContext commandContext) {
		
		WeaTree tree = new WeaTree();

		//如果是模板 只查公共的
		int isTemplate = DataTransUtil.getIntValue(params.get("isTemplate"));
		// Template mode overrides any belongType the caller sent, and getQueryWrapper then keeps
		// only rows whose b.status is TEMPLATE.
		if (isTemplate == 1) {
			params.put("belongType", WfpBelongType.COMPANY.getCode());
		}
		
		//所属类型
		int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
		//菜单栏路径管理的查看权限
		boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);
		//有请求菜单权限的流程id
		List<Long> hasPathAuthIds = new ArrayList();
		// For any other belongType (a missing value becomes -1) the list stays empty, and the
		// later permission checks treat that as having no per-workflow grants.
		if (belongType == 1) {
			hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user); //只有当belongType=1 才调用判断权限的方法
		}
		//判断是否开启了可分权
		boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
		//添加可分权关系
		//如果没有菜单权限，且未开启可分权，且没有任何的请求菜单权限的流程 显示无权限界面
		if(belongType == 1 && !hasMenuAuth && !detachable && hasPathAuthIds.size() == 0) {
			// This exits before any database query runs, and the tree carries no data.
			Map<String, Object> customParameters = new HashMap();
			customParameters.put("showNoRightPage", true);
			tree.setCustomParameters(customParameters);
			return tree;
		}
		
		
		// Building the wrapper also sets isSearch when a name is given, which toTreeData relies on
		// later.
		QueryWrapper<Map<String,Object>> queryWrapper = getQueryWrapper(hasMenuAuth,belongType,hasPathAuthIds);
		
		List<Map<String, Object>> dataList = baseInfoDao.getBaseInfoLeftTree(null, queryWrapper, user.getLanguageId(),user.getTenantKey());
		
		//转换
		List<WeaTreeNode> treeList = toTreeData(dataList,hasMenuAuth,belongType,hasPathAuthIds);
		
		tree.setData(treeList);
		
		return tree;
	}
	
	/**
	 * Groups rows by type id. fatherList and treeList are appended together, so a type's position
	 * in fatherList is also its node's position in treeList. Rows of the same type need not be
	 * adjacent. Adding to treeList inside this loop by any other path would break that alignment.
	 */
	public List<WeaTreeNode> toTreeData (List<Map<String, Object>> dataList,boolean hasMenuAuth,int belongType,List<Long> hasPathAuthIds) {
		List<WeaTreeNode> treeList = new ArrayList();
		List<Long> fatherList = new ArrayList();
		
		for (Map<String, Object> item : dataList) {
			WeaTreeNode parentNode = null;
			long typeId = DataTransUtil.getLongValue(item.get("id"));
			int index = fatherList.indexOf(typeId);
			if (index == -1) {
				fatherList.add(typeId);
				
				String typeName = DataTransUtil.null2String(item.get("typename"));
				// A type with no name is labelled by its id, so type 42 shows as "42".
				if ("".equals(typeName)) {
					typeName = typeId+"";
				}
				parentNode = new WeaTreeNode(typeId+"", typeName);
				parentNode.setContent(typeName);
				treeList.add(parentNode);
			} else {
				parentNode = treeList.get(index);
			}
			List<WeaTreeNode> childList = parentNode.getChildren();
			
			long workflowId = DataTransUtil.getLongValue(item.get("workflowid"));
			//workflowId != -1 表示这个名称下有流程存在
			if (workflowId == -1) {
				continue;
			}
			
			String workflowName = DataTransUtil.null2String(item.get("workflowname"));
			WeaTreeNode childNode = new WeaTreeNode(workflowId+"", workflowName);
			childNode.setParentId(typeId+"");
			childNode.setContent(workflowName);
			childNode.setIsLeaf(true);
			childList.add(childNode);
			
			//添加流程数量
			int total = childList.size();
			Map<String, Object> otherParams = new HashMap();
			otherParams.put("total", total);
			parentNode.setCustomParameters(otherParams);
		}
		
		//其他那边的数据
		List<Map<String, Object>> otherList = getOtherTypeDatas(hasMenuAuth,belongType,hasPathAuthIds,DataTransUtil.getLongValue(params.get("subCompanyId")));
		
		// getQueryWrapper passes bridgeService on but does not set isSearch for it, so both search
		// inputs are checked here.
		if(!"".equals(DataTransUtil.null2String(params.get("name")))) {
			isSearch = true;
		}
		String bridgeService = DataTransUtil.null2String(params.get("bridgeService")).trim();
		if(!bridgeService.isEmpty()) {
			isSearch = true;
		}
		
		//添加可分权关系
		boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
		//搜索时其它下没有数据就不显示其它节点；开启了可分权且其它下没有数据时也不显示
		if(!isSearch || otherList.size() != 0) {
			// When not searching, the "other" node is considered even if its list is empty.
			WeaTreeNode otherTypeNode = new WeaTreeNode("-1", SystemEnv.getHtmlLabelName(55634L, "其它"));
			otherTypeNode.setContent(SystemEnv.getHtmlLabelName(55634L, "其它"));
			List<WeaTreeNode> childrenList = otherTypeNode.getChildren();
			//添加可分权关系
			if(detachable && otherList.size() == 0) {
				
			} else {
				for (Map<String, Object> baseInfo : otherList) {
					long workflowId = DataTransUtil.getLongValue(baseInfo.get("id"));
					
					String workflowName = DataTransUtil.null2String(baseInfo.get("workflowname"));
					WeaTreeNode childNode = new WeaTreeNode(workflowId+"", workflowName);
					childNode.setParentId("-1");
					childNode.setContent(workflowName);
					childNode.setIsLeaf(true);
					
					childrenList.add(childNode);
				}
				
				// The total is the number of rows returned, so two rows give total 2.
				int total = otherList.size();
				Map<String, Object> otherParams = new HashMap();
				otherParams.put("total", total);
				otherTypeNode.setCustomParameters(otherParams);
				
				treeList.add(otherTypeNode);
			}
		}
		
		//删除分类下没有流程的数据
		if (belongType == 1 && !hasMenuAuth) {
			// An explicit iterator is used so elements can be removed during the walk without a
			// ConcurrentModificationException.
			Iterator<WeaTreeNode> treeListIterator = treeList.iterator();
			while (treeListIterator.hasNext()) {
				WeaTreeNode treeNode = treeListIterator.next();
				List<WeaTreeNode> childList = treeNode.getChildren();
				if (childList.size() == 0) {
					treeListIterator.remove();
				}
			}
		}
		
		//多语言返回
		baseInfoQueryUtil.appendMultiLang(treeList, user, null);
		
		return treeList;	
	}
	
	/**
	 * 转换为树形数据
	 * @param entityList
	 * @return
	 */
	public List<WeaTreeNode> toTreeData2 (List<WfpTypeInfoEntity> entityList) {
		// Links flat type entities into a nested tree by id, with one count query per entity.
		// Roots are nodes whose parent id is not among the entities. HashMap iteration means roots
		// and children do not keep the entity order. A duplicate id replaces the earlier node.
		List<WeaTreeNode> treeList = new ArrayList();
		List<String> childNodeList = new ArrayList();
		Map<String, WeaTreeNode> treeNodesMap = new HashMap();
		for (WfpTypeInfoEntity entity : entityList) {
			long id = entity.getId();
			long pid = entity.getPid();
			String typeName = entity.getTypeName();
			
			WeaTreeNode treeNode = new WeaTreeNode(id+"", typeName);
			treeNode.setParentId(pid+"");
			treeNode.setContent(typeName);
			treeNodesMap.put(id+"", treeNode);
			//添加流程数量
			long total = baseInfoDao.getCountByType(id,1,ModuleUtil.getModule(),user.getTenantKey());
			Map<String, Object> otherParams = new HashMap();
			otherParams.put("total", total);
			treeNode.setCustomParameters(otherParams);
		}
		
		//挂到父节点下
		for (String key : treeNodesMap.keySet()) {
			WeaTreeNode treeNode = treeNodesMap.get(key);
			if (treeNode.getParentId() == null || "".equals(treeNode.getParentId())) continue;
			
			// A pid that is not present, such as 0, leaves the node as a root.
			WeaTreeNode parentTreeNode = treeNodesMap.get(treeNode.getParentId());
			if (parentTreeNode != null) {
				List<WeaTreeNode> childList = parentTreeNode.getChildren();
				childList.add(treeNode);
				childNodeList.add(key);
			}
		}
		
		for (String key : treeNodesMap.keySet()) {
			if (childNodeList.contains(key)) continue;
			
			WeaTreeNode treeNode = treeNodesMap.get(key);
			treeList.add(treeNode);
		}
		
		return treeList;	
	}
	
	/**
	 * Restricts table a to the user's tenant, undeleted rows and the current module, then narrows
	 * by status, belong type, name, sub-company, access rights and bridge service.
	 */
	private QueryWrapper<Map<String,Object>> getQueryWrapper(boolean hasMenuAuth,int belongType,List<Long> hasPathAuthIds){
		QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper();
		queryWrapper.eq("a.tenant_key", user.getTenantKey());
		queryWrapper.eq("a.delete_type", 0);
		queryWrapper.eq("a.module", ModuleUtil.getModule());
		// Each b condition also accepts null, so types with no joined workflow row still come
		// back, which toTreeData keeps as childless type nodes.
		queryWrapper.and((wrapper)->wrapper.isNull("b.tenant_key").or().eq("b.tenant_key", user.getTenantKey()));
		queryWrapper.and((wrapper)->wrapper.isNull("b.delete_type").or().eq("b.delete_type", 0));
		queryWrapper.and((wrapper)->wrapper.isNull("b.module").or().eq("b.module", ModuleUtil.getModule()));
		
		int isTemplate = DataTransUtil.getIntValue(params.get("isTemplate"));
		if (isTemplate == 1) {
			// Unlike the non-template branch, this does not allow a null status, so types with no
			// workflows drop out of template trees.
			queryWrapper.eq("b.status", WfpBaseStatus.TEMPLATE.getCode());
		} else {
			queryWrapper.and((wrapper)->wrapper.isNull("b.status")
					.or().eq("b.status", WfpBaseStatus.VALID.getCode())
					.or().eq("b.status", WfpBaseStatus.INVALID.getCode()));
		}
				
		if (belongType == WfpBelongType.PERSONAL.getCode()) {
			queryWrapper.eq("a.belong_type", belongType);
			queryWrapper.eq("a.creator", user.getUserId());
		} else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {   //所有个人类型
			// All-personal reuses the personal belong code but skips the creator filter, so every
			// user's personal types are listed.
			queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
		} else {
			queryWrapper.eq("a.belong_type", belongType);
		}
				
		String name = DataTransUtil.null2String(params.get("name"));
		if (!"".equals(name)) {
			isSearch = true;
			// The three LIKE tests are ORed inside a single group, so a match on the workflow
			// name, c.fieldvalue or the type name is enough.
			queryWrapper.and((wrapper)->{
				wrapper.or().like("b.workflowname", name);
				wrapper.or().like("c.fieldvalue", name);
				wrapper.or().like("a.typename", name);
			});
		}
		
		//添加可分权关系
		boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
		// The sub-company filter applies only when detachable and the id is positive; zero or a
		// missing value adds no filter.
		if(detachable && DataTransUtil.getLongValue(params.get("subCompanyId")) > 0) {
			queryWrapper.eq("b.subcompanyid",DataTransUtil.getLongValue(params.get("subCompanyId")));
		}
		
		if (hasMenuAuth) {
			//公共流程才走下面的权限tab
			if(belongType == WfpBelongType.COMPANY.getCode() && detachable) {
				List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
				// When the org id list contains -1, no sub-company or workflow-id restriction is
				// added.
				if(detachDeptIds.contains(-1L)) {
					
				} else {
					if(hasPathAuthIds.size() > 0) {
						// A row passes if its workflow is in the permitted ids or its sub-company
						// is in the permitted orgs.
						queryWrapper.and((wrapper)->{
							wrapper.in("b.id", hasPathAuthIds).or().in("b.subcompanyid", detachDeptIds);
						});
					}else {
						queryWrapper.in("b.subcompanyid", detachDeptIds);
					}
				}
			}
		} else if (belongType == WfpBelongType.COMPANY.getCode()) {   //公共
			//添加可分权关系
			if(detachable) {
				List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
				if(detachDeptIds.contains(-1L)) {
					
				} else {
					if(hasPathAuthIds.size() > 0) {
						queryWrapper.and((wrapper)->{
							wrapper.in("b.id", hasPathAuthIds).or().in("b.subcompanyid", detachDeptIds);
						});
					}else {
						queryWrapper.in("b.subcompanyid", detachDeptIds);
					}
				}
			} else {
				WorkflowPageUtil.wrapperIn(queryWrapper, "b.id", hasPathAuthIds);
			}
		}
		
		workflowPathUtil.wrapperBridgeService(queryWrapper, "b", params);
		
		// toTreeData builds type nodes in first-seen order, so this sort sets both the type order
		// and the workflow order within each type.
		queryWrapper.orderByAsc("a.orderid", "a.create_time","b.orderid", "b.create_time");
		
		return queryWrapper;
	}
	
	/**
	 * 获取其它类目的数据
	 */
	private List<Map<String, Object>> getOtherTypeDatas (boolean hasMenuAuth,int belongType,List<Long> hasPathAuthIds,long subCompanyId) {
		// Passes the same permission inputs as the main query, so the "other" list follows the
		// same access rules.
		QueryWrapper<Map<String, Object>> queryWrapper = baseInfoQueryUtil.getOtherTypeQueryWrapper(user,params,hasMenuAuth,belongType,hasPathAuthIds,subCompanyId);
		
		List<Map<String, Object>> dataList = baseInfoDao.getBaseInfoList(null, queryWrapper, user.getLanguageId(),user.getTenantKey());
		
		return dataList;
	}

}
