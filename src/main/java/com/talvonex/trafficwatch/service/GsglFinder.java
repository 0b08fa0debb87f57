/*
 * Coordinate finder for type "gsgl", reported with arg1 set to 2.
 */
package com.talvonex.trafficwatch.service;

/**
 * 高速公路
 */
public class GsglFinder extends TransferFinder {

    @Override
    protected String getType() {
        return "gsgl";
    }
}
