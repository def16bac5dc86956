/*
 * Queues push notices in memory, oldest first. Every method is synchronized on the class, so
 * pushes and pops from different threads use the list one at a time.
 */
package com.manage;

import java.util.LinkedList;

/**
 * 待弹出的通知（推送原文），先进先出，只在内存中
 */
public final class NoticeCache {

    private static final LinkedList<String> notices = new LinkedList<String>();

    private NoticeCache() {
    }

    public static synchronized void addNotice(String notice) {
        notices.addLast(notice);
    }

    /**
     * 取出最早的一条，没有时返回 null
     */
    public static synchronized String popNotice() {
        // The empty check comes first because removeFirst throws on an empty LinkedList.
        return notices.isEmpty() ? null : notices.removeFirst();
    }

    public static synchronized int getNoticeCount() {
        return notices.size();
    }
}
