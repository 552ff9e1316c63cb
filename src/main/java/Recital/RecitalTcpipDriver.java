/*
 * Connects to a database server over TCP and moves length-prefixed packets on that connection,
 * with a separate FTP exchange that checks a username and password. open first contacts the fixed
 * port DB_RSIBASE, sends the server name, reads back a decimal port number and, if it differs,
 * reconnects to that port, leaving skt, in and out pointing at the permanent connection. read and
 * write take each packet's total length from its header through rsi.getpkt_len. validate runs
 * connect, USER/PASS login, QUIT and disconnect on port 21, and judges each step by the
 * three-digit FTP reply code.
 */
package Recital;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class RecitalTcpipDriver
{
	private Socket skt;
	private boolean isconnected = false;
	private InputStream in;
	private OutputStream out;
	private Socket ftpskt;
	private InputStream ftpin;
	private OutputStream ftpout;
	/**
	 * Holds the text of the most recent failure, set just before a method returns -1.
	 */
	public String errmsg = "";
	private RecitalServerInterface rsi = null;
	private int port;
	final int DB_RSIBASE = 8001;
	final int DB_RETRIES = 30;
	final int DB_TIMEOUT = 1;
	final int IPPORT_FTP = 21;

	RecitalTcpipDriver(RecitalServerInterface thisrsi)
	{
		super();
		this.rsi = thisrsi;
	}

	/**
	 * Probes reachability by resolving the host, opening a socket and closing it at once; any
	 * failure before the close yields false.
	 */
	public static final boolean checkConnect(String nodename, int port)
	{
		InetAddress ia = null;
		try
		{
			ia = InetAddress.getByName(nodename);
		}
		catch (UnknownHostException uhe)
		{
			return false;
		}
		catch (Exception uhe)
		{
			return false;
		}
		Socket skt;
		try
		{
			skt = new Socket(ia, port);
		}
		catch (Exception uhe)
		{
			return false;
		}
		try
		{
			skt.close();
		}
		catch (Exception ioe)
		{
		}
		return true;
	}

	public final int open(String servername, String nodename, String username, String password)
	{
		int len;
		byte[] buf = new byte[513];

		try
		{
			skt = new Socket(nodename, DB_RSIBASE);
		}
		catch (java.net.UnknownHostException uhe)
		{
			errmsg = "Host '" + nodename + "' not found on the network";
			return -1;
		}
		catch (Exception ioe)
		{
			errmsg = "Remote server not responding";
			return -1;
		}

		try
		{
			out = skt.getOutputStream();
			in = skt.getInputStream();
		}
		catch (Exception ioe)
		{
			try
			{
				skt.close();
			}
			catch (Exception ioe2)
			{
				errmsg = "The server dropped the connection";
			}
			return -1;
		}

		// The deprecated getBytes keeps only the low byte of each char, and the 513-byte buffer
		// allows names of up to 512 chars; the zero terminator is not sent because the write
		// length stops before it.
		servername.getBytes(0, servername.length(), buf, 0 );
		buf[servername.length()] = 0;
		
		try {
			out.write(buf, 0, servername.length());
			out.flush();
		}
		catch (Exception ioe)
		{
			try
			{
				skt.close();
			}
			catch (Exception ioe2)
			{
				errmsg = "The server dropped the connection";
			}
			return -1;
		}

			try
			{
				// Up to 10 bytes are read as the decimal port digits of the reply, so a 5-digit
				// port such as 8005 fits.
				len = in.read( buf, 0, 10 );
			}
			catch (Exception ioe)
			{
				try
				{
					skt.close();
				}
				catch (Exception ioe2)
				{
					errmsg = "The server dropped the connection";
				}
				return -1;
			}
			if (len <= 0)
			{
				errmsg = "The server dropped the connection";
				return -1;
			}
			// Terminates the digits so atoi's strlen stops there; this index is at most 10.
			buf[len] = 0;
			port = atoi(buf);
		// When the reply names another port the probe socket is replaced, so the streams must be
		// fetched again from the new socket.
		if (port != DB_RSIBASE)
		{
			/* Now make the permanent connection to the given port */
			try
			{
				skt.close();
			}
			catch (Exception ioe)
			{
				errmsg =  "The server dropped the connection";
				return -1;
			}
			try
			{
				skt = new Socket(nodename, port);
				skt.setTcpNoDelay(true);
			}
			catch (Exception ioe)
			{
				errmsg = "The server dropped the connection";
				return -1;
			}
			try
			{
				out = skt.getOutputStream();
				in = skt.getInputStream();
			}
			catch (Exception ioe)
			{
				try
				{
					skt.close();
				}
				catch (Exception ioe2)
				{
					errmsg = "The server dropped the connection";
				}
				return -1;
			}
		}

		try
		{
			skt.setTcpNoDelay(true);
		}
		catch (Exception ioe)
		{}

		isconnected = true;
		return 1;
	}

	public final void close()
	{
		if (this.skt == null)
			return;
		try
		{
			skt.close();
		}
		catch (Exception ioe)
		{}
		// Clearing skt makes a second close return early.
		this.skt = null;
		this.isconnected = false;
	}

	public final int read(byte[] pkt, int maxsize)
	{
		int rc = -1;
		int len = 8;
		int pkt_len, pos = 0;

		/* Read the fixed-size packet header first */
		while (pos < 8)
		{
			try
			{
				rc = in.read(pkt, pos, len - pos);
			}
			catch (InterruptedIOException iioe)
			{
				continue;
			}
			catch (Exception ioe)
			{
				errmsg = "Network read failure";
				return -1;
			}
			if (rc <= 0)
			{
				return rc;
			}
			pos += rc;
		}

		len = 8;
		// The length covers the header too, since len already counts its 8 bytes; a total of 8
		// means no body.
		pkt_len = rsi.getpkt_len(pkt);
		if (pkt_len > maxsize || pkt_len > pkt.length)
		{
			errmsg = "Network read failure";
			return -1;
		}

		while (len < pkt_len)
		{
			try
			{
				rc = in.read(pkt, len, pkt_len - len);
			}
			catch (InterruptedIOException iioe)
			{
				continue;
			}
			catch (Exception ioe)
			{
				errmsg = "Network read failure";
				return -1;
			}
			if (rc <= 0)
			{
				// End of stream during the body returns the count read so far, so callers must
				// compare the result with the header length.
				return len;
			}
			len += rc;
		}
		return len;
	}

	public final int write(byte[] pkt, int size)
	{
		int pkt_len = rsi.getpkt_len(pkt);

		try
		{
			// The length sent comes from the packet header, not from size.
			out.write(pkt, 0, pkt_len);
			out.flush();
			return pkt_len;
		}
		catch (Exception ioe)
		{
			errmsg = "Network write failure";
			return -1;
		}
	}

	/**
	 * Returns 0 when both USER and PASS replies are below 400, else -1; either way the session is
	 * closed when login is reached.
	 */
	private final int validate(String nodename, String username, String password)

	{
		int rc = ConnectFtpServerSocket(nodename);
		if (rc < 0)
		{
			return -1;
		}
		if (!LoginFtpServer(username, password))
		{
			LogoutFtpServer();
			DisconnectFtpServerSocket();
			return -1;
		}
		LogoutFtpServer();
		DisconnectFtpServerSocket();
		return 0;
	}

	private final int ConnectFtpServerSocket(String hostname)
	{
		try
		{
			ftpskt = new Socket( hostname,IPPORT_FTP);
		}
		catch (Exception ioe)
		{
			return -1;
		}

		try
		{
			ftpout = ftpskt.getOutputStream();
			ftpin = ftpskt.getInputStream();
		}
		catch (Exception ioe)
		{
			return -1;
		}
		return 0;
	}

	private final void DisconnectFtpServerSocket()
	{
		try
		{
			ftpskt.close();
		}
		catch (Exception ioe)
		{}
	}

	private final boolean LoginFtpServer(String username, String password)
	{
		String[] Command = new String[2];
		Command[0] = "USER " + username + "\r\n";
		Command[1] = "PASS " + password + "\r\n";
		int nReplyCode;
		for (int iMsg = 0; iMsg < 2; iMsg++)
		{
			nReplyCode = SendFtpServerCommand(Command[iMsg]);
			// Codes of 400 and up are FTP errors; the 999 returned for transport failures falls in
			// this range too.
			if (nReplyCode >= 400)
			{
				return false;
			}
		}
		return true;
	}

	private final boolean LogoutFtpServer()
	{
		String[] Command = new String[1];
		Command[0] = "QUIT\r\n";
		int nReplyCode;
		for (int iMsg = 0; iMsg < 1; iMsg++)
		{
			nReplyCode = SendFtpServerCommand(Command[iMsg]);
			if (nReplyCode >= 400)
			{
				return false;
			}
		}
		return true;
	}

	private final int ReadFtpServerReply()
	{
		byte[] sReceiveBuffer = new byte[1024];
		int iLength, i, j;
		boolean next_message_flag, next_reply_flag = true;

		while (next_reply_flag)
		{
			try
			{
				/* leave room for the terminating zero */
				iLength = ftpin.read(sReceiveBuffer, 0, sReceiveBuffer.length - 1);
			}
			catch (Exception ioe)
			{
				return 999;
			}
			if (iLength <= 0)
			{
				return 999;
			}
			sReceiveBuffer[iLength] = 0;

			next_message_flag = true;
			while (next_message_flag)
			{
				int k;
				next_reply_flag = false;
				next_message_flag = false;
				// A '-' after the three digits marks a multi-line reply; this scan always ends by
				// setting next_reply_flag, so another chunk is read, while a chunk without it ends
				// the loop.
				if (sReceiveBuffer[3] == '-')	/* multi-line reply */
				{
					for (j = 0; j < iLength + 1; j++)
					{
						if (j == iLength)
						{
							next_message_flag = false;
							next_reply_flag = true;
							break;
						}
						if (sReceiveBuffer[j] == 13)
						{
							k = 0;
							for (i = j; i <= iLength; i++)
							{
								sReceiveBuffer[k++] = sReceiveBuffer[i];
							}
						}
					}
				}
			}
		}
		return GetReplyCode(sReceiveBuffer);
	}

	private final int SendFtpServerCommand(String Command)
	{
		byte[] buf = new byte[Command.length()];
		
		Command.getBytes(0, Command.length(), buf, 0 );

		try
		{
			ftpout.write(buf, 0, Command.length());
			ftpout.flush();
		}
		catch (Exception ioe)
		{
			return 999;
		}

		return ReadFtpServerReply();
	}

	private final int GetReplyCode(byte[] lpszServerReply)
	{
		int nCode;
		byte c;

		// Zeroing byte 3 makes atoi parse only the three code digits, e.g. "230 Logged in" gives
		// 230, and the byte is restored afterwards.
		c = lpszServerReply[3];
		lpszServerReply[3] = 0;
		nCode = atoi(lpszServerReply);
		lpszServerReply[3] = c;
		return nCode;
	}

	public static final int atoi(String buf)
	{
			return Integer.parseInt(buf);
	}

	public static final int atoi(byte[] buf)
	{
			return (atoi(new String(buf, 0, 0, strlen(buf))));
	}
	
	/**
	 * Counts bytes up to the first zero, so the buffer must hold a terminator.
	 */
	private static int strlen(byte[] buf)
	{
		int i = 0;
		while (buf[i] != 0)
			i++;
		return ( i );
	}
}
