/*
 * Resolves workflow version groups. It maps any workflow id to the active id of its group, lists
 * the ids and version numbers in that group, and translates node ids between versions through a
 * mapping table of old and new ids. Base info comes from WfpComInfoUtil, or straight from the DAO
 * where a method takes needCache false. Group members are then fetched by the active id.
 * getAllVersionWfId caches its result per tenant under every member id. The node mapping climbs
 * the mapping records to a root, expands all its descendants, flattens them and picks the node
 * that belongs to the target workflow.
 */
package com.zalmevel.workflow.pathdef.global.util.version;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.version.VersionMappingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.CreateNewVersionDao;
import com.zalmevel.workflow.pathdef.global.dao.WorkflowVersionInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowNewVersionUtil {
	private static Logger log= LoggerFactory.getLogger(WorkflowNewVersionUtil.class);
	@Autowired
	private WorkflowVersionInfoDao versionInfoDao;
	@Autowired
	private CreateNewVersionDao createNewVersionDao;
	@Autowired
	private WfpComInfoUtil wfpComInfoUtil;
	@Autowired
	private BaseCache baseCache;

	/**
	 * Delegates with the cache enabled, so the user is not read.
	 */
	public long getActiveWfId(long workflowId,WeaUser user) {
		return getActiveWfId(workflowId,user,true);
	}

	/**
	 * Returns the given id unless its base info is HISTORY, in which case the stored active id is
	 * returned: id 12 in HISTORY with active id 30 gives 30, active flow 30 gives 30, and an
	 * unknown id gives 12. Only the needCache false path reads the user's tenant key and the
	 * current module.
	 */
	public long getActiveWfId(long workflowId,WeaUser user,boolean needCache) {
		long activeWfId = workflowId;
		WfpBaseInfoEntity entity = null;
		if(needCache){
			entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		}else {
			entity = versionInfoDao.getBaseInfo(workflowId, user.getTenantKey(),ModuleUtil.getModule());
		}
		if (entity == null) {
			return activeWfId;
		}
		// A null status is checked first so that the HISTORY comparison below cannot throw.
		if (entity.getStatus() == null) {
			return activeWfId;
		}
		if (entity.getStatus().equals(WfpBaseStatus.HISTORY)) {
			activeWfId = entity.getActiveWfId();
		}
		return activeWfId;
	}

	/**
	 * Same resolution as the cached path of getActiveWfId, with no user needed.
	 */
	public long getActiveWfIdNoTenantKey(long workflowId) {
		long activeWfId = workflowId;
		WfpBaseInfoEntity entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		if (entity == null) {
			return activeWfId;
		}
		if (entity.getStatus() == null) {
			return activeWfId;
		}
		if (entity.getStatus().equals(WfpBaseStatus.HISTORY)) {
			activeWfId = entity.getActiveWfId();
		}
		return activeWfId;
	}

	/**
	 * Whether the flow, or any version of it, is one of the given flows. An empty range or a
	 * non-positive id never matches.
	 */
	public boolean belongWorkflowRange(long workflowId, List<Long> workflowIds, WeaUser user) {
		if (workflowIds == null || workflowIds.isEmpty() || workflowId <= 0) {
			return false;
		}
		// A direct hit skips loading the version group.
		if (workflowIds.contains(workflowId)) {
			return true;
		}
		// Loads the whole group and checks for any overlap: a range of [30] and an id 12 whose
		// group is {12, 30} gives true.
		List<Long> allVersionWfId = getAllVersionWfId(workflowId, user);
		return workflowIds.stream().anyMatch(allVersionWfId::contains);
	}

	public List<Long> getAllVersionWfId(long workflowId,WeaUser user) {
		return getAllVersionWfId(workflowId,user,true);
	}

	public List<Long> getAllVersionWfId(long workflowId,WeaUser user,boolean needCache) {
		WfpBaseInfoEntity entity = null;
		// One cache key per lower-cased tenant key; the workflow id is the field inside it.
		String cacheKey="PATH_ALL_VERSION_WORKFLOWID_"+user.getTenantKeyLower();
		if(needCache){
			Object cacheObj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),cacheKey,workflowId+"");
			if(cacheObj!=null){
				// A hit returns the stored object cast to a list, without touching base info or
				// the DAO.
				return (List<Long>)cacheObj;
			}
			entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		}else {
			entity = versionInfoDao.getBaseInfo(workflowId, user.getTenantKey(),ModuleUtil.getModule());
		}
		List<Long> versionList = new ArrayList<>();
		// The requested id goes first, so the result is never empty, even when no base info
		// exists.
		versionList.add(workflowId);
		if (entity == null) {
			return versionList;
		}
		long activeWfId = entity.getActiveWfId();
		// A non-positive active id falls back to the requested id, which is then used as the
		// group's active id in the query.
		if (activeWfId <= 0) {
			activeWfId = workflowId;
		}
		List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfId(activeWfId, user.getTenantKey(),ModuleUtil.getModule());
		for (WfpBaseInfoEntity item : entityList) {
			long id = item.getId();
			if (id != workflowId) {
				versionList.add(id);
			}
		}
		// distinct keeps the first occurrence, so the requested id stays at index 0.
		versionList = versionList.stream().distinct().collect(Collectors.toList());
		if(needCache){
			// Stores the same list under every member id, so a later call for any version hits the
			// cache. Entries are tagged with the table name from WfpCacheKey.
			for( Long wfId:versionList){
				baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),cacheKey,wfId+"",versionList, WfpCacheKey.getTableName("PATH_ALL_VERSION_WORKFLOWID"));
			}
		}
		return versionList;
	}

	/**
	 * Unions the groups of all the given ids. Two ids from the same group, say [12, 30], yield
	 * that group only once; a null or empty input gives an empty list.
	 */
	public List<Long> getAllVersionWfId(List<Long> workflowIds,WeaUser user) {
		List<Long> datas = new ArrayList<>();
		if (workflowIds == null || workflowIds.size() == 0) {
			return datas;
		}
		for (long workflowId : workflowIds) {
			List<Long> wfIds = getAllVersionWfId(workflowId, user);
			datas.addAll(wfIds);
		}
		datas = datas.stream().distinct().collect(Collectors.toList());
		return datas;
	}

	/**
	 * Comma-joins the merged ids; an empty result gives "".
	 */
	public String getAllVersionWfIdString(List<Long> workflowIds,WeaUser user) {
		String wfidStr = "";
		List<Long> ids = getAllVersionWfId(workflowIds, user);
		wfidStr = ids.stream().map(item -> item + "").collect(Collectors.joining(","));
		return wfidStr;
	}

	/**
	 * Comma-joins the single group, which always holds at least the requested id.
	 */
	public String getAllVersionWfIdString(long workflowId,WeaUser user) {
		String wfidStr = "";
		List<Long> ids = getAllVersionWfId(workflowId, user);
		wfidStr = ids.stream().map(item -> item + "").collect(Collectors.joining(","));
		return wfidStr;
	}

	/**
	 * A missing entity or a stored version 0 both count as version 1.
	 */
	public int getVersionId(long workflowId,WeaUser user) {

		int versionId = 1;
		WfpBaseInfoEntity entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		if (entity != null) {
			versionId = entity.getVersionId();
		}
		if (versionId == 0) {
			versionId = 1;
		}
		return versionId;

	}

	/**
	 * Version numbers of the group with 0 mapped to 1 and then deduplicated, so versions 0 and 1
	 * collapse into a single 1.
	 */
	public List<Integer> getAllVersionList(long workflowId,WeaUser user) {
		List<Integer> versionList = new ArrayList<>();
		List<WfpBaseInfoEntity> entityList = getAllVersionByWfId(workflowId, user);
		for (int i = 0; i < entityList.size(); i++) {
			WfpBaseInfoEntity entity = entityList.get(i);
			int versionId = entity.getVersionId();
			if (versionId == 0) {
				versionId = 1;
			}
			versionList.add(versionId);
		}
		versionList = versionList.stream().distinct().collect(Collectors.toList());
		return versionList;
	}

	/**
	 * Same as getAllVersionList, but only the rows the DAO returns for the given deleteType are
	 * counted.
	 */
	public List<Integer> getAllVersionListByDeleteType(long workflowId,WeaUser user,Integer deleteType) {
		List<Integer> versionList = new ArrayList<>();
		List<WfpBaseInfoEntity> entityList = getAllVersionByWfIdAndDeleteType(workflowId, user,deleteType);
		for (int i = 0; i < entityList.size(); i++) {
			WfpBaseInfoEntity entity = entityList.get(i);
			int versionId = entity.getVersionId();
			if (versionId == 0) {
				versionId = 1;
			}
			versionList.add(versionId);
		}
		versionList = versionList.stream().distinct().collect(Collectors.toList());
		return versionList;
	}

	public String getAllVersionString(long workflowId,WeaUser user) {
		String versionStr = "";
		List<Integer> allVersionList = getAllVersionList(workflowId, user);
		versionStr = allVersionList.stream().map(item -> item + "").collect(Collectors.joining(","));
		return versionStr;
	}

	public List<Map<String, Object>> getAllVersionListMap(long workflowId,WeaUser user) {
		List<WfpBaseInfoEntity> entityList = getAllVersionByWfId(workflowId,user);
		return entityToMap(entityList);
	}

	/**
	 * A HISTORY entry queries by its active id; any other status treats workflowId itself as the
	 * active id. Unlike getAllVersionWfId, the requested id is not added here, so the list holds
	 * only what the DAO returns, and it is empty when no base info exists.
	 */
	public List<WfpBaseInfoEntity> getAllVersionByWfId(long workflowId,WeaUser user) {

		List<WfpBaseInfoEntity> datas = new ArrayList<>();

		WfpBaseInfoEntity entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		if (entity == null) {
			return datas;
		}
		if (WfpBaseStatus.HISTORY.equals(entity.getStatus())) {
			long activeWfId = entity.getActiveWfId();
			List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfId(activeWfId, user.getTenantKey(),ModuleUtil.getModule());
			for (WfpBaseInfoEntity item : entityList) {
				datas.add(item);
			}
		} else {
			List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfId(workflowId, user.getTenantKey(),ModuleUtil.getModule());
			for (WfpBaseInfoEntity item : entityList) {
				datas.add(item);
			}
		}

		return datas;
	}

	/**
	 * Same lookup as getAllVersionByWfId, filtered by deleteType in the DAO query.
	 */
	public List<WfpBaseInfoEntity> getAllVersionByWfIdAndDeleteType(long workflowId,WeaUser user,Integer deleteType) {

		List<WfpBaseInfoEntity> datas = new ArrayList<>();

		String tenantKey = user.getTenantKey();
		int module = ModuleUtil.getModule();

		WfpBaseInfoEntity entity = wfpComInfoUtil.getWfpBaseComInfo(workflowId);
		if (entity == null) {
			return datas;
		}
		if (WfpBaseStatus.HISTORY.equals(entity.getStatus())) {
			long activeWfId = entity.getActiveWfId();
			List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfIdAndDeleteType(activeWfId, tenantKey,module,deleteType);
			for (WfpBaseInfoEntity item : entityList) {
				datas.add(item);
			}
		} else {
			List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfIdAndDeleteType(workflowId, tenantKey,module,deleteType);
			for (WfpBaseInfoEntity item : entityList) {
				datas.add(item);
			}
		}

		return datas;
	}


	/**
	 * 根据版本组 根据deleteType 查询最大版本
	 */
	public int getMaxVersionByWfIdAndDeleteType(long workflowId, WeaUser user, Integer deleteType) {
		// Defaults to 1: an empty group returns 1, and versions [1, 3, 2] give 3. An exception is
		// logged and max keeps its last value.
		Integer max = 1;
		try {
			List<Integer> allVersionList = getAllVersionListByDeleteType(workflowId, user, deleteType);
			if (allVersionList.size() == 0) {
				return 1;
			}
			max = Collections.max(allVersionList);
		} catch (Exception e) {
			log.error("Exception", e);
		}
		return max;
	}


	public WfpBaseStatus getWorkflowStatus(long workflowId,WeaUser user) {
		// The DAO's integer status is converted through WfpBaseStatus.getBaseStatus.
		int workflowStatus = versionInfoDao.getWorkflowStatus(workflowId, user.getTenantKey(),ModuleUtil.getModule());
		return WfpBaseStatus.getBaseStatus(workflowStatus);
	}

	/**
	 * Maps each found id to its active id, and a non-HISTORY entry maps to itself. Ids the DAO
	 * does not return are left out of the map; a null or empty list or a null user gives an empty
	 * map.
	 */
	public Map<Long, Long> getActiveWfIdMap(List<Long> workflowIds,WeaUser user) {
		Map<Long, Long> datas = new HashMap<>();
		if (workflowIds == null || workflowIds.size() == 0 || user == null) {
			return datas;
		}
		List<WfpBaseInfoEntity> entityList = new ArrayList<>();
		// The id list is processed in pages, and each page's query result is appended to
		// entityList in the callback.
		WorkflowPageUtil.wrapperPageExecute(workflowIds, tempList -> {
			List<WfpBaseInfoEntity> tempEntityList = versionInfoDao.getBaseInfoByIds(tempList, user.getTenantKey(),ModuleUtil.getModule());
			entityList.addAll(tempEntityList);
		});
		for (WfpBaseInfoEntity entity : entityList) {
			long activeWfId = entity.getId();
			if (WfpBaseStatus.HISTORY == entity.getStatus()) {
				activeWfId = entity.getActiveWfId();
			}
			datas.put(entity.getId(), activeWfId);
		}
		return datas;
	}

	/**
	 * Keys each input id to its own group, read through getAllVersionByWfId without the id cache.
	 * The id itself is placed first and duplicates are removed.
	 */
	public Map<Long, List<Long>> getAllVersionWfIdMap(List<Long> workflowIds,WeaUser user) {
		Map<Long, List<Long>> result = new HashMap<>();
		if (workflowIds == null || workflowIds.size() == 0 || user == null) {
			return result;
		}
		for (Long currentId : workflowIds) {
			List<Long> allVersionList = new ArrayList<>();
			allVersionList.add(currentId);
			List<WfpBaseInfoEntity> entityList = getAllVersionByWfId(currentId,user );
			for (WfpBaseInfoEntity entity : entityList) {
				allVersionList.add(entity.getId());
			}
			allVersionList = allVersionList.stream().distinct().collect(Collectors.toList());
			result.put(currentId, allVersionList);
		}


		return result;
	}

	/**
	 * Collects the distinct active ids through a HashSet, so the result order is not defined.
	 */
	public List<Long> getActiveWfIdMapList(List<Long> workflowIds,WeaUser user) {
		Set<Long> wfIdList = new HashSet<>();
		Map<Long, Long> map = getActiveWfIdMap(workflowIds,user);
		for (Map.Entry<Long, Long> convertItem : map.entrySet()) {
			wfIdList.add(convertItem.getValue());
		}
		return new ArrayList<>(wfIdList);
	}

	/**
	 * The built user carries only the tenant key, which is the only user field getAllVersionByWfId
	 * reads.
	 */
	public List<WfpBaseInfoEntity> getAllVersionByWfIdAndTenantKey(long workflowId,String tenantKey) {
		WeaUser user = new WeaUser();
		user.setTenantKey(tenantKey);
		return getAllVersionByWfId(workflowId,user);
	}



	//映射表转换，返回新的value值
	public String getNewValueByMapping(Map<Long,Long> nodeMap,String oldValue){
		// Each comma-separated old id is looked up in nodeMap and the converted values are
		// rejoined: "5,7" with {5→15, 7→17} gives "15,17". An empty map or an empty old value
		// gives "".
		String newValue = "";
		if(!nodeMap.isEmpty()&&StringUtils.isNotEmpty(oldValue)){
			String[] array = oldValue.split(",");
			for (String oldId :array){
				long value = DataTransUtil.getLongValue( nodeMap.get(DataTransUtil.getLongValue(oldId)));
				newValue += value+",";
			}
			// Removes the trailing comma; splitting a non-empty string yields at least one
			// element, so at least one value was appended.
			newValue = newValue.substring(0,newValue.length()-1);
		}
		return newValue;
	}

	/**
	 * 获取之前版本（或父版本）对应的在指定版本中的节点id
	 * @param workflowId 最新版本的流程id
	 * @param specifyWorkflowId 要找的指定版本的流程id
	 * @param nodeIds  之前版本（或父版本）的节点id
	 */
	public Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long specifyWorkflowId, List<Long> nodeIds,String tenantKey) {
		// Any exception is logged and null is returned instead of a partial map.
		try {
			Map<Long, Long> resultMap = new HashMap<>();
			WeaUser user = new WeaUser();
			user.setTenantKey(tenantKey);
			// When both ids are the same workflow, every node maps to itself.
			if(workflowId ==specifyWorkflowId){
				for (Long nodeId : nodeIds){
					resultMap.put(nodeId,nodeId);
				}
				return resultMap;
			}
			for (Long nodeId : nodeIds) {

				// Finds the mapping record whose new id is this node, that is, the node this one
				// was copied from.
				VersionMappingEntity parent = createNewVersionDao.getEntityByNewId(nodeId, tenantKey);

				List<Long> nodeIdList = new ArrayList<>();
				List<VersionMappingEntity> list = new ArrayList<>();
				VersionMappingEntity entity = new VersionMappingEntity();

				// With no such record the node is its own root: it is a candidate itself and the
				// start of the downward walk.
				if (null == parent) {
					nodeIdList.add(nodeId);
					entity.setNewId(nodeId);
				} else {
					// Otherwise the walk goes up to the first record, and its old id becomes the
					// start of the tree.
					VersionMappingEntity root = queryRoot(parent, user);
					Long V1NodeId = root.getOldId();
					entity.setNewId(V1NodeId);
				}
				list.add(entity);

				// getSubList fills in the descendants, and treeToList flattens them together with
				// the start entity, so the start id is among the candidates as well.
				List<VersionMappingEntity> resultList = getSubList(list, tenantKey);
				List<VersionMappingEntity> versionMappingEntityList = treeToList(resultList);

				List<Long> sonNodeIdList = versionMappingEntityList.stream().map(VersionMappingEntity::getNewId).collect(Collectors.toList());
				nodeIdList.addAll(sonNodeIdList);

				// Candidate nodes are loaded using workflowId and the tenant key, and the first
				// one whose workflow is specifyWorkflowId wins. With no match the key maps to
				// null.
				List<WfpNodeBaseEntity> nodeListByNodeIds = versionInfoDao.getNodeListByNodeIds(nodeIdList, workflowId, tenantKey);
				WfpNodeBaseEntity wfpNodeBaseEntity = nodeListByNodeIds.stream().filter(t -> t.getWorkflowId() == specifyWorkflowId).findFirst().orElse(null);

				if (wfpNodeBaseEntity != null) {
					resultMap.put(nodeId, wfpNodeBaseEntity.getId());
				} else {
					resultMap.put(nodeId, null);
				}
			}
			return resultMap;
		} catch (Exception e) {
			log.error("Exception",e);
			return null;
		}

	}


	//根据节点实体查询记录映射中的最上级节点
	public VersionMappingEntity queryRoot(VersionMappingEntity current, WeaUser user) {
		// Recurses upward until no record has a new id equal to the current record's old id; that
		// topmost record is returned.
		VersionMappingEntity parent = queryParentIdByNewId(current, user.getTenantKey());
		if (parent == null) {
			return current;
		}
		return queryRoot(parent, user);
	}

	//从节点映射表中查询节点的父节点id，为空则为最上级节点
	public VersionMappingEntity queryParentIdByNewId(VersionMappingEntity current, String tenantKey) {
		// The parent is the record whose new id equals the current record's old id.
		return createNewVersionDao.getEntityByNewId(current.getOldId(), tenantKey);
	}


	/**
	 * Recursively sets each entity's child list in place, depth first, and returns the same list
	 * object.
	 */
	public List<VersionMappingEntity> getSubList(List<VersionMappingEntity> sonList, String tenantKey) {

		for (int i = 0; i < sonList.size(); i++) {
			if (sonList != null && sonList.size() > 0)
			{
				// 获取子节点
				List<VersionMappingEntity> sonOfsons = getSubs(sonList.get(i), tenantKey);
				sonList.get(i).setChild(sonOfsons);
				getSubList(sonList.get(i).getChild(), tenantKey);
				// 下级子节点也递归
			}
		}
		return sonList;
	}

	/**
	 * Children are the records whose old id equals this record's new id.
	 */
	public List<VersionMappingEntity> getSubs(VersionMappingEntity versionMappingEntity, String tenantKey) {
		return createNewVersionDao.getEntityByOldId(versionMappingEntity.getNewId(), tenantKey);
	}

	/**
	 * 把树的结构转化为列表（递归打平）
	 */
	public List<VersionMappingEntity> treeToList(List<VersionMappingEntity> resultList) {
		// Flattens the tree in pre-order, each entity followed by its subtree. After each
		// top-level element, every collected entity has its child list set to null, so the input
		// tree is dismantled.
		List<VersionMappingEntity> nodeList = new ArrayList<VersionMappingEntity>();
		for (VersionMappingEntity versionMappingEntity : resultList) {
			nodeList.add(versionMappingEntity);
			List<VersionMappingEntity> child = versionMappingEntity.getChild();
			if(child!=null && child.size()>0){
				List<VersionMappingEntity> childTree = treeToList(child);
				nodeList.addAll(childTree);
			}
			if(nodeList.size()>0){
				for (VersionMappingEntity entity : nodeList) {
					entity.setChild(null);
				}
			}
		}
		return nodeList;
	}

	/**
	 * Each group is sorted by ascending version id before being converted to maps; a null or empty
	 * list or a null user gives an empty map.
	 */
	public Map<Long, List<Map<String, Object>>> batchGetAllVersionListMap(List<Long> workflowIds,WeaUser user) {
		Map<Long, List<Map<String, Object>>> result = new HashMap<>();
		if(workflowIds==null||workflowIds.size()==0){
			return result;
		}
		if(user==null){
			return result;
		}
		Map<Long, List<WfpBaseInfoEntity>> entityMap = batchGetAllVersionList(workflowIds, user);
		for(long wfId:entityMap.keySet()){
			List<WfpBaseInfoEntity> entityList = entityMap.get(wfId);
			List<WfpBaseInfoEntity> collect = entityList.stream().sorted(Comparator.comparing(WfpBaseInfoEntity::getVersionId)).collect(Collectors.toList());
			List<Map<String, Object>>  item= entityToMap(collect);
			result.put(wfId,item);
		}
		return result;
	}

	/**
	 * Groups here are formed by fixedVersionId rather than by active id. Base info for the
	 * requested ids is loaded first, then all version rows for those ids. Each base entity gets
	 * the rows whose fixedVersionId matches its own, and an entity with no matching rows is left
	 * out.
	 */
	public Map<Long, List<WfpBaseInfoEntity>> batchGetAllVersionList(List<Long> workflowIds,WeaUser user) {
		Map<Long, List<WfpBaseInfoEntity>> result = new HashMap<>();
		if(workflowIds==null||workflowIds.size()==0){
			return result;
		}
		if(user==null){
			return result;
		}
		List<Object> workflowIdObjectList = new ArrayList<Object>(workflowIds);
		List<WfpBaseInfoEntity> baseComInfoList = wfpComInfoUtil.getWfpBaseComInfoList(workflowIdObjectList, user);
		if(baseComInfoList==null){
			return result;
		}
		List<WfpBaseInfoEntity> allList= versionInfoDao.getAllVersionEntity(workflowIds,user.getTenantKey(),ModuleUtil.getModule());
		for(WfpBaseInfoEntity baseInfoEntity:baseComInfoList){
			List<WfpBaseInfoEntity> versionList=allList.stream().filter(item->item.getFixedVersionId()==baseInfoEntity.getFixedVersionId()).collect(Collectors.toList());
			if(versionList.size()>0){
				result.put(baseInfoEntity.getId(), versionList);
			}
		}
		return result;
	}


	/**
	 * Builds one map per entity. isActive is true for any status other than HISTORY, a null status
	 * included, and version 0 is reported as 1.
	 */
	private List<Map<String, Object>> entityToMap(List<WfpBaseInfoEntity> entityList) {
		List<Map<String, Object>> result = new ArrayList<>();
		for(WfpBaseInfoEntity entity:entityList) {
			Map<String, Object> data = new HashMap<>();
			long id = entity.getId();
			int versionId = entity.getVersionId();
			if (versionId == 0) {
				versionId = 1;
			}
			boolean isActive = false;
			if (!WfpBaseStatus.HISTORY.equals(entity.getStatus())) {
				isActive = true;
			}
			// The id is emitted as a string.
			data.put("workflowId", id + "");
			data.put("isActive", isActive);
			data.put("versionId", versionId);
			data.put("versionDesc", entity.getVersionDesc());
			data.put("workflowDesc", entity.getWorkflowDesc());
			result.add(data);
		}
		return result;
	}


}
