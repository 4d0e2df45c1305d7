package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's SOAP web service (a .NET service at namespace http://tempuri.org/). It listens on
 * 127.0.0.1 and answers the methods the app calls from its own data folder: one tab-separated file per table
 * (first line the column names, an empty cell a null), `tables.tsv` for the tables of the sync (handed down, and
 * sent up by the upload scripts of `ICONR_TABLE_SCRIPT.tsv`), `SECM_DEVICE`, `SCHR_VISDEV` and `SCHM_VISITOR` for
 * the agent of a device and `GEN_RESPONSE_EX` for the survey's help. It honours the start/end row window and
 * appends every row the app uploads to `uploads/<table code>.jsonl` in its output folder. Any GET answers 200 with a
 * short page, as the setup wizard's check wants. Each call is logged on standard output. A cell's text {SERVER}
 * goes out as this server's own http://127.0.0.1:PORT. POST .../resservices is the voice-message service
 * (SCH_RES_SERVICES): the uploaded file is kept under `voice/` in the output folder.
 * Run: java server.StandInServer PORT DATA_DIR OUT_DIR
 */
public final class StandInServer {

    private static final Pattern PARAM = Pattern.compile("<(\\w+)(?:\\s[^>]*)?(?:/>|>(.*?)</\\1>)", Pattern.DOTALL);
    private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(\\w+)[^>]*>(.*)</\\1>", Pattern.DOTALL);

    private final File data;
    private final File out;
    private final AtomicInteger logAi = new AtomicInteger(1);
    private HttpServer http;

    public StandInServer(File data, File out) {
        this.data = data;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[1]), new File(args[2]));
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("stand-in server: http://127.0.0.1:" + port + "/");
    }

    /** Starts listening on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/resservices")) {
            voice(ex);
            return;
        }
        try (InputStream in = ex.getRequestBody()) {
            if ("GET".equals(ex.getRequestMethod())) {
                reply = "<html><body>AuroraSFA service stand-in</body></html>";
            } else {
                Matcher m = BODY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!m.find()) throw new IllegalArgumentException("no SOAP body");
                String method = m.group(1);
                Map<String, String> p = params(m.group(2));
                System.out.println(method + (p.containsKey("ICOTAB_CODE") ? " " + p.get("ICOTAB_CODE") : "")
                        + (p.containsKey("start") ? " [" + p.get("start") + "," + p.get("end") + ")" : ""));
                reply = envelope(method, answer(method, p));
            }
        } catch (Exception e) {
            System.out.println("fault: " + e);
            status = 500;
            reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The voice-message service (SCH_RES_SERVICES, method=vm): keeps the multipart "file" part as
     * voice/NAME in the output folder and answers in plain text; a wrong wskey is refused.
     */
    private void voice(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = String.valueOf(ex.getRequestURI().getQuery());
        String token = "";
        for (Map<String, String> r : read("SCHM_PARAMETER")) {
            if ("SCH_RES_SERVICES_TOKEN".equals(r.get("SCHPAR_CODE"))) token = String.valueOf(r.get("SCHPAR_STRINGVALUE"));
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("filename=\"([^\"/]+)\"\r\n.*?\r\n\r\n", Pattern.DOTALL).matcher(text);
        int end = text.lastIndexOf("\r\n--");
        String reply;
        int status = 200;
        if (!(query + "&").contains("wskey=" + token + "&")) {
            status = 401;
            reply = "Clave invalida";
        } else if (!m.find() || end < m.end()) {
            status = 400;
            reply = "Sin archivo";
        } else {
            File dir = new File(out, "voice");
            dir.mkdirs();
            Files.write(new File(dir, m.group(1)).toPath(), Arrays.copyOfRange(body, m.end(), end));
            reply = "Mensaje de voz recibido: " + m.group(1) + " (" + (end - m.end()) + " bytes)";
        }
        System.out.println("voice " + status + " " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> params(String xml) {
        Map<String, String> p = new LinkedHashMap<>();
        Matcher m = PARAM.matcher(xml);
        while (m.find()) p.put(m.group(1), m.group(2) == null ? "" : unesc(m.group(2)));
        return p;
    }

    /** The inner XML of the method's result element; null when the method returns nothing (no result element). */
    private String answer(String method, Map<String, String> p) throws IOException {
        switch (method) {
            case "GetCheckRoute":
                return "<CheckRoute>" + el("SESSION_ID", "true")
                        + el("SESSION_MESG", new StringBuilder(p.getOrDefault("SECDEV_CODE", "")).reverse().toString()) + "</CheckRoute>";
            case "GetVisitor": {
                // The agent the data links to the asking device: the device must be an active one of SECM_DEVICE,
                // and the agent is tied to it by an active SCHR_VISDEV row or by its own SECDEV_CODE. Nothing
                // for a device it does not know.
                String dev = p.getOrDefault("SECDEV_CODE", "");
                Map<String, String> device = null;
                for (Map<String, String> d : read("SECM_DEVICE")) {
                    if (dev.equalsIgnoreCase(d.get("SECDEV_CODE")) && "A".equals(d.get("SECDEV_STATE"))) device = d;
                }
                if (device == null) return null;
                List<Map<String, String>> links = read("SCHR_VISDEV");
                for (Map<String, String> agent : read("SCHM_VISITOR")) {
                    boolean linked = dev.equalsIgnoreCase(agent.get("SECDEV_CODE"));
                    for (Map<String, String> l : links) {
                        linked |= dev.equalsIgnoreCase(l.get("SECDEV_CODE")) && "A".equals(l.get("SCHVDV_STATE"))
                                && agent.get("GENENT_CODE").equals(l.get("GENENT_CODE"))
                                && agent.get("GENSUB_CODE").equals(l.get("GENSUB_CODE"))
                                && agent.get("SCHVIS_CODE").equals(l.get("SCHVIS_CODE"));
                    }
                    if (!linked) continue;
                    agent.put("SECDEV_CODE", device.get("SECDEV_CODE"));
                    StringBuilder sb = new StringBuilder();
                    agent.forEach((k, v) -> sb.append(el(k, v)));
                    return sb.toString();
                }
                return null;
            }
            case "authUserDef": {
                for (Map<String, String> user : read("SECM_USER")) {
                    if (String.valueOf(user.get("SECUSE_CODE")).equals(p.get("user")) && String.valueOf(user.get("SECUSE_PASSWORD")).equals(p.get("pwd"))) {
                        return ok("Usuario valido");
                    }
                }
                return el("SESSION_ID", "false") + el("SESSION_MESG", "Usuario o clave incorrectos");
            }
            case "GetICONM_TABLE_SYNC_wLog": {
                StringBuilder sb = new StringBuilder();
                for (Map<String, String> t : read("tables")) sb.append(row("ICONM_TABLE", t));
                return sb.toString();
            }
            case "GetICOLOG_AI":
                return String.valueOf(logAi.getAndIncrement());
            case "GetICOTABSCRUPJson": {
                File dir = new File(out, "uploads");
                dir.mkdirs();
                try (Writer w = new FileWriter(new File(dir, p.get("ICOTAB_CODE") + ".jsonl"), StandardCharsets.UTF_8, true)) {
                    w.write(p.getOrDefault("json", "") + "\n");
                }
                return ok("Registro recibido");
            }
            case "GetICOTABSCRDOWN": {
                String name = null;
                for (Map<String, String> t : read("tables")) {
                    if (String.valueOf(t.get("ICOTAB_CODE")).equals(p.get("ICOTAB_CODE"))) name = t.get("ICOTAB_NAME");
                }
                List<Map<String, String>> rows = name == null ? new ArrayList<>() : read(name);
                // The window is a row offset: start inclusive, end exclusive.
                int start = Math.max(Integer.parseInt(p.getOrDefault("start", "0")), 0);
                int end = Math.min(Integer.parseInt(p.getOrDefault("end", String.valueOf(rows.size()))), rows.size());
                if (start >= end) return "";
                StringBuilder sb = new StringBuilder("<NewDataSet>");
                for (Map<String, String> r : rows.subList(start, end)) sb.append(row(name, r));
                return sb.append("</NewDataSet>").toString();
            }
            case "UpdateICOLOG_DATE":
                return ok("Fecha actualizada");
            case "getSURP_RESULT_HLP": {
                // The replies kept for what the agent asks: each column of GEN_RESPONSE_EX that the request names
                // (company, contact, survey, question, response) holds the value sent, an empty cell any value.
                StringBuilder sb = new StringBuilder();
                for (Map<String, String> r : read("GEN_RESPONSE_EX")) {
                    boolean match = true;
                    for (Map.Entry<String, String> c : r.entrySet()) {
                        match &= c.getValue() == null || !p.containsKey(c.getKey()) || c.getValue().equals(p.get(c.getKey()));
                    }
                    if (match) sb.append("<GEN_RESPONSE_EX>").append(el("SESSION_ID", r.get("SESSION_ID")))
                            .append(el("SESSION_MESG", r.get("SESSION_MESG"))).append("</GEN_RESPONSE_EX>");
                }
                return sb.toString();
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    private static String ok(String message) {
        return el("SESSION_ID", "true") + el("SESSION_MESG", message);
    }

    /** A table of the data folder: NAME.tsv, the first line the column names, an empty cell a null. */
    private List<Map<String, String>> read(String table) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        File f = new File(data, table + ".tsv");
        if (!f.exists()) return rows;
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        String[] cols = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> r = new LinkedHashMap<>();
            // Every column of the header goes out, an empty cell as a nil element: the app takes the row's
            // columns from the first row it receives.
            for (int i = 0; i < cols.length; i++) {
                r.put(cols[i], i < cells.length && !cells[i].isEmpty() ? cells[i].replace("{SERVER}", "http://127.0.0.1:" + http.getAddress().getPort()) : null);
            }
            rows.add(r);
        }
        return rows;
    }

    private static String row(String tag, Map<String, String> r) {
        StringBuilder sb = new StringBuilder("<").append(tag).append('>');
        r.forEach((k, v) -> sb.append(el(k, v)));
        return sb.append("</").append(tag).append('>').toString();
    }

    private static String el(String name, String value) {
        if (value == null) return "<" + name + " xsi:nil=\"true\"/>";
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String envelope(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\">"
                + (result == null ? "" : "<" + method + "Result>" + result + "</" + method + "Result>")
                + "</" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
