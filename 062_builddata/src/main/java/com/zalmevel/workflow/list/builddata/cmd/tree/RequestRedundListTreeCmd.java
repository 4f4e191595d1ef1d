/*
 * Rebuilds one user's cached request-list tree for one dimension while holding a distributed lock,
 * and returns false whenever it skips or fails. execute checks the input and locks on tenant, user
 * and dimension. It then reads the live tree-log rows and goes on only when there is no row, or a
 * single row whose status allows a rebuild. In that case it writes a new log through
 * WflBuildTreeDataUtil and calls addTree. addTree clears the old tree rows, runs fillData to stamp
 * ownership fields and ids onto the input entities, runs insertTreeData, and finally marks the log
 * finished. The lock is released in finally on every path after it is taken.
 */
package com.zalmevel.workflow.list.builddata.cmd.tree;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.list.listtree.cache.RedundCacheTreeParamsDto;
import com.zalmevel.workflow.common.dto.list.listtree.cache.WriteCacheTreeLogParamsDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.tree.cache.RequestListCacheTreeLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.WflBuildTreeDataDao;
import com.zalmevel.workflow.list.builddata.dao.WflBuildTreeLogDao;
import com.zalmevel.workflow.list.builddata.util.tree.WflBuildTreeDataUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * A command whose Boolean result is true only when the tree was rebuilt. False covers bad input,
 * lock failure, dirty or blocking log state, and exceptions.
 */
public class RequestRedundListTreeCmd extends AbstractCommand<Boolean>{

    /**
     * Holds the caller's input, whose orginTreeList entities are changed in place by fillData and
     * then inserted as they are.
     */
    private RedundCacheTreeParamsDto paramsDto;

    @Resource
    private WflBuildTreeDataDao treeDataDao;

    @Resource
    private WflBuildTreeLogDao wflBuildTreeLogDao;
	@Resource
	private DistributionLockInterface distributionLock;

    /**
     * Looks up the user through OrgUtil only when the dto is present and its user id is positive;
     * otherwise this constructor leaves user unset.
     */
    public RequestRedundListTreeCmd(RedundCacheTreeParamsDto paramsDto) {
        this.paramsDto = paramsDto;
        if (this.paramsDto != null && this.paramsDto.getUserMasterId() > 0) {
            this.user = OrgUtil.getUser(paramsDto.getUserMasterId());
        }
    }

	/**
	 * Uses the given user as is, with no lookup and no check against the dto's user id.
	 */
	public RequestRedundListTreeCmd(RedundCacheTreeParamsDto paramsDto, WeaUser user) {
		this.paramsDto = paramsDto;
		this.user = user;
	}

    private static Logger logger = LoggerFactory.getLogger(RequestRedundListTreeCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Every required input is checked before locking, so a rejected call never touches the
        // lock; the dimension is not among these checks.
        if (paramsDto == null || paramsDto.getUserMasterId() <= 0
            || StringUtils.isEmpty(paramsDto.getTenantKey())
            || CollectionUtils.isEmpty(paramsDto.getOrginTreeList())
            || paramsDto.getCacheTreeConfigDto() == null
            || paramsDto.getCacheTreeConfigDto().getCacheTime() == null
            || CollectionUtils.isEmpty(paramsDto.getCacheTreeConfigDto().getCacheConfig())) {
            return false;
        }
        // 加锁
		String lockKey = "WFL_CACHE_TREE_" + paramsDto.getTenantKey().toLowerCase() + paramsDto.getUserMasterId() + paramsDto.getDimension().getDimension();
		// The lock attempt sits outside the main try, so if it throws the method returns false and
		// no unlock is attempted.
		try {
			distributionLock.tryLock(lockKey);
		} catch (Exception e) {
			logger.error("list-tree lock fail", e);
			return false;
		}
		try {
			QueryWrapper<RequestListCacheTreeLogEntity> queryWrapper = new QueryWrapper<>();
			// Only log rows with delete_type 0 count; the user column here is userid, while the
			// tree table uses user_master_id.
			queryWrapper.eq("userid", paramsDto.getUserMasterId()).eq("dimension", paramsDto.getDimension().getDimension()).eq("tenant_key", paramsDto.getTenantKey()).eq("delete_type",  0);
			List<RequestListCacheTreeLogEntity> logEntities = wflBuildTreeLogDao.selTreeLog(queryWrapper);
			boolean hasCacheLog = !CollectionUtils.isEmpty(logEntities);
			// The return inside this try still passes through finally, so the lock is released.
			if(hasCacheLog && logEntities.size() > 1) {
				// 当前用户存在多条有效树数据，视为脏数据；
				logger.info("list-tree 存在脏数据, paramsDto:{}", JSONObject.toJSONString(paramsDto));
				return false;
			}
			// 当前用户无日志、或只有一条数据
			RequestListCacheTreeLogEntity logEntity = hasCacheLog ? logEntities.get(0) : null;
			// No log row means a rebuild. Status 0 always skips. Status 1 skips unless
			// isFromForceAdd is true. Any other status rebuilds.
			if (logEntity != null && (logEntity.getLogStatus() == 0 || (logEntity.getLogStatus() == 1 && !paramsDto.isFromForceAdd()))) {
				// 存在缓存查询记录
				// 正在入库/已入库完成	不执行
                logger.info("list-tree 已有任务正在入库或已入库完成, paramsDto:{}", JSONObject.toJSONString(paramsDto));
                return false;
			}
			WriteCacheTreeLogParamsDto logParamsDto = new WriteCacheTreeLogParamsDto();
			logParamsDto.setCacheConfig(paramsDto.getCacheTreeConfigDto().getCacheConfig());
			logParamsDto.setLogType(0);
			logParamsDto.setCacheTime(paramsDto.getCacheTreeConfigDto().getCacheTime());
			logParamsDto.setDimension(paramsDto.getDimension());
            // The log is written before addTree. If addTree throws, the catch returns false and
            // the finish status is never set by this method.
            WflBuildTreeDataUtil.writeLog(user, logParamsDto);
            // 写入冗余列表树数据
            addTree(paramsDto);
        } catch (Exception e) {
			// Any exception from the queries, the log write or the inserts ends here with false;
			// nothing already written is undone by this method.
			logger.error("list tree add fail", e);
			return false;
		} finally {
			// A failed unlock is only logged and does not change the value returned.
			try {
				distributionLock.unLock(lockKey);
			} catch (Exception e) {
				logger.error("list-tree unlock fail", e);
			}
		}
        // Reached only after addTree finished without throwing.
        return true;
    }

    /**
     * 清除旧的树数据并写入新的树数据
     * @param paramsDto
     */
    private void addTree(RedundCacheTreeParamsDto paramsDto) {
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("user_master_id", paramsDto.getUserMasterId());
        queryWrapper.eq("dimension", paramsDto.getDimension().getDimension());
        queryWrapper.eq("tenant_key", paramsDto.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // Old rows are cleared before the new ones exist. If the insert later fails, the user is
        // left without live tree rows.
        treeDataDao.clearTreeData(queryWrapper, DateTimeUtil.getCurrentDate());
        fillData(paramsDto);
        insertTreeData(paramsDto.getOrginTreeList());
        // 更新日志状态
        WriteCacheTreeLogParamsDto logParamsDto = new WriteCacheTreeLogParamsDto();
        logParamsDto.setDimension(this.paramsDto.getDimension());
        // Runs last, so the finished status is set only after clearing and inserting have both
        // completed.
        WflBuildTreeDataUtil.updateCacheFinishStatus(user, logParamsDto);
    }

    private void fillData(RedundCacheTreeParamsDto paramsDto) {
        if (CollectionUtils.isEmpty(paramsDto.getOrginTreeList())) {
            return;
        }
        final AtomicInteger todoCounter = new AtomicInteger(0);
        long[] todoIds = IdGenerator.generateRangeId(paramsDto.getOrginTreeList().size());
		// One timestamp is shared by every row, as both create and update time.
		final LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
		paramsDto.getOrginTreeList().forEach(tree -> {
            tree.setDimension(paramsDto.getDimension().getDimension());
            tree.setUserMasterId(paramsDto.getUserMasterId());
            tree.setTenantKey(paramsDto.getTenantKey());
            tree.setDeleteType(0);
            tree.setCreateTime(currentDate);
			tree.setUpdateTime(currentDate);
            tree.setCreator(paramsDto.getUserMasterId());
            tree.setId(todoIds[0] + todoCounter.getAndAdd(1));
        });
    }

    private void insertTreeData(List<RequestListTreeDataEntity> treeData) {
        if (CollectionUtils.isEmpty(treeData)) {
            return;
        }
        // Passes 150 as the page size to WorkflowPageUtil, with addTreeData as the insert for each
        // list it supplies.
        WorkflowPageUtil.wrapperInsertPageExecute(treeData, treeDataTemp -> treeDataDao.addTreeData(treeDataTemp), 150);
    }
}
