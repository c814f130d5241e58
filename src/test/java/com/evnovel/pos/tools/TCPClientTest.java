/*
 * Tests TCPClient against a loopback ServerSocket. It covers a full exchange with a peer thread, a
 * refused connection, and a read that times out.
 */
package com.evnovel.pos.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class TCPClientTest
{
	private static ServerSocket loopbackServer() throws IOException
	{
		return new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	@Test
	public void sendsALineAndReadsTheReplyUntilThePeerCloses() throws Exception
	{
		try(ServerSocket server = loopbackServer())
		{
			// The peer reads one line, answers with two lines, and then closes the socket as its
			// try block ends.
			Thread peer = new Thread(() ->
			{
				try(Socket s = server.accept())
				{
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.println("got " + line);
					out.println("bye");
				}
				catch(IOException e)
				{
					throw new RuntimeException(e);
				}
			});
			peer.start();
			TCPClient client = new TCPClient("127.0.0.1", server.getLocalPort());
			client.connect();
			client.sendMessage("sale 42");
			// The expected value shows that getReply joins the lines without line breaks and
			// returns once the peer closes the stream.
			assertEquals("got sale 42bye", client.getReply());
			// The client still reports itself connected after the peer has closed.
			assertTrue(client.isConnected());
			client.disconnect();
			peer.join();
		}
	}

	@Test(expected = IOException.class)
	public void connectFailsWhereNothingListens() throws Exception
	{
		int port;
		// The server is closed straight after its port is read, so nothing listens on that port
		// when connect runs.
		try(ServerSocket server = loopbackServer())
		{
			port = server.getLocalPort();
		}
		new TCPClient("127.0.0.1", port).connect();
	}

	/**
	 * The JUnit timeout fails the test instead of letting it hang if the read timeout does not
	 * take effect.
	 */
	@Test(expected = SocketTimeoutException.class, timeout = 2000)
	public void getReplyTimesOutWhenThePeerIsSilent() throws Exception
	{
		try(ServerSocket server = loopbackServer())
		{
			TCPClient client = new TCPClient("127.0.0.1", server.getLocalPort());
			// connect succeeds without accept() because of the listen backlog, so only the 200 ms
			// limit ends the read.
			client.setConnectionTimeOut(200);
			client.connect();
			client.getReply();
		}
	}
}
