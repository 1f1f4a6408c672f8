// Stand-in backend server (for the app's http://…/index.php/ backend): its state, tables of JSON rows
// loaded from the seed files stubserver/seed/*.json on the class path.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Named tables, each a JsonArray of JsonObject rows; values keep their JSON type as written
 * (a seed "1" stays a string, 1 a number). Seed file format: {"table":[{row},…],…}; tables of the
 * same name in several files are joined, in file-name order.
 */
public class Store {
	private final Map<String, JsonArray> tables = new TreeMap<>();

	synchronized void load() {
		tables.clear();
		try (Stream<Path> files = Files.list(Paths.get(java.util.Objects.requireNonNull(Store.class.getClassLoader().getResource("stubserver/seed"), "stubserver/seed not on the class path").toURI()))) {
			for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList())
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet())
					table(e.getKey()).addAll(e.getValue().getAsJsonArray());
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("stubserver seed", e);
		}
	}

	/** The table, created empty when absent. */
	public synchronized JsonArray table(String name) { return tables.computeIfAbsent(name, k -> new JsonArray()); }

	/** The rows of the table. */
	public List<JsonObject> rows(String table) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : table(table)) l.add(e.getAsJsonObject());
		return l;
	}

	/** The rows whose field, read as text, equals value. */
	public List<JsonObject> findAll(String table, String field, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : rows(table)) if (value != null && value.equals(s(r, field))) l.add(r);
		return l;
	}

	/** The first row whose field, read as text, equals value, or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> l = findAll(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** One more than the largest whole number in that field (1 for none). */
	public int nextId(String table, String idField) {
		int max = 0;
		for (JsonObject r : rows(table)) try { max = Math.max(max, Integer.parseInt(s(r, idField))); } catch (NumberFormatException e) { }
		return max + 1;
	}

	/** Appends the row, giving it idField = nextId (a string) when it has none; returns the row. */
	public JsonObject insert(String table, String idField, JsonObject row) {
		if (!row.has(idField)) row.addProperty(idField, String.valueOf(nextId(table, idField)));
		table(table).add(row);
		return row;
	}

	/** Removes this very row (not an equal one). */
	public boolean delete(String table, JsonObject row) {
		JsonArray t = table(table);
		for (int i = 0; i < t.size(); i++) if (t.get(i) == row) { t.remove(i); return true; }
		return false;
	}

	/** The field as text: "" when absent or null. */
	public static String s(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A copy of the listed fields ("" for an absent one). */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) o.add(f, row.has(f) ? row.get(f).deepCopy() : new com.google.gson.JsonPrimitive(""));
		return o;
	}
}
