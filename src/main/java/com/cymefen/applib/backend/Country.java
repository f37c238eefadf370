/*
 * A region that holds a list of state regions, plus a map from state name to region that is built
 * on first request.
 */
package com.cymefen.applib.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Country extends Region {
	
	private List<Region> states;
	
	private Map<String, Region> _statemap = null;
	
	public List<Region> getStates() {
		return states;
	}
	
	public void setStates(List<Region> value) {
		states = value;
	}
	
	public Map<String, Region> getStateMap() {
		// The map is built once from the states present at that time, so a later setStates() is
		// not reflected. With duplicate names, the last state wins.
		if( null == _statemap) {
			// initialize the Map.
			_statemap = new HashMap<>();
			for(Region state : states) {
				_statemap.put(state.getName(), state);
			}
		}
		return _statemap;
	}

	public Country() {
		states = new ArrayList<>();
	}
	
}
