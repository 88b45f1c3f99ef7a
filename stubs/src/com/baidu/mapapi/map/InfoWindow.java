// A stand-in for the Baidu map SDK's info window (outside code, written from its callers, which
// only declare fields of this type).
package com.baidu.mapapi.map;

public class InfoWindow {
}
