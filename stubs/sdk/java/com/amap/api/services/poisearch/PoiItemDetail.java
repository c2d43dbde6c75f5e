/*
 * Stand-in for AMap's PoiItemDetail (the AMap search SDK is not served). The app only names it in
 * a callback it leaves empty; the stand-in search never sends one.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
