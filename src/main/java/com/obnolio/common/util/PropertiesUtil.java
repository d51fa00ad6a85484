/*
 * Reads single values from properties files in the directory at the root of the classpath. Each
 * call builds the path afresh, loads the whole file into a new Properties object and returns one
 * value, so nothing is cached and edits to the file show on the next call.
 */
package com.obnolio.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesUtil {
    private static Logger logger = Logger.getLogger(PropertiesUtil.class);
    public static String getProperties(String key) throws IOException {
        String filePath = null;
        try {
            Properties properties = new Properties();
            // The root comes from getResource("/"), turned into a URI and then a File path, so it
            // must be a directory on disk.
            filePath = new File(URI.create(PropertiesUtil.class.getResource("/").toString())).getPath()+"/key.properties";
            File file = new File(filePath);
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
            // Returns null when the file loads but has no such key.
            return properties.getProperty(key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a missing file is logged with its path and the key; other IOExceptions from
            // load pass up unlogged.
            logger.error("在"+filePath+"里无法找到"+key,e);
            throw e;
        }
    }

    public static String getProperties(String key,String fileName) throws IOException {
        String filePath = null;
        try {
            Properties properties = new Properties();
            // Same lookup as the one-argument form, with fileName resolved against the classpath
            // root.
            filePath = new File(URI.create(PropertiesUtil.class.getResource("/").toString())).getPath()+"/"+fileName;
            File file = new File(filePath);
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
            return properties.getProperty(key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.error("在"+filePath+"里无法找到"+key,e);
            throw e;
        }
    }

    public static void main(String[] args) {
    }
}
