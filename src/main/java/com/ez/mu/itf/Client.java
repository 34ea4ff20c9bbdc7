package com.ez.mu.itf;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every method declares RemoteException, as RMI requires, so callers must expect a network failure
 * on any call.
 */
public interface Client extends Remote {

	String RMI_CLIENT_CALLBACK_ALIAS = "clientCallbackServer";
	
	/**
	 * returns the workspace from which the client connected to RMIServer
	 */
	public String getWorkspace() throws RemoteException;
	
	/**
	 * Gets the IP address of the client.
	 * @return the IP address of the client.
	 * @throws RemoteException
	 */
	public String getIP() throws RemoteException;

	/**
	 * returns the version of the client
	 * @return version
	 * @throws RemoteException
	 */
	public String getClientVersion() throws RemoteException;

	/**
	 * Throws a notification to the client about the status of his request.
	 * @param notification
	 * @param object additional data for the notification
	 * @throws RemoteException
	 */
	public void notification(NotificationType notification, Object object) throws RemoteException;

	String getServerMinimVersion() throws RemoteException;

	/**
	 * Sent across RMI, where enum constants are serialized by name: renaming one, or adding one an
	 * older peer lacks, makes that peer fail to read it.
	 */
	public static enum NotificationType {
		REQUEST_EXECUTED,
		REQUEST_DENIED,
		PROJECT_WAS_DELETED,
		PROJECT_BUILD_STARTED,
		PROJECT_BUILD_FINISHED,
		PROJECT_CLEAN_FINISHED,
		PROJECT_BUILD_CANCELLED,
		PROJECT_OLD_OWNER,
		PROJECT_NEW_OWNER,
		CLIENT_HAS_UPDATE_RIGHTS,
		CLIENT_LOST_UPDATE_RIGHTS,
		SAPCONFIGURATION_UPDATED,
		SAPCONFIGURATION_DELETED,
		CHANGE_DB_SETTINGS;
	}

}
