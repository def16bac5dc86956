// Stand-in for Tencent IM's TIMConversationType: whom a chat is with.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
