/*
 * Coordinate finder for type "dm", reported with arg1 set to 1.
 */
package com.talvonex.trafficwatch.service;

public class DmFinder extends TransferFinder{

    @Override
    protected String getType() {
        return "dm";
    }
}
