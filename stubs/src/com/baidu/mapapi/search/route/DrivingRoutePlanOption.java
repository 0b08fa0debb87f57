// Plain stand-in written for this project for the Baidu search SDK's DrivingRoutePlanOption (the
// SDK is not served): the start and end nodes of a driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
