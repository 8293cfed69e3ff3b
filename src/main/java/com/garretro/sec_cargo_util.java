/*
 * Builds the shared options menu and sends each selection to a screen. setMenu adds eleven items
 * whose ids 1 to 11 are the same values that onMenuItemSelected switches on, so changing an id in
 * one method means changing it in the other. Each selection builds an Intent, sometimes with
 * string extras that the target screen reads, and starts it from the caller's Context. An id
 * outside 1 to 11 matches no case and does nothing. Both methods are static and keep no state, so
 * any activity can call them from its menu callbacks.
 */
package com.garretro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.velbenex.mainmenu;

public class sec_cargo_util
{
	public static void setMenu(Menu menu)
	{
		// The arguments are group, id, order and title. The id is what onMenuItemSelected matches,
		// while the order value sets placement, so item 2 at order 1 and item 3 at order 3 still
		// appear in sequence.
		MenuItem item1 = menu.add(0, 1, 0, "HOME");
		item1.setShortcut('1', 'a');
		item1.setIcon(R.drawable.bottom_menu01_sec);

		MenuItem item2 = menu.add(0, 2, 1, "스케쥴 조회");
		item2.setShortcut('2', 'b');
		item2.setIcon(R.drawable.bottom_menu02_sec);

		MenuItem item3 = menu.add(0, 3, 3, "예약 현황 조회");
		item3.setShortcut('3', 'c');
		item3.setIcon(R.drawable.bottom_menu03_sec);

		MenuItem item4 = menu.add(0, 4, 4, "가격 입력");
		item4.setShortcut('4', 'd');
		item4.setIcon(R.drawable.bottom_menu04_sec);

		MenuItem item5 = menu.add(0, 5, 5, "고객용 메뉴 접속");
		item5.setShortcut('5', 'e');
		item5.setIcon(R.drawable.bottom_menu05_sec);
		
		MenuItem item6 = menu.add(0, 6, 6, "카고 속보");
		item6.setShortcut('6', 'f');
		item6.setIcon(R.drawable.bottom_menu06_sec);
		
		// Items 7 to 11 get shortcuts but no icon.
		MenuItem item7 = menu.add(0, 7, 7, "이벤트");
		item7.setShortcut('7', 'f');
		MenuItem item8 = menu.add(0, 8, 8, "자료실");
		item8.setShortcut('8', 'f');
		MenuItem item9 = menu.add(0, 9, 9, "예제항공 트위터");
		item9.setShortcut('9', 'f');
		MenuItem item10 = menu.add(0, 10, 10, "예제항공 페이스북");
		item10.setShortcut('a', 'f');
		MenuItem item11 = menu.add(0, 11, 11, "SMS");
		item11.setShortcut('b', 'f');
	}

	public static void onMenuItemSelected(Context context, MenuItem item)
	{
		// Only the item id decides the target; title and icon play no part, so relabelling an item
		// in setMenu does not change where it leads.
		switch (item.getItemId())
		{
            case 1:
            	{
            	   Intent mainmenu_intent = new Intent(context, sec_mainmenu.class);
                   context.startActivity(mainmenu_intent);
                   break;
            	}
                
            case 2:	
            {               	
				Intent skd_intent = new Intent(context, sec_skd.class);

    			// The target screen receives "skd" in the "set_type" extra; this is the only value
    			// sent for that key from here.
    			Bundle skd_bundle = new Bundle();
    			skd_bundle.putString("set_type", "skd");

    			skd_intent.putExtras(skd_bundle);
    			context.startActivity(skd_intent);
               break;
            }
                
            case 3:
           	{       	
                Intent booking_intent = new Intent(context, sec_bookinglist.class);
			    context.startActivity(booking_intent);
                break;
            }
            
            case 4:
            {

                Intent confirmpricing_intent = new Intent(context, sec_confirmpricing.class);
                context.startActivity(confirmpricing_intent);
                break;
            }

				// Goes to the mainmenu activity from the com.velbenex package, not to
				// sec_mainmenu as id 1 does.
				case 5:
				{

					Intent customer_intent = new Intent(context, mainmenu.class);
					context.startActivity(customer_intent);
					break;
				}
            
            case 6:
          	{
          		// Ids 6, 7 and 8 all open the same news activity and differ only in the "setTab"
          		// string it receives ("flash", "event" or "data").
          		Intent news_intent = new Intent(context, sec_news_news.class);

        		Bundle news_bundle = new Bundle();
        		news_bundle.putString("setTab", "flash");

        		news_intent.putExtras(news_bundle);
        		context.startActivity(news_intent);
                break;
          	}
            
            case 7:
          	{
          		Intent news_intent = new Intent(context, sec_news_news.class);

        		Bundle news_bundle = new Bundle();
        		news_bundle.putString("setTab", "event");

        		news_intent.putExtras(news_bundle);
        		context.startActivity(news_intent);
                break;
          	}
              
            case 8:
          	{
          		Intent news_intent = new Intent(context, sec_news_news.class);

        		Bundle news_bundle = new Bundle();
        		news_bundle.putString("setTab", "data");

        		news_intent.putExtras(news_bundle);
        		context.startActivity(news_intent);
                break;
          	}
            case 9:
            {
            	// Ids 9 and 10 reuse one web-view activity and pass the page to load in the
            	// "targetUrl" extra.
            	Intent intent = new Intent(context, sec_base_webview.class);
            	Bundle b = new Bundle();
				b.putString("targetUrl", "http://twitter.com/example_airline");
				intent.putExtras(b);
				context.startActivity(intent);
            	
            	break;
			}
            
            case 10:
            {
            	Intent intent_face = new Intent(context, sec_base_webview.class);
            	Bundle b = new Bundle();
				b.putString("targetUrl","http://m.facebook.com/example.airline");
				intent_face.putExtras(b);
				context.startActivity(intent_face);
            	
            	break;
            }
            
            case 11:
            {
            	// Both values come from static fields of sec_gsHttpRequester, read at the moment
            	// of selection, and are concatenated into the query string exactly as stored.
            	String phone_number = sec_gsHttpRequester.m_phoneNumber;
            	String user_id = sec_gsHttpRequester.m_loginInfo.m_id;
            	
            	
            	String data = "mobile_num="+phone_number+"&"+"user_id="+user_id;

            	String s = "https://www.cargo.example/Korean/cssp/android/sms/sms.jsp?"+data;
            	Log.d("----------------------------",s);
            	// ACTION_VIEW with an https URI hands the page to whatever app handles web links,
            	// not to an activity of this program.
            	Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            	context.startActivity(msg);
            	break;
			}

		}
	}

}
