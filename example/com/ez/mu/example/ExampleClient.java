/*
 * Command-line RMI client that looks up the analysis and manager services in a remote registry and
 * exports itself so the server can call it back. It then calls each remote method once in a fixed
 * order and prints every answer. The Client methods above main answer the server's callbacks, and
 * main drives everything else. The local IP from getIP serves as the client id in requests and in
 * the owner and rights calls. The client registers with isAlive before any other call and
 * deregisters with isDead at the end.
 */
package com.ez.mu.example;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.ez.mu.itf.Client;
import com.ez.mu.itf.DatabaseConstants;
import com.ez.mu.itf.ManagerRequestInterface;
import com.ez.mu.itf.RawQueryInterface;
import com.ez.mu.itf.RequestAnalysisInterface;
import com.ez.mu.itf.RequestConstants.AnalysisRequestKeys;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.ServerInfo;

/**
 * Example of the library's use: a client that registers with the shared-project server and runs
 * every job against it, printing each answer.
 * Arguments: host port project [connection file] [stop]
 */
public class ExampleClient extends UnicastRemoteObject implements Client {

	/**
	 * Exports the client, so that the server can call it back.
	 */
	public ExampleClient() throws RemoteException {
	}

	@Override
	public String getWorkspace() throws RemoteException {
		// new File("") resolves against the working directory, so the workspace reported is the
		// folder the JVM was started in.
		return new File("").getAbsolutePath();
	}

	@Override
	public String getIP() throws RemoteException {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// UnknownHostException is not a RemoteException, so it is wrapped to fit the declared
			// throws clause.
			throw new RemoteException("Unknown local host", e);
		}
	}

	@Override
	public String getClientVersion() throws RemoteException {
		return "1.0";
	}

	@Override
	public void notification(NotificationType notification, Object object) throws RemoteException {
		// Runs on an RMI thread, not on main's thread; the outcome of the request sent without
		// waiting is expected to arrive here.
		System.out.println("notification: " + notification + " " + object);
	}

	@Override
	public String getServerMinimVersion() throws RemoteException {
		return "1.0";
	}

	/**
	 * Runs every job once against the server, in order.
	 */
	public static void main(String[] args) throws Exception {
		// Host is args[0] and port args[1]; fewer than three arguments throw
		// ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
		// getRegistry makes no connection, so an unreachable host first fails at the lookup below.
		Registry registry = LocateRegistry.getRegistry(args[0], Integer.parseInt(args[1]));
		String project = args[2];
		// The flag counts only as the last argument after the three required ones, and it shifts
		// where a connection file may be. "h 1099 p stop" gives stop and no file, "h 1099 p c.txt"
		// gives the file c.txt, and "h 1099 p stop stop" gives stop with a file named stop.
		boolean stop = args.length > 3 && "stop".equals(args[args.length - 1]);
		String connectionFile = args.length > (stop ? 4 : 3) ? args[3] : null;

		// Each lookup throws NotBoundException if the alias is not bound, and the cast fails if
		// the bound object does not implement that interface.
		RequestAnalysisInterface server = (RequestAnalysisInterface) registry.lookup(RequestAnalysisInterface.RMISERVER_ALIAS);
		ManagerRequestInterface manager = (ManagerRequestInterface) registry.lookup(ManagerRequestInterface.RMISERVER_ALIAS);
		// From here the exported client keeps the RMI runtime alive until it is unexported at the
		// end of main.
		ExampleClient client = new ExampleClient();
		String ip = client.getIP();
		server.isAlive(client);
		System.out.println("isAlive: registered as " + ip);

		// One request map is reused: the client id and project stay, and the request id is
		// overwritten before each analysis request.
		EnumMap<AnalysisRequestKeys, Object> request = new EnumMap<>(AnalysisRequestKeys.class);
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID, ip);
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, project);
		System.out.println("getServerWorkspace: " + server.getServerWorkspace(false, request));
		Properties db = server.getDatabaseSettings();
		for (String key : new String[] { DatabaseConstants.DATABASE_SERVER_IP, DatabaseConstants.DATABASE_SERVER_TYPE,
				DatabaseConstants.DATABASE_SERVER_PORT, DatabaseConstants.DATABASE_SERVER_INSTANCE, DatabaseConstants.DATABASE_PASS,
				DatabaseConstants.DATABASE_USER, DatabaseConstants.DATABASE_NAME, DatabaseConstants.DATABASE_ACCESS_RESTICTION,
				DatabaseConstants.DATABASE_URL }) {
			// Keys that the settings lack print as null, since getProperty returns null for them.
			System.out.println("getDatabaseSettings: " + key + " = " + db.getProperty(key));
		}
		if (connectionFile != null) {
			System.out.println("checkConnectionFile " + connectionFile + ": " + server.checkConnectionFile(new File(connectionFile)));
		}
		System.out.println("checkClient: " + server.checkClient(client));

		request.put(AnalysisRequestKeys.ANALYSIS_KEY_REQUEST_ID, 1);
		// With waitForResult true the answer comes back as the return value; the status or reason
		// prints as null if the answer leaves it out.
		EnumMap<AnalysisRequestReturnKeys, Object> answer = server.requestAnalysis(true, request);
		System.out.println("requestAnalysis (waiting): " + answer.get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS) + ", "
				+ answer.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON));
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_REQUEST_ID, 2);
		// With waitForResult false the return value is ignored; anything the server sends for this
		// request arrives through notification.
		server.requestAnalysis(false, request);
		System.out.println("requestAnalysis (not waiting): answered by notification");

		System.out.println("getProjectsFromServer: " + manager.getProjectsFromServer());
		// This client's IP is both the requesting client and the new owner of the project.
		System.out.println("changeProjectsOwner: " + manager.changeProjectsOwner(ip, project, ip));
		// Update rights are passed as the string "true", not as a boolean.
		System.out.println("changeClientUpdateRights: " + manager.changeClientUpdateRights(ip, "true"));
		manager.reloadClientsRights();
		System.out.println("reloadClientsRights: done");
		ServerInfo info = manager.getServerInfo();
		System.out.println("getServerInfo: version " + info.getServerVersion() + ", clients " + info.getClientsOnServer()
				+ ", minimal client version " + info.getMinimClientVersion());
		System.out.println("getActiveClients: " + manager.getActiveClients());
		// The keys pick what to query and carry null values, which HashMap allows.
		Map<String, Object> query = new HashMap<>();
		query.put("projects", null);
		query.put("clients", null);
		// The cast works only if the object bound under the manager alias also implements
		// RawQueryInterface, since the RMI stub carries the remote interfaces of the exported
		// object.
		System.out.println("query: " + ((RawQueryInterface) manager).query(query));
		System.out.println("dumpServer: " + manager.dumpServer());
		manager.deleteLocal(client, project);
		System.out.println("deleteLocal: done");

		// Deregistering comes after every call that names this client.
		server.isDead(client);
		System.out.println("isDead: done");
		if (stop) {
			server.stopServer();
			System.out.println("stopServer: done");
		}
		// Forced unexport removes the client from the RMI runtime even if a callback is in
		// progress, which lets the JVM exit once main returns.
		UnicastRemoteObject.unexportObject(client, true);
	}

}
