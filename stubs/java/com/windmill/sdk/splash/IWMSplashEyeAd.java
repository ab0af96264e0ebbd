// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the small "eye" ad a splash can leave behind; the stand-in's splash leaves none (null).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
