/*
 * Wraps Gson, creating a fresh instance per call, to serialize objects and to deserialize JSON
 * into a target type described by an anonymous TypeToken subclass.
 */
package cn.evledex.cloudscanner.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：将Json数据解析成相应的映射对象<br>
 */

public class GsonUtil {
    public static String toJson(Object object) {
        // A null object yields an empty string instead of the text "null" that Gson would write.
        if (object == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(object);
    }


    public static <T> T getObjectFromJson(String json) {
        // Gson.fromJson returns null for a null or empty json string, so callers must handle a
        // null result.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<T>() {
        }.getType());
    }

    public static <T> List<T> getListFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    public static <OptionEntity> ArrayList<OptionEntity> getArrayListFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<OptionEntity>>() {
        }.getType());
    }

    public static <MeetingOccupancyEntity> ArrayList<MeetingOccupancyEntity> getMeetingOccupancyEntityFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<MeetingOccupancyEntity>>() {
        }.getType());
    }
}
