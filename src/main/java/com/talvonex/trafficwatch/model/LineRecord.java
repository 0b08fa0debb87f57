package com.talvonex.trafficwatch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a *_line_config.txt: the points of a route as a flat x0,y0,x1,y1,... list.
 */
public class LineRecord {
	/**
	 * The list starts empty and is public, so callers append values straight to it. It holds two
	 * entries per point.
	 */
	public List<Integer> coords = new ArrayList<Integer>();
}
