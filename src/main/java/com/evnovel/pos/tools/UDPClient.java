/*
 * Sends datagrams to a fixed host and port and reads single replies on the socket used for the
 * last send. sendBytes and close are synchronized on the instance. The timeout field is copied
 * onto each new socket when it is created.
 */
package com.evnovel.pos.tools;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UDPClient
{
	private DatagramSocket socket = null;
	private String host_ip;
	private int port;
	private int timeout;
	/**
	 * Milliseconds; a later setTimeout applies only to sockets created by later sendBytes calls.
	 */
	private final int TIMEOUT_DFLT = 60000;
	/**
	 * A reply longer than this is truncated to its first 1024 bytes by receive.
	 */
	private final int SERVER_MSG_MAX_LEN = 1024;

	public UDPClient(String host, int p)
	{
		host_ip = host;
		port = p;
		setTimeout(TIMEOUT_DFLT);
	}

	public void setTimeout(int to)
	{
		timeout = to;
	}

	/**
	 * Each call closes the previous socket and opens a new one on an ephemeral port, kept until the
	 * next call or close(). readServerResponse therefore hears replies to the latest send only.
	 */
	public synchronized void sendBytes(byte[] packet) throws Exception
	{
		try
		{
			close();
			socket = getConnection();
		}
		catch(SocketException se)
		{
			throw se;
		}
		if(socket != null)
		{
			try
			{
				DatagramPacket send_packet = new DatagramPacket(packet, packet.length, InetAddress.getByName(host_ip), port);
				socket.send(send_packet);
			}
			catch(Exception e)
			{
				throw e;
			}	
		}
		else
			throw new SocketException(new StringBuilder("Trying to sendBytes to: ").append(host_ip).append(" on port: ").append(port).toString());
	}

	private DatagramSocket getConnection() throws SocketException
	{
		DatagramSocket s = null;
		try
		{
			s = new DatagramSocket();
			setSocketTimeOut(s);
		}
		catch(SocketException se)
		{
			throw se;
		}
		return s;
	}

	public void setSocketTimeOut(DatagramSocket socket) throws SocketException
	{
		if(socket != null)
		{
			try
			{
				socket.setSoTimeout(timeout);
			}
			catch(SocketException se)
			{
				throw se;
			}
		}
	}	

	public String readServerResponse() throws Exception
	{
		String res = null;
		byte[] data = new byte[SERVER_MSG_MAX_LEN];

		DatagramPacket receive_packet = new DatagramPacket(data, data.length);
		// Needs a prior sendBytes to have created the socket; waits up to the timeout, then throws
		// SocketTimeoutException.
		socket.receive(receive_packet);
		if(receive_packet != null)
			res = new String(receive_packet.getData(), 0, receive_packet.getLength());

		return res;
	}

	public synchronized void close()
	{
		if(socket != null)
			socket.close();
	}
}
