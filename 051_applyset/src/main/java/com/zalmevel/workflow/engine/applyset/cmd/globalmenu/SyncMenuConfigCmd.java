/*
 * Copies the tenant's global menu configuration onto workflow node menus in the background.
 * execute takes a per-tenant cache lock and records the client IP. It converts the submitted
 * config into entries tagged with the module, then hands a job to the workflow thread pool and
 * returns true once the job is queued. Inside one transaction, the job first updates ordinary menu
 * types by type across the chosen node scope. It then recomputes side and order for the fixed
 * types (trigger sub-workflow and custom buttons) row by row, and finally releases the lock,
 * clears the node-menu cache and writes an operation log.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuConfigDao;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuSyncDao;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigSyncEntity;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * A result of true only means the sync job was queued; false means there was no input or another
 * sync for the tenant is still running. The job's own outcome reaches only the operation log.
 */
public class SyncMenuConfigCmd extends AbstractCommonCommand<Boolean> {

	private static Logger log = LoggerFactory.getLogger(SyncMenuConfigCmd.class);

	/**
	 * Holds the submitted config list, scope type and node ids; both execute and the background
	 * job read it.
	 */
	private GlobalMenuConfigSyncEntity entity;
	@Autowired
	private GlobalMenuConfigDao globalMenuConfigDao;
	@Autowired
	private GlobalMenuSyncDao globalMenuSyncDao;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@Autowired
	private TransactionDefinition transactionDefinition;
	@Autowired
	BaseCache baseCache;
	@Autowired
	WfpComInfoUtil comInfoUtil;

	/**
	 * Set by execute on the request thread so the pool thread, which has no request, can put it in
	 * the log; it stays empty outside a servlet request.
	 */
	private String clientIp = "";

	/**
	 * user is the field inherited from the command base class; its tenant key scopes the lock, the
	 * queries and the updates.
	 */
	public SyncMenuConfigCmd(GlobalMenuConfigSyncEntity entity, WeaUser user) {
		this.entity = entity;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Null input starts nothing and takes no lock.
		if (null == entity) {
			return false;
		}
		// 防止重复点击，一次只一次允许同步
		Gson gson = new Gson();

		// The lock key is the tenant key alone, so two users of one tenant cannot sync at the same
		// time.
		String cacheKey = "" + user.getTenantKey();
		Map<String, Object> cacheMap = new HashMap<String, Object>();
		Object cacheObj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey);
		// An existing entry means a job for this tenant has not finished; its stored user and
		// start time are only logged.
		if (null != cacheObj) {
			String cacheStr = (String) cacheObj;
			cacheMap = gson.fromJson(cacheStr, Map.class);
			String userName = DataTransUtil.null2String(cacheMap.get("userName"));
			long timeMs = DataTransUtil.getLongValue(DataTransUtil.null2String(cacheMap.get("syncTime")));
			LocalDateTime syncTime = DateTimeUtil.parse(timeMs);
			log.info("tenantKey:{},>>>>>>>>>>>>前一次【{},{}】同步未结束，本次阻止同步", user.getTenantKey(), userName, syncTime);
			return false;
		} else {
			// 缓存中没有记录，需要同步
			// 设置缓存
			cacheMap.put("syncTime", DataTransUtil.null2String(DateTimeUtil.getDateTimeMs(DateTimeUtil.getCurrentDate())));
			cacheMap.put("userName", user.getUserName());
			baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey, gson.toJson(cacheMap), 60 * 60 * 24);
		}

		try {
		// The client IP is read here because the request context is bound to this thread and is
		// not available to the pool thread.
		RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
		if (requestAttributes instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
			if (null != request) {
				clientIp = ElogUtils.getIp(request);
			}
		}
		List<GlobalMenuConfigEntity> gEntityList = entity.getEntityList();
		List<WfpGlobalMenuConfigEntity> entityList = new ArrayList<WfpGlobalMenuConfigEntity>();
		// Only id, order, top flag and type are copied, each tagged with the current module, and
		// the job works on this new list.
		for (GlobalMenuConfigEntity entity : gEntityList) {
			WfpGlobalMenuConfigEntity wfpMenuConfig = new WfpGlobalMenuConfigEntity();
			wfpMenuConfig.setId(entity.getId());
			wfpMenuConfig.setOrderid(entity.getOrderid());
			wfpMenuConfig.setIsTop(entity.getIsTop());
			wfpMenuConfig.setMenuType(entity.getMenuType());
			wfpMenuConfig.setSdkModule(ModuleUtil.getModule());
			entityList.add(wfpMenuConfig);
		}
		LocalRunnable runnable = new LocalRunnable() {

			@Override
			public void execute() throws Exception {
				log.info("tenantKey:{},>>>>>>>>>>>>开始线程执行", user.getTenantKey());
				try {
				boolean success = false;
				int successCount = 0;
				String syncstatus = "0";
				//固定菜单项
				List<String> menuTypes = new ArrayList<String>();
				menuTypes.add(WfpMenuType.TRIGGER_SUBWF.getType());
				List<WfpMenuType> customBtnList = WfpButtonStaticVariable.customBtnList;
				// A null static button list yields no custom types.
				List<String> custombtns = null == customBtnList ? new ArrayList<String>() : customBtnList.stream().map(v -> v.getType()).collect(Collectors.toList());
				for (String item : custombtns) {
					menuTypes.add(item);
				}
				//全局菜单项顺序集合
				List<String> topMenuTypes = entityList.stream()
						.filter(v -> BoolTransUtil.toBool(v.getIsTop()))
						.map(v -> v.getMenuType()).collect(Collectors.toList());
				List<String> moreMenuTypes = entityList.stream()
						.filter(v -> !BoolTransUtil.toBool(v.getIsTop()))
						.map(v -> v.getMenuType()).collect(Collectors.toList());
				// The counts are taken before custom button types are appended below, so they
				// cover submitted entries only; they serve as base offsets for rows that change
				// side.
				int topCount = topMenuTypes.size();
				int moreCount = moreMenuTypes.size();
				Map<String, WfpGlobalMenuConfigEntity> entityMap = new HashMap<>();
				// A CUSTOM entry stands for every custom button type. Each such type maps to it,
				// and each type other than CUSTOM itself is appended to CUSTOM's side. Example:
				// with CUSTOM on top and custom types [CUSTOM, X], X maps to the CUSTOM entry and
				// is appended to topMenuTypes.
				for (WfpGlobalMenuConfigEntity entity : entityList) {
					if (WfpMenuType.CUSTOM.getType().equals(entity.getMenuType())) {
						boolean istop = topMenuTypes.contains(entity.getMenuType());
						for (String item : custombtns) {
							entityMap.put(item, entity);
							if (item.equals(WfpMenuType.CUSTOM.getType())) {
								continue;
							}
							if (istop) {
								topMenuTypes.add(item);
							} else {
								moreMenuTypes.add(item);
							}
						}
					} else {
						entityMap.put(entity.getMenuType(), entity);
					}
				}
				StringBuffer logstr = new StringBuffer();
				logstr.append(">>>>>>>>>>>>tenantKey:").append(user.getTenantKey()).append(",");
				logstr.append("userid:").append(user.getUserId()).append(",");
				logstr.append("topCount:").append(topCount).append(",");
				logstr.append("moreCount:").append(moreCount).append(",");
				// Here entity is the command's submitted sync entity, not a loop variable.
				int syncType = DataTransUtil.getIntValue(entity.getSyncType());
				logstr.append("syncType:").append(syncType).append(",");
				//节点范围
				List<Long> nodeids = new ArrayList<Long>();
				boolean inRelation = true;
				boolean flag = false;
				// ALL syncs every node and leaves the id list empty. INCLUDE and EXCLUDE keep only
				// positive node ids and set inRelation to include or exclude them. Any other type,
				// or an empty id list, leaves flag false, so nothing is updated although the
				// queries still run.
				if (syncType == WfpNodeScopeEnum.ALL.getType()) {
					//所有菜单
					flag = true;
				} else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
					//同步节点范围
					inRelation = true;
					nodeids = entity.getNodeidList().stream().map(v -> DataTransUtil.getLongValue(v)).filter(v -> v > 0).collect(Collectors.toList());
					flag = nodeids.size() > 0;
				} else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {
					//不同步节点范围
					inRelation = false;
					nodeids = entity.getNodeidList().stream().map(v -> DataTransUtil.getLongValue(v)).filter(v -> v > 0).collect(Collectors.toList());
					flag = nodeids.size() > 0;
				}
				logstr.append("inRelation:").append(inRelation).append(",");
				logstr.append("nodeids:").append(nodeids).append(",");
				//当前表固定菜单项 节点菜单集合
				List<WfpNodeMenuEntity> nodeEntityList = new ArrayList<>();
				// Phase one: entries that are not fixed types and resolve to a known WfpMenuType
				// become per-type updates carrying the top flag and order; unknown types are
				// dropped.
				for (WfpGlobalMenuConfigEntity entity : entityList) {
					if (menuTypes.contains(entity.getMenuType())) {
						continue;
					}
					WfpMenuType type = WfpMenuType.getMenuType(entity.getMenuType());
					if (null == type) {
						continue;
					}
					WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
					nodeMenuEntity.setIstop(entity.getIsTop());
					nodeMenuEntity.setOrderid(entity.getOrderid());
					nodeMenuEntity.setMenutype(type);
					nodeEntityList.add(nodeMenuEntity);
				}
				success = true;
				successCount = nodeEntityList.size();
				log.info("tenantKey:{},>>>>>>>>>>>>开始同步节点>>>>>>>>>总数:{}", user.getTenantKey(), nodeEntityList.size());
				TransactionStatus transactionStatus = null;
				String databaseId = WeaDatabaseIdProvider.databaseId;
				// Both phases share this one transaction, so a failure in either one rolls back
				// all updates.
				try {
					transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
					//当前表固定菜单项 更新到全表
					if (flag) {
						// On the oscar database each type is updated on its own; elsewhere types
						// go in batches of four through fixedGrouping, and successCount is
						// recounted batch by batch.
						if ("oscar".equalsIgnoreCase(databaseId)) {
							for (WfpNodeMenuEntity entity : nodeEntityList) {
								globalMenuSyncDao.updateByMenuType(DateTimeUtil.getCurrentDate(), entity, user.getTenantKey(), inRelation, nodeids, ModuleUtil.getModule());
								log.info("tenantKey:{},>>>>>>>>>>>>已同步menu:{}", user.getTenantKey(),entity.getMenutype().getType());
							}
						} else {
							successCount = 0;
							List<List<WfpNodeMenuEntity>> list = fixedGrouping(nodeEntityList, 4);
							for (List<WfpNodeMenuEntity> batch : list) {
								globalMenuSyncDao.batchUpdateByMenuType(DateTimeUtil.getCurrentDate(), batch, user.getTenantKey(), inRelation, nodeids, ModuleUtil.getModule());
								successCount += batch.size();
								log.info("tenantKey:{},>>>>>>>>>>>>已同步size:" + batch.size() + ",menu:" + batch.stream().map(menuEntity -> menuEntity.getMenutype().getType()).collect(Collectors.joining(",")), user.getTenantKey());
							}
						}
					}
					log.info("tenantKey:{},>>>>>>>>>>>>结束同步节点>>>>>>>>>成功数:{}", user.getTenantKey(), successCount);
					logstr.append("syncSize:").append(nodeEntityList.size()).append(",").append("success:").append(success).append(",");
					//自定义 同步
					Map<String, Integer> countMap = new HashMap<String, Integer>();
					String tmpNodeid = "";
					nodeEntityList = new ArrayList<>();
					//整表查询
					List<WfpNodeMenuEntity> cusMenuList = globalMenuSyncDao.getNodeCusMenu(user.getTenantKey(), menuTypes, inRelation, nodeids, ModuleUtil.getModule());
					//两种同步分组
					List<WfpNodeMenuEntity> diffGroupList = cusMenuList.stream().filter(v -> BoolTransUtil.toBool(v.getIstop()) != topMenuTypes.contains(v.getMenutype().getType())).collect(Collectors.toList());
					List<WfpNodeMenuEntity> someGroupList = cusMenuList.stream().filter(v -> BoolTransUtil.toBool(v.getIstop()) == topMenuTypes.contains(v.getMenutype().getType())).collect(Collectors.toList());
					// Groups the ids of right-side rows by node and side, keyed nodeid_1 for top
					// and nodeid_0 for more.
					Map<String, List<Long>> nodeGroupMap = new HashMap<>();
					for (WfpNodeMenuEntity entity : someGroupList) {
						long id = entity.getId();
						long nodeid = entity.getNodeId();
						boolean istop = BoolTransUtil.toBool(entity.getIstop());
						String key = nodeid + "_" + (istop ? "1" : "0");
						List<Long> ids = null;
						if (nodeGroupMap.containsKey(key)) {
							ids = nodeGroupMap.get(key);
							ids.add(id);
						} else {
							ids = new ArrayList<Long>();
							ids.add(id);
							nodeGroupMap.put(key, ids);
						}
					}
					log.info("tenantKey:{},>>>>>>>>>>>>diffGroup1 size:{}", user.getTenantKey(), diffGroupList.size());
					Map<String, List<Long>> representedGroupKeys = new HashMap<>();
					List<WfpNodeMenuEntity> someGroupDistinctList = new ArrayList<>();
					// A right-side row alone in its group moves to diffGroupList and takes its
					// order straight from the config. A group with several rows is kept once,
					// through its first row, for a full renumbering of that node side below.
					// representedGroupKeys is only used as a set of handled keys.
					for (WfpNodeMenuEntity entity : someGroupList) {
						long nodeid = entity.getNodeId();
						boolean istop = BoolTransUtil.toBool(entity.getIstop());
						String key = nodeid + "_" + (istop ? "1" : "0");
						List<Long> ids = nodeGroupMap.get(key);
						if (ids.size() <= 1) {
							diffGroupList.add(entity);
							continue;
						} else {
							if (representedGroupKeys.containsKey(key)) {
								continue;
							} else {
								someGroupDistinctList.add(entity);
								representedGroupKeys.put(key, null);
							}
						}
					}
					log.info("tenantKey:{},>>>>>>>>>>>>diffGroup2 size:{}  someGroupDistinct size:{}", user.getTenantKey(), diffGroupList.size(), someGroupDistinctList.size());
					for (WfpNodeMenuEntity entity : diffGroupList) {
						long id = entity.getId();
						long nodeid = entity.getNodeId();
						boolean istop = BoolTransUtil.toBool(entity.getIstop());
						WfpMenuType type = entity.getMenutype();
						boolean istop_sync = topMenuTypes.contains(type.getType());
						// Counters restart whenever this row's node differs from the previous
						// row's, so counts carry over only across adjacent rows of one node.
						if (!"".equals(tmpNodeid) && !tmpNodeid.equals(nodeid + "")) {
							countMap.clear();
						}
						int orderid = 0;
						// A single right-side row takes the order of its config entry; custom
						// button types resolve to the CUSTOM entry through entityMap, and a type
						// with no entry is skipped.
						if (istop_sync == istop) {
							WfpGlobalMenuConfigEntity gEntity = entityMap.get(type.getType());
							if (null == gEntity) {
								log.info("tenantKey:{},>>>>>>>>>>>>someGroup {} 异常", user.getTenantKey(), type.getType());
								continue;
							}
							orderid = gEntity.getOrderid();
						} else if (istop_sync != istop) {
							// A row on the wrong side gets a running number per node and side,
							// offset by that side's count of submitted entries. Example: with
							// topCount 3, two top rows of node 7 that now belong in more get 0+3=3
							// and 1+3=4.
							String key = nodeid + "_" + (istop ? "1" : "0");
							if (countMap.containsKey(key)) {
								orderid = countMap.get(key);
								countMap.put(key, orderid + 1);
							} else {
								countMap.put(key, 1);
							}
							if (istop) {
								orderid = orderid + topCount;
							} else {
								orderid = orderid + moreCount;
							}
						}
						// The update entity carries only the id and the new order.
						WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
						nodeMenuEntity.setOrderid(orderid);
						nodeMenuEntity.setId(id);
						//当前表自定义、触发子流程、出口字段表 节点菜单集合
						nodeEntityList.add(nodeMenuEntity);
						tmpNodeid = nodeid + "";
					}
					int diffGroupSize = nodeEntityList.size();
					log.info("tenantKey:{},>>>>>>>>>>>>diffGroup3 size:{}", user.getTenantKey(), diffGroupSize);
					// For each represented node side, reload all menus of that node, keep those on
					// the same side, then renumber them in the config's order for that side.
					for (WfpNodeMenuEntity entity : someGroupDistinctList) {
						long workflowid = entity.getWorkflowId();
						long nodeid = entity.getNodeId();
						boolean istop = BoolTransUtil.toBool(entity.getIstop());
						List<WfpNodeMenuEntity> nodeMenus = globalMenuSyncDao.getNodeMenuByNodeId(user.getTenantKey(), workflowid, nodeid);
						nodeMenus = nodeMenus.stream().filter(v -> BoolTransUtil.toBool(v.getIstop()) == istop).collect(Collectors.toList());
						List<String> menutypes = null;
						//分组
						if (istop) {
							menutypes = topMenuTypes;
						} else {
							menutypes = moreMenuTypes;
						}
						Map<String, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>();
						// Custom button types fold into the CUSTOM key. Fixed types take their
						// config order, and a fixed type without a config entry is left out of the
						// renumbering.
						for (WfpNodeMenuEntity nodeMenuEntity : nodeMenus) {
							String mtype = nodeMenuEntity.getMenutype().getType();
							if (custombtns.contains(mtype)) {
								mtype = WfpMenuType.CUSTOM.getType();
							}
							if (menuTypes.contains(mtype)) {
								WfpGlobalMenuConfigEntity configEntity = entityMap.get(mtype);
								if (null == configEntity) {
									continue;
								}
								nodeMenuEntity.setOrderid(configEntity.getOrderid());
							}
							List<WfpNodeMenuEntity> list = null;
							if (nodeMenuMap.containsKey(mtype)) {
								list = nodeMenuMap.get(mtype);
								list.add(nodeMenuEntity);
							} else {
								list = new ArrayList<>();
								list.add(nodeMenuEntity);
								nodeMenuMap.put(mtype, list);
							}
						}
						//开始重新顺序
						int orderid = -1;
						List<WfpNodeMenuEntity> reorderedNodeMenus = new ArrayList<>();
						for (String menutype : menutypes) {
							List<WfpNodeMenuEntity> menus = nodeMenuMap.get(menutype);
							if (null == menus) {
								continue;
							}
							for (WfpNodeMenuEntity m : menus) {
								String mtype = m.getMenutype().getType();
								if (menuTypes.contains(mtype) && orderid == -1) {
									orderid = m.getOrderid();
								}
								if (orderid == -1) {
									continue;
								}
								m.setOrderid(orderid);
								//当前表自定义、触发子流程、出口字段表 节点菜单集合
								reorderedNodeMenus.add(m);
								orderid++;
							}
						}
						nodeEntityList.addAll(reorderedNodeMenus);
						log.info("tenantKey:{},>>>>>>>>>>>>someGroup nodeid:{} size:{}", user.getTenantKey(), nodeid, reorderedNodeMenus.size());
					}
					success = true;
					successCount = nodeEntityList.size();
					log.info("tenantKey:{},>>>>>>>>>>>>开始同步节点>自定义、触发子流程按钮>>>>>>>>总数:{}", user.getTenantKey(), successCount);
					// Updates by id go one row at a time on oscar and in batches of 5000
					// elsewhere, again only when flag is set.
					if (flag) {
						if ("oscar".equalsIgnoreCase(databaseId)) {
							for (WfpNodeMenuEntity entity : nodeEntityList) {
								globalMenuSyncDao.updateById(DateTimeUtil.getCurrentDate(), entity, user.getTenantKey());
							}
						} else {
							successCount = 0;
							List<List<WfpNodeMenuEntity>> list = fixedGrouping(nodeEntityList, 5000);
							for (List<WfpNodeMenuEntity> batch : list) {
								globalMenuSyncDao.batchUpdateById(DateTimeUtil.getCurrentDate(), batch, user.getTenantKey());
								successCount += batch.size();
								log.info("tenantKey:{},>>>>>>>>>>>>已同步 cus size:{},s:{}", user.getTenantKey(), batch.size());
							}
						}
					}
					log.info("tenantKey:{},>>>>>>>>>>>>结束同步节点>自定义、触发子流程按钮>>>>>>>>成功数:{}", user.getTenantKey(), successCount);
					logstr.append("syncCusMenuSize:").append(nodeEntityList.size()).append(",").append("success:").append(success).append(",");
					// The commit happens only after both phases have run.
					dataSourceTransactionManager.commit(transactionStatus);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					try {
						if (null != dataSourceTransactionManager && null != transactionStatus) {
							dataSourceTransactionManager.rollback(transactionStatus);
						}
					} catch (Exception e1) {
						log.error(e.getMessage(), e1);
					}
					log.error("tenantKey:{},>>>>>>>>>>>>同步失败已回滚", user.getTenantKey());
					syncstatus = "1";
				}
				// Releases the tenant lock and drops the NODE_MENU cache after the updates.
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey);
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
				log.info(logstr.toString());
				// Node ids are passed as a comma-joined string, which is empty for ALL.
				writeSyncLog(syncType, nodeids.stream().map(nodeid -> DataTransUtil.null2String(nodeid)).collect(Collectors.joining(",")), syncstatus);
				log.info("tenantKey:{},>>>>>>>>>>>>结束线程执行", user.getTenantKey());
				} finally {
					baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey);
				}
			}
		};
		// Submission returns at once; the job runs on the shared workflow pool.
		ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "SyncMenuConfig", runnable);
		} catch (RuntimeException e) {
			baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey);
			throw e;
		}
		return true;
	}

	/**
	 * Splits source into consecutive chunks of n, with the last chunk holding the remainder; each
	 * chunk is a subList view of source. Example: 10 items with n of 4 give [0,4), [4,8) and
	 * [8,10). A null or empty source, or n of zero or less, gives an empty list.
	 */
	public <T> List<List<T>> fixedGrouping(List<T> source, int n) {
		List<List<T>> result = new ArrayList<>();
		if (null == source || source.size() == 0 || n <= 0) {
			return result;
		}
		int remainder = source.size() % n;
		int size = source.size() / n;
		for (int i = 0; i < size; i++) {
			List<T> subset = null;
			subset = source.subList(i * n, (i + 1) * n);
			result.add(subset);
		}
		if (remainder > 0) {
			List<T> subset = null;
			subset = source.subList(size * n, size * n + remainder);
			result.add(subset);
		}
		return result;
	}

	/**
	 * No log context is supplied; the sync writes its own log through writeSyncLog.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Records one sync with its scope type and status ("0" when committed, "1" when rolled back).
	 * For INCLUDE, and for any other type that is not ALL, it also records the selected nodes
	 * grouped by workflow; an empty node list adds no flowNode.
	 */
	private void writeSyncLog(int syncType, String syncNodes, String syncstatus) {
		long targetId = 697789803234828309L;
		String targetName = SystemEnv.getHtmlLabelName(57853L, "同步");
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLYSET_GLOBALMENU);
		logEntity.setTargetId(targetId + "");
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.SYNC);
		logEntity.setOperatedesc("");
		logEntity.setOldValues(null);
		// clientIp was set on the request thread in execute, before the job started.
		logEntity.setClientIp(clientIp);
		Map<String, Object> newValue = new HashMap<String, Object>();
		Map<String, Object> syncEntity = new HashMap<String, Object>();
		syncEntity.put("syncType", syncType);
		syncEntity.put("syncstatus", syncstatus);
		if (syncType == WfpNodeScopeEnum.ALL.getType()) {
			//所有菜单
		} else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
			//同步节点范围
			if (!"".equals(syncNodes)) {
				syncEntity.put("flowNode", getNodeName(syncNodes));
			}
		} else {
			//不同步节点范围
			if (!"".equals(syncNodes)) {
				syncEntity.put("flowNode", getNodeName(syncNodes));
			}
		}
		// newValues holds the scope details as one JSON string under globalmenuSync.
		newValue.put("globalmenuSync", JSON.toJSONString(syncEntity));
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity, user);
	}

	/**
	 * Turns comma-separated node ids into workflow-name-to-node-names JSON without its outer
	 * braces. Example: two nodes of a workflow named Leave give "Leave":["Start","Approve"]. Each
	 * id must parse as a long, which is why callers skip the empty string; a null lookup result
	 * gives "".
	 */
	private String getNodeName(String nodeIds) {
		List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
		List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
		if (nodeBaseEntityList != null) {
			// LinkedHashMap keeps workflows in the order their nodes came back from the lookup.
			Map<Long, List<String>> wfMap = new LinkedHashMap<Long, List<String>>();
			for (WfpNodeBaseEntity entity : nodeBaseEntityList) {
				long workflowid = entity.getWorkflowId();
				String nodename = entity.getNodeName();
				if (wfMap.containsKey(workflowid)) {
					List<String> list = wfMap.get(workflowid);
					list.add(nodename);
				} else {
					List<String> list = new ArrayList<>();
					list.add(nodename);
					wfMap.put(workflowid, list);
				}
			}
			Map<String, List<String>> wfnameMap = new LinkedHashMap<>();
			for (Map.Entry<Long, List<String>> entry : wfMap.entrySet()) {
				WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(entry.getKey(), user);
				// Because entries are keyed by workflow name, two workflows with the same name end
				// up as one entry holding the later list.
				wfnameMap.put(baseInfoEntity.getWorkflowName(), entry.getValue());
			}
			String result = new Gson().toJson(wfnameMap);
			if (result.startsWith("{")) {
				result = result.substring(1);
			}
			if (result.endsWith("}")) {
				result = result.substring(0, result.length() - 1);
			}
			return result;
		}
		return "";
	}
}
