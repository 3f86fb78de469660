package ixleNia.genGate;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * Server of genGate: accepts clients on a port and relays each one to the target server.
 */
public class ProtocolGroup
	extends ThreadGroup
{
	/** Logger (check its flags before use it). */
	private final Logger m_rLogger;

	/** Socket that clients connect to. */
	private final ServerSocket m_rServerSocket;

	/** Target server. */
	private final String m_strServerName;
	private final int m_iServerPort;

	/** Thread that accepts clients. */
	private final Thread m_rAcceptThread;

	/** Open client and target sockets. */
	private final Set<Socket> m_rSockets = new HashSet<Socket>();

	/**
	 * Opens the port and starts accepting clients.
	 * 
	 * @param iMaxPriority		highest priority of my threads.
	 * @exception IOException, if the port can't be opened.
	 */
	public ProtocolGroup(ThreadGroup rParent, String strName, int iMaxPriority, Logger rLogger,
		int iPort, String strServerName, int iServerPort)
		throws IOException
	{
		super(rParent,strName);
		setMaxPriority(iMaxPriority);
		m_rLogger = rLogger;
		m_strServerName = strServerName;
		m_iServerPort = iServerPort;
		m_rServerSocket = new ServerSocket(iPort);
		m_rAcceptThread = new Thread(this,this::accept,"accept");
		m_rAcceptThread.start();
	}

	/** Accepts clients until the server socket is closed. */
	private void accept()
	{
		try
		{
			while (true)
			{
				Socket rClient = m_rServerSocket.accept();
				if (m_rLogger.module)
				{
					m_rLogger.module(this,"accepted "+rClient.getRemoteSocketAddress());
				}
				new Thread(this,() -> relay(rClient),"relay").start();
			}
		}
		catch (IOException rE)
		{
			if (m_rLogger.module)
			{
				m_rLogger.module(this,"accept ended: "+rE);
			}
		}
	}

	/** Connects rClient to the target and copies both ways; then closes both. */
	private void relay(Socket rClient)
	{
		Socket rTarget = new Socket();
		try
		{
			if (open(rClient) && open(rTarget))
			{
				rTarget.connect(new InetSocketAddress(m_strServerName,m_iServerPort));
				new Thread(this,() -> copy(rTarget,rClient),"relay").start();
				copy(rClient,rTarget);
			}
		}
		catch (IOException rE)
		{
			if (m_rLogger.module)
			{
				m_rLogger.module(this,"target "+m_strServerName+":"+m_iServerPort+" failed: "+rE);
			}
		}
		finally
		{
			close(rClient);
			close(rTarget);
		}
	}

	/** Copies rFrom to rTo until either ends or fails; then closes both. */
	private void copy(Socket rFrom, Socket rTo)
	{
		try
		{
			rFrom.getInputStream().transferTo(rTo.getOutputStream());
		}
		catch (IOException rE)
		{
			if (m_rLogger.module)
			{
				m_rLogger.module(this,"relay failed: "+rE);
			}
		}
		close(rFrom);
		close(rTo);
	}

	/** Adds rSocket to the open ones; false (and closes it) once I am shut down. */
	private synchronized boolean open(Socket rSocket)
	{
		if (m_rServerSocket.isClosed())
		{
			quiet(rSocket);
			return false;
		}
		return m_rSockets.add(rSocket);
	}

	/** Closes an open socket. */
	private synchronized void close(Socket rSocket)
	{
		if (m_rSockets.remove(rSocket) && m_rLogger.module)
		{
			m_rLogger.module(this,"closed "+rSocket);
		}
		quiet(rSocket);
	}

	/** Closes, ignoring failure. */
	private static void quiet(Closeable rCloseable)
	{
		try
		{
			rCloseable.close();
		}
		catch (IOException rE)
		{
			// closed anyway.
		}
	}

	/** Shuts down: closes the server socket and every open connection. */
	public void _ProtocolGroup()
	{
		synchronized (this)
		{
			quiet(m_rServerSocket);
			for (Socket rSocket : m_rSockets)
			{
				quiet(rSocket);
			}
			m_rSockets.clear();
		}
		// the port is free only once the accept thread has left accept(); a thread ending
		// locks this group, so it's joined outside the lock.
		try
		{
			m_rAcceptThread.join();
		}
		catch (InterruptedException rE)
		{
			Thread.currentThread().interrupt();
		}
	}

} /* ProtocolGroup */
