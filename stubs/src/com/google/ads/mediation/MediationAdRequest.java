// Stand-in for the mediation host's request type (the host can't be had here).
package com.google.ads.mediation;

public class MediationAdRequest {
}
