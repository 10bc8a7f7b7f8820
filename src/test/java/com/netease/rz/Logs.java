package com.netease.rz;

import org.robolectric.shadows.ShadowLog;

/** What the app and the stand-ins logged: messages to Unity, SDK calls. */
public final class Logs {
    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    public static String last(String tag) {
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }
}
