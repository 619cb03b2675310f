/*
 * Checks JsonUtils round trips for a bean, a list and maps, and reading a nested value back as
 * text. It also checks the null or empty results that JsonUtils gives on bad input.
 */
package cn.ts.gms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ts.gms.connect.bean.LoginArguments;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {
    @Test
    public void beanAndListRoundTrip() {
        String json = JsonUtils.GsonString(new LoginArguments("1", "22222", 333));
        assertEquals("{\"appId\":\"1\",\"uid\":\"22222\",\"deviceType\":333}", json);
        // Parsing and writing again must give the same text, field order included.
        assertEquals(json, JsonUtils.GsonString(JsonUtils.GsonToBean(json, LoginArguments.class)));

        List<LoginArguments> list = JsonUtils.GsonToList("[" + json + "," + json + "]", LoginArguments.class);
        assertEquals(2, list.size());
        assertEquals(json, JsonUtils.GsonString(list.get(1)));
    }

    @Test
    public void mapsAndFieldValues() {
        Map<String, Object> map = JsonUtils.GsonToMaps("{\"a\":1,\"b\":\"x\"}");
        // Gson reads numbers in untyped maps as Double, so 1 comes back as 1.0.
        assertEquals(1.0, map.get("a"));
        assertEquals("x", map.get("b"));
        List<Map<String, Object>> maps = JsonUtils.GsonToListMaps("[{\"a\":1},{\"a\":2}]");
        assertEquals(2.0, maps.get(1).get("a"));

        assertEquals("{\"b\":1}", JsonUtils.getJsonObjectValue("{\"a\":{\"b\":1}}", "a"));
        // A missing key gives an empty string, as does text that is not JSON, shown below.
        assertEquals("", JsonUtils.getJsonObjectValue("{\"a\":1}", "missing"));
    }

    @Test
    public void malformedJsonGivesNullOrEmpty() {
        assertNull(JsonUtils.GsonToBean("{\"uid\":", LoginArguments.class));
        assertNull(JsonUtils.GsonToList("[1,", LoginArguments.class));
        assertNull(JsonUtils.GsonToMaps("{\"a\""));
        assertEquals("", JsonUtils.getJsonObjectValue("not json", "a"));
    }
}
