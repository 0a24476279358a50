/*
 * Envelope for the dashboard reply; each call picks the payload type.
 */
package android.thearchibold.com.adspay.network.response;

public class DashboardDataResponse<T> extends UserResponse<T> {
}
