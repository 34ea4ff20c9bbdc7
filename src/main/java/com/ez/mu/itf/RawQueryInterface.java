/*
 * Declares one remote query call that takes and returns maps of named parameters.
 */
package com.ez.mu.itf;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RawQueryInterface extends Remote {

	public Map<String, Object> query(Map<String, Object> queryParams) throws RemoteException;

}
