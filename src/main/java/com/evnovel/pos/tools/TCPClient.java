/*
 * A TCP client that sends lines of text to a host and port and reads lines back. connect opens the
 * socket and wraps its streams, so sendMessage and getReply need a successful connect first. The
 * timeout field is read during connect, both for the connect attempt and as the read timeout.
 * setConnectionTimeOut must therefore be called before connect to have any effect.
 */
package com.evnovel.pos.tools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TCPClient
{
	private String host_ip = null;
	private int port = -1;
	private int timeout;
	private Socket socket = null;
	private DataOutputStream tosend = null;
	private DataInputStream toreceive = null;
	/**
	 * Milliseconds; the default for both the connect and read timeouts.
	 */
	private final int TIMEOUT_DEFAULT = 5000;

	public TCPClient(String host, int port)
	{
		host_ip = host;
		this.port = port;
		timeout = TIMEOUT_DEFAULT;
	}

	public void setConnectionTimeOut(int to)
	{
		timeout = to;
	}

	public void connect() throws Exception
	{
		try
		{
			socket = getSocketConnection();
		}
		catch(UnknownHostException uhe)
		{
			throw uhe;
		}
		catch(IOException ie)
		{
			throw ie;
		}
		if(socket != null)
		{
			try
			{
				// Makes each blocking read in getReply fail with SocketTimeoutException after this
				// many milliseconds.
				socket.setSoTimeout(timeout);
			}
			catch(SocketException e)
			{
				throw e;
			}
			try
			{
				tosend =  new DataOutputStream(socket.getOutputStream());
				toreceive = new DataInputStream(socket.getInputStream());
			}
			catch(IOException ie)
			{
				throw ie;
			}
		}
	}
	
	public void sendMessage(String message) throws IOException
	{
		PrintStream ps = new PrintStream(tosend);
		// Uses the platform charset and line separator. Write errors only set the PrintStream error
		// flag, so it is checked here.
		ps.println(message);
		if(ps.checkError())
			throw new IOException(new StringBuilder("Trying to sendMessage to: ").append(host_ip).append(" on port: ").append(port).toString());
	}

	/**
	 * Concatenates every line until the peer ends its output, dropping the line terminators; if
	 * the peer keeps the connection open, readLine waits until the read timeout throws, and the
	 * text collected so far is discarded.
	 */
	public String getReply() throws IOException
	{
		String reply = null;
		String msgreceived = new String();

		BufferedReader in = new BufferedReader(new InputStreamReader(toreceive));

		try
		{
			while((reply = in.readLine()) != null)
			{
				msgreceived += reply;
			}
		}
		catch(IOException e)
		{
			throw e;
		}
		return msgreceived;
	}

	public boolean isConnected()
	{
		return socket.isConnected();
	}

	public void disconnect() throws Exception
	{
		try
		{
			if(socket.isConnected())
			{
				tosend.close();
				toreceive.close();
				socket.close();
			}
		}
		catch(IOException ex)
		{
			throw ex;
		}
	}
	
	private Socket getSocketConnection() throws UnknownHostException, IOException
	{
		Socket s = null;

		try
		{
			// An unresolvable host gives an unresolved address, and connect then throws
			// UnknownHostException.
			SocketAddress sockaddr = new InetSocketAddress(host_ip, port);
			s = new Socket();	
			s.connect(sockaddr, timeout);
		}
		catch(UnknownHostException uhe)
		{
			throw uhe;
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
		return s;
	}

}
