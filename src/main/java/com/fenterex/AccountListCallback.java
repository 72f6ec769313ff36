/*
 * Receives account-list reports: account fields, a Bundle, or no arguments.
 */
package com.fenterex;

import android.os.Bundle;

public interface AccountListCallback {
	public void report(String account, String password, long loginTime);

	public void report(Bundle account);

	public void report();

}
