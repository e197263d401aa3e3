package standin;

import com.norribex.ftp.CEMFTPClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the Wi-Fi thermal camera, which can't be had here: on 127.0.0.1 it answers the
 * app's discovery (UDP 18889, reply to port 18888), serves its files over HTTP (port 80, the
 * port the app's camera URLs use) and takes uploads over FTP (Apache FtpServer, on the port and
 * account that CEMFTPClient's setting names). Its link to the app is ShadowSEEKWIFI. An upgrade
 * installs the uploaded Firmware.img and update.inf: they move into the FTP folder's "installed".
 */
public class WifiCamera {

    private static WifiCamera running;

    final File files;
    final File ftpRoot;
    final int width = 320;
    final int height = 240;
    volatile int palette;
    volatile int imageMode;
    private final DatagramSocket discovery;
    private final HttpServer http;
    private final FtpServer ftp;

    /**
     * Starts the camera with the files it holds and the folder its FTP uploads go to; its FTP
     * server accepts the account ftpUser (with CEMFTPClient's password).
     */
    public static synchronized WifiCamera start(File files, File ftpRoot, String ftpUser) throws Exception {
        running = new WifiCamera(files, ftpRoot, ftpUser);
        return running;
    }

    /** The running camera, or null. */
    static synchronized WifiCamera current() {
        return running;
    }

    private WifiCamera(File files, File ftpRoot, String ftpUser) throws Exception {
        this.files = files;
        this.ftpRoot = ftpRoot;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        discovery = new DatagramSocket(new InetSocketAddress(loopback, 18889));
        Thread answer = new Thread(this::answerDiscovery, "camera discovery");
        answer.setDaemon(true);
        answer.start();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", exchange -> {
            File file = new File(files, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();
        ftp = startFtp(ftpUser);
    }

    private void answerDiscovery() {
        byte[] buf = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                discovery.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength()).equals("CMD_DISCOVER")) {
                    byte[] reply = "WIFINAME:IR cameraSID:IRCAMPRODUCT:stand-in\r\n".getBytes();
                    discovery.send(new DatagramPacket(reply, reply.length, packet.getAddress(), 18888));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private FtpServer startFtp(String user) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(CEMFTPClient.FTP_PORT);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassivePorts("2200-2220");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setAnonymousLoginEnabled("anonymous".equals(user));
        factory.setConnectionConfig(connections.createConnectionConfig());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(CEMFTPClient.FTP_PASSWORD);
        account.setHomeDirectory(ftpRoot.getAbsolutePath());
        List<Authority> rights = new ArrayList<Authority>();
        rights.add(new WritePermission());
        account.setAuthorities(rights);
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(account);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /** The camera's files, by name. */
    File[] list() {
        File[] all = files.listFiles(File::isFile);
        Arrays.sort(all);
        return all;
    }

    /** Installs the uploaded firmware: both files move into the FTP folder's "installed". */
    void upgrade() {
        File installed = new File(ftpRoot, "installed");
        installed.mkdirs();
        for (String name : new String[]{"Firmware.img", "update.inf"}) {
            File uploaded = new File(ftpRoot, name);
            if (uploaded.isFile()) {
                uploaded.renameTo(new File(installed, name));
            }
        }
    }

    public void stop() {
        synchronized (WifiCamera.class) {
            if (running == this) {
                running = null;
            }
        }
        discovery.close();
        http.stop(0);
        ftp.stop();
    }
}
