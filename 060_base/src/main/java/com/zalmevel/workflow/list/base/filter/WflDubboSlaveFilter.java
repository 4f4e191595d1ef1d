/*
 * A Dubbo provider-side filter that sends the database work of selected RPC calls to the slave. It
 * does this only when ShardingSphere master-slave routing is on and the called interface, method
 * and group match an entry in the configured slave RPC list. Before the call it sets the
 * ShardingSphere database thread-local to "slave". Afterwards it puts back the value the
 * thread-local held before, or clears it. Any call that does not match is passed straight to the
 * invoker without touching the thread-local.
 */
package com.zalmevel.workflow.list.base.filter;

import com.zalmevel.workflow.list.base.util.WflCommonConfigUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.dubbo.common.BaseServiceMetadata;
import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcException;
import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.apache.shardingsphere.core.route.router.masterslave.DatabaseThreadLocalTool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RPC接口命中从库配置时，切换到从库执行
 *
 */
@Activate(group = "provider", order = 999)
public class WflDubboSlaveFilter implements Filter  {

	private static final Logger logger = LoggerFactory.getLogger(WflDubboSlaveFilter.class);

	@Override
	public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {

		String targetServiceUniqueName = invocation.getTargetServiceUniqueName();
		String group = BaseServiceMetadata.groupFromServiceKey(targetServiceUniqueName);
		String interfaceName = BaseServiceMetadata.interfaceFromServiceKey(targetServiceUniqueName);
		String methodName = invocation.getMethodName();

		List<String> slaveRpcUrlList = WflCommonConfigUtil.getSlaveRpcUrlList();

		// For interface com.x.Svc, method query and group g1, the four keys are
		// com.x.Svc#query#g1, com.x.Svc#all#all, com.x.Svc#all#g1 and com.x.Svc#query#all, and any
		// one of them in the list is a match.
		String methodGroupKey = interfaceName + "#" + methodName + "#" + group;

		String allMethodsAllGroupsKey = interfaceName + "#all#all";
		String allMethodsGroupKey = interfaceName + "#all#" + group;
		String methodAllGroupsKey = interfaceName + "#" + methodName + "#all";

		List<String> rpcUrlStrs = Arrays.asList(methodGroupKey, allMethodsAllGroupsKey, allMethodsGroupKey, methodAllGroupsKey);

		// The call is a plain pass-through when master-slave is off, when the configured list is
		// null, or when no key matches; an empty list never matches.
		if(!ShardingEnvironmentConstant.openMasterSlave || !Objects.nonNull(slaveRpcUrlList) || rpcUrlStrs.stream().noneMatch(slaveRpcUrlList::contains)) {
			return invoker.invoke(invocation);
		}

		logger.info("RPC接口{}：符合走从库的条件!", methodGroupKey);


		Result result;
		//保存之前传入的值
		String oldSetStr = DatabaseThreadLocalTool.getStringThreadLocal().get();
		//重置当前自己的
		DatabaseThreadLocalTool.getStringThreadLocal().set("slave");
		// The finally block runs even when invoke throws, so the slave marker does not outlive
		// this call on the thread.
		try {
			result = invoker.invoke(invocation);
		}finally {
			//回归之前的设置
			if(!StringUtils.isEmpty(oldSetStr)) {
				DatabaseThreadLocalTool.getStringThreadLocal().set(oldSetStr);
			}else {
				// An earlier value that was null or an empty string is dropped rather than
				// restored, so the thread-local ends up as if it had not been set.
				DatabaseThreadLocalTool.getStringThreadLocal().remove();
			}
		}
		return result;

	}

}
