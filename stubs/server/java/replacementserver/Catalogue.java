// Stand-in replacement for the app's backend server, written from the app's callers: the catalogue part.
package replacementserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import static replacementserver.ReplacementServer.obj;
import static replacementserver.ReplacementServer.st;

/** Read once from catalogue.txt, then only read. */
class Catalogue {
    static final int AVATAR = 1;

    private final String _base;
    private int _batch = 10;
    private String _version = "1.0.0", _versionTips = "";
    private final Map<Integer, String[]> _videos = new LinkedHashMap<>(); // id -> list,name,classes,resRate,rateName
    private final Map<String, Map<String, List<String[]>>> _classes = new LinkedHashMap<>(); // list -> group -> [id,name]
    private final Map<Integer, String[]> _topics = new LinkedHashMap<>(); // id -> name,videoIds
    private final List<String[]> _searchCats = new ArrayList<>(); // id,name,list
    private final List<Integer> _advice = new ArrayList<>();
    private final Map<Integer, String[]> _apps = new LinkedHashMap<>(); // id -> name,classes
    private final Map<Integer, byte[]> _images = new ConcurrentHashMap<>();

    Catalogue(Path file, String base) throws IOException {
        _base = base;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\t", -1);
            switch (c[0]) {
                case "batch": _batch = Integer.parseInt(c[1]); break;
                case "version": _version = c[1]; _versionTips = c[2]; break;
                case "class":
                    _classes.computeIfAbsent(c[1], k -> new LinkedHashMap<>())
                            .computeIfAbsent(c[2], k -> new ArrayList<>()).add(new String[]{c[3], c[4]});
                    break;
                case "video": _videos.put(Integer.valueOf(c[1]), Arrays.copyOfRange(c, 2, 7)); break;
                case "topic": _topics.put(Integer.valueOf(c[1]), new String[]{c[2], c[3]}); break;
                case "search": _searchCats.add(new String[]{c[1], c[2], c[3]}); break;
                case "advice": for (String s : c[1].split(",")) _advice.add(Integer.valueOf(s)); break;
                case "app": _apps.put(Integer.valueOf(c[1]), new String[]{c[2], c[3]}); break;
                default: throw new IOException("unknown catalogue line: " + line);
            }
        }
    }

    Map<String, Object> handle(String action, Map<String, String> f) {
        switch (action) {
            case "0xa003": return classes("app");
            case "0xa004": return classes("song");
            case "0xa005": return classes("story");
            case "0xd001": return page(list("song", ids(f.get("id"))), f, "resData");
            case "0xd002": return page(list("story", ids(f.get("id"))), f, "resData");
            case "0xd003": return page(list("daidai", null), f, "resData");
            case "0xd004": {
                List<Object> r = new ArrayList<>();
                _topics.forEach((id, t) -> r.add(obj("id", id, "name", t[0], "iconUrl", icon(id))));
                return r.isEmpty() ? st(0) : st(1, "resData", r);
            }
            case "0xd005": {
                String[] t = _topics.get(toInt(f.get("id")));
                if (t == null) return st(0, "dataNumsPerBatch", _batch);
                List<Object> r = new ArrayList<>();
                for (String s : t[1].split(",")) r.add(video(Integer.valueOf(s)));
                return page(r, f, "resData");
            }
            case "0xfb01": {
                List<Object> r = new ArrayList<>();
                for (String[] c : _searchCats) r.add(obj("id", Integer.valueOf(c[0]), "name", c[1]));
                return st(1, "category", r);
            }
            case "0xfb02": {
                String key = f.get("keyword");
                String[] cat = null;
                for (String[] c : _searchCats) if (c[0].equals(f.get("id"))) cat = c;
                if (cat == null || key == null || key.isEmpty()) return st(0, "dataNumsPerBatch", _batch);
                List<Object> r = new ArrayList<>();
                for (Map.Entry<Integer, String[]> e : _videos.entrySet())
                    if (("all".equals(cat[2]) || cat[2].equals(e.getValue()[0]))
                            && e.getValue()[1].toLowerCase().contains(key.toLowerCase()))
                        r.add(video(e.getKey()));
                return page(r, f, "resData");
            }
            case "0xff00": {
                List<Object> r = new ArrayList<>();
                for (int id : _advice) r.add(video(id));
                return r.isEmpty() ? st(0) : st(1, "resData", r);
            }
            case "0xa001": {
                Set<String> want = ids(f.get("id"));
                List<Object> r = new ArrayList<>();
                _apps.forEach((id, a) -> {
                    if (want == null || !disjoint(want, a[1]))
                        r.add(obj("id", id, "name", a[0], "iconUrl", icon(id), "linkUrl", _base + "page/app" + id));
                });
                return page(r, f, "appData");
            }
            case "0xdb01":
                return st(1, "version", _version, "customTips", _versionTips, "linkUrl", _base + "page/update");
        }
        return null;
    }

    private Map<String, Object> classes(String list) {
        Map<String, List<String[]>> groups = _classes.get(list);
        if (groups == null) return st(0);
        List<Object> r = new ArrayList<>();
        groups.forEach((g, childs) -> {
            List<Object> cs = new ArrayList<>();
            for (String[] c : childs) cs.add(obj("name", c[1], "id", c[0]));
            r.add(obj("className", g, "childs", cs));
        });
        return st(1, "category", r);
    }

    /** The filter the app sends: 'a','b', (quotes and trailing comma); null or empty = no filter. */
    private static Set<String> ids(String arg) {
        if (arg == null) return null;
        Set<String> r = new HashSet<>();
        for (String s : arg.replace("'", "").split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
        return r.isEmpty() ? null : r;
    }

    private static boolean disjoint(Set<String> want, String classes) {
        for (String c : classes.split(",")) if (want.contains(c)) return false;
        return true;
    }

    private List<Object> list(String list, Set<String> want) {
        List<Object> r = new ArrayList<>();
        _videos.forEach((id, v) -> {
            if (v[0].equals(list) && (want == null || !disjoint(want, v[2]))) r.add(video(id));
        });
        return r;
    }

    /** batchNo is 1-based; a page past the end is state 0. */
    private Map<String, Object> page(List<Object> all, Map<String, String> f, String key) {
        int b = Math.max(1, toInt(f.get("batchNo")));
        long from = (long) (b - 1) * _batch;
        if (from >= all.size()) return st(0, "dataNumsPerBatch", _batch);
        return st(1, "dataNumsPerBatch", _batch, key, all.subList((int) from, (int) Math.min(all.size(), from + _batch)));
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    boolean hasVideo(int id) {
        return _videos.containsKey(id);
    }

    Map<String, Object> video(int id) {
        String[] v = _videos.get(id);
        return obj("id", id, "name", v[1], "iconUrl", icon(id), "resRate", v[3], "rateName", v[4],
                "resUrl", _base + "files/video/" + id + ".mp4");
    }

    String icon(int id) {
        return _base + "files/img/" + id + ".png";
    }

    /** Title of a page the replies link to (apps, update), or null. */
    String pageTitle(String name) {
        if (name.equals("update")) return "新版本 " + _version;
        if (name.startsWith("app")) {
            String[] a = _apps.get(toInt(name.substring(3)));
            if (a != null) return a[0];
        }
        return null;
    }

    /** A small solid PNG for every id the replies name, or null. */
    byte[] image(int id) throws IOException {
        if (id != AVATAR && !_videos.containsKey(id) && !_topics.containsKey(id) && !_apps.containsKey(id)) return null;
        byte[] png = _images.get(id);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((id * 0.618034f) % 1f, 0.6f, 0.9f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            _images.put(id, png = out.toByteArray());
        }
        return png;
    }

    /** Deterministic bytes of a few hundred KB for every video id, or null. */
    byte[] videoBytes(int id) {
        if (!_videos.containsKey(id)) return null;
        byte[] b = new byte[200_000 + (id * 7919) % 300_000];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        long x = id;
        for (int i = head.length; i < b.length; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        return b;
    }
}
