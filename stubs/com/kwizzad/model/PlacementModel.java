// Stand-in for a Kwizzad placement: its ad state and the rewards of its received ad.
package com.kwizzad.model;

import com.kwizzad.model.events.Reward;
import com.kwizzad.property.Property;

import java.util.ArrayList;
import java.util.List;

public class PlacementModel {
	public enum AdState { NOFILL, RECEIVED_AD, AD_READY, DISMISSED }

	public static class State {
		public final AdState adState;

		public State(AdState adState) {
			this.adState = adState;
		}
	}

	public final String id;
	public final Property<State> state = new Property<>(null);
	public final List<Reward> rewards = new ArrayList<>();

	public PlacementModel(String id) {
		this.id = id;
	}

	public AdState adState() {
		return state.getValue() == null ? null : state.getValue().adState;
	}

	public Iterable<Reward> getRewards() {
		return rewards;
	}
}
