/*
 * Reads a class-path properties resource through one shared instance. A missing resource gives an
 * empty Properties, and a read error is logged, so callers get a possibly partial Properties
 * instead of an exception.
 */
package com.belnotec.rgs.client.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigLoader {

	private static final Logger logger = Logger.getLogger(ConfigLoader.class);

	private static final ConfigLoader instance = new ConfigLoader();

	public static ConfigLoader getInstance() {
		return instance;
	}

	/**
	 * the class-path resource's properties, empty when it is missing
	 */
	public Properties getProperties(String path) {
		Properties properties = new Properties();
		// Class.getResourceAsStream resolves a path without a leading slash against this class's
		// package. A path starting with "/" resolves from the class-path root.
		InputStream in = ConfigLoader.class.getResourceAsStream(path);
		try {
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			logger.error("can not load " + path, e);
		}
		return properties;
	}
}
