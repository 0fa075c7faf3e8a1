/*
 * Plain JUnit tests, without Robolectric, of SocketClientUtil's packet connection and of
 * StringUtil's date helpers. The packet test runs against a GameServers packet server on a free
 * port. The date test sets the default time zone to UTC so that formatted times do not depend on
 * the machine.
 */
package com.vellezo.DragonCall2.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;

import stubs.GameServers;

public class PacketAndDateTest {

	@Test
	public void packetClientSendsHeartbeatsAndGetsReplies() throws Exception {
		// Port 0 lets the system pick a free port, which is returned.
		int port = GameServers.startPacketServer(0);
		SocketClientUtil client = SocketClientUtil.getInstance("127.0.0.1", port);
		// getInstance returns the existing client even for another port, until remove or removeAll
		// drops it.
		assertSame(client, SocketClientUtil.getInstance("127.0.0.1", port + 1));
		SocketClientUtil.GetPacket reply = client.send((short) 7, Arrays.<Object>asList("hello 你好"));
		assertEquals("hello 你好", reply.readUTFString());
		try {
			// A reply whose packet id is not the expected 9 must be rejected with an IOException
			// rather than returned.
			client.sendData(client.createPacket((short) 8, SocketClientUtil.UNCOMPRESS), (short) 9);
			fail("a reply with another pid was taken");
		} catch (IOException expected) {
		}
		// The client sends heartbeats on its own; the server counts them, and the count is polled
		// for about 10 seconds.
		for (int i = 0; i < 500 && GameServers.heartbeats.get() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(GameServers.heartbeats.get() > 0);

		SocketClientUtil.remove("127.0.0.1", port);
		assertFalse(client.isConnected());
		SocketClientUtil again = SocketClientUtil.getInstance("127.0.0.1", port);
		assertNotSame(client, again);
		SocketClientUtil.removeAll();
		assertFalse(again.isConnected());
		SocketClientUtil third = SocketClientUtil.getInstance("127.0.0.1", port);
		assertNotSame(again, third);
		assertTrue(third.isConnected());
		SocketClientUtil.remove("127.0.0.1", port);
		// With nothing listening on port 1, getInstance gives null rather than a client.
		assertNull(SocketClientUtil.getInstance("127.0.0.1", 1));
	}

	@Test
	public void replyBodyArrivingInPiecesIsReadWhole() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream reply = new DataOutputStream(bytes);
		reply.writeShort(7);
		// The length 12 counts the whole packet: 5 header bytes (two shorts and the flag byte),
		// plus writeUTF's 2-byte length and the 5 bytes of "hello".
		reply.writeShort(5 + 2 + 5);
		reply.writeByte(0);
		reply.writeUTF("hello");
		// Each read returns at most 2 bytes, so GetPacket must keep reading until the body is
		// complete.
		InputStream pieces = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 2));
			}
		};
		assertEquals("hello", new SocketClientUtil.GetPacket(pieces, (short) 7).readUTFString());
	}

	@Test
	public void datesAreParsedLenientlyWithTheirSuffix() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(utc);
		// Parsing is lenient: month 15 of 2011 rolls into March 2012, and May 35 becomes June 4.
		// The suffix sets the time to 00:00:00, 23:59:59 or the last second of the minute.
		assertEquals("2012-03-11 00:00:00", StringUtil.dateToStr(StringUtil.strToDate("2011-15-11", StringUtil.TIMESTART_SUFFIX)));
		assertEquals("2011-06-04 23:59:59", StringUtil.dateToStr(StringUtil.strToDate("2011-5-35", StringUtil.TIMEEND_SUFFIX), utc));
		assertEquals("2011-05-03 10:20:59", StringUtil.dateToStr(StringUtil.strToDate("2011-05-03 10:20", StringUtil.SECEND_SUFFIX),
				StringUtil.DATE_FORMATE, utc));
		assertEquals("10:20", StringUtil.dateToStr(StringUtil.strToDate("2011-05-03 10:20", StringUtil.SECSTART_SUFFIX), StringUtil.FORMAT_4));
		// Empty or unparsable text gives null, and so does formatting a null date; a single space
		// is not blank to isBlank, and February 2012 has 29 days.
		assertNull(StringUtil.strToDate("", StringUtil.TIMESTART_SUFFIX));
		assertNull(StringUtil.strToDate("not a date", StringUtil.FORMAT_1));
		assertNull(StringUtil.dateToStr(null, StringUtil.FORMAT_1));
		assertFalse(StringUtil.isBlank(" "));
		assertEquals(29, StringUtil.monthDay(2012, 2));
		StringUtil.main(new String[0]);
		TimeZone.setDefault(before);
	}
}
