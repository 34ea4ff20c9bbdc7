package com.ez.mu.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import com.ez.mu.itf.Client;
import com.ez.mu.itf.Client.NotificationType;
import com.ez.mu.itf.DatabaseConstants;
import com.ez.mu.itf.ManagerRequestInterface;
import com.ez.mu.itf.RawQueryInterface;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.ServerRequestResult;
import com.ez.mu.itf.ServerInfo;

/**
 * Stand-in for the shared-project server, which can't be had here. It analyses, builds and licenses
 * nothing: it keeps its clients, owners and update rights in memory, and reads its projects (the
 * sub-folders) and database settings from its workspace folder.
 */
public class SharedProjectServer extends UnicastRemoteObject implements ManagerRequestInterface, ServerInfo, RawQueryInterface {

	private final File workspace;
	private final Registry registry;
	/** Alive clients by IP; project owners by project; update rights by client. */
	private final Map<String, Client> clients = new ConcurrentHashMap<>();
	private final Map<String, String> owners = new ConcurrentHashMap<>();
	private final Map<String, String> rights = new ConcurrentHashMap<>();

	/**
	 * Binds the server under both aliases in the given registry.
	 */
	public SharedProjectServer(File workspace, Registry registry) throws RemoteException {
		this.workspace = workspace;
		this.registry = registry;
		registry.rebind(RequestAnalysisInterface.RMISERVER_ALIAS, this);
		registry.rebind(ManagerRequestInterface.RMISERVER_ALIAS, this);
	}

	/**
	 * Starts the server: arguments are the registry port (1099) and the workspace (stubs/workspace).
	 */
	public static void main(String[] args) throws RemoteException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
		File workspace = new File(args.length > 1 ? args[1] : "stubs/workspace");
		new SharedProjectServer(workspace, LocateRegistry.createRegistry(port));
		System.out.println("Serving " + RequestAnalysisInterface.RMISERVER_ALIAS + " and " + ManagerRequestInterface.RMISERVER_ALIAS
				+ " on port " + port + " from " + workspace.getAbsolutePath());
	}

	private Set<String> projects() {
		Set<String> names = new TreeSet<>();
		File[] folders = workspace.listFiles(File::isDirectory);
		for (File folder : folders == null ? new File[0] : folders) {
			names.add(folder.getName());
		}
		return names;
	}

	/** Notifies the client of that IP, when it is alive. */
	private void notify(String ip, NotificationType type, Object object) throws RemoteException {
		Client client = ip == null ? null : clients.get(ip);
		if (client != null) {
			client.notification(type, object);
		}
	}

	private void notifyRights(String client, String rights) throws RemoteException {
		notify(client, "true".equals(rights) ? NotificationType.CLIENT_HAS_UPDATE_RIGHTS : NotificationType.CLIENT_LOST_UPDATE_RIGHTS, null);
	}

	@Override
	public EnumMap<AnalysisRequestReturnKeys, Object> requestAnalysis(boolean waitForResult, EnumMap<AnalysisRequestKeys, Object> requestValues) throws RemoteException {
		EnumMap<AnalysisRequestReturnKeys, Object> result = new EnumMap<>(AnalysisRequestReturnKeys.class);
		result.put(AnalysisRequestReturnKeys.ANALYSIS_KEY_REQUEST_ID, requestValues.get(AnalysisRequestKeys.ANALYSIS_KEY_REQUEST_ID));
		result.put(AnalysisRequestReturnKeys.ANALYSIS_KEY_CLIENT_ID, requestValues.get(AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID));
		result.put(AnalysisRequestReturnKeys.RETURN_PROJECT_NAME, requestValues.get(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME));
		result.put(AnalysisRequestReturnKeys.RETURN_KEY_STATUS, RequestConstants.RequestStatus.STATUS_DENIED);
		result.put(AnalysisRequestReturnKeys.RETURN_DENIED_REASON, RequestConstants.DENIED_REASON_CLIENT_NOT_LICENSED);
		if (!waitForResult) {
			notify((String) requestValues.get(AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID), NotificationType.REQUEST_DENIED, result);
		}
		return result;
	}

	@Override
	public void stopServer() throws RemoteException {
		try {
			registry.unbind(RequestAnalysisInterface.RMISERVER_ALIAS);
			registry.unbind(ManagerRequestInterface.RMISERVER_ALIAS);
		} catch (NotBoundException e) {
			throw new RemoteException("Server is not bound", e);
		}
		unexportObject(this, true);
		unexportObject(registry, true);
	}

	@Override
	public Map<String, Object> getServerWorkspace(boolean reconnect, EnumMap<AnalysisRequestKeys, Object> inputValues) throws RemoteException {
		Map<String, Object> result = new HashMap<>();
		result.put(SERVER_WORKSPACE_KEY, workspace.getAbsolutePath());
		result.put(LICENSE_STATUS_KEY, false);
		return result;
	}

	@Override
	public void isAlive(Client client) throws RemoteException {
		String ip = client.getIP();
		clients.put(ip, client);
		System.out.println("Client alive: " + ip + ", workspace " + client.getWorkspace() + ", version " + client.getClientVersion());
	}

	@Override
	public void isDead(Client client) throws RemoteException {
		clients.remove(client.getIP());
	}

	@Override
	public Map<String, Set<String>> dumpServer() throws RemoteException {
		Map<String, Set<String>> dump = new HashMap<>();
		dump.put("clients", new TreeSet<>(clients.keySet()));
		dump.put("projects", projects());
		return dump;
	}

	@Override
	public boolean checkConnectionFile(File file) throws RemoteException {
		return file.exists();
	}

	@Override
	public void deleteLocal(Client client, String projectId) throws RemoteException {
		owners.remove(projectId, client.getIP());
	}

	@Override
	public Properties getDatabaseSettings() throws RemoteException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(workspace, DatabaseConstants.dbFileName))) {
			settings.load(in);
		} catch (IOException e) {
			throw new RemoteException("Cannot read " + DatabaseConstants.dbFileName, e);
		}
		return settings;
	}

	@Override
	public boolean checkClient(Client client) throws Exception {
		return false;
	}

	@Override
	public Map<String, Map> getProjectsFromServer() throws RemoteException {
		Map<String, Map> result = new HashMap<>();
		for (String project : projects()) {
			Map<AnalysisRequestReturnKeys, Object> details = new EnumMap<>(AnalysisRequestReturnKeys.class);
			String owner = owners.get(project);
			if (owner != null) {
				details.put(AnalysisRequestReturnKeys.RETURN_OWNER, owner);
			}
			result.put(project, details);
		}
		return result;
	}

	@Override
	public List<String> getActiveClients() throws RemoteException {
		return new ArrayList<>(clients.keySet());
	}

	@Override
	public ServerRequestResult changeProjectsOwner(String client, String project, String owner) throws RemoteException {
		if (!projects().contains(project) || owner == null || owner.isEmpty()) {
			return ServerRequestResult.INVALID_INPUT;
		}
		if (owner.equals(owners.get(project))) {
			return ServerRequestResult.IS_SET_ALREADY;
		}
		notify(owners.put(project, owner), NotificationType.PROJECT_OLD_OWNER, project);
		notify(owner, NotificationType.PROJECT_NEW_OWNER, project);
		return ServerRequestResult.EXECUTED;
	}

	@Override
	public ServerRequestResult changeClientUpdateRights(String client, String rights) throws RemoteException {
		if (rights == null || rights.isEmpty()) {
			return ServerRequestResult.INVALID_INPUT;
		}
		if (rights.equals(this.rights.put(client, rights))) {
			return ServerRequestResult.IS_SET_ALREADY;
		}
		notifyRights(client, rights);
		return ServerRequestResult.EXECUTED;
	}

	@Override
	public ServerInfo getServerInfo() throws RemoteException {
		return this;
	}

	@Override
	public void reloadClientsRights() throws RemoteException {
		for (Map.Entry<String, String> entry : rights.entrySet()) {
			notifyRights(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public String getServerVersion() throws RemoteException {
		return "1.0";
	}

	@Override
	public List getClientsOnServer() throws RemoteException {
		return getActiveClients();
	}

	@Override
	public String getMinimClientVersion() throws RemoteException {
		return "1.0";
	}

	@Override
	public Map<String, Object> query(Map<String, Object> queryParams) throws RemoteException {
		Map<String, Object> result = new HashMap<>(dumpServer());
		result.keySet().retainAll(queryParams.keySet());
		return result;
	}

}
