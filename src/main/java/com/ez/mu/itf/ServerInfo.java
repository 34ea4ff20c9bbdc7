package com.ez.mu.itf;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * getClientsOnServer returns a raw List: the element type is unchecked, so callers casting to
 * String may fail at runtime.
 */
public interface ServerInfo extends Remote {
	
	/**
	 * Get the version of ez-mu server
	 * @throws RemoteException
	 */
	public String getServerVersion() throws RemoteException;

	
	/**
	 * Get the client's IP which are known by this server
	 * @return a list of IP
	 * @throws RemoteException
	 */
	public List getClientsOnServer() throws RemoteException;
	
	/**
	 * Get the minimal version of clients
	 * @return string of minimal client version
	 * @throws RemoteException
	 */
	public String getMinimClientVersion()throws RemoteException;
	
}
