// Stand-in for Minecraft's net.minecraft.locale.Language: en_us strings loaded from assets/<namespace>/lang.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
	private static final Map<String, String> STRINGS = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static void load(String namespace) {
		try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			if (in != null) STRINGS.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
		} catch (Exception e) {
			throw new IllegalStateException("Bad lang file of " + namespace, e);
		}
	}

	/**
	 * Static here; Minecraft reads translations through Language.getInstance(), which likewise
	 * gives the key back when it has none.
	 */
	public static String getOrDefault(String key) {
		return STRINGS.getOrDefault(key, key);
	}
}
