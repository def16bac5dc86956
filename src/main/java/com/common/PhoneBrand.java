package com.common;

/**
 * 手机厂商系统
 */
public class PhoneBrand {

    public enum BrandType {
        // 华为 EMUI（使用华为推送）
        EMUI,
        OTHER
    }
}
