/*
 * Holds shared string constants for database access: the name of a properties file and the key
 * names of the connection settings it holds, which cover server address, type, port, instance,
 * credentials, database name, access and URL.
 */
package com.ez.mu.itf;

public class DatabaseConstants {

	public final static String COPYRIGHT = //
			"\n\nLicensed Materials - Property of Example Corp\n5737-B16\n" + //
					"© Copyright Example Corp. 2003, 2016.\n"+ //
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //
					"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * A bare file name with no directory, so callers decide where it is resolved.
	 */
	public final static String dbFileName = "database.properties";

	/**
	 * Each key is a dotted string, so a properties file line takes the form
	 * database.server.port=value.
	 */
	public final static String DATABASE_SERVER_IP = "database.server.ip";
	public final static String DATABASE_SERVER_TYPE = "database.server.type";
	public final static String DATABASE_SERVER_PORT = "database.server.port";
	public final static String DATABASE_SERVER_INSTANCE = "database.server.instance";
	public final static String DATABASE_PASS = "database.pass";
	public final static String DATABASE_USER = "database.user";
	public final static String DATABASE_NAME = "database.name";
	public final static String DATABASE_ACCESS_RESTICTION = "database.access";
	public final static String DATABASE_URL = "database.url";
	
}
