package standin;

import android.content.Context;

import com.norribex.ir.file.imagepro.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's servers (sync, update check, sample images, crash logs), which can't be
 * had here: one HTTP server on 127.0.0.1, at the port and paths of the app's own addresses
 * (R.string.serverbaseUrl, app_updata_url, app_library_url, app_bug_url). Sync: data/upload stores a file
 * under its folder, data/get_folder_info lists a folder's stored files, data/check_file_md5
 * answers E_0000 when it lacks that file with that MD5 (checkedMd5 tells the MD5 a check of a
 * file name last carried). Update: the update XML describes the
 * package it is given, which it serves. Samples: an index page of the images of the folder it
 * is given, and the images; without that folder the index answers an error. Crash logs: the
 * text (buginfo) is stored in the storage's "crash" folder under its file name, answered "OK".
 */
public class MakerServer {

    private final HttpServer server;
    private final File storage;
    private final String base;
    private final Map<String, String> checked = new ConcurrentHashMap<String, String>();

    /**
     * @param storage     where uploaded files are kept, one folder per client folder
     * @param samples     the sample images, or null
     * @param update      the update package, or null
     * @param versionCode the version code and name the update XML gives
     */
    public MakerServer(Context context, File storage, File samples, File update, int versionCode, String versionName)
            throws IOException {
        this.storage = storage;
        URI baseUrl = URI.create(context.getString(R.string.serverbaseUrl));
        base = baseUrl.getPath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", baseUrl.getPort()), 0);
        server.createContext(base + "data/get_folder_info", exchange -> folderInfo(exchange, form(exchange)));
        server.createContext(base + "data/check_file_md5", exchange -> checkMd5(exchange, form(exchange)));
        server.createContext(base + "data/upload", this::upload);
        server.createContext(base + "data/files/", exchange ->
                sendFile(exchange, new File(storage, exchange.getRequestURI().getPath().substring((base + "data/files/").length()))));
        URI updateUrl = URI.create(context.getString(R.string.app_updata_url));
        server.createContext(updateUrl.getPath(), exchange -> {
            if (update == null) {
                send(exchange, 404, "no update");
                return;
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update>"
                    + "<name>" + context.getString(R.string.app_name) + "</name>"
                    + "<ver>" + versionName + "</ver><versioncode>" + versionCode + "</versioncode>"
                    + "<url>" + updateUrl.resolve(update.getName()) + "</url>"
                    + "<info>" + update.length() + " bytes</info></update>";
            send(exchange, 200, xml);
        });
        if (update != null) {
            server.createContext(updateUrl.resolve(update.getName()).getPath(), exchange -> sendFile(exchange, update));
        }
        String library = URI.create(context.getString(R.string.app_library_url)).getPath();
        server.createContext(library, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(library.length());
            if (samples == null || !samples.isDirectory()) {
                send(exchange, 500, "no sample images");
            } else if (name.isEmpty()) {
                StringBuilder page = new StringBuilder("<html><body>");
                String[] names = samples.list();
                Arrays.sort(names);
                for (String image : names) {
                    page.append("<a href='").append(library).append(image).append("'>").append(image).append("</a><br>");
                }
                send(exchange, 200, page.append("</body></html>").toString());
            } else {
                sendFile(exchange, new File(samples, name));
            }
        });
        server.createContext(URI.create(context.getString(R.string.app_bug_url)).getPath(), exchange -> {
            Map<String, String> params = form(exchange);
            if (params.containsKey("filename") && params.containsKey("userlan") && params.containsKey("buginfo")) {
                File crash = new File(storage, "crash");
                crash.mkdirs();
                Files.write(new File(crash, params.get("filename")).toPath(),
                        params.get("buginfo").getBytes(StandardCharsets.UTF_8));
                send(exchange, 200, "OK");
            } else {
                send(exchange, 400, "missing field");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client folder ("/a/b/", "a/b") as the folder of storage that holds its files. */
    private File folder(String clientFolder) {
        String path = clientFolder == null ? "" : clientFolder.replaceAll("^/+|/+$", "");
        return path.isEmpty() ? storage : new File(storage, path);
    }

    private void folderInfo(HttpExchange exchange, Map<String, String> params) throws IOException {
        File folder = folder(params.get("folder"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + base + "data/files/";
        String relative = storage.toPath().relativize(folder.toPath()).toString();
        JSONArray files = new JSONArray();
        try {
            File[] stored = folder.listFiles(File::isFile);
            if (stored != null) {
                Arrays.sort(stored);
                for (File file : stored) {
                    String link = url + (relative.isEmpty() ? "" : relative + "/") + file.getName();
                    files.put(new JSONObject().put("filename", file.getName())
                            .put("small_picture_url", link).put("picture_url", link));
                }
            }
            send(exchange, 200, new JSONObject().put("res_code", "E_0000").put("files", files).toString());
        } catch (Exception e) {
            send(exchange, 500, e.toString());
        }
    }

    /** The image_md5 the last check of that file name carried ("" for none), or null. */
    public String checkedMd5(String filename) {
        return checked.get(filename);
    }

    private void checkMd5(HttpExchange exchange, Map<String, String> params) throws IOException {
        checked.put(params.getOrDefault("filename", ""), params.getOrDefault("image_md5", ""));
        File stored = new File(folder(params.get("client_filepath")), params.getOrDefault("filename", ""));
        boolean has = stored.isFile() && md5(Files.readAllBytes(stored.toPath())).equalsIgnoreCase(params.getOrDefault("image_md5", ""));
        send(exchange, 200, "{\"res_code\":\"" + (has ? "E_0001" : "E_0000") + "\"}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            FileItemIterator items = new FileUpload().getItemIterator(context(exchange));
            while (items.hasNext()) {
                FileItemStream item = items.next();
                try (InputStream in = item.openStream()) {
                    parts.put(item.getFieldName(), in.readAllBytes());
                }
            }
            File folder = folder(new String(parts.get("client_filepath"), StandardCharsets.UTF_8));
            folder.mkdirs();
            String name = new String(parts.get("filename"), StandardCharsets.UTF_8);
            Files.write(new File(folder, name).toPath(), parts.get("image"));
            send(exchange, 200, "{\"res_code\":\"E_0000\"}");
        } catch (Exception e) {
            send(exchange, 500, "{\"res_code\":\"E_9999\"}");
        }
    }

    private static RequestContext context(HttpExchange exchange) {
        return new RequestContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type");
            }

            public int getContentLength() {
                String length = exchange.getRequestHeaders().getFirst("Content-Length");
                return length == null ? -1 : Integer.parseInt(length);
            }

            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        };
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
