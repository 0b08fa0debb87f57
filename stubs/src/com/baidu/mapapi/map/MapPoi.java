// Plain stand-in written for this project for the Baidu map SDK's MapPoi (the SDK is not served):
// a labelled place of the base map. The code only receives it in OnMapClickListener, and this
// map has no labelled places, so it carries nothing.
package com.baidu.mapapi.map;

public class MapPoi {
}
