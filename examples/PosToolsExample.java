/*
 * Runs the tools end to end in a fixed order: the document is built and printed, sent over TCP
 * (connect, send, read, disconnect) and then over UDP (send, read, close), and the database is
 * opened only once both replies are in hand. A missing or non-numeric host or port argument fails
 * before any network work, but the database file argument is first read at the end.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import com.evnovel.pos.tools.SQLiteConnector;
import com.evnovel.pos.tools.SimpleXMLBuilder;
import com.evnovel.pos.tools.TCPClient;
import com.evnovel.pos.tools.UDPClient;

/**
 * Builds a small sale document, sends it to a TCP and a UDP peer, and stores both replies in a
 * SQLite file. Arguments: HOST TCP_PORT UDP_PORT DB_FILE.
 */
public class PosToolsExample
{
	public static void main(String[] args) throws Exception
	{
		String host = args[0];
		int tcp_port = Integer.parseInt(args[1]);
		int udp_port = Integer.parseInt(args[2]);

		SimpleXMLBuilder xmlb = new SimpleXMLBuilder("sale");
		HashMap<String, String> atts = new HashMap<String, String>();
		atts.put("id", "1");
		xmlb.addNode("item", "tea", atts);
		xmlb.addSubNode("item", null, "qty", "2", null);
		// The returned string starts with the XML declaration, followed by the root element.
		String doc = xmlb.getStringDocument();
		System.out.println("document: " + doc);

		TCPClient tcp = new TCPClient(host, tcp_port);
		tcp.connect();
		tcp.sendMessage(doc);
		String tcp_reply = tcp.getReply();
		tcp.disconnect();
		System.out.println("TCP reply: " + tcp_reply);

		UDPClient udp = new UDPClient(host, udp_port);
		// getBytes() encodes with the platform default charset.
		udp.sendBytes(doc.getBytes());
		String udp_reply = udp.readServerResponse();
		udp.close();
		System.out.println("UDP reply: " + udp_reply);

		// try-with-resources closes the connection even if a statement fails.
		try(Connection conn = new SQLiteConnector(args[3]).getConnection())
		{
			// IF NOT EXISTS lets repeated runs share one file, so each run adds two more rows.
			conn.createStatement().execute("CREATE TABLE IF NOT EXISTS reply (channel TEXT, body TEXT)");
			// One prepared statement serves both rows, and both parameters are set again before
			// each executeUpdate.
			PreparedStatement insert = conn.prepareStatement("INSERT INTO reply (channel, body) VALUES (?, ?)");
			insert.setString(1, "tcp");
			insert.setString(2, tcp_reply);
			insert.executeUpdate();
			insert.setString(1, "udp");
			insert.setString(2, udp_reply);
			insert.executeUpdate();
			// Ordering by rowid lists rows in insert order, including rows from earlier runs.
			ResultSet rs = conn.createStatement().executeQuery("SELECT rowid, channel, body FROM reply ORDER BY rowid");
			while(rs.next())
			{
				System.out.println("stored " + rs.getInt(1) + " " + rs.getString(2) + ": " + rs.getString(3));
			}
		}
	}
}
