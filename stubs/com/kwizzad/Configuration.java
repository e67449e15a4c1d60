// Stand-in for the Kwizzad SDK's configuration and its builder.
package com.kwizzad;

import android.content.Context;

public class Configuration {
	final Context context;
	final String apiKey;
	final boolean debug;

	private Configuration(Builder b) {
		context = b.context;
		apiKey = b.apiKey;
		debug = b.debug;
	}

	public static class Builder {
		private Context context;
		private String apiKey;
		private boolean debug;

		public Builder applicationContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder apiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		public Builder debug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
