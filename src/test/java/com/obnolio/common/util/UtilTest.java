/*
 * Checks two helpers: CommonUtil.extractText on HTML holding style, script and an entity, and
 * PropertiesUtil.getProperties, which is expected to read a named properties file from the
 * classpath root, give null for an absent key and throw FileNotFoundException for an absent file.
 * The last test repeats the read from a classpath root whose path holds a space.
 */
package com.obnolio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Test;

public class UtilTest {
    @Test
    public void extractTextKeepsWhatAReaderSees() {
        // Style and script contents must vanish and &amp; must decode to &, leaving only the
        // paragraph's text.
        String html = "<style>p{color:red}</style><p>语文 &amp; 数学</p><script>alert(1)</script>";
        assertEquals("语文 & 数学", CommonUtil.extractText(html));
    }

    @Test
    public void propertiesComeFromTheClasspathRoot() throws Exception {
        // Written beside the compiled test classes, which the root "/" resolves to, and deleted in
        // finally so a rerun starts without it.
        File file = new File(new File(PropertiesUtil.class.getResource("/").toURI()), "util-test.properties");
        Files.write(file.toPath(), "name=value\n".getBytes(StandardCharsets.ISO_8859_1));
        try {
            assertEquals("value", PropertiesUtil.getProperties("name", file.getName()));
            assertNull(PropertiesUtil.getProperties("absent", file.getName()));
        } finally {
            file.delete();
        }
        try {
            PropertiesUtil.getProperties("name", "absent.properties");
            throw new AssertionError("an absent file must throw");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void propertiesLoadFromAClasspathRootWithASpace() throws Exception {
        File dir = Files.createTempDirectory("class path").toFile();
        File file = new File(dir, "util-test.properties");
        Files.write(file.toPath(), "name=value\n".getBytes(StandardCharsets.ISO_8859_1));
        URL[] urls = { dir.toURI().toURL(), PropertiesUtil.class.getProtectionDomain().getCodeSource().getLocation(),
                Logger.class.getProtectionDomain().getCodeSource().getLocation() };
        // A fresh loader whose roots are the temp directory plus the locations of PropertiesUtil
        // and log4j's Logger, over the platform loader, so the class is loaded again and resolves
        // "/" to that directory.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Method get = loader.loadClass(PropertiesUtil.class.getName()).getMethod("getProperties", String.class, String.class);
            assertEquals("value", get.invoke(null, "name", file.getName()));
        } finally {
            file.delete();
            dir.delete();
        }
    }
}
