/*
 * Displays a received notification from string extras. A dialog repeats the title and message with
 * one dismiss button, while the layout shows the send date above the title and the message above
 * the feedback type. The join button is visible only when the feedback type equals Katılım,
 * ignoring case.
 */
package com.garvirix.kagdduyuruetkinlik.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvirix.kagdduyuruetkinlik.R;

public class GelenBildirimActivity extends AppCompatActivity {

    String id,gonderimTarihi,baslik ="",icerik ="",geriBildirimTipi="",aliciGrupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_gelen_bildirim);
        TextView tvBaslik = findViewById(R.id.tvBaslik);
        TextView tvIcerik = findViewById(R.id.tvIcerik);
        Button btnKatiliyorum = findViewById(R.id.btnKatiliyorum);

        // getExtras must be non-null, and geriBildirimTipi must be present because it is
        // dereferenced below.
        id=getIntent().getExtras().getString("id");
        baslik=getIntent().getExtras().getString("baslik");
        icerik=getIntent().getExtras().getString("icerik");
        geriBildirimTipi=getIntent().getExtras().getString("geriBildirimTipi");
        gonderimTarihi=getIntent().getExtras().getString("gonderimTarihi");
        aliciGrupId=getIntent().getExtras().getString("aliciGrupId");

        if (geriBildirimTipi.equalsIgnoreCase("Katılım"))
            btnKatiliyorum.setVisibility(View.VISIBLE);
        else
            btnKatiliyorum.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(
                "Evet",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // The dialog is built and shown each time onCreate runs, including when the activity is
        // recreated.
        AlertDialog dialog = builder.setTitle(baslik).setMessage(icerik).create();
        dialog.show();


        // Missing extras appear as the text null, because string concatenation converts null that
        // way.
        tvBaslik.setText(gonderimTarihi+"\n"+baslik);
        tvIcerik.setText(icerik+"\n"+geriBildirimTipi);

    }



}
