package com.teltenex.flashlight.util;

import java.util.List;

import app.event.DialogConfig;

/**
 * Finds the promotion entry of a type ("adcard", "adhot" …) among the main screen's pending
 * messages; the type is the entry's title. Without one, an empty entry (nothing to share).
 */
public class AdItemFinder {

    public static DialogConfig findByType(List<DialogConfig> items, String type) {
        if (items != null) {
            for (DialogConfig item : items) {
                if (item != null && type != null && type.equals(item.title)) {
                    return item;
                }
            }
        }
        return new DialogConfig();
    }
}
