/*
 * Stand-in for the university's exam portal and its login server (identity provider), for local
 * runs and tests. One server answers both path sets, so point libr.portal and libr.idp at it.
 * It is written from the app's callers only (WebClient, PageParser and the tasks using them) and
 * answers from the students file and its own in-memory state: sessions and bookings last until
 * it stops. Run alone:  java stubs/portal/portal/PortalServer.java PORT stubs/portal/students.txt
 * The file format is described at the top of students.txt.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PortalServer {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String BASE = "/auth/studente/";

    static final class Student {
        String id, password, name;
        final List<Career> careers = new ArrayList<>();
        final List<String[]> taxes = new ArrayList<>(); // number, year, description, deadline, amount, state
    }

    static final class Career {
        String id, course, year, status;
        boolean means = true;
        final List<String[]> exams = new ArrayList<>(); // code, name, course year, CFU[, date, grade]
        final List<String[]> sessions = new ArrayList<>(); // id, code, date, time, from, to, room, professor, type[, refusal]
        final Map<String, Integer> bookings = new LinkedHashMap<>(); // session id -> booking number
    }

    static final class Login {
        final Student student;
        Career career;
        Login(Student s) { student = s; career = s.careers.size() == 1 ? s.careers.get(0) : null; }
    }

    final Map<String, Student> students = new LinkedHashMap<>();
    final Map<String, Student> assertions = new HashMap<>();
    final Map<String, Login> logins = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Portal stand-in on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String dataPath) throws IOException {
        PortalServer portal = new PortalServer();
        portal.load(Path.of(dataPath));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", portal::handle);
        server.start();
        return server;
    }

    void load(Path file) throws IOException {
        Student student = null;
        Career career = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "student":
                    student = new Student();
                    student.id = f[1]; student.password = f[2]; student.name = f[3];
                    students.put(student.id, student);
                    break;
                case "career":
                    career = new Career();
                    career.id = f[1]; career.course = f[2]; career.year = f[3]; career.status = f[4];
                    career.means = !(f.length > 5 && f[5].equals("nomeans"));
                    student.careers.add(career);
                    break;
                case "exam": career.exams.add(rest); break;
                case "session": career.sessions.add(rest); break;
                case "booking": career.bookings.put(f[1], Integer.parseInt(f[2])); break;
                case "tax": student.taxes.add(rest); break;
                default: throw new IOException("Unknown record: " + line);
            }
        }
    }

    // ---- HTTP plumbing ----

    synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            // A servlet container can take the session id from a ;jsessionid=... path parameter.
            // This server cuts off any path parameter and finds sessions only through the cookies.
            if (path.indexOf(';') >= 0) path = path.substring(0, path.indexOf(';'));
            Map<String, String> in = form(x.getRequestURI().getRawQuery());
            in.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, String> cookies = new HashMap<>();
            for (String header : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : header.split(";"))
                    if (c.indexOf('=') > 0) cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
            String html = route(x, path, in, cookies);
            if (html == null) send(x, 404, page("Pagina non trovata", "Pagina non trovata", ""));
            else send(x, 200, html);
        } catch (RuntimeException e) {
            send(x, 500, page("Errore", "Errore", esc(String.valueOf(e))));
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange x, int code, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) { out.write(body); }
    }

    static void setCookie(HttpExchange x, String name, String value) {
        x.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---- pages ----

    String route(HttpExchange x, String path, Map<String, String> in, Map<String, String> cookies) {
        switch (path) {
            case "/Home.do":
                setCookie(x, "JSESSIONID", token().toUpperCase(Locale.ROOT));
                return page("Home", "Benvenuto", "<p><a href=\"auth/Logon.do\">Accedi</a></p>");
            case "/auth/Logon.do":
                setCookie(x, "_shibstate_" + System.currentTimeMillis(), token());
                return page("Accesso", "Accesso",
                        "<form method=\"post\" action=\"/idp/Authn/UserPassword\">"
                        + "<label>Matricola <input name=\"j_username\"></label>"
                        + "<label>Password <input type=\"password\" name=\"j_password\"></label>"
                        + "<button type=\"submit\">Accedi</button></form>");
            case "/idp/Authn/UserPassword": {
                Student s = students.get(in.getOrDefault("j_username", "").trim());
                if (s == null)
                    return page("Accesso", "Accesso", "<p class=\"error\">Autenticazione fallita. Credenziali non valide.</p>");
                if (!s.password.equals(in.get("j_password")))
                    return page("Accesso", "Accesso", "<p class=\"error\">Autenticazione fallita.</p>");
                // The SAMLResponse handed on is a random token kept in assertions. It is not the
                // base64-encoded, signed SAML XML that a real identity provider posts.
                String assertion = token();
                assertions.put(assertion, s);
                String relay = "";
                for (Map.Entry<String, String> c : cookies.entrySet())
                    if (c.getKey().contains("_shibstate_")) relay = "cookie:" + c.getKey().substring(11);
                return page("Accesso", "Accesso",
                        "<form method=\"post\" action=\"/Shibboleth.sso/SAML2/POST\">"
                        + "<input type=\"hidden\" name=\"RelayState\" value=\"" + esc(relay) + "\">"
                        + "<input type=\"hidden\" name=\"SAMLResponse\" value=\"" + assertion + "\">"
                        + "<button type=\"submit\">Continua</button></form>");
            }
            case "/Shibboleth.sso/SAML2/POST": {
                // The token is taken out of the map, so each one works once. Nothing of SAML is
                // parsed or verified, and a token this server did not issue leads back to the
                // login page.
                Student s = assertions.remove(in.getOrDefault("SAMLResponse", ""));
                if (s == null) return loginPage();
                String sid = token();
                Login login = new Login(s);
                logins.put(sid, login);
                // A Shibboleth service provider names this cookie _shibsession_ plus an
                // application-specific suffix and answers the POST with a redirect to the relayed
                // page. This server instead uses one fixed name and returns the career choice or
                // home page in the same response.
                setCookie(x, "_shibsession_portal", sid);
                return login.career == null ? careerChoice(s) : home(s, login.career);
            }
            default:
        }
        if (!path.startsWith("/auth/")) return null;
        Login login = null;
        for (Map.Entry<String, String> c : cookies.entrySet())
            if (c.getKey().contains("_shibsession_") && logins.containsKey(c.getValue())) login = logins.get(c.getValue());
        if (login == null) return loginPage();
        Student s = login.student;
        if (path.equals(BASE + "SceltaCarriera.do")) {
            for (Career c : s.careers) if (c.id.equals(in.get("stu_id"))) login.career = c;
        }
        if (login.career == null) return careerChoice(s);
        Career c = login.career;
        switch (path.substring(path.startsWith(BASE) ? BASE.length() : 0)) {
            case "SceltaCarriera.do": return home(s, c);
            case "Libretto/LibrettoHome.do": return career(c);
            case "Appelli/AppelliF.do": return sessions(c);
            case "Tasse/ListaFatture.do": return taxes(s);
            case "Appelli/BachecaPrenotazioni.do": return bookings(c);
            case "Appelli/DatiPrenotazioneAppello.do": return bookingDetails(c, in);
            case "Appelli/EffettuaPrenotazioneAppello.do": return book(c, in);
            case "Appelli/ConfermaCancellaAppello.do": return confirmCancel(c, in);
            case "Appelli/CancellaAppello.do": return cancel(c, in);
            default: return null;
        }
    }

    static String page(String title, String heading, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
                + "<div class=\"titolopagina\">" + heading + "</div>" + body + "</body></html>";
    }

    static String loginPage() {
        return page("Login", "Login", "<p>Per accedere ai servizi riservati effettua il <a href=\"auth/Logon.do\">login</a>.</p>");
    }

    String careerChoice(Student s) {
        StringBuilder b = new StringBuilder("<div class=\"tplTitolo\"><b>Scegli la carriera sulla quale desideri operare</b></div>"
                + "<table class=\"detail_table\"><tbody><tr><th>Matricola</th><th>Corso di studio</th><th>Anno di immatricolazione</th><th>Stato</th></tr>");
        for (Career c : s.careers)
            b.append("<tr><td>").append(esc(s.id)).append("</td><td>").append(esc(c.course)).append("</td><td>").append(esc(c.year))
                    .append("</td><td><a href=\"auth/studente/SceltaCarriera.do?stu_id=").append(esc(c.id)).append("\">")
                    .append(esc(c.status)).append("</a></td></tr>");
        return page("Scegli carriera", "Scegli carriera", b.append("</tbody></table>").toString());
    }

    String home(Student s, Career c) {
        int earned = 0, total = 0;
        for (String[] e : c.exams) {
            total += Integer.parseInt(e[3]);
            if (e.length > 5) earned += Integer.parseInt(e[3]);
        }
        return page("Area Studente", "Area Studente",
                "<dl class=\"record-riga\"><dt>" + esc(s.name) + "</dt><dd>Matricola: " + esc(s.id) + "</dd></dl>"
                + "<dl class=\"record-riga\"><dt>Corso di studio</dt><dd>" + esc(c.course) + "</dd></dl>"
                + "<dl class=\"record-riga\"><dt>Anno di immatricolazione</dt><dd>" + esc(c.year) + "</dd></dl>"
                + "<dl class=\"record-riga\"><dt>CFU conseguiti</dt><dd><description>" + earned + "/" + total + "</description></dd></dl>");
    }

    /** Exams of the career ("date - grade" once passed) and, unless the career hides them, the two means. */
    String career(Career c) {
        StringBuilder b = new StringBuilder("<table class=\"detail_table\"><tbody><tr><th>Anno di Corso</th><th>Attivit&agrave; Didattica</th>"
                + "<th>Anno Freq.</th><th>Stato</th><th>Tipo</th><th>SSD</th><th>CFU</th><th>Ric.</th><th>Note</th><th>Data Esame - Voto</th></tr>");
        double sum = 0, weighted = 0;
        int count = 0, credits = 0;
        for (String[] e : c.exams) {
            int year = Integer.parseInt(e[2]), start = Integer.parseInt(c.year) + year - 1;
            boolean passed = e.length > 5;
            b.append("<tr><td>").append(year).append("</td><td><a href=\"auth/studente/Libretto/DettaglioAttivita.do?ad_id=")
                    .append(esc(e[0])).append("\">").append(esc(e[0])).append(" - ").append(esc(e[1])).append("</a></td><td>")
                    .append(start).append("/").append(start + 1).append("</td><td>").append(passed ? "Superata" : "Da sostenere")
                    .append("</td><td>-</td><td>-</td><td>").append(esc(e[3])).append("</td><td>-</td><td>-</td><td>")
                    .append(passed ? esc(day(e[4])) + " - " + esc(e[5]) : "").append("</td></tr>");
            if (passed && e[5].matches("\\d+L?")) {
                int grade = Integer.parseInt(e[5].replace("L", "")), cfu = Integer.parseInt(e[3]);
                sum += grade; count++; weighted += grade * cfu; credits += cfu;
            }
        }
        b.append("</tbody></table>");
        if (c.means)
            b.append("<table class=\"medie\"><tr><th>Media ponderata</th><th>Media aritmetica</th></tr><tr><td class=\"tplMaster\">")
                    .append(String.format(Locale.US, "%.2f", credits == 0 ? 0 : weighted / credits)).append(" / 30</td><td class=\"tplMaster\">")
                    .append(String.format(Locale.US, "%.2f", count == 0 ? 0 : sum / count)).append(" / 30</td></tr></table>");
        return page("Libretto", "Libretto", b.toString());
    }

    /** Cells as the app reads them: 0 the booking form (while the exam is still to come), 1 the exam's name, 2 the date, 3 the booking window, 4 the description. */
    String sessions(Career c) {
        StringBuilder b = new StringBuilder("<table class=\"detail_table\"><tbody><tr><th></th><th>Attivit\u00e0 didattica</th><th>Appello</th>"
                + "<th>Iscrizioni</th><th>Descrizione</th><th>Iscritti</th></tr>");
        for (String[] s : c.sessions) {
            b.append("<tr><td>");
            if (!LocalDate.parse(day(s[2]), DMY).isBefore(LocalDate.now()))
                b.append("<form method=\"post\" action=\"auth/studente/Appelli/DatiPrenotazioneAppello.do\">")
                        .append(hidden("CDS_ID", c.id)).append(hidden("AD_ID", s[1])).append(hidden("APP_ID", s[0]))
                        .append("<button type=\"submit\">Prenota</button></form>");
            b.append("</td><td>").append(esc(examName(c, s[1]))).append("</td><td>").append(day(s[2])).append("</td><td>")
                    .append(day(s[4])).append("<br>").append(day(s[5])).append("</td><td>").append(esc(s[8]))
                    .append("</td><td>").append(booked(s[0])).append("</td></tr>");
        }
        return page("Appelli", "Bacheca appelli", b.append("</tbody></table>").toString());
    }

    String taxes(Student st) {
        StringBuilder b = new StringBuilder("<table class=\"detail_table\"><tbody><tr><th>Fattura</th><th>Codice avviso</th>"
                + "<th>Anno</th><th>Descrizione</th><th>Scadenza</th><th>Importo</th><th>Stato</th></tr>");
        for (String[] t : st.taxes)
            b.append("<tr><td><a href=\"auth/studente/Tasse/FatturaDettaglio.do?fatt_id=").append(esc(t[0])).append("\">")
                    .append(esc(t[0])).append("</a></td><td>").append(String.format("%018d", Long.parseLong(t[0])))
                    .append("</td><td>").append(esc(t[1])).append("</td><td>").append(esc(t[2])).append("</td><td>")
                    .append(day(t[3])).append("</td><td>&euro; ").append(esc(t[4])).append("</td><td><img src=\"img/")
                    .append(t[5].replace(' ', '_')).append(".gif\" title=\"").append(esc(t[5])).append("\" alt=\"")
                    .append(esc(t[5])).append("\"></td></tr>");
        return page("Tasse", "Elenco tasse", b.append("</tbody></table>").toString());
    }

    /** One detail_table per booking; the "Tipo Prova" row is there only when the session has a type. */
    String bookings(Career c) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Integer> e : c.bookings.entrySet()) {
            String[] s = session(c, e.getKey());
            if (s == null) continue;
            b.append("<table class=\"detail_table\"><tbody><tr><th colspan=\"7\">").append(esc(examName(c, s[1])))
                    .append(" - [").append(esc(s[1])).append("]</th></tr><tr><td colspan=\"7\">Numero Iscrizione: ")
                    .append(e.getValue()).append(" su ").append(Math.max(booked(s[0]), lastNumber(s[0]))).append("</td></tr>");
            if (!s[8].isEmpty())
                b.append("<tr><td colspan=\"7\">Tipo Prova: ").append(esc(s[8])).append("</td></tr>");
            b.append("<tr><td colspan=\"7\">Giorno, ora e luogo</td></tr><tr><th>Giorno</th><th>Ora</th><th>Iscritti</th>"
                    + "<th>Docenti</th><th>Note</th><th>Aula</th><th>Cancella</th></tr><tr><td>")
                    .append(day(s[2])).append("</td><td>").append(esc(s[3])).append("</td><td>").append(booked(s[0]))
                    .append("</td><td>").append(esc(s[7])).append("</td><td>").append(s[8].isEmpty() ? "-" : esc(s[8]))
                    .append("</td><td>").append(esc(s[6])).append("</td><td>");
            if (window(s) == 0)
                b.append("<form method=\"post\" action=\"auth/studente/Appelli/ConfermaCancellaAppello.do\">")
                        .append(hidden("CDS_ID", c.id)).append(hidden("APP_ID", s[0])).append(hidden("NUM_ISCR", "" + e.getValue()))
                        .append("<button type=\"submit\">Cancella</button></form>");
            b.append("</td></tr></tbody></table>");
        }
        return page("Prenotazioni", "Bacheca prenotazioni", b.length() == 0 ? "<p>Nessuna prenotazione effettuata.</p>" : b.toString());
    }

    /**
     * The session's turn ("Ore time - type"), room, professor and booked count, plus the inputs the booking posts back.
     * The details are given whatever the booking window (the app shows it from the list); a session whose day is past
     * has none to give (the second message says so), and an unknown one has no table at all.
     */
    String bookingDetails(Career c, Map<String, String> in) {
        String[] s = session(c, in.get("APP_ID"));
        if (s == null) return page("Prenotazione appello", "Prenotazione appello", "<div class=\"tplMessage\">Appello non trovato.</div>");
        boolean past = LocalDate.parse(day(s[2]), DMY).isBefore(LocalDate.now());
        StringBuilder b = new StringBuilder("<div class=\"tplMessage\">Appello di ").append(esc(examName(c, s[1])))
                .append(" del ").append(day(s[2])).append("</div>");
        if (past) b.append("<div class=\"tplMessage\">PRENOTAZIONE NON DISPONIBILE<br>L'appello si &egrave; gi&agrave; svolto.</div>");
        b.append("<form method=\"post\" action=\"auth/studente/Appelli/EffettuaPrenotazioneAppello.do\"><table class=\"detail_table\"><tbody>");
        if (!past)
            b.append(hidden("CDS_ID", c.id)).append(hidden("AD_ID", s[1])).append(hidden("APP_ID", s[0]));
        b.append("<tr><th>Turno</th><th>Aula</th><th>Docenti</th><th>Iscritti</th></tr><tr><td>Ore ").append(esc(s[3]))
                .append(s[8].isEmpty() ? "" : " - " + esc(s[8])).append("</td><td>").append(esc(s[6])).append("</td><td>")
                .append(esc(s[7])).append("</td><td>").append(booked(s[0])).append("</td></tr></tbody></table>");
        if (!past) b.append("<button type=\"submit\">Prenota</button>");
        return page("Prenotazione appello", "Prenotazione appello", b.append("</form>").toString());
    }

    /** Books the session, or gives the reason it can't under "PRENOTAZIONE NON EFFETTUATA" ("Prenotazione non presente..." when already booked). */
    String book(Career c, Map<String, String> in) {
        String[] s = session(c, in.get("APP_ID"));
        String reason = s == null ? "Appello non trovato."
                : c.bookings.containsKey(s[0]) ? "Prenotazione non presente tra quelle effettuabili: risulti gi\u00e0 iscritto a questo appello."
                : refusal(s);
        if (reason != null)
            return page("Prenotazione appello", "Prenotazione appello", "<p><msg>PRENOTAZIONE NON EFFETTUATA<br>" + esc(reason) + "</msg></p>");
        int number = lastNumber(s[0]);
        c.bookings.put(s[0], number + 1);
        return page("Prenotazione appello", "Prenotazione effettuata",
                "<p>Appello di " + esc(examName(c, s[1])) + " del " + day(s[2]) + ". Numero Iscrizione: " + (number + 1) + "</p>");
    }

    /** The three ids are empty when the booking is no longer there. */
    String confirmCancel(Career c, Map<String, String> in) {
        String app = in.getOrDefault("APP_ID", "");
        boolean there = c.bookings.containsKey(app);
        return page("Cancella prenotazione", "Cancella prenotazione",
                "<form method=\"post\" action=\"auth/studente/Appelli/CancellaAppello.do\"><table>"
                + hidden("CDS_ID_STU_ID", there ? c.id : "") + hidden("AA_ORD_ID_STU_ID", there ? c.year : "")
                + hidden("PDS_ID_STU_ID", there ? c.id : "") + hidden("APP_ID", there ? app : "")
                + "<tr><td>" + (there ? "Confermi la cancellazione della prenotazione?" : "Prenotazione gi&agrave; cancellata.")
                + "</td></tr><tr><td><button type=\"submit\">Conferma</button></td></tr></table></form>");
    }

    /** Takes the confirmation form's inputs, or the booking board's own form (CDS_ID) posted here directly. */
    String cancel(Career c, Map<String, String> in) {
        boolean removed = c.id.equals(in.getOrDefault("CDS_ID_STU_ID", in.get("CDS_ID"))) && c.bookings.remove(in.getOrDefault("APP_ID", "")) != null;
        return page("Cancella prenotazione", "Cancella prenotazione",
                "<p>" + (removed ? "Cancellazione effettuata." : "La prenotazione risulta gi&agrave; cancellata.") + "</p>");
    }

    // ---- data helpers ----

    /** A date written as +N or -N is N days from today; otherwise it is dd/MM/yyyy as written. */
    static String day(String s) {
        return s.matches("[+-]\\d+") ? LocalDate.now().plusDays(Long.parseLong(s.replace("+", ""))).format(DMY) : s;
    }

    /** -1 before the booking window, 0 inside it (both ends included), 1 after it. */
    static int window(String[] s) {
        LocalDate today = LocalDate.now();
        if (today.isBefore(LocalDate.parse(day(s[4]), DMY))) return -1;
        return today.isAfter(LocalDate.parse(day(s[5]), DMY)) ? 1 : 0;
    }

    static String refusal(String[] s) {
        if (s.length > 9 && !s[9].isEmpty()) return s[9];
        int w = window(s);
        return w < 0 ? "Le iscrizioni all'appello non sono ancora aperte." : w > 0 ? "Le iscrizioni all'appello sono chiuse." : null;
    }

    static String[] session(Career c, String id) {
        for (String[] s : c.sessions) if (s[0].equals(id)) return s;
        return null;
    }

    static String examName(Career c, String code) {
        for (String[] e : c.exams) if (e[0].equals(code)) return e[1];
        return code;
    }

    /** How many students, over the whole data, are booked on the session. */
    int booked(String sessionId) {
        int n = 0;
        for (Student st : students.values())
            for (Career c : st.careers) if (c.bookings.containsKey(sessionId)) n++;
        return n;
    }

    /** The highest booking number given out for the session. */
    int lastNumber(String sessionId) {
        int n = 0;
        for (Student st : students.values())
            for (Career c : st.careers) n = Math.max(n, c.bookings.getOrDefault(sessionId, 0));
        return n;
    }

    static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
