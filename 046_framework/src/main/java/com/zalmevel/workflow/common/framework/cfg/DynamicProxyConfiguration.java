/*
 * Scans two fixed packages for classes marked ServiceDynamicProxy or CommandDynamicProxy and
 * records them in a two-level map, keyed first by proxy kind ("service", "serviceMethod" or
 * "command") and then by target class name or method signature. getInstance builds the one shared
 * instance under the class lock, sets scanPackages and runs the scan once. getFirstPorxyObject and
 * getPorxyClass then read that map. getFirstPorxyObject turns a target's list into a linked chain
 * of proxy beans, in the order the scan appended the classes.
 */
package com.zalmevel.workflow.common.framework.cfg;

import com.zalmevel.workflow.common.framework.cfg.annotation.CommandDynamicProxy;
import com.zalmevel.workflow.common.framework.cfg.annotation.ServiceDynamicProxy;
import com.zalmevel.workflow.common.framework.cfg.annotation.ServiceMethodDynamicProxy;
import com.zalmevel.workflow.common.framework.impl.aop.ProxyInterface;
import com.zalmevel.workflow.common.framework.util.PackageUtil;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代理加载
 */
public class DynamicProxyConfiguration {

	private static Logger log = LoggerFactory.getLogger(DynamicProxyConfiguration.class);
	
	/**
	 * 扫描包路径
	 */
	protected String[] scanPackages =null;
	
	/**
	 * 代理配置
	 */
	protected Map<String, Map<String, List<Class<?>>>> proxyCfg = new HashMap<String, Map<String, List<Class<?>>>>();


	/**
	 * Shared instance; it is created only inside the synchronized getInstance, so initialization
	 * runs once.
	 */
	private static DynamicProxyConfiguration cdps;
	
	/**
	 * 实例
	 * @return
	 */
	public synchronized static DynamicProxyConfiguration getInstance() {
		// Only the first call builds and scans. Later calls return the same object without
		// rescanning.
		if(cdps==null) {
			cdps =  new DynamicProxyConfiguration();
			
			// scanPackages must be set before initProxyConfig, because that method loops over it;
			// a null array would throw there.
			cdps.scanPackages =new String[]{"eteams.workflowengine.plugin", "com.customization"};
			//加载代理配置
			cdps.initProxyConfig();
		}
		return cdps;
	}
	
	/**
	 * 加载代理配置
	 */
	protected boolean initProxyConfig(){
		// Packages are scanned in array order, so a target's proxies from the first package come
		// before those from the second, and that order becomes the chain order.
		for(int i=0;i<scanPackages.length;i++) {
			initProxyConfig(scanPackages[i]);
		}
		
		// Logs only after every package is scanned, so each list is complete; the method then
		// always returns true.
		writeProxyInitLog();
		return true;
	}
	
	protected void initProxyConfig(String scanPackage) {
		
		Set<Class<?>> allClasss = PackageUtil.scanClass4Package(scanPackage, false);

		// getAnnotations includes annotations inherited through @Inherited, so a subclass of a
		// marked proxy class in these packages is registered too. A class carrying both
		// annotations is registered under both kinds.
		for(Iterator<Class<?>> it = allClasss.iterator();it.hasNext();){
			Class<?> clazz = (Class<?>)it.next();
			Annotation[] annotations = clazz.getAnnotations();

		    for (Annotation annotation : annotations) {
		    	annotation.getClass();
		    	
		        		String cacheKey = null;
		        		Class<?> targetClass = null;
		        		String targetClassName = null;
		        		
		        
		        if (annotation instanceof ServiceDynamicProxy) {
		        	ServiceDynamicProxy proxy = (ServiceDynamicProxy)annotation;
		        	cacheKey = ServiceDynamicProxy.KEY;
		        	// target() throws if the referenced class cannot be loaded. The error is
		        	// printed and continue skips to this class's next annotation.
		        	try {
		        		targetClass = ((ServiceDynamicProxy)annotation).target();
		        	}catch(Exception ex) {
		        		System.err.println("The proxy class does not exist. See the following stack for details!\r\n"+ex.getMessage());
		        		ex.printStackTrace();
		        		continue;
		        	}
		        	
		        	if(targetClass!=null) {
		        		
		        		// Registers the class as a whole-service proxy, keyed by the target's
		        		// fully qualified name, even when it also has method-level proxies.
		        		getProxyList(ServiceDynamicProxy.KEY, targetClass.getName()).add(clazz);
		        		
						//代理方法
		        		Method[] methods = clazz.getMethods();
		        		// getMethods covers public methods, inherited ones included. Each method
		        		// marked ServiceMethodDynamicProxy adds the class again under
		        		// "serviceMethod", keyed by the signature PackageUtil builds from the
		        		// target class and that method.
		        		for(Method method : methods){
		        				        			
		        			//配置方法代理
		        			if(method.isAnnotationPresent(ServiceMethodDynamicProxy.class)){
        						
		        				//指定方法代理指定服务的目标方法
		        				targetClassName = PackageUtil.getMethodSignature(targetClass, method);
		        					
		        				List<Class<?>> targetProxys = getProxyList(ServiceMethodDynamicProxy.KEY, targetClassName);
		        				targetProxys.add(clazz);
		        				

		        			}
		        			
		        		}
		        	}
		        }else if (annotation instanceof CommandDynamicProxy) {
		        	CommandDynamicProxy proxy = (CommandDynamicProxy)annotation;
		        	cacheKey = CommandDynamicProxy.KEY;
		        	try {
		        		targetClass = ((CommandDynamicProxy)annotation).target();
		        	}catch(Exception ex) {
		        		System.err.println("The proxy class does not exist. See the following stack for details!\r\n"+ex.getMessage());
		        		ex.printStackTrace();
		        		continue;
		        	}
		        	if(targetClass!=null) {
		        			
		        		// Command proxies are keyed only by target class name; they have no
		        		// method-level entries.
		        		targetClassName = targetClass.getName();
		        		List<Class<?>> targetProxys = getProxyList(cacheKey, targetClassName);
		        		targetProxys.add(clazz);
		        	}
		        	
		        }
	        }
		}
	}
	
	
	private void writeProxyInitLog() {
    	log.info("Loading business class(SERVICE-METHOD) dynamic proxy...");
    	// Only the serviceMethod and command maps are logged; "service" entries are not.
    	log.info(getProxyLog(proxyCfg.get(ServiceMethodDynamicProxy.KEY)));
    	
    	log.info("Loading business class(COMMAND) dynamic proxy...");

    	log.info(getProxyLog(proxyCfg.get(CommandDynamicProxy.KEY)));
    	
    	log.info("The business class dynamic proxy is loaded.");
    	
	}

	/**
	 * For target X with proxies A and B this gives "\r\n>> target：X\r\n>> proxy：->A->B". An empty
	 * map yields "" and a null map yields null.
	 */
	protected String getProxyLog(Map<String, List<Class<?>>> proxyCfg) {
		if(proxyCfg!=null) {
			StringBuilder sb = new StringBuilder();
			Set<Map.Entry<String, List<Class<?>>>> entrySet = proxyCfg.entrySet();
            Iterator<Map.Entry<String, List<Class<?>>>> it = entrySet.iterator();
            while(it.hasNext()){
            	Map.Entry<String, List<Class<?>>> entry = it.next();
            	String key = entry.getKey();
            	List<Class<?>> lst = entry.getValue();
            	
            	sb.append("\r\n>> target：");
            	sb.append(key);
            	sb.append("\r\n>> proxy：");
            	for (int i=0; i<lst.size(); i++) {
            		sb.append("->");
            		sb.append(lst.get(i).getName());
            	}
            	
            }
            return sb.toString();
		}
		return null;
	}
		
	/**
	 * Returns the live map, not a copy, so changes made through it affect later lookups.
	 */
	public Map<String, Map<String, List<Class<?>>>> getProxyCfg() {
		return proxyCfg;
	}

	public void setProxyCfg(Map<String, Map<String, List<Class<?>>>> proxyCfg) {
		// Replaces the whole map. With null, the lookup methods return null, but getProxyList
		// throws NullPointerException.
		this.proxyCfg = proxyCfg;
	}

	/**
	 * 根据代理配置结构封装代理interceptor
	 * 
	 * @param typeString	serviceMethod Or command
	 * @param targetName 标的名称（config注解中的target所指定的类全名称或者serviceMethod的MethodSignature)
	 * 
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException 
	 */
	public ProxyInterface getFirstPorxyObject(String typeString, String targetName) throws IllegalAccessException, InstantiationException {
		// A missing kind, a missing target or an empty list all return null.
		if(proxyCfg!=null) {
			Map<String, List<Class<?>>> cfg = proxyCfg.get(typeString);
			if(cfg!=null) {
				List<Class<?>> targetProxys = cfg.get(targetName);
				if(targetProxys!=null && targetProxys.isEmpty()==false ) {

					ProxyInterface firstCommandProxy = (ProxyInterface)WorkflowSpringUtil.getProxyBean(targetProxys.get(0));

					ProxyInterface prevCommandProxy = firstCommandProxy;
					ProxyInterface lastCommandProxy = firstCommandProxy;

					// Links beans in list order. For [A,B,C], i=0 sets A.next=B and i=1 sets
					// B.next=C, so prevCommandProxy ends at C, which becomes A's last proxy. With
					// one element the loop does not run and the head is its own last.
					for(int i=0;i<targetProxys.size()-1;i++) {
						ProxyInterface proxyObject =(ProxyInterface) WorkflowSpringUtil.getProxyBean(targetProxys.get(i+1));
						prevCommandProxy.setNextProxy(proxyObject);
						prevCommandProxy = proxyObject;
					}
					firstCommandProxy.setLastProxy(prevCommandProxy);
					return firstCommandProxy;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns only the first registered class and creates no instance.
	 */
	public Class<?> getPorxyClass(String typeString, String targetName){
		if(proxyCfg!=null) {
			Map<String, List<Class<?>>> cfg = proxyCfg.get(typeString);
			if(cfg!=null) {
				List<Class<?>> targetProxys = cfg.get(targetName);
				if(targetProxys!=null && targetProxys.isEmpty()==false) {
					return  targetProxys.get(0);
				}
			}
		}
		return null;
	}
	
	
	
	/**
	 * Protected, so instances come from getInstance or subclasses; a subclass must set
	 * scanPackages before calling initProxyConfig.
	 */
	protected DynamicProxyConfiguration() {
		 
	}
	/**
	 * 获取
	 * @param cacheKey
	 * @param targetClassName
	 * @return
	 */
	public List<Class<?>> getProxyList(String cacheKey, String targetClassName){
		// Creates any missing level on demand and returns the stored list itself, so add() on the
		// result updates the configuration.
		Map<String, List<Class<?>>> targetProxyCfg = proxyCfg.get(cacheKey);
		if(targetProxyCfg==null) {
			targetProxyCfg = new HashMap<String, List<Class<?>>>();
			proxyCfg.put(cacheKey, targetProxyCfg);
		}
		
		List<Class<?>> targetProxys = targetProxyCfg.get(targetClassName);
		if(targetProxys==null) {
			targetProxys = new ArrayList<Class<?>>();
			targetProxyCfg.put(targetClassName, targetProxys);
		}
		
		return targetProxys;
	}

}
