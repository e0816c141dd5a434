package backendstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

public class BackendServerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(new File("stubs/backend-data")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String body, String type) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonObject json(String path, String body) throws Exception {
        return post(path, body, "application/json; charset=utf-8");
    }

    /** The inspection query as StudyFragment sends it (a form post). */
    private JsonObject cheJian(int type, LocalDate reg, int accident) throws Exception {
        return post("fapigw/chejian/query", "key=k&type=" + type + "&reg_date=" + reg + "&iis_sg=" + accident,
                "application/x-www-form-urlencoded");
    }

    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
    }

    @Test
    public void inspectionDateFollowsTheRulesOfEachVehicleKind() throws Exception {
        LocalDate today = LocalDate.now();
        // Private car, 7 years old: the 8th year is a sticker-only year, unless it had an accident.
        LocalDate reg = today.minusYears(7).plusDays(30);
        JsonObject free = cheJian(3, reg, 0);
        assertEquals(0, free.get("error_code").getAsInt());
        assertEquals(day(reg.plusYears(8)), free.getAsJsonObject("result").get("date").getAsString());
        assertTrue(free.getAsJsonObject("result").get("msg").getAsString().contains("免予上线检验"));
        assertTrue(cheJian(3, reg, 1).getAsJsonObject("result").get("msg").getAsString().contains("不能免检"));
        // Private car, 5 years old: the 6th year is an on-site inspection.
        reg = today.minusYears(5).plusDays(30);
        JsonObject sixth = cheJian(3, reg, 0).getAsJsonObject("result");
        assertEquals(day(reg.plusYears(6)), sixth.get("date").getAsString());
        assertTrue(sixth.get("msg").getAsString().contains("需上线检验"));
        // Private car over 15 years: every 6 months.
        reg = today.minusYears(16).plusDays(30);
        JsonObject old = cheJian(3, reg, 0).getAsJsonObject("result");
        assertEquals(day(reg.plusYears(16)), old.get("date").getAsString());
        assertTrue(old.get("msg").getAsString().contains("每6个月"));
        // Passenger transport over 5 years: every 6 months; lorry at 3 years: yearly.
        reg = today.minusYears(5).minusMonths(6).plusDays(30);
        assertEquals(day(reg.plusMonths(66)), cheJian(1, reg, 0).getAsJsonObject("result").get("date").getAsString());
        reg = today.minusYears(3).plusDays(30);
        assertEquals(day(reg.plusYears(3)), cheJian(2, reg, 0).getAsJsonObject("result").get("date").getAsString());
    }

    @Test
    public void inspectionQueryItCannotReadIsRefused() throws Exception {
        JsonObject badDate = post("fapigw/chejian/query", "type=3&reg_date=abc&iis_sg=0", "application/x-www-form-urlencoded");
        assertNotEquals(0, badDate.get("error_code").getAsInt());
        assertFalse(badDate.get("reason").getAsString().isEmpty());
        assertNotEquals(0, cheJian(9, LocalDate.now().minusYears(1), 0).get("error_code").getAsInt());
        assertNotEquals(0, cheJian(3, LocalDate.now().plusDays(3), 0).get("error_code").getAsInt());
    }

    @Test
    public void examPaperIsTwentyQuestionsDrawnFromTheCarTypesBank() throws Exception {
        JsonArray bank = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/backend-data/bank/1.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        Set<Integer> bankIds = new HashSet<>();
        bank.forEach(e -> bankIds.add(e.getAsJsonObject().get("id").getAsInt()));
        assertTrue(bank.size() > 20);

        JsonObject answer = json("api/tiku/kaoshi", "{\"type\":1}");
        assertEquals(0, answer.get("code").getAsInt());
        JsonArray paper = answer.getAsJsonArray("data");
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : paper) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        assertEquals(20, paper.size());
        assertEquals(20, ids.size());
        assertTrue(bankIds.containsAll(ids));
        assertNotEquals(0, json("api/tiku/kaoshi", "{\"type\":7}").get("code").getAsInt());
    }

    @Test
    public void sceneSaveGrantsOnlyAKnownSceneAndThenTurnsTheUsersAdsOff() throws Exception {
        JsonObject unknown = json("api/sceneSave", "{\"sceneId\":\"nope\",\"oaid\":\"u1\"}");
        assertNotEquals(0, unknown.get("code").getAsInt());
        assertFalse(unknown.get("msg").getAsString().isEmpty());
        assertTrue(adShown(json("api/adConfig", "{\"oaid\":\"u1\"}")));

        assertEquals(0, json("api/sceneSave", "{\"sceneId\":\"scene_fixed\",\"oaid\":\"u1\"}").get("code").getAsInt());
        assertFalse(adShown(json("api/adConfig", "{\"oaid\":\"u1\"}")));
        assertTrue(adShown(json("api/adConfig", "{\"oaid\":\"u2\"}")));
        assertEquals(2, server.calls("api/sceneSave").size());
    }

    private static boolean adShown(JsonObject adConfig) {
        for (java.util.Map.Entry<String, JsonElement> ad : adConfig.getAsJsonObject("data").getAsJsonObject("ads").entrySet()) {
            if (ad.getValue().getAsJsonObject().get("show").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
