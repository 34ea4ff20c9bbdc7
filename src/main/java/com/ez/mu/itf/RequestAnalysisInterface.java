package com.ez.mu.itf;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * checkClient declares Exception, which RMI accepts as a superclass of RemoteException, so its
 * callers must catch Exception.
 */
public interface RequestAnalysisInterface extends Remote {

	public static final String RMISERVER_ALIAS = "SharedProject";
	public static final String LICENSE_STATUS_KEY = "license status key";
	public static final String SERVER_WORKSPACE_KEY = "server workspace key";

	/**
	 * Inputs requests for shared projects. 
	 * @param waitForResult whether the call waits for the result of the request
	 * @param requestValues the values describing the request
	 * @return the values describing the outcome of the request
	 * @throws RemoteException
	 */
	public abstract EnumMap<RequestConstants.AnalysisRequestReturnKeys, Object> requestAnalysis(boolean waitForResult, EnumMap<RequestConstants.AnalysisRequestKeys, Object> requestValues) throws RemoteException;
	
	/**
	 * Stops the server
	 * @throws RemoteException
	 */
	public abstract void stopServer() throws RemoteException;

	/**
	 * Returns the workspace of the server.
	 * @param reconnect whether the client is reconnecting
	 * @param inputValues the values describing the request
	 * @return returns the workspace information
	 * @throws RemoteException
	 */
	public Map<String, Object> getServerWorkspace(boolean reconnect, EnumMap<RequestConstants.AnalysisRequestKeys, Object> inputValues)throws RemoteException;

	/**
	 * Client extends Remote, so an exported client arrives here as a stub, and server calls on it
	 * go back over the network.
	 */
	public void isAlive(Client client) throws RemoteException;

	public void isDead(Client client) throws RemoteException;

	public Map<String, Set<String>> dumpServer() throws RemoteException;

	/**
	 * A File is serialized as its path, which the server resolves on its own file system, not the
	 * client's.
	 */
	public boolean checkConnectionFile(File file) throws RemoteException;

	/**
	 * Notification to server that client deleted a project
	 * @param projectId the id of the project
	 */
	public void deleteLocal(Client client, String projectId)throws RemoteException;

	public Properties getDatabaseSettings()throws RemoteException;

	/**
	 * Checks if a client is licensed 
	 * @throws Exception 
	 */
	public boolean checkClient(Client client) throws Exception;

}
