/*
 * Finds the configuration files for each ConfigFilePatternEnum, parses them into Properties and
 * stores them in AllinoneConfigContext's shared file map. It then turns those files into key/value
 * items. load walks the patterns in enum order and skips files whose paths contain an exclude. For
 * PROJECT_LOCAL it keeps only files under a merge metadata project, which needs the MERGE_METADATA
 * files to be loaded already. Each kept file is tagged with its owning project, based on its
 * pattern or parent directory. parseToConfigItemDOs later flattens the files into one item per key
 * per file.
 */
package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;
import com.zalmevel.allinone.boot.utils.CollUtils;
import com.zalmevel.allinone.boot.utils.ResourceUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 加载配置文件
 */
public final class AllinoneConfigFileLoader {

    private static final Logger log = LoggerFactory.getLogger(AllinoneConfigFileLoader.class);

    /**
     * Holds the projects read lazily from the merge metadata file; while that value is blank the
     * list stays empty and is read again on every check.
     */
    private static List<String> mergeProjectList = new ArrayList<>();

    /**
     * SneakyThrows lets the checked IOException from Properties.load propagate without a throws
     * clause.
     */
    @SneakyThrows
    public static Map<ConfigFilePatternEnum, List<ConfigFileDO>> load(){
        //按properties来加载，先加载系统中所有的配置文件
        for (ConfigFilePatternEnum configFilePatternEnum : ConfigFilePatternEnum.values()) {
            log.info("Start load {}.",configFilePatternEnum.name());
            List<ResourceUtils.ResourceDTO> dtos = ResourceUtils.getResourceDTOs(configFilePatternEnum.getInclude());
            if(CollectionUtils.isEmpty(dtos)){
                log.info("The file : {} does not exist!",configFilePatternEnum.getInclude());
                continue;
            }
            for (ResourceUtils.ResourceDTO dto : dtos) {
                boolean continueFlag=false;
                if(!CollectionUtils.isEmpty(configFilePatternEnum.getExcludes())){//路径包含排除项的文件跳过
                    for (String exclude : configFilePatternEnum.getExcludes()) {
                        // Excludes are matched as plain substrings of the path after backslashes
                        // become slashes, so Windows and Unix paths compare alike.
                        if( dto.getFilePath().replace("\\","/").indexOf(exclude)>=0){
                            continueFlag=true;
                            break;
                        }
                    }
                }
                //如果是项目本地配置
                if(Objects.equals(configFilePatternEnum, ConfigFilePatternEnum.PROJECT_LOCAL))
                    if(!isProjectLocal(dto.getFilePath())){
                        continueFlag=true;
                    }
                if(continueFlag){
                    continue;
                }
                ConfigFileDO configFileDO = new ConfigFileDO();
                configFileDO.setConfigFilePattern(configFilePatternEnum);
                Properties properties = new Properties();
                // As Properties.load does, a key repeated within one file keeps its last value.
                properties.load(new StringReader(dto.getContent()));
                configFileDO.setProperties(properties);
                configFileDO.setFileName(dto.getFileName());
                configFileDO.setFilePath(dto.getFilePath());
                //加载配置项所属项目
                loadProjects4ConfigFileDO(configFileDO);
                // Appends to the shared map instead of replacing it, so the files of one pattern
                // build up in the order they are found.
                if(AllinoneConfigContext.getConfigFileMap().containsKey(configFilePatternEnum)){
                    AllinoneConfigContext.getConfigFileMap().get(configFilePatternEnum).add(configFileDO);
                }else{
                    AllinoneConfigContext.getConfigFileMap().put(configFilePatternEnum,CollUtils.newArrayList(configFileDO));
                }
            }
            List<ConfigFileDO> dos = AllinoneConfigContext.getConfigFileMap().get(configFilePatternEnum);
            log.info("Loaded {} successfully!{}",configFilePatternEnum.name(),dos==null?"[]":dos.stream().map(it->it.getFileShortPath()).collect(Collectors.toList()));
        }
        return AllinoneConfigContext.getConfigFileMap();
    }

    /**
     * 是否是本地项目，即/weaver/config之后的路径中包含合并元数据里的项目
     *
     * @param filePath
     * @return
     */
    private static boolean isProjectLocal(String filePath) {
        if(mergeProjectList.isEmpty()){
            initMergeProjectList();
        }
        filePath = filePath.replace("\\","/");
        // Only the part of the path from /weaver/config onward is searched, so a project name
        // earlier in the path does not count. For example, ".../weaver/config/hr/a.properties"
        // matches project hr through "/hr/".
        filePath = filePath.substring(filePath.indexOf("/weaver/config"));
        for (String project : mergeProjectList) {
            if( filePath.indexOf("/"+project+"/")>=0){
                return true;
            }
        }
        return false;
    }

    private synchronized static void initMergeProjectList() {
        if(!CollectionUtils.isEmpty(mergeProjectList)){
            return;
        }
        // Reads the projects from the first file loaded under MERGE_METADATA, using that file's
        // raw Properties, not the effective item map.
        String projectStr = (String) AllinoneConfigContext.getConfigFileMap().get(ConfigFilePatternEnum.MERGE_METADATA).get(0).getProperties().get(AllinoneConfigContext.MERGE_METADATA_PROJECTS);
        if (StringUtils.isBlank(projectStr)) {
            log.warn(AllinoneConfigContext.MERGE_METADATA_PROJECTS+" is blank!");
            return;
        }
        mergeProjectList = Arrays.asList(projectStr.split(","));
    }

    /**
     * Produces one item per key per file with no merging, so a key found in two files gives two
     * items, each naming its own file as the source; blank keys are dropped.
     */
    public static List<ConfigItemDO> parseToConfigItemDOs(List<ConfigFileDO> configFileDOS) {
        List<ConfigItemDO> configItemDOs=new ArrayList<>();
        configFileDOS.forEach(configFileDO->{
            Properties properties = configFileDO.getProperties();
            properties.stringPropertyNames().forEach(configItem->{
                if(StringUtils.isBlank(configItem))return;
                ConfigItemDO configItemDO = new ConfigItemDO();
                configItemDO.getConfigFileSources().add(configFileDO);
                configItemDO.setKey(configItem);
                configItemDO.setValue(properties.getProperty(configItem));
                configItemDOs.add(configItemDO);
            });
        });
        return configItemDOs;
    }

    /**
     * 对所有配置位置按项目或者被外部服务使用来归类
     */
    public static void loadProjects4ConfigFileDOs() {
        // Runs the project tagging again for every loaded file, so the results reflect the merge
        // metadata values AllinoneConfigContext holds at the time of the call.
        AllinoneConfigContext.getConfigFileMap().values().forEach(it->{
            it.forEach(configFileDO->{
                loadProjects4ConfigFileDO(configFileDO);
            });
        });

    }

    /**
     * 加载文件所属项目，按照rootPath/x/config/x/classes的方式
     *
     * @param configFileDO
     */
    public static void loadProjects4ConfigFileDO(ConfigFileDO configFileDO) {
        if (ConfigFilePatternEnum.PROJECT_CUSTOM == configFileDO.getConfigFilePattern()) {
            configFileDO.setProject(ConfigFileProjectTypeEnum.PROJECT_CUSTOM.name());
            configFileDO.setConfigFileProjectType(ConfigFileProjectTypeEnum.PROJECT_CUSTOM);
            //归属于项目：PROJECT_CUSTOM
            return;
        } else if (ConfigFilePatternEnum.PROJECT_CONFIG_CENTER == configFileDO.getConfigFilePattern()) {
            //文件名（去掉.properties）即使用该配置的服务
            String service = configFileDO.getFileName().replace(".properties", "");
            // Example: the file user-api.properties gives the service user-api. If the metadata
            // maps user-api>hr, the file belongs to project hr; otherwise it belongs to the common
            // config center.
            Map<String, String> service2ProjectMap = AllinoneConfigContext.getMergeMetadataService2ProjectMap();
            if (service2ProjectMap.containsKey(service)) {
                //工程服务关联：归属于该服务对应的项目
                configFileDO.setProject(service2ProjectMap.get(service));
                configFileDO.setConfigFileProjectType(ConfigFileProjectTypeEnum.PROJECT_CONFIG_CENTER);
                return;
            } else {
                //是allinone配置自定义的配置中心
                configFileDO.setProject(ConfigFileProjectTypeEnum.COMMON_CONFIG_CENTER.name());
                configFileDO.setConfigFileProjectType(ConfigFileProjectTypeEnum.COMMON_CONFIG_CENTER);
                return;
            }
        }
        // Example: the path /app/weaver/config/hr/db.properties with the name db.properties leaves
        // /app/weaver/config/hr, so the parent name is hr. Removing "!" lets a parent written as
        // classes! also count as classes.
        String path = configFileDO.getFilePath().replace("\\","/").replace("/"+configFileDO.getFileName(), "");
        String fileParentName = path.substring(path.lastIndexOf("/") + 1).replace("!","");
        // A file directly under a classes directory is global. A file whose parent is a listed
        // project is local to that project. A file matching neither rule is left with no project
        // or project type.
        if (fileParentName.endsWith("classes")) {
            configFileDO.setProject(ConfigFileProjectTypeEnum.GLOBAL.name());
            configFileDO.setConfigFileProjectType(ConfigFileProjectTypeEnum.GLOBAL);
            return;
        }
        //上级目录名是合并元数据中的项目时，为该项目下的配置文件
        if (AllinoneConfigContext.getMergeMetadataProjects().contains(fileParentName)) {
            //是未使用配置中心的配置
            configFileDO.setProject(fileParentName);
            configFileDO.setConfigFileProjectType(ConfigFileProjectTypeEnum.PROJECT_LOCAL);
            return;
        }
    }

}
