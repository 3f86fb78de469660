/*
 * Exercises the gate the way the module server drives it: each test sets the two system
 * properties, builds a module through init and calls moduleDone when finished. Clients are plain
 * loopback sockets, and targets are echo servers, so any bytes that come back prove a full relay
 * through the gate. The property test checks the exact error message for each bad setting, and the
 * relay tests check what clients see once a target fails or the gate shuts down.
 */
package ixleNia.genGate;

import static org.junit.Assert.*;

import ixleNia.genGate.unit.Version;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Tests of genGate through ModuleImpl, as the module server calls it.
 */
public class ModuleImplTest
{
	/** Sets both properties (null clears one) and inits a new module. */
	private static ModuleImpl init(String strPort, String strTarget)
		throws Exception
	{
		setProperty("ixleNia.genGate.port",strPort);
		setProperty("ixleNia.genGate.target",strTarget);
		ModuleImpl rModule = new ModuleImpl();
		// The lambda serves as the Supervisor, whose only member is getLog; Use is passed as null.
		rModule.moduleInit(() -> java.util.logging.Logger.getLogger("test"),null);
		return rModule;
	}

	private static void setProperty(String strName, String strValue)
	{
		if (strValue == null)
		{
			System.clearProperty(strName);
		}
		else
		{
			System.setProperty(strName,strValue);
		}
	}

	/** A port that nothing listens on. */
	private static int freePort()
		throws IOException
	{
		// Port 0 lets the system choose a free port; try-with-resources closes it on return, so
		// the caller can bind that port again.
		try (ServerSocket rSocket = new ServerSocket(0))
		{
			return rSocket.getLocalPort();
		}
	}

	/** Starts a loopback target that echoes each client's bytes. */
	private static ServerSocket echo(int iPort)
		throws IOException
	{
		ServerSocket rServer = new ServerSocket(iPort);
		Thread rThread = new Thread(() ->
		{
			try
			{
				while (true)
				{
					// One echo thread per accepted client lets the two clients of the relay test
					// be served at the same time.
					Socket rSocket = rServer.accept();
					Thread rEcho = new Thread(() ->
					{
						try
						{
							// Echoes until the client's input ends; closing then hands the client
							// an end of stream.
							rSocket.getInputStream().transferTo(rSocket.getOutputStream());
							rSocket.close();
						}
						catch (IOException rE)
						{
							// client gone.
						}
					});
					rEcho.setDaemon(true);
					rEcho.start();
				}
			}
			catch (IOException rE)
			{
				// target closed.
			}
		});
		// Daemon threads still blocked in accept do not keep the JVM alive after the tests end.
		rThread.setDaemon(true);
		rThread.start();
		return rServer;
	}

	/** Sends str through rSocket and checks that it comes back. */
	private static void roundTrip(Socket rSocket, String str)
		throws IOException
	{
		rSocket.getOutputStream().write(str.getBytes());
		byte[] ab = new byte[str.length()];
		// readFully keeps reading until the array is full, because the relay may hand the reply
		// over in several chunks.
		new DataInputStream(rSocket.getInputStream()).readFully(ab);
		assertEquals(str,new String(ab));
	}

	private static Socket connect(int iPort)
		throws IOException
	{
		Socket rSocket = new Socket("localhost",iPort);
		// A read that gets no reply within 5000 ms throws instead of hanging the test.
		rSocket.setSoTimeout(5000);
		return rSocket;
	}

	@Test
	public void mainPrintsBanner()
	{
		PrintStream rOut = System.out;
		ByteArrayOutputStream rBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(rBytes));
		try
		{
			ModuleImpl.main(new String[0]);
		}
		finally
		{
			System.setOut(rOut);
		}
		assertTrue(rBytes.toString().contains(org.roblet.Version.mfs_strProduct+"\n"));
		assertTrue(rBytes.toString().contains("Vertreter-Modul"));
	}

	@Test
	public void versionUnit()
		throws Exception
	{
		// Nothing listens on the target port, since this test needs only the unit.
		ModuleImpl rModule = init(""+freePort(),"localhost:"+freePort());
		Version rVersion = (Version)rModule.getUnit4Slot(Version.class,null,null);
		assertEquals("1.3.0",rVersion.getMajor()+"."+rVersion.getMinor()+"."+rVersion.getPatch());
		assertNull(rModule.getUnit4Slot(String.class,null,null));
		// Handing back the unit the module gave yields true; a unit from anywhere else yields
		// false.
		assertTrue(rModule.resetUnit4Slot(rVersion));
		assertFalse(rModule.resetUnit4Slot(new org.roblet.Unit() {}));
		rModule.moduleDone();
	}

	@Test
	public void propertyRules()
	{
		String[][] aastrCases =
		{
			{null,"gw:1235","Missing property 'ixleNia.genGate.port'"},
			{"x","gw:1235","Invalid integer value in property 'ixleNia.genGate.port'"},
			{"0","gw:1235","Invalid integer value in property 'ixleNia.genGate.port'"},
			{"65536","gw:1235","Invalid integer value in property 'ixleNia.genGate.port'"},
			{"4711",null,"Missing property 'ixleNia.genGate.target'"},
			{"4711","gw","Colon is missing in property 'ixleNia.genGate.target'"},
			{"4711","gw:","Port is not a valid integer in property 'ixleNia.genGate.target'"},
			{"4711",":1235","Invalid empty server name in property 'ixleNia.genGate.target'"},
		};
		for (String[] astrCase : aastrCases)
		{
			try
			{
				init(astrCase[0],astrCase[1]);
				fail("no exception for "+astrCase[0]+" "+astrCase[1]);
			}
			catch (Exception rE)
			{
				assertEquals(astrCase[2],rE.getMessage());
			}
		}
	}

	@Test
	public void relaysClientsUntilDone()
		throws Exception
	{
		int iPort = freePort();
		try (ServerSocket rTarget = echo(0))
		{
			ModuleImpl rModule = init(""+iPort,"localhost:"+rTarget.getLocalPort());
			// Two clients interleave their round trips, so each needs a relay of its own.
			Socket rA = connect(iPort);
			Socket rB = connect(iPort);
			roundTrip(rA,"a1");
			roundTrip(rB,"b1");
			roundTrip(rA,"a2 more");
			roundTrip(rB,"b2 more");
			rModule.moduleDone();
			// Once moduleDone returns, the client's open relay reads end of stream (-1).
			assertEquals(-1,rA.getInputStream().read());
			try
			{
				// Expected to be refused once shutdown has closed the listening port.
				new Socket("localhost",iPort).close();
				fail("gate still accepts");
			}
			catch (IOException rE)
			{
				// refused.
			}
		}
	}

	@Test
	public void unreachableTargetClosesClientOnly()
		throws Exception
	{
		int iPort = freePort();
		int iTargetPort = freePort();
		ModuleImpl rModule = init(""+iPort,"localhost:"+iTargetPort);
		try
		{
			// The gate accepts this client, the target refuses it, and the client reads end of
			// stream.
			assertEquals(-1,connect(iPort).getInputStream().read());
			try (ServerSocket rTarget = echo(iTargetPort))
			{
				// A later client still gets through once the target listens, so the failure closed
				// only that one client.
				roundTrip(connect(iPort),"later");
			}
		}
		finally
		{
			rModule.moduleDone();
		}
	}

} /* ModuleImplTest */
