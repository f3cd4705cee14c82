package net.x2o.videojoga;

import java.io.IOException;

/**
 * Accepts incoming connections and hands each accepted socket to a ClientConnection.
 */
class ConnectionAcceptLoop implements Runnable {	
	final ConnectionServer owner;
	
	ConnectionAcceptLoop(ConnectionServer owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			// The loop has no exit other than an exception from accept.
			while (true) {
				// Each accepted socket goes straight into a new ClientConnection.
				new ClientConnection(owner, owner.serverSocket.accept());
			}
		} catch (IOException ex) {
			// Thrown when the server socket gets closed
		}
	}
}
