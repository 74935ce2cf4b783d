// Stand-in (stubs/) for Play services' Result: the marker type of what a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
}
