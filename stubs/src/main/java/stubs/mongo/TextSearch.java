// Part of the MongoDB stand-in (mongo-java-server's in-memory backend): the $text matching.
package stubs.mongo;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the MongoDB stand-in: the $text operator. The fields searched are those a text index of
 * the collection names (key value "text"). Words match case-insensitively, a plural "s" ignored;
 * quoted phrases must all occur (then the plain words do not decide), otherwise any word
 * suffices; "-word" excludes. No scores, stop words or languages.
 */
final class TextSearch {

    private static final String NO_MATCH_FIELD = "_textSearchNoMatch";
    private static final Pattern TOKEN = Pattern.compile("(-?)\"([^\"]*)\"|(-?)(\\S+)");

    private TextSearch() {
    }

    static boolean containsText(Object query) {
        if (query instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) query).entrySet()) {
                if ("$text".equals(e.getKey()) || containsText(e.getValue())) {
                    return true;
                }
            }
        } else if (query instanceof Collection) {
            for (Object o : (Collection<?>) query) {
                if (containsText(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The fields named by the text indexes of the collection fullName.
     */
    static List<String> textIndexFields(MongoDatabase database, String fullName) {
        List<String> fields = new ArrayList<>();
        MongoCollection<?> indexes = database.resolveCollection("system.indexes", false);
        if (indexes != null) {
            for (Document index : indexes.queryAll()) {
                Object key = index.get("key");
                if (fullName.equals(index.get("ns")) && key instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) key).entrySet()) {
                        if ("text".equals(e.getValue())) {
                            fields.add(e.getKey().toString());
                        }
                    }
                }
            }
        }
        if (fields.isEmpty()) {
            throw new MongoServerError(27, "text index required for $text query");
        }
        return fields;
    }

    /**
     * A copy of query with every $text clause evaluated for document: a matching clause is left
     * out, a failing one becomes a condition no document meets.
     */
    static Document resolve(Document query, Document document, List<String> fields) {
        Document resolved = new Document();
        for (Map.Entry<String, Object> e : query.entrySet()) {
            // Every $text clause is evaluated wherever it sits, including several in one query or
            // one under $nor. MongoDB allows at most one $text expression per query and rejects
            // $text inside $nor.
            if ("$text".equals(e.getKey())) {
                // Only $search is read. $language, $caseSensitive and $diacriticSensitive are
                // ignored, so matching is always case-insensitive here, whereas MongoDB honours
                // $caseSensitive: true.
                if (!matches(document, fields, String.valueOf(((Map<?, ?>) e.getValue()).get("$search")))) {
                    resolved.put(NO_MATCH_FIELD, new Document("$exists", true));
                }
            } else {
                resolved.put(e.getKey(), resolveValue(e.getValue(), document, fields));
            }
        }
        return resolved;
    }

    private static Object resolveValue(Object value, Document document, List<String> fields) {
        if (value instanceof Document && containsText(value)) {
            return resolve((Document) value, document, fields);
        }
        if (value instanceof List && containsText(value)) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(resolveValue(o, document, fields));
            }
            return list;
        }
        return value;
    }

    static boolean matches(Document document, List<String> fields, String search) {
        List<String> texts = new ArrayList<>();
        for (String field : fields) {
            collect(document, field.split("\\."), 0, texts);
        }
        List<String> words = new ArrayList<>();
        for (String text : texts) {
            // Accented letters are kept as they are, so "café" does not match "cafe". MongoDB's
            // version 3 text indexes are diacritic-insensitive by default.
            for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!w.isEmpty()) {
                    words.add(stem(w));
                }
            }
        }
        boolean anyPhrase = false;
        boolean anyWord = false;
        Matcher m = TOKEN.matcher(search);
        while (m.find()) {
            if (m.group(2) != null) {
                boolean found = containsPhrase(texts, m.group(2));
                if (m.group(1).isEmpty()) {
                    if (!found) {
                        return false;
                    }
                    anyPhrase = true;
                } else if (found) {
                    return false;
                }
            } else {
                boolean found = false;
                for (String w : m.group(4).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                    if (!w.isEmpty() && words.contains(stem(w))) {
                        found = true;
                    }
                }
                if (m.group(3).isEmpty()) {
                    anyWord |= found;
                } else if (found) {
                    return false;
                }
            }
        }
        return anyPhrase || anyWord;
    }

    private static boolean containsPhrase(List<String> texts, String phrase) {
        String p = phrase.toLowerCase(Locale.ROOT).trim();
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(p)) {
                return true;
            }
        }
        return false;
    }

    private static String stem(String word) {
        return word.length() > 3 && word.endsWith("s") ? word.substring(0, word.length() - 1) : word;
    }

    private static void collect(Object value, String[] path, int i, List<String> out) {
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                collect(o, path, i, out);
            }
        } else if (i == path.length) {
            if (value instanceof String) {
                out.add((String) value);
            }
        } else if (value instanceof Map) {
            collect(((Map<?, ?>) value).get(path[i]), path, i + 1, out);
        }
    }
}
