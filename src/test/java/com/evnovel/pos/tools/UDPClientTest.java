/*
 * Tests UDPClient against a loopback DatagramSocket peer. It checks that each send gets its own
 * reply, that a new send frees the socket used by the previous one, and that a silent peer makes
 * the read time out.
 */
package com.evnovel.pos.tools;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class UDPClientTest
{
	private static DatagramSocket loopbackPeer() throws IOException
	{
		return new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
	}

	@Test
	public void eachSendGetsItsOwnReply() throws Exception
	{
		try(DatagramSocket peer = loopbackPeer())
		{
			// The echo loop ends when the try-with-resources closes the peer socket, because
			// receive then throws and the catch exits the thread.
			Thread echo = new Thread(() ->
			{
				byte[] buf = new byte[1024];
				try
				{
					while(true)
					{
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						peer.receive(p);
						// The buffer is reused across packets, so only getLength() bytes of it
						// belong to this datagram.
						byte[] reply = ("echo " + new String(p.getData(), 0, p.getLength())).getBytes();
						// The reply goes back to the sender's address, which is the socket the
						// client used for that send.
						peer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					}
				}
				catch(IOException closed)
				{
				}
			});
			echo.start();
			UDPClient client = new UDPClient("127.0.0.1", peer.getLocalPort());
			client.sendBytes("one".getBytes());
			assertEquals("echo one", client.readServerResponse());
			client.sendBytes("two".getBytes());
			assertEquals("echo two", client.readServerResponse());
		}
	}

	@Test
	public void aNewSendReleasesThePreviousSocket() throws Exception
	{
		try(DatagramSocket peer = loopbackPeer())
		{
			UDPClient client = new UDPClient("127.0.0.1", peer.getLocalPort());
			client.sendBytes("one".getBytes());
			DatagramPacket first = new DatagramPacket(new byte[16], 16);
			// The received packet records the source port of the client's first socket.
			peer.receive(first);
			client.sendBytes("two".getBytes());
			// Binding fails while the first send's socket still holds its port.
			new DatagramSocket(first.getPort()).close();
		}
	}

	@Test(expected = SocketTimeoutException.class, timeout = 2000)
	public void readTimesOutWhenThePeerIsSilent() throws Exception
	{
		try(DatagramSocket peer = loopbackPeer())
		{
			UDPClient client = new UDPClient("127.0.0.1", peer.getLocalPort());
			// The peer never answers, so after 200 ms readServerResponse must throw
			// SocketTimeoutException.
			client.setTimeout(200);
			client.sendBytes("anyone?".getBytes());
			client.readServerResponse();
		}
	}
}
