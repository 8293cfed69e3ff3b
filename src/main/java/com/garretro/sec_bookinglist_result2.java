package com.garretro;

import android.app.Activity;

public class sec_bookinglist_result2 extends Activity {
}
