/*
 * Coordinate finder for type "ksl", reported with arg1 set to 0.
 */
package com.talvonex.trafficwatch.service;

public class KslFinder extends TransferFinder {

    @Override
    protected String getType() {
        return "ksl";
    }
}
