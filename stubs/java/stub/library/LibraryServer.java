/*
 * Stand-in for the library and book-store servers the app talks to (the real ones can't be reached here).
 * A small HTTP server on 127.0.0.1 that keeps the books it lends and the borrows it knows in a folder of its own
 * and answers every request from them:
 *   root/borrows/<borrowID>.properties   user_id, password, barcode, seq_barcode, type (epub|pdf|wma), drm_type,
 *                                         drm_host, title, author, publisher, class_name, page, end_date (yyyy.MM.dd)
 *   root/books/<barcode>.<type>           the book file; root/covers/<barcode>.jpg its cover
 *   root/books/<barcode>.<type>.cut       (optional) the transfer of that book breaks off after the number of bytes
 *                                         this file holds, as a dropped connection does
 *   root/version.properties               app_version, new_version_yn, notice_yn, notice, seq
 *   root/fonts/<name>.ttf                 font files
 *   root/received/                        what the app sent: completion reports, error reports, download logs,
 *                                         diagnostic uploads, completion reports for unknown loans ("refused"),
 *                                         one file each
 * Replies use the XML form the app's XmlParser reads (root element, code, item with one field a line).
 * Requests are routed by the last path segment, so every address setting of the app may point here.
 */
package stub.library;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class LibraryServer {

    private final File root;
    private HttpServer server;

    public LibraryServer(File root) {
        this.root = root;
        for (String d : new String[] { "borrows", "books", "covers", "fonts", "received" }) {
            new File(root, d).mkdirs();
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public LibraryServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File root() {
        return root;
    }

    /** Files the app sent of one kind: "complete", "error", "downhist", "report". */
    public File[] received(String kind) {
        File[] files = new File(root, "received").listFiles((dir, name) -> name.startsWith(kind + "_"));
        return files == null ? new File[0] : files;
    }

    /** The server's own command line: java stub.library.LibraryServer FOLDER PORT */
    public static void main(String[] args) throws IOException {
        LibraryServer s = new LibraryServer(new File(args.length > 0 ? args[0] : "library-server"));
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("library server stand-in on " + s.url() + ", folder " + s.root.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            switch (name) {
                case "LinkageManager.asp": linkage(ex, q); break;
                case "ResponseManager.asp": complete(ex, q); break;
                case "ExceptionManager.asp": keep("error", q, body); xml(ex, code(200, "OK")); break;
                case "downhist.ink": keep("downhist", q, body); xml(ex, code(200, "OK")); break;
                case "setLog.ink": keep("report", q, body); xml(ex, code(200, "OK")); break;
                case "checktype3.ink": version(ex); break;
                case "borrow_check.asp": borrowCheck(ex, q); break;
                case "read_info.asp": readTime(ex, q); break;
                default:
                    if (path.startsWith("/books/")) file(ex, new File(root, path.substring(1)));
                    else if (path.startsWith("/covers/")) file(ex, new File(root, path.substring(1)));
                    else if (path.startsWith("/fonts/")) file(ex, new File(root, path.substring(1)));
                    else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Properties borrow(String borrowId) throws IOException {
        if (borrowId == null || borrowId.isEmpty() || borrowId.contains("/") || borrowId.contains("\\")) return null;
        File f = new File(root, "borrows/" + borrowId + ".properties");
        if (!f.isFile()) return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    private void linkage(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties b = borrow(q.get("borrowID"));
        if (b == null || !b.getProperty("barcode", "").equals(q.get("barcode"))) {
            xml(ex, code(404, "No such loan."));
            return;
        }
        if (!b.getProperty("user_id", "").equals(q.get("user_id")) || !b.getProperty("password", "").equals(q.get("password"))) {
            xml(ex, code(401, "Wrong user or password."));
            return;
        }
        String barcode = b.getProperty("barcode");
        String type = b.getProperty("type", "epub");
        File book = new File(root, "books/" + barcode + "." + type);
        if (!book.isFile()) {
            xml(ex, code(410, "The book file is missing."));
            return;
        }
        Map<String, String> item = new LinkedHashMap<>();
        item.put("seq_barcode", b.getProperty("seq_barcode", ""));
        for (String k : new String[] { "title", "author", "publisher", "class_name", "page", "end_date" }) {
            item.put(k, b.getProperty(k, ""));
        }
        item.put("cover_url", url() + "/covers/" + barcode + ".jpg");
        item.put("file_url", url() + "/books/" + barcode + "." + type);
        item.put("file_type", type);
        item.put("file_size", String.valueOf(book.length()));
        item.put("start_date", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        item.put("drm_type", b.getProperty("drm_type", "0"));
        item.put("drm_host", b.getProperty("drm_host", ""));
        StringBuilder s = new StringBuilder(code(200, "OK"));
        s.append("  <item>\n");
        for (Map.Entry<String, String> e : item.entrySet()) {
            s.append("    <").append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append(">\n");
        }
        s.append("  </item>\n");
        xml(ex, s.toString());
    }

    private void complete(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties b = borrow(q.get("borrowID"));
        if (b == null || !b.getProperty("barcode", "").equals(q.get("barcode"))) {
            keep("refused", q, new byte[0]);
            xml(ex, code(404, "No such loan."));
            return;
        }
        keep("complete", q, new byte[0]);
        xml(ex, code(200, "OK"));
    }

    private void version(HttpExchange ex) throws IOException {
        Properties v = new Properties();
        File f = new File(root, "version.properties");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                v.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        xml(ex, code(200, "OK") + "  <item>\n"
                + "    <app_version>" + esc(v.getProperty("app_version", "1.0")) + "</app_version>\n"
                + "    <new_version_yn>" + esc(v.getProperty("new_version_yn", "N")) + "</new_version_yn>\n"
                + "    <notice_yn>" + esc(v.getProperty("notice_yn", "N")) + "</notice_yn>\n"
                + "    <notice>" + esc(v.getProperty("notice", "")) + "</notice>\n"
                + "    <seq>" + esc(v.getProperty("seq", "0")) + "</seq>\n"
                + "  </item>\n");
    }

    /** TRUE while the loan is known for that user and its end date has not passed. */
    private void borrowCheck(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties b = borrow(q.get("borrow_id"));
        boolean ok = b != null && b.getProperty("user_id", "").equals(q.get("seq"))
                && b.getProperty("end_date", "9999.12.31").compareTo(new SimpleDateFormat("yyyy.MM.dd").format(new Date())) >= 0;
        xml(ex, code(200, "OK") + "  <result>" + (ok ? "TRUE" : "FALSE") + "</result>\n");
    }

    /** Minutes read so far for a loan: each call counts one more minute of reading. */
    private void readTime(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties b = borrow(q.get("borrow_id"));
        if (b == null) {
            xml(ex, code(404, "No such loan."));
            return;
        }
        File f = new File(root, "received/readtime_" + q.get("borrow_id"));
        int minute = f.isFile() ? Integer.parseInt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim()) + 1 : 1;
        Files.write(f.toPath(), String.valueOf(minute).getBytes(StandardCharsets.UTF_8));
        xml(ex, code(200, "OK") + "  <minute>" + minute + "</minute>\n");
    }

    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || f.getName().contains("..")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File cut = new File(f.getPath() + ".cut");
        if (cut.isFile()) {
            byte[] data = Files.readAllBytes(f.toPath());
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, data.length);
            int n = Integer.parseInt(new String(Files.readAllBytes(cut.toPath()), StandardCharsets.UTF_8).trim());
            ex.getResponseBody().write(data, 0, Math.min(n, data.length));
            ex.getResponseBody().flush();
            throw new IOException("transfer of " + f.getName() + " broken off"); // the server drops the connection
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private synchronized void keep(String kind, Map<String, String> q, byte[] body) throws IOException {
        File dir = new File(root, "received");
        int n = dir.list().length;
        try (OutputStream out = new FileOutputStream(new File(dir, kind + "_" + n))) {
            out.write((q.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
        }
    }

    private static String code(int code, String message) {
        return "  <code>" + code + "</code>\n  <message>" + esc(message) + "</message>\n";
    }

    private void xml(HttpExchange ex, String inner) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n" + inner + "</response>\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
