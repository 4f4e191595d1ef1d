/*
 * Resolves the effective email-approval settings for one node of a workflow. execute loads every
 * stored row for the workflow and merges the default row with the node's own row according to the
 * default row's node range. It loads per-language title and content maps through
 * getMultiLangEntity, then clears PDF sending when archiving is not open and switches the feature
 * off when email is not purchased. getMultiLangEntity reads stored translations via
 * getMultilangDatas and fills missing languages with default text from getDefaultEntity.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.HtmlUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEmailApproveConfigDataCmd extends AbstractCommonCommand<WfpEmailApproveEntity> {

	long workflowId  = 0L;
	long nodeId = 0L;
	@Autowired
	private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
	@Autowired
	DoGetOpenTodocUtil doGetOpenTodocUtil;
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;

	public GetEmailApproveConfigDataCmd(long workflowId,long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}


	@Override
	public WfpEmailApproveEntity execute(CommandContext commandContext) {
		List<WfpEmailApproveEntity> list = wfpEmailApproveCongfigDao.getEmailApproveConfig(workflowId, user.getTenantKey());
		WfpEmailApproveEntity defaultEntity = null;
		WfpEmailApproveEntity entity = null;
		// The node row must be non-default and match nodeId, so a default row never counts as the
		// node's own row.
		if(null!=list && list.size()>0){
			//默认节点配置
			defaultEntity = list.stream().filter(e -> BoolTransUtil.toBool(e.getIsdefault())).findAny().orElse(null);
			//当前节点配置
			entity = list.stream().filter(e -> !BoolTransUtil.toBool(e.getIsdefault()) && e.getNodeId()==nodeId).findAny().orElse(null);
		}

		// Range 0 means the default row covers all nodes. Any node row found above is discarded,
		// and the default row is returned with its own translations.
		if(null!=defaultEntity && defaultEntity.getNodeRange()==0){//全部节点
			entity = defaultEntity;
			WfpEmailApproveEntity multiEntity = getMultiLangEntity(defaultEntity.getId(),user);
			entity.setTitleMultilangsMap(multiEntity.getTitleMultilangsMap());
			entity.setContentMultilangsMap(multiEntity.getContentMultilangsMap());
		}else if(null!=defaultEntity && defaultEntity.getNodeRange()==1 && null!=entity){//指定节点
			String title = DataTransUtil.null2String(entity.getTitle());
			String content = DataTransUtil.null2String(entity.getContent());
			// A blank node title falls back to the default title with HTML removed. A blank node
			// content falls back to the default content unchanged.
			if("".equals(title)){
				title = HtmlUtil.delHtml(defaultEntity.getTitle());
			}
			if("".equals(content)){
				content = DataTransUtil.null2String(defaultEntity.getContent());
			}
			// The enable switch always comes from the default row, whatever the node row stores.
			entity.setEnable(defaultEntity.getEnable());
			entity.setTitle(title);
			entity.setContent(content);
			// Content type 0 means the node uses the default content. Title, content, PDF,
			// signature and attachment flags and translations are then all taken from the default
			// row, overwriting the fallbacks set just above. Any other type keeps the node's text
			// and loads translations keyed by the node row's id.
			if(entity.getContentType() == 0){//默认内容
				entity.setTitle(defaultEntity.getTitle());
				entity.setContent(defaultEntity.getContent());
				entity.setSendPdf(defaultEntity.getSendPdf());
				entity.setPdfContainSign(defaultEntity.getPdfContainSign());
				entity.setSendAttachment(defaultEntity.getSendAttachment());
				WfpEmailApproveEntity multiEntity = getMultiLangEntity(defaultEntity.getId(),user);
				entity.setTitleMultilangsMap(multiEntity.getTitleMultilangsMap());
				entity.setContentMultilangsMap(multiEntity.getContentMultilangsMap());
			}else{
				WfpEmailApproveEntity multiEntity = getMultiLangEntity(entity.getId(),user);
				entity.setTitleMultilangsMap(multiEntity.getTitleMultilangsMap());
				entity.setContentMultilangsMap(multiEntity.getContentMultilangsMap());
			}
		}

		// Reached when no row exists, or when the range is 1 and this node has no row of its own.
		if(null == entity){
			entity = new WfpEmailApproveEntity();
			//未找到配置,默认未启用
			entity.setEnable(BoolTransUtil.toInt(false));
		}

		//判断归档是否已开启，
		if(BoolTransUtil.toBool(entity.getEnable()) && BoolTransUtil.toBool(entity.getSendPdf())){
			// This is only checked when the feature and PDF sending are both on. Without open
			// archiving, both PDF sending and the signature flag are cleared.
			boolean openTodoc = doGetOpenTodocUtil.getOpenTodoc(user);
			if(!openTodoc){
				entity.setSendPdf(0);//无权限，重置
				entity.setPdfContainSign(0);
			}
		}

		//邮件审批,判断db是否已启用&&邮件已购
		if(1 == entity.getEnable()){
			// This runs after the archiving check, so that check saw the stored enable value.
			// Without a purchased email module, the result is returned disabled.
			ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
			if(!ModulePurchasedEnum.isPurchased(emailMPEnum)){
				entity.setEnable(0);
			}
		}

		return entity;
	}

	/**
	 * Builds a carrier entity holding only two maps from language id to text, one for the title
	 * and one for the content of the row with targetId.
	 */
	public WfpEmailApproveEntity getMultiLangEntity(long targetId,WeaUser user){

		List<WfpMultiLangSetDto> titileMultilangs = getMultilangDatas(targetId,WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title,user);
		// A null lookup gives an empty map. Duplicate language ids keep the first value, so rows
		// (7,"A") and (7,"B") give {7:"A"}.
		Map<Integer,String> titleMultilangsMap = null==titileMultilangs?new HashMap<Integer,String>():titileMultilangs.stream().collect(Collectors.toMap(MultilangsetBean::getLangid,MultilangsetBean::getFieldvalue,(t1,t2)->t1));
		List<WfpMultiLangSetDto> contentMultilangs = getMultilangDatas(targetId,WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content,user);
		Map<Integer,String> contentMultilangsMap = null==contentMultilangs?new HashMap<Integer,String>():contentMultilangs.stream().collect(Collectors.toMap(MultilangsetBean::getLangid,MultilangsetBean::getFieldvalue,(t1,t2)->t1));

		//多语言参数同步
		List<Language> langs = (List<Language>)I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
		for(Language lang : langs){
			if(titleMultilangsMap.containsKey(lang.getLangid()) && contentMultilangsMap.containsKey(lang.getLangid()))
				continue;
			else{
				WfpEmailApproveEntity defEntity = getDefaultEntity(lang.getLangid(),user);//获取多语言默认值
				if(!titleMultilangsMap.containsKey(lang.getLangid())){
					titleMultilangsMap.put(lang.getLangid(),DataTransUtil.null2String(defEntity.getTitle()));
				}
				if(!contentMultilangsMap.containsKey(lang.getLangid())){
					contentMultilangsMap.put(lang.getLangid(),DataTransUtil.null2String(defEntity.getContent()));
				}
			}
		}

		//去除标题中的html标签
		Iterator<Integer> titleIt = titleMultilangsMap.keySet().iterator();
		while(titleIt.hasNext()){
			Integer langid = titleIt.next();
			String value = HtmlUtil.delHtml(titleMultilangsMap.get(langid));
			titleMultilangsMap.put(langid,value);
		}

		WfpEmailApproveEntity entity = new WfpEmailApproveEntity();
		entity.setTitleMultilangsMap(titleMultilangsMap);
		entity.setContentMultilangsMap(contentMultilangsMap);
		return entity;
	}

	public WfpEmailApproveEntity getDefaultEntity(int langid,WeaUser user){
		// Runs the default command with an explicit language instead of the user's own.
		return CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(langid,user));
	}

	public List<WfpMultiLangSetDto> getMultilangDatas(Long id,WfpMultiLangTableFieldConfEnum tableFieldConfEnum,WeaUser user){
		// Queries a single id and returns its list, which is null when the id has no stored
		// translations; getMultiLangEntity treats that as an empty map.
		Map<Long,List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(id),tableFieldConfEnum,user));
		return multiLangMap.get(id);
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	public long getWorkflowId() {
		return workflowId;
	}
	public long getNodeId() {
		return nodeId;
	}
}
