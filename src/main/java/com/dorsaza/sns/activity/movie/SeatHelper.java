/*
 * Picks a seat size and a font size from AppConstant.screenWidth using the same five width bands:
 * up to 160, up to 320, up to 480, up to 800, and above. The width is read on each call; for
 * example, 720 falls in the 480–800 band and gives seat size 60 and font size 30.
 */
package com.dorsaza.sns.activity.movie;

import com.dorsaza.sns.constant.AppConstant;

public class SeatHelper {
    public static int getSeatWidth() {
        int deviceWidth = AppConstant.screenWidth;
        int seatSize = 0;
        if (deviceWidth <= 160) {
            seatSize = 30;
        } else if (deviceWidth <= 320) {
            seatSize = 40;
        } else if (deviceWidth <= 480) {
            seatSize = 50;
        } else if (deviceWidth <= 800) {
            seatSize = 60;
        } else {
            seatSize = 70;
        }

        return seatSize;
    }

    public static int getFontSize() {
        int deviceWidth = AppConstant.screenWidth;
        int font = 0;
        if (deviceWidth <= 160) {
            font = 7;
        } else if (deviceWidth <= 320) {
            font = 15;
        } else if (deviceWidth <= 480) {
            font = 20;
        } else if (deviceWidth <= 800) {
            font = 30;
        } else {
            font = 40;
        }

        return font;
    }
}
