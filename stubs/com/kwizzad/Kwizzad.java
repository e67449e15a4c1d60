// Stand-in for the Kwizzad rewarded-ad SDK. A placement requests its ad when first asked for, and
// moves through its states: RECEIVED_AD (with a call-to-action and a callback reward; NOFILL for a
// placement without id), AD_READY once prepared, DISMISSED when its shown ad is closed. Showing the
// ad hands out a pending transaction for each reward; completing one takes it off the list.
package com.kwizzad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwizzad.model.OpenTransaction;
import com.kwizzad.model.PlacementModel;
import com.kwizzad.model.PlacementModel.AdState;
import com.kwizzad.model.events.Reward;
import com.kwizzad.property.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public final class Kwizzad {
	private static final String TAG = "Kwizzad";
	private static Configuration configuration;
	private static Map<String, PlacementModel> placements = new HashMap<>();
	private static Observable<Collection<OpenTransaction>> pending;

	private Kwizzad() {
	}

	public static void init(Configuration config) {
		configuration = config;
		placements = new HashMap<>();
		pending = new Observable<>(new ArrayList<>());
		Log.i(TAG, "initialized with api key " + config.apiKey + (config.debug ? " (debug)" : ""));
	}

	public static boolean isInitialized() {
		return configuration != null;
	}

	public static synchronized PlacementModel getPlacement(String placementId) {
		PlacementModel placement = placements.get(placementId);
		if (placement == null) {
			placement = new PlacementModel(placementId);
			placements.put(placementId, placement);
			requestAd(placementId);
		}
		return placement;
	}

	public static Property<PlacementModel.State> placementState(String placementId) {
		return getPlacement(placementId).state;
	}

	private static void setState(PlacementModel placement, AdState state) {
		Log.i(TAG, "placement " + placement.id + ": " + state);
		placement.state.onNext(new PlacementModel.State(state));
	}

	public static void requestAd(String placementId) {
		PlacementModel placement = getPlacement(placementId);
		placement.rewards.clear();
		if (placementId == null || placementId.isEmpty()) {
			setState(placement, AdState.NOFILL);
			return;
		}
		placement.rewards.add(new Reward(10, "chips", Reward.Type.CALL2ACTIONSTARTED));
		placement.rewards.add(new Reward(50, "chips", Reward.Type.CALLBACK));
		setState(placement, AdState.RECEIVED_AD);
	}

	public static void prepare(String placementId, Activity activity) {
		PlacementModel placement = getPlacement(placementId);
		if (placement.adState() == AdState.RECEIVED_AD) {
			setState(placement, AdState.AD_READY);
		}
	}

	public static Observable<Collection<OpenTransaction>> pendingTransactions() {
		return pending;
	}

	public static void completeTransaction(OpenTransaction transaction) {
		Collection<OpenTransaction> open = new ArrayList<>(pending.getValue());
		if (open.remove(transaction)) {
			Log.i(TAG, "completed " + transaction);
			pending.onNext(open);
		}
	}

	/** The ad of the placement is on screen: each of its rewards becomes a pending transaction. */
	static void adShown(String placementId) {
		Collection<OpenTransaction> open = new ArrayList<>(pending.getValue());
		for (Reward reward : getPlacement(placementId).getRewards()) {
			open.add(new OpenTransaction(reward));
		}
		Log.i(TAG, "ad shown, pending " + open);
		pending.onNext(open);
	}

	static void adDismissed(String placementId) {
		PlacementModel placement = placements.get(placementId);
		if (placement != null) {
			setState(placement, AdState.DISMISSED);
		}
	}

	public static void resume(Context context) {
		Log.i(TAG, "resumed");
	}

	public static void close(String placementId) {
		placements.remove(placementId);
		Log.i(TAG, "placement " + placementId + " closed");
	}

	public static AdViewBuilder createAdViewBuilder() {
		return new AdViewBuilder();
	}
}
