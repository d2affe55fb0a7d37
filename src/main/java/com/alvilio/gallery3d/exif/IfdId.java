/*
 * Numbers the five IFD kinds from 0 to 4; TYPE_IFD_COUNT, 5, is one more than the highest id.
 */
package com.alvilio.gallery3d.exif;

public interface IfdId {
    public static final int TYPE_IFD_0 = 0;
    public static final int TYPE_IFD_1 = 1;
    public static final int TYPE_IFD_EXIF = 2;
    public static final int TYPE_IFD_INTEROPERABILITY = 3;
    public static final int TYPE_IFD_GPS = 4;
    public static final int TYPE_IFD_COUNT = 5;
}
