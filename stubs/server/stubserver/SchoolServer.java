/*
 * Stand-in for the school platform server (the real one can't be had). JDK only.
 *
 * The app reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=6201), so requests
 * arrive with absolute URIs whose hosts and context paths vary; it routes on what follows "/rest/"
 * (plus the two paths without it) and never forwards anything. The school (teachers, grades, classes,
 * subjects, students, app version, sample notices and homework) is read from a plain data file; what
 * the app sends (notices, homework, images, feedback, read marks, pushes) is kept in memory.
 * Answers follow the app's conventions: HTTP 200 with JSON {"code":0 ok / 1 refused / 2 bad ukey,
 * "message", "result", "page"}.
 *
 *   java stubserver.SchoolServer DATAFILE [PORT]        (port 6201 by default)
 *   SchoolServer s = SchoolServer.start(dataFile, 0); s.port(); s.stop();   (in-process)
 */

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    static class Teacher {
        int id, type, classId;
        String no, username, password, name, letter, mobile, courses, sex, email;
    }

    static class Student {
        int id, classId;
        String no, name, letter, father, fatherPhone, mother, motherPhone;
    }

    /** A notice; type 1 = school notice (to teachers), 2 = parents notice (to or from parents). */
    static class Notice {
        int id, type, sender, senderType;
        boolean fromParent;
        String senderName, title, content;
        List<String> images = new ArrayList<String>();
        List<String> receiverNames = new ArrayList<String>();
        long time;
    }

    /** One recipient's copy of a notice (a teacher's inbox entry, or a student's family's). */
    static class Receipt {
        int id, teacherId, studentId;
        Notice notice;
        boolean read;
        long readTime;
    }

    static class Homework {
        int id, teacherId, courseId, classId;
        String title, content;
        List<String> images = new ArrayList<String>();
        long time;
    }

    /** One parsed request: route after "/rest/", merged query and form fields, an uploaded file. */
    static class Req {
        String route, base;
        Map<String, String> p = new HashMap<String, String>();
        String fileName;
        byte[] file;
    }

    /** An answer: JSON, or raw bytes with their type. */
    static class Res {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
    }

    // the school, from the data file
    int schoolId;
    String schoolName, schoolAddress;
    int appVersion;
    byte[] appFile;
    final Map<Integer, Teacher> teachers = new LinkedHashMap<Integer, Teacher>();
    final Map<Integer, Student> students = new LinkedHashMap<Integer, Student>();
    final Map<Integer, String> grades = new LinkedHashMap<Integer, String>();
    final Map<Integer, int[]> classGrade = new LinkedHashMap<Integer, int[]>();
    final Map<Integer, String> classNames = new HashMap<Integer, String>();
    final Map<Integer, String> subjects = new LinkedHashMap<Integer, String>();
    /** When the school data was loaded: the time every teacher and student record last changed. */
    long loadTime;

    // what the app sends
    final List<Notice> notices = new ArrayList<Notice>();
    final List<Receipt> receipts = new ArrayList<Receipt>();
    final List<Homework> homework = new ArrayList<Homework>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
    int nextId = 1;

    private HttpServer server;
    private ExecutorService executor;
    boolean log;

    // ------------------------------------------------------------------ start and stop

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java SchoolServer DATAFILE [PORT]");
            System.exit(2);
        }
        SchoolServer s = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 6201);
        s.log = true;
        System.out.println("School platform stub server on 127.0.0.1:" + s.port() + " with " + args[0]);
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 = a free port). */
    public static SchoolServer start(String dataFile, int port) throws IOException {
        SchoolServer s = new SchoolServer();
        s.load(new File(dataFile));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        final SchoolServer self = s;
        s.server.createContext("/", ex -> self.exchange(ex));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ the data file

    void load(File file) throws IOException {
        loadTime = System.currentTimeMillis();
        File dir = file.getAbsoluteFile().getParentFile();
        List<String[]> seeds = new ArrayList<String[]>();
        List<String> seedKinds = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            int colon = line.indexOf(':');
            if (line.isEmpty() || line.startsWith("#") || colon < 0) {
                continue;
            }
            String kind = line.substring(0, colon).trim();
            String[] f = line.substring(colon + 1).split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            switch (kind) {
            case "school":
                schoolId = num(f[0]);
                schoolName = f[1];
                schoolAddress = f[2];
                break;
            case "app":
                appVersion = num(f[0]);
                appFile = Files.readAllBytes(new File(dir, f[1]).toPath());
                break;
            case "grade":
                grades.put(num(f[0]), f[1]);
                break;
            case "class":
                classGrade.put(num(f[0]), new int[] { num(f[1]) });
                classNames.put(num(f[0]), f[2]);
                break;
            case "subject":
                subjects.put(num(f[0]), f[1]);
                break;
            case "teacher":
                Teacher t = new Teacher();
                t.id = num(f[0]);
                t.no = f[1];
                t.username = f[2];
                t.password = f[3];
                t.name = f[4];
                t.letter = f[5];
                t.mobile = f[6];
                t.type = num(f[7]);
                t.classId = f[8].isEmpty() ? 0 : num(f[8]);
                t.courses = f[9];
                t.sex = f[10];
                t.email = f[11];
                teachers.put(t.id, t);
                break;
            case "student":
                Student st = new Student();
                st.id = num(f[0]);
                st.classId = num(f[1]);
                st.no = f[2];
                st.name = f[3];
                st.letter = f[4];
                st.father = f[5];
                st.fatherPhone = f[6];
                st.mother = f[7];
                st.motherPhone = f[8];
                students.put(st.id, st);
                break;
            case "notice":
            case "parentnotice":
            case "homework":
                seeds.add(Arrays.copyOf(f, 6));
                seedKinds.add(kind);
                break;
            default:
                throw new IOException("unknown line in " + file + ": " + line);
            }
        }
        // the samples, oldest first, an hour apart up to the load time
        for (int i = 0; i < seeds.size(); i++) {
            String[] f = seeds.get(i);
            String kind = seedKinds.get(i);
            long time = loadTime - (seeds.size() - i) * 3600000L;
            List<String> pics = new ArrayList<String>();
            for (String name : split(f[5])) {
                images.put(name, Files.readAllBytes(new File(dir, name).toPath()));
                pics.add(name);
            }
            if (kind.equals("notice")) {
                publish(teachers.get(num(f[0])), num(f[1]), ids(f[2]), f[3], f[4], pics, time);
            } else if (kind.equals("parentnotice")) {
                Student st = students.get(num(f[0]));
                boolean father = f[1].equals("father");
                Teacher to = teachers.get(num(f[2]));
                Notice n = notice(2, st.id, 3, (father ? st.father : st.mother) + "（" + st.name
                        + (father ? "父亲" : "母亲") + "）", f[3], f[4], pics, time);
                n.fromParent = true;
                n.receiverNames.add(to.name);
                receipt(n, to.id, 0);
            } else {
                for (int cid : ids(f[2])) {
                    assign(teachers.get(num(f[0])), num(f[1]), cid, f[3], f[4], pics, time);
                }
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = parse(ex);
            synchronized (this) {
                res = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = json(obj("code", 1, "message", "服务器错误：" + e));
            res.status = 500;
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String host = uri.getHost() != null
                ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                : ex.getRequestHeaders().getFirst("Host");
        int rest = path.indexOf("/rest/");
        if (rest >= 0) {
            req.route = path.substring(rest + 6);
            req.base = "http://" + host + path.substring(0, rest + 6);
        } else {
            req.route = path.endsWith("/user/userAction_queryApnUserByUserName") ? "apnUser"
                    : path.endsWith("/notice/noticeAction_showTAMNoticeContentByAndroid") ? "readMark"
                    : path.endsWith("/imgMessageAction_uploadImgFileByAndriod") ? "image" : "?" + path;
            req.base = "http://" + host + "/rest/";
        }
        form(uri.getRawQuery(), req.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req.p);
        }
        return req;
    }

    Res route(Req r) {
        switch (r.route) {
        case "auth/login.json": return login(r);
        case "teacher/getBySchool.json": return teacherPhones(r);
        case "student/getByClazz.json": return parentPhones(r);
        case "grade/getBySchool.json": return grades(r);
        case "clazz/getByGrade.json": return classes(r);
        case "course/getBySchool.json": return subjects(r);
        case "notice/getList.json": return noticeList(r);
        case "notice/get.json": return noticeGet(r);
        case "notice/publish.json": return noticePublish(r);
        case "notice/remove.json": return noticeRemove(r);
        case "homework/assign.json": return homeworkAssign(r);
        case "homework/getHistory.json": return homeworkList(r);
        case "homework/getDetail.json": return homeworkGet(r);
        case "homework/remove.json": return homeworkRemove(r);
        case "pubws/getAppUrl.json": return appUrl(r);
        case "pubws/feedback.json": return feedback(r);
        case "pubws/pushMsg.json": return push(r);
        case "image": return upload(r);
        case "apnUser": return apnUser(r);
        case "readMark": return readMark(r);
        default:
            if (r.route.startsWith("image/")) {
                String name = r.route.substring(6);
                return bytes(images.get(name), name.endsWith(".png") ? "image/png" : "image/jpeg");
            }
            if (r.route.equals("pubws/download/" + appFileName())) {
                return bytes(appFile, "application/vnd.android.package-archive");
            }
            return bytes(null, null);
        }
    }

    // ------------------------------------------------------------------ login, phone books, lists for the editor

    Res login(Req r) {
        for (Teacher t : teachers.values()) {
            if (t.username.equals(r.p.get("username")) && t.password.equals(r.p.get("password"))) {
                String ukey = UUID.randomUUID().toString().replace("-", "");
                sessions.put(ukey, t.id);
                List<Object> clazz = new ArrayList<Object>();
                if (t.classId != 0) {
                    clazz.add(t.classId);
                }
                return json(obj("code", 0, "message", "登录成功", "ukey", ukey, "uid", "" + t.id,
                        "result", Collections.singletonList(obj("teacherId", t.id, "teacherNo", t.no,
                                "username", t.username, "password", t.password, "realname", t.name,
                                "mobile", t.mobile, "type", t.type, "clazzId", clazz, "courseId", t.courses,
                                "schoolId", schoolId, "sex", t.sex, "email", t.email,
                                "address", schoolAddress, "status", true))));
            }
        }
        return json(obj("code", 1, "message", "用户名或密码错误", "ukey", "", "uid", "",
                "result", new ArrayList<Object>()));
    }

    /** The changes since the request's lastQueryTime: all records ("add") when absent. */
    String syncStatus(Req r) {
        String last = r.p.get("lastQueryTime");
        if (last == null || last.isEmpty()) {
            return "add";
        }
        try {
            long since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last).getTime();
            return since >= loadTime ? null : "update";
        } catch (ParseException e) {
            return "update";
        }
    }

    Res teacherPhones(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        String status = syncStatus(r);
        List<Object> list = new ArrayList<Object>();
        for (Teacher t : status == null ? new ArrayList<Teacher>() : teachers.values()) {
            list.add(obj("id", t.id, "realname", t.name, "mobile", t.mobile, "firstLetter", t.letter,
                    "type", t.type, "sendFlag", t.id != me.id, "updateStatus", status));
        }
        return ok(list);
    }

    Res parentPhones(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        int cid = r.p.containsKey("cid") ? num(r.p.get("cid")) : me.classId;
        String status = syncStatus(r);
        List<Object> list = new ArrayList<Object>();
        for (Student s : status == null ? new ArrayList<Student>() : students.values()) {
            if (s.classId == cid) {
                list.add(obj("id", s.id, "studentNo", s.no, "realname", s.name, "firstLetter", s.letter,
                        "father", s.father, "fatherPhone", s.fatherPhone, "mother", s.mother,
                        "motherPhone", s.motherPhone, "clazzId", s.classId, "updateStatus", status));
            }
        }
        return ok(list);
    }

    Res grades(Req r) {
        if (me(r) == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, String> g : grades.entrySet()) {
            list.add(obj("id", g.getKey(), "name", g.getValue(), "schoolId", schoolId));
        }
        return ok(list);
    }

    Res classes(Req r) {
        if (me(r) == null) {
            return badKey();
        }
        String gid = first(r, "gid", "gradeId");
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, int[]> c : classGrade.entrySet()) {
            if (gid == null || num(gid) == c.getValue()[0]) {
                list.add(obj("id", c.getKey(), "name", classNames.get(c.getKey()), "gradeId", c.getValue()[0]));
            }
        }
        return ok(list);
    }

    Res subjects(Req r) {
        if (me(r) == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, String> s : subjects.entrySet()) {
            list.add(obj("id", s.getKey(), "name", s.getValue(), "schoolId", schoolId));
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ notices

    Notice notice(int type, int sender, int senderType, String senderName, String title, String content,
            List<String> pics, long time) {
        Notice n = new Notice();
        n.id = nextId++;
        n.type = type;
        n.sender = sender;
        n.senderType = senderType;
        n.senderName = senderName;
        n.title = title;
        n.content = content;
        n.images.addAll(pics);
        n.time = time;
        notices.add(n);
        return n;
    }

    void receipt(Notice n, int teacherId, int studentId) {
        Receipt rc = new Receipt();
        rc.id = nextId++;
        rc.notice = n;
        rc.teacherId = teacherId;
        rc.studentId = studentId;
        receipts.add(rc);
    }

    /** A teacher's notice: type 1 to the teachers with these ids, type 2 to the families of these students. */
    Notice publish(Teacher from, int type, List<Integer> targets, String title, String content, List<String> pics,
            long time) {
        Notice n = notice(type, from.id, from.type == 3 ? 1 : 2, from.name, title, content, pics, time);
        for (int id : targets) {
            n.receiverNames.add(type == 1 ? teachers.get(id).name : students.get(id).name);
            receipt(n, type == 1 ? id : 0, type == 1 ? 0 : id);
        }
        return n;
    }

    Res noticePublish(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        int type = num(r.p.getOrDefault("type", "1"));
        List<Integer> targets = ids(r.p.get("targetIds"));
        String title = r.p.getOrDefault("title", "").trim();
        if (title.isEmpty() || targets.isEmpty()) {
            return fail("标题和接收人不能为空");
        }
        for (int id : targets) {
            if (type == 1 ? !teachers.containsKey(id) : !students.containsKey(id)) {
                return fail("接收人不存在：" + id);
            }
        }
        List<String> pics = pictures(r);
        if (pics == null) {
            return fail("图片不存在，请重新上传");
        }
        Notice n = publish(me, type, targets, title, r.p.getOrDefault("content", ""), pics,
                System.currentTimeMillis());
        return json(obj("code", 0, "message", "发送通知成功", "result", n.id));
    }

    /** target 2: the notices this teacher received; target 1: the ones this teacher sent. Newest first. */
    Res noticeList(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        int type = num(r.p.getOrDefault("type", "1"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if ("2".equals(r.p.get("target"))) {
            for (Receipt rc : receipts) {
                Notice n = rc.notice;
                if (rc.teacherId == me.id && n.type == type) {
                    list.add(0, obj("id", rc.id, "noticeId", n.id, "title", n.title, "sender", n.sender,
                            "senderName", n.senderName, "senderType", n.senderType, "readFlag", rc.read,
                            "imageFlag", !n.images.isEmpty(), "createTime", n.time));
                }
            }
        } else {
            for (Notice n : notices) {
                if (!n.fromParent && n.sender == me.id && n.type == type) {
                    int read = 0;
                    for (Receipt rc : receipts) {
                        read += rc.notice == n && rc.read ? 1 : 0;
                    }
                    list.add(0, obj("id", n.id, "title", n.title, "imageFlag", !n.images.isEmpty(),
                            "createTime", n.time, "readTimes", read, "receivedName", n.receiverNames));
                }
            }
        }
        return page(r, list);
    }

    /** The notices named by nids (inbox entries for target 2, which marks them read; own notices for target 1). */
    Res noticeGet(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<Object>();
        for (int id : ids(r.p.get("nids"))) {
            Notice n = null;
            if ("2".equals(r.p.get("target"))) {
                Receipt rc = inbox(me, id);
                if (rc != null) {
                    markRead(rc);
                    n = rc.notice;
                }
            } else {
                n = sent(me, id);
            }
            if (n != null) {
                list.add(obj("id", id, "noticeId", n.id, "title", n.title, "content", n.content,
                        "senderName", n.senderName, "createTime", n.time, "receivedName", n.receiverNames,
                        "bigImageList", urls(r, n.images), "smallImageList", urls(r, n.images)));
            }
        }
        return list.isEmpty() ? json(obj("code", 1, "message", "通知不存在", "result", list)) : ok(list);
    }

    /** target 2 deletes inbox entries; target 1 withdraws the teacher's own notices with their copies. */
    Res noticeRemove(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        int removed = 0;
        for (int id : ids(r.p.get("nids"))) {
            if ("2".equals(r.p.get("target"))) {
                Receipt rc = inbox(me, id);
                removed += rc != null && receipts.remove(rc) ? 1 : 0;
            } else {
                Notice n = sent(me, id);
                if (n != null) {
                    notices.remove(n);
                    for (Iterator<Receipt> it = receipts.iterator(); it.hasNext();) {
                        if (it.next().notice == n) {
                            it.remove();
                        }
                    }
                    removed++;
                }
            }
        }
        return removed > 0 ? json(obj("code", 0, "message", "删除成功")) : fail("通知不存在");
    }

    /** Marks one received notice read (ukey and its inbox id as nids, nid or id). */
    Res readMark(Req r) {
        Teacher me = me(r);
        String id = first(r, "nids", "nid", "id");
        Receipt rc = me == null || id == null ? null : inbox(me, num(id));
        if (rc == null) {
            return json(obj("msg", me == null ? "ukey无效，请重新登录" : "通知不存在", "operationResult", 0));
        }
        markRead(rc);
        return json(obj("msg", "已标记为已读", "operationResult", 1));
    }

    Receipt inbox(Teacher me, int id) {
        for (Receipt rc : receipts) {
            if (rc.id == id && rc.teacherId == me.id) {
                return rc;
            }
        }
        return null;
    }

    Notice sent(Teacher me, int id) {
        for (Notice n : notices) {
            if (n.id == id && n.sender == me.id && !n.fromParent) {
                return n;
            }
        }
        return null;
    }

    void markRead(Receipt rc) {
        if (!rc.read) {
            rc.read = true;
            rc.readTime = System.currentTimeMillis();
        }
    }

    // ------------------------------------------------------------------ homework

    Homework assign(Teacher from, int courseId, int classId, String title, String content, List<String> pics,
            long time) {
        Homework h = new Homework();
        h.id = nextId++;
        h.teacherId = from.id;
        h.courseId = courseId;
        h.classId = classId;
        h.title = title;
        h.content = content;
        h.images.addAll(pics);
        h.time = time;
        homework.add(h);
        return h;
    }

    /** One homework per class in cids. */
    Res homeworkAssign(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        List<Integer> cids = ids(r.p.get("cids"));
        String title = r.p.getOrDefault("title", "").trim();
        String course = first(r, "courseId", "subjectId");
        if (title.isEmpty() || cids.isEmpty()) {
            return fail("标题和班级不能为空");
        }
        for (int cid : cids) {
            if (!classGrade.containsKey(cid)) {
                return fail("班级不存在：" + cid);
            }
        }
        if (course != null && !subjects.containsKey(num(course))) {
            return fail("科目不存在：" + course);
        }
        List<String> pics = pictures(r);
        if (pics == null) {
            return fail("图片不存在，请重新上传");
        }
        List<Object> made = new ArrayList<Object>();
        for (int cid : cids) {
            made.add(assign(me, course == null ? 0 : num(course), cid, title, r.p.getOrDefault("content", ""), pics,
                    System.currentTimeMillis()).id);
        }
        return json(obj("code", 0, "message", "发送作业成功", "result", made));
    }

    Res homeworkList(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Homework h : homework) {
            if (h.teacherId == me.id) {
                list.add(0, obj("id", h.id, "title", h.title, "imageFlag", !h.images.isEmpty(),
                        "createTime", h.time, "clazzName", classNames.get(h.classId) + "班",
                        "gradeName", grades.get(classGrade.get(h.classId)[0]),
                        "courseName", subjects.getOrDefault(h.courseId, ""), "publisher", me.name));
            }
        }
        return page(r, list);
    }

    Res homeworkGet(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<Object>();
        for (int id : ids(r.p.get("hwids"))) {
            Homework h = ownHomework(me, id);
            if (h != null) {
                list.add(obj("id", h.id, "title", h.title, "content", h.content, "createTime", h.time,
                        "bigImageList", urls(r, h.images), "smallImageList", urls(r, h.images)));
            }
        }
        return list.isEmpty() ? json(obj("code", 1, "message", "作业不存在", "result", list)) : ok(list);
    }

    Res homeworkRemove(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        int removed = 0;
        for (int id : ids(r.p.get("hwids"))) {
            removed += homework.remove(ownHomework(me, id)) ? 1 : 0;
        }
        return removed > 0 ? json(obj("code", 0, "message", "删除成功")) : fail("作业不存在");
    }

    Homework ownHomework(Teacher me, int id) {
        for (Homework h : homework) {
            if (h.id == id && h.teacherId == me.id) {
                return h;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ images, app update, feedback, push

    /** Stores an uploaded image (multipart part "file") and answers its name. */
    Res upload(Req r) {
        if (r.file == null || r.file.length == 0) {
            return fail("没有收到图片");
        }
        String ext = r.fileName != null && r.fileName.lastIndexOf('.') > 0
                ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = System.currentTimeMillis() + "_" + nextId++ + ext;
        images.put(name, r.file);
        return json(obj("code", 0, "message", "上传成功", "result", name));
    }

    /** The image names a publish or assign names (field "images", comma separated), null if one is unknown. */
    List<String> pictures(Req r) {
        List<String> pics = split(first(r, "images", "imageNames"));
        for (String name : pics) {
            if (!images.containsKey(name)) {
                return null;
            }
        }
        return pics;
    }

    List<String> urls(Req r, List<String> names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(r.base + "image/" + name);
        }
        return list;
    }

    String appFileName() {
        return "teacher_" + appVersion + ".apk";
    }

    /** The current teacher app (type 4): its download URL, whose name ends in _VERSION.apk. */
    Res appUrl(Req r) {
        if (!"4".equals(r.p.get("type"))) {
            return json(obj("code", 1, "message", "没有该类型的客户端", "result", null));
        }
        return json(obj("code", 0, "message", "当前版本" + appVersion,
                "result", r.base + "pubws/download/" + appFileName()));
    }

    Res feedback(Req r) {
        Teacher me = me(r);
        if (me == null) {
            return badKey();
        }
        String content = r.p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        feedback.add(obj("teacherId", me.id, "type", r.p.get("type"), "content", content,
                "time", System.currentTimeMillis()));
        return json(obj("code", 0, "message", "提交成功，感谢您的反馈"));
    }

    /** Records a push request (there is no push service behind this stand-in). */
    Res push(Req r) {
        if (me(r) == null) {
            return badKey();
        }
        pushes.add(new HashMap<String, String>(r.p));
        return json(obj("code", 0, "message", "推送已记录"));
    }

    /** Whether a push account exists for this user name (a teacher's id or username). */
    Res apnUser(Req r) {
        String name = r.p.getOrDefault("username", "");
        for (Teacher t : teachers.values()) {
            if (name.equals(t.username) || name.equals("" + t.id)) {
                return json(obj("operationResult", 1));
            }
        }
        return json(obj("operationResult", 0));
    }

    // ------------------------------------------------------------------ answers

    Teacher me(Req r) {
        Integer id = sessions.get(r.p.get("ukey"));
        return id == null ? null : teachers.get(id);
    }

    static Res badKey() {
        return json(obj("code", 2, "message", "ukey无效，请重新登录"));
    }

    static Res fail(String message) {
        return json(obj("code", 1, "message", message));
    }

    static Res ok(Object result) {
        return json(obj("code", 0, "message", "成功", "result", result));
    }

    /** Page cp (from 1) of size ps, with the page counts the lists check. */
    static Res page(Req r, List<Map<String, Object>> all) {
        int cp = Math.max(1, num(r.p.getOrDefault("cp", "1")));
        int ps = Math.max(1, num(r.p.getOrDefault("ps", "10")));
        int from = Math.min(all.size(), (cp - 1) * ps);
        return json(obj("code", 0, "message", "成功", "result", all.subList(from, Math.min(all.size(), from + ps)),
                "page", obj("cp", cp, "ps", ps, "totalCount", all.size(), "totalPage", (all.size() + ps - 1) / ps)));
    }

    static Res json(Object value) {
        Res res = new Res();
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        res.body = sb.toString().getBytes(StandardCharsets.UTF_8);
        return res;
    }

    static Res bytes(byte[] body, String type) {
        Res res = new Res();
        if (body == null) {
            res = json(obj("code", 1, "message", "not found"));
            res.status = 404;
        } else {
            res.type = type;
            res.body = body;
        }
        return res;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey().toString());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(v); // numbers, booleans, null
        }
    }

    // ------------------------------------------------------------------ request bodies and small helpers

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become fields, the part with a file name is the upload. */
    static void multipart(byte[] body, String boundary, Req req) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (file.find()) {
                req.fileName = file.group(1);
                req.file = data;
            } else if (name.find()) {
                req.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String first(Req r, String... keys) {
        for (String k : keys) {
            if (r.p.get(k) != null && !r.p.get(k).isEmpty()) {
                return r.p.get(k);
            }
        }
        return null;
    }

    /** The non-empty items of a comma separated list. */
    static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        for (String item : s == null ? new String[0] : s.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    static List<Integer> ids(String s) {
        List<Integer> list = new ArrayList<Integer>();
        for (String item : split(s)) {
            list.add(num(item));
        }
        return list;
    }

    /** A number from a request or the data file; -1 when it is not one. */
    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
