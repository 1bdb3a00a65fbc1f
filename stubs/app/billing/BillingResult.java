/*
 * Stand-in for the result class of the in-app billing v3 helper (IabResult, renamed), which no
 * registry serves. Written from the callers in ChatFilterActivity.
 */
package app.billing;

public class BillingResult {
	public final int response;
	public final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	@Override
	public String toString() {
		return message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
	}
}
