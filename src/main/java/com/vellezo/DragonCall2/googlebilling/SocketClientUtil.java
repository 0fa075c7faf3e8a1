/*
 * Keeps one TCP connection per server IP in a static map and exchanges length-prefixed binary
 * packets over it. Callers get an instance from getInstance, then either call send or build a
 * PostPacket themselves. The reply comes back as a GetPacket, which blocks while it reads the
 * reply's header and body from the same socket. Each packet is a two-byte id, a two-byte total
 * length, a one-byte flag and a big-endian body. A timer started in the constructor sends an
 * id-only heartbeat every minute and reconnects when that fails. Both send and the heartbeat hold
 * the instance lock.
 */
package com.vellezo.DragonCall2.googlebilling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SOCKET客户端封装用类,每个IP一个实例 向指定服务器IP and PORT发送数据,并接受返回对象,<br>
 * 连接成功后才存到map
 * 
 * 使用方法: SocketClientUtil sUtil=SocketClientUtil.getInstance(IP,port);<br>
 */
public class SocketClientUtil {

	/**
	 * Keyed by IP only and created lazily in getInstance; removeAll closes every entry and then
	 * empties it.
	 */
	private static Map<String, SocketClientUtil> map; // 保存所有对象

	public static final boolean YS = false; // 是否压缩

	private String ip;

	private int port;

	private Socket socket;

	private Timer timer;

	/**
	 * Heartbeat period in milliseconds: 60 000 is one minute.
	 */
	private static final int HEARTBEAT_TIME = 60 * 1000; // 发送间隔时间

	public static synchronized SocketClientUtil getInstance(String ip, int port) {

		if (map == null) {
			map = new HashMap<String, SocketClientUtil>();
		}
		// The lookup ignores port, so a later call with a known IP but another port returns the
		// existing connection.
		SocketClientUtil sUtil = map.get(ip);
		if (sUtil == null) {

			try {
				// The constructor connects before returning; on failure the exception is printed,
				// null is returned and the map is left unchanged.
				sUtil = new SocketClientUtil(ip, port);
				map.put(ip, sUtil);
			} catch (UnknownHostException e) {
				System.out.println(e);
			} catch (IOException e) {
				System.out.println(e);
			}
		}
		return sUtil;
	}

	public static synchronized void remove(String ip, int port) {
		// Closing also cancels the heartbeat timer, so the dropped entry stops reconnecting.
		SocketClientUtil sUtil = map.remove(ip);
		try {
			if (sUtil != null) {
				sUtil.close();
			}
		} catch (UnknownHostException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public static synchronized void removeAll() {
		if (map != null && map.size() > 0) {

			Collection<SocketClientUtil> c = map.values();
			SocketClientUtil sUtil = null;
			for (Iterator<SocketClientUtil> it = c.iterator(); it.hasNext();) {
				sUtil = it.next();
				System.out.println(sUtil);
				try {
					sUtil.close();
				} catch (UnknownHostException e) {
					System.out.println(e);
				} catch (IOException e) {
					System.out.println(e);
				}
			}
			// Clearing after the loop, rather than removing inside it, avoids changing the map
			// while its values view is being iterated.
			map.clear();
		}
	}


	public SocketClientUtil(String ip, int port) throws UnknownHostException,
			IOException {
		this.ip = ip;
		this.port = port;
		// Connecting first means an unreachable host throws before any timer thread is started.
		this.createConn();
		timer = new Timer();
		// Zero initial delay: one heartbeat right after connecting, then one every HEARTBEAT_TIME.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				System.out.println("发送心跳包=======");
				// Same monitor as the synchronized send, so a heartbeat cannot slip its bytes
				// between a request and the reply that request is waiting for.
				synchronized (SocketClientUtil.this) {
					try {
						// A failed heartbeat closes the socket and connects again.
						sendData(createPacket(HEARTBEAT_PACKET, UNCOMPRESS));
					} catch (IOException e) {
						System.out.println(e);
						try {
							socket.close();
							createConn();
						} catch (IOException e1) {
							System.out.println(e);
						}
					}
				}
			}

		}, 0, HEARTBEAT_TIME);
	}

	public GetPacket sendData(PostPacket packet, short return_pid)
			throws IOException {

		if (packet == null)
			return null;
		return this.sendData(packet.getByteArray(), return_pid);
	}

	public void sendData(PostPacket packet) throws IOException {
		if (packet != null) {
			this.sendData(packet.getByteArray());
		}
	}

	/**
	 * Write only, no reply is read; null or empty arrays are ignored.
	 */
	public void sendData(byte[] bs) throws UnknownHostException, IOException {
		if (bs != null && bs.length > 0) {
			OutputStream os = socket.getOutputStream();
			os.write(bs);
		}
	}

	/**
	 * The request id doubles as the expected reply id; any IOException is printed and null is
	 * returned.
	 */
	public synchronized GetPacket send(short packid, List<Object> paras) {
		GetPacket getPacket = null;
		try {
			PostPacket packet = this.createPacket(packid, UNCOMPRESS);
			// 按顺序存到流中
			if (null != paras && paras.size() > 0) {
				// Parameters are written in list order at their boxed type's fixed width, so
				// [Integer 7, Short 2] gives a 6-byte body and an 11-byte packet; other types,
				// such as Double or Boolean, are skipped without error.
				for (Object o : paras) {
					if (o instanceof Byte) {
						packet.writeByte((Byte) o);
					} else if (o instanceof Short) {
						packet.writeShort((Short) o);
					} else if (o instanceof Integer) {
						packet.writeInt((Integer) o);
					} else if (o instanceof Float) {
						packet.writeFloat((Float) o);
					} else if (o instanceof Long) {
						packet.writeLong((Long) o);
					} else if (o instanceof String) {
						packet.writeUTFString((String) o);
					}
				}
			}
			getPacket = sendData(packet, packid);
		} catch (IOException e) {
			System.out.println(e);
		}
		return getPacket;
	}

	public GetPacket sendData(byte[] bs, short return_pid)
			throws UnknownHostException, IOException {
		OutputStream os = socket.getOutputStream();
		InputStream is = socket.getInputStream();

		os.write(bs);

		System.out.println("往服务器<" + ip + ":" + port + ">发送内容==>"
				+ bs.toString());
		// Building the GetPacket blocks on the socket until the five header bytes and the whole
		// body have arrived.
		GetPacket getPacket = new GetPacket(is, return_pid);
		System.out.println("============get data=================");
		return getPacket;
	}

	public PostPacket createPacket(short pid, Boolean compress) {
		return new PostPacket(pid, compress);
	}

	public void createConn() throws UnknownHostException, IOException {
		// Replaces the socket field without closing the old one; the heartbeat closes it before
		// calling this.
		socket = new Socket(ip, port);
	}

	public boolean isConnected() {
		// Reports only local state; a peer that has gone away still counts as connected until this
		// side closes the socket.
		return (socket != null && (!socket.isClosed()));
	}

	/**
	 * The timer is stopped before the socket is closed, so it cannot reconnect afterwards; the map
	 * entry stays, and remove drops it as well as closing.
	 */
	public void close() throws IOException {
		if (timer != null) {
			timer.cancel();
		}
		if (socket != null && (!socket.isClosed())) {
			socket.close();
			System.out.println("close socket......");
		}
	}

	public static Boolean COMPRESS = true;
	public static Boolean UNCOMPRESS = false;

	// 包头长度: pid 2个字节 ; length 2个字节 ; 是否压缩 1个字节
	public static int PACKET_HEAD = 5;

	// 心跳包(本地写入)
	public static short HEARTBEAT_PACKET = 100;

	/**
	 * 发送数据封装类
	 */
	public static class PostPacket {
		private short pid;
		/**
		 * Collects body bytes only; getByteArray puts the header in front.
		 */
		private ByteArrayOutputStream boStream;
		private DataOutputStream objOut;
		private Boolean compress;

		public PostPacket(short pid, Boolean compress) {
			this.pid = pid;
			this.compress = compress;
			boStream = new ByteArrayOutputStream();
			objOut = new DataOutputStream(boStream);
		}

		/**
		 * 写入64位整型
		 * 
		 * @param v
		 * @throws IOException
		 */
		public void writeLong(long v) throws IOException {
			objOut.writeLong(v);
		}

		/**
		 * 写入字节
		 * 
		 * @param v
		 * @throws IOException
		 */
		public void writeByte(byte v) throws IOException {
			objOut.writeByte(v);
		}
		/**
		 * 写入字节
		 * 
		 * @param b
		 * @throws IOException
		 */
		public void writeByte(byte[] b) throws IOException {
			objOut.write(b);
		}

		/**
		 * 写入短整型
		 * 
		 * @param v
		 * @throws IOException
		 */
		public void writeShort(short v) throws IOException {
			objOut.writeShort(v);
		}

		/**
		 * 写入整型
		 * 
		 * @param v
		 * @throws IOException
		 */
		public void writeInt(int v) throws IOException {
			objOut.writeInt(v);
		}

		public void writeFloat(float v) throws IOException {
			objOut.writeFloat(v);
		}

		public void writeUTFString(String v) throws IOException {
			if (!StringUtil.isBlank(v)) {
				// Raw UTF-8 bytes with no length prefix, so the receiver must find the end some
				// other way; null or empty strings write nothing.
				objOut.write(v.getBytes("UTF-8"));
			}
		}

		public void writeUTFString(String v, int len) throws IOException {
			if (!StringUtil.isBlank(v)) {
				String s = v;
				// Truncates by UTF-16 chars, not bytes: "abcdef" with len 3 writes "abc", which is
				// 3 bytes, while non-ASCII chars take more bytes each.
				if (v.length() > len) {
					s = v.substring(0, len);
				}
				objOut.write(s.getBytes("UTF-8"));
			}
		}

		/**
		 * 返回处理后的数据包
		 * 
		 * @return
		 */
		public byte[] getByteArray() throws IOException {
			byte[] tmp = this.boStream.toByteArray();
			int n = tmp.length;

			// The length counts the header too: a body of one int (4 bytes) gives 5 + 4 = 9. The
			// short cast keeps this right only while the body is at most 32762 bytes.
			short pLen = (short) (PACKET_HEAD + n);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream objOut = new DataOutputStream(out);

			objOut.writeShort(pid);
			objOut.writeShort(pLen);
			// The flag byte comes from UNCOMPRESS, so it is 0 whatever compress was passed.
			objOut.writeBoolean(UNCOMPRESS); // 不压缩
			objOut.write(tmp);

			return out.toByteArray();
		}
	}

	/**
	 * 获取数据封装类
	 */
	public static class GetPacket {

		static final int BUFF_SIZE = 256; // 读取数据缓冲
		private DataInputStream dis;
		private ByteArrayInputStream bis;

		public GetPacket(InputStream is, short pid) throws IOException {

			if (is == null) {
				throw new IOException("data is null...");
			}

			// 分数据读取
			// 包id + 包长度 + 是否压缩 + 包数据
			dis = new DataInputStream(is);
			// The header is read in wire order: id, total length, flag byte; the flag is read but
			// not acted on.
			short t_pid = dis.readShort();
			short plen = dis.readShort();
			Byte isZip = dis.readByte(); // 是否压缩
			System.out.println("return_pid={},plen={}"
					+ new Object[] { t_pid, plen }.toString());
			if(t_pid!=pid){
				throw new IOException("包id不对!");
			}
			// Body size is the total length minus the header, e.g. plen 9 gives 4 body bytes;
			// readFully blocks until all of them arrive or throws EOFException.
			int n = plen - PACKET_HEAD;

			if (n <= 0) {
				System.out.println("没有读到数据!");
				// With no body the read methods have no stream behind them, so they must not be
				// called for an empty reply.
				dis = null;
			} else {
				// 读取
				byte[] buff = new byte[n];
				dis.readFully(buff);
				bis = new ByteArrayInputStream(buff);
				// Later reads come from the buffered body and never go past it, so the socket
				// stays aligned for the next packet.
				dis = new DataInputStream(bis);
			}
		}

		public String readUTFString() throws IOException {
			// Expects the DataInput form, a two-byte length followed by modified UTF-8, unlike the
			// raw bytes PostPacket writes.
			return dis.readUTF();
		}

		public long readLong() throws IOException {
			return dis.readLong();
		}

		public byte readByte() throws IOException {
			return dis.readByte();
		}

		public short readShort() throws IOException {
			return dis.readShort();
		}

		public int readInt() throws IOException {
			return dis.readInt();
		}

		public float readFloat() throws IOException {
			return dis.readFloat();
		}

		public boolean readBoolean() throws IOException {
			return dis.readBoolean();
		}

	}
}
