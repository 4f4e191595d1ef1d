/*
 * Resolves a Spring resource pattern into wrappers for the matches that exist; each wrapper reads
 * its resource's text once, caches it, and reports the URL path and file name.
 */
package com.zalmevel.allinone.boot.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class ResourceUtils {

    private static final Logger log = LoggerFactory.getLogger(ResourceUtils.class);

    private static PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

    @SneakyThrows
    public static List<ResourceDTO> getResourceDTOs(String pattern) {

        Resource[] resources = resolver.getResources(pattern);

        // A pattern that matches nothing yields the immutable empty list.
        if (resources == null || resources.length == 0) {
            return Collections.emptyList();
        }

        List<ResourceDTO> dtos = new ArrayList<>();
        for (Resource resource : resources) {
            // Matches that do not exist are only logged and skipped, so the list can be shorter
            // than the resolved array.
            if (!resource.exists()) {
                log.info("The resource : {} does not exist!", pattern);
                continue;
            }

            ResourceDTO dto = new ResourceDTO();
            dto.setResource(resource);
            dtos.add(dto);
        }

        return dtos;
    }

    /**
     * setResource must be called before any getter; content stays null until the first getContent
     * call.
     */
    public static class ResourceDTO {

        private Resource resource;
        private String content;

        @SneakyThrows
        public String getContent() {
            // The text is read once; later calls return the cached string even if the resource
            // changes.
            if (content == null) {
                StringBuilder builder = new StringBuilder();
                InputStream is = resource.getInputStream();
                // The reader decodes with the platform default charset, and readLine drops line
                // terminators, so every line, the last included, ends with a single \n; an empty
                // resource gives "".
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                try {
                    while ((line = br.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                } finally {
                    // Each close is tried on its own and its failure ignored, so one failing close
                    // neither stops the others nor replaces an error from reading.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception e) {

                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (Exception e) {

                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {

                        }
                    }
                }
                content = builder.toString();
            }
            return content;
        }

        @SneakyThrows
        public String getFilePath() {
            return resource.getURL().getPath();
        }

        public String getFileName() {
            return resource.getFilename();
        }

        public void setResource(Resource resource) {
            this.resource = resource;
        }
    }
}
