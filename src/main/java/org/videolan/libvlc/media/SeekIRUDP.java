/*
 * Finds a device on the local network by UDP broadcast, then connects to it through SEEKWIFI.
 * sendUdp, on its own thread, binds one shared socket to the receive port, broadcasts
 * "CMD_DISCOVER" to the send port and then calls recUdp. The recUdp thread waits on that same
 * socket for one reply; the sender's address becomes getDeviceIP, and connection attempts follow.
 */
package org.videolan.libvlc.media;

import com.norribex.seek.socket.SEEKWIFI;
import com.velvonex.Tools.log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Send and receive UDP broadcast
 */
public class SeekIRUDP {
	private DatagramSocket udpSendSocket = null;
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SeekIRUDP udpinfo;
	private int UDP_PORT_SEND = 18889;
	private int UDP_PORT_RECEIVE = 18888;
	private String mGetIp = "";

	private SeekIRUDP() {
	}

	public static SeekIRUDP getInstance() {
		if (udpinfo == null) {
			udpinfo = new SeekIRUDP();
		}
		return udpinfo;
	}

	public void sendUdp() {
		log.e("-----sendUdp");
		new Thread() {

			@Override
			public void run() {
				InetAddress broadcastAddr = null;
				try {
					String mbroadcast = getBroadcast();
					log.e("getBroadcast:" + mbroadcast);
					broadcastAddr = InetAddress.getByName(mbroadcast);

					// Bound once and reused by later calls, so replies arrive on port 18888 while
					// the broadcast targets 18889.
					if (udpSendSocket == null) {
						udpSendSocket = new DatagramSocket(null);
						udpSendSocket.setReuseAddress(true);
						udpSendSocket.bind(new InetSocketAddress(UDP_PORT_RECEIVE));
					}
					DatagramPacket sendPacket = new DatagramPacket("CMD_DISCOVER".getBytes(), "CMD_DISCOVER".getBytes().length, broadcastAddr, UDP_PORT_SEND);
					log.e("udpSendSocket.send");
					udpSendSocket.send(sendPacket);
					// recUdp starts only after the send succeeds, since it reads from
					// udpSendSocket.
					SeekIRUDP.this.recUdp();
				} catch (Exception e) {
					log.e("UDP 发送失败：" + e.getMessage());
				}
			}
		}.start();
	}

	public void recUdp() {
		log.e("recUdp");
		new Thread() {
			@Override
			public void run() {

				byte[] data = new byte[1024];
				DatagramPacket receivePacket = new DatagramPacket(data, data.length);
				log.e("收到UDP广播");
				try {

					// Blocks until one datagram arrives; only the sender address is used, not the
					// payload.
					udpSendSocket.receive(receivePacket);

					InetAddress ip = receivePacket.getAddress();
					mGetIp = ip.getHostAddress();
					log.e("GETIP:" + mGetIp);
					boolean conState;
					// count is checked before it grows, so up to six attempts run, with a 300 ms
					// pause after each of the first five failures.
					int maxCount = 5, count = 0;
					do {
						if (!SEEKWIFI.getInstance().isConnect()) {
							conState = SEEKWIFI.getInstance().ConnectWifiDevice();
						} else {
							conState = true;
						}
						if (!conState) {
							if (count >= maxCount) {
								log.e("连接失败，退出");
								return;
							}
							count++;
							log.e("连接失败，重新连接");
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} while (!conState);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static String getBroadcast() throws SocketException {
		System.setProperty("java.net.preferIPv4Stack", "true");
		for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements();) {
			NetworkInterface ni = niEnum.nextElement();
			if (!ni.isLoopback()) {
				for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() != null) {
						// InetAddress.toString() starts with a slash, which substring(1) drops.
						// The first non-loopback interface with a broadcast address wins, and null
						// is returned when there is none.
						return interfaceAddress.getBroadcast().toString().substring(1);
					}
				}
			}
		}
		return null;
	}
	
	public String getDeviceIP(){
		return mGetIp;
	}
}
