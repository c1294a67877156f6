// Stand-in for StartApp's Ad: what its listeners are told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
