package com.zalmevel.workflow.engine.applyset.cmd.todoremind;

import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.engine.applyset.dao.todoremind.WfpTodoRemindConfigDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: GetTodoRemindConfigAllDataCmd
 * @Description: 待办提醒配置表-获取待办提醒配置表
 */
public class GetTodoRemindConfigAllDataCmd extends AbstractCommonCommand<List<WfpTodoRemindConfigEntity>> {

	@Autowired
	private WfpTodoRemindConfigDao wfpTodoRemindConfigDao;
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
	
	@Override
    public List<WfpTodoRemindConfigEntity> execute(CommandContext commandContext) {
		List<WfpTodoRemindConfigEntity> list=new ArrayList<>();
		// 此处必须路由到全局库
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
    	// This query relies on the route set just above, so it must stay after that assignment.
    	List<WfpTodoRemindConfigEntity> entityList=wfpTodoRemindConfigDao.getAllTodoRemindConfig();
    	for (WfpTodoRemindConfigEntity entity : entityList) {
    		// null2String turns a missing frequency into a string, so both null and empty values
    		// fall back to the default.
    		String frequency=DataTransUtil.null2String(entity.getFrequency());
    		if ("".equals(frequency)) {
    			entity.setFrequency(GetTodoRemindConfigDefaultCmd.DEFAULT_FREQUENCY);
			} 
    		// The value is turned into a string and parsed back with 0 as the fallback.
    		entity.setFlowScope(DataTransUtil.getIntValue(entity.getFlowScope()+"", 0));
    		// This user carries only the entity's tenant key and is used for the path lookup, the
    		// purchase checks and the multilanguage query.
    		WeaUser weaUser=new WeaUser();
    		weaUser.setTenantKey(entity.getTenantKey());
    		long foreignKey=entity.getForeignKey();
    		List<Long> wfidList=new ArrayList<>();
    		// A foreign key of 0 or below keeps the empty list, so wfidList is never left unset.
    		if (foreignKey>0) {
				//流程路径集合		
    			wfidList= MultiDataUtilNew.getData(foreignKey,MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS,weaUser);
			}
    		entity.setWfidList(wfidList);
    		   //如果用户购买了某个模块，就设置为1，否则设置为0
    		if(1==entity.getIsOpen()) {
    			// Message alerts are forced on and then cleared if the IM module is not purchased.
    			entity.setMessageAlerts(1);
    			ModulePurchasedEnum mPEnum=modulePurchasedUtil.isPurchasedIM(weaUser);
    			if(!ModulePurchasedEnum.isPurchased(mPEnum)){
    				entity.setMessageAlerts(0);
    			}
    			
    			// Email is checked only when it is already 1, so a stored 0 is never raised.
    			if(1==entity.getEmailAlerts()) {
    				ModulePurchasedEnum  emailMPEnum=modulePurchasedUtil.isPurchasedEmail(weaUser);
    				if(!ModulePurchasedEnum.isPurchased(emailMPEnum)){
    					entity.setEmailAlerts(0);
    				}
    			}
    			
    			if(1==entity.getSmsAlerts()) {
    				ModulePurchasedEnum smsMPEnum=modulePurchasedUtil.isPurchasedSms(weaUser);
    				if(!ModulePurchasedEnum.isPurchased(smsMPEnum)){
    					entity.setSmsAlerts(0);
    				}
    			}
    		}
    		//查询邮件内容的多语言信息
    		List<WfpMultiLangSetDto> mailContentMultilangs=getMultilangDatas(entity.getId(), WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_mail_content,weaUser);
    		entity.setMailContentMultilangs(mailContentMultilangs);
    		
    		list.add(entity);
		}
        return list;
    }
	
	/**
	 * Wraps the single id in a list, runs the multilanguage command and returns that id's entry,
	 * which is null if the map has none.
	 */
	public List<WfpMultiLangSetDto> getMultilangDatas(Long id,
			WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
		@SuppressWarnings(value = { "unchecked" })
		Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil
				.execute(new GetAllMultilangSetCmd(Arrays.asList(id), tableFieldConfEnum, user));
		return multiLangMap.get(id);
	}
	
	
	@Override
    public BizLogContext getLogContext() {
        // No business log is recorded for this read.
        return null;
    }
}
