// Stand-in replacement for the app's backend server, written from the app's callers: the accounts part.
package replacementserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static replacementserver.ReplacementServer.log;
import static replacementserver.ReplacementServer.obj;
import static replacementserver.ReplacementServer.st;

/** Accounts, tokens, verify codes, mail links and collections. Empty pw/token = none. */
class Accounts {
    private static class User {
        String un, pw = "", token = "", nickName = "", birthday = "", registTime = "", rate = "", rateName = "",
                img = "files/img/" + Catalogue.AVATAR + ".png", emailBind = "", mobBind = "", wxCode = "";
        int sex = 1;
        boolean active;
        final Set<Integer> collections = new LinkedHashSet<>();
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}"),
            EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"),
            BIRTHDAY = Pattern.compile("(\\d{1,4}-\\d{1,2}-\\d{1,2})?");
    /** Sent as WITH_TOKEN by the app: the form token must be the account's current one, else state 3. */
    private static final Set<String> GUARDED = Set.of("0x1011", "0x1012", "0x1013", "0x1101", "0x1102", "0x1103",
            "0x1105", "0xf001", "0xf002", "0xf003", "0xfa01");
    private static final int CODES_PER_DAY = 10;
    private static final long RESEND_MS = 60_000, CODE_MS = 30 * 60_000;

    private final Catalogue _cat;
    private final String _base;
    private final Path _stateFile;
    private final SecureRandom _rnd = new SecureRandom();
    private final Map<String, User> _users = new LinkedHashMap<>();
    private final Map<String, String> _wx = new HashMap<>(); // WeChat user -> uid
    private final Map<String, long[]> _codes = new HashMap<>(); // "reg:"/"bind:" + number -> code, issued
    private final Map<String, Integer> _daily = new HashMap<>(); // number + day -> codes issued
    private final Map<String, String[]> _links = new HashMap<>(); // key -> kind, un, email
    private final Map<String, List<String>> _mail = new HashMap<>(); // address -> links sent

    Accounts(Catalogue cat, String base, Path stateFile) throws IOException {
        _cat = cat;
        _base = base;
        _stateFile = stateFile;
        if (stateFile != null && Files.exists(stateFile)) {
            for (String line : Files.readAllLines(stateFile, UTF_8)) {
                String[] v = line.split("\t", -1);
                for (int i = 0; i < v.length; i++) v[i] = URLDecoder.decode(v[i], UTF_8);
                User u = new User();
                u.un = v[0]; u.pw = v[1]; u.token = v[2]; u.nickName = v[3]; u.birthday = v[4];
                u.sex = Integer.parseInt(v[5]); u.registTime = v[6]; u.rate = v[7]; u.rateName = v[8]; u.img = v[9];
                u.emailBind = v[10]; u.mobBind = v[11]; u.wxCode = v[12]; u.active = Boolean.parseBoolean(v[13]);
                for (String id : v[14].split(",")) if (!id.isEmpty()) u.collections.add(Integer.valueOf(id));
                _users.put(u.un, u);
                if (!u.wxCode.isEmpty()) _wx.put(u.wxCode, u.un);
            }
        }
    }

    synchronized Map<String, Object> handle(String action, Map<String, String> f) {
        String un = f.getOrDefault("un", "");
        User u = _users.get(un);
        if (GUARDED.contains(action)) {
            if (u == null || u.token.isEmpty() || !u.token.equals(f.get("token"))) return st(3);
            Map<String, Object> r = guarded(action, u, f);
            save();
            return r;
        }
        String pw = f.getOrDefault("pw", "");
        switch (action) {
            case "0x1000":
                if (u == null || u.pw.isEmpty() || !u.pw.equals(pw)) return st(0);
                return u.active ? login(u, false) : st(3);
            case "0x1100": {
                // the WeChat stand-in's code is "<WeChat user>.<once>": as WeChat's openid, the user finds his account
                String code = f.getOrDefault("code", "").replaceFirst("\\..*", "");
                if (code.isEmpty()) return st(0);
                if (!_wx.containsKey(code)) {
                    User w = create("wx" + (10001 + _wx.size()), "");
                    w.nickName = "微信用户";
                    w.wxCode = code;
                    w.active = true;
                    _wx.put(code, w.un);
                }
                return login(_users.get(_wx.get(code)), true);
            }
            case "0x1015":
                return u == null || u.token.isEmpty() ? st(0) : st(1, "token", u.token);
            case "0x1016":
                return !EMAIL.matcher(un).matches() ? st(3) : inUse(un) ? st(0) : st(1);
            case "0x1010": {
                String en = f.getOrDefault("en", un);
                if (!EMAIL.matcher(en).matches()) return st(3);
                User e = _users.get(en);
                // a repeated post of the same registration is answered like the first
                if (e != null ? e.active || !e.pw.equals(pw) : inUse(en)) return st(0);
                if (pw.isEmpty()) return st(8, "otherTips", "密码不能为空");
                if (e == null) create(en, pw);
                save();
                return st(1, "add", mail(en, "activation link", link("activate", en, en)));
            }
            case "0xc003":
                return !MOBILE.matcher(un).matches() ? st(3) : inUse(un) ? st(0) : st(1);
            case "0xc001":
                if (!MOBILE.matcher(un).matches()) return st(0);
                return sendCode("reg", un) ? st(1) : st(3);
            case "0xc004":
                return codeOk("reg", un, f.get("verifyCode")) ? st(1) : st(0);
            case "0xc002": {
                if (!MOBILE.matcher(un).matches()) return st(3);
                boolean ok = codeOk("reg", un, f.get("verifyCode"));
                if (inUse(un)) return u != null && ok && u.pw.equals(pw) ? st(1) : st(0);
                if (!ok) return st(8, "otherTips", "验证码错误或已过期");
                if (pw.isEmpty()) return st(8, "otherTips", "密码不能为空");
                create(un, pw).active = true;
                save();
                return st(1);
            }
        }
        return null;
    }

    private Map<String, Object> guarded(String action, User u, Map<String, String> f) {
        String phone = f.getOrDefault("phoneNum", "").trim();
        switch (action) {
            case "0x1011":
                return st(1, "userInfo", obj("birthday", u.birthday, "nickName", u.nickName, "rate", u.rate,
                        "rateName", u.rateName, "registTime", u.registTime, "sex", u.sex));
            case "0x1012": {
                String npw = f.getOrDefault("npw", "");
                if (u.pw.isEmpty() || !u.pw.equals(f.get("opw"))) return st(4);
                if (npw.isEmpty()) return st(0);
                u.pw = npw;
                return st(1);
            }
            case "0x1013": {
                String n = f.get("nickName"), s = f.get("sex"), b = f.get("birthday");
                if (n == null || b == null || !BIRTHDAY.matcher(b).matches() || !("0".equals(s) || "1".equals(s)))
                    return st(0);
                u.nickName = n;
                u.sex = Integer.parseInt(s);
                u.birthday = b;
                return st(1);
            }
            case "0xfa01":
                // Rights stay in force: no card is ever accepted.
                log("card registration refused for " + u.un);
                return st(8, "otherTips", "卡号无效，绑定失败。");
            case "0x1101":
                return st(1, "emailBind", u.emailBind, "mobBind", u.mobBind);
            case "0x1105":
                if (!MOBILE.matcher(phone).matches()) return st(0, "resultTips", "手机号格式不正确");
                if (inUse(phone)) return st(0, "resultTips", "该手机号已被使用");
                return sendCode("bind", phone) ? st(1) : st(0, "resultTips", "今天获取验证码次数太多，请明天再试");
            case "0x1102": {
                String tips;
                if (!codeOk("bind", phone, f.get("verifyCode"))) tips = "验证码错误或已过期";
                else if (inUse(phone) && !phone.equals(u.mobBind)) tips = "该手机号已被使用";
                else {
                    u.mobBind = phone;
                    return st(1, "resultTips", "绑定手机成功", "rate", u.rate, "rateName", u.rateName);
                }
                return st(0, "resultTips", tips, "rate", u.rate, "rateName", u.rateName);
            }
            case "0x1103": {
                String e = f.getOrDefault("email", "").trim();
                if (!EMAIL.matcher(e).matches()) return st(0, "resultTips", "邮箱格式不正确", "add", "");
                if (inUse(e)) return st(0, "resultTips", "该邮箱已被使用", "add", "");
                return st(1, "resultTips", "确认邮件已发送到 " + e, "add", mail(e, "email binding link", link("bind", u.un, e)));
            }
            case "0xf001": {
                int id = Catalogue.toInt(f.get("id"));
                if (!_cat.hasVideo(id)) return st(0);
                u.collections.add(id);
                return st(1);
            }
            case "0xf002": {
                int id = Catalogue.toInt(f.get("id"));
                if (id < 0) return st(0);
                u.collections.remove(id);
                return st(1);
            }
            default: { // 0xf003
                List<Object> r = new ArrayList<>();
                for (int id : u.collections) if (_cat.hasVideo(id)) r.add(_cat.video(id));
                return r.isEmpty() ? st(0) : st(1, "resData", r);
            }
        }
    }

    /** A new token replaces the account's old one. */
    private Map<String, Object> login(User u, boolean wx) {
        byte[] b = new byte[16];
        _rnd.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        save();
        Map<String, Object> r = st(1, "token", u.token, "rate", u.rate, "rateName", u.rateName,
                "nickName", u.nickName, "imgUrl", _base + u.img);
        if (wx) r.putAll(obj("uid", u.un, "emailBind", u.emailBind, "mobBind", u.mobBind));
        return r;
    }

    private User create(String un, String pw) {
        User u = new User();
        u.un = un;
        u.pw = pw;
        u.registTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        _users.put(un, u);
        return u;
    }

    private boolean inUse(String id) {
        if (_users.containsKey(id)) return true;
        for (User u : _users.values()) if (id.equals(u.mobBind) || id.equals(u.emailBind)) return true;
        return false;
    }

    /** The code goes to the log only; a resend within a minute repeats the same code. */
    private boolean sendCode(String purpose, String number) {
        long now = System.currentTimeMillis();
        long[] c = _codes.get(purpose + ":" + number);
        if (c == null || now - c[1] > RESEND_MS) {
            if (_daily.merge(number + ":" + LocalDate.now(), 1, Integer::sum) > CODES_PER_DAY) return false;
            c = new long[]{100000 + _rnd.nextInt(900000), now};
            _codes.put(purpose + ":" + number, c);
        }
        log("verify code for " + number + ": " + c[0]);
        return true;
    }

    private boolean codeOk(String purpose, String number, String code) {
        long[] c = _codes.get(purpose + ":" + number);
        return c != null && code != null && String.valueOf(c[0]).equals(code.trim())
                && System.currentTimeMillis() - c[1] < CODE_MS;
    }

    private String link(String kind, String un, String email) {
        String key = Long.toHexString(_rnd.nextLong() & Long.MAX_VALUE);
        _links.put(key, new String[]{kind, un, email});
        return _base + "activate?key=" + key;
    }

    /** "Sends" a mail: the link goes to the log and to the address's mailbox page, whose address is returned. */
    private String mail(String to, String what, String link) {
        log(what + " for " + to + ": " + link);
        _mail.computeIfAbsent(to, k -> new ArrayList<>()).add(link);
        return _base + "mailbox?to=" + URLEncoder.encode(to, UTF_8);
    }

    synchronized List<String> mailbox(String to) {
        return new ArrayList<>(_mail.getOrDefault(to, List.of()));
    }

    /** Opens a mailed link: activates an email account or completes an email binding. */
    synchronized String activate(String key) {
        String[] l = _links.get(key);
        User u = l == null ? null : _users.get(l[1]);
        if (u == null) return null;
        if (l[0].equals("activate")) {
            u.active = true;
            save();
            return "账号 " + u.un + " 已激活，现在可以登录了。";
        }
        if (!l[2].equals(u.emailBind) && inUse(l[2])) return "邮箱 " + l[2] + " 已被使用。";
        u.emailBind = l[2];
        save();
        return "邮箱 " + l[2] + " 已绑定。";
    }

    private void save() {
        if (_stateFile == null) return;
        StringBuilder sb = new StringBuilder();
        for (User u : _users.values()) {
            StringBuilder ids = new StringBuilder();
            for (int id : u.collections) ids.append(id).append(',');
            String[] v = {u.un, u.pw, u.token, u.nickName, u.birthday, String.valueOf(u.sex), u.registTime, u.rate,
                    u.rateName, u.img, u.emailBind, u.mobBind, u.wxCode, String.valueOf(u.active), ids.toString()};
            for (int i = 0; i < v.length; i++) sb.append(i == 0 ? "" : "\t").append(URLEncoder.encode(v[i], UTF_8));
            sb.append('\n');
        }
        try {
            Files.writeString(_stateFile, sb, UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
