// Stand-in for the Google Cast framework (not served): the expanded controller screen, a toolbar over the title of the cast media.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        layout.addView(toolbar);
        TextView titleView = new TextView(this);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        MediaInfo mediaInfo = session == null ? null : session.getRemoteMediaClient().getMediaInfo();
        if (mediaInfo != null) {
            titleView.setText(mediaInfo.metadata.title);
        }
        layout.addView(titleView);
        setContentView(layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
