package com.fenterex;

import android.os.Bundle;

public interface TrackListener {
	public void report(String category, String action, long value);

	public void report(Bundle trackEvent);

	public void report();

}
