package com.lorveto.appencuesta.network;

/**
 * Network state holder of the app. WebViewInterface keeps a field of this type and calls no member
 * of it yet, so it has none.
 */
public class NetInfo {
}
