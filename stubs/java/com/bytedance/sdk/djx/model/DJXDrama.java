// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; a drama as the app reads it.
package com.bytedance.sdk.djx.model;

import java.io.Serializable;

public class DJXDrama implements Serializable {
    public long id;
    public String title;
    /** 0 = finished (已完结), anything else = still updating. */
    public int status;
    /** The episode watched last (1-based). */
    public int index;
    public String coverImage;
    public String type;
    public String desc;
}
