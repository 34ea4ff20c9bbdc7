/*
 * Collects the values that client and server share for analysis requests: reason strings for
 * denials and warnings, the enum keys that address the request and reply EnumMaps, and the result,
 * error and status values sent back.
 */
package com.ez.mu.itf;

public final class RequestConstants {

	//denied reasons
	public final static String DENIED_REASON_NOT_OWNER = "notOwner";
	public static final String PROJECT_NOT_EXIST = "Project not exist";
	public static final String DENIED_REASON_PROJECT_DELETE = "projectWillBeDeleted";
	//warnings for modification
	public final static String PROJECT_ALREADY_EXIST = "project already exist";
	
	/**
	 * These are declared as Object, so they fit as map values but need a cast wherever a String is
	 * required.
	 */
	public static final Object DENIED_REASON_CLIENT_NOT_DEFINED = "client not defined on server";
	public static final Object DENIED_REASON_KIND_USER = "client has user role";
	public static final String DENIED_REASON_CLIENT_OBSOLETE = "client is obsolete";
	public static final String DENIED_REASON_SERVER_OBSOLETE = "server is obsolete";
	public static final String ERROR_REASON_WRONGVERSION = "wrong format version";
	public static final String DENIED_REASON_ANNOTATION_MODIFIED = "annotation is modified by another user";
	public static final String DENIED_REASON_WRONG_LICENCE = "wrong licence for server";
	public static final String DENIED_REASON_SAPCONFIG_DELETE = "sapConfigWillBeDeleted";
	public static final Object DENIED_REASON_ACQUIRE_IN_PROGRESS = "acquireInProgress";
	public static final Object DENIED_REASON_NEW_ANALYSIS = "analysisNotExistInServer";
	public final static String DENIED_REASON_CLIENT_NOT_LICENSED = "Client is not licensed.";
	public static final String DENIED_REASON_LICENSE_VALIDATION_FAILED = "License validation failed.";	
	
	
	/**
	 * Keys of the EnumMap passed to requestAnalysis and getServerWorkspace. Values are typed
	 * Object, so caller and server must agree on the value type for each key.
	 */
	public enum AnalysisRequestKeys {
		ANALYSIS_KEY_REQUEST_TYPE,
		ANALYSIS_KEY_CLIENT_ID,
		ANALYSIS_KEY_PROJECT_NAME,
		ANALYSIS_KEY_RESOURCE_PATH,
		ANALYSIS_KEY_REQUEST_ID,
		ANALYSIS_KEY_INPUTS,
		ANALYSIS_KEY_ANNOTATION_ID,
		ANALYSIS_KEY_IGNORE_WHEN_BUSY,
		ANALYSIS_KEY_CONFIGURATIONID,
		ANALYSIS_KEY_DELETE_PROJECT_CONTENTS,
		ANALYSIS_KEY_PROJECT_DB_SETTINGS,
		ANALYSIS_KEY_LICENSING_INFO
	}

	/**
	 * Keys of the EnumMap that requestAnalysis returns. The request and client id keys repeat
	 * names from AnalysisRequestKeys but are constants of this separate enum, so keys of the two
	 * types cannot be mixed.
	 */
	public enum AnalysisRequestReturnKeys {
		RETURN_KEY_STATUS,
		ANALYSIS_KEY_REQUEST_ID,
		ANALYSIS_KEY_CLIENT_ID,
		RETURN_KEY_ERROR_CODE,
		REFERENCED_REQUEST,
		RETURN_DENIED_REASON,
		RETURN_PROJECT_NAME,
		RETURN_VALUES,
		DATABASE_SETTINGS,
		RETURN_ERROR_REASON, 
		RETURN_OWNER,
		RETURN_HAS_UPDATE_RIGHT,
		PROJECT_DB_SETTINGS
	}

	/**
	 * Result type of changeProjectsOwner and changeClientUpdateRights.
	 */
	public enum ServerRequestResult{
		EXECUTED,
		IN_OTHER_PROCESS,
		ERROR_CORE_EXCEPTION,
		IS_SET_ALREADY,
		INVALID_INPUT
	}

	public enum RequestErrorType {
		ERROR_CORE_EXCEPTION,
		ERROR_CANCELLED_EXCEPTION,
		ERROR_REMOTE_EXCEPTION,
		RESOURCE_NOT_DELETED;
	}

	public enum RequestStatus {
		STATUS_ACTIVE,
		STATUS_PENDING,
		STATUS_DENIED,
		STATUS_ERROR,
		STATUS_CANCELLED
	}

	public enum LicensingInfoKeys {
		LIC_KEY_APPLICATION_ID,//"application ID"
		LIC_KEY_SID,//"session ID"
		LIC_KEY_HARDWAREFINGERPRINT,//"hardware fingerprint"
		LIC_KEY_USERNAME,//"username"
		LIC_KEY_OPERATION_CODE;//"operation code"
	}
	
}
