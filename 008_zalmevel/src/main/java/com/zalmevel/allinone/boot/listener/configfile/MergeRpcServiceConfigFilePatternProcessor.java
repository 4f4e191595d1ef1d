/*
 * Rewrites RPC service scope properties in the loaded files before the inherited step parses them
 * into config items. A first pass replaces every scope key's value with all or local, depending on
 * the deployment mode. A second pass sets the scope to remote for services whose project appears
 * in allinone.rpc.remote.projects. Because the second pass runs later, remote overrides the mode
 * default.
 */
package com.zalmevel.allinone.boot.listener.configfile;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.ConfigFileDO;
import com.zalmevel.allinone.boot.utils.MatcherUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MERGE_RPC_SERVICE的处理类
 */
public class MergeRpcServiceConfigFilePatternProcessor extends AbstractConfigFilePatternProcessor {

    /** logger */
    private static Logger logger = LoggerFactory.getLogger(MergeRpcServiceConfigFilePatternProcessor.class);

    /** service 注册方式 key 格式 */
    private static final List<String> RPC_SCOPE_PATTERNS = Arrays.asList("rpcservice.*.scope", "rpcservice.*/*.scope",
            "rpcservice.*/*/*.scope");
    /** service 所属项目 key 格式 */
    private static final List<String> RPC_PROJECT_PATTERNS = Arrays.asList("rpcservice.*.project",
            "rpcservice.*/*.project", "rpcservice.*/*/*.project");

    private static final String PROJECT_SUFFIX = ".project";

    @Override
    public void process(ConfigFilePatternEnum cfpEnum) {
        List<ConfigFileDO> configFileDOs = AllinoneConfigContext.getConfigFileDOs(cfpEnum);

        // 处理默认scope
        configFileDOs.forEach(configFileDO -> {
            configFileDO.getProperties().stringPropertyNames().forEach(key -> {
                // The value read from the file is discarded; when the context is neither
                // microservice nor monomer, it is left as written. The return only ends this
                // lambda call, so the loop moves on to the next key.
                if (matchRpcServiceScope(key) && !StringUtils.isBlank(key)) {
                    if (AllinoneConfigContext.isMicroservice()) {
                        configFileDO.getProperties().setProperty(key, "all");
                    } else if (AllinoneConfigContext.isMonomer()) {
                        configFileDO.getProperties().setProperty(key, "local");
                    }
                    return;
                }
            });
        });

        // 处理远程调用
        String rpcRemoteProjects = AllinoneConfigContext.getProperty("allinone.rpc.remote.projects");
        if (StringUtils.isNotBlank(rpcRemoteProjects)) {
            // The list is split without trimming, so a list written as "crm, hr" holds " hr", and
            // a project value hr would not match it.
            List<String> rpcRemoteProjectList = Arrays.asList(rpcRemoteProjects.split(","));
            try {
                configFileDOs.forEach(configFileDO -> {
                    configFileDO.getProperties().forEach((k, v) -> {
                        if (k != null && v != null) {
                            String key = k.toString();
                            // Example: with remote projects crm,hr, rpcservice.foo.project=crm
                            // sets rpcservice.foo.scope=remote.
                            if (matchRpcServiceProject(key) && rpcRemoteProjectList.contains(v.toString())) {
                                configFileDO.getProperties().setProperty(getRpcServiceKey(key), "remote");
                                return;
                            }
                            return;
                        }
                    });
                });
            } catch (Exception e) {
                // An error here is only logged, and the files are still parsed afterwards with
                // whatever changes were already made.
                logger.error("Rpc remote set exception.", e);
            }
        }

        // 解析为配置项
        super.process(cfpEnum);
    }

    /**
     * 是否是注册方式key
     */
    private boolean matchRpcServiceScope(String rpcServiceScope) {
        for (String rpcScopePattern : RPC_SCOPE_PATTERNS) {
            if (MatcherUtils.match(rpcServiceScope, rpcScopePattern)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchRpcServiceProject(String project) {
        for (String rpcScopePattern : RPC_PROJECT_PATTERNS) {
            if (MatcherUtils.match(project, rpcScopePattern)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Swaps the trailing .project for .scope using lastIndexOf, so rpcservice.a/b.project gives
     * rpcservice.a/b.scope; a key without that suffix comes back unchanged.
     */
    private static String getRpcServiceKey(String key) {
        if (!key.endsWith(PROJECT_SUFFIX)) {
            return key;
        }
        return key.substring(0, key.lastIndexOf(PROJECT_SUFFIX)) + ".scope";
    }
}
