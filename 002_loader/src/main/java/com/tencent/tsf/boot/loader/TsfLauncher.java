package com.tencent.tsf.boot.loader;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.loader.JarLauncher;
import org.springframework.boot.loader.archive.Archive;

public class TsfLauncher extends JarLauncher {
    private static String TSF_PACKAGE_FIRST = "BOOT-INF/lib/spring-cloud-tsf";

    // JarLauncher turns the post-processing off; this launcher needs it for the reordering below
    @Override
    protected boolean isPostProcessingClassPathArchives() {
        return true;
    }

    // Moves the TSF archives to the front of the class path, keeping the relative order of the rest
    @Override
    protected void postProcessClassPathArchives(List<Archive> archives) throws Exception {
        // Matches on the archive's string form, so every entry whose text contains this prefix
        // moves, keeping its original order.
        List<Archive> firstList = archives.stream().filter(item -> item.toString().contains(TSF_PACKAGE_FIRST)).collect(Collectors.toList());
        List<Archive> remainList = archives.stream().filter(item -> !item.toString().contains(TSF_PACKAGE_FIRST)).collect(Collectors.toList());
        // Both lists must be built before clearing, since the caller's list is reordered in place.
        archives.clear();
        archives.addAll(firstList);
        archives.addAll(remainList);
    }

    public static void main(String[] args) throws Exception {
        new TsfLauncher().launch(args);
    }
}
