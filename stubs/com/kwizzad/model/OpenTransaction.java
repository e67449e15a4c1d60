// Stand-in for a Kwizzad open transaction: a reward earned and not yet completed.
package com.kwizzad.model;

import com.kwizzad.model.events.Reward;

public class OpenTransaction {
	public final Reward reward;

	public OpenTransaction(Reward reward) {
		this.reward = reward;
	}

	@Override
	public String toString() {
		return "OpenTransaction(" + reward + ")";
	}
}
