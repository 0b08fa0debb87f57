// Plain stand-in written for this project for the Baidu search SDK's WalkingRoutePlanOption (the
// SDK is not served): the start and end nodes of a walking route request.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
