/*
 * Stores and reads one extension record per workflow and tenant, which holds the "show latest
 * layout" flag, using a DAO and a module cache keyed by workflow id. Writes go through
 * addBaseFlowExt or updateOrAddBaseFlowExt. After a successful insert or update, each one drops
 * the cached entry so the next read reloads it. Changes made through updateOrAddBaseFlowExt are
 * also written to the path edit log. Reads fill the cache on a miss, and readLatestLayout consults
 * the stored flag only for public-cloud workflows whose first related form is a WEA_FORM not built
 * with the new form designer.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.path.dao.WfpBaseFlowExtDao;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseFlowExtService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfpBaseFlowExtServiceImpl extends WeaService implements WfpBaseFlowExtService {

	private static final Logger log=LoggerFactory.getLogger(WfpBaseFlowExtServiceImpl.class);
    @Resource
    private WfpBaseFlowExtDao baseFlowExtDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
    @Autowired
    WfDeployUtil wfDeployUtil;
	@Autowired
	GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    FormRelateUtil formRelateUtil;
	@Autowired
	private BaseCache baseCache;

	@Override
	public WfpBaseFlowExt addBaseFlowExt(WfpBaseFlowExt baseFlowExt,WeaUser user) {
		// Rejects a null record, a missing or non-positive workflowId, or a null user; the message
		// serializes both arguments with fastjson.
		if(baseFlowExt==null||baseFlowExt.getWorkflowId()==null||baseFlowExt.getWorkflowId()<=0||user==null){
			throw new IllegalArgumentException("baseFlowExt and user must be not null and workflowId must be pass,baseFlowExt:"+JSON.toJSONString(baseFlowExt)+",user:"+JSON.toJSONString(user));
		}

		//根据workflowId过滤是否已存在
		WfpBaseFlowExt old = baseFlowExtDao.getBaseFlowExtByWorkflowId(baseFlowExt.getWorkflowId(),user.getTenantKey());
		// An existing record for this workflow and tenant is returned unchanged, and the passed
		// object is not written.
		if(old == null){
			// These server-side fields overwrite whatever the caller put in creation time, id,
			// creator, deleteType and tenant key.
			baseFlowExt.setCreateTime(DateTimeUtil.getCurrentDate());
			baseFlowExt.setId(IdGenerator.generate());
			baseFlowExt.setCreator(user.getUserId());
			baseFlowExt.setDeleteType(0);
			baseFlowExt.setTenantKey(user.getTenantKey());

			int row = baseFlowExtDao.addBaseFlowExt(baseFlowExt);
			if(row > 0){
				// Evicts the cached entry, which may be a default built by getBaseFlowExt, so the
				// next read loads the new row.
				if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",String.valueOf(baseFlowExt.getWorkflowId()))){
					baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",String.valueOf(baseFlowExt.getWorkflowId()));
				}
				return baseFlowExt;
			}
		}else {
			return old;
		}
		// Reached only when the insert affected no rows; updateOrAddBaseFlowExt treats null as
		// failure and skips logging.
		return null;
	}

	@Override
	public WfpBaseFlowExt updateOrAddBaseFlowExt(WfpBaseFlowExt baseFlowExt,WeaUser user) {
		Long workflowId = baseFlowExt.getWorkflowId();
		// With a null workflowId nothing is read or written, and the argument is returned as-is.
		if(workflowId != null){
			WfpBaseFlowExt old = baseFlowExtDao.getBaseFlowExtByWorkflowId(workflowId,user.getTenantKey());
			if(old != null){
				// The tenant key always comes from the user, not from the caller's object.
				baseFlowExt.setTenantKey(user.getTenantKey());
				baseFlowExt.setUpdateTime(DateTimeUtil.getCurrentDate());
				int row = baseFlowExtDao.updateBaseFlowExt(baseFlowExt);
				if(row > 0){
					// The log is written before the cache eviction; recordLog catches its own
					// exceptions, so eviction still runs.
					recordLog(old,baseFlowExt,user);
                    if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",String.valueOf(workflowId))){
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",String.valueOf(workflowId));
                    }
				}
			}else{
				// No stored record yet, so it is inserted; the null old value makes recordLog log
				// an ADD.
				WfpBaseFlowExt addRes = addBaseFlowExt(baseFlowExt,user);
				if(addRes != null){
					recordLog(null,addRes,user);
				}
			}
		}
		// Returns the argument, not addRes; after an insert it carries the generated id because
		// addBaseFlowExt fills it in place.
		return baseFlowExt;
	}

	/**
	 * On a cache hit the entry is returned before calculateLatest is applied. If readLatestLayout
	 * cached the raw flag first, a later public read gets that raw value too, and the reverse also
	 * holds.
	 */
	private WfpBaseFlowExt getBaseFlowExt(long workflowId, boolean calculateLatest, WeaUser user){
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",DataTransUtil.null2String(workflowId))){
			return (WfpBaseFlowExt) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",DataTransUtil.null2String(workflowId));
		}

		WfpBaseFlowExt baseFlowExt = baseFlowExtDao.getBaseFlowExtByWorkflowId(workflowId,user.getTenantKey());
		// The default record is only cached, never persisted: it has just the workflowId and flag
		// 0.
		if(baseFlowExt==null){
			baseFlowExt=new WfpBaseFlowExt();
			baseFlowExt.setWorkflowId(workflowId);
			baseFlowExt.setShowLatestLayout(0);
		}

		if(calculateLatest){
			// Forcing the flag to 1 changes only the cached object; the stored row keeps its
			// value.
			if(wfDeployUtil.isPrivateDeploy(user.getTenantKey())||globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId,user)){
				//本地化或者是新表单，自动为最新版式
				baseFlowExt.setShowLatestLayout(1);
			}
		}
		baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),"PATH_BASE_FLOW_EXT",DataTransUtil.null2String(workflowId),baseFlowExt);
		return baseFlowExt;
	}
	@Override
	public WfpBaseFlowExt getBaseFlowExt(long workflowId, WeaUser user){
		// Public reads always apply the private-deploy and new-designer override.
		return getBaseFlowExt(workflowId,true,user);
	}

	/**
	 * 判断流程图层是否读取最新表单版式
	 * @param workflowId
	 * @param user
	 * @return
	 */
	@Override
	public boolean readLatestLayout(long workflowId, WeaUser user){
		if(workflowId <= 0 || user == null){
			throw new IllegalArgumentException("workflowId Invalid or user was null,workflowId:"+workflowId+",user:"+JSON.toJSONString(user));
		}

		// Private deployments always read the latest layout.
		if(wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
			return true;
		}else {
			//公有云只处理表单类型为系统类型的情况
			WfpRelateFormEntity relateForm=formRelateUtil.getFirstRelateForm(workflowId,user);
			// A null first related form, or any other form type, falls through to the final true.
			if(relateForm!=null&&relateForm.getRelateType()==WfpRelateFormType.WEA_FORM){
				boolean result = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId,user);
				if(result){
					return true;
				} else {
					// Passes calculateLatest false so the stored flag decides; only a value of 1
					// gives true, and stored 0 or the default gives false.
					WfpBaseFlowExt baseFlowExt = getBaseFlowExt(workflowId,false,user);
					return baseFlowExt.getShowLatestLayout() == 1;
				}
			}
		}
		return true;
	}

	/**
	 * 记录流程的编辑历史
	 * @param oldValue 修改的流程扩展表修改前的值
	 * @param newValue 修改的流程扩展表修改后的值
	 */
	private void recordLog(WfpBaseFlowExt oldValue, WfpBaseFlowExt newValue, WeaUser user) {
		// Every failure is caught and logged, so logging can never undo or break the caller's
		// write.
		try {
			WfpLogEntity logEntity = new WfpLogEntity();

			// Without a new value there is nothing to log. Otherwise each side gets a yes/no
			// display name: yes when the flag is positive, no when it is null or zero.
			if(newValue != null){
				newValue.setShowLatestLayoutLogName(newValue.getShowLatestLayout() != null && newValue.getShowLatestLayout() > 0
						? SystemEnv.getHtmlLabelName(58951,"是") : SystemEnv.getHtmlLabelName(58950,"否"));
			}else{
				return;
			}
			if(oldValue != null){
				oldValue.setShowLatestLayoutLogName(oldValue.getShowLatestLayout() != null && oldValue.getShowLatestLayout() > 0
						? SystemEnv.getHtmlLabelName(58951,"是") : SystemEnv.getHtmlLabelName(58950,"否"));
			}

			logEntity.setLogType(WfpLogType.PATH);
			logEntity.setSmallType(WfpLogSmallType.DISPLAY_LAYOUT_SET);
			// A null old value marks the log entry as an addition, otherwise as an update.
			logEntity.setOperateType(oldValue==null?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
			logEntity.setTargetId(newValue.getWorkflowId() + "");
			WfpBaseInfoEntity baseInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
			// An empty name is used when the workflow's base info cannot be found.
			logEntity.setTargetName(baseInfo != null ? baseInfo.getWorkflowName() : "");//流程名称
			logEntity.setOldValues(oldValue);
			logEntity.setNewValues(newValue);

			WfpLogUtil.writeLog(logEntity);
		} catch (Exception e){
			log.info("WfpBaseFlowExtServiceImpl==recordLog,日志记录异常");
			log.error("Exception",e);
		}
	}
}
