// Stand-in for JD's Kepler SDK (not served here): extra parameters of a JD page.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
