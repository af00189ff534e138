/*
 * Builds the main menu: a list of two entries, each with a title, description and icon, shown
 * through MenuItemAdapter. The screen also shows a banner ad and a text view whose email addresses
 * become tappable links. Tapping an entry starts the matching sensor screen. The click handler
 * picks the screen by list position, so the order of entries added in onCreate must match the
 * cases in onItemClick.
 */
package com.syrotra.spookit.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syrotra.spookit.MenuItem;
import com.syrotra.spookit.MenuItemAdapter;

import java.util.ArrayList;

public class MenuScreen extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<MenuItem> menuItems;
    private ListView menuListView;
    private MenuItemAdapter menuItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);

        TextView bugText = findViewById(R.id.bugText);
        // Turns any email address in the text into a link that opens a mail app when tapped.
        Linkify.addLinks(bugText,Linkify.EMAIL_ADDRESSES);

        menuItems = null;
        menuListView=null;
        menuItemAdapter=null;

        AdView mAdView = findViewById(R.id.menuScrAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        menuItems=new ArrayList<MenuItem>();
        // Position 0 in the list; onItemClick maps it to Spookiometer.
        menuItems.add(new MenuItem("Spookiometer","Detects ambient electromagnetic fields. These fields " +
                "tend to spike when spookiness is present.",R.mipmap.emf_button2));
        // Position 1; onItemClick maps it to VBSensor.
        menuItems.add(new MenuItem("Vibration sensor","Detects vibrations, so an observer doesn't" +
                " need a plastic cup of water.",R.mipmap.vibration_button));

        menuListView=findViewById(R.id.itemList);
        menuListView.setOnItemClickListener(this);

        // The adapter starts empty and is filled from menuItems before it is attached, so the list
        // shows both entries on its first layout.
        menuItemAdapter=new MenuItemAdapter(this,R.layout.menu_item_element);
        menuItemAdapter.addAll(menuItems);
        menuListView.setAdapter(menuItemAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of menuItems; any other position does nothing.
        switch (position) {
            case 0:
                Intent spooKit = new Intent(MenuScreen.this, Spookiometer.class);
                startActivity(spooKit);
                break;
            case 1:
                Intent vbSensor =new Intent(MenuScreen.this, VBSensor.class);
                startActivity(vbSensor);
                break;
            default:
                break;
        }
    }
}
