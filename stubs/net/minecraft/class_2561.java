// Stand-in for Minecraft's Text; translatable keys resolve from each mod's assets/<id>/lang/en_us.json: only what the mod, the example and the tests use.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    public static class_2561 method_43473() {
        return new class_2561("", null);
    }

    public String getString() {
        return literal != null ? literal : translations().getOrDefault(key, key);
    }

    /**
     * Only en_us.json files of mods found through fabric.mod.json on the classpath are read, and
     * only once, so vanilla keys and other languages fall back to the bare key, unlike the game,
     * which loads them for the selected language.
     */
    private static synchronized Map<String, String> translations() {
        if (translations != null) return translations;
        translations = new HashMap<>();
        ClassLoader loader = class_2561.class.getClassLoader();
        try {
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                String id = read(mod).getAsJsonObject().get("id").getAsString();
                URL lang = loader.getResource("assets/" + id + "/lang/en_us.json");
                if (lang == null) continue;
                for (Map.Entry<String, JsonElement> entry : read(lang).getAsJsonObject().entrySet()) {
                    translations.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return translations;
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
