/*
 * Saves the create-flow option of a custom node menu: the triggered workflow, the field mapping
 * and the display name. A negative menuId means the node menu row may not exist yet, so it is
 * created first. The create-flow row for the menu is then updated or inserted, and the menu title
 * for the user's language is updated or inserted. Only when the create-flow row was saved
 * successfully does the node menu title get refreshed, the NODE_MENU cache for the node get
 * cleared, and an operation log get written from the old and new values. The response carries the
 * success flag alone.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuCreateFlowLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存自定义备选流程-主表数据
 *
 */
public class SaveCusCreateFlowMenuSetCmd extends AbstractCommonCommand<Map<String, Object>> {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private CustomMenuCreateFlowSetDao	customMenuCreateFlowSetDao;
	@Autowired
	NodeMenuLangDao nodeMenuLangDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	BaseCache baseCache;
	@Autowired
	NodeMenuDao nodeMenuDao;
	
	public SaveCusCreateFlowMenuSetCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));//流程id
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));// 节点id
		long menuId = DataTransUtil.getLongValue(params.get("menuId"));// 菜单id
		long triWfid = DataTransUtil.getLongValue(params.get("triWfid"));// 浏览按钮值
		String cusName = DataTransUtil.null2String(params.get("cusName"));// 自定义名称
		long fieldMappingId = DataTransUtil.getLongValue(params.get("fieldMappingId"));// 字段映射关系id
		int menuBigType = DataTransUtil.getIntValue(params.get("menuBigType"));//菜单大类型
		long oldmenuId=menuId;
		//如果menuId小于0(新增节点的菜单)，需要将menuId取反，并在菜单不存在时新增一条节点菜单
		if(menuId<0){
			menuId=-menuId;
			// 查询条件**************
			WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
			//如果查询不到已有信息，进行新增操作
			if(null == nodeMenuEntity){
				// The new menu takes the node's current highest order id plus one, so it is placed
				// after the existing menus; with a maximum of 4 it gets order 5.
				int maxOrderId = nodeMenuDao.getMaxOrderId(nodeId,user.getTenantKey());
				WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build()
						.withId(menuId)
						.withWorkflowId(workflowId)
						.withNodeId(nodeId)
						.withCreator(user.getUserId())
						.withCreateTime(DateTimeUtil.getCurrentDate())
						.withTenantKey(user.getTenantKey())
						.withMenutype(WfpMenuType.CREATE_FLOW)
						.withUseable(true)
						.withTitle("")
						.withIstop(menuBigType==0)
						.withOrderid(maxOrderId+1)
						.build();
			    nodeMenuDao.addNodeMenuInfo(addNodeMenuEntity);
			    // The node's menu cache is cleared right after the insert, so later reads pick up
			    // the new row.
			    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU",DataTransUtil.null2String(nodeId));
			}
		}

		CustomMenuCreateFlowLogEntity oldEntity = null;
		CustomMenuCreateFlowLogEntity newEntity = new CustomMenuCreateFlowLogEntity();
		Map<String, Object> datas = new HashMap<String, Object>();
		boolean success = false;
		//主表日志记录  菜单名称 -> cusName
		if(menuId >0 && triWfid >0){
			// 查询条件************
			long id = 0;
			WfpCustomMenuCreateFlowEntity dbEntity = customMenuCreateFlowSetDao.getCreateFlowSetByMenuId(menuId,user.getTenantKey());
			if(null != dbEntity){
				id = dbEntity.getId();
			}
			// A positive id means a create-flow row already exists for this menu, so it is
			// updated. oldEntity is created only on this path, which later makes the log an UPDATE
			// instead of an ADD.
			if(id > 0){
				oldEntity = new CustomMenuCreateFlowLogEntity();
				//原值**********
				oldEntity.setTriWfName(getWorkflowName(dbEntity.getTriWfid()));

				dbEntity.setMenuId(menuId);
				dbEntity.setTriWfid(triWfid);
				dbEntity.setFieldMappingId(fieldMappingId);
				dbEntity.setTenantKey(user.getTenantKey());
				dbEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				success = customMenuCreateFlowSetDao.updateCreateFlowSet(dbEntity);

			}else{
				// 插入***************
				WfpCustomMenuCreateFlowEntity entity = new WfpCustomMenuCreateFlowEntity();
				entity.setId(IdGenerator.generate());
				entity.setMenuId(menuId);
				entity.setTriWfid(triWfid);
				entity.setFieldMappingId(fieldMappingId);
				entity.setTenantKey(user.getTenantKey());
				entity.setCreator(user.getUserId());
				entity.setCreateTime(DateTimeUtil.getCurrentDate());
				entity.setUpdateTime(DateTimeUtil.getCurrentDate());
				entity.setDeleteType(0);
				success= customMenuCreateFlowSetDao.addCreateFlowSet(entity);
			}

			//节点菜单表,多语言表菜单名称
			//取得当前language下的设置，存在则更新，否则新增
			List<Long> menuIds =new ArrayList<>();
			menuIds.add(menuId);
			List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList= nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds,user.getLanguageId(),user.getTenantKey());
			// Collectors.toMap throws IllegalStateException if two returned rows share a language
			// id. The query is already limited to the user's language, so the map holds at most
			// that one key when it succeeds.
			Map<Integer, WfpNodeMenuLanguageEntity>  multilangsetBeanMap= nodeMenuLanguageEntityList.stream().collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId ,menuLang ->menuLang));
			WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
			entity.setMenuId(menuId);
			entity.setTenantKey(user.getTenantKey());
			entity.setUpdateTime(DateTimeUtil.getCurrentDate());
			entity.setLanguageId(user.getLanguageId());
			entity.setTitle(cusName);
			int langid =user.getLanguageId();
			if (multilangsetBeanMap.containsKey(langid)){
				WfpNodeMenuLanguageEntity oldValue= multilangsetBeanMap.get(langid);
				//更新
				entity.setId(oldValue.getId());
				// The language row is written only when the title actually changes. A stored null
				// title is compared as the string null2String returns for it.
				if(!cusName.equals(DataTransUtil.null2String(oldValue.getTitle()))){
					nodeMenuLangDao.updateMenuLangSet(entity);
				}
				if (null!=oldEntity){
					// The previous title is kept for the log only when the create-flow row was
					// updated; on an insert the log has no old values.
					oldEntity.setCusName(oldValue.getTitle());// 存原值
				}
			}else{
				// 新增
				entity.setId(menuId);
				entity.setCreator(user.getUserId());
				entity.setCreateTime(DateTimeUtil.getCurrentDate());
				nodeMenuLangDao.addMenuLangSet(entity);
			}
		}

		// Language-table changes above happen whether or not the create-flow save succeeded. The
		// node menu refresh, cache clearing and logging below happen only on success.
		if(success){
			//更新节点菜单名称及更新时间，并清除节点菜单缓存
			// 查询条件
			WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
			if(null != nodeMenuEntity){
				WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
				// Copying the stored row first preserves its other columns, so the update changes
				// only the title, ids, tenant and update time.
				BeanUtils.copyProperties(nodeMenuEntity,wfpNodeMenuEntity);
				wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
				wfpNodeMenuEntity.setTitle(cusName);
				wfpNodeMenuEntity.setId(menuId);
				wfpNodeMenuEntity.setNodeId(nodeId);
				wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				nodeMenuDao.updateNodeMenuInfo(wfpNodeMenuEntity);
				logger.info("移除节点菜单缓存开始：" + nodeId);
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU",DataTransUtil.null2String(nodeId));
				logger.info("移除节点菜单缓存结束：" + nodeId);
			}
				// This logging runs whenever success is true, even if the node menu row was not
				// found above.
				newEntity.setCusName(cusName);
				newEntity.setTriWfName(getWorkflowName(triWfid));//菜单名称 -> cusName
				doWriteLog(oldEntity,newEntity);//记录日志
			}
		datas.put("success", success);
		return datas;
	}

    /**
     * Logs the change against the node, using the node name as both target name and description.
     * The operation is ADD when no old values exist, that is when the create-flow row was
     * inserted, and UPDATE otherwise.
     */
    private void doWriteLog(CustomMenuCreateFlowLogEntity oldEntity, CustomMenuCreateFlowLogEntity newEntity) {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.NODE_CUSTOMMENU_CREATEFLOW);
		WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
		logEntity.setTargetId(nodeId+"");
		logEntity.setTargetName(nodeBaseEntity.getNodeName());
		logEntity.setOperateType(oldEntity==null? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		// 写入操作日志
		WfpLogCommonUtil.writeLog(logEntity, user);
	}

    /**
     * Resolves a workflow id to its display name through the PATH-type browser data, taking the
     * first entry's content. It returns an empty string for an id of zero or below, or when no
     * entry comes back.
     */
    private String getWorkflowName(long workflowid) {
        if (workflowid > 0) {
            List<BrowserEntity> browserEntities =WfBrowserDataUtil.transformToBrowserData(workflowid+ "", WfBrowserTypeEnum.PATH, user);
            if (browserEntities.size() > 0) {
                return browserEntities.get(0).getContent();
            }
        }
		return "";
	}
	
}
