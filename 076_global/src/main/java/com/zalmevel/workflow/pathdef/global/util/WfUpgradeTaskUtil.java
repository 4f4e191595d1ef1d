/*
 * Tracks one-time upgrade tasks. It discovers task handler beans, writes and reads per-tenant task
 * log rows through WfpUpgradeTaskDao, and caches those logs in BaseCache. doWriteLog inserts a row
 * and evicts the cached log that getUpgradeLog fills on a miss, so the next read reloads from the
 * database. chekUpgrade and isNewTenant base their decisions on those rows. The tenant key
 * "all_teams" switches the sharding route to all data sources before a query or insert.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskStatusEnum;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeTaskEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.global.annotation.WfUpgradeTask;
import com.zalmevel.workflow.pathdef.global.dao.WfpUpgradeTaskDao;
import com.zalmevel.workflow.pathdef.global.dao.easymode.WfpUserConfigDao;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
*@description: 升级任务util类
**/
@Component
public class WfUpgradeTaskUtil {

	private static Logger log = LoggerFactory.getLogger(WfUpgradeTaskUtil.class);

	/**
	 * Filled once by init and null until the first getTaskList call.
	 */
	private List<WfpUpgradeTaskBaseHandler> taskList;

	@Autowired
	private WfpUpgradeTaskDao wfpUpgradeTaskDao;
	@Autowired
	private BaseCache baseCache;
	@Autowired
	private WfpUserConfigDao userConfigDao;

	/**
	 * synchronized on the bean, so concurrent first calls scan the context only once; annotated
	 * beans that are not WfpUpgradeTaskBaseHandler instances are skipped.
	 */
	private synchronized void init() {
		if ( taskList != null ) {
			return;
		}
		taskList = new Vector<>();

		final Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation( WfUpgradeTask.class );
		if ( beans != null && beans.size() > 0 ) {
			for ( Map.Entry<String, Object> entry : beans.entrySet() ) {
				final Object handler = entry.getValue();
				if ( handler instanceof WfpUpgradeTaskBaseHandler ) {

					taskList.add( ( WfpUpgradeTaskBaseHandler )handler );
				}
			}
		}

		log.info( "ysh==WfUpgradeTaskUtil初始化完毕==taskList："+taskList );
	}

	/**
	 * 获取升级任务列表
	 * @return
	 */
	public List<WfpUpgradeTaskBaseHandler> getTaskList(){
		init();
		// Returns the shared list itself, so a caller that changes it affects every later caller.
		return taskList;
	}

	public void doWriteLog( WfUpgradeTaskEnum taskEnum,WfUpgradeTaskStatusEnum taskStatusEnum,String tenantKey,String logStr){
		WfpUpgradeTaskEntity taskEntity = new WfpUpgradeTaskEntity();
		taskEntity.setId( IdGenerator.generate());
		taskEntity.setDeleteType(0);
		taskEntity.setTenantKey(tenantKey);
		taskEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		taskEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		taskEntity.setTaskId(taskEnum);
		taskEntity.setTaskDesc(taskEnum.getDesc());
		taskEntity.setTaskStatus(taskStatusEnum);
		taskEntity.setTaskLog(logStr);
		taskEntity.setTaskIp(IPUtil.getLocalIp());
		// For "all_teams" the ShardingSphere route thread-local is set to all data sources before
		// the insert; any other tenant key keeps the current routing.
		if ("all_teams".equals(tenantKey)) {
			RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		}
		wfpUpgradeTaskDao.insert(taskEntity);
        // This cache index matches the one getUpgradeLog builds, so the delete evicts exactly the
        // entry that read path fills; tenantKey must not be null here.
        String cacheIndex = taskEnum.toString() + "_" + tenantKey.toLowerCase();
        baseCache.del( WfpModuleCacheKey.getModuleCacheKey(), "WFP_UPGRADE_LOG", cacheIndex);
	}

	/**
	 * 根据任务查询日志
	 * @param taskEnum
	 * @param tenantKey
	 * @return
	 */
	public List<WfpUpgradeTaskEntity> selectByTask(WfUpgradeTaskEnum taskEnum ,String tenantKey) {
		if ("all_teams".equals(tenantKey)) {
			RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		}
		 return wfpUpgradeTaskDao.selectByTaskId( taskEnum.getId(), tenantKey);
	}

	/**
	 * 是否需要升级
	 * @param taskEnum
	 * @param tenantKey
	 * @return
	 */
	public boolean chekUpgrade(WfUpgradeTaskEnum taskEnum ,String tenantKey){
		List<WfpUpgradeTaskEntity> upgradeList = selectByTask(taskEnum,tenantKey);
		// Example: no rows means an upgrade is needed, and rows none of which has status END also
		// mean needed; a single END row, whatever the others, means not needed.
		boolean needUpgrade = upgradeList.size() == 0;
		if(upgradeList.size()>0) {
			// 只要存在一条成功数据
			boolean hasEnd = upgradeList.stream().anyMatch( item -> item.getTaskStatus() == WfUpgradeTaskStatusEnum.END );
			if(!hasEnd) {
				needUpgrade = true;
			}
		}
		return needUpgrade;
	}

	/**
	 * 查询升级任务日志
	 *
	 * @param taskEnum
	 * @param tenantKey
	 * @return
	 */
	public List<WfpUpgradeTaskEntity> getUpgradeLog( WfUpgradeTaskEnum taskEnum, String tenantKey ) {
		List<WfpUpgradeTaskEntity> result = new ArrayList<>();
		try {
			String cacheIndex = taskEnum.toString() + "_" + tenantKey.toLowerCase();
			// Cache-aside read: a hit returns the cached list (a cached null leaves the empty
			// result), while a miss queries through selectByTask and stores the result tagged with
			// the WFP_UPGRADE_LOG table name.
			if ( baseCache.containsKey( WfpModuleCacheKey.getModuleCacheKey(), "WFP_UPGRADE_LOG", cacheIndex ) ) {
				Object obj = baseCache.get( WfpModuleCacheKey.getModuleCacheKey(), "WFP_UPGRADE_LOG", cacheIndex );
				if ( obj != null ) {
					result = ( List<WfpUpgradeTaskEntity> )obj;
				}
			} else {
				result = selectByTask( taskEnum, tenantKey );
				baseCache.setWithTableNames( WfpModuleCacheKey.getModuleCacheKey(), "WFP_UPGRADE_LOG", cacheIndex, result, WfpCacheKey.getTableName( "WFP_UPGRADE_LOG" ) );
			}
		} catch ( Exception e ) {
			// Any error, including one from a null tenantKey, is logged, and the list held at that
			// point, empty unless a value was already assigned, is returned.
			log.error( "Exception", e );
		}

		return result;
	}

	/**
	 * 判断是否为新租户
	 * @param tenantKey
	 * @param taskEnum
	 * @return
	 */
	public boolean isNewTenant(String tenantKey,WfUpgradeTaskEnum taskEnum){
		try {
			if(tenantKey == null){
				return false;
			}
			// A tenant with no apply-set row for the current module is never treated as new.
			List<WfpApplyBaseSetEntity> applyList = userConfigDao.selectApplySet(ModuleUtil.getModule(), tenantKey);
			if(applyList.size() <= 0) {
				return false;
			}
			// The upgrade time is taken from the log written under "all_teams", not from the
			// tenant's own rows.
			List<WfpUpgradeTaskEntity> upgradeList = getUpgradeLog(taskEnum,"all_teams");
			// 如果查询不到升级数据，表示未实现升级逻辑
			if(upgradeList.size() <= 0) {
				return false;
			}
			// Only the first row of each list is compared: a tenant is new when its first
			// apply-set row was created strictly after the first upgrade log row, so equal times
			// give false.
			LocalDateTime upgradeTime = upgradeList.get(0).getCreateTime();
			// 创建时间大于升级时间，代表为新租户
			return applyList.get(0).getCreateTime().isAfter(upgradeTime);
		} catch (Exception e) {
			log.error("Exception",e);
			return false;
		}
	}

}
