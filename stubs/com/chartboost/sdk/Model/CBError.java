// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): the stand-in never fails, so
// no impression error is ever given.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {}
}
