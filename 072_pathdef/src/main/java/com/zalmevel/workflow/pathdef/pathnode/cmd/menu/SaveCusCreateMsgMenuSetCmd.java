/*
 * Saves the create-message settings of a custom node menu button: the message content, the
 * signature flag and the button's title in the user's language. execute first turns a negative
 * menu id into a positive one and creates the base menu row if it does not exist yet. It then
 * updates or inserts the message setting and stores the title in the menu language table. On
 * success it renames the node menu row, clears the node menu cache and writes an operation log
 * through doWriteLog. The old log entity is filled only when an existing setting is updated, and
 * whether it is present decides ADD versus UPDATE in the log.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfEmailTemplateFieldEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateMsgSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuCreateMsgLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveCusCreateMsgMenuSetCmd extends AbstractCommonCommand<Map<String,Object>>{
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private CustomMenuCreateMsgSetDao customMenuCreateMsgSetDao;
	@Autowired
	NodeMenuLangDao nodeMenuLangDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	BaseCache baseCache;
	@Autowired
	NodeMenuDao nodeMenuDao;
	@Autowired
	private FieldContextUtil fieldContextUtil;

	/**
	 * params must carry the keys read in execute and doWriteLog, such as workflowId, nodeId,
	 * menuId, enable_signature, msgcontent, cusName, msgcontentLog and menuBigType.
	 */
	public SaveCusCreateMsgMenuSetCmd(Map<String, Object> params, WeaUser user){
		this.params = params;
		this.user = user;
	}
	
	/**
	 * Returns null; the log for this command is written directly by doWriteLog instead.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		long menuId = DataTransUtil.getLongValue(params.get("menuId"));//啊也有可能是负数
		String enable_signature = DataTransUtil.null2String(params.get("enable_signature"));
		// Any value other than "true" in any letter case, including a missing one, becomes "0";
		// for example "TRUE" gives "1" and "yes" gives "0".
		enable_signature = "true".equalsIgnoreCase(enable_signature)?"1":"0";
		String msgcontent = DataTransUtil.null2String(params.get("msgcontent")).trim();
		String cusName = DataTransUtil.null2String(params.get("cusName"));
		String msgcontentLog = DataTransUtil.null2String(params.get("msgcontentLog")).trim();
		int menuBigType = DataTransUtil.getIntValue(params.get("menuBigType"));
		long oldmenuId = menuId;
		/**
		 * 兼容消息按钮，在此做个生成数据动作
		 *  按钮保存，会默认给一个负数按钮ID，如果是真实按钮需要进行处理
		 *  判断按钮为负数，将其转为正数进行按钮处理
		 *  按钮不存在，自动生成按钮基础信息
		 */
		if (menuId < 0)
		{
			// From here on every step uses the positive id, so -1234 becomes 1234, which serves
			// both as the new menu row id and as the key of the message setting.
			menuId=-menuId; // 将负数按钮ID转为正数
			WfpNodeMenuEntity nodeMenuEntity= nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
			if (null==nodeMenuEntity)
			{
				// The new button goes after the node's current last button, so a maximum order of
				// 7 gives it order 8.
				int maxOrderId=nodeMenuDao.getMaxOrderId(nodeId, user.getTenantKey());
				WfpNodeMenuEntity addNodeMenuEntity= WfpNodeMenuEntity.Build()
						.withId(menuId)
						.withWorkflowId(workflowId)
						.withNodeId(nodeId)
						.withCreator(user.getUserId())
						.withCreateTime(DateTimeUtil.getCurrentDate())
						.withTenantKey(user.getTenantKey())
						.withMenutype(WfpMenuType.CREATE_MSG)
						.withUseable(true)
						.withTitle("")
						.withIstop(menuBigType==0) // 顶部导航栏放置
						.withOrderid(maxOrderId+1)
						.build();
				nodeMenuDao.addNodeMenuInfo(addNodeMenuEntity);
				// The cached menu list of this node is dropped so the newly added row is read on
				// the next access.
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU",
						DataTransUtil.null2String(nodeId));
			}
		}
		
		//保存新建短信设置
		CustomMenuCreateMsgLogEntity oldEntity = null;
		CustomMenuCreateMsgLogEntity newEntity = new CustomMenuCreateMsgLogEntity();
		Map<String, Object> datas = new HashMap<>();
		boolean success = false;
		// A menu id of zero skips all saving, leaving success false, so the result reports failure
		// and no log is written.
		if(menuId > 0){
			WfpCustomMenuCreateMsgEntity dbEntity = customMenuCreateMsgSetDao.getCreateMsgSetByMenuId(menuId,user.getTenantKey());
			long id = 0;
			// A stored setting whose id is 0 is handled like a missing one, so a new row is added
			// instead.
			if(null != dbEntity) id = dbEntity.getId();
			if(!"".equals(msgcontent)){
				// Bracketed numbers such as [12] or [-3] are formatted for the CREATE_SMS scene
				// before storing; empty content is stored unchanged.
				msgcontent = fieldContextUtil.formatContext(workflowId, msgcontent, "\\[(-*[0-9]+)\\]", user,ContextUsageScene.CREATE_SMS);
			}
			if(id > 0){// 修改
				oldEntity = new CustomMenuCreateMsgLogEntity();

				String msgcontentTemp = DataTransUtil.null2String(dbEntity.getMsgcontent());
				if(!"".equals(msgcontentTemp)) {
					// The stored content is converted back with formatField and its codes are then
					// swapped for field labels, so the old value in the log shows names rather
					// than numbers.
					msgcontentTemp = fieldContextUtil.formatField(msgcontentTemp, "\\[(-*[0-9]+)\\]", user);
					List<WfEmailTemplateFieldEntity> fields =CommandExecutorUtil.execute(new GetMsgTemplateFieldsCmd(workflowId,user));
					// If two fields share a code, the first one is kept, so toMap does not throw.
					Map<String, WfEmailTemplateFieldEntity> codeMap = fields.stream().collect(Collectors.toMap(WfEmailTemplateFieldEntity::getCode, v1 -> v1, (v1, v2) -> v1));
					msgcontentTemp = getContentStrs(msgcontentTemp,codeMap);
				}
				oldEntity.setMsgcontentLog(msgcontentTemp);
				// The old signature flag is logged as a localized yes or no label, and only the
				// value 1 counts as yes.
				oldEntity.setEnableSignatureLog((1==dbEntity.getEnableSignature())?SystemEnv.getHtmlLabelName(58951L, "是"):SystemEnv.getHtmlLabelName(58950L, "否"));
				
				dbEntity.setMenuId(menuId);
				dbEntity.setEnableSignature(DataTransUtil.getIntValue(enable_signature, 0));
				dbEntity.setMsgcontent(msgcontent.trim());
				dbEntity.setTenantKey(user.getTenantKey());
				dbEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				// success reflects only this write of the message setting, not the language writes
				// that follow.
				success = customMenuCreateMsgSetDao.updateCreateMsgSet(dbEntity);
			}else{// 新增
				WfpCustomMenuCreateMsgEntity entity = new WfpCustomMenuCreateMsgEntity();
				// A new setting gets a freshly generated id, while the menu id links it to the
				// button.
				entity.setId(IdGenerator.generate());
				entity.setMenuId(menuId);
				entity.setEnableSignature(DataTransUtil.getIntValue(enable_signature, 0));
				entity.setMsgcontent(msgcontent.trim());
				entity.setTenantKey(user.getTenantKey());
				entity.setCreator(user.getUserId());
				entity.setCreateTime(DateTimeUtil.getCurrentDate());
				entity.setUpdateTime(DateTimeUtil.getCurrentDate());
				entity.setDeleteType(0);
				success = customMenuCreateMsgSetDao.addCreateMsgSet(entity);
			}
			
			//保存多语言设置，如是新增，历史多语言名称记录与新增时默认一致，如是编辑则按实际的取
			//获取该按钮当前语言设置
			List<Long> menuIds = new ArrayList<>();
			menuIds.add(menuId);
			List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds,user.getLanguageId(),user.getTenantKey());
			// The rows are keyed by language id, and since no merge function is given, two rows
			// with the same language id make toMap throw IllegalStateException.
			Map<Integer,WfpNodeMenuLanguageEntity> multilangsetBeanMap = nodeMenuLanguageEntityList.stream().collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId, t -> t));

			WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
			entity.setMenuId(menuId);
			entity.setTenantKey(user.getTenantKey());
			entity.setUpdateTime(DateTimeUtil.getCurrentDate());
			
			int langid = user.getLanguageId();
			entity.setLanguageId(langid);
			entity.setTitle(cusName);
			// An existing language row is written only when the title changed, but its old title
			// is still recorded in the old log entity when a setting is being updated.
			if(multilangsetBeanMap.containsKey(langid)){
				WfpNodeMenuLanguageEntity oldValue = multilangsetBeanMap.get(langid);
				entity.setId(oldValue.getId());
				if(!cusName.equals(DataTransUtil.null2String(oldValue.getTitle()))){
					//设置不同时才需要更新
					nodeMenuLangDao.updateMenuLangSet(entity);
				}
				if(null != oldEntity){
					oldEntity.setCusName(oldValue.getTitle());
				}
			}else{
				// A new language row reuses the menu id as its own id.
				entity.setId(menuId);
				entity.setCreator(user.getUserId());
				entity.setCreateTime(DateTimeUtil.getCurrentDate());
				nodeMenuLangDao.addMenuLangSet(entity);
			}
		}
		
		if(success){
			//更新按钮名称
			WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
			if(null != nodeMenuEntity){
				WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
				// The current row is copied so that the update changes only the title, node,
				// tenant and update time.
				BeanUtils.copyProperties(nodeMenuEntity, wfpNodeMenuEntity);
				wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
				wfpNodeMenuEntity.setTitle(cusName);
				wfpNodeMenuEntity.setId(menuId);
				wfpNodeMenuEntity.setNodeId(nodeId);
				wfpNodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				nodeMenuDao.updateNodeMenuInfo(wfpNodeMenuEntity);
				logger.info("移除节点菜单缓存开始："+nodeId);
				// The node's cached menu list is removed after the rename so the new title is not
				// hidden by stale cache data.
				baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU",
						DataTransUtil.null2String(nodeId));
				logger.info("移除节点菜单缓存结束："+nodeId);
			}
				
			newEntity.setCusName(cusName);
			// The new signature value is logged with the same yes or no labels as the old one, for
			// a side-by-side comparison.
			newEntity.setEnableSignatureLog((1==DataTransUtil.getIntValue(enable_signature, 0))?SystemEnv.getHtmlLabelName(58951L, "是"):SystemEnv.getHtmlLabelName(58950L, "否"));
			newEntity.setMsgcontentLog(msgcontentLog);
			
			// oldEntity is null when a setting was newly added, which makes the log an ADD;
			// otherwise it is an UPDATE.
			doWriteLog(oldEntity, newEntity);
		}
		datas.put("success", success);
		return datas;
		
	}
	
	/**
	 * 记录日志
	 */
	private void doWriteLog(CustomMenuCreateMsgLogEntity oldEntity,CustomMenuCreateMsgLogEntity newEntity){
		DataTransUtil.getLongValue(params.get("workflowId"));
		long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		 
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.NODE_CUSTOMMENU_CREATEMSG);
		// The node's name from comInfoUtil serves as both the target name and the operation
		// description of the log.
		WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
		logEntity.setTargetId(nodeId+"");
		logEntity.setTargetName(nodeBaseEntity.getNodeName());
		logEntity.setOperateType((null == oldEntity)?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
		logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogCommonUtil.writeLog(logEntity,user);
	}

	/**
	 * Each [code] match found in codeMap is replaced everywhere by [label], while unknown codes
	 * stay unchanged; for example, with code -5 mapped to label Amount, "Pay [-5] now" becomes
	 * "Pay [Amount] now". The matcher keeps scanning the original string, so reassigning content
	 * does not disturb the loop.
	 */
	private String getContentStrs(String content,Map<String,WfEmailTemplateFieldEntity> codeMap) {
		//下面是用来进行将上传文字内[数字]格式的信息转化成实际对应名称
		String strRegex = "\\[(-*[0-9]+)\\]";
		Pattern replacePattern = Pattern.compile(strRegex);
		Matcher replaceMatcher = replacePattern.matcher(content);
		while (replaceMatcher.find()) {
			String group = replaceMatcher.group(1);
			if(!"".equals(group)){
				WfEmailTemplateFieldEntity field = codeMap.get(group);
				if(null != field){
					content = content.replace("[" + group + "]", "[" + field.getLabel() + "]");
				}
			}
		}
		return content;
	}
}
