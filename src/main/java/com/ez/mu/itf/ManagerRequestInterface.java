package com.ez.mu.itf;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Inherits every RequestAnalysisInterface method, so an implementation must serve both sets; the
 * management calls below report outcomes as ServerRequestResult values.
 */
public interface ManagerRequestInterface extends RequestAnalysisInterface {
			
	/**
	 * Hides the inherited RequestAnalysisInterface.RMISERVER_ALIAS: read through this interface it
	 * gives "ProjectManager", through the parent "SharedProject".
	 */
	public static final String RMISERVER_ALIAS = "ProjectManager";

	/**
	 * Gets the information about shared projects from the server.
	 * @return a map with project details.
	 * @throws RemoteException
	 */
	public abstract Map<String, Map> getProjectsFromServer() throws RemoteException;

	/**
	 * Get the IP of active clients
	 * @throws RemoteException
	 */
	List<String> getActiveClients()throws RemoteException;

	/**
	 * Modify the owner of a project
	 * @param client the client requesting the change
	 * @param project project name that shall be changed
	 * @param owner the new owner
	 */
	RequestConstants.ServerRequestResult changeProjectsOwner(String client, String project, String owner)throws RemoteException;

	/**
	 * Change the Rights to update reference projects
	 * @param client the client which rights shall be modified
	 * @param rights the new update rights of the client
	 * @throws RemoteException
	 */
	RequestConstants.ServerRequestResult changeClientUpdateRights(String client, String rights)throws RemoteException;
	
	/**
	 * Gets the information about the server
	 * @return server info
	 * @throws RemoteException
	 */
	ServerInfo getServerInfo()throws RemoteException;

	void reloadClientsRights()throws RemoteException;
}
