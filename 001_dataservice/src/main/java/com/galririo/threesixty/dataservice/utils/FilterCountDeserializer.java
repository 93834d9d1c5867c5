/*
 * Converts a JSON object into a FilterCountWrap of per-filter totals for Gson. The totals are read
 * from the first element of the object's "result" array. Each key of that element except "_id"
 * becomes one FilterCount, holding the key as its filter and the value as its total. When "result"
 * is absent or empty, an empty wrap is returned instead of null.
 */
package com.galririo.threesixty.dataservice.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCount;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCountWrap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterCountDeserializer implements JsonDeserializer<FilterCountWrap> {

    @Override
    public FilterCountWrap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject structure = json.getAsJsonObject();

        List<FilterCount> filters = new ArrayList<FilterCount>();

        if (structure == null){
            return new FilterCountWrap(filters);
        }

        JsonElement resultJson = structure.get("result");

        // The "result" key being missing and its array having no elements both end here with an
        // empty list.
        if (resultJson == null
                || resultJson.getAsJsonArray() == null
                || resultJson.getAsJsonArray().size() == 0){
            return new FilterCountWrap(filters);
        }

        // Only the first element of the result array is read, and any later elements are ignored.
        JsonObject countStructure = resultJson.getAsJsonArray().get(0).getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : countStructure.entrySet()) {

            /* Ignore the id key */
            if("_id".equals(entry.getKey())){
                continue;
            }

            FilterCount filter = new FilterCount();
            filter.setFilter(entry.getKey());
            // Each value must read as an int: for example, {"_id":1,"red":4,"blue":2} yields the
            // pairs red/4 and blue/2.
            filter.setTotal(entry.getValue().getAsInt());

            filters.add(filter);
        }

        return new FilterCountWrap(filters);
    }
}
