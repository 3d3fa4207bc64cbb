package com.belnotec.rgs.client.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigLoader {

	private static final Logger logger = Logger.getLogger(ConfigLoader.class);

	private static final ConfigLoader instance = new ConfigLoader();

	// loaded properties, by class-path resource path
	private final Map<String, Properties> propertiesMap = new HashMap<String, Properties>();

	public static ConfigLoader getInstance() {
		return instance;
	}

	public synchronized Properties getProperties(String path) {
		Properties properties = propertiesMap.get(path);
		if (properties == null) {
			properties = new Properties();
			InputStream in = ConfigLoader.class.getResourceAsStream(path);
			try {
				if (in != null) {
					properties.load(in);
					in.close();
				}
			} catch (IOException e) {
				logger.error("can not load " + path, e);
			}
			propertiesMap.put(path, properties);
		}
		return properties;
	}
}
