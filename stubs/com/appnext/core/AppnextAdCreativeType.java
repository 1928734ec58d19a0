// Stand-in for the Appnext ad SDK (not a real ad service).
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
