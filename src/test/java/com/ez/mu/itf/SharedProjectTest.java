/*
 * Starts a SharedProjectServer for each test on a free local port and reaches it only through the
 * RMI registry. The server's workspace is a temporary folder holding one project folder, p1, and a
 * copy of the database settings file. Two Recorder clients, alice and bob, register before each
 * test, so the notifications they collect can be compared with exact expected strings. The tests
 * check the answers of the analysis, manager, server info and raw query calls, and that stopping
 * the server takes both aliases out of the registry.
 */
package com.ez.mu.itf;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.ez.mu.itf.RequestConstants.*;
import com.ez.mu.stub.SharedProjectServer;

/**
 * Runs each job of the library against the stand-in server, reached only through the registry.
 */
public class SharedProjectTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards; it serves as the
	 * server's workspace.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Registry registry;
	private RequestAnalysisInterface server;
	private ManagerRequestInterface manager;
	/**
	 * Their names double as IPs, the key under which the server keeps its clients.
	 */
	private Recorder alice, bob;

	/** A client that records its notifications as "TYPE object". */
	static class Recorder extends UnicastRemoteObject implements Client {
		final String ip;
		/**
		 * Notifications arrive on RMI threads while the test thread reads the list, hence the
		 * synchronized list.
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		Recorder(String ip) throws RemoteException {
			this.ip = ip;
		}

		/**
		 * Fixed strings; the server reads the workspace and version only to print them when the
		 * client registers.
		 */
		public String getWorkspace() { return "test"; }
		public String getIP() { return ip; }
		public String getClientVersion() { return "test"; }
		public String getServerMinimVersion() { return "test"; }
		/**
		 * Builds each entry from the enum name and the object's toString, so a null object gives
		 * for example "CLIENT_HAS_UPDATE_RIGHTS null".
		 */
		public void notification(NotificationType type, Object object) { seen.add(type + " " + object); }
	}

	@Before
	public void start() throws Exception {
		// Set before any object is exported in this test, so the stubs of the server and of the
		// recorders point at localhost.
		System.setProperty("java.rmi.server.hostname", "localhost");
		// The server treats each sub-folder of its workspace as a project, so p1 is the only
		// project.
		new File(folder.getRoot(), "p1").mkdir();
		// getDatabaseSettings reads this copy; the source path is relative to the working
		// directory, and Files.copy throws if the source is missing.
		Files.copy(new File("stubs/workspace", DatabaseConstants.dbFileName).toPath(), folder.getRoot().toPath().resolve(DatabaseConstants.dbFileName));
		int port;
		// Binding to port 0 lets the system pick a free port, which is released again so the
		// registry can take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// main creates the registry on that port, binds both aliases and returns at once.
		SharedProjectServer.main(new String[] { String.valueOf(port), folder.getRoot().getPath() });
		registry = LocateRegistry.getRegistry("localhost", port);
		server = (RequestAnalysisInterface) registry.lookup(RequestAnalysisInterface.RMISERVER_ALIAS);
		manager = (ManagerRequestInterface) registry.lookup(ManagerRequestInterface.RMISERVER_ALIAS);
		// Both recorders register before any test body runs, so each sees every notification
		// addressed to its name.
		server.isAlive(alice = new Recorder("alice"));
		server.isAlive(bob = new Recorder("bob"));
	}

	@Test
	public void analysisRequestsAreDeniedAsNoClientIsLicensed() throws Exception {
		EnumMap<AnalysisRequestKeys, Object> request = new EnumMap<>(AnalysisRequestKeys.class);
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_CLIENT_ID, "alice");
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_REQUEST_ID, 7);
		request.put(AnalysisRequestKeys.ANALYSIS_KEY_PROJECT_NAME, "p1");
		EnumMap<AnalysisRequestReturnKeys, Object> answer = server.requestAnalysis(true, request);
		// EnumMap prints in the declaration order of AnalysisRequestReturnKeys, not in insertion
		// order, so this string also fixes that order.
		assertEquals("{RETURN_KEY_STATUS=STATUS_DENIED, ANALYSIS_KEY_REQUEST_ID=7, ANALYSIS_KEY_CLIENT_ID=alice, "
				+ "RETURN_DENIED_REASON=" + RequestConstants.DENIED_REASON_CLIENT_NOT_LICENSED + ", RETURN_PROJECT_NAME=p1}", answer.toString());
		// The non-waiting call returns the same denial and also sends it to alice as
		// REQUEST_DENIED. The waiting call sent nothing, so alice holds exactly one entry.
		assertEquals(answer, server.requestAnalysis(false, request));
		assertEquals(Arrays.asList("REQUEST_DENIED " + answer), alice.seen);
		assertFalse(server.checkClient(alice));
	}

	@Test
	public void ownerChangesNotifyOldAndNewOwner() throws Exception {
		// p1 is the only sub-folder, so "missing" is rejected, and so is an empty owner.
		assertEquals(ServerRequestResult.INVALID_INPUT, manager.changeProjectsOwner("alice", "missing", "alice"));
		assertEquals(ServerRequestResult.INVALID_INPUT, manager.changeProjectsOwner("alice", "p1", ""));
		// The first owner has no predecessor, so only alice is told she is the new owner; the
		// repeat below changes nothing and notifies no one.
		assertEquals(ServerRequestResult.EXECUTED, manager.changeProjectsOwner("alice", "p1", "alice"));
		assertEquals(ServerRequestResult.IS_SET_ALREADY, manager.changeProjectsOwner("alice", "p1", "alice"));
		// Handing over tells alice she lost p1 and tells bob he got it, which gives alice's list
		// its order.
		assertEquals(ServerRequestResult.EXECUTED, manager.changeProjectsOwner("alice", "p1", "bob"));
		assertEquals(Arrays.asList("PROJECT_NEW_OWNER p1", "PROJECT_OLD_OWNER p1"), alice.seen);
		assertEquals(Arrays.asList("PROJECT_NEW_OWNER p1"), bob.seen);
		assertEquals("{p1={RETURN_OWNER=bob}}", manager.getProjectsFromServer().toString());
		// deleteLocal drops the owner only when it matches the given client's IP; bob owns p1, so
		// the project is left with no owner.
		manager.deleteLocal(bob, "p1");
		assertEquals("{p1={}}", manager.getProjectsFromServer().toString());
	}

	@Test
	public void updateRightsAreNotifiedAndReloaded() throws Exception {
		// Empty rights are rejected, and any value other than "true" counts as losing update
		// rights, as for bob.
		assertEquals(ServerRequestResult.INVALID_INPUT, manager.changeClientUpdateRights("alice", ""));
		assertEquals(ServerRequestResult.EXECUTED, manager.changeClientUpdateRights("alice", "true"));
		assertEquals(ServerRequestResult.IS_SET_ALREADY, manager.changeClientUpdateRights("alice", "true"));
		assertEquals(ServerRequestResult.EXECUTED, manager.changeClientUpdateRights("bob", "false"));
		// Reloading sends each stored right again, so alice and bob each hold their notification
		// twice, once from the change and once from the reload; the IS_SET_ALREADY call adds none.
		manager.reloadClientsRights();
		assertEquals(Arrays.asList("CLIENT_HAS_UPDATE_RIGHTS null", "CLIENT_HAS_UPDATE_RIGHTS null"), alice.seen);
		assertEquals(Arrays.asList("CLIENT_LOST_UPDATE_RIGHTS null", "CLIENT_LOST_UPDATE_RIGHTS null"), bob.seen);
	}

	@Test
	public void serverInfoListsActiveClients() throws Exception {
		// Removing bob leaves alice as the one active client, seen both through the server info
		// and directly.
		server.isDead(bob);
		assertEquals(Arrays.asList("alice"), manager.getServerInfo().getClientsOnServer());
		assertEquals(Arrays.asList("alice"), manager.getActiveClients());
	}

	@Test
	public void workspaceGivesDatabaseSettingsAndConnectionFile() throws Exception {
		// An empty request is accepted; the answer holds the workspace's absolute path and a
		// licence status of false.
		Map<String, Object> answer = server.getServerWorkspace(false, new EnumMap<>(AnalysisRequestKeys.class));
		assertEquals(folder.getRoot().getAbsolutePath(), answer.get(RequestAnalysisInterface.SERVER_WORKSPACE_KEY));
		assertEquals(false, answer.get(RequestAnalysisInterface.LICENSE_STATUS_KEY));
		// The copied settings file must set the database server IP to localhost.
		assertEquals("localhost", server.getDatabaseSettings().getProperty(DatabaseConstants.DATABASE_SERVER_IP));
		// checkConnectionFile only tests that the file exists.
		assertTrue(server.checkConnectionFile(new File(folder.getRoot(), DatabaseConstants.dbFileName)));
		assertFalse(server.checkConnectionFile(new File(folder.getRoot(), "missing")));
	}

	@Test
	public void rawQueryAnswersWhatTheDumpHolds() throws Exception {
		// dumpServer returns a HashMap, so it is copied into a TreeMap to make the key order
		// stable; both value sets are already sorted.
		assertEquals("{clients=[alice, bob], projects=[p1]}", new TreeMap<>(server.dumpServer()).toString());
		Map<String, Object> params = new HashMap<>();
		params.put("projects", null);
		params.put("unknown", null);
		// query keeps only the dump keys that also appear among the parameters, so "unknown" is
		// dropped and the null values play no part.
		assertEquals("{projects=[p1]}", ((RawQueryInterface) server).query(params).toString());
	}

	@Test(expected = RemoteException.class)
	public void stopServerUnbindsBothNames() throws Exception {
		// stopServer also unexports the registry, so this lookup cannot reach it and fails with a
		// RemoteException. A NotBoundException would not match, because it is not a
		// RemoteException.
		server.stopServer();
		registry.lookup(ManagerRequestInterface.RMISERVER_ALIAS);
	}
}
