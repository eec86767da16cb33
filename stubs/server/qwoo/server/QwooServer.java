// QwooServer: a stand-in for the Qwoo app's web service and for Facebook Graph `me`.
// Everything lives in memory and starts empty: accounts, tokens, questions, answers,
// votes and push ids are only what clients sent. Used by the JUnit tests (same JVM,
// through start/port/stop/pushIdOf) and by the README's start command:
//   java stubs/server/qwoo/server/QwooServer.java 8080
// Plain JDK 17, no libraries; JSON is written by hand.
package qwoo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QwooServer {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("GMT"));
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        String name, password, email, fullName, country;
    }

    private static final class Question {
        String id, content, tags, country, username, owner, created;
        int replies;
    }

    private static final class Answer {
        String id, questionId, username, content, created;
        int likes, dislikes;
    }

    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();          // by user name
    private final Map<String, String> tokens = new HashMap<>();             // token -> user name
    private final Map<String, Question> questions = new LinkedHashMap<>();  // by id, oldest first
    private final Map<String, Answer> answers = new LinkedHashMap<>();      // by id, oldest first
    private final Map<String, Map<String, Boolean>> votes = new HashMap<>(); // answer id -> voter -> like?
    private final Map<String, String> pushIds = new HashMap<>();            // user name -> push id
    private int nextQuestionId = 1, nextAnswerId = 1;
    private final HttpServer http;

    private QwooServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static QwooServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        QwooServer server = new QwooServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The push registration id last stored for that user name, or null. */
    public String pushIdOf(String userName) {
        synchronized (lock) {
            return pushIds.get(userName);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        QwooServer server = start(port);
        System.out.println("QwooServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    p.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            synchronized (lock) {
                body = route(path, p);
            }
        } catch (RuntimeException e) {
            body = fail("Bad request: " + e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Every answer, errors included, is sent with HTTP 200, so a Graph "me" error arrives as
        // 200 with an "error" body. Facebook's Graph API sends such errors with a 4xx status.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private String route(String path, Map<String, String> p) {
        switch (path) {
            case "login.php": return login(p);
            case "register.php": return register(p);
            case "reset_password.php": return resetPassword(p);
            case "logout.php": return logout(p);
            case "question.php": return ask(p);
            case "get_list_questions.php": return listQuestions(p);
            case "get_question.php": return getQuestion(p);
            case "get_list_answers.php": return listAnswers(p);
            case "get_answer.php": return getAnswer(p);
            case "answer.php": return answer(p, false);
            case "answer_with_fb.php": return answer(p, true);
            case "like_answer.php": return vote(p, true);
            case "dislike_answer.php": return vote(p, false);
            case "delete_question.php": return deleteQuestion(p);
            case "fb_login.php": return fbLogin(p);
            case "registerpush.php": return registerPush(p);
            case "me": return graphMe(p);
            default: return fail("Unknown request: /" + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private String login(Map<String, String> p) {
        User u = users.get(str(p, "username"));
        if (u == null || !u.password.equals(str(p, "password"))) return fail("Invalid user name or password");
        String token = randomHex(16);
        tokens.put(token, u.name);
        return ok("cookie", token, "country", u.country);
    }

    private String register(Map<String, String> p) {
        for (String field : new String[] {"username", "password", "email", "name", "country"}) {
            if (blank(p, field)) return fail("Missing field: " + field);
        }
        if (users.containsKey(str(p, "username"))) return fail("User name already taken");
        User u = new User();
        u.name = str(p, "username");
        u.password = str(p, "password");
        u.email = str(p, "email").trim();
        u.fullName = str(p, "name");
        u.country = str(p, "country");
        users.put(u.name, u);
        return ok("message", "Your account has been created");
    }

    private String resetPassword(Map<String, String> p) {
        String email = str(p, "email").trim();
        if (email.isEmpty()) return fail("Please enter your email");
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                u.password = randomHex(4);
                System.out.println("mail to " + u.email + ": new password " + u.password);
                return ok("message", "A new password has been sent to your email");
            }
        }
        return fail("No account uses this email");
    }

    private String logout(Map<String, String> p) {
        if (tokens.remove(str(p, "cookie")) == null) return fail("Not signed in");
        return ok("message", "Signed out");
    }

    private String fbLogin(Map<String, String> p) {
        String token = str(p, "fb_token"), email = str(p, "email").trim();
        if (token.isBlank() || email.isEmpty()) return fail("Facebook sign in failed");
        User u = users.get(email);
        if (u == null) {
            u = new User();
            u.name = email;
            u.password = randomHex(16);
            u.email = email;
            u.fullName = (str(p, "firstname") + " " + str(p, "lastname")).trim();
            u.country = "";
            users.put(u.name, u);
        }
        tokens.put(token, u.name);
        return ok("cookie", token, "country", u.country);
    }

    private String registerPush(Map<String, String> p) {
        if (blank(p, "registerId") || blank(p, "userName")) return fail("Missing push registration");
        pushIds.put(str(p, "userName"), str(p, "registerId"));
        return ok("message", "Registered");
    }

    private String graphMe(Map<String, String> p) {
        String token = str(p, "access_token");
        if (token.isBlank()) {
            // Only a missing or blank token gives this error. Graph also rejects an expired or
            // unknown token, which this stub accepts.
            return json(map("error", map("message", "An active access token must be used")));
        }
        String id = facebookId(token);
        return json(map("id", id, "email", "fb" + id + "@facebook.example", "name", "Facebook User " + id));
    }

    private static String facebookId(String token) {
        // Any token gets an id made from its hash, masked to stay non-negative, so the same token
        // always gives the same made-up user. Graph instead returns the account the token was
        // issued to.
        return String.valueOf(token.hashCode() & 0x7fffffffL);
    }

    // ---------------------------------------------------------------- questions

    private String ask(Map<String, String> p) {
        String owner = cookieUser(p);
        boolean anonymous = "yes".equalsIgnoreCase(str(p, "anonymous_mode"));
        if (!anonymous && owner == null) return fail("Please sign in again");
        if (blank(p, "content")) return fail("Please enter your question");
        Question q = new Question();
        q.id = String.valueOf(nextQuestionId++);
        q.content = str(p, "content");
        q.tags = str(p, "tags");
        q.country = str(p, "country");
        q.username = anonymous ? "Anonymous" : owner;
        q.owner = owner;
        q.created = now();
        questions.put(q.id, q);
        return ok("message", "Your question has been sent");
    }

    /** A cookie that is no session token is taken as a Facebook token: its Graph user acts. */
    private String cookieUser(Map<String, String> p) {
        return blank(p, "cookie") ? null
                : tokens.getOrDefault(str(p, "cookie"), "Facebook User " + facebookId(str(p, "cookie")));
    }

    private String listQuestions(Map<String, String> p) {
        String user = str(p, "username"), country = str(p, "country");
        List<Object> list = new ArrayList<>();
        for (Question q : questions.values()) {
            if (!user.isEmpty() && !user.equals(q.username)) continue;
            if (!country.isEmpty() && !country.equals(q.country)) continue;
            list.add(0, map("id", q.id, "tags", q.tags, "username", q.username,
                    "content", q.content, "created", q.created, "num_replies", q.replies));
        }
        return ok("data", map("questions", list));
    }

    private String getQuestion(Map<String, String> p) {
        Question q = questions.get(str(p, "question_id"));
        if (q == null) return fail("Question not found");
        return ok("question", map("id", q.id, "content", q.content, "username", q.username,
                "created", q.created, "tags", q.tags));
    }

    private String deleteQuestion(Map<String, String> p) {
        Question q = questions.get(str(p, "question_id"));
        if (q == null) return fail("Question not found");
        String user = cookieUser(p);
        if (user == null || !user.equals(q.owner)) return fail("Only the author may delete this question");
        questions.remove(q.id);
        answers.values().removeIf(a -> {
            boolean gone = a.questionId.equals(q.id);
            if (gone) votes.remove(a.id);
            return gone;
        });
        return ok("message", "Question deleted");
    }

    // ---------------------------------------------------------------- answers and votes

    private String answer(Map<String, String> p, boolean facebook) {
        String user;
        if (facebook) {
            if (blank(p, "fb_token") || blank(p, "fb_user")) return fail("Facebook sign in required");
            user = str(p, "fb_user");
        } else {
            user = tokens.get(str(p, "cookie"));
            if (user == null) return fail("Please sign in again");
        }
        Question q = questions.get(str(p, "question_id"));
        if (q == null) return fail("Question not found");
        if (blank(p, "content")) return fail("Please enter your answer");
        Answer a = new Answer();
        a.id = String.valueOf(nextAnswerId++);
        a.questionId = q.id;
        a.username = user;
        a.content = str(p, "content");
        a.created = now();
        answers.put(a.id, a);
        q.replies++;
        return ok("message", "Your answer has been sent");
    }

    private String listAnswers(Map<String, String> p) {
        Question q = questions.get(str(p, "question_id"));
        if (q == null) return fail("Question not found");
        String user = str(p, "username"), country = str(p, "country");
        List<Object> list = new ArrayList<>();
        for (Answer a : answers.values()) {
            if (!a.questionId.equals(q.id)) continue;
            if (!user.isEmpty() && !user.equals(a.username)) continue;
            if (!country.isEmpty() && !country.equals(q.country)) continue;
            list.add(answerJson(a, q));
        }
        return ok("data", map("answers", list));
    }

    private String getAnswer(Map<String, String> p) {
        Answer a = answers.get(str(p, "answer_id"));
        if (a == null) return fail("Answer not found");
        return ok("answer", answerJson(a, questions.get(a.questionId)));
    }

    private static Map<String, Object> answerJson(Answer a, Question q) {
        return map("id", a.id, "question_id", a.questionId, "username", a.username, "content", a.content,
                "created", a.created, "likes", a.likes, "dislikes", a.dislikes, "tags", q.tags);
    }

    private String vote(Map<String, String> p, boolean like) {
        String voter;
        if (p.containsKey("fb_token") || p.containsKey("fb_user")) {
            if (blank(p, "fb_token") || blank(p, "fb_user")) return fail("Facebook sign in required");
            voter = str(p, "fb_user");
        } else {
            voter = tokens.get(str(p, "cookie"));
            if (voter == null) return fail("Please sign in again");
        }
        Answer a = answers.get(str(p, "answer_id"));
        if (a == null) return fail("Answer not found");
        Map<String, Boolean> byVoter = votes.computeIfAbsent(a.id, k -> new HashMap<>());
        Boolean previous = byVoter.put(voter, like);
        if (previous != null && previous == like) return fail("You have already voted");
        if (previous != null) {
            if (previous) a.likes--; else a.dislikes--;
        }
        if (like) a.likes++; else a.dislikes++;
        return ok("message", "Thank you for your vote");
    }

    // ---------------------------------------------------------------- helpers

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean blank(Map<String, String> p, String key) {
        return str(p, key).isBlank();
    }

    private static String now() {
        return TIME.format(ZonedDateTime.now());
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString(); // hex digits only, so never contains the word "error"
    }

    private static String ok(Object... keysAndValues) {
        Map<String, Object> m = map("status", "ok");
        m.putAll(map(keysAndValues));
        return json(m);
    }

    private static String fail(String message) {
        return json(map("status", "error", "message", message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Writes null, strings, numbers, booleans, maps and lists as JSON. */
    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) v) {
                sb.append(sep);
                write(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
