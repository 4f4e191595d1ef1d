/*
 * Starts an application class inside a class loader built from jars in secondary library folders.
 * The constructor runs init, which finds the web root from this class's own code source, picks the
 * library folders from system properties or WEB-INF defaults, and copies extra config files into
 * WEB-INF/classes. launch then installs the new loader as the thread context class loader and has
 * EcodeMethodRunner call start(ServletContext) on the application class through it. launch depends
 * on the paths gathered by init, so the constructor must finish first.
 */
package com.zalmevel.ecodeloader;

import cn.hutool.core.util.StrUtil;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.ServletContext;

import org.springframework.web.WebApplicationInitializer;

public class EcodeAppLauncher {

    private final String appClassName;
    private final WebApplicationInitializer inst;
    private final ServletContext servletContext;
    // 待加载jar包的目录
    private List<String> pathList;
    // 运行时根目录
    private String webRoot;

    private final static String WEB_INF = "/WEB-INF";
    private final static String CLASSES = "/WEB-INF/classes";
    private EcodeMethodRunner ecodeMethodRunner;


    /**
     * Any checked failure during init is rethrown as IllegalStateException, so a launcher object
     * only exists once its paths are resolved.
     */
    public EcodeAppLauncher(String appClass, WebApplicationInitializer inst, ServletContext servletContext) {
        try {
            this.appClassName = appClass;
            this.inst = inst;
            this.servletContext = servletContext;
            this.init();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Order matters: initPath and prepareConfig both build paths from webRoot, which initContext
     * sets.
     */
    public void init() throws URISyntaxException {
        initContext();
        initPath();
        prepareConfig();
    }

    public EcodeMethodRunner createMethodRunner() {
        // Always targets a method named "start" taking the servlet context as its single argument.
        return new EcodeMethodRunner(appClassName, "start", inst, new Object[]{servletContext});
    }

    private void initContext() throws URISyntaxException {
        this.initWebRoot();
    }

    private void initWebRoot() throws URISyntaxException {
        ProtectionDomain protectionDomain = this.getClass().getProtectionDomain();
        CodeSource codeSource = protectionDomain.getCodeSource();
        // The code source is the jar or classes directory this class was loaded from.
        URI location = (codeSource != null) ? codeSource.getLocation().toURI() : null;
        String path = (location != null) ? location.getSchemeSpecificPart() : null;
        if (path == null) {
            throw new IllegalStateException("Unable to determine code source archive");
        } else {
            File root = new File(path);
            if (!root.exists()) {
                throw new IllegalStateException("Unable to determine code source archive from " + root);
            } else {
                // Goes two levels up from the code source; for /srv/app/WEB-INF/classes this gives
                // /srv/app, which the WEB-INF paths below are appended to.
                webRoot = root.getParentFile().getParentFile().getPath();
            }
        }


    }

    private void initPath() {

        // System properties override the default folders; a blank value falls back to lib-secondev
        // and lib-secondev-hot under WEB-INF.
        String loomLoaderPath = System.getProperty("loom.loader.path");
        String loomHotLoaderPath = System.getProperty("loom.hot.loader.path");
        File webInfDir = new File(webRoot + WEB_INF);
        File libDir;
        if (StrUtil.isBlank(loomLoaderPath)) {
            libDir = new File(webInfDir, "lib-secondev");
        } else {
            libDir = new File(loomLoaderPath);
        }
        File libHotDir;
        if (StrUtil.isBlank(loomHotLoaderPath)) {
            libHotDir = new File(webInfDir, "lib-secondev-hot");
        } else {
            libHotDir = new File(loomHotLoaderPath);
        }


        this.pathList = new ArrayList<>();
        // Folders that are missing are skipped, so pathList can end up empty and the loader then
        // has no jars of its own.
        if (libDir.exists() && libDir.isDirectory()) {
            this.pathList.add(libDir.getPath());
        }
        if (libHotDir.exists() && libHotDir.isDirectory()) {
            this.pathList.add(libHotDir.getPath());
        }
    }

    private void prepareConfig() {
        // Copying only happens when this property is set and WEB-INF/classes exists.
        String loomLoaderPath = System.getProperty("loom.loader.config.path");
        File webInfDir = new File(webRoot + CLASSES);
        if (StrUtil.isNotBlank(loomLoaderPath) && webInfDir.exists() && webInfDir.isDirectory()) {
            List<File> configList = this.scanConfig(loomLoaderPath);
            for (File confFile : configList) {
                try {
                    try (
                            FileInputStream fi = new FileInputStream(confFile);
                            FileOutputStream fo = new FileOutputStream(new File(webInfDir, confFile.getName()))
                    ) {
                        ByteStreams.copy(fi, fo);
                    }
                } catch (IOException e) {
                    // A failed copy is reported and the loop goes on with the next file.
                    System.err.println("copy secondev config file [" + confFile.getPath() + "] err: " + e.getMessage());
                }
            }
        }
    }


    private List<File> scanConfig(String configPath) {
        List<File> res = new ArrayList<>();
        File configRoot = new File(configPath);
        if (configRoot.exists() && configRoot.isDirectory()) {
            // Only direct files of the config folder are taken; subfolders are not searched.
            for (File conf : configRoot.listFiles()) {
                if (conf.isFile()) {
                    res.add(conf);
                }
            }
        }
        return res;
    }

    public void launch() throws Exception {
        // The context loader must be set before running, because EcodeMethodRunner loads the
        // application class through it.
        Thread.currentThread().setContextClassLoader(this.createClassLoader());
        this.createMethodRunner().run();
    }

    private List<URL> scanLibDir(String path) throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        File file = new File(path);
        List<File> subFiles = new ArrayList<>();
        if (file.exists() && file.isDirectory()) {
            subFiles = this.listFile(file);

        }
        for (File sub : subFiles) {
            // listFile walks all subfolders, and only files ending in .jar become class path
            // entries.
            if (sub.getName().endsWith(".jar")) {
                urls.add(sub.toURI().toURL());
            }
        }
        return urls;
    }

    private List<File> listFile(File dir) {
        List<File> res = new ArrayList<>();
        // Null, missing or plain-file input yields an empty list rather than an error.
        if (Objects.isNull(dir) || !dir.exists() || dir.isFile()) {
            return res;
        }
        for (File sub : Objects.requireNonNull(dir.listFiles())) {
            if (sub.isFile()) {
                res.add(sub);
            } else {
                res.addAll(this.listFile(sub));
            }
        }
        return res;
    }

    private URL[] getUrls() throws MalformedURLException {
        List<URL> urlList = new ArrayList<>();
        for (String path : this.pathList) {
            urlList.addAll(this.scanLibDir(path));
        }
        // Jars from the main library folder come before those from the hot folder, following
        // pathList order.
        return urlList.toArray(new URL[]{});
    }

    private ClassLoader createClassLoader() throws MalformedURLException {
        URL[] urls = this.getUrls();
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        // The current context loader becomes the delegating parent and its own parent becomes the
        // fallback loader.
        return new EcodeLauncherClassLoader(urls, contextClassLoader.getParent(), contextClassLoader);
    }

    public static void start(Class appClass, WebApplicationInitializer inst, ServletContext servletContext) throws Exception {
        EcodeAppLauncher appLauncher = new EcodeAppLauncher(appClass.getName(), inst, servletContext);
        appLauncher.launch();
    }
}
