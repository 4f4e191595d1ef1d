/*
 * Asks a remote watch service whether a request id is watched by a user. The static method reaches
 * the RPC-injected WatchRest through a static field, which init sets to the Spring-managed
 * instance after injection.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.watch.entity.BatchWatchDTO;
import com.zalmevel.my.api.watch.entity.WatchDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListAttentionUtil {

	@RpcReference
	WatchRest watchRest;

	/**
	 * Starts as a plain instance with no injected watchRest; until init replaces it, a call fails
	 * inside the try and returns false.
	 */
	private static RequestListAttentionUtil attentionUtil=new RequestListAttentionUtil();

	@PostConstruct
	public void init(){
		attentionUtil = this;
	}

	private static Logger logger = LoggerFactory.getLogger(RequestListAttentionUtil.class);
	/**
	 * 判断流程requestid是否被关注
	 * @param requestid
	 * @param user
	 * @return boolean
	 */
	public static boolean isAttentioned(long requestid, WeaUser user){
		boolean flag=false;
		List<Long> entityids = new ArrayList<Long>();
		entityids.add(requestid);
		try{
			WeaverSentinelContext.setDowngradeType(false);
			BatchWatchDTO batchWatchDTO=new BatchWatchDTO();
			batchWatchDTO.setTenantKey(user.getTenantKey());
			batchWatchDTO.setModule(ModuleUtil.getModuleName());
			batchWatchDTO.setEmployeeId(user.getUserId());
			batchWatchDTO.setEntityIds(entityids);

			WeaResult<List<WatchDTO>> results=attentionUtil.watchRest.queryWatchEntity(batchWatchDTO);
			if(!CollectionUtils.isEmpty(results.getData())){
				WatchDTO watchDTO=results.getData().get(0);
				// Only the first returned entry is checked, and it counts only when its entity id,
				// employee id and tenant key all match the query.
				if (watchDTO != null && watchDTO.getEntityId().longValue() == requestid
					&& watchDTO.getEmployeeId() == user.getUserId().longValue()
					&& user.getTenantKey().equals(watchDTO.getTenantKey())) {
					flag=true;
				}
			}else{
				flag=false;
			}
		} catch (Exception e) {
			// Any exception, including a null response, yields false instead of propagating.
			logger.info("验证是否被关注，发生异常！");
			logger.error("err", e);
			flag=false;
		}
		return flag;
	}
}
