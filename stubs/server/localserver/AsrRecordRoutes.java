/*
 * Registers path-prefix handlers on the local server and keeps their state as maps and lists in
 * server.store, where other routes can reach the same records. The file, voice and speed handlers
 * all run under the monitor of the records map. The background transcription thread takes that
 * same monitor before it writes its result, so those handlers never read a record while it is
 * being filled; the org and event routes take no lock. Record ids, task ids and stored file-name
 * prefixes come from one shared counter whose first value is 5001. Answers use a JSON envelope
 * with a string code, and only successful answers carry a result.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The speech SDK's records on the server stand-in (paths of unnamed.ApiService under xhdjzq-voice/,
 * xhdjzq-mdc/, xhdjzq-org/ and the event reporting): the file server with chunked and whole
 * uploads, the recorded/imported records ("asr.records") and live records ("asr.liveRecords") with
 * status, result, Word file, names; the hot words ("asr.hotWords"), the dispatched edit tasks
 * ("asr.dispatch"), mails (kept in "asr.mails", not sent), events ("asr.events"), the address book
 * ("asr.users", "asr.depts": filled by whoever runs it) and contact groups ("asr.groups").
 * A record set to status 2 with the URL of its uploaded audio is transcribed here by Debian's
 * pocketsphinx_continuous (16 kHz mono; WAV input): words found -> status 1 with the words as the
 * result, none -> 16 (silent audio), no recogniser or unreadable audio -> 3.
 */
public class AsrRecordRoutes {
    static final AtomicLong IDS = new AtomicLong(5000);

    static void install(final LocalServer server) {
        final Map<String, JsonObject> records = new LinkedHashMap<>();
        final Map<String, JsonObject> live = new LinkedHashMap<>();
        final Map<Long, JsonObject> chunkTasks = new LinkedHashMap<>();
        server.store.put("asr.records", records);
        server.store.put("asr.liveRecords", live);
        server.store.put("asr.chunkTasks", chunkTasks);
        server.route("/xhdjzq-mdc/", call -> {
            synchronized (records) {
                return files(server, chunkTasks, call);
            }
        });
        server.route("/xhdjzq-voice/", call -> {
            synchronized (records) {
                return voice(server, records, live, call);
            }
        });
        final Map<String, JsonObject> speed = new LinkedHashMap<>();
        server.store.put("asr.speedRecords", speed);
        server.route("/xhdjzq-voice-speed/speed/", call -> {
            synchronized (records) {
                return speed(records, live, speed, call);
            }
        });
        server.route("/xhdjzq-org/", call -> org(server, call));
        server.route("/xhdjzq-appmanage/appmanage/event/reporting", call -> {
            server.list("asr.events").add(JsonParser.parseString(call.text()).getAsJsonObject());
            return ok("");
        });
    }

    // ---- file server ----

    static LocalServer.Reply files(LocalServer server, Map<Long, JsonObject> tasks, LocalServer.Call call) throws Exception {
        String path = call.path.substring("/xhdjzq-mdc/".length());
        if (path.equals("chunkFile/createChunkTask")) {
            JsonObject task = JsonParser.parseString(call.text()).getAsJsonObject();
            long id = IDS.incrementAndGet();
            task.addProperty("taskId", id);
            task.addProperty("progress", 0);
            task.addProperty("status", 0);
            tasks.put(id, task);
            return ok(task);
        }
        if (path.equals("chunkFile/taskProgress") || path.equals("chunkFile/uploadChunk")) {
            JsonObject task = tasks.get(Long.parseLong(call.query.get("taskId")));
            if (task == null) {
                return fail("404", "上传任务不存在");
            }
            if (path.equals("chunkFile/uploadChunk")) {
                long offset = Long.parseLong(call.query.get("offset"));
                if (offset != task.get("progress").getAsLong()) {
                    return fail("400", "offset " + offset + " != " + task.get("progress").getAsLong());
                }
                byte[] data = call.parts().get("file").data;
                File file = new File(server.filesDir(), task.get("taskId").getAsLong() + "_" + task.get("fileName").getAsString());
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.seek(offset);
                    out.write(data);
                }
                task.addProperty("progress", offset + data.length);
                if (offset + data.length >= task.get("fileSize").getAsLong()) {
                    task.addProperty("status", 1);
                    task.addProperty("fileId", file.getName());
                    task.addProperty("fileUrl", server.url() + "/files/" + file.getName());
                }
            }
            return ok(task);
        }
        if (path.startsWith("file/upload")) {
            LocalServer.Part part = call.parts().values().iterator().next();
            String name = IDS.incrementAndGet() + "_" + new File(part.fileName).getName();
            Files.write(new File(server.filesDir(), name).toPath(), part.data);
            JsonObject entity = new JsonObject();
            entity.addProperty("fileId", name);
            entity.addProperty("fileUrl", server.url() + "/files/" + name);
            entity.addProperty("originalFileName", part.fileName);
            return ok(entity);
        }
        if (path.startsWith("file/download/")) {
            File file = new File(server.filesDir(), path.substring("file/download/".length()));
            return file.isFile() ? new LocalServer.Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                    : new LocalServer.Reply(404, "text/plain", new byte[0]);
        }
        return new LocalServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- records, results, hot words, mail, dispatch ----

    static LocalServer.Reply voice(LocalServer server, Map<String, JsonObject> records, Map<String, JsonObject> live,
                                   LocalServer.Call call) throws Exception {
        String path = call.path.substring("/xhdjzq-voice/".length());
        String id = call.query.get("id");
        switch (path) {
            case "voice-newConvert/saveVoice": {
                JsonObject record = JsonParser.parseString(call.text()).getAsJsonObject();
                // a record registered before (a recording at its start) is saved under its id
                String sentId = record.has("id") && !record.get("id").isJsonNull() ? record.get("id").getAsString() : null;
                JsonObject kept = sentId != null ? records.get(sentId) : null;
                if (kept != null) {
                    for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                        kept.add(e.getKey(), e.getValue());
                    }
                    kept.addProperty("updateTime", now());
                    return ok(sentId);
                }
                String newId = String.valueOf(IDS.incrementAndGet());
                record.addProperty("id", newId);
                record.addProperty("recordType", 2);
                record.addProperty("createTime", now());
                record.addProperty("updateTime", now());
                records.put(newId, record);
                return ok(newId);
            }
            case "voice-newConvert/updateConvertVoice": {
                JsonObject update = JsonParser.parseString(call.text()).getAsJsonObject();
                JsonObject record = records.get(update.get("id").getAsString());
                if (record == null) {
                    return fail("500", "记录不存在");
                }
                for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                    record.add(e.getKey(), e.getValue());
                }
                record.addProperty("updateTime", now());
                if (update.has("voiceStatus") && update.get("voiceStatus").getAsInt() == 2 && update.has("path")) {
                    transcribeLater(server, records, record);
                }
                return ok("");
            }
            case "voice-newConvert/updateVoiceName": {
                JsonObject update = JsonParser.parseString(call.text()).getAsJsonObject();
                JsonObject record = records.get(update.get("id").getAsString());
                if (record == null) {
                    return fail("500", "记录不存在");
                }
                record.add("voiceName", update.get("voiceName"));
                return ok(new JsonArray());
            }
            case "voice-convert/voiceListByUserId":
                return ok(array(records.values()));
            case "voice-convert/getConvertStausById": {
                List<JsonObject> found = new ArrayList<>();
                for (String one : call.query.getOrDefault("ids", "").split(",")) {
                    if (records.containsKey(one)) {
                        found.add(records.get(one));
                    }
                }
                return ok(array(found));
            }
            case "voice-convert/getResultMsg": {
                JsonObject found = records.containsKey(id) ? records.get(id) : live.get(id);
                if (found == null) {
                    return fail("500", "记录不存在");
                }
                // the result words under both names the app reads this answer with (ResultVoice, ConvertRecordEntity), and as text
                JsonObject answer = found.deepCopy();
                if (found.has("resultDtoList")) {
                    answer.add("translateResultList", found.get("resultDtoList"));
                    StringBuilder text = new StringBuilder();
                    for (JsonElement word : found.getAsJsonArray("resultDtoList")) {
                        text.append(word.getAsJsonObject().get("content").getAsString());
                    }
                    answer.addProperty("translateResultStr", text.toString());
                }
                return ok(answer);
            }
            case "voice-convert/getDoc":
                return word(records.get(id));
            case "voice-convert/getHotWord": {
                JsonObject words = new JsonObject();
                words.addProperty("words", String.join(",", server.<String>list("asr.hotWords")));
                return ok(words);
            }
            case "hotword/queryAllHotword":
                return ok(array(server.<String>list("asr.hotWords")));
            case "hotword/submitHotword": {
                List<String> words = server.list("asr.hotWords");
                for (JsonElement word : JsonParser.parseString(call.text()).getAsJsonObject().getAsJsonArray("words")) {
                    if (!words.contains(word.getAsString())) {
                        words.add(word.getAsString());
                    }
                }
                return ok(new JsonObject());
            }
            case "live/voiceConvert/queryLiveVoiceList": {
                String key = call.query.getOrDefault("voiceName", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject record : live.values()) {
                    if (record.get("voiceName").getAsString().contains(key)) {
                        found.add(record);
                    }
                }
                int pageNum = Integer.parseInt(call.query.getOrDefault("pageNum", "1"));
                int pageSize = Integer.parseInt(call.query.getOrDefault("pageSize", "20"));
                JsonObject page = new JsonObject();
                page.add("list", array(found.subList(Math.min(found.size(), (pageNum - 1) * pageSize), Math.min(found.size(), pageNum * pageSize))));
                return ok(page);
            }
            case "live/voiceConvert/getResultVoice":
                return live.containsKey(id) ? ok(live.get(id)) : fail("500", "记录不存在");
            case "live/voiceConvert/editVoiceNameById":
                live.get(id).addProperty("voiceName", call.query.get("voiceName"));
                return ok("");
            case "live/voiceConvert/exportLiveVoice": {
                // the app exports every kind of record here (EventBus3.exportWord)
                JsonObject found = live.containsKey(id) ? live.get(id) : records.get(id);
                return word(found != null ? found : ((Map<String, JsonObject>) server.store.get("asr.speedRecords")).get(id));
            }
            case "live/voiceConvert/saveLiveVoice":
            case "live/voiceConvert/updateLiveVoice": {
                JsonObject record = JsonParser.parseString(call.text()).getAsJsonObject();
                String liveId = record.has("id") && !record.get("id").isJsonNull() ? record.get("id").getAsString()
                        : String.valueOf(IDS.incrementAndGet());
                JsonObject kept = live.computeIfAbsent(liveId, k -> new JsonObject());
                for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                    kept.add(e.getKey(), e.getValue());
                }
                kept.addProperty("id", liveId);
                kept.addProperty("recordType", 1);
                if (record.has("resultDtoList")) {
                    StringBuilder text = new StringBuilder();
                    record.getAsJsonArray("resultDtoList").forEach(w -> text.append(w.getAsJsonObject().get("content").getAsString()));
                    kept.addProperty("content", text.toString());
                    kept.addProperty("numberOfWords", text.length());
                }
                if (!kept.has("createTime")) {
                    kept.addProperty("createTime", now());
                }
                return ok(liveId);
            }
            case "voice/mail/recentsList":
            case "voice/edit/recentsList":
                return ok(array(server.list("asr.users")));
            case "voice/mail/emailSharing": {
                JsonObject share = JsonParser.parseString(call.text()).getAsJsonObject();
                server.list("asr.mails").add(share);
                return ok(share.getAsJsonArray("details"));
            }
            default:
                break;
        }
        if (path.startsWith("voice-convert/deleteVoiceById/")) {
            return records.remove(path.substring(path.lastIndexOf('/') + 1)) != null ? ok("") : fail("500", "记录不存在");
        }
        if (path.startsWith("live/voiceConvert/delLiveVoiceById/")) {
            return live.remove(path.substring(path.lastIndexOf('/') + 1)) != null ? ok("") : fail("500", "记录不存在");
        }
        if (path.startsWith("voice/edit/")) {
            return dispatch(server, path.substring("voice/edit/".length()), JsonParser.parseString(call.text()));
        }
        return new LocalServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Voice quick notes (recordType 3) and the list of all kinds of records of the user. */
    static LocalServer.Reply speed(Map<String, JsonObject> records, Map<String, JsonObject> live, Map<String, JsonObject> speed,
                                   LocalServer.Call call) throws Exception {
        String path = call.path.substring("/xhdjzq-voice-speed/speed/".length());
        String id = call.query.get("id");
        List<JsonObject> all = new ArrayList<>(live.values());
        all.addAll(records.values());
        all.addAll(speed.values());
        all.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        switch (path) {
            case "addOrUpdate":
            case "updateName": {
                JsonObject note = JsonParser.parseString(call.text()).getAsJsonObject();
                String noteId = note.has("id") && !note.get("id").isJsonNull() ? note.get("id").getAsString()
                        : String.valueOf(IDS.incrementAndGet());
                JsonObject kept = speed.get(noteId);
                if (kept == null) {
                    if (path.equals("updateName")) {
                        return fail("500", "记录不存在");
                    }
                    kept = new JsonObject();
                    kept.addProperty("createTime", now());
                    kept.addProperty("recordType", 3);
                    kept.addProperty("isNew", true);
                    // every listed record has a file id; the home hides the one being recorded by it
                    kept.addProperty("appFileID", "speed" + noteId);
                    speed.put(noteId, kept);
                }
                for (Map.Entry<String, JsonElement> e : note.entrySet()) {
                    kept.add(e.getKey(), e.getValue());
                }
                kept.addProperty("id", Long.parseLong(noteId));
                kept.addProperty("updateTime", now());
                return ok(kept);
            }
            case "getResultById":
                return speed.containsKey(id) ? ok(speed.get(id)) : fail("500", "记录不存在");
            case "expDocx":
                return word(speed.get(id));
            case "voiceListByUserId": {
                JsonArray going = new JsonArray();
                JsonArray done = new JsonArray();
                for (JsonObject record : all) {
                    int status = record.has("voiceStatus") ? record.get("voiceStatus").getAsInt() : 1;
                    (status == 2 || status == 4 ? going : done).add(record);
                }
                JsonObject info = new JsonObject();
                info.add("goingList", going);
                info.add("recordList", done);
                return ok(info);
            }
            case "voiceAllListByUserId": {
                int type = Integer.parseInt(call.query.getOrDefault("type", "0"));
                int pageNum = Integer.parseInt(call.query.getOrDefault("pageNum", "1"));
                int pageSize = Integer.parseInt(call.query.getOrDefault("pageSize", "20"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject record : all) {
                    int recordType = record.get("recordType").getAsInt();
                    boolean imported = record.has("fileType") && record.get("fileType").getAsString().equals("1");
                    if (type == 0 || (type == 1 && recordType == 1) || (type == 2 && recordType == 2 && !imported)
                            || (type == 3 && recordType == 3) || (type == 4 && recordType == 2 && imported)) {
                        found.add(record);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("list", array(found.subList(Math.min(found.size(), (pageNum - 1) * pageSize), Math.min(found.size(), pageNum * pageSize))));
                return ok(page);
            }
            case "updateMarkFlag": {
                for (JsonObject record : all) {
                    if (record.get("id").getAsString().equals(call.query.get("sourceId"))) {
                        record.addProperty("isNew", false);
                    }
                }
                return ok(new JsonObject());
            }
            default:
                break;
        }
        if (path.startsWith("deleteById/")) {
            return speed.remove(path.substring(path.lastIndexOf('/') + 1)) != null ? ok(new JsonObject()) : fail("500", "记录不存在");
        }
        return new LocalServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Edit tasks: one per receiver of a dispatched record (list "asr.dispatch"), status 0 open, 1 done, 2 rejected, 3 revoked. */
    static LocalServer.Reply dispatch(LocalServer server, String action, JsonElement body) {
        List<JsonObject> tasks = server.list("asr.dispatch");
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String source = request.has("sourceDataId") ? request.get("sourceDataId").getAsString() : "";
        List<JsonObject> ofSource = new ArrayList<>();
        for (JsonObject task : tasks) {
            if (task.get("sourceDataId").getAsString().equals(source) && task.get("status").getAsInt() != 3) {
                ofSource.add(task);
            }
        }
        switch (action) {
            case "startEdit": {
                List<JsonObject> created = new ArrayList<>();
                for (JsonElement e : request.getAsJsonArray("detals")) {
                    JsonObject people = e.getAsJsonObject();
                    JsonObject task = people.deepCopy();
                    task.addProperty("id", String.valueOf(IDS.incrementAndGet()));
                    task.addProperty("sourceDataId", source);
                    task.add("sourceDataType", request.get("sourceDataType"));
                    task.addProperty("status", 0);
                    tasks.add(task);
                    created.add(task);
                }
                return ok(array(created));
            }
            case "nowTaskDetails": {
                JsonObject detail = new JsonObject();
                detail.add("edit", array(ofSource));
                return ok(detail);
            }
            case "updateDeadlines":
                ofSource.forEach(task -> task.add("doneTime", request.get("doneTime")));
                return ok(new JsonObject());
            case "remindBysmapUid":
                server.list("asr.reminders").add(request);
                return ok(new JsonObject());
            case "revoke":
            case "rejectEdit":
            case "submitEdit": {
                int status = action.equals("revoke") ? 3 : action.equals("rejectEdit") ? 2 : 1;
                ofSource.forEach(task -> task.addProperty("status", status));
                return ok(action.equals("submitEdit") ? "" : new JsonObject());
            }
            default:
                // saveEdit / saveOwnerEdit: the edited text is kept
                server.list("asr.edits").add(request);
                return ok("");
        }
    }

    // ---- address book and contact groups ----

    static LocalServer.Reply org(LocalServer server, LocalServer.Call call) {
        String path = call.path.substring("/xhdjzq-org/".length());
        List<JsonObject> users = server.list("asr.users");
        if (path.startsWith("addr/book/dept/ownCorpContent")) {
            String dept = path.contains("ownCorpContent/") ? path.substring(path.lastIndexOf('/') + 1) : "";
            JsonArray subDept = new JsonArray();
            for (JsonObject d : server.<JsonObject>list("asr.depts")) {
                if (d.has("parentId") ? d.get("parentId").getAsString().equals(dept) : dept.isEmpty()) {
                    subDept.add(d);
                }
            }
            JsonArray user = new JsonArray();
            for (JsonObject u : users) {
                if (u.has("deptId") ? u.get("deptId").getAsString().equals(dept) : dept.isEmpty()) {
                    user.add(u);
                }
            }
            JsonObject content = new JsonObject();
            content.add("deptInfos", new JsonArray());
            content.add("subDept", subDept);
            content.add("user", user);
            return ok(content);
        }
        if (path.startsWith("addr/book/user/search")) {
            String key = call.query.getOrDefault("key", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : users) {
                if (u.toString().contains(key)) {
                    found.add(u);
                }
            }
            return ok(array(found));
        }
        List<JsonObject> groups = server.list("asr.groups");
        if (path.equals("org/user/groupsList")) {
            return ok(array(groups));
        }
        if (path.startsWith("org/user/groups/remove/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            groups.removeIf(g -> g.get("id").getAsString().equals(id));
            return ok("");
        }
        if (path.equals("org/user/groups/add") || path.equals("org/user/groups/update")) {
            JsonObject group = JsonParser.parseString(call.text()).getAsJsonObject();
            if (!group.has("id") || group.get("id").isJsonNull()) {
                group.addProperty("id", String.valueOf(IDS.incrementAndGet()));
            }
            groups.removeIf(g -> g.get("id").getAsString().equals(group.get("id").getAsString()));
            groups.add(group);
            return ok(group.get("id").getAsString());
        }
        return new LocalServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- transcription ----

    static void transcribeLater(LocalServer server, Map<String, JsonObject> records, JsonObject record) {
        String url = record.get("path").getAsString();
        File audio = new File(server.filesDir(), url.substring(url.lastIndexOf('/') + 1));
        Thread worker = new Thread(() -> {
            int status;
            JsonArray words = new JsonArray();
            try {
                words = recognise(audio);
                status = words.size() == 0 ? 16 : 1;
            } catch (Exception e) {
                status = 3;
            }
            synchronized (records) {
                StringBuilder text = new StringBuilder();
                words.forEach(w -> text.append(w.getAsJsonObject().get("content").getAsString()));
                record.add("resultDtoList", words);
                record.addProperty("content", text.toString());
                record.addProperty("numberOfWords", text.length());
                record.addProperty("voiceStatus", status);
                record.addProperty("updateTime", now());
                record.addProperty("longUpdateTime", System.currentTimeMillis());
            }
        }, "asr-transcribe");
        worker.setDaemon(true);
        worker.start();
    }

    /** The words pocketsphinx hears in a PCM WAV file: one ResultDtoListBean each (bg/ed in ms, we in 10 ms). */
    static JsonArray recognise(File audio) throws Exception {
        File wav = File.createTempFile("asr", ".wav");
        try {
            Files.write(wav.toPath(), toWav16k(Files.readAllBytes(audio.toPath())));
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes",
                    "-logfn", "/dev/null").redirectErrorStream(false).start();
            List<String[]> found = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] cols = line.trim().split("\\s+");
                    if (cols.length == 4 && cols[1].matches("[0-9.]+") && !cols[0].startsWith("<") && !cols[0].startsWith("[")) {
                        found.add(cols);
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("pocketsphinx_continuous failed");
            }
            JsonArray words = new JsonArray();
            for (int i = 0; i < found.size(); i++) {
                String[] cols = found.get(i);
                int bg = (int) (Double.parseDouble(cols[1]) * 1000);
                int ed = (int) (Double.parseDouble(cols[2]) * 1000);
                boolean last = i == found.size() - 1;
                JsonObject word = new JsonObject();
                word.addProperty("content", cols[0].replaceAll("\\(\\d+\\)$", "") + (last ? "" : " "));
                word.addProperty("bg", bg);
                word.addProperty("ed", ed);
                word.addProperty("wb", 0);
                word.addProperty("we", (ed - bg) / 10);
                word.addProperty("wp", last ? "p" : "n");
                words.add(word);
            }
            return words;
        } finally {
            wav.delete();
        }
    }

    /** A 16-bit PCM WAV of any rate and channel count as 16 kHz mono (linear interpolation). */
    static byte[] toWav16k(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 44 || !new String(data, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            throw new IllegalArgumentException("not a WAV file");
        }
        int channels = 1, rate = 16000, pos = 12;
        byte[] pcm = new byte[0];
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, StandardCharsets.US_ASCII);
            int size = in.getInt(pos + 4);
            if (id.equals("fmt ")) {
                channels = in.getShort(pos + 10);
                rate = in.getInt(pos + 12);
            } else if (id.equals("data")) {
                pcm = Arrays.copyOfRange(data, pos + 8, Math.min(data.length, pos + 8 + size));
            }
            pos += 8 + size + (size & 1);
        }
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        int frames = pcm.length / 2 / channels;
        double[] mono = new double[frames];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                mono[f] += samples.getShort((f * channels + c) * 2) / (double) channels;
            }
        }
        int outFrames = (int) ((long) frames * 16000 / rate);
        ByteBuffer out = ByteBuffer.allocate(44 + outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + outFrames * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(outFrames * 2);
        for (int i = 0; i < outFrames; i++) {
            double at = (double) i * rate / 16000;
            int a = (int) at;
            double next = a + 1 < frames ? mono[a + 1] : mono[Math.min(a, frames - 1)];
            out.putShort((short) Math.round(mono[a] + (next - mono[a]) * (at - a)));
        }
        return out.array();
    }

    // ---- Word file ----

    /** The record's text as a .docx (one paragraph per sentence end "p"). */
    static LocalServer.Reply word(JsonObject record) throws Exception {
        if (record == null) {
            return new LocalServer.Reply(404, "text/plain", new byte[0]);
        }
        List<String> lines = new ArrayList<>();
        lines.add(record.get("voiceName").getAsString());
        StringBuilder paragraph = new StringBuilder();
        JsonArray words = record.has("resultDtoList") ? record.getAsJsonArray("resultDtoList") : new JsonArray();
        if (words.size() == 0 && record.has("content")) {
            JsonObject whole = new JsonObject();
            whole.add("content", record.get("content"));
            words.add(whole);
        }
        for (JsonElement e : words) {
            JsonObject word = e.getAsJsonObject();
            paragraph.append(word.get("content").getAsString());
            if (word.has("wp") && (word.get("wp").getAsString().equals("p") || word.get("wp").getAsString().equals("g"))) {
                lines.add(paragraph.toString());
                paragraph.setLength(0);
            }
        }
        if (paragraph.length() > 0) {
            lines.add(paragraph.toString());
        }
        return new LocalServer.Reply(200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", ScannerDocuments.docx(lines));
    }

    // ---- envelope ----

    static LocalServer.Reply ok(Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("message", "");
        answer.add("result", result instanceof JsonElement ? (JsonElement) result : ScannerRoutes.GSON.toJsonTree(result));
        return LocalServer.Reply.json(answer.toString());
    }

    static LocalServer.Reply fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return LocalServer.Reply.json(answer.toString());
    }

    static JsonArray array(Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(item instanceof JsonElement ? (JsonElement) item : ScannerRoutes.GSON.toJsonTree(item));
        }
        return array;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
