// Stand-in for the Kwizzad SDK's ad view builder and the dialog that shows a placement's ad: the
// placement, its custom parameters and rewards, and a Close button.
package com.kwizzad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdViewBuilder {
	private final Bundle arguments = new Bundle();

	public AdViewBuilder setPlacementId(String placementId) {
		arguments.putString("placementId", placementId);
		return this;
	}

	public AdViewBuilder setCustomParameter(String key, Object value) {
		arguments.putString("custom." + key, String.valueOf(value));
		return this;
	}

	public DialogFragment dialogFragment() {
		AdDialogFragment fragment = new AdDialogFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	public static class AdDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String placementId = getArguments().getString("placementId");
			StringBuilder text = new StringBuilder("Kwizzad ad\nplacement " + placementId);
			for (String key : getArguments().keySet()) {
				if (key.startsWith("custom.")) {
					text.append('\n').append(key.substring(7)).append(": ").append(getArguments().getString(key));
				}
			}
			text.append("\nrewards: ").append(Kwizzad.getPlacement(placementId).getRewards());
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.rgb(255, 200, 60));
			TextView textView = new TextView(getActivity());
			textView.setTextColor(Color.BLACK);
			textView.setText(text);
			layout.addView(textView);
			Button close = new Button(getActivity());
			close.setText("Close");
			close.setOnClickListener(v -> dismiss());
			layout.addView(close);
			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			Kwizzad.adShown(placementId);
			return dialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			Kwizzad.adDismissed(getArguments().getString("placementId"));
		}
	}
}
