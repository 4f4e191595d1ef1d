/*
 * Writes agent log records in batches and formats agent pairs as text. The static methods reach
 * the container-injected DAO through a static reference to the bean, which init replaces once the
 * container has built it. The single-pair overload wraps its arguments and delegates to the list
 * version. The list version pairs entries by index into log entities and inserts them in one call.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AgentUtil {
	
	/**
	 * The template words are swapped for real names by formatAgent; for example, "A" and "B" give
	 * "A->B".
	 */
	private static final String agentFormat="beAgentUserName->agentUserName";
	
	@Autowired
	private AgentLogDao agentLogDao;
	
	/**
	 * Until init runs, this holds a plain instance that has no injected DAO.
	 */
	private static AgentUtil agentUtil=new AgentUtil();
	@PostConstruct
	public void init() {
		// Points the static reference at the container bean so the static methods use its injected
		// agentLogDao.
		agentUtil = this;
	}
	
	public static String formatAgent(String beAgentUserName,String agentUserName) {
		String result=agentFormat;
		result=result.replace("beAgentUserName", beAgentUserName).replace("agentUserName", agentUserName);
		return result;
	}
	
	/**
	 * 
	 * @param operateAgentEntity
	 * @param userAgentEntity
	 * @param agentLogTypeEnum
	 * @return 插入是否成功
	 */
	public static boolean createAgentLog(OperateAgentEntity operateAgentEntity,UserAgentEntity userAgentEntity,AgentLogTypeEnum agentLogTypeEnum) {
		List<OperateAgentEntity> operateAgentEntityList=new ArrayList<>();
		operateAgentEntityList.add(operateAgentEntity);
		List<UserAgentEntity> userAgentEntityList=new ArrayList<>();
		userAgentEntityList.add(userAgentEntity);
		return createAgentLog(operateAgentEntityList, userAgentEntityList, agentLogTypeEnum);
	}
	
	/**
	 * 
	 * @param operateAgentEntityList
	 * @param userAgentEntityList
	 * @param agentLogTypeEnum
	 * @return 插入是否成功
	 */
	public static boolean createAgentLog(List<OperateAgentEntity> operateAgentEntityList, List<UserAgentEntity> userAgentEntityList, AgentLogTypeEnum agentLogTypeEnum) {
		List<AgentLogEntity> agentLogEntityList=new ArrayList<>();
		
		// Null lists or lists of different lengths return false, and nothing is written. Two empty
		// lists pass and lead to a batch insert of an empty list.
		if(operateAgentEntityList==null||userAgentEntityList==null||operateAgentEntityList.size()!=userAgentEntityList.size()) {
			return false;
		}
		
		boolean result=false;
		try {
			for (int i = 0; i < operateAgentEntityList.size(); i++) {
				UserAgentEntity userAgentEntity=null;
				if(i<userAgentEntityList.size()) {
					userAgentEntity=userAgentEntityList.get(i);
				}
				// A null user-agent entry at position i gets a placeholder: agent id -1,
				// auto-agent type and the current module.
				if(userAgentEntity==null) {
				userAgentEntity=new UserAgentEntity();
				userAgentEntity.setAgentId(-1l);
				userAgentEntity.setAgentType(AgentType.AUTO_AGENT.getAgentType());
				userAgentEntity.setModule(ModuleUtil.getModule());
				}
				// Each record gets a freshly generated id and pairs the i-th operate entry with
				// the i-th user-agent entry.
				AgentLogEntity agentLogEntity = new AgentLogEntity(IdGenerator.generate(), operateAgentEntityList.get(i), userAgentEntity, agentLogTypeEnum);
				agentLogEntityList.add(agentLogEntity);
			}
			
			// The DAO's answer becomes the result; any exception thrown while building or
			// inserting leaves it false.
			result = agentUtil.agentLogDao.insertAgentLogByBatch(agentLogEntityList);
		}catch (Exception e) {
		}
		return result;
	}
}
