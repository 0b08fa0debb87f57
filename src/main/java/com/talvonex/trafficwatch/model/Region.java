/*
 * Plain public fields. coords starts empty and takes two entries per point, so the outline has
 * size/2 corners.
 */
package com.talvonex.trafficwatch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One road section of a map config line "id;name;coords": its outline is the flat x0,y0,x1,y1,...
 * list in coords, and sectId is the key of its status in the trafficStatus reply.
 */
public class Region {
	/**
	 * Null until a parser assigns it, and used as text to look up this section's status.
	 */
	public String sectId;
	public String name;
	public List<Integer> coords = new ArrayList<Integer>();
}
